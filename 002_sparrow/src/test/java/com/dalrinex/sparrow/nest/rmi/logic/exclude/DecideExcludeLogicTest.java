package com.dalrinex.sparrow.nest.rmi.logic.exclude;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.util.PathUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DecideExcludeLogicTest {

	@Test
	void excludesSinkLinesOutsideUserCodeRanges(@TempDir Path dir) throws Exception {
		// the settings file DecideExcludeLogic reads; an existing one is put back afterwards
		File conf = new File(PathUtil.getWhistlePath(), "conf/exclude_auto_gen.txt");
		byte[] saved = conf.exists() ? Files.readAllBytes(conf.toPath()) : null;
		conf.getParentFile().mkdirs();
		Files.writeString(conf.toPath(), "# generated code\nstart=USER CODE BEGIN\nend=USER CODE END\nfilename=*.c, *.cpp\n");
		try {
			File src = dir.resolve("gen.c").toFile();
			Files.writeString(src.toPath(), "int a;\n/* USER CODE BEGIN */\nx();\n/* USER CODE END */\ny();\n/* USER CODE BEGIN */\nz();\n");
			DecideExcludeLogic logic = new DecideExcludeLogic();
			assertTrue(logic.active());
			boolean[] expected = { true, false, false, false, true, true, true };
			for (int line = 1; line <= expected.length; line++) {
				assertEquals(expected[line - 1], logic.excludeLine("src/gen.c", src, "UTF-8", line), "line " + line);
			}
			assertFalse(logic.excludeLine("src/gen.h", src, "UTF-8", 5));
			assertFalse(logic.excludeLine("src/gen.c", src, "UTF-8", 0));
		} finally {
			if (saved == null) {
				conf.delete();
			} else {
				Files.write(conf.toPath(), saved);
			}
		}
	}
}
