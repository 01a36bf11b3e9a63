package com.dalrinex.sparrow.whistle.ctag;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tags of a source folder or of the extracted sources by the ctags of whistle.ctags.path, then split into hash buckets. */
class CtagMakerTest {

	@Test
	void makesTagsOfSourceFolderAndDividesThem(@TempDir Path dir) throws Exception {
		Path source = Files.write(dir.resolve("add.c"), "int add(int a, int b)\n{\n  return a + b;\n}\n".getBytes());
		CtagMaker.main(new String[] { dir.toString(), dir.toString() });
		String line = "add\t" + source + "\t/^int add(int a, int b)$/;\"\tfunction\tline:1";
		String tags = new String(Files.readAllBytes(dir.resolve("tags")));
		assertTrue(Pattern.compile("^" + Pattern.quote(line) + "$", Pattern.MULTILINE).matcher(tags).find(), tags);
		CtagDivider.main(new String[] { dir.toString() });
		Path bucket = dir.resolve("ctag/" + CtagDivider.getHashKey(line) + "_bucket_tagfile");
		assertTrue(new String(Files.readAllBytes(bucket)).startsWith(line + "\n"));
	}

	@Test
	void makesTagsOfExtractedSourcesOfSparrowPath(@TempDir Path build) throws Exception {
		Path sparrow = Files.createDirectories(build.resolve("sparrow/source_files"));
		Files.write(sparrow.resolve("b.c"), "int b(void) { return 1; }\n".getBytes());
		Files.write(build.resolve("sparrow/extracted_src_file_list.dat"), ("<sparrow buildPath=\"" + build + "\"><file sha1Sum=\"0\"><org>/src/b.c</org>"
				+ "<new>/sparrow/source_files/b.c</new></file></sparrow>").getBytes());
		CtagMaker.main(new String[] { build.resolve("sparrow").toString() });
		assertTrue(new String(Files.readAllBytes(build.resolve("sparrow/tags"))).contains("\nb\t" + sparrow.resolve("b.c") + "\t"));
	}

	@Test
	void failsWithoutCtagsProgram(@TempDir Path dir) throws Exception {
		Path source = Files.write(dir.resolve("a.c"), "int a;\n".getBytes());
		CtagMaker maker = new CtagMaker("/nonexistent/ctags", dir.toString());
		maker.addFile(source.toString());
		assertFalse(maker.make());
	}
}
