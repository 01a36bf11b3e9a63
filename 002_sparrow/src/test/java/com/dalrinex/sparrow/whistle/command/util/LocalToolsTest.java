package com.dalrinex.sparrow.whistle.command.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.MainProcess;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.command.progress.Color;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.exec.CommandLine;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The local and release tools (sparrow-line-counter, -zip, -hook, -exe, -update-changer, Diagnose), run as their scripts start them. */
class LocalToolsTest {

	/** Runs a main with another Sparrow home (its sparrow.properties); returns what it printed, then what it logged. */
	private static String withHome(Path home, Runnable main) {
		String oldHome = System.getProperty("sparrow.home"), oldConf = System.getProperty("sparrow.configuration");
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%p %m%n"), log);
		System.setProperty("sparrow.home", home.toString());
		System.setProperty("sparrow.configuration", home.resolve("sparrow.properties").toString());
		SparrowLogger.logger.addAppender(appender);
		try {
			return MainProcess.printed(main) + log;
		} finally {
			SparrowLogger.logger.removeAppender(appender);
			System.setProperty("sparrow.home", oldHome);
			System.setProperty("sparrow.configuration", oldConf);
		}
	}

	private static void write(Path dir, String file, String text) throws Exception {
		Files.createDirectories(dir.resolve(file).getParent());
		Files.write(dir.resolve(file), text.getBytes());
	}

	private static String read(Path file) throws Exception {
		return new String(Files.readAllBytes(file));
	}

	@Test
	void lineCounterCountsByLanguage(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("src/sub"));
		Files.write(dir.resolve("src/a.c"), "int main(void)\n{\n  /* c */\n  int x; // not /* a block\n  return 0;\n}\n".getBytes());
		Files.write(dir.resolve("src/sub/B.java"), "class B {\n // x\n int y;\n}\n".getBytes());
		Files.write(dir.resolve("src/notes.txt"), "not counted\n".getBytes());
		String out = MainProcess.run(LineCountUtil.class, dir.toString(), "src");
		Matcher c = Pattern.compile("C\\s+\\|\\s+(\\d+) \\|\\s+(\\d+) \\|\\s+(\\d+) \\|\\s+(\\d+)").matcher(out);
		assertTrue(c.find(), out);
		assertEquals("1 6 5 1", c.group(1) + " " + c.group(2) + " " + c.group(3) + " " + c.group(4));
		assertTrue(Pattern.compile("Java\\s+\\|\\s+1 \\|\\s+4 \\|").matcher(out).find(), out);
	}

	@Test
	void zipCompressesAndExtracts(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("src/sub"));
		Files.write(dir.resolve("src/sub/b.h"), "#define B 1\n".getBytes());
		MainProcess.printed(() -> CommandZip.main(new String[] { dir.toString(), "-c", "out.zip", "src" }));
		File target = Files.createDirectories(dir.resolve("x")).toFile();
		MainProcess.printed(() -> CommandZip.main(new String[] { target.getPath(), "-x", "../out.zip" }));
		assertEquals("#define B 1\n", new String(Files.readAllBytes(new File(target, "src/sub/b.h").toPath())));
	}

	@Test
	void hookMakesPreprocessScriptFromCompileLinesOfBuildLog(@TempDir Path dir) throws Exception {
		write(dir, "build.log", "gcc -O2 -Iinc -c -o main.o main.c\ng++ -c util.cpp -o util.o\ngcc -o app main.o util.o\n");
		Path script = dir.resolve("sparrow-build.sh");
		assertTrue(MainProcess.printed(() -> HookingUtil.main(new String[] { dir.toString(), "build.log" })).contains("run " + script));
		assertEquals("gcc -O2 -Iinc -c -c main.c -E > 1.i\n", read(script));
		assertTrue(script.toFile().canExecute());
		MainProcess.printed(() -> HookingUtil.main(new String[] { dir.toString(), "build.log", "clang,g++" }));
		assertEquals("g++ -c util.cpp -c -E > 1.i\n", read(script));
		assertTrue(MainProcess.printed(() -> HookingUtil.main(new String[] { dir.toString(), "none.log" })).contains("Error"));
	}

	@Test
	void exeRunsCommandInDirectoryAndFailsOnExitCode(@TempDir Path dir) throws Exception {
		ResultHandler[] result = new ResultHandler[2];
		Color.print(""); // jansi's AnsiConsole keeps the System.out of its first use: the JVM's own, where the stderr lines go in red
		String out = MainProcess.printed(() -> {
			result[0] = new CommandExecute().run(new CommandLine("sh").addArgument("-c").addArgument("pwd; echo err >&2", false), dir.toString());
			result[1] = new CommandExecute().run(new CommandLine("sh").addArgument("-c").addArgument("exit 3", false), null);
		});
		assertEquals(0, result[0].getExitValue());
		assertTrue(result[0].isCompleted());
		assertEquals(dir.toRealPath().toString(), out.trim());
		assertNull(result[1]);
		assertEquals("a  b", MainProcess.printed(() -> CommandExecute.main(new String[] { "sh", "-c", "echo 'a  b'" })).trim());
	}

	@Test
	void diagnoseChecksPathsOfTheSettings(@TempDir Path home) throws Exception {
		write(home, "tools/sbuild", "");
		write(home, "sparrow.properties", "whistle.sbuild.path=tools\nwhistle.ctags.path=/usr/bin\n");
		String log = withHome(home, () -> Diagnose.main(new String[0]));
		assertTrue(log.contains("[CHECK] /usr/bin") && !log.contains("ERROR"), log);
		Files.createDirectories(home.resolve("nest"));
		write(home, "sparrow.properties", "nest.pgsql.path=/nonexistent\nrmi.server.ip=127.0.0.1\nwhistle.sbuild.path=tools\nwhistle.ctags.path=tools\n");
		log = withHome(home, () -> Diagnose.main(new String[0]));
		assertTrue(log.contains("ERROR Pgsql path : /nonexistent\n") && log.contains("ERROR Ctags binary file is not found : tools\n")
				&& !log.contains("Sbuild"), log);
	}

	@Test
	void updateChangerListsFilesWithSha1AndUpdatesAPart(@TempDir Path home) throws Exception {
		write(home, "whistle/update/config.txt", read(Paths.get(System.getProperty("sparrow.home"), "whistle/update/config.txt")));
		write(home, "bin/sparrow", "#!/bin/sh\n");
		write(home, "util/linecount.txt", "C=c\n");
		write(home, "util/linecount.txt.bak", "old\n");
		write(home, "sparrow.properties", "language=en\n");
		write(home, "data/out.txt", "x\n");
		withHome(home, () -> UpdateChanger.main(new String[0]));
		String linux = read(home.resolve("whistle/update/filelist.linux"));
		assertTrue(linux.contains("\nLENGTH=3\n") && linux.contains("\nbin/sparrow," + DigestUtils.sha1Hex("#!/bin/sh\n") + ",755\n"), linux);
		String windows = read(home.resolve("whistle/update/filelist.windows"));
		assertTrue(windows.contains("\nLENGTH=2\n") && windows.contains("\nutil/linecount.txt," + DigestUtils.sha1Hex("C=c\n") + "\n"), windows);
		write(home, "util/linecount.txt", "C=c,h\n");
		withHome(home, () -> UpdateChanger.main(new String[] { home.toString(), "util" }));
		linux = read(home.resolve("whistle/update/filelist.linux"));
		assertTrue(linux.contains("\nutil/linecount.txt," + DigestUtils.sha1Hex("C=c,h\n") + "\n") && !linux.contains(DigestUtils.sha1Hex("C=c\n")), linux);
		withHome(home, () -> UpdateChanger.main(new String[] { home.toString(), "util/linecount.txt" }));
		assertTrue(read(home.resolve("whistle/update/filelist.linux")).contains("\nutil/linecount.txt.bak,"));
		assertTrue(withHome(home, () -> UpdateChanger.main(new String[] { home.toString(), "/tmp" })).contains("/tmp is not SPARROW path."));
	}
}
