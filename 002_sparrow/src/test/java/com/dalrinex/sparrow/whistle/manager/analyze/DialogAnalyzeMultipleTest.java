package com.dalrinex.sparrow.whistle.manager.analyze;

import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.all;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.l;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.menu;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.press;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.main.ManagerDriver;
import com.dalrinex.sparrow.whistle.manager.project.ProjectManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Analyse several projects from the project tree: the analysis script shown and exported (the save dialog is GTK's, typed into with xdotool). */
class DialogAnalyzeMultipleTest {

	@Test
	void scriptOfTheSelectedProjectsIsExported(@TempDir Path dir) throws IOException {
		String c = "gui_multi_c", j = "gui_multi_j";
		List<String> shown = new ArrayList<String>();
		try {
			new ProjectManager().makeProject(c, "c");
			new ProjectManager().makeProject(j, "java");
			Files.writeString(Path.of(Const.DIR_DATA_PROJECT, c, Const.FILENAME_PROJECT_SETTING), "-P=" + c + "\n-BP=" + dir + "\n-B=make\n-PR=gcc\n#PreCommand=/bin/true;/bin/false\n");
			Files.writeString(Path.of(Const.DIR_DATA_PROJECT, j, Const.FILENAME_PROJECT_SETTING), "-P=" + j + "\n-BP=" + dir + "\n-SD=" + dir + "/src\n");
			ManagerDriver d = new ManagerDriver();
			d.onMain(s -> { select(s, c, j); menu(all(s, Tree.class).get(0), l("analyze.all")); })
					.on(l("analyzeAll"), s -> {
						shown.add(all(s, StyledText.class).get(0).getText());
						try {
							// the name, then Save; Escape if the dialog is still there 10 s later
							new ProcessBuilder("xdotool", "search", "--sync", "--name", l("export2"), "windowfocus", "--sync", "key", "ctrl+a",
									"type", "--args", "1", dir + "/all", "key", "Return", "sleep", "10", "search", "--name", l("export2"), "key", "Escape").start();
						} catch (IOException e) {
							throw new AssertionError(e);
						}
						press(s, l("export"));
					})
					.answer(l("ok"))
					.on(l("analyzeAll"), s -> press(s, l("close")))
					.onMain(s -> s.dispose()).run();
		} finally {
			FileUtils.deleteDirectory(new File(Const.DIR_DATA_PROJECT, c));
			FileUtils.deleteDirectory(new File(Const.DIR_DATA_PROJECT, j));
		}
		Path script = dir.resolve("all.sh");
		assertEquals(shown.get(0), Files.readString(script));
		assertTrue(Files.isExecutable(script));
		assertEquals("echo === " + c + " ===\ncd " + dir + "\n/bin/true;/bin/false;" + Const.SPARROW_HOME + "sparrow-whistle.sh -P " + c + " -B make -PR gcc\n\n"
				+ "echo === " + j + " ===\ncd " + dir + "\n" + Const.SPARROW_HOME + "sparrow-java.sh -P " + j + " -SD " + dir + "/src\n\n", shown.get(0));
	}
}
