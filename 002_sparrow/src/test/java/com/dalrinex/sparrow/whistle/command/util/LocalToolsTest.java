package com.dalrinex.sparrow.whistle.command.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** sparrow-line-counter and sparrow-zip, run as their scripts start them. */
class LocalToolsTest {

	private static String run(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString().replaceAll("\u001b\\[[0-9;]*m", "");
	}

	@Test
	void lineCounterCountsByLanguage(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("src/sub"));
		Files.write(dir.resolve("src/a.c"), "int main(void)\n{\n  /* c */\n  return 0;\n}\n".getBytes());
		Files.write(dir.resolve("src/sub/B.java"), "class B {\n // x\n int y;\n}\n".getBytes());
		Files.write(dir.resolve("src/notes.txt"), "not counted\n".getBytes());
		String out = run(() -> LineCountUtil.main(new String[] { dir.toString(), "src" }));
		Matcher c = Pattern.compile("C\\s+\\|\\s+(\\d+) \\|\\s+(\\d+) \\|\\s+(\\d+) \\|\\s+(\\d+)").matcher(out);
		assertTrue(c.find(), out);
		assertEquals("1 5 4 1", c.group(1) + " " + c.group(2) + " " + c.group(3) + " " + c.group(4));
		assertTrue(Pattern.compile("Java\\s+\\|\\s+1 \\|\\s+4 \\|").matcher(out).find(), out);
	}

	@Test
	void zipCompressesAndExtracts(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("src/sub"));
		Files.write(dir.resolve("src/sub/b.h"), "#define B 1\n".getBytes());
		run(() -> CommandZip.main(new String[] { dir.toString(), "-c", "out.zip", "src" }));
		File target = Files.createDirectories(dir.resolve("x")).toFile();
		run(() -> CommandZip.main(new String[] { target.getPath(), "-x", "../out.zip" }));
		assertEquals("#define B 1\n", new String(Files.readAllBytes(new File(target, "src/sub/b.h").toPath())));
	}
}
