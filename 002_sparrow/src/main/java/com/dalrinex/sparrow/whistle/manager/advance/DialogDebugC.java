/*
 * Provides a modal SWT dialog for editing a C project's debug flags and its per-project option
 * files. The constructor resolves the project's opt directory. open builds the widgets and then
 * fills them from those files through OptFileManager, so createContents must run before initValue.
 * It then runs an event loop until the shell is disposed. OK validates the two depth fields,
 * writes every option file back and copies the checkbox and combo state into the ProjectC. Cancel
 * only disposes the shell, so neither the files nor the ProjectC fields change.
 */
package com.dalrinex.sparrow.whistle.manager.advance;

import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.project.ProjectC;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class DialogDebugC extends Dialog {
	
	/**
	 * Level preselected among the three Opus1pf radio buttons, and the fallback in eventOk when
	 * none is selected. The field is static and not final, so its value is shared by every dialog
	 * instance; 1 and 2 pick their own radio, and any other value picks level 3.
	 */
	public static int DEFAULT_OPUS1PF_LEVEL = 2 ;
	
	/**
	 * Default strings attached to the MAX PATH and MAX SUMMARY fields with setData; no method in
	 * this class reads them back.
	 */
	private final String DEFAULT_MAX_PATH = "100" ;
	private final String DEFAULT_MAX_SUMMARY = "20" ;
	
	private Shell shell ;
	/**
	 * Computed once in the constructor from the parent shell's position, and applied to the new
	 * shell in createContents.
	 */
	private Point location ;
	
	private ProjectC projectC ;
	/**
	 * Ends with a separator, so each OptionFileType filename is appended directly to form a full
	 * path.
	 */
	private String optDir ;
	
	private TabFolder tab ;
	
	// Parsing
	private StyledText textMacro ;
	private Button chkNoedg ;
	private Combo cmbDebugCT ;
	
	// Sed, etc..
	private StyledText textSed ;
	
	// Opus opt, etc..
	private Text textMaxPath ;
	private Text textMaxSummary ;
	private StyledText textOpus1opt ;
	
	// Opus1pf opt, etc..
	private Button chkLevel1 ;
	private Button chkLevel2 ;
	private Button chkLevel3 ;
	private StyledText textOpus1pfopt ;
	
	// Hidden Option
	private Button chkDebugSed ;
	private Button chkDebugEngineName ;
	private Button chkDebugRemotelog ;
	private Button chkExtract ;
	
	private StyledText textCrulechk ;
	private StyledText textComchk;
	private StyledText textHorus ;
	
	/**
	 * Shared instance that does all loading and writing of the option files; this dialog passes it
	 * widgets and paths.
	 */
	private OptFileManager optFileManager ;
	
	public DialogDebugC(Shell parent, ProjectC projectC) {
		super(parent) ;
		this.projectC = projectC ;
		this.location = SWTUtil.getSubLocation(parent.getLocation()) ;
		// For a project named "demo" on a system whose separator is '/', this yields
		// Const.DIR_DATA_PROJECT + "demo/opt/".
		this.optDir = Const.DIR_DATA_PROJECT + projectC.name + File.separator + "opt" + File.separator ;
		this.optFileManager = OptFileManager.getInstance() ;
	}

	/**
	 * Blocks until the shell is disposed, either by Cancel or by a successful OK, and returns the
	 * same ProjectC that was passed in. Its fields are updated only on the OK path.
	 */
	public ProjectC open() {
		createContents() ;
		initValue() ;
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Standard SWT loop: it dispatches pending events and sleeps when none are queued; it ends
		// once eventOk or Cancel disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return this.projectC ;
	}
	
	private void createContents() {
		// APPLICATION_MODAL blocks input to other windows of the application while the dialog is
		// open.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.MIN | SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("debug") + " - " + projectC.name);
		shell.setLocation(location) ;
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		
		tab = new TabFolder(comp, SWT.NONE);
		tab.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// Tab - Parsing
		TabItem tabParsing = new TabItem(tab, SWT.NONE);
		tabParsing.setText(Language.getInstance().get("parsing"));
		
		Composite compParsing = new Composite(tab, SWT.NONE);
		tabParsing.setControl(compParsing);
		GridLayout gl_compParsing = new GridLayout(2, false);
		gl_compParsing.verticalSpacing = 15;
		gl_compParsing.marginHeight = 15;
		gl_compParsing.marginWidth = 15;
		compParsing.setLayout(gl_compParsing);
		
		Label lblCompilerType = new Label(compParsing, SWT.NONE);
		lblCompilerType.setText(Language.getInstance().get("debugCompiler") + " :");
		
		cmbDebugCT = new Combo(compParsing, SWT.READ_ONLY);
		cmbDebugCT.setItems(Const.DEBUG_COMPILER_TYPES_C);
		cmbDebugCT.setVisibleItemCount(10);
		GridData gd_cmbDebugCT = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cmbDebugCT.widthHint = 130;
		cmbDebugCT.setLayoutData(gd_cmbDebugCT);
		// indexOf returns -1 when the stored value is not one of the items, and the first item is
		// then selected. eventOk stores "" for the first item, so a saved first choice comes back
		// as item 0 either way.
		int index = cmbDebugCT.indexOf(projectC.debugCT) ;
		if( index > -1) cmbDebugCT.select(index) ;
		else cmbDebugCT.select(0) ;
		
		chkExtract = new Button(compParsing, SWT.CHECK);
		chkExtract.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		chkExtract.setText("Extract (-E extract)");
		// Each checkbox on this tab starts from the matching ProjectC boolean; eventOk copies the
		// selections back only after validation passes.
		chkExtract.setSelection(projectC.extract) ;
		
		chkNoedg = new Button(compParsing, SWT.CHECK);
		chkNoedg.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		chkNoedg.setText("-NOEDG");
		chkNoedg.setSelection(projectC.noedg) ;
		
		chkDebugEngineName = new Button(compParsing, SWT.CHECK);
		chkDebugEngineName.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		chkDebugEngineName.setText("-DE (--debug-enginename)");
		chkDebugEngineName.setSelection(projectC.debugEngineName) ;
		
		chkDebugRemotelog = new Button(compParsing, SWT.CHECK);
		chkDebugRemotelog.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		chkDebugRemotelog.setText("-DRL (--debug-remotelog)");
		chkDebugRemotelog.setSelection(projectC.debugRemoteLog) ;
		
		// Tab - Macro
		TabItem tabMacro = new TabItem(tab, SWT.NONE);
		tabMacro.setText(Language.getInstance().get("macro"));
		
		textMacro = new StyledText(tab, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		textMacro.setKeyBinding(SWT.CTRL | 'A', SWT.CTRL | 'A');
		tabMacro.setControl(textMacro);
		
		// Tab - Sed
		TabItem tabSed = new TabItem(tab, SWT.NONE);
		tabSed.setText(Language.getInstance().get("sed"));
		
		Composite compSed = new Composite(tab, SWT.NONE);
		tabSed.setControl(compSed);
		compSed.setLayout(new GridLayout(1, false));
		
		chkDebugSed = new Button(compSed, SWT.CHECK);
		chkDebugSed.setText("-DS (--debug-sed)");
		chkDebugSed.setSelection(projectC.debugSed) ;
		
		textSed = new StyledText(compSed, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		textSed.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		textSed.setKeyBinding(SWT.CTRL | 'A', SWT.CTRL | 'A');
		
		// Tab - Opus1
		TabItem tabOpus1 = new TabItem(tab, SWT.NONE);
		tabOpus1.setText("Opus1");
		
		Composite compOpus1 = new Composite(tab, SWT.NONE);
		tabOpus1.setControl(compOpus1);
		GridLayout gl_compOpus1 = new GridLayout(1, false);
		compOpus1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		gl_compOpus1.verticalSpacing = 10;
		gl_compOpus1.marginHeight = 15 ;
		gl_compOpus1.marginWidth = 15;
		compOpus1.setLayout(gl_compOpus1);
		
		// Opus1 - Group AnalyzingDepth
		Group groupDepth = new Group(compOpus1, SWT.NONE);
		GridLayout gl_groupDepth = new GridLayout(3, false) ;
		gl_groupDepth.horizontalSpacing = 15 ;
		gl_groupDepth.marginWidth = 15 ;
		gl_groupDepth.marginHeight = 8 ;
		groupDepth.setLayout(gl_groupDepth);
		groupDepth.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1) ) ;
		groupDepth.setText("  " + Language.getInstance().get("analyzingDepth") + "  ");
		
		// One instance of each listener is shared by both depth fields rather than one per field.
		ModifyListener modifyListener = new EngineOptDefaultListener() ;
		FocusAdapter focusAdapter = new EngineOptFocusAdapter() ;
		
		Label lblMaxPath = new Label(groupDepth, SWT.NONE);
		lblMaxPath.setText("MAX PATH :");
		lblMaxPath.setToolTipText( Language.getInstance().get("tooltip.maxPath") );
		
		textMaxPath = new Text(groupDepth, SWT.BORDER);
		textMaxPath.setToolTipText( lblMaxPath.getToolTipText() );
		textMaxPath.setLayoutData( new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1) );
		textMaxPath.setData(DEFAULT_MAX_PATH) ;
		textMaxPath.addModifyListener(modifyListener) ;
		textMaxPath.addFocusListener(focusAdapter) ;
		
		// Empty filler for the third column of the three-column grid, so the MAX SUMMARY label
		// starts a new row.
		Label spaceDummy1 = new Label(groupDepth, SWT.NONE);
		
		Label lblMaxSummary = new Label(groupDepth, SWT.NONE);
		lblMaxSummary.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblMaxSummary.setText("MAX SUMMARY :");
		lblMaxSummary.setToolTipText( Language.getInstance().get("tooltip.maxSummary") );
		
		textMaxSummary = new Text(groupDepth, SWT.BORDER);
		textMaxSummary.setLayoutData( new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1) );
		textMaxSummary.setToolTipText( lblMaxSummary.getToolTipText() );
		textMaxSummary.setData(DEFAULT_MAX_SUMMARY) ;
		textMaxSummary.addModifyListener(modifyListener) ;
		textMaxSummary.addFocusListener(focusAdapter) ;
		
		Label spaceDummy2 = new Label(groupDepth, SWT.NONE);

		Label lblDescDepth = new Label(groupDepth, SWT.NONE);
		// Spans all three columns so the description sits on its own row below both fields.
		GridData gd_lblDescDepth = new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1);
		gd_lblDescDepth.verticalIndent = 5 ;
		lblDescDepth.setLayoutData(gd_lblDescDepth);
		lblDescDepth.setText( Language.getInstance().get("msg.depth") );
		
		// Opus1 - Group Opt
		Group groupOpus1opt = new Group(compOpus1, SWT.NONE);
		groupOpus1opt.setLayout(new GridLayout(1, false));
		groupOpus1opt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1) ) ;
		groupOpus1opt.setText("  Option  ");
		
		textOpus1opt = new StyledText(groupOpus1opt, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		GridData gd_textOpus1opt = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_textOpus1opt.heightHint = 80;
		textOpus1opt.setLayoutData(gd_textOpus1opt);
		textOpus1opt.setKeyBinding(SWT.CTRL | 'A', SWT.CTRL | 'A');
		
		// Tab - Opus1pf
		TabItem tabOpus1pf = new TabItem(tab, SWT.NONE);
		tabOpus1pf.setText("Opus1pf");
		
		Composite compOpus1pf = new Composite(tab, SWT.NONE);
		tabOpus1pf.setControl(compOpus1pf);
		GridLayout gl_compOpus1pf = new GridLayout(1, false);
		gl_compOpus1pf.marginHeight = 15;
		gl_compOpus1pf.marginWidth = 15;
		gl_compOpus1pf.verticalSpacing = 10;
		compOpus1pf.setLayout(gl_compOpus1pf);
		
		// Opus1pf - Group Level
		Group grpLevel = new Group(compOpus1pf, SWT.NONE);
		grpLevel.setText("  Level  ");
		GridLayout gl_grpLevel = new GridLayout(1, false);
		gl_grpLevel.marginWidth = 10;
		grpLevel.setLayout(gl_grpLevel);
		grpLevel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		chkLevel1 = new Button(grpLevel, SWT.RADIO);
		chkLevel1.setText("Level 1 : All alarms");
		chkLevel2 = new Button(grpLevel, SWT.RADIO);
		chkLevel2.setText("Level 2 : finite index");
		chkLevel3 = new Button(grpLevel, SWT.RADIO);
		chkLevel3.setText("Level 3 : constant index");
		
		// Sets the default radio before initValue runs; initValue then passes these radios to
		// loadOpus1pfopt.
		if (DEFAULT_OPUS1PF_LEVEL == 1) {
			chkLevel1.setSelection(true) ;
		} else if(DEFAULT_OPUS1PF_LEVEL == 2) {
			chkLevel2.setSelection(true) ;
		} else {
			chkLevel3.setSelection(true) ;
		}
		
		// Opus1pf - Group Opt
		Group groupOpus1pfopt = new Group(compOpus1pf, SWT.NONE );
		groupOpus1pfopt.setText("  Option  ");
		groupOpus1pfopt.setLayout(new GridLayout(1, false));
		groupOpus1pfopt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		textOpus1pfopt = new StyledText(groupOpus1pfopt, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		textOpus1pfopt.setKeyBinding(SWT.CTRL | 'A', SWT.CTRL | 'A');
		textOpus1pfopt.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// Tab - CRulechk
		TabItem tabCrulechk = new TabItem(tab, SWT.NONE);
		tabCrulechk.setText("CRulechk");
		
		textCrulechk = new StyledText(tab, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		textCrulechk.setKeyBinding(SWT.CTRL | 'A', SWT.CTRL | 'A');
		tabCrulechk.setControl(textCrulechk);
		
		// Tab - Comchk
		TabItem tabComchk = new TabItem(tab, SWT.NONE);
		tabComchk.setText("Comchk");
		
		textComchk = new StyledText(tab, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		tabComchk.setControl(textComchk);
		
		// Tab - Horus
		TabItem tabHorus = new TabItem(tab, SWT.NONE);
		tabHorus.setText("Horus");
		
		textHorus = new StyledText(tab, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		tabHorus.setControl(textHorus);
		
		// Control
		Composite compControl = new Composite(comp, SWT.NONE);
		// Two equal-width columns: a hidden spacer on the left and the buttons on the right.
		compControl.setLayout(new GridLayout(2, true));
		compControl.setLayoutData( new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1) );
		
		Composite compDummy = new Composite(compControl, SWT.NONE);
		compDummy.setLayout(new FillLayout(SWT.HORIZONTAL));

		Label lblDummy = new Label(compDummy, SWT.NONE);
		// The label is invisible but the layout still measures its text. Because the columns are
		// equal width, that text width becomes the minimum width of the button column.
		lblDummy.setText("DUMMYDUMMYDUMMYDUMMY");
		lblDummy.setVisible(false);
		
		Composite compBtn = new Composite(compControl, SWT.NONE);
		compBtn.setLayoutData( new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1) );
		compBtn.setLayout( new GridLayout(2, true) );
		
		Button btnOk = new Button(compBtn, SWT.NONE);
		btnOk.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1) );
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventOk();
			}
		});
		btnOk.setText( Language.getInstance().get("ok") );
		
		Button btnCancel = new Button(compBtn, SWT.NONE);
		btnCancel.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1) );
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Closes without validating or writing, which ends the loop in open with the
				// ProjectC unchanged.
				shell.dispose();
			}
		});
		btnCancel.setText("    " + Language.getInstance().get("cancel") + "    ");
		
		// Sizes the shell to the preferred size of its contents.
		shell.pack();
	}
	
	/**
	 * Fills each tab from its option file, with every path built as optDir plus that file type's
	 * name. It relies on createContents having created all target widgets first.
	 */
	private void initValue() {
		optFileManager.loadMacro(textMacro, optDir + OptionFileType.MACROS.getFilename());
		optFileManager.loadSed(textSed, optDir + OptionFileType.SED.getFilename());
		optFileManager.loadOpus1opt(textMaxPath, textMaxSummary, textOpus1opt, optDir + OptionFileType.OPUSOPT.getFilename());
		optFileManager.loadOpus1pfopt(chkLevel1, chkLevel2, chkLevel3, textOpus1pfopt, optDir + OptionFileType.OPUS1PFOPT.getFilename());
		optFileManager.loadText(textCrulechk, optDir + OptionFileType.CRULECHKOPT.getFilename());
		optFileManager.loadText(textComchk, optDir + OptionFileType.COMCHK_OPT.getFilename());
		optFileManager.loadText(textHorus, optDir + OptionFileType.HORUSOPT.getFilename());
	}
	
	@SuppressWarnings("deprecation")
	private void eventOk() {
		// Validation comes before any write. On failure the error is shown, nothing is saved and
		// the dialog stays open for correction.
		String errMsg = validOpusopt() ;
		if(errMsg != null) {
			SWTUtil.error(shell.getText(), errMsg, shell);
			return ;
		}
		
		// Files are written in the same order initValue loads them, each from the widgets that
		// initValue filled.
		optFileManager.writeMacro(textMacro, optDir + OptionFileType.MACROS.getFilename());
		optFileManager.writeSed(textSed, optDir + OptionFileType.SED.getFilename());
		optFileManager.writeOpusopt(textMaxPath, textMaxSummary, textOpus1opt, optDir + OptionFileType.OPUSOPT.getFilename());
		// Starts from the default so a value is still passed if no radio reports a selection. The
		// three radios share one group, so at most one branch below matches.
		int opus1pfIndex = DEFAULT_OPUS1PF_LEVEL ;
		if( chkLevel1.getSelection() ) {
			opus1pfIndex = 1 ;
		} else if(chkLevel2.getSelection()) { 
			opus1pfIndex = 2 ;
		} else if(chkLevel3.getSelection()) {
			opus1pfIndex = 3 ;
		}
		optFileManager.writeOpus1pfopt( opus1pfIndex , textOpus1pfopt, optDir + OptionFileType.OPUS1PFOPT.getFilename());
		optFileManager.writeText(textCrulechk, optDir + OptionFileType.CRULECHKOPT.getFilename());
		optFileManager.writeText(textComchk, optDir + OptionFileType.COMCHK_OPT.getFilename());
		optFileManager.writeText(textHorus, optDir + OptionFileType.HORUSOPT.getFilename());
		
		// ProjectC is updated only after the files are written, and only on this path; Cancel
		// never reaches these assignments.
		projectC.extract = chkExtract.getSelection() ;
		projectC.noedg = chkNoedg.getSelection() ;
		projectC.debugSed = chkDebugSed.getSelection();
		projectC.debugEngineName = chkDebugEngineName.getSelection() ;
		projectC.debugRemoteLog = chkDebugRemotelog.getSelection() ;
		
		// Index 0 is saved as "", so the first item means "no explicit type". Selecting item 2
		// stores that item's text, while item 0 stores "". The combo is READ_ONLY, so getText is
		// always one of the items.
		if(cmbDebugCT.getSelectionIndex() > 0) {
			projectC.debugCT = cmbDebugCT.getText() ;
		} else {
			projectC.debugCT = "" ;
		}
		
		// Disposing here ends the event loop in open, which then returns the updated ProjectC.
		shell.dispose(); 
	}
	
	/**
	 * Returns null when the depth fields are acceptable, otherwise the localized "msg.errDepth"
	 * message. Both fields empty is accepted. A non-empty field must parse as an int of at least
	 * 1. For example, "100" and "" pass, "0" and "20" fail, and "-5" fails. "abc", " 10" with a
	 * space, and a value past int range all fail because parseInt throws.
	 */
	private String validOpusopt() {
		String maxPath = textMaxPath.getText() ;
		String maxSummary = textMaxSummary.getText() ;
		
		if(StringUtils.isEmpty(maxPath) == true && StringUtils.isEmpty(maxSummary)== true){
			return null ;
		} else {
			boolean error = false ;
			try {
				// An empty field keeps the placeholder 1, which passes the lower-bound check, so
				// only the field that has text is actually tested.
				int iMaxPath=1, iMaxSummary=1 ;
				if(StringUtils.isEmpty(maxPath) != true) iMaxPath = Integer.parseInt(maxPath) ;
				if(StringUtils.isEmpty(maxSummary)!= true)	iMaxSummary = Integer.parseInt(maxSummary) ;
				if(iMaxPath < 1 || iMaxSummary < 1) error = true ;
			} catch(NumberFormatException e) { error = true ; }
			if(error == true) {
				return Language.getInstance().get("msg.errDepth") ;
			}
			return null ;
		}
	}
}
