package com.dalrinex.sparrow.whistle.manager.shellex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrinex.sparrow.whistle.manager.language.Language;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Easy Analyzer on the X display (DISPLAY): its progress window opens; without the Whistle Manager's login it says so and closes. */
class EasyAnalyzerTest {

	private static void collect(Composite parent, List<String> texts, List<Button> buttons) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Label && !((Label) c).getText().isEmpty()) texts.add(((Label) c).getText());
			if (c instanceof Button) {
				texts.add(((Button) c).getText() + (c.isEnabled() ? "" : " (off)"));
				buttons.add((Button) c);
			}
			if (c instanceof Composite) collect((Composite) c, texts, buttons);
		}
	}

	@Test
	void progressWindowOpensAndAsksForTheLoginFirst(@TempDir Path target) {
		Display display = Display.getDefault();
		List<String> seen = new ArrayList<String>();
		Runnable step = new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				if (shells.length == 2 && shells[1].isVisible()) {
					List<Button> buttons = new ArrayList<Button>();
					for (Shell s : shells) {
						seen.add(s.getText());
						collect(s, seen, buttons);
					}
					buttons.get(buttons.size() - 1).notifyListeners(SWT.Selection, new Event());
					return;
				}
				display.timerExec(200, this);
			}
		};
		Runnable watchdog = () -> { for (Shell s : display.getShells()) s.dispose(); };
		display.timerExec(200, step);
		display.timerExec(30000, watchdog);
		try {
			new EasyAnalyzer(target.toString()).open();
		} finally {
			display.timerExec(-1, step);
			display.timerExec(-1, watchdog);
		}
		Language l = Language.getInstance();
		assertEquals(List.of("SPARROW", l.get("resultSummary") + " (off)", l.get("defectList") + " (off)",
				"SPARROW", l.get("msg.noLoginInfo"), l.get("ok")), seen);
	}
}
