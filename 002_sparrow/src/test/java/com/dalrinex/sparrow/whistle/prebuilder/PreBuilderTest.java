package com.dalrinex.sparrow.whistle.prebuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.whistle.command.WhistleCommand;
import com.dalrinex.sparrow.whistle.command.progress.ProgressMinimum;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A build's own .i files (gcc -save-temps) packed into a .spw, as PreBuilder.main does before it exits. */
class PreBuilderTest {

	@Test
	void packsThePreprocessedFilesOfABuild(@TempDir Path dir) throws Exception {
		Files.writeString(Files.createDirectories(dir.resolve("src")).resolve("a.c"), "#define N 2\nint a(void) { return N; }\n");
		assertEquals(0, new ProcessBuilder("gcc", "-save-temps", "-c", "a.c").directory(dir.resolve("src").toFile()).start().waitFor());
		Path spw = dir.resolve("a.spw");
		assertTrue(new PreBuilder(dir.toString(), null, "gcc", spw.toString(), null, false).normalizeAndMove(null));
		assertEquals(0, WhistleCommand.run(new String[] {"-E", "extract", "--build-path", dir.toString(), "-from_\u0007_prebuilder", "-PR", "gcc",
				"-MS", spw.toString()}, new ProgressMinimum(), RuntimeOutputStream.getDefaultRuntimeOutputStream()));
		try (ZipFile zip = new ZipFile(spw.toFile())) {
			List<String> entries = zip.stream().map(ZipEntry::getName).toList();
			assertTrue(entries.stream().anyMatch(e -> e.matches("/sparrow/prep_files/\\w+\\.a\\.c\\.i"))
					&& entries.stream().anyMatch(e -> e.matches("/sparrow/source_files/\\w+\\.a\\.c")), entries.toString());
		}
	}
}
