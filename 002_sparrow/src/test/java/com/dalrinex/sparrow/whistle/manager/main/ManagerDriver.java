package com.dalrinex.sparrow.whistle.manager.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.whistle.manager.language.Language;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Drives the Whistle Manager on the X display (DISPLAY) for the tests: the steps run one after another from a display
 * timer, each once it finds what it acts on, also while a dialog runs its own event loop (the next tick is set before
 * a step acts). Everything stays on the thread that made the Display.
 */
public class ManagerDriver {
	public static final Display DISPLAY = Display.getDefault();
	public ManagerMain main;
	/** what the login dialog gets at each start */
	public Consumer<Shell> login = s -> press(s, l("offlineMode"));
	private final Deque<Supplier<Runnable>> steps = new ArrayDeque<Supplier<Runnable>>();
	private final Set<Shell> seen = new HashSet<Shell>();

	/** a step: the action once it can act, else null */
	public ManagerDriver then(Supplier<Runnable> step) {
		steps.add(step);
		return this;
	}

	/** acts on the dialog titled so (or "title - ..."), one tick after it shows, once its own event loop runs */
	public ManagerDriver on(String title, Consumer<Shell> action) {
		return then(() -> {
			for (Shell s : DISPLAY.getShells()) {
				if (s.isVisible() && (s.getText().equals(title) || s.getText().startsWith(title + " - ")) && !seen.add(s)) {
					return () -> action.accept(s);
				}
			}
			return null;
		});
	}

	/** acts on the main window once it is the only window shown and done loading the projects */
	public ManagerDriver onMain(Consumer<Shell> action) {
		return then(() -> {
			List<Shell> shown = new ArrayList<Shell>();
			for (Shell s : DISPLAY.getShells()) {
				if (s.isVisible()) shown.add(s);
			}
			return shown.equals(List.of(main.getShell())) && main.getMenuNewProject().isEnabled()
					&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof LoadProjectThread) && !seen.add(main.getShell())
					? () -> { seen.remove(main.getShell()); action.accept(main.getShell()); } : null;
		});
	}

	/** presses the button of whichever message box shows it */
	public ManagerDriver answer(String text) {
		return then(() -> {
			for (Shell s : DISPLAY.getShells()) {
				if (s.isVisible() && s != main.getShell() && button(s, text) != null && !seen.add(s)) {
					return () -> press(s, text);
				}
			}
			return null;
		});
	}

	/** the Whistle Manager's start: opens the main window (through the login) again while it asks to restart */
	public void run() {
		Runnable tick = new Runnable() {
			public void run() {
				DISPLAY.timerExec(100, this);
				Runnable action = steps.isEmpty() ? null : steps.peek().get();
				if (action != null) {
					steps.remove();
					action.run();
				}
			}
		};
		Runnable watchdog = () -> { for (Shell s : DISPLAY.getShells()) s.dispose(); };
		DISPLAY.timerExec(100, tick);
		DISPLAY.timerExec(60000, watchdog);
		try {
			Point location = null;
			do {
				main = new ManagerMain();
				steps.addFirst(() -> {
					for (Shell s : DISPLAY.getShells()) {
						Button b = "WHISTLE MANAGER - Login".equals(s.getText()) ? button(s, l("offlineMode")) : null;
						if (b != null && b.isVisible() && !seen.add(s)) return () -> login.accept(s);
					}
					return null;
				});
				location = main.open(location);
			} while (location != null);
		} finally {
			DISPLAY.timerExec(-1, tick);
			DISPLAY.timerExec(-1, watchdog);
			for (Shell s : DISPLAY.getShells()) s.dispose();
		}
		assertEquals(0, steps.size(), "steps not done");
	}

	public static String l(String key) {
		return Language.getInstance().get(key).trim();
	}

	/** the shown controls of the type under parent, in the order of the window */
	public static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control c : parent.getChildren()) {
			if (!c.isVisible()) continue;
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Composite) found.addAll(all((Composite) c, type));
		}
		return found;
	}

	public static Button button(Composite parent, String text) {
		for (Button b : all(parent, Button.class)) {
			if (text.equals(b.getText().trim())) return b;
		}
		return null;
	}

	/** pushes a button, or selects a radio button (as a click, off its neighbours), or toggles a check box */
	public static void press(Composite parent, String text) {
		Button b = button(parent, text);
		for (Control c : (b.getStyle() & SWT.RADIO) != 0 ? b.getParent().getChildren() : new Control[0]) {
			if (c instanceof Button && (c.getStyle() & SWT.RADIO) != 0) ((Button) c).setSelection(c == b);
		}
		if ((b.getStyle() & SWT.CHECK) != 0) b.setSelection(!b.getSelection());
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** the first text field after the label that starts so */
	public static Text text(Composite parent, String label) {
		List<Control> controls = all(parent, Control.class);
		for (int i = 0; i < controls.size(); i++) {
			if (controls.get(i) instanceof Label && ((Label) controls.get(i)).getText().trim().startsWith(label)) {
				for (Control c : controls.subList(i, controls.size())) {
					if (c instanceof Text) return (Text) c;
				}
			}
		}
		throw new AssertionError("no text after " + label);
	}

	public static void tab(Composite parent, String text) {
		for (TabFolder f : all(parent, TabFolder.class)) {
			for (int i = 0; i < f.getItemCount(); i++) {
				if (text.equals(f.getItem(i).getText().trim())) {
					f.setSelection(i);
					Event e = new Event();
					e.item = f.getItem(i);
					f.notifyListeners(SWT.Selection, e);
					return;
				}
			}
		}
		throw new AssertionError("no tab " + text);
	}

	/** selects the item of the shell's menu bar, or of the control's pop-up menu (shown first, as a right click does), whose text starts so */
	public static void menu(Control owner, String text) {
		if (!(owner instanceof Shell)) owner.notifyListeners(SWT.MenuDetect, new Event());
		MenuItem item = item(owner instanceof Shell ? ((Shell) owner).getMenuBar() : owner.getMenu(), text);
		assertTrue(item.isEnabled(), text);
		item.notifyListeners(SWT.Selection, new Event());
	}

	/** the command (not cascade) item whose text starts so */
	public static MenuItem item(Menu menu, String text) {
		for (MenuItem i : menu.getItems()) {
			MenuItem found = i.getMenu() != null ? item(i.getMenu(), text) : i.getText().split("\t")[0].startsWith(text) ? i : null;
			if (found != null) return found;
		}
		return null;
	}

	/** selects the items of the shell's tree (top level or one below, as the projects) */
	public static void select(Shell shell, String... names) {
		Tree tree = all(shell, Tree.class).get(0);
		List<TreeItem> items = new ArrayList<TreeItem>();
		for (TreeItem root : tree.getItems()) {
			for (TreeItem item : root.getItems()) {
				if (List.of(names).contains(item.getText())) items.add(item);
			}
			if (List.of(names).contains(root.getText())) items.add(root);
		}
		assertEquals(names.length, items.size(), "items in the tree");
		tree.setSelection(items.toArray(new TreeItem[0]));
		Event e = new Event();
		e.item = items.get(0);
		tree.notifyListeners(SWT.Selection, e);
	}
}
