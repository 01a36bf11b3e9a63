package com.dalrinex.sparrow.whistle.manager.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

/** Whistle Manager on the X display (DISPLAY): login dialog, Offline Mode, main window listing the local projects. */
class ManagerMainTest {

	static Button button(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			Button b = c instanceof Button && text.equals(((Button) c).getText()) ? (Button) c
					: c instanceof Composite ? button((Composite) c, text) : null;
			if (b != null) return b;
		}
		return null;
	}

	@Test
	void offlineLoginOpensTheMainWindowWithTheLocalProjects() throws Exception {
		File project = new File(Const.DIR_DATA_PROJECT, "gui_test_c");
		project.mkdirs();
		assertTrue(new File(project, "c.language").createNewFile() || project.isDirectory());
		Display display = Display.getDefault();
		ManagerMain main = new ManagerMain();
		List<String> seen = new ArrayList<String>();
		Runnable step = new Runnable() {
			public void run() {
				for (Shell s : display.getShells()) {
					Button offline = "WHISTLE MANAGER - Login".equals(s.getText()) ? button(s, Language.getInstance().get("offlineMode")) : null;
					if (offline != null && offline.isVisible()) {
						// pressed one tick after it shows, once the dialog's own event loop runs
						if (seen.isEmpty()) seen.add(s.getText());
						else offline.notifyListeners(SWT.Selection, new Event());
					}
				}
				TreeItem c = main.getTreeItemC();
				if (main.getShell().isVisible() && c != null) {
					for (TreeItem item : c.getItems()) {
						if (project.getName().equals(item.getText())) {
							seen.add(main.getShell().getText() + " " + c.getText() + " " + item.getText());
							main.getShell().dispose();
							return;
						}
					}
				}
				display.timerExec(200, this);
			}
		};
		Runnable watchdog = () -> { for (Shell s : display.getShells()) s.dispose(); };
		display.timerExec(200, step);
		display.timerExec(30000, watchdog);
		try {
			assertNull(main.open(null));
		} finally {
			display.timerExec(-1, step);
			display.timerExec(-1, watchdog);
			FileUtils.deleteDirectory(project);
		}
		assertEquals(List.of("WHISTLE MANAGER - Login", "WHISTLE MANAGER C / C++ gui_test_c"), seen);
	}
}
