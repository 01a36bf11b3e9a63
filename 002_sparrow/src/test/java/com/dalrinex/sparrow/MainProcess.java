package com.dalrinex.sparrow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/** A product main in its own JVM, as home/bin/sparrow starts it (this run's class path and Sparrow home), or in this one; or a program of this machine. */
public class MainProcess {
	private static final Pattern COLOURS = Pattern.compile("\u001b\\[[0-9;]*m");

	/** with the home's settings, in this working directory; what it printed once it has ended by itself with 0 */
	public static String run(Class<?> main, String... args) throws Exception {
		return run(0, null, System.getProperty("sparrow.configuration"), main, args);
	}

	/** what the main printed (colours stripped) once it has ended by itself, within 60 s, with the exit value given */
	public static String run(int exit, File dir, String conf, Class<?> main, String... args) throws Exception {
		List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dsparrow.home=" + System.getProperty("sparrow.home"), "-Dsparrow.configuration=" + conf,
				"-Dlog4j.configuration=" + System.getProperty("log4j.configuration"), main.getName()));
		command.addAll(List.of(args));
		return COLOURS.matcher(ended(exit, dir, command.toArray(new String[0]))).replaceAll("");
	}

	/** a program of this machine run in the directory: what it printed once it has ended with 0 */
	public static String command(File dir, String... command) throws Exception {
		return ended(0, dir, command);
	}

	private static String ended(int exit, File dir, String... command) throws Exception {
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes());
		assertTrue(process.waitFor(60, TimeUnit.SECONDS), out);
		assertEquals(exit, process.exitValue(), out);
		return out;
	}

	/** what a main run in this JVM prints on System.out (colours stripped) */
	public static String printed(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return COLOURS.matcher(printed.toString()).replaceAll("");
	}
}
