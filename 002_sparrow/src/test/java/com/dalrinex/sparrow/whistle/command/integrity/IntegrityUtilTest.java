package com.dalrinex.sparrow.whistle.command.integrity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.aria.AriaUtil;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The integrity lists of the home's integrity-list.xml, and the inspection the Server Manager and Whistle Manager run. */
class IntegrityUtilTest {

	private static void write(Path dir, String file, String text) throws Exception {
		Files.createDirectories(dir.resolve(file).getParent());
		Files.write(dir.resolve(file), text.getBytes());
	}

	private static List<String> listed(Path list) throws Exception {
		List<String> files = new ArrayList<String>();
		for (String line : AriaUtil.decrypt(new String(Files.readAllBytes(list))).split("\n")) {
			if (!line.startsWith("#") && line.contains("\t")) {
				files.add(line.split("\t")[0]);
			}
		}
		return files;
	}

	private static void reset() throws Exception {
		Field instance = IntegrityUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		SparrowConfigurer.initLoad();
	}

	@Test
	void listsHomeFilesAndInspectionCatchesAChangedOne(@TempDir Path home) throws Exception {
		Path lists = home.resolve("whistle/conf/integrity");
		write(home, "whistle/conf/integrity/integrity-list.xml",
				new String(Files.readAllBytes(Paths.get(System.getProperty("sparrow.home"), "whistle/conf/integrity/integrity-list.xml"))));
		write(home, "sparrow.properties", "integrity.inspection=true\n");
		write(home, "bin/sparrow", "#!/bin/sh\n");
		write(home, "whistle/conf/log4j-whistle.properties", "log4j.rootLogger=INFO\n");
		write(home, "nest/tomcat/conf/server.xml", "<Server/>\n");
		write(home, "data/out.txt", "x\n");
		String oldHome = System.getProperty("sparrow.home"), oldConf = System.getProperty("sparrow.configuration");
		System.setProperty("sparrow.home", home.toString());
		System.setProperty("sparrow.configuration", home.resolve("sparrow.properties").toString());
		try {
			reset();
			IntegrityUtil.main(new String[] { "init" });
			assertEquals("[/sparrow.properties, /bin/sparrow, /whistle/conf/log4j-whistle.properties]", listed(lists.resolve("integrity-client.txt")).toString());
			assertEquals("[/sparrow.properties, /bin/sparrow, /whistle/conf/log4j-whistle.properties, /nest/tomcat/conf/server.xml]",
					listed(lists.resolve("integrity-server.txt")).toString());
			IntegrityUtil util = IntegrityUtil.getInstance();
			write(home, "data/out.txt", "y\n");
			assertTrue(util.isIntegrity());
			write(home, "nest/tomcat/conf/server.xml", "<Server port=\"18005\"/>\n");
			assertFalse(util.isIntegrity());
			util.updateIntegrityHash(home.resolve("nest/tomcat/conf/server.xml").toFile());
			assertTrue(util.isIntegrity());
			Files.delete(home.resolve("bin/sparrow"));
			assertFalse(util.isIntegrity());
			// the Server Manager's "restore integrity", twice: each takes the files as they are then
			for (String exit : new String[] { "1", "2" }) {
				write(home, "bin/sparrow", "#!/bin/sh\nexit " + exit + "\n");
				util.updateIntegrityHashAll(null);
				assertTrue(util.isIntegrity());
			}
		} finally {
			System.setProperty("sparrow.home", oldHome);
			System.setProperty("sparrow.configuration", oldConf);
			reset();
		}
	}
}
