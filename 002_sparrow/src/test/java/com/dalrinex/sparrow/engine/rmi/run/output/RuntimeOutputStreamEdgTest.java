package com.dalrinex.sparrow.engine.rmi.run.output;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrinex.sparrow.commons.xmlparser.alarm.ClangXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.Alarm;

import java.io.File;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An EDG diagnostic of an enabled EDG checker becomes a result file that the C alarm parser reads. */
class RuntimeOutputStreamEdgTest {

	@Test
	void unusedVariableWarningBecomesAnEdgAlarm(@TempDir Path dir) throws Exception {
		RuntimeOutputStreamEdg.initSeq();
		RuntimeOutputStreamEdg out = new RuntimeOutputStreamEdg(Set.of("UNUSED_VARIABLE"), "3", "9", dir.toString(), dir.resolve("edg.log").toFile());
		out.print("\"/src/main.c\", line 6: warning: variable \"unused\" was declared but never referenced");
		out.print("\tint unused;");
		out.print("\t    ^");
		Alarm alarm = new ClangXmlParser().parseOne(new File(dir.toFile(), "EDG.UNUSED_VARIABLE.1.0.xml"));
		assertEquals("/src/main.c:6 UNUSED_VARIABLE", alarm.getDefect().getDloc().getFile() + ":" + alarm.getDefect().getDloc().getLineSink()
				+ " " + alarm.getDefect().getType());
	}
}
