package com.dalrinex.sparrow.whistle.command;

import static com.dalrinex.sparrow.MainProcess.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectDao;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.service.impl.NestServiceImplLocal;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.execute.Execute;
import com.dalrinex.sparrow.whistle.command.execute.ExecuteExtract;
import com.dalrinex.sparrow.whistle.command.execute.ExecuteJavaPrep;
import com.dalrinex.sparrow.whistle.command.execute.ExecutePrep;
import com.dalrinex.sparrow.whistle.command.lib.PackageFinder;
import com.dalrinex.sparrow.whistle.command.progress.ProgressMinimum;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The .spw packages of "-E prep|extract -MS", from just behind the licence check (Execute*.valid and
 * execute, as AnalysisHandler.execute runs them), for a Makefile C build captured by the sbuild
 * stand-in and for a Java project of each build type; and the listings of MakeProjectCommand from
 * the NEST database; the help (-H) of the three commands.
 */
class WhistleCommandTest {
	private static final String ID = Long.toString(System.nanoTime() % 2176782336L, 36);
	private static final RuntimeOutputStream OUT = RuntimeOutputStream.getDefaultRuntimeOutputStream();

	/** what AnalysisHandler.execute does after the licence check */
	private static void execute(Execute execute) {
		assertEquals(0, execute.valid().getResult());
		assertEquals(0, execute.execute(System.currentTimeMillis()).getResult());
	}

	private static List<String> entries(Path spw) throws Exception {
		try (ZipFile zip = new ZipFile(spw.toFile())) {
			return zip.stream().map(ZipEntry::getName).toList();
		}
	}

	@Test
	void prepAndExtractPackTheFilesOfAMakefileBuild(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("main.c"), "#include \"util.h\"\nint main(void) { return add(1, 2); }\n");
		Files.writeString(Files.createDirectories(dir.resolve("lib")).resolve("util.c"), "#include \"../util.h\"\nint add(int a, int b) { return a + b; }\n");
		Files.writeString(dir.resolve("util.h"), "int add(int a, int b);\n");
		Files.writeString(dir.resolve("Makefile"), "all:\n\tgcc -c main.c\n\tcd lib && gcc -c util.c\n");
		for (String execute : List.of("prep", "extract")) {
			Path spw = dir.resolve(execute + ".spw");
			WhistleHandler handler = new WhistleHandler(new String[] {"-BP", dir.toString(), "-PR", "gcc", "-B", "make", "-E", execute, "-MS", spw.toString()},
					new ProgressMinimum());
			execute(execute.equals("prep") ? new ExecutePrep(handler, OUT) : new ExecuteExtract(handler, OUT));
			List<String> entries = entries(spw);
			assertEquals(2, entries.stream().filter(e -> e.matches("/sparrow/prep_files/\\w+\\.c\\.i")).count(), entries.toString());
			assertTrue(entries.stream().anyMatch(e -> e.matches("/sparrow/source_files/\\w+\\.util\\.c")), entries.toString());
		}
	}

	@ParameterizedTest
	@ValueSource(strings = {"general", "eclipse", "makefile"})
	void javaPrepPacksTheSourcesOfEachBuildType(String type, @TempDir Path dir) throws Exception {
		Files.writeString(Files.createDirectories(dir.resolve("src/demo")).resolve("App.java"), "package demo;\npublic class App {\n}\n");
		Files.writeString(dir.resolve(".project"), "<projectDescription><name>demo</name></projectDescription>\n");
		Files.writeString(dir.resolve(".classpath"), "<classpath><classpathentry kind=\"src\" path=\"src\"/><classpathentry kind=\"output\" path=\"bin\"/></classpath>\n");
		Files.writeString(dir.resolve("Makefile"), "all:\n\tjavac -d bin src/demo/App.java\n");
		Path spw = dir.resolve("j.spw");
		execute(new ExecuteJavaPrep(new WhistleJavaHandler(new String[] {"-BP", dir.toString(), "-BT", type, "-SD", "src", "-B", "make", "-E", "prep", "-MS", spw.toString()},
				new ProgressMinimum()), OUT));
		List<String> entries = entries(spw);
		assertTrue(entries.contains("/sparrow/projects") && entries.stream().anyMatch(e -> e.matches("/sparrow/source_files/.+/demo/App\\.java")), entries.toString());
	}

	// -AP: the package root of each source directory, also where one name begins another's
	@Test
	void packageFinderFindsTheRootOfSiblingSourceDirectories(@TempDir Path dir) throws Exception {
		Files.writeString(Files.createDirectories(dir.resolve("src/a")).resolve("A.java"), "package a;\nclass A {\n}\n");
		Files.writeString(Files.createDirectories(dir.resolve("src2/b")).resolve("B.java"), "package b;\nclass B {\n}\n");
		assertEquals(Set.of(dir.resolve("src").toString(), dir.resolve("src2").toString()), new PackageFinder(Set.of(dir.toString())).find());
	}

	@Test
	void makeProjectListsCheckerGroupsProjectGroupsAndProjects() throws Exception {
		assertTrue(new ProjectDao().insertProjectGroup("L" + ID));
		ProjectInfo project = new ProjectInfo();
		project.setProjectName("l" + ID);
		project.setManager("admin");
		project.setLanguage("c");
		project.setDefectAnnotationCode("I");
		new NestServiceImplLocal().registryProject(project);
		String listed = printed(() -> {
			for (String[] args : List.of(new String[] {"-CL", "c"}, new String[] {"-PGL"}, new String[] {"-PL", "c", "-U", "admin"})) {
				assertEquals(0, MakeProjectCommand.run(args, new ProgressMinimum()));
			}
		});
		assertTrue(listed.matches("(?s).*\\n Default .*\\[L" + ID + "\\].*\\n +\\d+ +l" + ID + " +C/C\\+\\+ .*"), listed);
	}

	@Test
	void helpOfEachCommandIsItsHelpFile() throws Exception {
		String printed = printed(() -> {
			assertEquals(0, WhistleCommand.run(new String[] {"-H"}, new ProgressMinimum(), OUT));
			assertEquals(0, WhistleJavaCommand.run(new String[] {"-H"}, new ProgressMinimum(), OUT));
			assertEquals(0, MakeProjectCommand.run(new String[] {"-H"}, new ProgressMinimum()));
		});
		String help = "";
		for (String name : List.of("whistle", "whistleJava", "makeProject")) {
			help += Files.readString(Path.of(PathUtil.getSparrowHome(), "whistle/help", name + ".en")) + "\n";
		}
		assertEquals(help, printed);
	}
}
