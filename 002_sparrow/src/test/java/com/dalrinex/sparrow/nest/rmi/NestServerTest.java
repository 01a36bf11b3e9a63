package com.dalrinex.sparrow.nest.rmi;

import static com.dalrinex.sparrow.commons.rmi.RmiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.list.ZipDirFileListReader;
import com.dalrinex.sparrow.commons.logger.BootstrapCommandLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.engine.rmi.EngineServer;
import com.dalrinex.sparrow.engine.rmi.assist.RemoteEngineKiller;
import com.dalrinex.sparrow.engine.rmi.service.EngineService;
import com.dalrinex.sparrow.engine.rmi.service.EngineServiceManager;
import com.dalrinex.sparrow.nest.rmi.dao.DefectDao;
import com.dalrinex.sparrow.nest.rmi.dao.EngineServerDao;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.logic.EngineServerLogic;
import com.dalrinex.sparrow.nest.rmi.service.NestService;
import com.dalrinex.sparrow.nest.rmi.service.NestServiceManager;
import com.dalrinex.sparrow.nest.rmi.service.impl.NestServiceImplRemote;
import com.dalrinex.sparrow.server.mgr.NestRmiManager;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.execute.ExecuteAll;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.Analyzer;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.FileDataInfoHandler;
import com.dalrinex.sparrow.whistle.command.lib.FileManager;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.progress.ProgressMinimum;
import com.dalrinex.sparrow.whistle.command.util.CheckerFileWriter;
import com.dalrinex.sparrow.whistle.command.util.SparrowFileTransfer;
import com.dalrinex.sparrow.whistle.command.util.dto.UserCsvDto;

import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * NestServer bound over SSL RMI on loopback just behind its licence check, through the
 * product's clients, against the PostgreSQL that .ci/run starts.
 */
class NestServerTest {
	private static final String ID = Long.toString(System.nanoTime() % 2176782336L, 36);

	@TempDir
	static Path dir;
	private static HttpsServer web;
	private static String url;
	private static NestService nest;
	private static EngineServerVo engineServer;

	@BeforeAll
	static void start() throws Exception {
		configure(dir, "sparrow.ssl=true", "nest.rmi.registry.port=" + freePort(), "nest.rmi.service.port=" + freePort(),
				"engine.rmi.registry.port=" + freePort(), "engine.rmi.service.port=" + freePort(), "engine.analyze.remote=true");
		bind(NestServer.class, NestServer.SERVER_NAME, SparrowConfigurer.getNestRmiServicePort(), SparrowConfigurer.getNestRmiRegistryPort(), true);
		bind(EngineServer.class, EngineServer.SERVER_NAME, SparrowConfigurer.getEngineRmiServicePort(), SparrowConfigurer.getEngineRmiRegistryPort(), true);
		engineServer = new EngineServerVo("127.0.0.1", SparrowConfigurer.getEngineRmiRegistryPort(), "0");
		assertTrue(new EngineServerLogic().registryEngineServer(engineServer));
		web = nestWeb();
		url = "127.0.0.1:" + web.getAddress().getPort();
		nest = new NestServiceManager().getService(url);
		((NestServiceImplRemote) nest).reset();
	}

	@AfterAll
	static void stop() throws Exception {
		web.stop(0);
		((NestServiceImplRemote) nest).reset();
		EngineServerDao servers = new EngineServerDao();
		servers.selectServerList().stream().filter(s -> s.getIp().equals("127.0.0.1") && s.getPort() == engineServer.getPort()).forEach(servers::deleteEngineServer);
		unexportAll();
	}

	@Test
	void lookUps() {
		assertTrue(nest.hi());
		// as the Server Manager and Bootstrap see it
		assertTrue(new NestRmiManager(new BootstrapCommandLogger()).isRunning());
		assertTrue(nest.isConnect());
		assertEquals("admin", nest.getSparrowUserId("admin"));
		assertNull(nest.getSparrowUserId("nobody" + ID));
		assertFalse(nest.selectCheckers("c").isEmpty());

		ProjectInfo project = new ProjectInfo();
		project.setProjectName("rmi" + ID);
		project.setManager("admin");
		project.setLanguage("c");
		String projectId = nest.registryProject(project).getProjectId();
		ProjectInfo found = nest.getProject("admin", "rmi" + ID);
		assertEquals(List.of(projectId, true), List.of(found.getProjectId(), found.isExist()));
		assertFalse(found.getCheckerList().isEmpty());
		assertTrue(nest.getProjectList("admin", "c").stream().anyMatch(p -> ("rmi" + ID).equals(p.getName())));
	}

	@Test
	void remoteAnalysisBehindTheLicenceCheckLandsInPostgresql(@TempDir Path build) throws Exception {
		Files.writeString(build.resolve("main.c"), "#include <stdlib.h>\nint main(void)\n{\n\tchar *p = NULL;\n\t*p = 'a';\n\treturn 0;\n}\n");
		Files.writeString(build.resolve("Makefile"), "main.o: main.c\n\tgcc -c main.c -o main.o\n");
		String user = "ru" + ID, sparrow = build + "/sparrow";
		assertNull(new SparrowUserDao().insertSparrowUser(List.of(new UserCsvDto(user, user, null, "pw", "x", "s", "2", null, "en"))));
		assertTrue(new SparrowUserDao().updateSparrowUserPassword(new SparrowUserDao().getSparrowUser(user)));
		// whistle -S <NEST> with engine.analyze.remote: checks, project (made by -F), engine server, build and extraction
		String[] options = {"-BP", build.toString(), "-P", "ra" + ID, "-U", user, "-S", url, "-PR", "gcc", "-B", "make", "-NS", "-F"};
		WhistleHandler h = new WhistleHandler(options, new ProgressMinimum());
		Analyzer analyzer = (Analyzer) new ExecuteAll(h, RuntimeOutputStream.getDefaultRuntimeOutputStream()).valid().getObject();
		assertEquals(0, analyzer.pre(RuntimeOutputStream.getDefaultRuntimeOutputStream()).getResult());
		assertEquals(0, analyzer.extract().getResult());

		// what RmiClientWorker does behind its licence check: new scan, engine server from NEST, upload, analysis, download, registry
		new CheckerFileWriter().write(analyzer.getProjectInfo(), build.toString());
		EngineService engine = new EngineServiceManager().getEngineService(h, analyzer.getProjectInfo().getProjectId(), false);
		assertEquals(List.of("127.0.0.1", engineServer.getPort()), List.of(engine.getServerInfo().ip, engine.getServerInfo().port));
		ProjectInfo project = nest.registryProjectScan(analyzer.getProjectInfo().getProjectId(), new ProjectInfo(h, engine.getServerInfo()));
		FileData files = new FileManager(project, sparrow).getFileData();
		files.addIncrementalIFile(FileDataInfoHandler.getFileDataInfo(sparrow + "/normalized_prep_file_list.dat"));
		files.addIncrementalSrcFile(FileDataInfoHandler.getFileDataInfo(sparrow + "/extracted_src_file_list.dat"));
		assertEquals(0, engine.upload(files, build + "/sparrow.zip", new ZipDirFileListReader().getList(sparrow, new File(sparrow)), h.getProgressHandler()));
		String[] args = Arrays.copyOf(h.getArgumets(), h.getArgumets().length + 2);
		args[args.length - 2] = "-UUID";
		args[args.length - 1] = h.getUuid();
		assertEquals(0, engine.analyze(project, args, files, h.getProgressHandler()).getResult());
		assertNotNull(engine.download(files, sparrow, h.getProgressHandler(), false));
		assertTrue(nest.registryXml(project, files, build.toString(), h.getProgressHandler(), "c", false).isSuccess());
		assertEquals(List.of("NULL_DEREFERENCE:5"), new DefectDao().selectRegistredDefectAll(project).stream().map(d -> d.getTypeCode() + ":" + d.getLine()).toList());

		// the scan's result zip back from NEST; an unknown scan has none
		assertTrue(nest.downloadAnalyzeResultXml(Integer.valueOf(project.getScanId())).getData().length() > 0);
		assertEquals(-802, nest.downloadAnalyzeResultXml(-1).getErrorCode());
	}

	@Test
	void remoteEngineKillerEndsTheProcessesOfAnAnalysis() throws Exception {
		// it asks every engine server NEST lists to kill the processes that carry the analysis' UUID
		String uuid = "uuid" + ID;
		Process engineProcess = new ProcessBuilder("sh", "-c", "read line", uuid).start();
		new RemoteEngineKiller().kill(uuid, url);
		assertTrue(engineProcess.waitFor(10, TimeUnit.SECONDS));
	}

	@Test
	void remoteCommandOutputComesBackEndingWithBel() throws Exception {
		long key = System.nanoTime();
		assertFalse(nest.remoteCommand(" ", key));
		assertTrue(nest.remoteCommand("echo one; echo two 1>&2; exit 3", key));
		List<String> lines = new ArrayList<>();
		String msg = null;
		for (long until = System.currentTimeMillis() + 10000; !"\u0007".equals(msg) && System.currentTimeMillis() < until;) {
			msg = nest.getRemoteMsg(key);
			if (msg == null) {
				Thread.sleep(20);
			} else {
				lines.add(msg);
			}
		}
		assertEquals(3, lines.size(), lines.toString());
		assertTrue(lines.containsAll(List.of("one", "two", "\u0007")), lines.toString());
		// the stream is gone after its end
		assertNull(nest.getRemoteMsg(key));
	}

	@Test
	void fileTransferUpAndDown() throws Exception {
		String name = "ft" + ID + ".txt";
		Files.writeString(dir.resolve(name), "payload " + ID);
		File server = new File(PathUtil.getDataPath() + "/upload/" + name);
		try {
			SparrowFileTransfer.main(new String[] {dir.toString(), "-M", "up", "-S", url, "-F", name});
			assertEquals("payload " + ID, Files.readString(server.toPath()));
			// -T: a server path in that folder; one outside it is refused and left as it was
			SparrowFileTransfer.main(new String[] {dir.toString(), "-M", "up", "-S", url, "-F", name, "-T", server.getPath() + ".T"});
			assertEquals("payload " + ID, Files.readString(Path.of(server.getPath() + ".T")));
			Path outside = Files.writeString(dir.resolve("outside.txt"), "kept");
			SparrowFileTransfer.main(new String[] {dir.toString(), "-M", "up", "-S", url, "-F", name, "-T", outside.toString()});
			assertEquals("kept", Files.readString(outside));

			SparrowFileTransfer.main(new String[] {dir.toString(), "-M", "down", "-S", url, "-F", name, "-T", "got.txt"});
			assertEquals("payload " + ID, Files.readString(dir.resolve("got.txt")));

			// a file the server does not have
			SparrowFileTransfer.main(new String[] {dir.toString(), "-M", "down", "-S", url, "-F", "none" + ID, "-T", "none.txt"});
			assertFalse(Files.exists(dir.resolve("none.txt")));
		} finally {
			server.delete();
			new File(server.getPath() + ".T").delete();
		}
	}
}
