package com.dalrinex.sparrow.server;

import static com.dalrinex.sparrow.MainProcess.run;
import static com.dalrinex.sparrow.commons.rmi.RmiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.BootstrapCommandLogger;
import com.dalrinex.sparrow.engine.rmi.EngineServer;
import com.dalrinex.sparrow.nest.rmi.NestServer;
import com.dalrinex.sparrow.server.config.PgsqlConfiguration;
import com.dalrinex.sparrow.server.mgr.EngineRmiManager;
import com.dalrinex.sparrow.server.mgr.NestRmiManager;

import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootstrapTest {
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
		assertTrue(run(0, null, dir.resolve("sparrow.properties").toString(), Bootstrap.class, "start", "all").contains("SPARROW RMI : License invalid - "));
		for (int port : new int[] {nestPort, enginePort}) {
			assertThrows(java.io.IOException.class, () -> new Socket("127.0.0.1", port).close());
		}
		// "stop nest_rmi|engine_rmi" with nothing running
		assertFalse(new NestRmiManager(new BootstrapCommandLogger()).stop());
		assertFalse(new EngineRmiManager(new BootstrapCommandLogger()).stop());
	}

	@Test
	void tomcatAnswersAtTheNestUrlItAnnouncesThenStops() throws Exception {
		// the home's NEST web stand-in (nest/tomcat/bin/bootstrap.jar under jre/bin/java) on the home's port; no IP set: this machine's address
		configure(dir, "rmi.server.ip=");
		String conf = dir.resolve("sparrow.properties").toString();
		Matcher url = Pattern.compile("SPARROW Web Server - (\\S+)").matcher(run(0, null, conf, Bootstrap.class, "start", "tomcat"));
		try {
			assertTrue(url.find());
			assertEquals(200, ((HttpURLConnection) new URL(url.group(1) + "/help/index.html").openConnection()).getResponseCode());
		} finally {
			run(0, null, conf, Bootstrap.class, "stop", "tomcat");
		}
		assertThrows(java.io.IOException.class, () -> new URL(url.group(1)).openConnection().connect());
	}

	@Test
	void pgsqlStartKeepsThePasswordCheckOfSetup() throws Exception {
		// Setup leaves md5 on both loopback lines; each "start pgsql" rewrites pg_hba.conf from the settings
		Path data = Files.createDirectories(dir.resolve("database"));
		Files.writeString(data.resolve("postgresql.conf"), "port = 15432\n");
		PgsqlConfiguration pgsql = new PgsqlConfiguration(data.toString());
		pgsql.makeInitConfigFile();
		pgsql.setRemote(false, "root", "127.0.0.1");
		for (String line : Files.readAllLines(data.resolve("pg_hba.conf"))) {
			assertTrue(line.startsWith("local") || line.endsWith("md5"), line);
		}
	}
}
