package com.dalrinex.sparrow.server;

import static com.dalrinex.sparrow.commons.rmi.RmiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.BootstrapCommandLogger;
import com.dalrinex.sparrow.engine.rmi.EngineServer;
import com.dalrinex.sparrow.nest.rmi.NestServer;
import com.dalrinex.sparrow.server.mgr.EngineRmiManager;
import com.dalrinex.sparrow.server.mgr.NestRmiManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.file.Path;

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
		// "start all" on Linux (PostgreSQL and web off here) runs the licence check only; main ends in System.exit
		Method all = Bootstrap.class.getDeclaredMethod("statupAll");
		all.setAccessible(true);
		assertInstanceOf(UnsatisfiedLinkError.class, assertThrows(InvocationTargetException.class, () -> all.invoke(new Bootstrap())).getCause());
		for (int port : new int[] {nestPort, enginePort}) {
			assertThrows(java.io.IOException.class, () -> new Socket("127.0.0.1", port).close());
		}
		// "stop nest_rmi|engine_rmi" with nothing running
		assertFalse(new NestRmiManager(new BootstrapCommandLogger()).stop());
		assertFalse(new EngineRmiManager(new BootstrapCommandLogger()).stop());
	}
}
