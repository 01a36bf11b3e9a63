package com.dalrinex.sparrow.server;

import static com.dalrinex.sparrow.commons.rmi.RmiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.BootstrapCommandLogger;
import com.dalrinex.sparrow.engine.rmi.EngineServer;
import com.dalrinex.sparrow.nest.rmi.NestServer;
import com.dalrinex.sparrow.server.mgr.EngineRmiManager;
import com.dalrinex.sparrow.server.mgr.NestRmiManager;

import java.net.Socket;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootstrapRmiTest {
	@TempDir
	static Path dir;

	@AfterAll
	static void restore() {
		SparrowConfigurer.initLoad();
	}

	@Test
	void rmiStartsStopAtTheLicenceCheck() throws Exception {
		int nestPort = freePort(), enginePort = freePort();
		configure(dir, "nest.pgsql.enable=false", "nest.web.enable=false", "nest.rmi.registry.port=" + nestPort, "engine.rmi.registry.port=" + enginePort);
		// no native licence library: every check fails closed, before a registry is made or an .exe launched
		assertThrows(UnsatisfiedLinkError.class, () -> NestServer.run(new BootstrapCommandLogger()));
		assertThrows(UnsatisfiedLinkError.class, () -> EngineServer.main(new String[0]));
		assertThrows(UnsatisfiedLinkError.class, () -> new NestRmiManager(new BootstrapCommandLogger()).startup());
		assertThrows(UnsatisfiedLinkError.class, () -> new EngineRmiManager(new BootstrapCommandLogger()).startup());
		// "start all" on Linux (PostgreSQL and web off here) runs the licence check only, refuses, and main ends in System.exit
		Process all = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dsparrow.home=" + System.getProperty("sparrow.home"), "-Dsparrow.configuration=" + dir.resolve("sparrow.properties"),
				Bootstrap.class.getName(), "start", "all").redirectErrorStream(true).start();
		assertTrue(all.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, all.exitValue());
		assertTrue(new String(all.getInputStream().readAllBytes()).contains("SPARROW RMI : License invalid - "));
		for (int port : new int[] {nestPort, enginePort}) {
			assertThrows(java.io.IOException.class, () -> new Socket("127.0.0.1", port).close());
		}
		// "stop nest_rmi|engine_rmi" with nothing running
		assertFalse(new NestRmiManager(new BootstrapCommandLogger()).stop());
		assertFalse(new EngineRmiManager(new BootstrapCommandLogger()).stop());
	}
}
