package com.dalrinex.sparrow.whistle.manager.shellex;

import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.DISPLAY;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.all;
import static com.dalrinex.sparrow.whistle.manager.main.ManagerDriver.l;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.ID;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.login;
import static com.dalrinex.sparrow.whistle.manager.main.OnlineDriver.user;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectDao;
import com.dalrinex.sparrow.nest.rmi.dao.ScanDao;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.main.ManagerDriver;
import com.dalrinex.sparrow.whistle.manager.main.OnlineDriver;
import com.dalrinex.sparrow.whistle.manager.shellex.preference.ShellexManager;
import com.dalrinex.sparrow.whistle.manager.shellex.preference.ShellexPreference;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Easy Analyzer with the login that the Whistle Manager saves (local, against the NEST web stand-in) and the Easy
 * Analyzer settings of its Windows File Explorer page: the Java analysis of the path ends with the licence refusal in
 * its window; from just behind the licence check, the result links lead to the project's last scan on NEST.
 */
class EasyAnalyzerNestTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		OnlineDriver.start(dir);
	}

	@AfterAll
	static void stop() throws Exception {
		Files.deleteIfExists(Path.of(Const.FILE_SHELLEX_PREFERENCE));
		OnlineDriver.stop();
	}

	/** the result buttons: enabled, and whether they link */
	private static String links(Shell s) {
		return all(s, Button.class).stream().map(b -> b.getText() + " " + b.isEnabled() + " " + b.getListeners(SWT.Selection).length)
				.collect(Collectors.joining(", "));
	}

	@Test
	void analysisEndsWithTheLicenceRefusalAndLinksTheLastScan() throws Throwable {
		String user = user("ea", true);
		ProjectInfo project = new ProjectInfo();
		project.setProjectName("ej" + ID);
		project.setManager(user);
		project.setLanguage("java");
		String projectId = new ProjectDao().insertProjectInfo(project).getProjectId();
		Files.createDirectories(dir.resolve("src"));
		Files.writeString(dir.resolve("src/A.java"), "class A {}\n");
		ManagerDriver d = new ManagerDriver();
		d.login = s -> login(s, null, user, "pw");
		d.onMain(s -> s.dispose()).run();
		ShellexPreference shellex = new ShellexPreference();
		shellex.enable = shellex.java = true;
		shellex.projectName = project.getProjectName();
		assertTrue(ShellexManager.getInstance().save(shellex));

		EasyAnalyzer analyzer = new EasyAnalyzer(dir.resolve("src").toString());
		String refusal = "Error : " + ErrorMessage.getInstance().get(-4);
		ProjectInfo scan = new ProjectInfo();
		scan.setSparrowUserId(user);
		List<String> seen = new ArrayList<String>();
		Runnable step = new Runnable() {
			public void run() {
				DISPLAY.timerExec(200, this);
				for (Shell s : DISPLAY.getShells()) {
					String text = s.isVisible() && "SPARROW".equals(s.getText()) ? all(s, StyledText.class).get(0).getText() : "";
					// the run has ended once its lock is released
					if (!text.contains(refusal) || PathUtil.getDataTempEtcEasyAnalyzerLock().exists()) continue;
					seen.add(links(s));
					if (seen.size() > 1) {
						s.dispose();
						return;
					}
					assertNotNull(new ScanDao().insertScan(projectId, scan));
					analyzer.endAnalysis(0);
					// look again after the links it hands to the display's queue are on
					DISPLAY.timerExec(-1, this);
					DISPLAY.asyncExec(() -> DISPLAY.timerExec(200, this));
				}
			}
		};
		Runnable watchdog = () -> { for (Shell s : DISPLAY.getShells()) s.dispose(); };
		DISPLAY.timerExec(200, step);
		DISPLAY.timerExec(60000, watchdog);
		try {
			analyzer.open();
		} finally {
			DISPLAY.timerExec(-1, step);
			DISPLAY.timerExec(-1, watchdog);
		}
		String buttons = l("resultSummary") + " %1$s, " + l("defectList") + " %1$s";
		assertEquals(List.of(String.format(buttons, "false 0"), String.format(buttons, "true 1")), seen);
	}
}
