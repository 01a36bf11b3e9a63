package com.dalrinex.sparrow.commons.util.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipUtilTest {

	@Test
	void zipEntriesRoundTripAndEntryCheck(@TempDir Path dir) throws Exception {
		File root = dir.resolve("build").toFile();
		File marker = new File(root, "sparrow/.sparrow_zip");
		File source = new File(root, "sparrow/prep/a.i");
		source.getParentFile().mkdirs();
		Files.write(marker.toPath(), new byte[0]);
		Files.write(source.toPath(), "int a;".getBytes());
		File zip = dir.resolve("out/p.zip").toFile();
		ZipUtil.zip(zip, Arrays.asList(new ZipFileInfo(root, marker), new ZipFileInfo(root, source)), null, null);

		assertTrue(ZipUtil.entryCheck(zip.getPath(), name -> name.equals("/sparrow/.sparrow_zip")));
		assertFalse(ZipUtil.entryCheck(zip.getPath(), name -> name.endsWith(".xml")));
		File target = dir.resolve("target").toFile();
		assertTrue(ZipUtil.unzip(zip, target.getPath()));
		assertEquals("int a;", new String(Files.readAllBytes(new File(target, "sparrow/prep/a.i").toPath())));

		File again = dir.resolve("again.zip").toFile();
		assertTrue(ZipUtil.zip(target.getPath(), again.getPath()));
		assertTrue(ZipUtil.unzip(again, dir.resolve("t2").toFile()));
		assertTrue(new File(dir.toFile(), "t2/sparrow/prep/a.i").isFile());
		assertFalse(ZipUtil.unzip(source, dir.toFile()));
	}
}
