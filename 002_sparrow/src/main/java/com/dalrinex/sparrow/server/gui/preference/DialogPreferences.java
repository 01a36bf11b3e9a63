/*
 * Shows a modal preferences window for the four server groups (database, web, integration,
 * general) and writes the edited values back to the shared BootstrapGui.PREFERENCE object. The
 * constructor captures which servers are running, and open() then builds the widgets, fills them
 * from the stored preferences and blocks in an SWT event loop until the shell is disposed. A tree
 * on the left swaps the visible page in a StackLayout on the right. Checkbox handlers enable or
 * disable port fields from two inputs: the checkbox state and the running flags captured at
 * construction. OK validates the ports through a temporary Preferences object before copying
 * everything into the shared object and saving.
 */
package com.dalrinex.sparrow.server.gui.preference;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.server.gui.BootstrapGui;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class DialogPreferences extends Dialog {

	/**
	 * Dialog window created in createContents; open() and its event loop depend on it being built
	 * first.
	 */
	private Shell shell;
	/**
	 * Parent window position and size, captured at construction and used only to place this dialog
	 * over the parent after packing.
	 */
	private Point parentLocation;
	private Point parentSize;

	/**
	 * Holds the four page composites in a StackLayout; only its topControl is visible, and the
	 * tree listener changes which page that is.
	 */
	private Composite compR;

	private Composite compWeb;
	private Composite compRmi;
	private Composite compPgsql;
	private Composite compGeneral;

	private Button chkNestRmi;
	private Button chkEngineRmi;
	private Button chkAutostart;

	private Text textNestRegistryPort;
	private Text textNestServicePort;
	private Text textEngineRegistryPort;
	private Text textEngineServicePort;

	private Text textWebPort;
	private Text textAjpPort;
	private Text textRedirectPort;
	private Text textServerPort;

	private Text textPgsqlPort;

	/**
	 * Running states of the servers, captured once in the constructor and not refreshed while the
	 * dialog is open; they decide which port fields may be edited and which red warnings are
	 * shown.
	 */
	private boolean runningNest;
	private boolean runningPgsql;
	private boolean runningRmiNest;
	private boolean runningRmiEngine;

	private Button chkWebEnable;
	private Button chkDBEnable;

	/**
	 * Reads the running state of four servers and the parent shell geometry from main, so main and
	 * all four of its server getters must return non-null objects.
	 */
	public DialogPreferences(Shell shell, BootstrapGui main) {
		super(shell);

		this.runningNest = main.getServerNest().isRunning();
		this.runningPgsql = main.getServerPgsql().isRunning();
		this.runningRmiNest = main.getServerRmiNest().isRunning();
		this.runningRmiEngine = main.getServerRmiEngine().isRunning();
		this.parentLocation = main.getShell().getLocation();
		this.parentSize = main.getShell().getSize();
	}

	/**
	 * Blocks the caller until the shell is disposed, either by OK after a successful save or by
	 * Cancel. createContents must run before initValue because initValue writes into the widgets
	 * it creates.
	 */
	public void open() {

		createContents();
		initValue();

		shell.open();
		shell.layout();

		Display display = getParent().getDisplay();

		// Standard SWT modal loop: dispatch pending events and sleep when none are queued, so the
		// caller resumes only after shell.dispose().
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	private void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while this dialog is
		// open.
		shell = new Shell(getParent(), SWT.SHELL_TRIM | SWT.BORDER | SWT.APPLICATION_MODAL);
		shell.setImage(getParent().getImage());
		shell.setText("Preferences");
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));

		Composite comp = new Composite(shell, SWT.NONE);
		// Three columns: the tree, a vertical separator and the stacked page area. The separator
		// and button bar added later span all three columns and form the rows below them.
		GridLayout gl_comp = new GridLayout(3, false);
		gl_comp.marginHeight = 0;
		gl_comp.verticalSpacing = 0;
		gl_comp.marginWidth = 0;
		gl_comp.horizontalSpacing = 0;
		comp.setLayout(gl_comp);

		Composite compL = new Composite(comp, SWT.NONE);
		compL.setBackground(Const.COLOR_WHITE);

		FillLayout fl_compL = new FillLayout(SWT.HORIZONTAL);
		fl_compL.marginHeight = 5;
		fl_compL.marginWidth = -15;
		compL.setLayout(fl_compL);
		GridData gd_compL = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		gd_compL.widthHint = 150;
		compL.setLayoutData(gd_compL);

		Tree tree = new Tree(compL, SWT.VIRTUAL | SWT.FULL_SELECTION);
		// Switches the visible page when a tree item is chosen, matching on the item's display
		// text.
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				TreeItem[] tiArr = ((Tree) e.getSource()).getSelection();

				// An empty selection is ignored; otherwise only the first selected item is
				// considered.
				if (tiArr == null || tiArr.length == 0) {
					return;
				} else {
					String item = tiArr[0].getText();

					// These strings must equal the texts given to the tree items below. Renaming
					// an item on only one side stops its page from appearing, because unmatched
					// text leaves topControl unchanged.
					if (item.equals("NEST WEB Server")) {
						((StackLayout) compR.getLayout()).topControl = compWeb;
					} else if (item.equals("SPARROW Databases")) {
						((StackLayout) compR.getLayout()).topControl = compPgsql;
					} else if (item.equals("Integration Server")) {
						((StackLayout) compR.getLayout()).topControl = compRmi;
					} else if (item.equals("General")) {
						((StackLayout) compR.getLayout()).topControl = compGeneral;
					}

					// Required after changing topControl: StackLayout shows the new page only when
					// the composite is laid out again.
					compR.layout();
				}
			}
		});

		// Items are listed database, web, integration, general. That order is independent of the
		// page initially on top, which is set to the integration page further down.
		TreeItem tiPgsql = new TreeItem(tree, SWT.NONE);
		tiPgsql.setText("SPARROW Databases");

		TreeItem tiWeb = new TreeItem(tree, SWT.NONE);
		tiWeb.setText("NEST WEB Server");

		TreeItem tiRmi = new TreeItem(tree, SWT.NONE);
		tiRmi.setText("Integration Server");

		TreeItem tiGeneral = new TreeItem(tree, SWT.NONE);
		tiGeneral.setText("General");

		Label separatorV = new Label(comp, SWT.SEPARATOR | SWT.VERTICAL);
		separatorV.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1));

		compR = new Composite(comp, SWT.NONE);
		compR.setLayout(new StackLayout());
		compR.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// >>> SPARROW Databases 객체 생성 및 배치
		compPgsql = new Composite(compR, SWT.NONE);

		GridLayout gl_compPgsql = new GridLayout(1, false);
		gl_compPgsql.marginWidth = 0;
		compPgsql.setLayout(gl_compPgsql);

		Composite compPgsqlTitle = new Composite(compPgsql, SWT.NONE);
		FillLayout fl_compPgsqlTitle = new FillLayout(SWT.HORIZONTAL);
		fl_compPgsqlTitle.marginWidth = 10;
		fl_compPgsqlTitle.marginHeight = 5;
		compPgsqlTitle.setLayout(fl_compPgsqlTitle);
		compPgsqlTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		compPgsqlTitle.setBounds(0, 0, 64, 64);

		Label lblPgsql = new Label(compPgsqlTitle, SWT.NONE);
		lblPgsql.setText("SPARROW Databases");
		lblPgsql.setFont(Const.FONT_BIG);

		Label sepPgsql = new Label(compPgsql, SWT.HORIZONTAL | SWT.SEPARATOR);
		sepPgsql.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Composite comPgsqlContent = new Composite(compPgsql, SWT.NONE);
		GridLayout gl_comPgsqlContent = new GridLayout(2, false);
		gl_comPgsqlContent.verticalSpacing = 10;
		gl_comPgsqlContent.marginWidth = 10;
		gl_comPgsqlContent.horizontalSpacing = 15;

		comPgsqlContent.setLayout(gl_comPgsqlContent);
		comPgsqlContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		chkDBEnable = new Button(comPgsqlContent, SWT.CHECK);
		chkDBEnable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventChkEnableDB();
			}
		});
		chkDBEnable.setText("Enable");
		// The database enable checkbox is locked while the database server is running.
		chkDBEnable.setEnabled(!this.runningPgsql);

		// Blank filler for the second grid column, so the port label starts a new row under the
		// checkbox.
		new Label(comPgsqlContent, SWT.NONE);

		Label lblPgsqlPort = new Label(comPgsqlContent, SWT.NONE);
		lblPgsqlPort.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPgsqlPort.setText("Database Port :");

		textPgsqlPort = new Text(comPgsqlContent, SWT.RIGHT | SWT.BORDER);
		textPgsqlPort.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		// Editable only while the database server is stopped; initValue then re-evaluates this
		// through eventChkEnableDB.
		textPgsqlPort.setEnabled(!this.runningPgsql);

		Label lblMsgPgsql = new Label(compPgsql, SWT.NONE);
		lblMsgPgsql.setText("  You must stop the server if you modify port.");
		lblMsgPgsql.setForeground(Const.COLOR_RED);
		// The warning shows when either the web server or the database server is running, not only
		// the database.
		lblMsgPgsql.setVisible(this.runningNest || this.runningPgsql);
		// >>> SPARROW Databases 객체 생성 및 배치

		// >>> NEST WEB Server 객체 생성 및 배치
		compWeb = new Composite(compR, SWT.NONE);
		GridLayout gl_compWeb = new GridLayout(1, false);
		gl_compWeb.marginWidth = 0;
		compWeb.setLayout(gl_compWeb);

		Composite compWebTitle = new Composite(compWeb, SWT.NONE);
		FillLayout fl_compWebTitle = new FillLayout(SWT.HORIZONTAL);
		fl_compWebTitle.marginWidth = 10;
		fl_compWebTitle.marginHeight = 5;
		compWebTitle.setLayout(fl_compWebTitle);
		compWebTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		compWebTitle.setBounds(0, 0, 64, 64);

		Label lblWeb = new Label(compWebTitle, SWT.NONE);
		lblWeb.setText("NEST WEB Server");
		lblWeb.setFont(Const.FONT_BIG);

		Label sepWeb = new Label(compWeb, SWT.HORIZONTAL | SWT.SEPARATOR);
		sepWeb.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Composite compWebContent = new Composite(compWeb, SWT.NONE);
		GridLayout gl_compWebContent = new GridLayout(2, false);
		gl_compWebContent.verticalSpacing = 10;
		gl_compWebContent.horizontalSpacing = 15;
		gl_compWebContent.marginWidth = 10;
		compWebContent.setLayout(gl_compWebContent);
		compWebContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		this.chkWebEnable = new Button(compWebContent, SWT.CHECK);
		this.chkWebEnable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventChkEnableWeb();
			}
		});
		this.chkWebEnable.setText("Enable");
		// Locked while the web server is running, like the four web port fields below.
		this.chkWebEnable.setEnabled(!this.runningNest);

		// Blank filler for the second column, so the port rows begin on a new line.
		new Label(compWebContent, SWT.NONE);

		Label lblWebPort = new Label(compWebContent, SWT.NONE);
		lblWebPort.setText("Web Port :");
		// Only the web port label is bold; the other port labels use the default font.
		lblWebPort.setFont(Const.FONT_BOLD);

		textWebPort = new Text(compWebContent, SWT.RIGHT | SWT.BORDER);
		textWebPort.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		textWebPort.setEnabled(!this.runningNest);

		Label lblAjpPort = new Label(compWebContent, SWT.NONE);
		lblAjpPort.setText("AJP Port :");

		textAjpPort = new Text(compWebContent, SWT.RIGHT | SWT.BORDER);
		textAjpPort.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		textAjpPort.setEnabled(!this.runningNest);

		Label lblRedirectPort = new Label(compWebContent, SWT.NONE);
		lblRedirectPort.setText("Redirect Port :");

		textRedirectPort = new Text(compWebContent, SWT.RIGHT | SWT.BORDER);
		textRedirectPort.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		textRedirectPort.setEnabled(!this.runningNest);

		Label lblServerPort = new Label(compWebContent, SWT.NONE);
		lblServerPort.setText("Server Port :");

		textServerPort = new Text(compWebContent, SWT.RIGHT | SWT.BORDER);
		textServerPort.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		textServerPort.setEnabled(!this.runningNest);

		Label lblMsgNest = new Label(compWeb, SWT.NONE);
		lblMsgNest.setText("  You must stop the server if you modify port.");
		lblMsgNest.setForeground(Const.COLOR_RED);
		// Shown only when the web server is running, because the four web fields are then
		// disabled.
		lblMsgNest.setVisible(this.runningNest);
		// >>> NEST WEB Server 객체 생성 및 배치

		// >>> Integration Server 객체 생성 및 배치
		compRmi = new Composite(compR, SWT.NONE);
		GridLayout gl_compRmi = new GridLayout(1, false);
		gl_compRmi.marginWidth = 0;
		compRmi.setLayout(gl_compRmi);

		Composite compRmiTitle = new Composite(compRmi, SWT.NONE);
		FillLayout fl_compRmiTitle = new FillLayout(SWT.HORIZONTAL);
		fl_compRmiTitle.marginWidth = 10;
		fl_compRmiTitle.marginHeight = 5;
		compRmiTitle.setLayout(fl_compRmiTitle);
		compRmiTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		Label lblRmi = new Label(compRmiTitle, SWT.NONE);
		lblRmi.setText("Integration Server");
		lblRmi.setFont(Const.FONT_BIG);

		// Created inside the integration section, but its parent is the outer comp, not compRmi.
		// Spanning three columns, it becomes a horizontal rule below the tree and page area.
		Label separatorH = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
		separatorH.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

		// Button bar, also a child of the outer comp. It spans all three columns and holds OK and
		// Cancel right-aligned.
		Composite compB = new Composite(comp, SWT.NONE);
		GridLayout gl_compB = new GridLayout(1, false);
		gl_compB.verticalSpacing = 0;
		gl_compB.marginWidth = 10;

		compB.setLayout(gl_compB);
		compB.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));

		Composite compControl = new Composite(compB, SWT.NONE);
		compControl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		// Two equal-width columns, so OK and Cancel share the same width.
		compControl.setLayout(new GridLayout(2, true));

		Button btnOk = new Button(compControl, SWT.NONE);
		btnOk.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventOk();
			}
		});
		btnOk.setText("OK");

		Button btnCancel = new Button(compControl, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Closes without touching BootstrapGui.PREFERENCE; disposing the shell ends the
				// loop in open().
				shell.dispose();
			}
		});
		btnCancel.setText("  Cancel  ");

		((StackLayout) compR.getLayout()).topControl = compRmi;

		// The page content resumes here in compRmi, after the outer separator and buttons were
		// placed.
		Label sepRmi = new Label(compRmi, SWT.HORIZONTAL | SWT.SEPARATOR);
		sepRmi.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Composite compRmiContent = new Composite(compRmi, SWT.NONE);
		GridLayout gl_compRmiContent = new GridLayout(1, false);
		gl_compRmiContent.marginWidth = 15;
		compRmiContent.setLayout(gl_compRmiContent);
		compRmiContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Group grpNest = new Group(compRmiContent, SWT.NONE);
		grpNest.setText(" Remote Analysis Control Server ");
		GridLayout gl_grpNest = new GridLayout(2, false);
		gl_grpNest.marginHeight = 10;
		gl_grpNest.marginWidth = 15;
		gl_grpNest.verticalSpacing = 10;
		gl_grpNest.horizontalSpacing = 15;
		grpNest.setLayout(gl_grpNest);
		grpNest.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		chkNestRmi = new Button(grpNest, SWT.CHECK);
		chkNestRmi.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventChkNestRmi();
			}
		});
		// Spans both group columns so the port label and field rows start below it.
		chkNestRmi.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		chkNestRmi.setText("Enable");

		Label lblNestRegistryPort = new Label(grpNest, SWT.NONE);
		lblNestRegistryPort.setText("Registry Port :");

		textNestRegistryPort = new Text(grpNest, SWT.BORDER | SWT.RIGHT);
		textNestRegistryPort.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		// Initially locked while the integration RMI server runs; eventChkNestRmi applies the
		// final state once initValue has loaded the checkbox.
		textNestRegistryPort.setEnabled(!this.runningRmiNest);

		Label lbNestServicePort = new Label(grpNest, SWT.NONE);
		lbNestServicePort.setText("Service Port :");

		textNestServicePort = new Text(grpNest, SWT.BORDER | SWT.RIGHT);
		textNestServicePort.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		textNestServicePort.setEnabled(!this.runningRmiNest);

		// Empty label in the single-column content area, serving as a spacer row between the two
		// groups.
		new Label(compRmiContent, SWT.NONE);

		Group grpEngine = new Group(compRmiContent, SWT.NONE);
		grpEngine.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		grpEngine.setText(" Remote Engine Server ");
		GridLayout gl_grpEngine = new GridLayout(2, false);
		gl_grpEngine.marginWidth = 15;
		gl_grpEngine.marginHeight = 10;
		gl_grpEngine.verticalSpacing = 10;
		gl_grpEngine.horizontalSpacing = 15;
		grpEngine.setLayout(gl_grpEngine);

		chkEngineRmi = new Button(grpEngine, SWT.CHECK);
		chkEngineRmi.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventChkEngineRmi();
			}
		});
		chkEngineRmi.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		chkEngineRmi.setText("Enable");

		Label lblEngineRegistryPort = new Label(grpEngine, SWT.NONE);
		lblEngineRegistryPort.setText("Registry Port :");

		textEngineRegistryPort = new Text(grpEngine, SWT.BORDER | SWT.RIGHT);
		textEngineRegistryPort.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		// Locked while the engine RMI server runs, and re-evaluated by eventChkEngineRmi during
		// initValue.
		textEngineRegistryPort.setEnabled(!this.runningRmiEngine);

		Label lblEngineServicePort = new Label(grpEngine, SWT.NONE);
		lblEngineServicePort.setText("Service Port :");

		textEngineServicePort = new Text(grpEngine, SWT.BORDER | SWT.RIGHT);
		textEngineServicePort.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		textEngineServicePort.setEnabled(!this.runningRmiEngine);

		Label lblMsgRmi = new Label(compRmi, SWT.NONE);
		lblMsgRmi.setText("  You must stop the server if you modify port.");
		lblMsgRmi.setForeground(Const.COLOR_RED);
		// Visible when either of the two RMI servers is running.
		lblMsgRmi.setVisible(this.runningRmiEngine || this.runningRmiNest);
		// >>> Integration Server 객체 생성 및 배치

		// >>> General 객체 생성 및 배치
		compGeneral = new Composite(compR, SWT.NONE);
		GridLayout gl_compGeneral = new GridLayout(1, false);
		gl_compGeneral.marginWidth = 0;
		compGeneral.setLayout(gl_compGeneral);

		Composite compGeneralTitle = new Composite(compGeneral, SWT.NONE);
		compGeneralTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		FillLayout fl_compGeneralTitle = new FillLayout(SWT.HORIZONTAL);
		fl_compGeneralTitle.marginWidth = 10;
		fl_compGeneralTitle.marginHeight = 5;
		compGeneralTitle.setLayout(fl_compGeneralTitle);

		Label lblGeneral = new Label(compGeneralTitle, SWT.NONE);
		lblGeneral.setText("General");
		lblGeneral.setFont(Const.FONT_BIG);

		Label sepGeneral = new Label(compGeneral, SWT.HORIZONTAL | SWT.SEPARATOR);
		sepGeneral.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Composite compGeneralContent = new Composite(compGeneral, SWT.NONE);
		compGeneralContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gl_compGeneralContent = new GridLayout(1, false);
		gl_compGeneralContent.verticalSpacing = 10;
		gl_compGeneralContent.marginWidth = 10;
		gl_compGeneralContent.horizontalSpacing = 15;
		compGeneralContent.setLayout(gl_compGeneralContent);

		this.chkAutostart = new Button(compGeneralContent, SWT.CHECK);
		// Has no listener; its state is read only when OK is pressed.
		this.chkAutostart.setText(" Automatically start all when starting program.");
		// >>> General 객체 생성 및 배치

		Label lblNewLabel = new Label(compGeneral, SWT.WRAP);
		// Filled with three blank lines before pack, so the packed height reserves room for the
		// label.
		lblNewLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		lblNewLabel.setText(" \n\n ");

		// Sizes the shell to the preferred size of its content, including the placeholder label
		// text.
		shell.pack();

		// Center 위치
		shell.setLocation(SWTUtil.getCenterLocation(this.parentLocation, this.parentSize, shell.getSize()));

		// Set after packing and positioning, so this text does not change the computed size or
		// position. If the system property is absent, string concatenation shows the word null.
		lblNewLabel.setText("- Installation Path\n" + System.getProperty("sparrow.home"));
	}

	/**
	 * Copies stored values into the widgets. These preference strings must be non-null, because
	 * SWT Text.setText rejects null.
	 */
	private void initValue() {
		textWebPort.setText(BootstrapGui.PREFERENCE.nestWebConnectorHttpPort);
		textAjpPort.setText(BootstrapGui.PREFERENCE.nestWebConnectorAjpPort);
		textRedirectPort.setText(BootstrapGui.PREFERENCE.nestWebConnectorRedirectPort);
		textServerPort.setText(BootstrapGui.PREFERENCE.nestWebServerPort);
		textPgsqlPort.setText(BootstrapGui.PREFERENCE.jdbcPort);

		chkNestRmi.setSelection(BootstrapGui.PREFERENCE.nestRmiServerStartup);
		// The checkbox can be unchecked only when the server is stopped or not marked for startup.
		// For example, running with startup true gives false || false, so it is disabled; running
		// with startup false leaves it enabled.
		chkNestRmi.setEnabled(!this.runningRmiNest || !BootstrapGui.PREFERENCE.nestRmiServerStartup);
		textNestRegistryPort.setText(BootstrapGui.PREFERENCE.nestRmiRegistryPort);
		textNestServicePort.setText(BootstrapGui.PREFERENCE.nestRmiServicePort);

		chkEngineRmi.setSelection(BootstrapGui.PREFERENCE.engineRmiServerStartup);
		chkEngineRmi.setEnabled(!this.runningRmiEngine || !BootstrapGui.PREFERENCE.engineRmiServerStartup);
		textEngineRegistryPort.setText(BootstrapGui.PREFERENCE.engineRmiRegistryPort);
		textEngineServicePort.setText(BootstrapGui.PREFERENCE.engineRmiServicePort);

		this.chkAutostart.setSelection(BootstrapGui.PREFERENCE.autoStart);

		// minimal UI 모드에서는 모든 구동 체크박스를 항상 선택하고, UI는 보이지 않게 한다.
		if (SparrowConfigurer.isWhistleManagerMinimal()) {
			this.chkDBEnable.setVisible(false);
			this.chkWebEnable.setVisible(false);
			this.chkNestRmi.setVisible(false);
			this.chkEngineRmi.setVisible(false);

			// These forced selections are what eventOk saves, so in minimal mode OK always stores
			// both enable flags and both RMI startup flags as true.
			this.chkDBEnable.setSelection(true);
			this.chkWebEnable.setSelection(true);
			this.chkNestRmi.setSelection(true);
			this.chkEngineRmi.setSelection(true);
		} else {
			// In normal mode the web and database checkboxes are restored from the stored flags,
			// while the RMI checkboxes keep the values set above.
			this.chkWebEnable.setSelection(BootstrapGui.PREFERENCE.enableWeb);
			this.chkDBEnable.setSelection(BootstrapGui.PREFERENCE.enableDatabase);
		}

		// Setting a selection from code does not fire the selection listeners, so the handlers are
		// called here to bring each field's enabled state in line with its checkbox.
		eventChkEnableWeb();
		eventChkEnableDB();
		eventChkNestRmi();
		eventChkEngineRmi();
	}

	/**
	 * Checked enables the four web fields only when the web server is stopped; while it runs they
	 * stay disabled from createContents. Unchecked always disables them.
	 */
	private void eventChkEnableWeb() {

		if (this.chkWebEnable.getSelection()) {
			if (!this.runningNest) {
				this.textWebPort.setEnabled(true);
				this.textAjpPort.setEnabled(true);
				this.textRedirectPort.setEnabled(true);
				this.textServerPort.setEnabled(true);
			}
		} else {
			this.textWebPort.setEnabled(false);
			this.textAjpPort.setEnabled(false);
			this.textRedirectPort.setEnabled(false);
			this.textServerPort.setEnabled(false);
		}
	}

	/**
	 * Same pattern for the single database port field, keyed on the database running flag.
	 */
	private void eventChkEnableDB() {

		if (this.chkDBEnable.getSelection()) {
			if (!this.runningPgsql) {
				this.textPgsqlPort.setEnabled(true);
			}
		} else {
			this.textPgsqlPort.setEnabled(false);
		}
	}

	/**
	 * Each field is editable only when the RMI server is stopped and its checkbox is selected. For
	 * example, stopped and checked gives true && true, so the fields are enabled.
	 */
	private void eventChkNestRmi() {
		textNestRegistryPort.setEnabled(!this.runningRmiNest && this.chkNestRmi.getSelection());
		textNestServicePort.setEnabled(!this.runningRmiNest && this.chkNestRmi.getSelection());
	}

	private void eventChkEngineRmi() {
		textEngineRegistryPort.setEnabled(!this.runningRmiEngine && this.chkEngineRmi.getSelection());
		textEngineServicePort.setEnabled(!this.runningRmiEngine && this.chkEngineRmi.getSelection());
	}

	/**
	 * Disabled fields still return their text, so ports that could not be edited are saved back
	 * unchanged.
	 */
	private void eventOk() {

		// Temporary object used only for validation; it carries the ports and the two RMI startup
		// flags, but not autostart or the two enable flags.
		Preferences preferences = new Preferences();
		preferences.nestWebConnectorHttpPort = textWebPort.getText();
		preferences.nestWebConnectorAjpPort = textAjpPort.getText();
		preferences.nestWebConnectorRedirectPort = textRedirectPort.getText();
		preferences.nestWebServerPort = textServerPort.getText();
		preferences.jdbcPort = textPgsqlPort.getText();
		preferences.nestRmiServerStartup = chkNestRmi.getSelection();
		preferences.nestRmiRegistryPort = textNestRegistryPort.getText();
		preferences.nestRmiServicePort = textNestServicePort.getText();
		preferences.engineRmiServerStartup = chkEngineRmi.getSelection();
		preferences.engineRmiRegistryPort = textEngineRegistryPort.getText();
		preferences.engineRmiServicePort = textEngineServicePort.getText();

		// valid() returns null when the values pass, and otherwise returns a message that is shown
		// in an error box.
		String valid = preferences.valid();

		if (valid != null) {
			SWTUtil.error(shell.getText(), valid, shell);
			// Returns without saving or closing, so the user can correct the input in the
			// still-open dialog.
			return;
		}

		// Values are read from the widgets again, not from the validated object; nothing changes
		// between the two reads, so both hold the same text.
		BootstrapGui.PREFERENCE.nestWebConnectorHttpPort = textWebPort.getText();
		BootstrapGui.PREFERENCE.nestWebConnectorAjpPort = textAjpPort.getText();
		BootstrapGui.PREFERENCE.nestWebConnectorRedirectPort = textRedirectPort.getText();
		BootstrapGui.PREFERENCE.nestWebServerPort = textServerPort.getText();
		BootstrapGui.PREFERENCE.jdbcPort = textPgsqlPort.getText();
		BootstrapGui.PREFERENCE.nestRmiServerStartup = chkNestRmi.getSelection();
		BootstrapGui.PREFERENCE.nestRmiRegistryPort = textNestRegistryPort.getText();
		BootstrapGui.PREFERENCE.nestRmiServicePort = textNestServicePort.getText();
		BootstrapGui.PREFERENCE.engineRmiServerStartup = chkEngineRmi.getSelection();
		BootstrapGui.PREFERENCE.engineRmiRegistryPort = textEngineRegistryPort.getText();
		BootstrapGui.PREFERENCE.engineRmiServicePort = textEngineServicePort.getText();
		// These three flags are copied without passing through validation.
		BootstrapGui.PREFERENCE.autoStart = this.chkAutostart.getSelection();
		BootstrapGui.PREFERENCE.enableWeb = this.chkWebEnable.getSelection();
		BootstrapGui.PREFERENCE.enableDatabase = this.chkDBEnable.getSelection();

		// Persists the updated shared object before the shell is closed.
		PreferenceManager.saveProperties();

		// Disposing the shell ends the event loop in open(), returning control to its caller.
		shell.dispose();
	}
}
