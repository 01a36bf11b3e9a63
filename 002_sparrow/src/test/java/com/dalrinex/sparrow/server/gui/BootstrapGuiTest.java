package com.dalrinex.sparrow.server.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.server.gui.mgr.ServerDto;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

/** Server Manager on the X display (DISPLAY): its window lists the servers with the status it checks. */
class BootstrapGuiTest {

	@Test
	void showsTheServersWithTheirCheckedStatus() throws IOException {
		// something listening on the NEST web port: its row must turn Running
		ServerSocket web = null;
		try {
			web = new ServerSocket(Integer.parseInt(SparrowConfigurer.getNestWebConnectorHttpPort()), 50, InetAddress.getLoopbackAddress());
		} catch (IOException inUse) {
			// the NEST web server already listens there
		}
		BootstrapGui gui = new BootstrapGui();
		Display display = Display.getDefault();
		List<String> rows = new ArrayList<String>();
		Runnable step = new Runnable() {
			public void run() {
				Shell shell = gui.getShell();
				if (shell != null && shell.isVisible()) {
					Table table = gui.getItemNest().getParent();
					table.notifyListeners(SWT.Selection, new Event()); // a click cancels the auto start
					if (ServerDto.RUNNING.equals(gui.getItemNest().getText(1))) {
						for (TableItem item : table.getItems()) rows.add(item.getText(0) + "=" + item.getText(1));
						shell.dispose();
						return;
					}
				}
				display.timerExec(200, this);
			}
		};
		Runnable watchdog = () -> gui.getShell().dispose();
		display.timerExec(200, step);
		display.timerExec(8000, watchdog); // before the auto start (10 s)
		try {
			gui.open();
		} finally {
			display.timerExec(-1, step);
			display.timerExec(-1, watchdog);
			if (web != null) web.close();
		}
		assertEquals(4, rows.size(), rows.toString());
		assertTrue(rows.get(0).matches("SPARROW Databases=(Running|Stop)"), rows.get(0));
		assertEquals("NEST WEB Server=Running", rows.get(1));
		assertTrue(rows.get(2).matches("Remote Analysis Control Server=(Running|Stop)"), rows.get(2));
		assertTrue(rows.get(3).matches("Remote Engine Server=(Running|Stop)"), rows.get(3));
	}
}
