package com.dalrinex.sparrow.engine.rmi.assist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine's process watch through Sigar: its native library must load on this machine. */
class OpusProcessTest {

	@Test
	void findsProcessByNameAndSignalsIt(@TempDir Path dir) throws Exception {
		Path exe = Files.copy(Paths.get("/bin/sleep"), dir.resolve("opus-test-" + ProcessHandle.current().pid()));
		assertTrue(exe.toFile().setExecutable(true));
		Process process = new ProcessBuilder(exe.toString(), "60").start();
		try {
			new OpusProcess(exe.getFileName().toString()).kill(9);
			assertTrue(process.waitFor(10, TimeUnit.SECONDS));
			assertEquals(128 + 9, process.exitValue());
		} finally {
			process.destroyForcibly();
		}
	}
}
