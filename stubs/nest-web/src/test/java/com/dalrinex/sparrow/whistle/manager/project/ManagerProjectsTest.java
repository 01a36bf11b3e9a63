package com.dalrinex.sparrow.whistle.manager.project;

import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.all;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.l;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.menu;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.press;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.select;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.tab;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.text;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.ID;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.answered;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.login;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.message;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.nest.rmi.dao.ProjectDao;
import com.dalrinex.sparrow.nest.rmi.dao.ScanDao;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.main.ManagerDriver;
import com.dalrinex.sparrow.whistle.manager.main.OnlineDriver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Whistle Manager's project jobs in local mode, each from its window, against the NEST web stand-in and the
 * NEST database: the project tree, new projects (refused by the licence check), the latest setting, the project and
 * checker group and properties dialogs, clean.
 */
class ManagerProjectsTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		OnlineDriver.start(dir);
	}

	@AfterAll
	static void stop() throws Exception {
		OnlineDriver.stop();
	}

	private static Integer group(String prefix) {
		ProjectDao projects = new ProjectDao();
		assertTrue(projects.insertProjectGroup(prefix + ID));
		return projects.getProjectGroupId(prefix + ID);
	}

	private static ProjectInfo project(String name, String language, String user, Integer groupId) {
		ProjectInfo project = new ProjectInfo();
		project.setProjectName(name + ID);
		project.setManager(user);
		project.setLanguage(language);
		project.setProjectGroupId(groupId);
		return new ProjectDao().insertProjectInfo(project);
	}

	/** the Whistle Manager logging in the user in local mode */
	private static ManagerDriver driver(String user) {
		ManagerDriver d = new ManagerDriver();
		d.login = s -> login(s, null, user, "pw");
		return d;
	}

	private static String names(TreeItem parent) {
		return Arrays.stream(parent.getItems()).map(TreeItem::getText).collect(Collectors.joining(","));
	}

	private static List<String> labels(Shell s) {
		return all(s, Label.class).stream().map(Label::getText).collect(Collectors.toList());
	}

	/** the modify tool beside the project information label that holds the data */
	private static ToolItem tool(Shell s, Object data) {
		for (Label label : all(s, Label.class)) {
			for (Control c : data.equals(label.getData()) ? label.getParent().getChildren() : new Control[0]) {
				if (c instanceof ToolBar) return ((ToolBar) c).getItem(0);
			}
		}
		throw new AssertionError("no tool beside " + data);
	}

	@Test
	void treeLoadsRefreshesAndSelectsFromTheDatabase() throws Throwable {
		String user = user("pt", true), c = "tc" + ID, j = "tj" + ID;
		project("tc", "c", user, group("tg"));
		List<String> seen = new ArrayList<String>();
		ManagerDriver d = driver(user);
		d.onMain(s -> {
			seen.add(names(d.main.getTreeItemC()) + "|" + names(d.main.getTreeItemJ()));
			project("tj", "java", user, null);
			menu(s, l("menu.refresh"));
		}).onMain(s -> {
			seen.add(names(d.main.getTreeItemC()) + "|" + names(d.main.getTreeItemJ()));
			select(s, c);
			assertTrue(labels(s).containsAll(List.of(c, "tg" + ID, "Default")), labels(s).toString());
			s.dispose();
		}).run();
		assertEquals(List.of(c + "|", c + "|" + j), seen);
	}

	@Test
	void newProjectsStopAtTheLicenceCheck() throws Throwable {
		String user = user("pn", true), c = "nc" + ID, j = "nj" + ID;
		group("ng");
		List<String> seen = new ArrayList<String>();
		ManagerDriver d = driver(user);
		d.onMain(s -> menu(s, l("menu.new")))
				.on(l("newProject"), s -> { press(s, "C / C++"); press(s, l("next")); })
				.on(l("newProject"), s -> press(s, l("browse")))
				.on(l("selectProjectGroup"), s -> { press(s, l("unselect")); select(s, "ng" + ID); press(s, l("ok")); })
				.on(l("newProject"), s -> {
					seen.add(String.valueOf(labels(s).contains("ng" + ID)));
					press(s, l("manual"));
					text(s, l("projectName")).setText(c);
					press(s, l("create"));
				});
		answered(d, l("newProject"), seen).on(l("newProject"), s -> press(s, l("close")))
				.onMain(s -> menu(s, l("menu.new")))
				.on(l("newProject"), s -> { press(s, "Java / Others"); press(s, l("next")); })
				.on(l("newProject"), s -> { press(s, l("manual")); text(s, l("projectName")).setText(j); press(s, l("create")); });
		answered(d, l("newProject"), seen).on(l("newProject"), s -> press(s, l("close"))).onMain(s -> s.dispose()).run();
		// the product words every refusal of MakeProjectCommand so; the licence check stops it before NEST
		assertEquals(List.of("true", l("msg.existProject") + "\n" + c, l("msg.existProject") + "\n" + j), seen);
		assertNull(new ProjectDao().getProjectIdByName(c));
		assertNull(new ProjectDao().getProjectIdByName(j));
	}

	@Test
	void latestSettingIsImported(@TempDir Path build) throws Throwable {
		String user = user("pi", true), c = "ic" + ID;
		ProjectInfo scan = new ProjectInfo();
		scan.setBuildPath(build.toString());
		scan.setArgumentString(" -PR gcc -B make");
		scan.setSparrowUserId(user);
		assertNotNull(new ScanDao().insertScan(project("ic", "c", user, null).getProjectId(), scan));
		List<String> rows = new ArrayList<String>();
		ManagerDriver d = driver(user);
		d.onMain(s -> { select(s, c); tab(s, l("setting")); press(s, l("import")); })
				.on(l("importLately"), s -> {
					Arrays.stream(all(s, Table.class).get(0).getItems()).forEach(i -> rows.add(i.getText(0) + "=" + i.getText(1)));
					press(s, l("import"));
				}).answer(l("yes"))
				.onMain(s -> s.dispose()).run();
		assertTrue(rows.containsAll(List.of(l("buildPath") + "=" + build, l("preset") + "=GNU C/C++ (gcc, g++)", l("buildCommand") + "=make")), rows.toString());
		String spw = Files.readString(Path.of(Const.DIR_DATA_PROJECT, c, Const.FILENAME_PROJECT_SETTING));
		assertTrue(spw.contains("-BP=" + build + "\n-B=make\n-PR=gcc"), spw);
	}

	@Test
	void groupCheckerGroupAndPropertiesDialogs() throws Throwable {
		String user = user("pg", true), c = "gc" + ID;
		project("gc", "c", user, group("ga"));
		Integer other = group("gb");
		List<String> seen = new ArrayList<String>();
		ManagerDriver d = driver(user);
		d.onMain(s -> { select(s, c); tool(s, Const.DATA_PROJECT_GROUP).notifyListeners(SWT.Selection, new Event()); })
				.on(l("modifyProjectGroup"), s -> { select(s, "gb" + ID); press(s, l("modify")); }).answer(l("yes"))
				.onMain(s -> {
					seen.add(String.valueOf(labels(s).contains("gb" + ID)));
					// the checker group's modify tool, which the main window keeps hidden
					tool(s, Const.DATA_CHECKER_GROUP).notifyListeners(SWT.Selection, new Event());
				})
				.on(l("modifyCheckerGroup"), s -> {
					seen.add(Arrays.toString(all(s, Combo.class).get(0).getItems()) + " " + all(s, org.eclipse.swt.widgets.List.class).get(0).getItemCount());
					press(s, l("close"));
				})
				.onMain(s -> { select(s, c); menu(all(s, Tree.class).get(0), l("menu.properties")); })
				.on(c + " " + l("properties"), s -> { seen.add(message(s)); press(s, l("ok")); })
				.onMain(s -> s.dispose()).run();
		assertEquals(other, new ProjectDao().selectProjectByName(c).getProjectGroupId());
		assertEquals("true", seen.get(0));
		// the default group's checkers: those of the language that NEST analyses by default
		assertEquals("[Default] " + new ProjectDao().selectProject(c).getCheckerCount(), seen.get(1));
		assertTrue(seen.get(2).contains(c + "\nLanguage :\nC/C++\nProject Group :\ngb" + ID + "\nChecker Group :\nDefault ("), seen.get(2));
	}

	@Test
	void cleanRemovesTheLocalSettingsOfProjectsNotOnNest() throws Throwable {
		String user = user("pc", true), kept = "ck" + ID, gone = "cg" + ID;
		project("ck", "c", user, null);
		assertTrue(new ProjectManager().makeProject(gone, "c"));
		List<String> seen = new ArrayList<String>();
		ManagerDriver d = driver(user);
		d.onMain(s -> menu(s, l("menu.clean"))).answer(l("yes"));
		answered(d, l("menu.clean"), seen).onMain(s -> s.dispose()).run();
		assertTrue(seen.get(0).startsWith(l("msg.cleanComplete") + " : "), seen.toString());
		assertTrue(seen.get(0).contains(gone), seen.toString());
		assertFalse(new File(Const.DIR_DATA_PROJECT, gone).exists());
		assertTrue(new File(Const.DIR_DATA_PROJECT, kept).isDirectory());
	}
}
