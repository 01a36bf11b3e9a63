package com.dalrinex.sparrow.server.gui;

import static com.dalrinex.sparrow.server.gui.mgr.ServerDto.RUNNING;
import static com.dalrinex.sparrow.server.gui.mgr.ServerDto.STOP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.whistle.command.integrity.IntegrityUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Server Manager on the X display (DISPLAY), driven through its window. The first commit forces the
 * auto start of all servers 10 s after opening; unless a test waits for it, each tick selects in the table, which cancels it.
 */
class BootstrapGuiTest {
	private static final Display DISPLAY = Display.getDefault();
	private final String home = System.getProperty("sparrow.home"), conf = System.getProperty("sparrow.configuration");

	@AfterEach
	void restore() throws Exception {
		use(home, conf);
	}

	/** the Sparrow home and settings that PathUtil, SparrowConfigurer and IntegrityUtil read from now on */
	private static void use(String home, String conf) throws Exception {
		System.setProperty("sparrow.home", home);
		System.setProperty("sparrow.configuration", conf);
		Field instance = IntegrityUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		SparrowConfigurer.initLoad();
	}

	@Test
	void autoStartsAllLeftAloneThenShowsTheLicenceRefusalOfRmiAndTheStatusAfterAStop(@TempDir Path dir) throws Exception {
		Path rmi = Files.writeString(dir.resolve("sparrow.properties"), Files.readString(Path.of(conf)) + "\nnest.rmi.registry.port=" + free()
				+ "\nengine.rmi.registry.port=" + free() + "\n"); // nothing listens there
		SparrowConfigurer.initLoad(rmi.toString());
		ServerSocket web = null; // something listening on the NEST web port: its row must turn Running
		try {
			web = new ServerSocket(Integer.parseInt(SparrowConfigurer.getNestWebConnectorHttpPort()), 50, InetAddress.getLoopbackAddress());
		} catch (IOException inUse) {
			// the NEST web server already listens there
		}
		Field countdown = BootstrapGui.class.getDeclaredField("AUTOSTART_TIME");
		countdown.setAccessible(true);
		countdown.set(null, 3);
		BootstrapGui gui = new BootstrapGui();
		try {
			// PostgreSQL: the CI database; pg_ctl refuses root (and the home's data dir is not the CI one): still Running after the stop
			assertEquals(3, drive(gui, false,
					() -> RUNNING.equals(gui.getItemPgsql().getText(1)) && RUNNING.equals(gui.getItemNest().getText(1)) && gui.getTextLog().getText().contains("Autostart server.")
							&& !gui.getTextLog().getText().contains("Autostart cancel.") && done(gui, gui.getItemRmiEngine(), STOP, "License invalid - ", 2)
							&& press(gui, gui.getItemRmiNest(), "Start"),
					() -> done(gui, gui.getItemRmiNest(), STOP, "License invalid - ", 3) && press(gui, gui.getItemPgsql(), "Stop"),
					() -> done(gui, gui.getItemPgsql(), RUNNING, "Stopping SPARROW databases...", 1)));
		} finally {
			countdown.set(null, 10);
			if (web != null) web.close();
		}
	}

	@Test
	void preferencesAreCheckedAndSaved(@TempDir Path dir) throws Exception {
		Path saved = Files.copy(Path.of(conf), dir.resolve("sparrow.properties"));
		System.setProperty("sparrow.configuration", saved.toString());
		BootstrapGui gui = new BootstrapGui();
		String web = SparrowConfigurer.getNestWebConnectorHttpPort();
		String[] ports = {web, "18443", "18005", "10100", "10100", "10200", "10200"}; // AJP port first as the web port
		assertEquals(4, drive(gui,
				() -> click(menu(gui.getShell(), "&Preference")),
				() -> shell("Preferences") != null && fill(shell("Preferences"), ports) && click(button(shell("Preferences"), "OK")),
				() -> {
					Shell error = shell("Preferences").getShells().length > 0 ? shell("Preferences").getShells()[0] : null;
					if (error == null || !label(error, "Duplication error : WEB AJP Port - " + web)) return false;
					error.close();
					ports[0] = "18009";
					return fill(shell("Preferences"), ports) && click(button(shell("Preferences"), "OK"));
				},
				() -> shell("Preferences") == null));
		List<String> lines = Files.readAllLines(saved);
		for (String line : new String[] {"nest.web.connector.ajp.port=18009", "nest.web.server.port=18005", "nest.rmi.registry.port=10100",
				"engine.rmi.service.port=10200", "jdbc.url=jdbc:postgresql://127.0.0.1:15432/nest", "server.auto.start=true"}) {
			assertTrue(lines.contains(line), line);
		}
	}

	@Test
	void aChangedFileIsReportedAndItsHashRestored(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("whistle/conf/integrity"));
		Files.createDirectories(dir.resolve("nest/tomcat/conf"));
		Files.copy(Path.of(home, "whistle/conf/integrity/integrity-list.xml"), dir.resolve("whistle/conf/integrity/integrity-list.xml"));
		Files.writeString(dir.resolve("sparrow.properties"), Files.readString(Path.of(conf)).replace("integrity.inspection=false", "integrity.inspection=true"));
		Path server = Files.writeString(dir.resolve("nest/tomcat/conf/server.xml"), "<Server/>\n");
		use(dir.toString(), dir.resolve("sparrow.properties").toString());
		IntegrityUtil.main(new String[] {"init"});
		Files.writeString(server, "<Server port=\"18005\"/>\n");
		BootstrapGui gui = new BootstrapGui();
		assertEquals(4, drive(gui,
				() -> label(gui.getShell(), "Break Integrity") && click(menu(gui.getShell(), "Restore Integrity")),
				() -> shell("Restore Integrity") != null && click(button(shell("Restore Integrity"), "Start")),
				() -> {
					if (!label(shell("Restore Integrity"), "Complete.")) return false;
					shell("Restore Integrity").close(); // the dialog tells the window it is done
					return true;
				},
				() -> !label(gui.getShell(), "Break Integrity")));
		assertTrue(IntegrityUtil.getInstance().isIntegrity());
	}

	private static int drive(BootstrapGui gui, BooleanSupplier... steps) {
		return drive(gui, true, steps);
	}

	/** Opens the Server Manager and runs the steps on its UI thread in turn, each until it returns true (30 s in all); the steps done. */
	private static int drive(BootstrapGui gui, boolean cancelAutostart, BooleanSupplier... steps) {
		int[] done = {0};
		Runnable tick = new Runnable() {
			public void run() {
				Shell shell = gui.getShell();
				if (shell == null || !shell.isDisposed()) {
					if (cancelAutostart && shell != null && shell.isVisible()) gui.getItemNest().getParent().notifyListeners(SWT.Selection, new Event());
					if (shell != null && shell.isVisible() && steps[done[0]].getAsBoolean() && ++done[0] == steps.length) shell.dispose();
					else DISPLAY.timerExec(200, this);
				}
			}
		};
		Runnable watchdog = () -> gui.getShell().dispose();
		DISPLAY.timerExec(200, tick);
		DISPLAY.timerExec(30000, watchdog);
		try {
			gui.open();
		} finally {
			DISPLAY.timerExec(-1, tick);
			DISPLAY.timerExec(-1, watchdog);
		}
		return done[0];
	}

	private static int free() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** the action on the row has ended: its status, the buttons enabled again, the n-th such line in the log */
	private static boolean done(BootstrapGui gui, TableItem row, String status, String log, int n) {
		return status.equals(row.getText(1)) && button(gui.getShell(), "Start").isEnabled() && gui.getTextLog().getText().split(log, -1).length > n;
	}

	private static boolean press(BootstrapGui gui, TableItem row, String button) {
		row.getParent().setSelection(row);
		return click(button(gui.getShell(), button));
	}

	/** the text fields of the dialog after the web port, in their order: AJP, redirect, server, RMI ports */
	private static boolean fill(Shell dialog, String[] ports) {
		List<Text> texts = new ArrayList<Text>();
		for (Control c : controls(dialog)) if (c instanceof Text) texts.add((Text) c);
		for (int i = 0; i < ports.length; i++) texts.get(i + 2).setText(ports[i]);
		return true;
	}

	/** a click, dispatched after this step so that a dialog it opens runs its own loop */
	private static boolean click(Widget widget) {
		DISPLAY.asyncExec(() -> widget.notifyListeners(SWT.Selection, new Event()));
		return true;
	}

	private static List<Control> controls(Composite parent) {
		List<Control> all = new ArrayList<Control>();
		for (Control c : parent.getChildren()) {
			all.add(c);
			if (c instanceof Composite) all.addAll(controls((Composite) c));
		}
		return all;
	}

	private static Button button(Composite parent, String text) {
		for (Control c : controls(parent)) if (c instanceof Button && text.equals(((Button) c).getText().trim())) return (Button) c;
		return null;
	}

	private static boolean label(Composite parent, String text) {
		for (Control c : controls(parent)) if (c instanceof Label && c.isVisible() && text.equals(((Label) c).getText())) return true;
		return false;
	}

	private static MenuItem menu(Shell shell, String text) {
		for (MenuItem bar : shell.getMenuBar().getItems()) for (MenuItem item : bar.getMenu().getItems()) if (item.getText().startsWith(text)) return item;
		return null;
	}

	private static Shell shell(String title) {
		for (Shell s : DISPLAY.getShells()) if (title.equals(s.getText()) && s.getParent() instanceof Shell && ((Shell) s.getParent()).getText().equals("SERVER MANAGER")) return s;
		return null;
	}
}
