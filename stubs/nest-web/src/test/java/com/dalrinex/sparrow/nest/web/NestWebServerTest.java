package com.dalrinex.sparrow.nest.web;

import static org.junit.jupiter.api.Assertions.*;

import com.dalrinex.sparrow.MainProcess;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.aria.AriaUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.license.LicenseInfoDto;
import com.dalrinex.sparrow.license.xmlrpc.LicenseXmlRpcClient;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectDao;
import com.dalrinex.sparrow.nest.rmi.dao.DefectDefinitionDao;
import com.dalrinex.sparrow.nest.rmi.dao.DefectInsertDao;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectFileDao;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectFileInsertDao;
import com.dalrinex.sparrow.nest.rmi.dao.ScanDao;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectDefinitionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectFileVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.logic.IncrementalLogic;
import com.dalrinex.sparrow.restclient.NestRestClient;
import com.dalrinex.sparrow.restclient.PMDRestClient;
import com.dalrinex.sparrow.restclient.RestClient;
import com.dalrinex.sparrow.restclient.dto.AuthResultDto;
import com.dalrinex.sparrow.server.mgr.TomcatShutdownClient;
import com.dalrinex.sparrow.whistle.command.util.EngineUpdater;
import com.dalrinex.sparrow.whistle.command.util.GetResult;
import com.dalrinex.sparrow.whistle.command.util.InsertUser;
import com.dalrinex.sparrow.whistle.command.util.ScmIntegrity;
import com.dalrinex.sparrow.whistle.command.util.SparrowNoAnalysisFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NEST web stand-in through the product's own clients and tools, against the PostgreSQL that
 * .ci/run starts: a user made by InsertUser, a project with one ended scan of one file.
 */
class NestWebServerTest {
	private static final String ID = Long.toString(System.nanoTime() % 2176782336L, 36);
	private static final String USER = "w" + ID, PROJECT = "web" + ID;

	@TempDir
	static Path dir;
	private static File analysed, other;
	private static NestWebServer web;
	private static String url;
	private static ProjectInfo project;

	@BeforeAll
	static void start() throws Throwable {
		web = new NestWebServer(new InetSocketAddress("127.0.0.1", 0), null);
		web.start();
		url = "127.0.0.1:" + web.getPort();

		// USER has set a password (upd_code U); "n" + ID has not (I)
		SparrowUserDao users = new SparrowUserDao();
		String csv = USER + ",Web,pw1,w@x.org,2,,en\nn" + ID + ",New,pw2,,2,,en\n";
		assertNull(users.insertSparrowUser(new InsertUser().parseCsv(new ByteArrayInputStream(csv.getBytes()), "UTF-8", true)));
		assertTrue(users.updateSparrowUserPassword(users.getSparrowUser(USER)));

		analysed = Files.writeString(dir.resolve("a" + ID + ".c"), "int main() { return 0; }\n").toFile();
		other = Files.writeString(dir.resolve("b" + ID + ".c"), "int f;\n").toFile();
		ProjectInfo newProject = new ProjectInfo();
		newProject.setProjectName(PROJECT);
		newProject.setManager(USER);
		newProject.setLanguage("c");
		project = new ProjectDao().insertProjectInfo(newProject);
		project.setSparrowUserId(USER);
		project = new ScanDao().insertScan(project.getProjectId(), project);
		ProjectFileVo file = new ProjectFileVo();
		file.setScanId(Integer.parseInt(project.getScanId()));
		file.setPath(analysed.getPath());
		file.setFileName(analysed.getName());
		file.setFileHash(new SHA1HashGenerator().getValue(analysed));
		file.setBuildLoc(1000);
		ProjectFileInsertDao insert = new ProjectFileInsertDao();
		assertTrue(insert.insertProjectFile(file));
		insert.commit();
		insert.close();
		DefectVo defect = new DefectVo(project);
		defect.setProjectFileId(new ProjectFileDao().getProjectFileByScanId(project.getScanId()).get(0).getProjectFileId());
		defect.setDeterminant("d" + ID);
		defect.setTypeCode("NULL_DEREFERENCE");
		defect.setEngineCode("100");
		defect.setDefectSeq(1);
		defect.setLine(1);
		defect.setRisk(4);
		DefectInsertDao defects = new DefectInsertDao();
		assertTrue(defects.insertDefect(defect, null));
		defects.commit();
		defects.close();
		assertTrue(new ScanDao().updateEndedTime(project.getProjectId(), project.getScanId()));
	}

	@AfterAll
	static void stop() throws Exception {
		web.stop();
		FileUtils.deleteDirectory(new File(PathUtil.getDataAnalyzeResultPath(project.getProjectId(), project.getScanId())));
	}

	@Test
	void loginUsersAndRmiPort() throws Exception {
		NestRestClient client = new NestRestClient(url, false);
		assertTrue(client.connect());
		assertEquals(1, client.login("UW", USER, "pw1", "en").getCode());
		AuthResultDto wrongPassword = client.login("UW", USER, "bad", "en");
		assertEquals(List.of(-1, "Login Failed"), List.of(wrongPassword.getCode(), wrongPassword.getMsg()));
		assertEquals(-80, client.login("UW", "n" + ID, "pw2", "en").getCode());
		assertEquals("The user ID does not exist.", client.login("UW", "x" + ID, "pw1", "en").getMsg());
		assertTrue(client.logout("UW", USER));
		assertTrue(client.existUserId(USER));
		assertFalse(client.existUserId("x" + ID));
		assertEquals(SparrowConfigurer.getNestRmiRegistryPort(), client.getRmiPort());
		assertNull(client.addApprover(Integer.parseInt(project.getProjectId()), "n" + ID, "en"));
		assertEquals(List.of("n" + ID), new ProjectDao().getProjectUser(Integer.valueOf(project.getProjectId())));
		assertNotNull(client.addApprover(Integer.parseInt(project.getProjectId()), "x" + ID, "en"));

		// over HTTPS with the home's server keystore, as sparrow.ssl=true has it
		NestWebServer https = new NestWebServer(new InetSocketAddress("127.0.0.1", 0),
				NestWebServer.sslContext(new File(PathUtil.getServerKeyStore()), "sparrow-rmi-ssl"));
		https.start();
		assertTrue(new NestRestClient("127.0.0.1:" + https.getPort(), true).connect());
		https.stop();
	}

	@Test
	void resultsAndFilesOfScans() throws Exception {
		assertEquals(0, new GetResult(url, PROJECT).run());
		NestRestClient client = new NestRestClient(url, false);
		assertEquals(List.of(PROJECT, project.getScanId(), USER), new ArrayList<>(client.getLastScanInfo(PROJECT).values()).subList(0, 3));
		assertEquals(-1, new GetResult(url, "nosuch" + ID).run());
		assertEquals(Integer.valueOf(project.getScanId()), client.getProjectLastScanId(PROJECT));
		assertNull(client.getProjectLastScanId("nosuch" + ID));

		// the listed files that no scan of the last day analysed
		Files.writeString(dir.resolve("in.txt"), analysed + "\n" + other + "\n");
		new SparrowNoAnalysisFile(dir.toString()).run(url, "in.txt", "out.txt", 1);
		assertEquals(List.of(other.getPath()), Files.readAllLines(dir.resolve("out.txt")));

		// file|certifiedCode|hash|url: the analysed file is certified (no defects) and links to its scan; the other is unknown
		Files.writeString(dir.resolve("list.txt"), analysed + "\n" + other + "\n");
		ScmIntegrity scm = new ScmIntegrity();
		String[] lines = MainProcess.printed(() -> scm.run(url, dir.resolve("list.txt").toFile())).split("\n");
		assertTrue(lines[0].startsWith(analysed + "|1|"), lines[0]);
		assertTrue(lines[0].contains("/openDefectList.spw?scanId=" + project.getScanId()), lines[0]);
		assertEquals(other + "|-1|" + new SHA1HashGenerator().getValue(other) + "|", lines[1]);

		NestRestClient svn = new NestRestClient(url, false, dir.resolve("none").toString(), NestRestClient.HASH_SHA1);
		List<Map<String, String>> list = new ArrayList<>();
		svn.addFileInfo(list, analysed.getPath(), "k1");
		Map<String, String> info = svn.getFileInfos(Map.of("list", list)).get("k1");
		assertEquals(List.of("1", "1"), List.of(info.get("certifiedCode"), info.get("lv4")));

		String pmd = new PMDRestClient("http://" + url).getDefectPMDXml(Integer.valueOf(project.getScanId()));
		assertTrue(pmd.contains("beginline='1' rule='NULL_DEREFERENCE'"), pmd);
	}

	@Test
	void outputsOfTheAnalysis() throws Exception {
		NestRestClient client = new NestRestClient(url, false);
		String scanId = project.getScanId(), row = "NULL_DEREFERENCE,4," + analysed + ",1,,100,1";
		// -RC: the defects as CSV; -RSI: the scan's columns; the checkers of the group with their references
		String[] csv = client.getDefectListCsv(USER, scanId).split("\r\n");
		assertEquals("issueId,type,level,fileName,line,function,engineCode,isNewWarning", csv[0]);
		assertTrue(csv[1].endsWith(row), csv[1]);
		assertNull(client.getDefectListCsv(USER, "0"));
		String info = client.getScanInfoXml(scanId);
		assertTrue(info.contains("<scan_id>" + scanId + "</scan_id>") && info.contains("<project_name>" + PROJECT + "</project_name>"), info);
		String references = client.getCheckerGroupReferenceEnable(0, "c");
		assertTrue(references.contains("{\"language\":\"c\",\"checkerKey\":\"NULL_DEREFERENCE\",\"reference\":\"CWE\",\"referenceCategory\":\"476\"")
				&& !references.contains("SQL_INJECTION"), references);

		// the C project's JNI memory result and the engine jars; no comment patterns, no SAMS report
		FileUtils.writeStringToFile(new File(PathUtil.getDataAnalyzeResultXmlPath(Integer.valueOf(project.getProjectId()), Integer.valueOf(scanId)), "opus1.jni_memory.out"), "jni" + ID, "UTF-8");
		assertEquals("jni" + ID, client.getJniMemory(PROJECT).trim());
		assertNull(client.getJniMemory("nosuch" + ID));
		assertTrue(new EngineUpdater("http://" + url).getEngineInfo().stream().anyMatch(jar -> jar.startsWith("jem-")));
		assertEquals(List.of(), client.getExcludeCommentRegex(PROJECT));
		assertNull(client.getHyundaiAutoeverReportXml(scanId));

		// NEST saves the CSV, with the status given to each determinant, where save.issue.csv.path says
		DefectDefinitionVo fix = new DefectDefinitionVo();
		fix.setProjectId(Integer.parseInt(project.getProjectId()));
		fix.setDeterminant("d" + ID);
		fix.setClassificationCode("1");
		fix.setComments("c" + ID);
		assertTrue(new DefectDefinitionDao().insertDefectDefinition(fix));
		Path conf = Files.writeString(dir.resolve("save.properties"), Files.readString(Path.of(PathUtil.getSparrowConf()))
				+ "\nsave.issue.csv.path=" + dir + "\nsave.issue.csv.determinant=true\n");
		SparrowConfigurer.initLoad(conf.toString());
		try {
			client.saveDefectListCsv(USER, scanId);
		} finally {
			SparrowConfigurer.initLoad();
		}
		List<String> saved = Files.readAllLines(dir.resolve(PROJECT + "_" + scanId + ".csv"));
		assertTrue(saved.get(0).startsWith("\uFEFFissueId,") && saved.get(1).endsWith(row + ",To be fixed,c" + ID + ",."), saved.toString());
	}

	@Test
	void incrementalDataOfTheScan(@TempDir Path projectPath) throws Exception {
		int scanId = Integer.parseInt(project.getScanId());
		String result = PathUtil.getDataAnalyzeResultPath(project.getProjectId(), project.getScanId());
		FileUtils.writeStringToFile(new File(result, "option_files/hash_checker_group"), "h1", "UTF-8");
		FileUtils.writeStringToFile(new File(result, "incremental/jf_sem/inc_output.dat"), "state", "UTF-8");
		FileUtils.writeStringToFile(projectPath.resolve("option_files/hash_checker_group").toFile(), "h1", "UTF-8");

		IncrementalLogic logic = new IncrementalLogic();
		assertFalse(logic.modifyCheckerGroupBeforeScan(url, projectPath.toString(), scanId));
		assertTrue(logic.writeIncInputFileList(url, projectPath.toString(), scanId));
		assertEquals("state", Files.readString(projectPath.resolve("incremental/jf_sem/inc_input.dat")));
		assertTrue(Files.readString(projectPath.resolve("incremental/prev_file_list.json")).contains(new SHA1HashGenerator().getValue(analysed)));

		// the previous results but those of the files to analyse again
		FileUtils.writeStringToFile(new File(result, "xml_files/finch_sem/1.xml"), "<file>A.java</file>", "UTF-8");
		FileUtils.writeStringToFile(new File(result, "xml_files/finch_sem/2.xml"), "<file>B.java</file>", "UTF-8");
		FileUtils.writeStringToFile(projectPath.resolve("incremental/jf_sem/inc_file_list").toFile(), "B.java\n", "UTF-8");
		assertTrue(logic.writeXmlFiles(url, projectPath.toString(), scanId));
		assertEquals(List.of("1.xml"), List.of(projectPath.resolve("xml_files/finch_sem").toFile().list()));
	}

	@Test
	void licenceIsRefused() throws Exception {
		NestRestClient client = new NestRestClient(url, false);
		assertFalse(client.isLicenseCheck("c"));
		assertEquals(Boolean.FALSE, client.getScancnt());
		LicenseInfoDto license = client.getLicense(USER, "c", "en");
		assertEquals(List.of(-201, "License check failed.", 0), List.of(license.getCode(), license.getMsg(), license.getMaxLine()));

		LicenseXmlRpcClient xmlRpc = new LicenseXmlRpcClient(url);
		assertTrue(xmlRpc.ping());
		assertFalse(xmlRpc.isLicenseCheck("j"));
		assertEquals(-201, xmlRpc.getLicenseInfo("en", "j", USER).getCode());
	}

	@Test
	void shutdownNeedsTheKey() throws Exception {
		NestWebServer server = new NestWebServer(new InetSocketAddress("127.0.0.1", 0), null);
		server.start();
		String at = "127.0.0.1:" + server.getPort();
		assertFalse(new RestClient(at).getJsonByJson("/shutdown", Map.of("key", AriaUtil.encrypt("not the key"))).getBoolean("result"));
		assertTrue(new RestClient(at).connect());
		assertTrue(new TomcatShutdownClient(at).shutdown());
		server.await();
		assertFalse(new RestClient(at).connect());
	}
}
