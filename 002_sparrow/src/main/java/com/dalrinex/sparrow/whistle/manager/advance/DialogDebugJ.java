/*
 * Modal dialog that edits a project's engine option files in three tabs: Finch Sem with five
 * numeric fields plus a free-form option box, and Finch Syn and Comchk with plain text boxes. open
 * builds the widgets, fills them from files under the project's opt directory through
 * OptFileManager, then runs the event loop until the shell is disposed. Each numeric field carries
 * its default value as widget data, which the shared modify and focus listeners use to grey the
 * text out and to restore it. OK validates the numeric fields and writes all three files back;
 * Cancel closes without writing.
 */
package com.dalrinex.sparrow.whistle.manager.advance;

import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.project.ProjectJ;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class DialogDebugJ extends Dialog {
	/**
	 * Defaults stored as each numeric field's widget data; the listeners compare against these
	 * strings and copy them back, so they must stay in text form.
	 */
	private final String DEFAULT_INTER_CLASS_LEVEL = "2";
	private final String DEFAULT_MAX_PATH = "40";
	private final String DEFAULT_MAX_SUMMARY = "20";
	private final String DEFAULT_METHOD_TIMEOUT = "30000";
	private final String DEFAULT_SOLVER_TIMEOUT = "50000";
	
	/**
	 * Returned by open; the constructor also builds optDir from its name.
	 */
	private ProjectJ projectJ;
	private Shell shell;
	/**
	 * Where the shell opens, worked out from the parent's location when the dialog is constructed.
	 */
	private Point location;
	private String optDir;
	
	private Text textMaxPath;
	private Text textMaxSummary;
	private Text textMethodTimeout;
	private Text textSolverTimeout;
	private StyledText textFinchSemOpt;
	/**
	 * Shared instance that reads the option files in initValue and writes them in eventOk.
	 */
	private OptFileManager optFileManager;

	private Text textInterClassLevel;
	private StyledText textFinchSynOpt;
	private StyledText textComchk;
	
	public DialogDebugJ(Shell parent, ProjectJ projectJ) {
		super(parent);
		this.projectJ = projectJ;
		location = SWTUtil.getSubLocation(parent.getLocation());
		// The trailing separator lets each option file name be appended directly, as in optDir
		// plus the Finch Sem file name.
		optDir = Const.DIR_DATA_PROJECT + projectJ.name + File.separator + "opt" + File.separator;
		optFileManager = OptFileManager.getInstance();
	}

	/**
	 * Blocks the caller: it builds and fills the widgets, then pumps the parent display's events
	 * until OK (after a successful save) or Cancel disposes the shell, and finally returns the
	 * projectJ given to the constructor. initValue must run after createContents because it writes
	 * into the widgets that createContents makes.
	 */
	public ProjectJ open() {
		createContents();
		initValue();

		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return projectJ;
	}
	
	private void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while this dialog is
		// open.
		shell = new Shell(getParent(), SWT.SHELL_TRIM | SWT.BORDER | SWT.APPLICATION_MODAL);
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("debug") + " - " +  projectJ.name);
		shell.setLocation(location);
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		
		TabFolder tab = new TabFolder(comp, SWT.NONE);
		tab.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// Finch Sem
		TabItem tabFinchSem = new TabItem(tab, SWT.NONE);
		tabFinchSem.setText("Finch Sem");
		
		Composite compFinchSem = new Composite(tab, SWT.NONE);
		tabFinchSem.setControl(compFinchSem);
		GridLayout gl_compFinchSem = new GridLayout(1, false);
		gl_compFinchSem.marginWidth = 15;
		gl_compFinchSem.marginHeight = 15;
		compFinchSem.setLayout(gl_compFinchSem);

		Group grpDepth = new Group(compFinchSem, SWT.NONE);
		GridLayout gl_grpDepth = new GridLayout(2, false);
		gl_grpDepth.horizontalSpacing = 15;
		gl_grpDepth.marginWidth = 15;
		gl_grpDepth.marginHeight = 8;
		grpDepth.setLayout(gl_grpDepth);
		grpDepth.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		grpDepth.setText(Language.getInstance().get("analyzingDepth"));

		// One instance of each listener serves all five numeric fields, because both read the
		// field and its default from the event source and keep no state of their own.
		ModifyListener modifyListener = new EngineOptDefaultListener();
		FocusAdapter focusAdapter = new EngineOptFocusAdapter();
		
		Label lblInterClassLevel = new Label(grpDepth, SWT.NONE);
		lblInterClassLevel.setText("INTER CLASS LEVEL :");
		lblInterClassLevel.setToolTipText(Language.getInstance().get("tooltip.interClassLevel"));
		
		textInterClassLevel = new Text(grpDepth, SWT.BORDER | SWT.RIGHT);
		textInterClassLevel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textInterClassLevel.setToolTipText(lblInterClassLevel.getToolTipText());
		// The default string doubles as widget data: EngineOptDefaultListener greys the text while
		// it matches, and EngineOptFocusAdapter puts it back when the field is left empty.
		textInterClassLevel.setData(DEFAULT_INTER_CLASS_LEVEL);
		textInterClassLevel.addModifyListener(modifyListener);
		textInterClassLevel.addFocusListener(focusAdapter);

		Label lblMaxPath = new Label(grpDepth, SWT.NONE);
		lblMaxPath.setText("MAX PATH :");
		lblMaxPath.setToolTipText(Language.getInstance().get("tooltip.maxPath"));
		
		textMaxPath = new Text(grpDepth, SWT.BORDER | SWT.RIGHT);
		textMaxPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		textMaxPath.setToolTipText(lblMaxPath.getToolTipText());
		textMaxPath.setData(DEFAULT_MAX_PATH);
		textMaxPath.addModifyListener(modifyListener);
		textMaxPath.addFocusListener(focusAdapter);
		
		Label lblMaxSummary = new Label(grpDepth, SWT.NONE);
		lblMaxSummary.setText("MAX SUMMARY :");
		lblMaxSummary.setToolTipText(Language.getInstance().get("tooltip.maxSummary"));
		
		textMaxSummary = new Text(grpDepth, SWT.BORDER | SWT.RIGHT);
		textMaxSummary.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		textMaxSummary.setToolTipText(lblMaxSummary.getToolTipText());
		textMaxSummary.setData(DEFAULT_MAX_SUMMARY);
		textMaxSummary.addModifyListener(modifyListener);
		textMaxSummary.addFocusListener(focusAdapter);
		
		Label lblMethodTimeout = new Label(grpDepth, SWT.NONE);
		lblMethodTimeout.setText("METHOD TIMEOUT :");
		lblMethodTimeout.setToolTipText(Language.getInstance().get("tooltip.methodTimeout"));
		
		textMethodTimeout = new Text(grpDepth, SWT.BORDER | SWT.RIGHT);
		textMethodTimeout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		textMethodTimeout.setToolTipText(lblMethodTimeout.getToolTipText());
		textMethodTimeout.setData(DEFAULT_METHOD_TIMEOUT);
		textMethodTimeout.addModifyListener(modifyListener);
		textMethodTimeout.addFocusListener(focusAdapter);
		
		Label lblSolverTimeout = new Label(grpDepth, SWT.NONE);
		lblSolverTimeout.setText("SOLVER TIMEOUT :");
		lblSolverTimeout.setToolTipText(Language.getInstance().get("tooltip.solverTimeout"));
		
		textSolverTimeout = new Text(grpDepth, SWT.BORDER | SWT.RIGHT);
		textSolverTimeout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		textSolverTimeout.setToolTipText(lblSolverTimeout.getToolTipText());
		textSolverTimeout.setData(DEFAULT_SOLVER_TIMEOUT);
		textSolverTimeout.addModifyListener(modifyListener);
		textSolverTimeout.addFocusListener(focusAdapter);

		Group grpSemOption = new Group(compFinchSem, SWT.NONE);
		grpSemOption.setLayout(new GridLayout(1, false));
		grpSemOption.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grpSemOption.setText("  " + Language.getInstance().get("option") + "  ");
		
		textFinchSemOpt = new StyledText(grpSemOption, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		// Ctrl+A selects all
		textFinchSemOpt.setKeyBinding(SWT.CTRL | 'A', SWT.CTRL | 'A');
		GridData gd_textFinchSemOpt = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// Gives the option box a preferred height, so shell.pack reserves room for several lines
		// even before any text is loaded.
		gd_textFinchSemOpt.heightHint = 80;
		textFinchSemOpt.setLayoutData(gd_textFinchSemOpt);
		
		// Finch Syn
		TabItem tabFinchSyn = new TabItem(tab, SWT.NONE);
		tabFinchSyn.setText("Finch Syn");
		
		Composite compFinchSyn = new Composite(tab, SWT.NONE);
		tabFinchSyn.setControl(compFinchSyn);
		GridLayout gl_compFinchSyn = new GridLayout(1, false);
		gl_compFinchSyn.marginWidth = 15;
		gl_compFinchSyn.marginHeight = 15;
		compFinchSyn.setLayout(gl_compFinchSyn);

		Group grpSynOption = new Group(compFinchSyn, SWT.NONE);
		grpSynOption.setLayout(new GridLayout(1, false));
		grpSynOption.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grpSynOption.setText("  " + Language.getInstance().get("option") + "  ");
		
		textFinchSynOpt = new StyledText(grpSynOption, SWT.BORDER);
		textFinchSynOpt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// Comchk
		TabItem tabComchk = new TabItem(tab, SWT.NONE);
		tabComchk.setText("Comchk");
		
		textComchk = new StyledText(tab, SWT.BORDER);
		tabComchk.setControl(textComchk);
		textFinchSynOpt.setKeyBinding(SWT.CTRL | 'A', SWT.CTRL | 'A');

		// control
		Composite compControl = new Composite(comp, SWT.NONE);
		compControl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		compControl.setLayout(new GridLayout(2, true));
		
		// The hidden label's text width sets the left column of an equal-width two-column grid, so
		// the button column is at least that wide and the buttons sit toward the right.
		Composite compDummy = new Composite(compControl, SWT.NONE);
		compDummy.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Label lblDummy = new Label(compDummy, SWT.NONE);
		lblDummy.setVisible(false);
		lblDummy.setText("DUMMYDUMMYDUMMYDUMMY");
		
		Composite compBtn = new Composite(compControl, SWT.NONE);
		compBtn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		compBtn.setLayout(new GridLayout(2, true));
		
		// btn
		Button btnOk = new Button(compBtn, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventOk();
			}
		});
		btnOk.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnOk.setText(Language.getInstance().get("ok"));
		
		Button btnCancel = new Button(compBtn, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Closes without writing, which discards any edits and lets open return.
				shell.dispose();
			}
		});
		btnCancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnCancel.setText("    " + Language.getInstance().get("cancel") + "    ");

		// Sizes the shell from the preferred sizes before initValue fills the fields, so the
		// loaded text does not change the initial size.
		shell.pack();
	}

	/**
	 * Reads the three option files into their widgets; the Finch Sem file fills the five numeric
	 * fields and the free-form box in a single call.
	 */
	private void initValue() {
		// Finch Sem
		optFileManager.loadFinchOpt(textInterClassLevel, textMaxPath, textMaxSummary, textMethodTimeout, textSolverTimeout, textFinchSemOpt, optDir + OptionFileType.FINCHOPT_SEM.getFilename());
		
		// Finch Syn
		optFileManager.loadText(textFinchSynOpt, optDir + OptionFileType.FINCHOPT_SYN.getFilename());
		
		// Comchk
		optFileManager.loadText(textComchk, optDir + OptionFileType.COMCHK_OPT.getFilename());
	}

	/**
	 * Validation runs before any write, so on bad input no file changes and the dialog stays open
	 * behind the error message. Otherwise the three files are written in tab order and the shell
	 * closes.
	 */
	private void eventOk() {
		String errMsg = validFinchSemOpt();
		if (errMsg != null) {
			SWTUtil.error(shell.getText(), errMsg, shell);
			return;
		}
		
		optFileManager.writeFinchOpt(textInterClassLevel, textMaxPath, textMaxSummary, textMethodTimeout, textSolverTimeout, textFinchSemOpt, optDir + OptionFileType.FINCHOPT_SEM.getFilename());
		optFileManager.writeText(textFinchSynOpt, optDir + OptionFileType.FINCHOPT_SYN.getFilename());
		optFileManager.writeText(textComchk, optDir + OptionFileType.COMCHK_OPT.getFilename());
		shell.dispose();
	}
	
	/**
	 * Returns null when the max path, max summary, method timeout and solver timeout fields are
	 * acceptable, and a localized error message otherwise. If all four are empty, the input is
	 * accepted at once.
	 */
	private String validFinchSemOpt() {
		String maxPath = textMaxPath.getText();
		String maxSummary = textMaxSummary.getText();
		String methodTimeout = textMethodTimeout.getText();
		String solverTimeout = textSolverTimeout.getText();

		if (StringUtils.isEmpty(maxPath) &&
			StringUtils.isEmpty(maxSummary) &&
			StringUtils.isEmpty(methodTimeout) &&
			StringUtils.isEmpty(solverTimeout)
		) {
			return null;
		}
		
		// Each parsed value starts at 1, so an empty field passes the below-one check. For
		// example, "0" or "-5" fails the range check, while "abc" or "99999999999" (beyond int
		// range) throws NumberFormatException; both cases return the same message.
		boolean error = false;
		try {
			int iMaxPath = 1;
			int iMaxSummary = 1;
			int iMethodTimeout = 1;
			int iSolverTimeout = 1;
			if (!StringUtils.isEmpty(maxPath)) {
				iMaxPath = Integer.parseInt(maxPath);
			}
			if (!StringUtils.isEmpty(maxSummary)) {
				iMaxSummary = Integer.parseInt(maxSummary);
			}
			if (!StringUtils.isEmpty(methodTimeout)) {
				iMethodTimeout = Integer.parseInt(methodTimeout);
			}
			if (!StringUtils.isEmpty(solverTimeout)) {
				iSolverTimeout = Integer.parseInt(solverTimeout);
			}
			
			if (iMaxPath < 1 || iMaxSummary < 1 || iMethodTimeout < 1 || iSolverTimeout < 1) {
				error = true;	
			}
		}catch (NumberFormatException e) {
			error = true;
		}
		
		if (error) {
			return Language.getInstance().get("msg.errDepth");
		}
		
		return null;
	}	
}
