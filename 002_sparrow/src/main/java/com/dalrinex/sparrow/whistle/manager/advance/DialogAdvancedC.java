/*
 * Runs a modal SWT dialog for editing a C project's advanced settings: system-header compilers,
 * extra include directories, up to five preinclude files with stream-editor text, exclude paths
 * and build flags. The constructor fixes the project's option directory. open() builds the
 * widgets, fills them from saved option files through OptFileManager, then blocks in the event
 * loop until the shell is disposed, and returns the project object. OK writes the option files and
 * copies checkbox states into the project. Cancel only disposes. Restore Default blanks the
 * widgets, resets project flags and deletes the option files. All handlers share the widget
 * fields, so createContents must run before initValue and before any event.
 */
package com.dalrinex.sparrow.whistle.manager.advance;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.project.ProjectC;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Preinclude 및 addinclude 입력받는 dialog.
 */
public class DialogAdvancedC extends Dialog {
	/**
	 * Number of Include groups built on the Preinclude tab; each group yields one PreincludeDto,
	 * so listPreinclude ends up with exactly this many entries after createContents.
	 */
	private final int PREINCLUDE_FILE_COUNT = 5;
	
	private Shell shell;
	/**
	 * Computed from the parent's location in the constructor and applied when the shell is
	 * created, so the dialog opens offset from the main window.
	 */
	private Point location;
	
	/**
	 * Edited in place by eventOk and eventClear; the debug button may replace this reference with
	 * the object DialogDebugC returns, and open() hands back whatever it holds when the shell
	 * closes.
	 */
	private ProjectC projectC;
	/**
	 * Ends with a file separator, so every option file path is built by appending a bare file name
	 * to it.
	 */
	private String optDir;
	
	/**
	 * Kept in the same order as the Include 1..N groups and passed whole to OptFileManager for
	 * both loading and writing.
	 */
	private List<PreincludeDto> listPreinclude;
	/**
	 * One checkbox per key of the preferences' system-header map, in that key set's iteration
	 * order; stays empty when no headers are configured.
	 */
	private List<Button> listChkCompiler;
	private Button chkPreBuild;
	private Button chkDepend;
	private Button chkNmake;
	private Button chkArch64;
	private TabFolder tab;
	private Composite compEtcDebug;
	private Button chkComplex;
	/**
	 * Shared OptFileManager instance used for every read and write of option files in this dialog.
	 */
	private OptFileManager optFileManager;
	private Button chkIncremental;
	/**
	 * Holds add-include directories one per line; eventBrowseIncludePath appends to it and eventOk
	 * writes its whole text to the add-include option file.
	 */
	private StyledText textAddIncludePath;
	/**
	 * Shows the project's exclude paths one per line; the project stores them joined with the
	 * platform path separator.
	 */
	private StyledText textExcludePath;
	
	/**
	 * Class constructor 
	 * 
	 * @param parent	MainShell 
	 * @param project	프로젝트 클래스 
	 */
	public DialogAdvancedC(Shell parent, ProjectC project) {
		super(parent);
		
		this.projectC = project;
		this.location = SWTUtil.getSubLocation(parent.getLocation());
		// Example: for a project named demo on a slash-separated system this becomes
		// DIR_DATA_PROJECT + "demo/opt/".
		this.optDir = Const.DIR_DATA_PROJECT + project.name + File.separator + "opt" + File.separator;

		listPreinclude = new ArrayList<PreincludeDto>();
		listChkCompiler = new ArrayList<Button>();
		this.optFileManager = OptFileManager.getInstance();
	}
	
	/**
	 * open dialog
	 * 
	 * @return 프로젝트 클래스
	 */
	public ProjectC open() {
		// initValue loads option files into widgets that createContents creates, so this order
		// cannot be swapped.
		createContents();
		initValue();

		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Standard SWT modal loop: it returns only after OK, Cancel or the window close disposes
		// the shell, so the caller receives the project after the user has finished.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		return this.projectC;
	}
	
	private void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while this dialog is
		// open.
		shell = new Shell(getParent(), SWT.SHELL_TRIM | SWT.BORDER | SWT.APPLICATION_MODAL);
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("advancedTitle") + " - " + projectC.name);
		shell.setLocation(location);
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		
		tab = new TabFolder(comp, SWT.NONE);
		tab.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		TabItem tabSparrowPrep = new TabItem(tab, SWT.NONE);
		tabSparrowPrep.setText("SPARROW prep");
		
		Composite compSparrowPrep = new Composite(tab, SWT.NONE);
		tabSparrowPrep.setControl(compSparrowPrep);
		GridLayout gl_compSparrowPrep = new GridLayout(1, false);
		gl_compSparrowPrep.marginHeight = 10;
		
		gl_compSparrowPrep.verticalSpacing = 10;
		gl_compSparrowPrep.marginWidth = 15;
		compSparrowPrep.setLayout(gl_compSparrowPrep);
		
		Group groupCompiler = new Group(compSparrowPrep, SWT.NONE);
		groupCompiler.setText("  " + Language.getInstance().get("systemHeader") + "  ");
		GridLayout gl_groupCompiler = new GridLayout(2, false);
		gl_groupCompiler.verticalSpacing = 10;
		gl_groupCompiler.marginHeight = 10;
		gl_groupCompiler.marginWidth = 15;
		gl_groupCompiler.horizontalSpacing = 40;
		groupCompiler.setLayout(gl_groupCompiler);
		groupCompiler.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		Group groupAddInclude = new Group(compSparrowPrep, SWT.NONE);
		groupAddInclude.setLayout(new GridLayout(2, false));
		groupAddInclude.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		groupAddInclude.setText("  " + Language.getInstance().get("add.include.path") + "  ");
		
		textAddIncludePath = new StyledText(groupAddInclude, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		textAddIncludePath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		Composite composite = new Composite(groupAddInclude, SWT.NONE);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		
		ToolBar toolBar = new ToolBar(composite, SWT.FLAT | SWT.RIGHT);
		
		ToolItem toolAdd = new ToolItem(toolBar, SWT.NONE);
		toolAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventBrowseIncludePath();
			}
		});
		toolAdd.setImage(Const.IMG_PLUS);
		
		// Each compiler name configured in the preferences becomes one checkbox in the two-column
		// group.
		Set<String> setCompilerHeader = ManagerMain.PREFERENCES.mapSystemHeader.keySet();
		
		if (setCompilerHeader.size() > 0) {
			for (String compiler : setCompilerHeader) {
				Button btnCheckerCompiler = new Button(groupCompiler, SWT.CHECK);
				btnCheckerCompiler.setText(compiler);
				listChkCompiler.add(btnCheckerCompiler);
			}
			// 컴파일러 수가 홀수인 경우, 빈 label을 하나 추가하여 UI 맞춤.
			if(setCompilerHeader.size() % 2 == 1) {
				new Label(groupCompiler, SWT.NONE);
			}
		} else {
			// With no headers configured, a single label spanning both columns explains this, and
			// listChkCompiler stays empty for loading and writing.
			Label lblEmptry = new Label(groupCompiler, SWT.NONE);
			lblEmptry.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
			lblEmptry.setText(Language.getInstance().get("msg.emptyHeader"));
			lblEmptry.setForeground(SWTUtil.getColor("e06900"));
		}
		
		TabItem tabPreinclude = new TabItem(tab, SWT.NONE);
		tabPreinclude.setText("Preinclude");

		// 입력 필드가 너무 많아서 scrolledComposite로..
		ScrolledComposite srlPreinclude = new ScrolledComposite(tab, SWT.BORDER | SWT.V_SCROLL);
		srlPreinclude.setSize(100,100);
		srlPreinclude.setExpandHorizontal(true);
		srlPreinclude.setExpandVertical(true);
		tabPreinclude.setControl(srlPreinclude);

		Composite compPreinclude = new Composite(srlPreinclude, SWT.NONE);
		GridLayout gl_compPreinclude = new GridLayout(1, false);
		gl_compPreinclude.verticalSpacing = 10;
		gl_compPreinclude.marginWidth = 15;
		gl_compPreinclude.marginHeight = 15;
		compPreinclude.setLayout(gl_compPreinclude);
		
		
		TabItem tabExcludePath = new TabItem(tab, SWT.NONE);
		tabExcludePath.setText(Language.getInstance().get("excludePath"));

		Composite compExcludePath = new Composite(tab, SWT.NONE);
		tabExcludePath.setControl(compExcludePath);
		compExcludePath.setLayout(new GridLayout(1, false));

		textExcludePath = new StyledText(compExcludePath, SWT.BORDER);
		textExcludePath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Example: on Windows the stored value "a;b" is shown as two lines, a and b.
		textExcludePath.setText(projectC.excludePath.replace(File.pathSeparator, Const.LINE_SEP));
		
		TabItem tabEtc = new TabItem(tab, SWT.NONE);
		tabEtc.setText(Language.getInstance().get("etc"));
		
		Composite compEtc = new Composite(tab, SWT.NONE);
		tabEtc.setControl(compEtc);
		
		GridLayout gl_compEtc = new GridLayout(1, false);
		gl_compEtc.marginBottom = 5;
		gl_compEtc.marginTop = 10;
		gl_compEtc.verticalSpacing = 10;
		gl_compEtc.marginWidth = 15;
		gl_compEtc.marginHeight = 0;
		compEtc.setLayout(gl_compEtc);
		
		Group groupBuild = new Group(compEtc, SWT.NONE);
		groupBuild.setText("  " + Language.getInstance().get("buildOption") + "  ");
		GridLayout gl_groupBuild = new GridLayout(1, false);
		gl_groupBuild.marginWidth = 15;
		gl_groupBuild.marginHeight = 8;
		groupBuild.setLayout(gl_groupBuild);
		groupBuild.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		chkComplex = new Button(groupBuild, SWT.CHECK);
		chkComplex.setText(Language.getInstance().get("complex"));
		chkComplex.setSelection(projectC.complex);
		
		chkIncremental = new Button(groupBuild, SWT.CHECK);
		chkIncremental.setText(Language.getInstance().get("incremental"));
		chkIncremental.setSelection(projectC.incremental);
		// When the engine summary history is zero or less, the incremental box is disabled, and
		// eventOk then stores false whatever its checked state.
		if(SparrowConfigurer.getEngineSummaryHistory() <= 0) {
			chkIncremental.setEnabled(false);
		} else {
			chkIncremental.setSelection(projectC.incremental);
		}
		
		chkPreBuild = new Button(groupBuild, SWT.CHECK);
		chkPreBuild.setText(Language.getInstance().get("usePrebuilder"));
		chkPreBuild.setSelection(projectC.preBuild);
		
		Group groupMsvc = new Group(compEtc, SWT.NONE);
		groupMsvc.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		groupMsvc.setText("  " + Language.getInstance().get("msvc") + " (6.0)  ");
		GridLayout gl_groupMsvc = new GridLayout(1, false);
		gl_groupMsvc.marginWidth = 15;
		gl_groupMsvc.marginHeight = 8;
		groupMsvc.setLayout(gl_groupMsvc);
		
		chkDepend = new Button(groupMsvc, SWT.CHECK);
		// Depend and nmake are kept mutually exclusive: checking one unchecks the other. The null
		// check covers chkNmake, which is created only after this listener.
		chkDepend.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (chkDepend.getSelection()) {
					if (chkNmake != null) {
						chkNmake.setSelection(false);
					}
				}
			}
		});
		chkDepend.setText(Language.getInstance().get("depend"));
		chkDepend.setSelection(projectC.depend);
		
		chkNmake = new Button(groupMsvc, SWT.CHECK);
		chkNmake.setText(Language.getInstance().get("useNmake"));
		chkNmake.setSelection(projectC.nmake);
		
		Group groupArch = new Group(compEtc, SWT.NONE);
		groupArch.setText("  " + Language.getInstance().get("arch") + "  ");
		GridLayout gl_groupArch = new GridLayout(1, false);
		gl_groupArch.marginWidth = 15;
		gl_groupArch.marginHeight = 8;
		groupArch.setLayout(gl_groupArch);
		groupArch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		chkArch64 = new Button(groupArch, SWT.CHECK);
		chkArch64.setText("64 BIT");
		chkArch64.setSelection(projectC.arch64);
		
		compEtcDebug = new Composite(compEtc, SWT.NONE);
		compEtcDebug.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1));
		GridLayout gl_compEtcDebug = new GridLayout(1, false);
		gl_compEtcDebug.marginHeight = 0;
		compEtcDebug.setLayout(gl_compEtcDebug);
		
		Button btnDebug = new Button(compEtcDebug, SWT.NONE);
		btnDebug.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The debug dialog returns a project object that replaces projectC, and that
				// object is what open() later returns.
				projectC = new DialogDebugC(shell, projectC).open();
			}
		});
		btnDebug.setText(Language.getInstance().get("debug"));

		// Mirror of the depend listener, added here because chkDepend exists by now.
		chkNmake.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (chkNmake.getSelection()) {
					if (chkDepend != null) {
						chkDepend.setSelection(false);
					}
				}
			}
		});
		
		Composite compControl = new Composite(comp, SWT.NONE);
		compControl.setLayout(new GridLayout(2, false));
		compControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		Composite compDummy = new Composite(compControl, SWT.NONE);
		compDummy.setLayout(new GridLayout(2, false));
		
		Button btnClear = new Button(compDummy, SWT.NONE);
		btnClear.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventClear();
			}
		});
		btnClear.setText(Language.getInstance().get("restoreDefault"));
		
		Label lblDummy1 = new Label(compDummy, SWT.NONE);
		// The invisible label still takes its width in the grid, which keeps room beside the
		// restore button.
		lblDummy1.setText("DUMMYDUMMYDUMMYDUM");
		lblDummy1.setVisible(false);
		
		Composite compBtn = new Composite(compControl, SWT.NONE);
		compBtn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_compBtn = new GridLayout(2, true);
		gl_compBtn.marginWidth = 0;
		gl_compBtn.marginHeight = 0;
		gl_compBtn.horizontalSpacing = 15;
		compBtn.setLayout(gl_compBtn);
		
		Button btnOk = new Button(compBtn, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventOk();
			}
		});
		btnOk.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnOk.setText(Language.getInstance().get("ok"));
		
		Button btnCancel = new Button(compBtn, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
		btnCancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnCancel.setText("   " + Language.getInstance().get("cancel") + "   ");
		
		// pack runs before the Include groups are added, so the shell size follows the other tabs
		// and the preinclude groups are reached by scrolling.
		shell.pack();
		
		Label lblDescPreinclude = new Label(compPreinclude, SWT.NONE);
		lblDescPreinclude.setText(Language.getInstance().get("desc.preinclude"));

		// Group numbers run from 1 to 5. Each group holds a path field, a browse button bound to
		// that field through BrowserAdapterInclude, and a stream-editor text area.
		for (int i = 1; i <= PREINCLUDE_FILE_COUNT; i++) {
			Group grpInclude = new Group(compPreinclude, SWT.NONE);
			grpInclude.setText("  Include " + i + ".  ");
			grpInclude.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			grpInclude.setLayout(new GridLayout(5, false));

			Composite compInclude = new Composite(grpInclude, SWT.NONE);
			compInclude.setLayout(new GridLayout(2, false));
			compInclude.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 5, 1));

			Text textInclude = new Text(compInclude, SWT.BORDER);
			textInclude.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

			Button btnBrowseInclude = new Button(compInclude, SWT.NONE);
			btnBrowseInclude.addSelectionListener(new BrowserAdapterInclude(shell, textInclude));
			btnBrowseInclude.setText(Language.getInstance().get("browse"));

			Label lblSed = new Label(compInclude, SWT.NONE);
			lblSed.setText("Streams Editor");

			new Label(compInclude, SWT.NONE);

			StyledText textSed = new StyledText(compInclude, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
			textSed.setKeyBinding(SWT.CTRL | 'A', SWT.CTRL | 'A');
			GridData gd_styledText = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
			gd_styledText.heightHint = 80;
			textSed.setLayoutData(gd_styledText);
			
			// Content and minimum size are reset on every pass; after the last group the minimum
			// covers all five groups, so the scrollbar can reach the end.
			srlPreinclude.setContent(compPreinclude);
			srlPreinclude.setMinSize(compPreinclude.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			 
			// The DTO pairs this group's path field with its stream-editor area, in group order.
			listPreinclude.add(new PreincludeDto(textInclude, textSed));
		}
	}
	
	/**
	 * Checkbox flags and the exclude paths were already set from projectC while the widgets were
	 * built. This step adds the preinclude, system-header selection and add-include contents from
	 * the option files.
	 */
	private void initValue() {
		
		optFileManager.loadPreinclude(listPreinclude, optDir + OptionFileType.PREINCLUDE.getFilename());
		optFileManager.loadUseSystemHeader(listChkCompiler, optDir + ".useHeader");
		optFileManager.loadAddInclude(textAddIncludePath, optDir + OptionFileType.ADD_INCLUDE_DIR.getFilename());
		// Places the caret after the loaded text, so the view shows the end of the list.
		textAddIncludePath.setSelection(textAddIncludePath.getText().length(), textAddIncludePath.getText().length());
	}
	
	private void eventClear() {
		// Nothing is reset unless the user confirms.
		if (!SWTUtil.confirm(Language.getInstance().get("restoreDefault"), Language.getInstance().get("msg.resotreDefault"))) {
			return;
		}
		
		// 입력항목 clear
		for (Button chk : listChkCompiler) {
			chk.setSelection(false);
		}
		
		for (PreincludeDto dto : listPreinclude) {
			dto.getTextInclude().setText("");
			dto.getTextSed().setText("");
		}
		
		textAddIncludePath.setText("");
		textExcludePath.setText("");
		
		chkPreBuild.setSelection(false);
		projectC.preBuild = false;
		
		chkIncremental.setSelection(false);
		projectC.incremental = false;
		
		chkComplex.setSelection(false);
		projectC.complex = false;
		
		chkDepend.setSelection(false);
		projectC.depend = false;
		
		chkNmake.setSelection(false);
		projectC.nmake = false;
		
		chkArch64.setSelection(false);
		projectC.arch64 = false;
		
		// Also resets the debug-related fields that the debug dialog edits, even though no widget
		// for them exists in this dialog.
		projectC.debugCT = "";
		projectC.extract = false;
		projectC.noedg = false;
		projectC.debugEngineName = false;
		projectC.debugRemoteLog = false;
		projectC.debugSed = false;
		
		// 실제 옵션 파일 삭제
		deleteOpt(optDir + ".useHeader");
		deleteOpt(optDir + OptionFileType.BUILTIN_DIR.getFilename());
		deleteOpt(optDir + OptionFileType.ADD_INCLUDE_DIR.getFilename());
		deleteOpt(optDir + OptionFileType.MACROS.getFilename());
		deleteOpt(optDir + OptionFileType.SED.getFilename());
		deleteOpt(optDir + OptionFileType.PREINCLUDE.getFilename());
		deleteOpt(optDir + OptionFileType.OPUSOPT.getFilename());
		deleteOpt(optDir + OptionFileType.OPUS1PFOPT.getFilename());
		deleteOpt(optDir + OptionFileType.CRULECHKOPT.getFilename());
		deleteOpt(optDir + OptionFileType.COMCHK_OPT.getFilename());
		deleteOpt(optDir + OptionFileType.HORUSOPT.getFilename());
	}

	/**
	 * delete option file 
	 * 
	 * @param filename	삭제할 파일명 
	 */
	private void deleteOpt(String filename) {
		// A path that does not exist is skipped.
		File file = new File(filename);
		
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * add include path 선택 
	 */
	private void eventBrowseIncludePath() {
		// Non-blank lines go into a lowercase set for duplicate checks, and the last non-blank
		// line becomes the dialog's starting directory. Example: with lines C:\inc and D:\lib, the
		// chooser starts at D:\lib.
		String defaultPath = "";
		String[] paths = textAddIncludePath.getText().split(Constant.LINE_SEP);

		Set<String> set = new HashSet<>();
		for (String path : paths) {
			if (path.trim().length() != 0) {
				defaultPath = path;
				set.add(path.toLowerCase());
			}
		}
		
		String path = null;
		
		// Reopens the directory chooser until the user picks a path not already listed or cancels.
		// Cancel returns null and leaves the text unchanged. Example: with C:\inc listed, picking
		// c:\INC shows a caution and asks again.
		while(true) {
			path = SWTUtil.openDirDialog(
					Language.getInstance().get("browse"),
					Language.getInstance().get("add.include.path"),
					defaultPath,
					shell);

			if (path == null) return;

			if (set.contains(path.toLowerCase())) {
				SWTUtil.caution(Language.getInstance().get("already.exist.path"), shell);
			} else {
				break;
			}
		}

		// Starts the new path on its own line. Example: text "a" without a trailing separator
		// becomes "a", separator, path, separator; empty text gets no leading separator.
		if (textAddIncludePath.getText().trim().length() > 0 && !textAddIncludePath.getText().endsWith(Constant.LINE_SEP)) {
			textAddIncludePath.append(Constant.LINE_SEP);
		}

		textAddIncludePath.append(path);
		textAddIncludePath.append(Constant.LINE_SEP);
		textAddIncludePath.setSelection(textAddIncludePath.getText().length(), textAddIncludePath.getText().length());
	}
	
	/**
	 * Writes the preinclude, system-header, builtin-dir and add-include option files first, then
	 * copies widget states into projectC. Both builtin dirs and the header selection come from the
	 * same compiler checkbox list.
	 */
	private void eventOk() {
		
		optFileManager.writePreinclude(listPreinclude, optDir + OptionFileType.PREINCLUDE.getFilename());
		optFileManager.writeUseSystemHeader(listChkCompiler, optDir + ".useHeader");
		optFileManager.writeBuiltinDir(listChkCompiler, optDir + OptionFileType.BUILTIN_DIR.getFilename());
		optFileManager.writeAddInclude(textAddIncludePath.getText(), optDir + OptionFileType.ADD_INCLUDE_DIR.getFilename());
				
		projectC.preBuild = chkPreBuild.getSelection();
		// A disabled incremental box always saves false, even if it was loaded as checked.
		projectC.incremental = chkIncremental.isEnabled() && chkIncremental.getSelection();
		projectC.complex = chkComplex.getSelection();
		projectC.depend = chkDepend.getSelection();
		projectC.nmake = chkNmake.getSelection();
		projectC.arch64 = chkArch64.getSelection();
		// Turns the one-per-line exclude text back into the separated form the project stores.
		projectC.excludePath = StringUtil.convertSeparatedPath(textExcludePath.getText());
		
		// Disposing the shell ends the loop in open(), which then returns the updated project.
		shell.dispose();
	}
}
