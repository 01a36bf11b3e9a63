package com.dalrinex.sparrow.whistle.manager.analyze;

import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.all;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.item;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.l;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.menu;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.press;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.select;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.ID;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.login;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.nest.rmi.dao.ProjectDao;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.main.ManagerDriver;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.main.OnlineDriver;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Analysis from the Whistle Manager's window in local mode: the C (with its pre-command) and Java runs write their
 * steps to the progress pane, shown in the detached progress window too, and end with the licence refusal; stop.
 */
class ManagerAnalysisTest {
	@TempDir
	static Path dir;
	private static String user;

	@BeforeAll
	static void start() throws Throwable {
		OnlineDriver.start(dir);
		user = user("az", true);
		Files.writeString(dir.resolve("main.c"), "int main(void) { return 0; }\n");
		Files.writeString(dir.resolve("Makefile"), "main.o: main.c\n\tgcc -c main.c -o main.o\n");
		Files.createDirectories(dir.resolve("src"));
		Files.writeString(dir.resolve("src/A.java"), "class A {}\n");
	}

	@AfterAll
	static void stop() throws Exception {
		OnlineDriver.stop();
	}

	/** a project of the user on NEST, with its settings as the wizard leaves them */
	private static String project(String name, String language, String spw) throws Exception {
		ProjectInfo project = new ProjectInfo();
		project.setProjectName(name + ID);
		project.setManager(user);
		project.setLanguage(language);
		new ProjectDao().insertProjectInfo(project);
		Path setting = Path.of(Const.DIR_DATA_PROJECT, name + ID, Const.FILENAME_PROJECT_SETTING);
		Files.createDirectories(setting.getParent());
		Files.writeString(setting, "-P=" + name + ID + "\n-BP=" + dir + "\n" + spw);
		return name + ID;
	}

	/** the progress pane's text once the run has ended */
	private static ManagerDriver ended(ManagerDriver d, List<String> seen) {
		return d.then(() -> !ManagerMain.running && d.main.getTextProgress().getText().contains(ErrorMessage.getInstance().get(-4)) ? () -> {
			seen.add(d.main.getTextProgress().getText());
			seen.add(String.valueOf(d.main.getTextProgress().getShell() == d.main.getShell()));
		} : null);
	}

	private static void progressTool(ManagerDriver d) {
		all(d.main.getLblStatus().getParent(), ToolBar.class).get(0).getItem(0).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void analysesEndWithTheLicenceRefusal() throws Exception {
		String c = project("ac", "c", "-B=make\n-PR=gcc\n#PreCommand=echo pre-step\n"), j = project("aj", "java", "-SD=" + dir + "/src\n");
		List<String> seen = new ArrayList<String>();
		ManagerDriver d = new ManagerDriver();
		d.login = s -> login(s, null, user, "pw");
		d.onMain(s -> { select(s, c); press(s, l("analyze")); progressTool(d); });
		ended(d, seen).then(() -> () -> progressTool(d))
				.onMain(s -> { d.main.getTextProgress().setText(""); select(s, j); press(s, l("analyze")); });
		ended(d, seen).onMain(s -> s.dispose()).run();
		String refusal = "Error : " + ErrorMessage.getInstance().get(-4);
		assertTrue(seen.get(0).matches("(?s)-- " + l("progress.analyze") + " " + c + " --\n.*pre-step\n.*" + refusal + ".*"), seen.get(0));
		assertEquals("false", seen.get(1), "shown in the detached progress window");
		assertTrue(seen.get(2).matches("(?s)-- " + l("progress.analyze") + " " + j + " --\n.*" + refusal + ".*"), seen.get(2));
		assertEquals("true", seen.get(3));
	}

	@Test
	void stopEndsTheRun() throws Exception {
		String c = project("as", "c", "-B=make\n-PR=gcc\n#PreCommand=sleep 30\n");
		List<String> seen = new ArrayList<String>();
		ManagerDriver d = new ManagerDriver();
		d.login = s -> login(s, null, user, "pw");
		d.onMain(s -> { select(s, c); press(s, l("analyze")); })
				.then(() -> item(d.main.getShell().getMenuBar(), l("stopAnalyze")).isEnabled() ? () -> menu(d.main.getShell(), l("stopAnalyze")) : null)
				.onMain(s -> { seen.add(d.main.getTextProgress().getText()); s.dispose(); }).run();
		// the interrupted pre-command may still print the product's "Cannot run program" after these lines
		assertTrue(seen.get(0).contains(l("msg.stopping") + "\n" + l("msg.stop.complete") + "\n"), seen.get(0));
		assertFalse(seen.get(0).contains(ErrorMessage.getInstance().get(-4)), seen.get(0));
		assertFalse(ManagerMain.running);
	}
}
