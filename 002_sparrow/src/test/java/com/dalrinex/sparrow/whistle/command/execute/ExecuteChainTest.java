package com.dalrinex.sparrow.whistle.command.execute;

import static java.util.stream.Collectors.toSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.engine.rmi.service.impl.EngineServiceImplLocal;
import com.dalrinex.sparrow.nest.rmi.dao.DefectDao;
import com.dalrinex.sparrow.nest.rmi.dao.ScanDao;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.SparrowUserVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.service.NestService;
import com.dalrinex.sparrow.nest.rmi.service.impl.NestServiceImplLocal;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.WhistleCommand;
import com.dalrinex.sparrow.whistle.command.WhistleJavaCommand;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.Analyzer;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.FileDataInfoHandler;
import com.dalrinex.sparrow.whistle.command.lib.FileManager;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.progress.ProgressMinimum;
import com.dalrinex.sparrow.whistle.command.util.CheckerFileWriter;
import com.dalrinex.sparrow.whistle.command.util.dto.UserCsvDto;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The C and Java analyses against the NEST database of .ci/run, built and analysed by the stand-ins
 * of stubs/engines. From its start a full run ends at the licence check; behind it the chain runs:
 * Execute*.valid, the analyzer's build and extraction, then what RmiClientWorker.setProjectInfo
 * does after its licence check (checker files, new scan), the local engine and the registry.
 */
class ExecuteChainTest {
	private static final String ID = Long.toString(System.nanoTime() % 2176782336L, 36);
	private static final RuntimeOutputStream OUT = RuntimeOutputStream.getDefaultRuntimeOutputStream();
	private static final String C = "#include <stdlib.h>\nint main(int argc, char **argv)\n{\n\tchar *p = NULL;\n\tchar *buf = malloc(16);\n"
			+ "\tswitch (argc) {\n\tcase 1:\n\t\tbreak;\n\t}\n\tif (argc > 2)\n\t\tgoto out;\n\t*p = 'a';\nout:\n\treturn 0;\n}\n";
	private static final String JAVA = "package demo;\nimport java.sql.*;\npublic class App {\n\tstatic String find(String[] a) {\n"
			+ "\t\tif (a.length > 0) return a[0];\n\t\treturn null;\n\t}\n\tstatic void query(Connection c, String n) throws SQLException {\n"
			+ "\t\tc.createStatement().executeQuery(\"SELECT * FROM t WHERE n = '\" + n + \"'\");\n\t}\n"
			+ "\tpublic static void main(String[] a) throws Exception {\n\t\tint unused = 3;\n\t\tString v = find(a);\n\t\tSystem.out.println(v.length());\n"
			+ "\t\ttry {\n\t\t\tquery(null, a[0]);\n\t\t} catch (Exception e) {\n\t\t}\n\t}\n}\n";

	private static String user() {
		String id = "an" + ID;
		if (new SparrowUserDao().getSparrowUser(id) == null) {
			assertNull(new SparrowUserDao().insertSparrowUser(List.of(new UserCsvDto(id, id, null, "pw", "x", "s", "2", null, "en"))));
			SparrowUserVo vo = new SparrowUserDao().getSparrowUser(id);
			assertTrue(new SparrowUserDao().updateSparrowUserPassword(vo));
		}
		return id;
	}

	private static AnalysisHandler handler(String lang, Path dir, String... options) throws Exception {
		String[] common = {"-BP", dir.toString(), "-P", lang + ID + dir.getFileName().toString().hashCode(), "-U", user(), "-NS"};
		if (lang.equals("c")) {
			Files.writeString(dir.resolve("main.c"), C);
			Files.writeString(dir.resolve("Makefile"), "main.o: main.c\n\tgcc -c main.c -o main.o\n");
			return new WhistleHandler(concat(concat(common, "-PR", "gcc"), options), new ProgressMinimum());
		}
		Files.writeString(Files.createDirectories(dir.resolve("src/demo")).resolve("App.java"), JAVA);
		return new WhistleJavaHandler(concat(concat(common, "-SD", "src"), options), new ProgressMinimum());
	}

	private static String[] concat(String[] a, String... b) {
		String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	private static Analyzer analyzer(AnalysisHandler h) {
		Execute execute = h instanceof WhistleHandler ? new ExecuteAll(h, OUT) : new ExecuteJavaAll(h, OUT);
		return (Analyzer) execute.valid().getObject();
	}

	@ParameterizedTest
	@ValueSource(strings = {"c", "j"})
	void analysisBehindTheLicenceCheckRegistersTheEngineFindingsOfANewScan(String lang, @TempDir Path dir) throws Exception {
		AnalysisHandler h = lang.equals("c") ? handler(lang, dir, "-B", "make", "-F") : handler(lang, dir, "-F");
		Analyzer analyzer = analyzer(h);
		assertEquals(0, analyzer.pre(OUT).getResult());
		assertEquals(0, analyzer.extract().getResult());

		ProjectInfo project = analyzer.getProjectInfo();
		new CheckerFileWriter().write(project, h.getBuildPath());
		NestService nest = new NestServiceImplLocal();
		EngineServiceImplLocal engine = new EngineServiceImplLocal(lang);
		project = nest.registryProjectScan(project.getProjectId(), new ProjectInfo(h, engine.getServerInfo()));
		h.getProgressHandler().setEngineClientIF(engine); // as RmiClientWorker hands them on
		h.getProgressHandler().setNestClientIF(nest);
		h.getProgressHandler().setScanId(project.getScanId());
		FileData files = new FileManager(project, h.getBuildPath() + "/sparrow").getFileData();
		files.addIncrementalIFile(FileDataInfoHandler.getFileDataInfo(h.getBuildPath() + "/sparrow/normalized_prep_file_list.dat"));
		files.addIncrementalSrcFile(FileDataInfoHandler.getFileDataInfo(h.getBuildPath() + "/sparrow/extracted_src_file_list.dat"));
		h.getProgressHandler().analyzeStart();
		assertEquals(0, engine.analyze(project, concat(h.getArgumets(), "-UUID", h.getUuid()), files, h.getProgressHandler()).getResult());
		h.getProgressHandler().analyzeStop();
		if (lang.equals("c")) { // the C engine's last progress (EngineRunLogic) is the scan's; JEM's comes from a timer
			assertEquals("100 % [7/9] ", new ScanDao().getScanProgress(Integer.valueOf(project.getScanId())).getProgress());
		}
		assertTrue(nest.registryXml(project, files, h.getBuildPath(), h.getProgressHandler(), lang, false).isSuccess());

		Set<String> defects = new DefectDao().selectRegistredDefectAll(project).stream().map(d -> d.getTypeCode() + ":" + d.getLine()).collect(toSet());
		assertEquals(lang.equals("c") ? Set.of("NULL_DEREFERENCE:12", "MEMORY_LEAK:15", "GOTO_STATEMENT:11", "MISSING_DEFAULT_CASE:6")
				: Set.of("SQL_INJECTION:9", "UnusedLocalVariable:12", "NULL_RETURN_DEREFERENCE:14", "EMPTY_CATCH_BLOCK:17"), defects);
	}

	@Test
	void refusesAnUnknownProjectAFailingBuildAndABuildWithoutFiles(@TempDir Path dir) throws Exception {
		assertEquals(-244, new ExecuteAll(handler("c", dir, "-B", "make"), OUT).valid().getResult());
		assertEquals(-103, analyzer(handler("c", dir, "-B", "true", "-F")).pre(OUT).getResult());
		assertEquals(-102, analyzer(handler("c", dir, "-B", "false")).pre(OUT).getResult());
	}

	@Test
	void fullRunFromItsStartEndsAtTheLicenceCheck(@TempDir Path dir) throws Exception {
		assertEquals(-4, WhistleCommand.run(handler("c", dir, "-B", "make").getArgumets(), new ProgressMinimum(), OUT));
		assertEquals(-4, WhistleJavaCommand.run(handler("j", dir).getArgumets(), new ProgressMinimum(), OUT));
	}
}
