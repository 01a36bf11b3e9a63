package com.dalrinex.sparrow.nest.rmi.dao;

import static org.junit.jupiter.api.Assertions.*;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.aria.AriaUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.commons.xmlparser.CheckerXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.checker.Checker;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectClusterVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectClustersVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectFileVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.command.util.ChangeStatus;
import com.dalrinex.sparrow.whistle.command.util.ChangeUserId;
import com.dalrinex.sparrow.whistle.command.util.Cleaner;
import com.dalrinex.sparrow.whistle.command.util.ImportProjectUtil;
import com.dalrinex.sparrow.whistle.command.util.InitLic;
import com.dalrinex.sparrow.whistle.command.util.InsertCheckerUtil;
import com.dalrinex.sparrow.whistle.command.util.InsertDebugCheckerUtil;
import com.dalrinex.sparrow.whistle.command.util.InsertProjectUser;
import com.dalrinex.sparrow.whistle.command.util.InsertTestCheckerUtil;
import com.dalrinex.sparrow.whistle.command.util.InsertUser;
import com.dalrinex.sparrow.whistle.command.util.dto.DebugChecker;
import com.dalrinex.sparrow.whistle.command.util.dto.UserCsvDto;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NEST database jobs through the DAOs and the admin tools, against the PostgreSQL that
 * .ci/run (as the README) sets up with Setup and starts with Bootstrap.
 */
class NestDaoTest {
	private static final String ID = Long.toString(System.nanoTime() % 2176782336L, 36);
	private static final String USER_HEADER = "*USER_ID(40),*NAME(40),*PASSWORD,E-MAIL(40),*ROLE(1=Admin 2=General),COMMENT(500),*LANGUAGE(en ko)\n";

	@TempDir
	Path dir;

	/** runs a tool's own (private) run method, as its main does before System.exit */
	private static Object run(Object tool, Object... args) throws Exception {
		for (Method m : tool.getClass().getDeclaredMethods()) {
			if (m.getName().equals("run") && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(tool, args);
			}
		}
		throw new NoSuchMethodException("run");
	}

	private File write(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	private static void addUsers(String... ids) {
		for (String id : ids) {
			assertNull(new SparrowUserDao().insertSparrowUser(List.of(new UserCsvDto(id, id, null, "pw", "x", "s", "2", null, "en"))));
		}
	}

	@Test
	void usersFromCsvAndChangeUserId() throws Exception {
		String a = "ua" + ID, b = "ub" + ID;
		File csv = write("users.csv", USER_HEADER + a + ",A,pw1,,1,,en\n" + b + ",B,pw2,b@x.org,2,,ko\n");
		assertEquals(2, run(new InsertUser(), csv, "UTF-8"));
		SparrowUserDao dao = new SparrowUserDao();
		assertEquals("B", dao.getSparrowUser(b).getName());
		assertEquals("I", dao.getSparrowUser(b).getUpdCode());
		assertTrue(dao.isAdmin(a));
		assertFalse(dao.isAdmin(b));
		assertEquals("0", dao.getSuperAdmin().getRoleCode());
		assertTrue(dao.getSparrowUserList().stream().anyMatch(u -> a.equals(u.getSparrowUserId())));

		// an id that exists, and a bad row (role 9): the tool fails
		assertEquals(-1, run(new InsertUser(), csv, "UTF-8"));
		assertEquals(-1, run(new InsertUser(), write("bad.csv", USER_HEADER + "uc" + ID + ",C,pw,,9,,en\n"), "UTF-8"));
		assertNull(dao.getSparrowUserId("uc" + ID));

		assertNull(new ChangeUserId().change(b, "ud" + ID));
		assertNull(dao.getSparrowUser(b));
		assertEquals("ud" + ID, dao.getSparrowUserId("ud" + ID));
		assertEquals(b + " : not extsts.", new ChangeUserId().change(b, "ue" + ID));
	}

	@Test
	void projectsFromCsvAndProjectUsers() throws Exception {
		String u1 = "p1" + ID, u2 = "p2" + ID, pa = "pa" + ID, pb = "pb" + ID, group = "G" + ID;
		addUsers(u1, u2);
		File csv = write("p.csv", "Group_NAME,PROJECT_NAME,USER\n" + group + "," + pa + ",\"" + u1 + "," + u2 + "\"\n," + pb + ",\n");
		assertEquals(0, run(new ImportProjectUtil(), csv, "admin", "c", "UTF-8"));
		ProjectDao dao = new ProjectDao();
		ProjectVo voA = dao.selectProjectByName(pa);
		assertEquals(List.of(u1, u2), dao.getProjectUser(voA.getProjectId()));
		assertEquals(dao.getProjectGroupId(group), voA.getProjectGroupId());
		assertEquals(-5, run(new ImportProjectUtil(), csv, "nobody" + ID, "c", "UTF-8"));

		// a second import: the users and the group follow the file
		assertEquals(0, run(new ImportProjectUtil(), write("p2.csv", "," + pa + "," + u2 + "\n"), "admin", "c", "UTF-8"));
		assertEquals(List.of(u2), dao.getProjectUser(voA.getProjectId()));
		assertNull(dao.selectProjectByName(pa).getProjectGroupId());

		// InsertProjectUser adds a known user, skips an unknown one, refuses an unknown project
		ProjectVo voB = dao.selectProjectByName(pb);
		assertEquals(0, run(new InsertProjectUser(), pb, u1 + ",nobody" + ID));
		assertEquals(List.of(u1), dao.getProjectUser(voB.getProjectId()));
		assertEquals(-1, run(new InsertProjectUser(), "nosuch" + ID, u1));

		ProjectInfo info = dao.selectProject("admin", pa);
		assertTrue(info.isExist());
		assertEquals(0, info.getCheckerGroupId());
		assertFalse(info.getCheckerList().isEmpty());
		assertEquals(pa, dao.getProjectIgnoreCase(pa.toUpperCase()));
		assertTrue(dao.selectProjectList(u2, "c").stream().anyMatch(p -> pa.equals(p.getName())));
		assertTrue(dao.selectMyProjectList(u2, "c").isEmpty());
	}

	@Test
	void scanDefectsAndChangeStatus() throws Exception {
		ProjectInfo newProject = new ProjectInfo();
		newProject.setProjectName("ps" + ID);
		newProject.setManager("admin");
		newProject.setLanguage("c");
		ProjectInfo project = new ProjectDao().insertProjectInfo(newProject);
		project.setSparrowUserId("admin");
		ScanDao scanDao = new ScanDao();
		project = scanDao.insertScan(project.getProjectId(), project);
		int scanId = Integer.parseInt(project.getScanId());
		assertEquals(Integer.valueOf(project.getProjectId()), scanDao.getProjectId(scanId));
		assertTrue(scanDao.updateScanProgress(project.getScanId(), "50"));
		assertEquals("50", scanDao.getScanProgress(scanId).getProgress());

		ProjectFileVo file = new ProjectFileVo();
		file.setScanId(scanId);
		file.setPath("src/a.c");
		file.setFileName("a.c");
		file.setFileHash("h" + ID);
		ProjectFileInsertDao fileInsert = new ProjectFileInsertDao();
		assertTrue(fileInsert.insertProjectFile(file));
		fileInsert.commit();
		fileInsert.close();
		int fileId = new ProjectFileDao().selectScanInProjectFileMap(project.getScanId()).get("src/a.c").get("projectfileid");
		file.setProjectFileId(fileId);

		// the bulk load (server side COPY of a \u0007-separated file, as DefectXmlRegistryLogic writes it) and a plain insert
		String defectId = project.getProjectId() + "." + scanId + ".1";
		String row = String.join("\u0007", defectId, "" + scanId, "" + fileId, "d1" + ID, "1", "0", "NULL_DEREFERENCE", "main", "10", "100",
				"opus1/1/a.xml", "p", "2024-01-01 10:00:00.0", "4", "", "", "", "L1", "", "7", "{1.0,2.0}", "0.5") + "\n";
		File batch = File.createTempFile("insert_defect_batch_", ".tmp");
		Files.writeString(batch.toPath(), row);
		batch.setReadable(true, false);
		assertTrue(new DefectDao().copyDefect(batch.getPath()));
		Files.writeString(batch.toPath(), String.join("\u0007", defectId, "" + scanId, "0", "1", "2", "p", "a.p") + "\n");
		assertTrue(new DefectInfoDao().copyDefectInfo(batch.getPath()));
		batch.delete();
		DefectVo defect = new DefectVo(project);
		defect.setProjectFileId(fileId);
		defect.setDeterminant("d2" + ID);
		defect.setDefectSeq(2);
		defect.setTypeCode("NULL_DEREFERENCE");
		defect.setEngineCode("100");
		defect.setRisk(4);
		defect.setVector(new Double[] {3.0});
		DefectInsertDao defectInsert = new DefectInsertDao();
		assertTrue(defectInsert.insertDefect(defect, null));
		defectInsert.commit();
		defectInsert.close();

		DefectDao defectDao = new DefectDao();
		DefectVo counted = defectDao.selectRegistredDefect(project).get(0);
		assertEquals(List.of("NULL_DEREFERENCE", 2), List.of(counted.getTypeCode(), counted.getCount()));
		assertEquals(2, defectDao.getDefectLevelFromFile(file).getLv4());
		assertEquals("src/a.c", defectDao.getDefectDownloadList(scanId).get(0).getProjectFilePath());

		// ChangeStatus: Exclusion (2) hides the defect through a defect definition
		File list = write("list.txt", defectId + ";not a bug\n");
		ChangeStatus.main(new String[] {dir.toString(), "--file", list.getPath(), "--status", "2"});
		assertEquals(1, defectDao.selectHideDefectCount(scanId));
		assertEquals(List.of("d2" + ID), defectDao.selectRegistredDefectAllExcludeHide(project).stream().map(DefectVo::getDeterminant).toList());
		assertEquals(2, new DefectDefinitionDao().selectClassification(project.getProjectId(), "d1" + ID));
		assertTrue(new LogDao().getLogSize() > 0);

		assertTrue(scanDao.updateEndedTime(project.getProjectId(), project.getScanId()));
		ScanVo ended = scanDao.getScanById(project.getScanId());
		assertEquals(4, ended.getCompilerVersion().split(":").length);
		assertTrue(scanDao.getAllScan().stream().anyMatch(s -> s.getScanId() == scanId));
		// Cleaner: the analysis results of scans no longer in the database go, with the project folders they leave empty
		File results = new File(PathUtil.getDataAnalyzeResultPath()), kept = new File(results, project.getProjectId() + "/" + scanId);
		File gone = new File(results, project.getProjectId() + "/-1"), orphan = new File(results, "-1/-1");
		assertTrue(kept.mkdirs() && gone.mkdirs() && orphan.mkdirs());
		Cleaner.main(new String[0]);
		assertEquals(List.of(true, false, false), List.of(kept.isDirectory(), gone.exists(), orphan.getParentFile().exists()));
		FileUtil.rm(kept.getParent(), true);
		assertTrue(scanDao.deleteScan(scanId));
		assertNull(defectDao.getDefect(defectId));
	}

	@Test
	void checkersEngineServersAndLicenceStamp() throws Exception {
		new InsertCheckerUtil().run();
		CheckerDao dao = new CheckerDao();
		File shipped = new File(PathUtil.getCheckerInfoPath(), "sparrow_checkers.xml");
		for (Checker checker : new CheckerXmlParser().parse(FileUtil.readStr(shipped, "UTF-8")).getCheckerCollection()) {
			assertEquals(checker.getIntRisk(), dao.getChecker(checker).getRisk());
		}
		assertTrue(dao.selectEnableCheckerList(0, "c").contains("NULL_DEREFERENCE"));
		ProjectVo defaultGroup = new CheckerGroupDao().selectCheckerGroupList("c").get(0);
		assertEquals(dao.selectCheckerListCount("c"), defaultGroup.getCheckerTotalCount());

		// test and debug checkers: inserted, then removed by a "#del" file
		assertTrue(new InsertTestCheckerUtil().run(write("t.txt", "T" + ID + "\topus1\n")));
		assertTrue(dao.deleteDebugChecker(new DebugChecker("T" + ID, "opus1", null, "c")));
		assertTrue(new InsertDebugCheckerUtil().run(write("d.txt", "D" + ID + "\tpmd\n")));
		assertTrue(new InsertDebugCheckerUtil().run(write("del.txt", "#del\nD" + ID + "\tpmd\n")));
		assertFalse(dao.deleteDebugChecker(new DebugChecker("D" + ID, "pmd", null, "j")));

		EngineServerDao servers = new EngineServerDao();
		assertTrue(servers.insertEngineServer(new EngineServerVo("e" + ID, 10200, "0")));
		EngineServerVo server = servers.selectServerList().stream().filter(s -> s.getIp().equals("e" + ID)).findFirst().get();
		assertTrue(servers.updateEngineServerState(server.getEngineServerId(), "1"));
		assertTrue(servers.updateInitEngineServer());
		assertTrue(servers.deleteEngineServer(server));
		assertNotNull(new ExtendedLibraryDao().selectExtendedLibView("c"));

		DefectClustersDao clusters = new DefectClustersDao();
		DefectClustersVo group = new DefectClustersVo();
		group.setClustersId(clusters.selectNextClustersId());
		group.setFeatures(new String[] {"f1", "f2"});
		assertTrue(clusters.insertDefectClusters(group));
		DefectClusterVo cluster = new DefectClusterVo();
		cluster.setClusterId(clusters.selectNextClusterId());
		cluster.setClustersId(group.getClustersId());
		cluster.setCentroid(new Double[] {0.5, 1.5});
		assertTrue(clusters.insertDefectCluster(cluster));

		// InitLic stamps lic, and puts back a changed stamp: the hash of its date
		new InitLic().init();
		try (SqlSession session = SqlSessionFactoryManager.getInstance().openSession(true); Statement sql = session.getConnection().createStatement()) {
			sql.executeUpdate("UPDATE lic SET a = 'changed'");
			InitLic.main(new String[0]);
			ResultSet lic = sql.executeQuery("SELECT a, b FROM lic");
			assertTrue(lic.next());
			assertEquals(SHA1HashGenerator.getInstance().getValue(AriaUtil.decrypt("FnoEQzuLwGoELwOXY30TpQ==") + lic.getString(2) + "--" + lic.getString(2)), lic.getString(1));
		}
	}

	@Test
	void databaseDown() throws Exception {
		SqlSessionFactory running = SqlSessionFactoryManager.getInstance();
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Properties props = new Properties();
		props.setProperty("jdbc.driverClassName", "org.postgresql.Driver");
		props.setProperty("jdbc.url", "jdbc:postgresql://127.0.0.1:" + port + "/nest");
		props.setProperty("jdbc.username", "root");
		props.setProperty("jdbc.password", "1111");
		try (FileReader reader = new FileReader(PathUtil.getMapperConfigPath())) {
			SqlSessionFactoryManager.sqlMapper = new SqlSessionFactoryBuilder().build(reader, props);
			assertNull(new SparrowUserDao().getSparrowUser("admin"));
			assertNull(new ScanDao().getAllScan());
			assertFalse(new EngineServerDao().updateInitEngineServer());
			assertEquals(-4, run(new ImportProjectUtil(), write("p.csv", ",x,\n"), "admin", "c", "UTF-8"));
			assertEquals(-1, run(new InsertUser(), write("u.csv", USER_HEADER + "ud" + ID + ",D,pw,,2,,en\n"), "UTF-8"));
		} finally {
			SqlSessionFactoryManager.sqlMapper = running;
		}
	}
}
