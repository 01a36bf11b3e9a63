package com.dalrinex.sparrow.whistle.manager.project;

import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.all;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.button;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.l;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.menu;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.press;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.select;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.tab;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.main.ManagerDriver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Whistle Manager's project jobs in Offline Mode, each from its window: new project and wizards, settings, pop-up menu, line count. */
class ProjectDialogsTest {
	private static final String C = "gui_offline_c", J = "gui_offline_j";
	@TempDir
	Path dir;

	@AfterEach
	void deleteProjects() throws IOException {
		FileUtils.deleteDirectory(new File(Const.DIR_DATA_PROJECT, C));
		FileUtils.deleteDirectory(new File(Const.DIR_DATA_PROJECT, J));
	}

	private static String spw(String project) throws IOException {
		return Files.readString(Path.of(Const.DIR_DATA_PROJECT, project, Const.FILENAME_PROJECT_SETTING)).trim();
	}

	/** a project as the wizards leave it */
	private void make(String project, String language, String spw) throws IOException {
		assertTrue(new ProjectManager().makeProject(project, language));
		Files.writeString(Path.of(Const.DIR_DATA_PROJECT, project, Const.FILENAME_PROJECT_SETTING), spw.replace("$D", dir.toString()));
	}

	@Test
	void newProjectsThroughTheWizards() throws IOException {
		List<String> groups = new ArrayList<String>();
		ManagerDriver d = new ManagerDriver();
		d.onMain(s -> menu(s, l("menu.new")))
				.on(l("newProject"), s -> { press(s, "C / C++"); press(s, l("next")); })
				.on(l("newProject"), s -> press(s, l("browse")))
				.on(l("selectProjectGroup"), s -> {
					// offline: no project group to choose
					groups.add(button(s, l("unselect")).getSelection() + " " + all(s, Tree.class).get(0).getItemCount());
					press(s, l("ok"));
				})
				.on(l("newProject"), s -> { press(s, l("manual")); text(s, l("projectName")).setText(C); press(s, l("create")); })
				.on(l("wizard"), s -> press(s, l("next")))
				.on(l("wizard"), s -> { text(s, l("idePath")).setText("make"); press(s, l("next")); })
				.on(l("wizard"), s -> { text(s, l("buildPath")).setText(dir.toString()); press(s, l("finish")); })
				.onMain(s -> menu(s, l("menu.new")))
				.on(l("newProject"), s -> { press(s, "Java / Others"); press(s, l("next")); })
				.on(l("newProject"), s -> { press(s, l("manual")); text(s, l("projectName")).setText(J); press(s, l("create")); })
				.on(l("wizard"), s -> press(s, l("next")))
				.on(l("wizard"), s -> { text(s, l("buildPath")).setText(dir.toString()); press(s, l("next")); })
				.on(l("wizard"), s -> { text(s, l("javaSourcePath")).setText(dir + "/src"); press(s, l("finish")); })
				.onMain(s -> s.dispose()).run();
		assertEquals(List.of("true 0"), groups);
		assertTrue(new File(Const.DIR_DATA_PROJECT, C + "/c.language").isFile());
		assertEquals("-P=" + C + "\n-BP=" + dir + "\n-B=make\n-PR=gcc", spw(C));
		assertEquals("-P=" + J + "\n-BP=" + dir + "\n-BT=general\n-SD=" + dir + "/src", spw(J));
	}

	@Test
	void settingsAndOptionsAreSavedAndReloaded() throws IOException {
		make(C, "c", "-P=" + C + "\n-BP=$D\n-B=make\n-PR=gcc\n");
		make(J, "java", "-P=" + J + "\n-BP=$D\n-SD=$D/src\n");
		List<String> reloaded = new ArrayList<String>();
		ManagerDriver d = new ManagerDriver();
		d.onMain(s -> {
			select(s, C);
			tab(s, l("setting"));
			text(s, l("compiler")).setText("gcc");
			text(s, l("version")).setText("12");
			press(s, l("advanced"));
		}).on(l("advancedTitle"), s -> {
			all(s, StyledText.class).get(0).setText("/usr/local/include");
			tab(s, l("etc"));
			press(s, "64 BIT");
			press(s, l("debug"));
		}).on(l("debug"), s -> { tab(s, l("macro")); all(s, StyledText.class).get(0).setText("DEBUG=1"); press(s, l("ok")); })
				.on(l("advancedTitle"), s -> press(s, l("ok")))
				.onMain(s -> menu(s, l("menu.save"))).answer(l("yes"))
				.onMain(s -> { select(s, J); tab(s, l("setting")); press(s, l("advanced")); })
				.on(l("advancedTitle"), s -> { all(s, StyledText.class).get(0).setText(dir + "/src/gen"); tab(s, l("etc")); press(s, l("debug")); })
				.on(l("debug"), s -> { text(s, "MAX PATH").setText("50"); press(s, l("ok")); })
				.on(l("advancedTitle"), s -> press(s, l("ok")))
				.onMain(s -> menu(s, l("menu.save"))).answer(l("yes"))
				.onMain(s -> {
					select(s, C);
					reloaded.add(text(s, l("compiler")).getText() + " " + text(s, l("version")).getText());
					s.dispose();
				}).run();
		String opt = Const.DIR_DATA_PROJECT + C + "/opt/";
		assertEquals("-P=" + C + "\n-BP=" + dir + "\n-B=make\n-PR=gcc\n-CN=gcc\n-CV=12\n-E=prep\n-64BIT\n-OD=" + opt.substring(0, opt.length() - 1), spw(C));
		assertEquals("/usr/local/include", Files.readString(Path.of(opt, "add_include_dir.txt")));
		assertTrue(Files.readString(Path.of(opt, "macros.xml")).contains("DEBUG=1"));
		assertEquals(List.of("gcc 12"), reloaded);
		opt = Const.DIR_DATA_PROJECT + J + "/opt";
		assertEquals("-P=" + J + "\n-BP=" + dir + "\n-SD=" + dir + "/src\n-E=prep\n#ExcludeAnalysisTarget\n-EI=" + dir + "/src/gen\n-OD=" + opt, spw(J));
		assertEquals("-path_limit 50", Files.readString(Path.of(opt, "finch_sem_opt.txt")).trim());
	}

	@Test
	void offlinePopupDeletesTheSettingAndRefusesTheProperties() throws IOException {
		make(C, "c", "-P=" + C + "\n");
		List<String> seen = new ArrayList<String>();
		ManagerDriver d = new ManagerDriver();
		d.onMain(s -> { select(s, C); menu(all(s, Tree.class).get(0), l("menu.properties")); })
				.on("ERROR", s -> { all(s, Label.class).forEach(x -> seen.add(x.getText())); press(s, l("ok")); })
				.onMain(s -> { select(s, C); menu(all(s, Tree.class).get(0), l("menu.deleteProjectSetting")); })
				.answer(l("yes"))
				.onMain(s -> { seen.add(String.valueOf(d.main.getTreeItemC().getItemCount())); s.dispose(); }).run();
		assertTrue(seen.contains(l("msg.nest.cant")), seen.toString());
		assertEquals("0", seen.get(seen.size() - 1));
		assertFalse(new File(Const.DIR_DATA_PROJECT, C).exists());
	}

	@Test
	void lineCountOfAFolder() throws IOException {
		Files.createDirectories(dir.resolve("a"));
		Files.writeString(dir.resolve("a/A.java"), "package a;\n\n/** A. */\npublic class A {\n\tint x; // x\n}\n");
		Files.writeString(dir.resolve("a/q.sql"), "-- all\nselect *\n  from t;\n");
		List<String> rows = new ArrayList<String>();
		ManagerDriver d = new ManagerDriver();
		d.onMain(s -> menu(s, l("menu.lineCount")))
				.on(l("lineCount"), s -> { text(s, l("javaSourcePath")).setText(dir.toString()); text(s, l("otherPath")).setText(dir.toString()); press(s, l("execute")); })
				.on(l("result"), s -> {
					for (String row : all(s, StyledText.class).get(0).getText().split("\n")) rows.add(row.trim().replaceAll("\\s+", " "));
					press(s, l("close"));
				})
				.on(l("lineCount"), s -> s.close())
				.onMain(s -> s.dispose()).run();
		assertTrue(rows.containsAll(List.of("Type Build LOC Comment LOC Physical LOC Files", "JAVA 4 1 6 1", "SQL 2 1 3 1", "TOTAL 6 2 9 2")), rows.toString());
	}
}
