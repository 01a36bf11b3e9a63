/*
 * Builds and runs a desktop window that controls four servers, each held as a ServerDto and shown
 * as a row in a table, with start, stop and restart for the selected row or for all rows at once.
 * open builds the widgets, matches the table rows to the saved preferences, shows the shell,
 * starts a status monitor thread, an optional delayed autostart and an optional integrity check,
 * then runs the SWT event loop until the shell is disposed. Every start, stop or restart request
 * goes through runThread, which first cancels a pending autostart and then launches an MgrThread
 * carrying a server key and an action code. Worker threads get this object and reach the table
 * rows, ServerDto objects, buttons, refresh image and log text through the public getters.
 */
package com.dalrinex.sparrow.server.gui;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.BootstrapGuiLogger;
import com.dalrinex.sparrow.commons.logger.BootstrapLogger;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.server.gui.mgr.DialogRestoreIntegrity;
import com.dalrinex.sparrow.server.gui.mgr.MgrThread;
import com.dalrinex.sparrow.server.gui.mgr.ServerDto;
import com.dalrinex.sparrow.server.gui.preference.DialogPreferences;
import com.dalrinex.sparrow.server.gui.preference.PreferenceManager;
import com.dalrinex.sparrow.server.gui.preference.Preferences;
import com.dalrinex.sparrow.server.gui.thread.IntegrityCheckThread;
import com.dalrinex.sparrow.server.gui.thread.StatusMonitorThread;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class BootstrapGui implements SparrowLogger {
	/**
	 * Loaded once when the class is initialised and shared by every instance; applyServers and
	 * autoStart read its flags, and the preferences dialog receives this object.
	 */
	public static final Preferences PREFERENCE = PreferenceManager.load();

	/**
	 * Server keys are distinct powers of two, so they can be summed into a mask: KEY_ALL is 1 + 2
	 * + 4 + 8 = 15, with each server on its own bit.
	 */
	public static final Integer KEY_NEST_WEB = 1;
	public static final Integer KEY_PGSQL = 2;
	public static final Integer KEY_RMI_NEST = 4;
	public static final Integer KEY_RMI_ENGINE = 8;
	public static final Integer KEY_ALL = KEY_NEST_WEB + KEY_PGSQL + KEY_RMI_NEST + KEY_RMI_ENGINE;

	/**
	 * Action codes start at bit 16, above every server key bit, so a key and an action never share
	 * a bit.
	 */
	public static final Integer ACTION_START = 16;
	public static final Integer ACTION_STOP = 32;
	public static final Integer ACTION_RESTART = 64;
	public static final Integer ACTION_CHECK_STATUS = 128;

	public static boolean monitoring = false;
	public static boolean working = false;

	/**
	 * Delay in seconds before the autostart thread starts all servers; also shown in the autostart
	 * label, for example "Auto start 10sec".
	 */
	private static int AUTOSTART_TIME = 10;
	/**
	 * Absolute path of the refresh image under the Sparrow home folder, embedded as an img source
	 * in the browser's HTML.
	 */
	private String imgRefreshPath;

	private Shell shell;
	private Table table;
	/**
	 * Row fields may be null or disposed: the two RMI rows are created only by applyServers, and a
	 * row removed from the table is disposed, so every check tests both cases.
	 */
	private TableItem itemNest, itemPgsql, itemRmiNest, itemRmiEngine;
	/**
	 * One status object per server, named here; getString supplies the row text and isRunning
	 * drives the Start and Stop checks.
	 */
	private ServerDto serverNest = new ServerDto("NEST WEB Server"), serverPgsql = new ServerDto("SPARROW Databases"), serverRmiNest = new ServerDto("Remote Analysis Control Server"), serverRmiEngine = new ServerDto("Remote Engine Server");
	/**
	 * Collects the six buttons in the order Start, Stop, Restart, Start All, Stop All, Restart
	 * All, and getListButton hands the list to callers; menu items are not in it.
	 */
	private List<Button> listButton = new ArrayList<Button>();
	/**
	 * Stays null if creating the Browser throws SWTError, and getImgRefresh then returns null.
	 */
	private Browser browser;
	private StyledText textLog;
	private BootstrapLogger bootstrapLogger;
	/**
	 * Holds only the delayed autostart thread; interruptAutostart tests it, and ordinary actions
	 * never replace it.
	 */
	private MgrThread threadAutostart;
	private Label lblAutostart;
	private Label lblCaution;

	public BootstrapGui() {
		// For example, a Sparrow home of /opt/sparrow gives /opt/sparrow/whistle/img/refresh.gif.
		imgRefreshPath = PathUtil.getSparrowHome() + File.separator + "whistle" + File.separator + "img" + File.separator + "refresh.gif";
	}

	public void open() {
		Display display = Display.getDefault();

		// createContents must come before applyServers, which reads the table and the row fields
		// it creates.
		createContents();
		applyServers();

		shell.open();
		shell.layout();

		// Started only after the shell is open, so the window and table exist before any worker
		// thread touches them.
		new StatusMonitorThread(this, 1).start();
		autoStart();

		// Check integrity
		if (SparrowConfigurer.isIntegrityInspection()) {
			// lblCaution is reused as a progress label: it starts hidden with "Break Integrity",
			// and here it gets a normal font and light gray text while the check thread, which
			// receives the label, runs.
			lblCaution.setText("Check Integrity..");
			lblCaution.setFont(Const.FONT_NORMAL);
			lblCaution.setForeground(Const.COLOR_LIGHT_GRAY);
			lblCaution.setVisible(true);
			new IntegrityCheckThread(lblCaution, 0, null, null).start();
		}

		// Returns only once the shell is disposed, by the Exit menu or by closing the window; main
		// then exits the process.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	private void createContents() {
		shell = new Shell(SWT.CLOSE | SWT.MIN | SWT.APPLICATION_MODAL);
		shell.setImage(Const.IMG_SERVER_LOGO);
		shell.setText("SERVER MANAGER");
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));

		// One shared listener attached to most controls, so any click on the table, a column, a
		// tab, a button or most menu items cancels a pending autostart.
		SelectionAdapter interruptAutostartAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				interruptAutostart();
			}
		};

		Composite comp = new Composite(shell, SWT.NONE);
		GridLayout gl_comp = new GridLayout(1, false);
		gl_comp.verticalSpacing = 8;
		comp.setLayout(gl_comp);

		Composite compL = new Composite(comp, SWT.NONE);
		compL.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		compL.setLayout(new FillLayout(SWT.HORIZONTAL));

		TabFolder tabFolderManager = new TabFolder(compL, SWT.NONE);

		TabItem tabManager = new TabItem(tabFolderManager, SWT.NONE);
		tabManager.setText("Management");

		Composite compManager = new Composite(tabFolderManager, SWT.NONE);
		tabManager.setControl(compManager);
		GridLayout gl_compManager = new GridLayout(2, false);
		gl_compManager.horizontalSpacing = 0;
		gl_compManager.marginWidth = 0;
		gl_compManager.marginHeight = 0;
		compManager.setLayout(gl_compManager);

		table = new Table(compManager, SWT.BORDER | SWT.FULL_SELECTION);
		Display.getDefault().asyncExec(() -> table.addSelectionListener(interruptAutostartAdapter)); // once open: GTK selects the first row as the table takes the focus
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		TableColumn colServer = new TableColumn(table, SWT.NONE);
		// Clicking a column header also counts as user activity and cancels the autostart.
		colServer.addSelectionListener(interruptAutostartAdapter);
		colServer.setWidth(200);
		colServer.setText("Server");
		TableColumn colStatus = new TableColumn(table, SWT.NONE);
		colStatus.addSelectionListener(interruptAutostartAdapter);
		colStatus.setText("Status");
		colStatus.setWidth(150);

		Composite compControl = new Composite(compManager, SWT.NONE);
		compControl.setBackground(shell.getBackground());
		compControl.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		GridLayout gl_compControl = new GridLayout(1, false);
		gl_compControl.marginTop = 5;
		gl_compControl.marginWidth = 30;
		compControl.setLayout(gl_compControl);

		lblAutostart = new Label(compControl, SWT.NONE);
		GridData gd_lblAutostart = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		lblAutostart.setLayoutData(gd_lblAutostart);
		// Hidden until autoStart shows it; the autostart thread receives this label.
		lblAutostart.setText("Auto start " + AUTOSTART_TIME + "sec");
		lblAutostart.setVisible(false);

		// Hidden by default; open shows it during an integrity check, and a successful Restore
		// Integrity hides it again.
		lblCaution = new Label(compControl, SWT.NONE);
		lblCaution.setText("Break Integrity");
		lblCaution.setFont(Const.FONT_BOLD);
		lblCaution.setVisible(false);

		Button btnStart = new Button(compControl, SWT.NONE);
		// SWT calls listeners in the order they were added, so the autostart is cancelled before
		// eventStart sends its own request.
		btnStart.addSelectionListener(interruptAutostartAdapter);
		btnStart.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventStart();
			}
		});
		btnStart.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnStart.setText("Start");
		listButton.add(btnStart);

		Button btnStop = new Button(compControl, SWT.NONE);
		btnStop.addSelectionListener(interruptAutostartAdapter);
		btnStop.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventStop();
			}
		});
		btnStop.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnStop.setText("Stop");
		listButton.add(btnStop);

		Button btnRestart = new Button(compControl, SWT.NONE);
		btnRestart.addSelectionListener(interruptAutostartAdapter);
		btnRestart.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventRestart();
			}
		});
		btnRestart.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// The spaces widen this button; the other two use SWT.FILL, so all three take the same
		// width.
		btnRestart.setText("    Restart    ");
		listButton.add(btnRestart);

		Composite composite = new Composite(compControl, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		// Creating a Browser throws SWTError when no native browser can be loaded; catching it
		// keeps the window working without the refresh image.
		try {
			// Initialization
			browser = new Browser(composite, SWT.NONE);
			browser.setBounds(0, 0, 50, 50);
			browser.setVisible(false);

			// The page background is copied from the parent so the image blends in: for example
			// RGB 240, 240, 240 formats as "f0f0f0", and %02x pads 5 to "05".
			int r = browser.getParent().getBackground().getRGB().red;
			int g = browser.getParent().getBackground().getRGB().green;
			int b = browser.getParent().getBackground().getRGB().blue;
			String rgb = String.format("%02x%02x%02x", r, g, b);
			browser.setText("<html><body bgcolor='#" + rgb + "' style='overflow:hidden; vertical-align: top;'>" + "<img src='" + imgRefreshPath + "'></body></html>");

		} catch (SWTError e) {
			logger.error(e, e);
		}

		tabFolderManager.addSelectionListener(interruptAutostartAdapter);

		// Database and web rows are created first, in this order; if preferences later remove and
		// re-enable a row, applyServers appends it at the end, so the row order can change.
		itemPgsql = new TableItem(table, SWT.NONE);
		itemPgsql.setText(serverPgsql.getString());
		itemPgsql.setData(KEY_PGSQL);

		itemNest = new TableItem(table, SWT.NONE);
		itemNest.setText(serverNest.getString());
		itemNest.setData(KEY_NEST_WEB);

		// Menu bar.
		Menu menu = new Menu(shell, SWT.BAR);
		// Each cascade item below owns a drop-down Menu; the "\t" text only shows the shortcut,
		// and setAccelerator is what binds the key.
		shell.setMenuBar(menu);

		{
			MenuItem mntmFile = new MenuItem(menu, SWT.CASCADE);
			mntmFile.setText("&File");
			Menu menuFile = new Menu(mntmFile);
			mntmFile.setMenu(menuFile);

			MenuItem menuStartAll = new MenuItem(menuFile, SWT.NONE);
			// The three "All" menu items add no cancel listener, but runThread cancels the
			// autostart itself.
			menuStartAll.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					runThread(KEY_ALL, ACTION_START);
				}
			});
			menuStartAll.setAccelerator(SWT.F2);
			menuStartAll.setText("Start All\tF2");

			MenuItem menuStopAll = new MenuItem(menuFile, SWT.NONE);
			menuStopAll.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					runThread(KEY_ALL, ACTION_STOP);
				}
			});
			menuStopAll.setText("Stop All\tF3");
			menuStopAll.setAccelerator(SWT.F3);

			MenuItem menuRestartAll = new MenuItem(menuFile, SWT.NONE);
			menuRestartAll.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					runThread(KEY_ALL, ACTION_RESTART);
				}
			});
			menuRestartAll.setText("Restart All\tF4");
			menuRestartAll.setAccelerator(SWT.F4);

			new MenuItem(menuFile, SWT.SEPARATOR);

			MenuItem menuRefresh = new MenuItem(menuFile, SWT.NONE);
			menuRefresh.addSelectionListener(interruptAutostartAdapter);
			// refreshStatus bypasses runThread, so this item's explicit cancel listener is what
			// stops a pending autostart here.
			menuRefresh.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					refreshStatus();
				}
			});
			menuRefresh.setText("&Refresh status\tF5");
			menuRefresh.setAccelerator(SWT.F5);

			new MenuItem(menuFile, SWT.SEPARATOR);

			MenuItem menuExit = new MenuItem(menuFile, SWT.NONE);
			menuExit.addSelectionListener(interruptAutostartAdapter);
			menuExit.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					// Disposing the shell ends the event loop in open; answering No leaves
					// everything running.
					if (confirm("Confirm", "Exit SPARROW Server Manager?")) {
						shell.dispose();
					}
				}
			});
			menuExit.setText("&Exit");
			// SWT modifier constants are bit masks, so ALT + F4 has the same value as ALT | F4.
			menuExit.setAccelerator(SWT.ALT + SWT.F4);
		}
		{
			MenuItem mntmTool = new MenuItem(menu, SWT.CASCADE);
			mntmTool.setText("&Tool");
			Menu menuTool = new Menu(mntmTool);
			mntmTool.setMenu(menuTool);

			MenuItem menuPreference = new MenuItem(menuTool, SWT.NONE);
			menuPreference.addSelectionListener(interruptAutostartAdapter);
			menuPreference.setText("&Preference\tF11");
			menuPreference.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					eventPreference();
				}
			});
			menuPreference.setAccelerator(SWT.F11);

			// Offered under the same configuration test that open uses to start the integrity
			// check.
			if (SparrowConfigurer.isIntegrityInspection()) {
				MenuItem menuRestoreIntegrity = new MenuItem(menuTool, SWT.NONE);
				menuRestoreIntegrity.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent arg0) {
						eventRestoreIntegrity();
					}
				});
				menuRestoreIntegrity.setText("Restore Integrity");
			}
		}
		{
			MenuItem mntmHelp = new MenuItem(menu, SWT.CASCADE);
			mntmHelp.setText("&Help");
			Menu menuHelp = new Menu(mntmHelp);
			mntmHelp.setMenu(menuHelp);

			MenuItem menuAbout = new MenuItem(menuHelp, SWT.NONE);
			menuAbout.addSelectionListener(interruptAutostartAdapter);
			menuAbout.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					new DialogAbout(shell).open();
				}
			});
			menuAbout.setText("About SPARROW");
		}

		Composite compLog = new Composite(comp, SWT.NONE);
		compLog.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		compLog.setLayout(new FillLayout(SWT.HORIZONTAL));

		TabFolder tabFolderLog = new TabFolder(compLog, SWT.NONE);

		TabItem tabLog = new TabItem(tabFolderLog, SWT.NONE);
		tabLog.setText("Log");

		// Read-only for the user; text comes from BootstrapGuiLogger and from interruptAutostart.
		textLog = new StyledText(tabFolderLog, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		tabLog.setControl(textLog);
		// Six blank lines give the log about seven lines of height when pack measures the shell;
		// the text is cleared again after pack.
		textLog.setText("\n\n\n\n\n\n");

		bootstrapLogger = new BootstrapGuiLogger(textLog);

		Composite compB = new Composite(comp, SWT.NONE);
		compB.setLayout(new GridLayout(1, false));
		compB.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Composite compAllControl = new Composite(compB, SWT.NONE);
		compAllControl.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
		// Three equal-width columns, one for each "All" button.
		GridLayout gl_compAllControl = new GridLayout(3, true);
		gl_compAllControl.horizontalSpacing = 10;
		compAllControl.setLayout(gl_compAllControl);

		Button btnStartAll = new Button(compAllControl, SWT.NONE);
		btnStartAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				runThread(KEY_ALL, ACTION_START);
			}
		});
		btnStartAll.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnStartAll.setText("    Start All    ");

		Button btnStopAll = new Button(compAllControl, SWT.NONE);
		btnStopAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				runThread(KEY_ALL, ACTION_STOP);
			}
		});
		btnStopAll.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnStopAll.setText("Stop All");

		Button btnRestartAll = new Button(compAllControl, SWT.NONE);
		btnRestartAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				runThread(KEY_ALL, ACTION_RESTART);
			}
		});
		btnRestartAll.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnRestartAll.setText("Restart All");

		// The "All" buttons are added after the per-row buttons, fixing the order callers of
		// getListButton see.
		listButton.add(btnStartAll);
		listButton.add(btnStopAll);
		listButton.add(btnRestartAll);

		Label label = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData gd_label = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		label.setLayoutData(gd_label);

		Composite compVersion = new Composite(comp, SWT.NONE);
		GridLayout gl_compVersion = new GridLayout(2, false);
		gl_compVersion.marginHeight = 0;
		gl_compVersion.marginWidth = 2;
		compVersion.setLayout(gl_compVersion);
		GridData gd_compVersion = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		compVersion.setLayoutData(gd_compVersion);

		Label lblVersionSparrow = new Label(compVersion, SWT.NONE);
		lblVersionSparrow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblVersionSparrow.setText(Language.getInstance().get("productName") + ": " + Const.VERSION_SPARROW);

		Label lblVersionServerManager = new Label(compVersion, SWT.NONE);
		lblVersionServerManager.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		lblVersionServerManager.setText(Const.VERSION_SERVER_MANAGER);

		// pack measures the Status column at 150 pixels; widening it to 167 afterwards does not
		// resize the shell.
		shell.pack();
		colStatus.setWidth(167);
		textLog.setText("");
	}

	/**
	 * Runs only when the autoStart preference is set, using the delayed runThread overload, which
	 * keeps the thread so user activity can cancel it.
	 */
	private void autoStart() {
		if (PREFERENCE.autoStart) {
			lblAutostart.setVisible(true);
			runThread(KEY_ALL, ACTION_START, AUTOSTART_TIME);
		}
	}

	/**
	 * Matches each row to its preference flag: a missing or disposed row is created when its flag
	 * is on, and a live row is removed when it is off. For example, with enableDatabase false at
	 * startup the database row built in createContents is removed, and enabling it later appends a
	 * new row at the bottom.
	 */
	private void applyServers() {
		if (PREFERENCE.enableDatabase) {
			if (itemPgsql == null || itemPgsql.isDisposed()) {
				itemPgsql = new TableItem(table, SWT.NONE);
				itemPgsql.setText(serverPgsql.getString());
				itemPgsql.setData(KEY_PGSQL);
			}
		} else {
			if (itemPgsql != null && !itemPgsql.isDisposed()) {
				// Table.remove(int) disposes the item, which is why the isDisposed tests above
				// treat it as missing afterwards.
				table.remove(table.indexOf(itemPgsql));
			}
		}

		if (PREFERENCE.enableWeb) {
			if (itemNest == null || itemNest.isDisposed()) {
				itemNest = new TableItem(table, SWT.NONE);
				itemNest.setText(serverNest.getString());
				itemNest.setData(KEY_NEST_WEB);
			}
		} else {
			if (itemNest != null && !itemNest.isDisposed()) {
				table.remove(table.indexOf(itemNest));
			}
		}

		if (PREFERENCE.nestRmiServerStartup) {
			if (itemRmiNest == null || itemRmiNest.isDisposed()) {
				itemRmiNest = new TableItem(table, SWT.NONE);
				itemRmiNest.setText(serverRmiNest.getString());
				itemRmiNest.setData(KEY_RMI_NEST);
			}
		} else {
			if (itemRmiNest != null && !itemRmiNest.isDisposed()) {
				table.remove(table.indexOf(itemRmiNest));
			}
		}

		if (PREFERENCE.engineRmiServerStartup) {
			if (itemRmiEngine == null || itemRmiEngine.isDisposed()) {
				itemRmiEngine = new TableItem(table, SWT.NONE);
				itemRmiEngine.setText(serverRmiEngine.getString());
				itemRmiEngine.setData(KEY_RMI_ENGINE);
			}
		} else {
			if (itemRmiEngine != null && !itemRmiEngine.isDisposed()) {
				table.remove(table.indexOf(itemRmiEngine));
			}
		}
	}

	/**
	 * applyServers runs after the dialog's open returns, so changed server flags take effect on
	 * the table without a restart.
	 */
	private void eventPreference() {
		new DialogPreferences(shell, this).open();
		applyServers();
	}

	/**
	 * The table is single-select, so the first selected row is the only one; its data is the
	 * Integer key set when the row was made, and equals compares values. A server that is already
	 * running gets a caution dialog instead of a request.
	 */
	private void eventStart() {
		if (table.getSelection() != null && table.getSelection().length > 0) {
			TableItem ti = table.getSelection()[0];

			if (ti.getData().equals(KEY_NEST_WEB)) {
				if (serverNest.isRunning()) {
					caution("Already Running");
				} else {
					runThread(KEY_NEST_WEB, ACTION_START);
				}
			} else if (ti.getData().equals(KEY_PGSQL)) {
				if (serverPgsql.isRunning()) {
					caution("Already Running");
				} else {
					runThread(KEY_PGSQL, ACTION_START);
				}
			} else if (ti.getData().equals(KEY_RMI_NEST)) {
				if (serverRmiNest.isRunning()) {
					caution("Already Running");
				} else {
					runThread(KEY_RMI_NEST, ACTION_START);
				}
			} else if (ti.getData().equals(KEY_RMI_ENGINE)) {
				if (serverRmiEngine.isRunning()) {
					caution("Already Running");
				} else {
					runThread(KEY_RMI_ENGINE, ACTION_START);
				}
			}
		} else {
			caution("Select the server");
		}
	}

	/**
	 * Mirrors eventStart with the check reversed: only a running server is sent a stop, and a
	 * stopped one shows "Already Stop".
	 */
	private void eventStop() {
		if (table.getSelection() != null && table.getSelection().length > 0) {
			TableItem ti = table.getSelection()[0];

			if (ti.getData().equals(KEY_NEST_WEB)) {
				if (serverNest.isRunning()) {
					runThread(KEY_NEST_WEB, ACTION_STOP);
				} else {
					caution("Already Stop");
				}
			} else if (ti.getData().equals(KEY_PGSQL)) {
				if (serverPgsql.isRunning()) {
					runThread(KEY_PGSQL, ACTION_STOP);
				} else {
					caution("Already Stop");
				}
			} else if (ti.getData().equals(KEY_RMI_NEST)) {
				if (serverRmiNest.isRunning()) {
					runThread(KEY_RMI_NEST, ACTION_STOP);
				} else {
					caution("Already Stop");
				}
			} else if (ti.getData().equals(KEY_RMI_ENGINE)) {
				if (serverRmiEngine.isRunning()) {
					runThread(KEY_RMI_ENGINE, ACTION_STOP);
				} else {
					caution("Already Stop");
				}
			}
		} else {
			caution("Select the server");
		}
	}

	/**
	 * Unlike Start and Stop, there is no running check here; any selected server is sent a
	 * restart.
	 */
	private void eventRestart() {
		if (table.getSelection() != null && table.getSelection().length > 0) {
			TableItem ti = table.getSelection()[0];

			if (ti.getData().equals(KEY_NEST_WEB)) {
				runThread(KEY_NEST_WEB, ACTION_RESTART);
			} else if (ti.getData().equals(KEY_PGSQL)) {
				runThread(KEY_PGSQL, ACTION_RESTART);
			} else if (ti.getData().equals(KEY_RMI_NEST)) {
				runThread(KEY_RMI_NEST, ACTION_RESTART);
			} else if (ti.getData().equals(KEY_RMI_ENGINE)) {
				runThread(KEY_RMI_ENGINE, ACTION_RESTART);
			}
		} else {
			caution("Select the server");
		}
	}

	/**
	 * The caution label is hidden only when the dialog's open returns true.
	 */
	private void eventRestoreIntegrity() {
		if (new DialogRestoreIntegrity(shell).open()) {
			lblCaution.setVisible(false);
		}
	}

	/**
	 * Asks a worker to check all servers; it does not pass through runThread.
	 */
	private void refreshStatus() {
		new MgrThread(this, KEY_ALL, ACTION_CHECK_STATUS).start();
	}

	/**
	 * Each call starts a new MgrThread; nothing here stops a second request from running while an
	 * earlier worker is still busy.
	 */
	private void runThread(Integer key, Integer action) {
		interruptAutostart();

		new MgrThread(this, key, action).start();
	}

	/**
	 * Unlike the two-argument overload, this one does not cancel anything; it stores the thread
	 * and passes the delay in seconds and the autostart label.
	 */
	private void runThread(Integer key, Integer action, int deleySecond) {
		threadAutostart = new MgrThread(this, key, action, deleySecond, lblAutostart);
		threadAutostart.start();
	}

	/**
	 * Acts only while the autostart thread is alive, so a finished or already cancelled autostart
	 * is not logged again; interrupt only sets the thread's interrupt flag, and the MgrThread
	 * decides how to react.
	 */
	private void interruptAutostart() {
		if (threadAutostart != null && threadAutostart.isAlive()) {
			textLog.append("[INFO ] Autostart cancel." + Const.LINE_SEP);
			threadAutostart.interrupt();
		}
	}

	/**
	 * These getters hand live SWT widgets to other threads; SWT allows widget access only on the
	 * display thread, so callers must go through Display.
	 */
	public Shell getShell() {
		return shell;
	}

	public TableItem getItemNest() {
		return itemNest;
	}

	public TableItem getItemPgsql() {
		return itemPgsql;
	}

	public TableItem getItemRmiNest() {
		return itemRmiNest;
	}

	public TableItem getItemRmiEngine() {
		return itemRmiEngine;
	}

	public ServerDto getServerNest() {
		return serverNest;
	}

	public ServerDto getServerPgsql() {
		return serverPgsql;
	}

	public ServerDto getServerRmiNest() {
		return serverRmiNest;
	}

	public ServerDto getServerRmiEngine() {
		return serverRmiEngine;
	}

	public List<Button> getListButton() {
		return listButton;
	}

	public Browser getImgRefresh() {
		return browser;
	}

	public StyledText getTextLog() {
		return textLog;
	}

	public BootstrapLogger getBootstrapLogger() {
		return bootstrapLogger;
	}

	/**
	 * Modal error dialog with a single OK button; blocks until closed.
	 */
	private void caution(String message) {
		new MessageDialog(shell, "Caution", Const.IMG_LOGO, message, MessageDialog.ERROR, new String[]{"OK"}, 0).open();
	}

	private boolean confirm(String title, String message) {
		// True only when the first button, "Yes", is chosen; any other result counts as No.
		return new MessageDialog(shell, title, Const.IMG_LOGO, message, MessageDialog.CONFIRM, new String[]{"Yes", "No"}, 0).open() == 0;
	}

	public static void main(String[] ar) {
		new BootstrapGui().open();

		// Runs after the event loop ends, so threads still running do not keep the JVM alive after
		// the window closes.
		System.exit(0);
	}
}
