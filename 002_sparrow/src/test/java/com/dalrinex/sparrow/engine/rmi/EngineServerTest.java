package com.dalrinex.sparrow.engine.rmi;

import static com.dalrinex.sparrow.commons.rmi.RmiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.engine.rmi.service.impl.EngineServiceImplRemote;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.info.ServerInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.progress.ProgressCommand;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.List;

import javax.rmi.ssl.SslRMIClientSocketFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EngineServer bound over SSL RMI on loopback just behind its licence check, through the
 * whistle's EngineServiceImplRemote.
 */
class EngineServerTest {
	private static final String ID = Long.toString(System.nanoTime() % 2176782336L, 36);

	@TempDir
	static Path dir;
	private static EngineServiceImplRemote engine;

	@BeforeAll
	static void start() throws Exception {
		configure(dir, "sparrow.ssl=true", "engine.rmi.registry.port=" + freePort(), "engine.rmi.service.port=" + freePort(),
				"engine.rmi.simultaneous.count=1");
		bind(EngineServer.class, EngineServer.SERVER_NAME, SparrowConfigurer.getEngineRmiServicePort(), SparrowConfigurer.getEngineRmiRegistryPort(), true);
		engine = new EngineServiceImplRemote(new ServerInfo(new EngineServerVo("127.0.0.1", SparrowConfigurer.getEngineRmiRegistryPort(), "0")), "c");
	}

	@AfterAll
	static void stop() throws Exception {
		unexportAll();
	}

	private static FileData fileData(String scanId) {
		FileData fileData = new FileData();
		fileData.setProjectId("e" + ID);
		fileData.setScanId(scanId);
		return fileData;
	}

	@Test
	void uploadAndDownloadZips() throws Exception {
		assertTrue(engine.hi());
		File log = Files.writeString(dir.resolve("engine.log"), "log " + ID).toFile();
		File xml = Files.writeString(dir.resolve("r.xml"), "<r/>").toFile();
		assertEquals(0, engine.upload(fileData("1"), dir + "/up.zip", List.of(new ZipFileInfo("/log_files", log), new ZipFileInfo("/xml_files", xml)),
				new ProgressCommand()));
		File project = new File(PathUtil.getDataTempEtcDir(), "e" + ID + "/1");
		assertTrue(new File(project, "log_files/engine.log").isFile());

		File back = engine.download(fileData("1"), dir + "/sparrow", new ProgressCommand(), false);
		assertEquals("log " + ID, Files.readString(back.toPath().resolve("log_files/engine.log")));
		assertEquals("<r/>", Files.readString(back.toPath().resolve("xml_files/r.xml")));
		// the server drops the project's files once they are fetched
		assertFalse(project.getParentFile().exists());
	}

	private static EngineServerIF lookup() throws Exception {
		return (EngineServerIF) LocateRegistry.getRegistry("127.0.0.1", SparrowConfigurer.getEngineRmiRegistryPort(), new SslRMIClientSocketFactory())
				.lookup(EngineServer.SERVER_NAME);
	}

	@Test
	void withoutSslTheRegistryAndServerArePlain() throws Exception {
		int port = freePort();
		bind(EngineServer.class, EngineServer.SERVER_NAME, freePort(), port, false);
		SparrowConfigurer.setSparrowSsl(false);
		try {
			assertTrue(new EngineServiceImplRemote(new ServerInfo(new EngineServerVo("127.0.0.1", port, "0")), "c").hi());
		} finally {
			SparrowConfigurer.setSparrowSsl(true);
		}
	}

	@Test
	void cutOrBrokenTransferIsRefused() throws Exception {
		EngineServerIF server = lookup();
		String path = server.uploadBefore("cut" + ID + ".zip");
		assertEquals(5, server.upload(path, "PK\3\4x".getBytes()));
		assertFalse(server.uploadAfter(fileData("2"), path, 100));
		assertFalse(new File(path).exists());
		assertFalse(new File(PathUtil.getDataTempEtcDir(), "e" + ID + "/2").exists());
		// whole, but no archive
		String broken = server.uploadBefore("broken" + ID + ".zip");
		assertFalse(server.uploadAfter(fileData("2"), broken, server.upload(broken, "not a zip".getBytes())));
	}

	@Test
	void withOneAnalysisAtATimeTheNextWaitsInTheQueue() throws Exception {
		EngineServerIF server = lookup();
		for (String scanId : new String[] {"qa", "qb"}) {
			ProjectInfo project = new ProjectInfo();
			project.setScanId(scanId);
			project.setLanguage("j");
			project.setCheckerGroupId(0);
			server.analyze(project, new String[] {"-P", "q" + ID, "-U", "u", "-BP", dir.toString(), "-SD", "."}, fileData(scanId));
		}
		boolean waited = false;
		for (long until = System.currentTimeMillis() + 60000; server.getAnalyzeResult("qb").getResult() == 10000 && System.currentTimeMillis() < until;) {
			ResultObject<?> first = server.getAnalyzeResult("qa");
			waited |= Integer.valueOf(1).equals(server.getAnalyzeResult("qb").getWaiting()) && first.getResult() == 10000 && first.isAnalyzing();
			Thread.sleep(50);
		}
		assertTrue(waited);
		assertNotEquals(10000, server.getAnalyzeResult("qb").getResult());
	}
}
