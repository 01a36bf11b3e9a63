package com.dalrinex.sparrow.commons.xmlparser.alarm;

import static org.junit.jupiter.api.Assertions.*;

import com.dalrinex.sparrow.commons.xmlparser.alarm.comment.Alarm;
import com.dalrinex.sparrow.commons.xmlparser.alarm.comment.AlarmDefect;
import com.dalrinex.sparrow.commons.xmlparser.alarm.comment.Alarms;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommentXmlParserTest {
	@TempDir
	Path dir;

	static final String ALARM = """
			<alarm localId="5">
			  <defect>
			    <rule>TODO_COMMENT</rule>
			    <prj_name>demo</prj_name>
			    <did>d5</did>
			    <loc><file>src/A.java</file><filehash>h</filehash><line>7</line><package>p</package>
			      <class>A&lt;T&gt;</class><method>run</method><field>f</field></loc>
			    <todo><message>fix me</message><desc id="todo.desc"><arg><![CDATA[<b>]]></arg></desc>
			      <targetline>8</targetline><value>TODO: x &amp; y</value></todo>
			  </defect>
			</alarm>
			""";

	File write(String name, String xml) throws Exception {
		return Files.writeString(dir.resolve(name), xml).toFile();
	}

	// what DefectXmlParserLogic.addDefectComment reads, and the XML ScanLogic serves back
	@Test
	void parseReadsComchkAlarmsAndWritesThemBack() throws Exception {
		CommentXmlParser parser = new CommentXmlParser();
		Alarms alarms = parser.parse(write("comment.xml", "<alarms version=\"1.2\">" + ALARM + "</alarms>"));
		assertEquals("1.2", alarms.getVersion());
		Alarm alarm = alarms.getAlarmCollection().iterator().next();
		AlarmDefect defect = alarm.getDefect();
		assertEquals("5", alarm.getLocalId());
		assertEquals("d5", defect.getDid());
		assertEquals("TODO_COMMENT", defect.getRule().getRule());
		assertEquals("src/A.java", defect.getLoc().getFile());
		assertEquals("7", defect.getLoc().getLine());
		assertEquals("run", defect.getLoc().getMethod());
		assertEquals("A<T>", defect.getLoc().getClassName());
		assertEquals("<b>", defect.getTodo().getDesc().getArgList().get(0));
		assertEquals("TODO: x & y", defect.getTodo().getValue());

		String xml = alarms.toString();
		assertTrue(xml.contains("<rule>TODO_COMMENT</rule>"));
		assertEquals(xml, parser.parse(write("again.xml", xml).getPath()).toString());
	}

	// a file holding one <alarm> fails parse(), and the caller falls back to parseOne()
	@Test
	void singleAlarmFileNeedsParseOne() throws Exception {
		CommentXmlParser parser = new CommentXmlParser();
		File file = write("comment.1.xml", ALARM);
		assertThrows(RuntimeException.class, () -> parser.parse(file));
		Alarm alarm = parser.parseOne(file);
		assertEquals("TODO_COMMENT", alarm.getDefect().getRule().getRule());
		assertEquals(alarm.toString(), parser.parseOne(write("again.xml", alarm.toString())).toString());
	}
}
