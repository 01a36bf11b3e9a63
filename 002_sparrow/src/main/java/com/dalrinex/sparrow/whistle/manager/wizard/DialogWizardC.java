/*
 * Runs a modal, multi-step wizard that gathers C/C++ project settings and returns a new ProjectC
 * when the user presses Finish. Seven step pages share one StackLayout, and each page stores its
 * step name as widget data. getCurrentStep reads that name back, so eventNext, eventBack and
 * enableButtons can route by the preset chosen on the first page. open must call createContents
 * before initValue, because initValue fills the header rows and checkboxes that createContents
 * builds. On Finish, eventFinish copies widget values into a fresh ProjectC, saves the
 * per-compiler system headers to an XML file under the Sparrow home, and writes or deletes the
 * built-in preprocessor option files in the project's opt directory before it disposes the shell.
 */
package com.dalrinex.sparrow.whistle.manager.wizard;

import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.PresetInfo;
import com.dalrinex.sparrow.whistle.manager.advance.DialogAdvancedC;
import com.dalrinex.sparrow.whistle.manager.advance.OptFileManager;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.preference.DialogSystemHeader;
import com.dalrinex.sparrow.whistle.manager.preference.PreferenceManager;
import com.dalrinex.sparrow.whistle.manager.project.ProjectC;
import com.dalrinex.sparrow.whistle.manager.project.ProjectManager;
import com.dalrinex.sparrow.whistle.manager.util.Ccs3ConfigParser;
import com.dalrinex.sparrow.whistle.manager.util.Ccs5ProjectFinder;
import com.dalrinex.sparrow.whistle.manager.util.MsvcConfigParser;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Project 생성시 C/C++ 프로젝트 Wizard
 * 
 *
 */
public class DialogWizardC extends Dialog implements SparrowLogger
{
	/**
	 * Step names stored as data on each page composite. changeComp maps a name to its page, and
	 * getCurrentStep returns the name of the page on top, so every page must carry exactly one of
	 * these values.
	 */
	final private String STEP_PRESET      = "preset";
	final private String STEP_MSVC_PCW    = "msvcPcw";
	final private String STEP_OTHER       = "other";
	final private String STEP_BUILD_PATH  = "buildPath";
	final private String STEP_BUILTIN_PREP= "builtinPrep";
	final private String STEP_SYSTEM_HEADER = "systemHeader";
	final private String STEP_CCS5 			= "ccs5";
	
	private Shell shell;
	/**
	 * Project passed to open. It seeds every widget, and eventFinish copies its name into the
	 * result; the Advanced button's handler replaces it with that dialog's result.
	 */
	private ProjectC projectC;
	/**
	 * Stays null unless eventFinish runs, so Cancel or closing the window makes open return null.
	 */
	private ProjectC newProjectC; // open()이 반환하는 새로운 projectInfo
	
	private Text textBuildPath;
	private Composite compStepBuildPath;
	
	private Composite compContent;
	private Button btnBack;
	private Button btnNext;
	private Button btnFinish;
	private Button btnCancel;
	private String projectName;
	private Text textProjectFile;
	private Composite compStepMsvcPcw;
	private Combo cmbConfiguration;
	private Composite compStepPreset;
	private Combo cmbPreset;
	private Text textIdeBuildCommand;
	private Composite compStepOther;
	private Label lblConfiguration;
	private Text textPresetCompiler;
	private Text textPresetVersion;
	private Text textPreCommand;
	
	private Composite compStepBuiltinPrep;
	private Composite compStepSystemHeader;
	/**
	 * Checkboxes on the built-in preprocessor page, one per compiler name. setGroupBuiltinPrep
	 * rebuilds them, and OptFileManager loads and writes their states through this list.
	 */
	private List<Button> listChkCompiler = new ArrayList<Button>();
	/**
	 * The ten system header rows, each a compiler Text mapped to its "..." Button. Insertion order
	 * follows the row index, and each Text carries that index as data. The Button holds the
	 * compiler name under the key "" and the header paths joined by Const.LINE_SEP as its default
	 * data.
	 */
	private Map<Text, Button> mapSystemHeaderControl = new LinkedHashMap<Text, Button>();
	/**
	 * Per-project option directory built in open. It ends with a separator, so option file names
	 * are appended directly.
	 */
	private String optDir;
	private Group groupBuiltinPrep;
	private Text textMakeSpw;
	private Button chkMakeSpw;
	private OptFileManager optFileManager = OptFileManager.getInstance();
	private Composite compStepCcs5;
	private Text textWorkspace;
	private Combo cmbCcsConfiguration;
	private Combo cmbCcsProject;
	private Text textSqlPath;

	/**
	 * Parent size and position captured in the constructor and used to center the wizard once it
	 * has been packed.
	 */
	private Point parentSize;
	private Point parentLocation;
	
	/**
	 * Records the parent's geometry now; the wizard shell itself is built later, in open.
	 */
	public DialogWizardC(Shell parent) {
		super(parent);
		parentSize = parent.getSize();
		parentLocation = parent.getLocation();
	}
	
	/**
	 * Builds the wizard for the given project, runs a local event loop until the shell is
	 * disposed, and returns the ProjectC made by Finish, or null after Cancel or closing the
	 * window.
	 */
	public ProjectC open(ProjectC project)
	{
		this.projectName = project.name;
		this.projectC = project;
		// For a project named "demo", optDir is Const.DIR_DATA_PROJECT followed by "demo", a
		// separator, "opt" and a trailing separator.
		this.optDir = Const.DIR_DATA_PROJECT + project.name + File.separator + "opt" + File.separator;
		
		createContents();
		
		enableButtons();
		// Must come after createContents. It loads checkbox states into listChkCompiler and fills
		// the system header rows, and both are created there.
		initValue();
	
		shell.open();
		shell.layout();
		
		Display display = getParent().getDisplay();
		// Blocks the caller until Finish, Cancel or the window's close box disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}	
		
		return newProjectC;
	}

	/**
	 * Builds the seven step pages, the shared button bar and their listeners, then loads the
	 * project's saved values into the widgets and shows the preset page. Widgets are added to
	 * grids in creation order, so the bare `new Label(...)` calls are placeholders that fill grid
	 * cells.
	 */
	private void createContents()
	{
		// APPLICATION_MODAL blocks input to other windows while open runs its event loop.
		shell = new Shell(getParent(), SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.APPLICATION_MODAL);
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("wizard"));
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		// Shared listener that recomputes Back/Next/Finish on every edit of the fields whose
		// content decides whether the user may move on.
		final ModifyListener modifyListener = new ModifyListener() {
			public void modifyText(ModifyEvent modifyevent) {
				enableButtons();
			}
		};
		
		
		Composite comp = new Composite(shell, SWT.NONE);
		GridLayout gl_comp = new GridLayout(1, false);
		gl_comp.verticalSpacing = 0;
		gl_comp.marginWidth = 0;
		gl_comp.marginHeight = 0;
		comp.setLayout(gl_comp);
		
		compContent = new Composite(comp, SWT.NONE);
		// A StackLayout shows only its topControl, so switching steps means changing topControl
		// and laying out compContent again.
		compContent.setLayout(new StackLayout());
		compContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// ===========================
		// Pre-set...
		// ===========================
		compStepPreset = new Composite(compContent, SWT.NONE);
		// Tag read back by getCurrentStep to identify the visible step.
		compStepPreset.setData(STEP_PRESET);
		GridLayout gl_compStepPreset = new GridLayout(1, false);
		gl_compStepPreset.verticalSpacing = 0;
		gl_compStepPreset.marginWidth = 0;
		gl_compStepPreset.marginHeight = 0;
		compStepPreset.setLayout(gl_compStepPreset);
		
		final Composite compTitle1 = new Composite(compStepPreset, SWT.NONE);
		compTitle1.setBackground(Const.COLOR_WHITE);
		GridLayout gl_compTitle1 = new GridLayout(1, false);
		gl_compTitle1.marginHeight = 10;
		gl_compTitle1.marginWidth = 10;
		compTitle1.setLayout(gl_compTitle1);
		compTitle1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		final Label lblTitle1 = new Label(compTitle1, SWT.NONE);
		lblTitle1.setBackground(lblTitle1.getParent().getBackground());
		lblTitle1.setFont(Const.FONT_BIG);
		lblTitle1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		final Label lblSubTitle1 = new Label(compTitle1, SWT.NONE);
		GridData gd_lblSubTitle1 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_lblSubTitle1.verticalIndent = 5;
		gd_lblSubTitle1.horizontalIndent = 10;
		lblSubTitle1.setLayoutData(gd_lblSubTitle1);
		lblSubTitle1.setText(Language.getInstance().get("msg.selectPreset"));
		lblSubTitle1.setBackground(lblSubTitle1.getParent().getBackground());
		
		final Label sep1 = new Label(compStepPreset, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Composite compContent1 = new Composite(compStepPreset, SWT.NONE);
		GridLayout gl_compContent1 = new GridLayout(1, false);
		gl_compContent1.marginWidth = 15;
		gl_compContent1.marginHeight = 15;
		compContent1.setLayout(gl_compContent1);
		compContent1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		final Label lblPresetMsg = new Label(compContent1, SWT.NONE);
		lblPresetMsg.setText(Language.getInstance().get("msg.preset"));
		
		new Label(compContent1, SWT.NONE);
		
		final Label lblPreset1 = new Label(compContent1, SWT.NONE);
		lblPreset1.setText(Language.getInstance().get("preset") + " :");
		
		// Read-only, so its text is always one of the preset entries that isBuiltinprepPreset and
		// the is* checks compare against.
		cmbPreset = new Combo(compContent1, SWT.READ_ONLY);
		cmbPreset.setVisibleItemCount(10);
		cmbPreset.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		// =============================
		// Button line
		// =============================
		final Label separator = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		Composite compControl = new Composite(comp, SWT.NONE);
		compControl.setLayout(new GridLayout(1, false));
		compControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		
		Composite compBtns = new Composite(compControl, SWT.NONE);
		// Five equal columns: a leading empty label, then Back, Next, Finish and Cancel.
		compBtns.setLayout(new GridLayout(5, true));
		compBtns.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1));
		
		new Label(compBtns, SWT.NONE);
		
		btnBack = new Button(compBtns, SWT.NONE);
		btnBack.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventBack();
			}
		});
		btnBack.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnBack.setText(Language.getInstance().get("back"));
		
		btnNext = new Button(compBtns, SWT.NONE);
		btnNext.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventNext();
			}
		});
		btnNext.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnNext.setText(Language.getInstance().get("next"));
		
		btnFinish = new Button(compBtns, SWT.NONE);
		btnFinish.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eventFinish();
			}
		});
		btnFinish.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnFinish.setText(Language.getInstance().get("finish"));
		
		btnCancel = new Button(compBtns, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Disposing without setting newProjectC makes open return null.
				shell.dispose();
			}
		});
		btnCancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnCancel.setText(Language.getInstance().get("cancel"));
		
		// =================
		// msvc, pcw, xcode
		// =================
		compStepMsvcPcw = new Composite(compContent, SWT.NONE);
		compStepMsvcPcw.setData(STEP_MSVC_PCW);
		GridLayout gl_compStepMsvcPcw = new GridLayout(1, false);
		gl_compStepMsvcPcw.verticalSpacing = 0;
		gl_compStepMsvcPcw.marginWidth = 0;
		gl_compStepMsvcPcw.marginHeight = 0;
		compStepMsvcPcw.setLayout(gl_compStepMsvcPcw);
		
		final Composite compTitle2 = new Composite(compStepMsvcPcw, SWT.NONE);
		compTitle2.setBackground(Const.COLOR_WHITE);
		GridLayout gl_compTitle2 = new GridLayout(1, false);
		gl_compTitle2.marginWidth = 10;
		gl_compTitle2.marginHeight = 10;
		compTitle2.setLayout(gl_compTitle2);
		compTitle2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		compTitle2.setBounds(0, 0, 64, 64);
		
		final Label lblTitle2 = new Label(compTitle2, SWT.NONE);
		lblTitle2.setBackground(lblTitle2.getParent().getBackground());
		lblTitle2.setFont(Const.FONT_BIG);
		lblTitle2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		final Label lblSubTitle2 = new Label(compTitle2, SWT.NONE);
		lblSubTitle2.setBackground(lblSubTitle2.getParent().getBackground());
		GridData gd_lblSubTitle2 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_lblSubTitle2.verticalIndent = 5;
		gd_lblSubTitle2.horizontalIndent = 10;
		lblSubTitle2.setLayoutData(gd_lblSubTitle2);
		lblSubTitle2.setText(Language.getInstance().get("msg.projectFile"));
		
		final Label sep2 = new Label(compStepMsvcPcw, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		final Composite compContent2 = new Composite(compStepMsvcPcw, SWT.NONE);
		GridLayout gl_compContent2 = new GridLayout(2, false);
		gl_compContent2.marginWidth = 15;
		gl_compContent2.marginHeight = 15;
		compContent2.setLayout(gl_compContent2);
		compContent2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		final Label lblProjectFile = new Label(compContent2, SWT.NONE);
		lblProjectFile.setText(Language.getInstance().get("filePath") + " :");
		
		new Label(compContent2, SWT.NONE);
		
		textProjectFile = new Text(compContent2, SWT.BORDER);
		textProjectFile.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		final Button btnBrowseProjectFile = new Button(compContent2, SWT.NONE);
		btnBrowseProjectFile.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog's start location falls back in order: the current project file, the
				// build path field, the saved build path, then an empty string.
				String defaultPath = null;
				if (!StringUtils.isEmpty(textProjectFile.getText())) {
					defaultPath = textProjectFile.getText();
				} else if (!StringUtils.isEmpty(textBuildPath.getText())) {
					defaultPath = textBuildPath.getText();
				} else if (!StringUtils.isEmpty(projectC.buildPath)) {
					defaultPath = projectC.buildPath;
				} else {
					defaultPath = "";
				}
				String path = SWTUtil.openFileDialog(Language.getInstance().get("loadProjectFile"), defaultPath, Const.PROJECT_FILE_EXT, shell); 
				// The field changes only on a non-empty result, so cancelling the dialog keeps the
				// old path.
				if (!StringUtils.isEmpty(path)) {
					textProjectFile.setText(path);
				}
			}
		});
		btnBrowseProjectFile.setText(Language.getInstance().get("browse"));
		
		new Label(compContent2, SWT.NONE);
		
		new Label(compContent2, SWT.NONE);
		
		// eventNext hides this label and combo for MSVC 6, PCW and Xcode presets and shows them
		// for the rest of that preset group.
		lblConfiguration = new Label(compContent2, SWT.NONE);
		lblConfiguration.setText(Language.getInstance().get("configuration") + " :");
		
		new Label(compContent2, SWT.NONE);
		
		cmbConfiguration = new Combo(compContent2, SWT.READ_ONLY);
		cmbConfiguration.setVisibleItemCount(10);
		// Spans both columns of the two-column grid.
		cmbConfiguration.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		
		// =================
		// other...
		// =================
		compStepOther = new Composite(compContent, SWT.NONE);
		compStepOther.setData(STEP_OTHER);
		GridLayout gl_compStepOther = new GridLayout(1, false);
		gl_compStepOther.verticalSpacing = 0;
		gl_compStepOther.marginWidth = 0;
		gl_compStepOther.marginHeight = 0;
		compStepOther.setLayout(gl_compStepOther);
		
		final Composite compTitle3 = new Composite(compStepOther, SWT.NONE);
		compTitle3.setBackground(Const.COLOR_WHITE);
		GridLayout gl_compTitle3 = new GridLayout(1, false);
		gl_compTitle3.marginWidth = 10;
		gl_compTitle3.marginHeight = 10;
		compTitle3.setLayout(gl_compTitle3);
		compTitle3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		final Label lblTitle3 = new Label(compTitle3, SWT.NONE);
		lblTitle3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblTitle3.setFont(Const.FONT_BIG);
		lblTitle3.setBackground(lblTitle3.getParent().getBackground());
		
		final Label lblSubTtile3 = new Label(compTitle3, SWT.NONE);
		lblSubTtile3.setBackground(lblSubTtile3.getParent().getBackground());
		GridData gd_lblSubTtile3 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblSubTtile3.verticalIndent = 5;
		gd_lblSubTtile3.horizontalIndent = 10;
		lblSubTtile3.setLayoutData(gd_lblSubTtile3);
		lblSubTtile3.setText(Language.getInstance().get("msg.otherIde"));
		
		
		final Label sep3 = new Label(compStepOther, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		Composite compContent3 = new Composite(compStepOther, SWT.NONE);
		GridLayout gl_compContent3 = new GridLayout(1, false);
		gl_compContent3.verticalSpacing = 20;
		gl_compContent3.marginWidth = 15;
		gl_compContent3.marginHeight = 15;
		compContent3.setLayout(gl_compContent3);
		compContent3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		final Composite compPresetBuild = new Composite(compContent3, SWT.NONE);
		compPresetBuild.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		GridLayout gl_compPresetBuild = new GridLayout(2, false);
		gl_compPresetBuild.marginWidth = 0;
		gl_compPresetBuild.marginHeight = 0;
		compPresetBuild.setLayout(gl_compPresetBuild);
		
		final Label lblIdepath = new Label(compPresetBuild, SWT.NONE);
		lblIdepath.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblIdepath.setText(Language.getInstance().get("idePath") + " :");
		
		textIdeBuildCommand = new Text(compPresetBuild, SWT.BORDER);
		textIdeBuildCommand.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		// Each edit fires both listeners: one refreshes the buttons, the other may fill the build
		// path from the command's folder.
		textIdeBuildCommand.addModifyListener(modifyListener);
		textIdeBuildCommand.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				eventModifyIdeBuildCommand();
				
			}
		});
		
		final Button btnBrowseIde = new Button(compPresetBuild, SWT.NONE);
		btnBrowseIde.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// On Windows the filter offers executables and batch files, elsewhere shell
				// scripts; "*.*" is offered on both.
				String[] ext = OSValidator.isWindows() ? new String[] {"*.exe;*.com;*.bat", "*.*"} : new String[] {"*.sh", "*.*"};
				String path = SWTUtil.openFileDialog(Language.getInstance().get("idePath"), textIdeBuildCommand.getText(), ext, shell);
				if (!StringUtils.isEmpty(path)) {
					textIdeBuildCommand.setText(path);
				}
			}
		});
		btnBrowseIde.setText(Language.getInstance().get("browse"));


		final Composite compSql = new Composite(compContent3, SWT.NONE);
		compSql.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_compSql = new GridLayout(2, false);
		gl_compSql.marginWidth = 0;
		gl_compSql.marginHeight = 0;
		compSql.setLayout(gl_compSql);
		
		Label lblSqlPath = new Label(compSql, SWT.NONE);
		lblSqlPath.setText(Language.getInstance().get("otherPath"));
		
		new Label(compSql, SWT.NONE);
		
		textSqlPath = new Text(compSql, SWT.BORDER);
		textSqlPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		textSqlPath.addModifyListener(modifyListener);
		
		final Button btnBrowseSql = new Button(compSql, SWT.NONE);
		btnBrowseSql.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e)
			{
				// A right-click on Browse (mouse button 3) opens a file dialog filtered by SQL
				// extensions. An ordinary click goes to the selection listener below, which opens
				// a directory dialog instead.
				if (e.button == 3) {
					String path = SWTUtil.openFileDialog(Language.getInstance().get("otherPath"), 
							textSqlPath.getText(), 
							ExtManager.getSeparatedExt(ExtType.SQL), 
							shell);
					if (path != null) {
						textSqlPath.setText(path);
					}
				}
			}
		});
		btnBrowseSql.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent selectionevent) {
				// Directory chosen by a normal click; a null result from the dialog leaves the
				// field unchanged.
				String dir = SWTUtil.openDirDialog(Language.getInstance().get("otherPath"), 
						Language.getInstance().get("browse.sqlPath"), 
						textSqlPath.getText(), 
						shell);
				if (dir != null) {
					textSqlPath.setText(dir);
				}
			}
		});
		btnBrowseSql.setText(Language.getInstance().get("browse"));
		
		
		
		final Composite compPresetCompiler = new Composite(compContent3, SWT.NONE);
		compPresetCompiler.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		GridLayout gl_compPresetCompiler = new GridLayout(1, false);
		gl_compPresetCompiler.marginWidth = 0;
		gl_compPresetCompiler.marginHeight = 0;
		compPresetCompiler.setLayout(gl_compPresetCompiler);
		
		final Label lblPresetCompiler = new Label(compPresetCompiler, SWT.NONE);
		lblPresetCompiler.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblPresetCompiler.setText(Language.getInstance().get("compiler") + " " + Language.getInstance().get("optional") + " :");
		
		textPresetCompiler = new Text(compPresetCompiler, SWT.BORDER);
		textPresetCompiler.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		final Composite compPresetVersion = new Composite(compContent3, SWT.NONE);
		compPresetVersion.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		GridLayout gl_compPresetVersion = new GridLayout(1, false);
		gl_compPresetVersion.marginWidth = 0;
		gl_compPresetVersion.marginHeight = 0;
		compPresetVersion.setLayout(gl_compPresetVersion);
		
		final Label lblPresetVersion = new Label(compPresetVersion, SWT.NONE);
		lblPresetVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblPresetVersion.setText(Language.getInstance().get("compilerVersion") + " " + Language.getInstance().get("optional") + " :");
		
		textPresetVersion = new Text(compPresetVersion, SWT.BORDER);
		textPresetVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		final Composite compPresetPreCmd = new Composite(compContent3, SWT.NONE);
		compPresetPreCmd.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		GridLayout gl_compPresetPreCmd = new GridLayout(1, false);
		gl_compPresetPreCmd.marginWidth = 0;
		gl_compPresetPreCmd.marginHeight = 0;
		compPresetPreCmd.setLayout(gl_compPresetPreCmd);
		
		final Label lblPresetPreCmd = new Label(compPresetPreCmd, SWT.NONE);
		lblPresetPreCmd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblPresetPreCmd.setText(Language.getInstance().get("preCommand") + " " + Language.getInstance().get("optional") + " :");
		
		textPreCommand = new Text(compPresetPreCmd, SWT.BORDER);
		textPreCommand.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		// ====================
		// Build Path
		// ====================
		compStepBuildPath = new Composite(compContent, SWT.NONE);
		compStepBuildPath.setData(STEP_BUILD_PATH);
		GridLayout gl_compStepBuildPath = new GridLayout(1, false);
		gl_compStepBuildPath.verticalSpacing = 0;
		gl_compStepBuildPath.marginHeight = 0;
		gl_compStepBuildPath.marginWidth = 0;
		compStepBuildPath.setLayout(gl_compStepBuildPath);
		
		final Composite compTitle4 = new Composite(compStepBuildPath, SWT.NONE);
		compTitle4.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		compTitle4.setBackground(Const.COLOR_WHITE);
		GridLayout gl_compTitle4 = new GridLayout(1, false);
		gl_compTitle4.marginWidth = 10;
		gl_compTitle4.marginHeight = 10;
		compTitle4.setLayout(gl_compTitle4);
		
		final Label lblTitle4 = new Label(compTitle4, SWT.NONE);
		lblTitle4.setFont(Const.FONT_BIG);
		lblTitle4.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		lblTitle4.setBackground(lblTitle4.getParent().getBackground());
		
		final Label lblSubTitle4 = new Label(compTitle4, SWT.NONE);
		GridData gd_lblSubTitle4 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_lblSubTitle4.verticalIndent = 5;
		gd_lblSubTitle4.horizontalIndent = 10;
		lblSubTitle4.setLayoutData(gd_lblSubTitle4);
		lblSubTitle4.setText(Language.getInstance().get("msg.inputBuildPath"));
		lblSubTitle4.setBackground(lblSubTitle4.getParent().getBackground());
		
		final Label sep4 = new Label(compStepBuildPath, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep4.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		final Composite compContent4 = new Composite(compStepBuildPath, SWT.NONE);
		GridLayout gl_compContent4 = new GridLayout(2, false);
		gl_compContent4.marginHeight = 15;
		gl_compContent4.marginWidth = 15;
		compContent4.setLayout(gl_compContent4);
		compContent4.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		final Label lblBuildPath = new Label(compContent4, SWT.NONE);
		lblBuildPath.setText(Language.getInstance().get("buildPath") + " :");
		
		new Label(compContent4, SWT.NONE);
		
		textBuildPath = new Text(compContent4, SWT.BORDER);
		textBuildPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		final Button btnBrowseBuildPath = new Button(compContent4, SWT.NONE);
		btnBrowseBuildPath.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String path = null;
				boolean containKorean = false;
				// Re-prompts until SWTUtil.containKoreanOrRelate no longer flags the chosen
				// folder, showing an error before each repeat. The assignment inside the loop
				// condition carries the flag into the next pass.
				do {
					if (containKorean) {
						SWTUtil.error(shell.getText(), Language.getInstance().get("msg.noKoreanSpCh"), shell);
					}
					path = SWTUtil.openDirDialog(Language.getInstance().get("buildPath"), 
							Language.getInstance().get("browse.buildPath"), 
							textBuildPath.getText(), 
							shell);
				} while (containKorean = SWTUtil.containKoreanOrRelate(path));
				// An empty result leaves the field as it was.
				if (!StringUtils.isEmpty(path)) {
					textBuildPath.setText(path);
				}
				
			}
		});
		btnBrowseBuildPath.setText(Language.getInstance().get("browse"));
		
		final Button btnAdvanced = new Button(compContent4, SWT.NONE);
		btnAdvanced.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The returned project replaces projectC. eventFinish later takes only the name
				// from projectC, since the other result fields come from the widgets.
				projectC = new DialogAdvancedC(shell, projectC).open();
			}
		});
		btnAdvanced.setText(Language.getInstance().get("advanced"));
		// Created hidden, so its handler runs only if the button is made visible.
		btnAdvanced.setVisible(false);
		
		new Label(compContent4, SWT.NONE);
		
		chkMakeSpw = new Button(compContent4, SWT.CHECK);
		chkMakeSpw.setText(Language.getInstance().get("makeSpw"));
		new Label(compContent4, SWT.NONE);
		
		textMakeSpw = new Text(compContent4, SWT.BORDER);
		textMakeSpw.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		textMakeSpw.setToolTipText(Language.getInstance().get("tooltip.makeSpw"));
		
		final Button btnBrowseMakeSpw = new Button(compContent4, SWT.NONE);
		btnBrowseMakeSpw.setText(Language.getInstance().get("browse"));
		btnBrowseMakeSpw.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String file = SWTUtil.openFileDialog(Language.getInstance().get("msg.selectSpw"), 
						textMakeSpw.getText(),
						"*.spw", 
						shell);
				if (file != null) {
					// Adds the extension when it is missing, ignoring case: "out" becomes
					// "out.spw" while "a.SPW" stays as it is. Choosing a file also ticks the
					// checkbox.
					if (!file.toLowerCase().endsWith(".spw")) {
						file += ".spw";
					}
					textMakeSpw.setText(file);
					chkMakeSpw.setSelection(true);
				}
			}
		});
		
		// ====================
		// Built in Preprocessor
		// ====================
		compStepBuiltinPrep = new Composite(compContent, SWT.NONE);
		compStepBuiltinPrep.setData(STEP_BUILTIN_PREP);
		GridLayout gl_compStepBuiltinPrep = new GridLayout(1, false);
		gl_compStepBuiltinPrep.verticalSpacing = 0;
		gl_compStepBuiltinPrep.marginWidth = 0;
		gl_compStepBuiltinPrep.marginHeight = 0;
		compStepBuiltinPrep.setLayout(gl_compStepBuiltinPrep);
		
		final Composite compTitle5 = new Composite(compStepBuiltinPrep, SWT.NONE);
		compTitle5.setBackground(Const.COLOR_WHITE);
		GridLayout gl_compTitle5 = new GridLayout(1, false);
		gl_compTitle5.marginWidth = 10;
		gl_compTitle5.marginHeight = 10;
		compTitle5.setLayout(gl_compTitle5);
		compTitle5.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		final Label lblTitle5 = new Label(compTitle5, SWT.NONE);
		lblTitle5.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		lblTitle5.setFont(Const.FONT_BIG);
		lblTitle5.setBackground(lblTitle5.getParent().getBackground());
		
		final Label lblSubTitle5 = new Label(compTitle5, SWT.NONE);
		GridData gd_lblSubTitle5 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblSubTitle5.verticalIndent = 5;
		gd_lblSubTitle5.horizontalIndent = 10;
		lblSubTitle5.setLayoutData(gd_lblSubTitle5);
		lblSubTitle5.setText(Language.getInstance().get("msg.builtinPrep"));
		lblSubTitle5.setBackground(lblSubTitle5.getParent().getBackground());
		
		final Label sep5 = new Label(compStepBuiltinPrep, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep5.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		final Composite compContent5 = new Composite(compStepBuiltinPrep, SWT.NONE);
		GridLayout gl_compContent5 = new GridLayout(1, false);
		gl_compContent5.marginWidth = 15;
		gl_compContent5.marginHeight = 15;
		compContent5.setLayout(gl_compContent5);
		compContent5.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// Its two-column grid holds one checkbox per compiler name. setGroupBuiltinPrep disposes
		// its children and rebuilds them.
		groupBuiltinPrep = new Group(compContent5, SWT.NONE);
		groupBuiltinPrep.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		groupBuiltinPrep.setText("  " + Language.getInstance().get("systemHeader") + "  ");
		GridLayout gl_groupCompiler = new GridLayout(2, false);
		gl_groupCompiler.verticalSpacing = 10;
		gl_groupCompiler.marginWidth = 15;
		gl_groupCompiler.marginHeight = 10;
		gl_groupCompiler.horizontalSpacing = 40;
		// The group is first filled from the compiler names in the preferences' system header map;
		// eventNext rebuilds it from the names typed on the system header page.
		groupBuiltinPrep.setLayout(gl_groupCompiler);
		
		// set preference
		setGroupBuiltinPrep(ManagerMain.PREFERENCES.mapSystemHeader.keySet());
		
		
		// ====================
		// System Header
		// ====================
		compStepSystemHeader = new Composite(compContent, SWT.NONE);
		compStepSystemHeader.setData(STEP_SYSTEM_HEADER);
		GridLayout gl_compStepSystemHeader = new GridLayout(1, false);
		gl_compStepSystemHeader.verticalSpacing = 0;
		gl_compStepSystemHeader.marginWidth = 0;
		gl_compStepSystemHeader.marginHeight = 0;
		compStepSystemHeader.setLayout(gl_compStepSystemHeader);
		
		final Composite compTitle6 = new Composite(compStepSystemHeader, SWT.NONE);
		compTitle6.setBackground(Const.COLOR_WHITE);
		GridLayout gl_compTitle6 = new GridLayout(1, false);
		gl_compTitle6.marginWidth = 10;
		gl_compTitle6.marginHeight = 10;
		compTitle6.setLayout(gl_compTitle6);
		compTitle6.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		final Label lblTitle6 = new Label(compTitle6, SWT.NONE);
		lblTitle6.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblTitle6.setFont(Const.FONT_BIG);
		lblTitle6.setBackground(lblTitle6.getParent().getBackground());
		
		final Label lblSubTitle6 = new Label(compTitle6, SWT.NONE);
		GridData gd_lblSubTitle6 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_lblSubTitle6.verticalIndent = 5;
		gd_lblSubTitle6.horizontalIndent = 10;
		lblSubTitle6.setLayoutData(gd_lblSubTitle6);
		lblSubTitle6.setText(Language.getInstance().get("msg.systemHeader"));
		lblSubTitle6.setBackground(lblSubTitle6.getParent().getBackground());
		
		final Label sep6 = new Label(compStepSystemHeader, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep6.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		final Composite compContent6 = new Composite(compStepSystemHeader, SWT.NONE);
		GridLayout gl_compContent6 = new GridLayout(1, false);
		gl_compContent6.marginWidth = 10;
		gl_compContent6.marginHeight = 10;
		compContent6.setLayout(gl_compContent6);
		compContent6.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// Vertical scrolling lets the ten header rows exceed the height of the page.
		final ScrolledComposite srlSystemHeader = new ScrolledComposite(compContent6, SWT.BORDER | SWT.V_SCROLL);
		srlSystemHeader.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		srlSystemHeader.setExpandHorizontal(true);
		srlSystemHeader.setExpandVertical(true);
		

		// ==========================
		// System Header
		// ==========================
		final Composite compSystemHeader = new Composite(srlSystemHeader, SWT.NONE);
		// Two columns per row: the compiler Text, then its "..." Button.
		compSystemHeader.setLayout(new GridLayout(2, false));
		
		// compiler / Include path
		final Composite compSystemHeaderTop = new Composite(compSystemHeader, SWT.NONE);
		
		GridLayout gl_compSystemHeaderTop = new GridLayout(2, false);
		gl_compSystemHeaderTop.marginWidth = 0;
		gl_compSystemHeaderTop.marginHeight = 0;
		compSystemHeaderTop.setLayout(gl_compSystemHeaderTop);
		compSystemHeaderTop.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		
		Label lblSHCompiler = new Label(compSystemHeaderTop, SWT.NONE);
		lblSHCompiler.setText(Language.getInstance().get("compiler"));
		
		
		final Label lblSHHeader = new Label(compSystemHeaderTop, SWT.NONE);
		lblSHHeader.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		lblSHHeader.setText(Language.getInstance().get("path"));
		
		final Label sepSH = new Label(compSystemHeader, SWT.SEPARATOR | SWT.HORIZONTAL);
		sepSH.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		srlSystemHeader.setContent(compSystemHeader);
		// Min size is computed here and again after the ten rows are added further down, since the
		// rows do not exist yet.
		srlSystemHeader.setMinSize(compSystemHeader.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		
		
		
		// ====================
		// CCS5
		// ====================
		compStepCcs5 = new Composite(compContent, SWT.NONE);
		compStepCcs5.setData(STEP_CCS5);
		GridLayout gl_compStepCcs5 = new GridLayout(1, false);
		gl_compStepCcs5.verticalSpacing = 0;
		gl_compStepCcs5.marginWidth = 0;
		gl_compStepCcs5.marginHeight = 0;
		compStepCcs5.setLayout(gl_compStepCcs5);
		
		final Composite compTitle7 = new Composite(compStepCcs5, SWT.NONE);
		GridLayout gl_compTitle7 = new GridLayout(1, false);
		gl_compTitle7.marginWidth = 10;
		gl_compTitle7.marginHeight = 10;
		compTitle7.setLayout(gl_compTitle7);
		compTitle7.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		final Label lblTitle7 = new Label(compTitle7, SWT.NONE);
		lblTitle7.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		lblTitle7.setFont(Const.FONT_BIG);
		
		final Label lblSubTitle7 = new Label(compTitle7, SWT.NONE);
		GridData gd_lblSubTitle7 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_lblSubTitle7.horizontalIndent = 10;
		gd_lblSubTitle7.verticalIndent = 5;
		lblSubTitle7.setLayoutData(gd_lblSubTitle7);
		lblSubTitle7.setText(Language.getInstance().get("browse.workspace"));

		final Label sep7 = new Label(compStepCcs5, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep7.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		
		final Composite compContent7 = new Composite(compStepCcs5, SWT.NONE);
		GridLayout gl_compContent7 = new GridLayout(2, false);
		gl_compContent7.marginWidth = 15;
		gl_compContent7.marginHeight = 15;
		compContent7.setLayout(gl_compContent7);
		compContent7.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		final Label lblWorkspace = new Label(compContent7, SWT.NONE);
		lblWorkspace.setText(Language.getInstance().get("workspace") + " :");
		
		new Label(compContent7, SWT.NONE);
		
		textWorkspace = new Text(compContent7, SWT.BORDER);
		textWorkspace.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		textWorkspace.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				eventModifyWorkspace();
			}
		});
		
		final Button btnBrowseWorkspace = new Button(compContent7, SWT.NONE);
		btnBrowseWorkspace.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String path = null;
				boolean containKorean = false;
				do {
					if (containKorean) {
						SWTUtil.error(shell.getText(), Language.getInstance().get("msg.noKoreanSpCh"), shell);
					}
					path = SWTUtil.openDirDialog(Language.getInstance().get("workspace"), 
							Language.getInstance().get("browse.workspace"), 
							textWorkspace.getText(), 
							shell);
				} while (containKorean = SWTUtil.containKoreanOrRelate(path));
				
				
				if (!StringUtils.isEmpty(path)) {
					textWorkspace.setText(path);
				}
			}
		});
		btnBrowseWorkspace.setText(Language.getInstance().get("browse"));
		
		new Label(compContent7, SWT.NONE);
		
		new Label(compContent7, SWT.NONE);
		
		final Label lblCcsProject = new Label(compContent7, SWT.NONE);
		lblCcsProject.setText(Language.getInstance().get("ccsProject") + " :");
		
		new Label(compContent7, SWT.NONE);
		
		cmbCcsProject = new Combo(compContent7, SWT.READ_ONLY);
		cmbCcsProject.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		cmbCcsProject.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				eventModifyCcsProject();
			}
		});
		
		new Label(compContent7, SWT.NONE);
		
		new Label(compContent7, SWT.NONE);
		
		Label lblCcsConfiguration = new Label(compContent7, SWT.NONE);
		lblCcsConfiguration.setText(Language.getInstance().get("configuration") + " :");
		
		new Label(compContent7, SWT.NONE);
		
		cmbCcsConfiguration = new Combo(compContent7, SWT.READ_ONLY);
		cmbCcsConfiguration.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		cmbCcsConfiguration.addModifyListener(modifyListener);
		
		
		( (StackLayout) compContent.getLayout() ).topControl = compStepPreset;
		
		// SWTUtil.backupTextData and applyTextData bracket pack and centering, restoring the
		// captured text data onto the control tree once the dialog has been sized.
		Map<Integer, String> mapData = SWTUtil.backupTextData(comp);
		
		shell.pack();
		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));
		
		SWTUtil.applyTextData(comp, mapData);
		
		// Titles receive the project name only after pack, so a long name does not widen the
		// packed dialog.
		lblTitle1.setText(projectName);
		lblTitle2.setText(projectName);
		lblTitle3.setText(projectName);
		lblTitle4.setText(projectName);
		lblTitle5.setText(projectName);
		lblTitle6.setText(projectName);
		lblTitle7.setText(projectName);
		
		// Two listeners on the build path: one refreshes the buttons, the other paints the text
		// red with a warning tooltip when SWTUtil.containKoreanOrRelate flags it, or black
		// otherwise.
		textBuildPath.addModifyListener(modifyListener);
		textBuildPath.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (e.getSource() instanceof Text) {
					Text text = (Text) e.getSource();
					
					// A manual edit turns auto-filled grey text back to black. The auto-fill
					// helpers set grey after calling setText, so their grey survives this
					// listener.
					if (!text.getForeground().equals(Const.COLOR_BLACK)) {
						text.setForeground(Const.COLOR_BLACK);
					}
					if (SWTUtil.containKoreanOrRelate(text.getText())) {
						text.setForeground(Const.COLOR_RED);
						text.setToolTipText(Language.getInstance().get("msg.noKoreanSpCh"));
					} else {
						text.setToolTipText(null);
						text.setForeground(Const.COLOR_BLACK);
					}
				}
			}
		});
		
		// Event
		textProjectFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent modifyevent) {
				// Every edit of the project file rebuilds the configuration list and the derived
				// build path, then refreshes the buttons.
				eventModifyProjectFile();
				enableButtons();
			}
		});
		
		// textProjectFile is still empty here, so this call finds no existing file and loads no
		// configuration. The list is filled when the saved path is set further down and the
		// listener above fires.
		if (!StringUtils.isEmpty(projectC.projectFile)) {
			eventModifyProjectFile();
		}

		if (!StringUtils.isEmpty(projectC.configuration)) {
			cmbConfiguration.select(cmbConfiguration.indexOf(projectC.configuration));
		}

		// Entries come from Const.PRESET_INFO_LIST. The saved preset is converted to its display
		// text and selected, or the first entry is selected when that text is not in the list.
		cmbPreset.setItems(getPresetList());
		int index = cmbPreset.indexOf( new ProjectManager().convertPresetToPresetText(projectC.preset) );
		if (index >= 0) {
			cmbPreset.select(index);
		} else {
			cmbPreset.select(0);
		}

		
		// System Header...
		SelectionAdapter selectionAdapterCompilerHeader = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button button = (Button) e.getSource();
				
					
				// compiler가 입력되지 않은 경우 caution
				if (StringUtils.isEmpty((String) button.getData(""))) {
					SWTUtil.caution(Language.getInstance().get("msg.inputCompiler"), shell);
					return;
				}
					
				new DialogSystemHeader(shell, button).open();
			}
		};
		
		ModifyListener modifyListenerCompilerHeader = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				Text text = (Text) e.getSource();
				
				// Copies the compiler Text into its button's "" data, so the button handler and
				// DialogSystemHeader see the current name.
				mapSystemHeaderControl.get(text).setData("", text.getText());
			}
		};
		
		GridData gridDataText = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		GridData gridDataBtn = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		// Exactly ten rows. initValue fills at most ten compilers from the saved file, matching
		// each one by the index stored on the Text.
		for (int i = 0; i < 10; i++) {
			
			// compiler
			Text textCompiler = new Text(compSystemHeader, SWT.BORDER);
			textCompiler.setLayoutData(gridDataText);
			textCompiler.setData(i);
			textCompiler.addModifyListener(modifyListenerCompilerHeader);
			
			// path
			Button btnCompilerHeader = new Button(compSystemHeader, SWT.NONE);
			btnCompilerHeader.setLayoutData(gridDataBtn);
			btnCompilerHeader.setText(" ... ");
			btnCompilerHeader.setFont(Const.FONT_SMALL);
			btnCompilerHeader.addSelectionListener(selectionAdapterCompilerHeader);
			// Starts with an empty compiler name, so clicking an unfilled row shows the caution.
			btnCompilerHeader.setData("", "");
			
			// map
			mapSystemHeaderControl.put(textCompiler, btnCompilerHeader);
		}
		
		srlSystemHeader.setContent(compSystemHeader);
		srlSystemHeader.setMinSize(compSystemHeader.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		
		// SWT's Text.setText rejects null, so these ProjectC fields must not be null. Setting the
		// build command also fires eventModifyIdeBuildCommand, which may fill the build path.
		textIdeBuildCommand.setText(projectC.buildCommand );
		textPresetCompiler.setText(projectC.compiler );
		textPresetVersion.setText(projectC.version );
		textPreCommand.setText(projectC.preCommand );
		
		// Fires the project-file listener, which loads configurations and selects the first one.
		// The saved configuration is then re-selected only if it appears in the list.
		textProjectFile.setText(projectC.projectFile);
		if (cmbConfiguration.getItemCount() > 0 && !StringUtils.isEmpty(projectC.configuration)) {
			index = cmbConfiguration.indexOf(projectC.configuration);
			if (index >= 0) {
				cmbConfiguration.select(index);
			}
		}
		
		// Runs after the project file and build command are set, so the saved build path overrides
		// any folder those listeners derived.
		textBuildPath.setText(projectC.buildPath);
		textSqlPath.setText(projectC.sqlPath);
		textMakeSpw.setText(projectC.makeSpw);
		chkMakeSpw.setSelection(projectC.isMakeSpw);
		
		// Shows the preset page and computes the initial button states.
		changeComp(STEP_PRESET);
	}


	/**
	 * Puts the page for the given step name on top, refreshes the button states and lays out the
	 * content. A name matching no constant leaves the current page in place.
	 */
	private void changeComp(String forwardStep)
	{
		StackLayout sl_compContent = ( (StackLayout) compContent.getLayout() );
		
		boolean visibleBtns = true;
		if (STEP_PRESET.equals(forwardStep)) {
			sl_compContent.topControl = compStepPreset;
			
		} else if (STEP_MSVC_PCW.equals(forwardStep)) {
			sl_compContent.topControl = compStepMsvcPcw;
			
		} else if (STEP_OTHER.equals(forwardStep)) {
			sl_compContent.topControl = compStepOther;
			
		} else if (STEP_BUILD_PATH.equals(forwardStep)) {
			sl_compContent.topControl = compStepBuildPath;
			
		} else if (STEP_BUILTIN_PREP.equals(forwardStep)) {
			sl_compContent.topControl = compStepBuiltinPrep;
			
		} else if (STEP_SYSTEM_HEADER.equals(forwardStep)) {
			sl_compContent.topControl = compStepSystemHeader;
			
		} else if (STEP_CCS5.equals(forwardStep)) {
			sl_compContent.topControl = compStepCcs5;
		}
		
		btnBack.setVisible(visibleBtns);
		btnNext.setVisible(visibleBtns);
		btnFinish.setVisible(visibleBtns);
		
		enableButtons();
		// Without this layout call, the StackLayout would not show the new topControl.
		compContent.layout();
	}
	
	/**
	 * Loads saved selections into widgets built by createContents: the built-in preprocessor
	 * checkbox states, the system header rows from the XML file in the Sparrow home, and, for CCS5
	 * presets, the workspace, project and configuration.
	 */
	private void initValue()
	{
		int index = 0;
		
		// built-in prep.
		optFileManager.loadUseSystemHeader(listChkCompiler, optDir + ".useHeader");
		
		// system header
		Map<String, List<String>> mapSystemHeader = PreferenceManager.getInstance().loadSystemHeader(PathUtil.getSparrowHome() + File.separator + "/system_header_path.xml");
		
		// Example: a map {gcc: [incA, incB], armcc: [incC]} puts "gcc" in row 0, with button data
		// "incA" LINE_SEP "incB" LINE_SEP and tooltip "[incA, incB]", and puts "armcc" in row 1.
		// An eleventh compiler would match no row and is not shown.
		if (mapSystemHeader != null && !mapSystemHeader.isEmpty()) {
			Set<String> setCompiler = mapSystemHeader.keySet();
			Integer i = 0;
			StringBuilder sb = null;
			List<String> headerList = null;
			for (String compiler : setCompiler) {
				for (Text text : mapSystemHeaderControl.keySet()) {
					// Compares a boxed counter with the Integer stored by setData(i) when the row
					// was created.
					if (i.equals(text.getData())) {
						// setText fires the row's modify listener, which already stores the
						// compiler name on the button; the explicit "" data below sets the same
						// value.
						text.setText(compiler);
						sb = new StringBuilder();
						headerList = mapSystemHeader.get(compiler);
						// Each path is followed by LINE_SEP, including the last;
						// getCurrentSystemHeader splits on the same separator.
						for (String systemHeader : headerList) {
							sb.append(systemHeader).append(Const.LINE_SEP);
						}
						mapSystemHeaderControl.get(text).setData(sb.toString() );
						mapSystemHeaderControl.get(text).setData("", compiler );
						mapSystemHeaderControl.get(text).setToolTipText(headerList.toString());
					} 
				}
				i++;
			}
		}
		
		// Setting the workspace fires eventModifyWorkspace, which lists the CCS projects it
		// contains. The saved project and configuration are selected only when found, since
		// indexOf returns -1 otherwise.
		if (isCcs5()) {
			textWorkspace.setText(projectC.workspace);
			index = cmbCcsProject.indexOf(projectC.ccsProject);
			if (index >= 0) {
				cmbCcsProject.select(index);
			}
			index = cmbCcsConfiguration.indexOf(projectC.configuration);
			if (index >= 0) {
				cmbCcsConfiguration.select(index);
			}
		}
	}
	


	private void eventBack()
	{
		// Moves to the page before the current one. Any second page (MSVC/PCW, other, CCS5) goes
		// back to the preset page. Build path goes back to whichever page eventNext chose for the
		// preset, built-in prep to system header, and system header to build path.
		String curStep = getCurrentStep();
		
		if (STEP_MSVC_PCW.equals(curStep) || STEP_OTHER.equals(curStep) || STEP_CCS5.equals(curStep)) {
			// Step 1 (preset)
			changeComp(STEP_PRESET);
		}
		else if (STEP_BUILD_PATH.equals(curStep)) {
			// Step 2 (build path)
			if (isMsvcPcwXcode()) {			
				// platform에 따라서 이전이 바뀜
				// msvc, pcw, xcode인 경우 : pcw
				changeComp(STEP_MSVC_PCW);
			} 
			else if (isCcs5()) {
				// ccs5
				changeComp(STEP_CCS5);
			}
			else if (isWindRiver()) {
				// WindRiver
				changeComp(STEP_PRESET);
			}
			else {
				changeComp(STEP_OTHER);
			}
		}
		else if (STEP_BUILTIN_PREP.equals(curStep)) {
			changeComp(STEP_SYSTEM_HEADER);
		}
		else if (STEP_SYSTEM_HEADER.equals(curStep)) {
			changeComp(STEP_BUILD_PATH);
		}
	}

	private void eventNext()
	{
		// Routes forward. The preset page picks a second page by preset family, and every second
		// page leads to build path. Build path and system header go on to the built-in
		// preprocessor page only for presets with built-in preprocessing enabled. Example: "Visual
		// C++ 6.0" opens the project-file page with the configuration hidden.
		String curStep = getCurrentStep();
		
		if (STEP_MSVC_PCW.equals(curStep) || STEP_OTHER.equals(curStep) || STEP_CCS5.equals(curStep)) {
			changeComp(STEP_BUILD_PATH);
		}
		else if (STEP_PRESET.equals(curStep)) {
			// platform에 따라서 다음이 바뀜
			// msvc, pcw, xcode인 경우
			if (isMsvcPcwXcode()) {
				// MSVC6, PCW, XCode인 경우에는 비활성화
				if (isMsvc6() || isPcw() || isXcode()) {
					cmbConfiguration.setVisible(false);
					lblConfiguration.setVisible(false);
				} else {
					cmbConfiguration.setVisible(true);
					lblConfiguration.setVisible(true);
				}
				changeComp(STEP_MSVC_PCW);
				
			} 
			else if (isCcs5()) {
				changeComp(STEP_CCS5);
			}
			else if (isWindRiver()) {
				// WindRiver
				changeComp(STEP_BUILD_PATH);
			}
			else {
				changeComp(STEP_OTHER);
			}
		}
		else if (STEP_BUILD_PATH.equals(curStep)) {
			// build path
			if (isBuiltinprepPreset(cmbPreset.getText())) {
				changeComp(STEP_BUILTIN_PREP);
			}

		}
		else if (STEP_SYSTEM_HEADER.equals(curStep)) {
			// Rebuilds the checkboxes from the compiler names typed in the rows. The new boxes
			// start unticked, so earlier checks on that page are not kept.
			setGroupBuiltinPrep(getSetCompiler());
			
			if (isBuiltinprepPreset(cmbPreset.getText())) {
				changeComp(STEP_BUILTIN_PREP);
			}
				
		}
		
		// Refreshes the buttons even when no branch changed the page.
		enableButtons();
	}
	
	/**
	 * Collects non-blank compiler names in row order, and the LinkedHashSet drops repeats: rows
	 * "gcc", " ", "gcc", "armcc" give {gcc, armcc}. Blankness is tested on the trimmed text, but
	 * the untrimmed text is stored, so " gcc" and "gcc" stay distinct.
	 */
	private Set<String> getSetCompiler()
	{
		Set<String> set = new LinkedHashSet<String>();
		
		for (Entry<Text, Button> e : mapSystemHeaderControl.entrySet() ) {
			if (e.getKey().getText().trim().length() > 0) {
				set.add(e.getKey().getText());
			}
		}
		
		return set;
	}

	private void eventFinish()
	{
		// Only the fields for the chosen preset family are filled; the others keep whatever
		// ProjectC's constructor gives them.
		newProjectC = new ProjectC();
		newProjectC.name= projectC.name;
		newProjectC.buildPath = textBuildPath.getText();
		newProjectC.sqlPath = textSqlPath.getText();
		newProjectC.isMakeSpw = chkMakeSpw.getSelection();
		newProjectC.makeSpw = textMakeSpw.getText();
		
		// The same file initValue reads. Reloading right after saving keeps
		// ManagerMain.PREFERENCES.mapSystemHeader in step with what was written.
		String systemHeaderPath = PathUtil.getSparrowHome() + File.separator + "/system_header_path.xml";
		PreferenceManager.getInstance().saveSystemHeader(systemHeaderPath, getCurrentSystemHeader());
		ManagerMain.PREFERENCES.mapSystemHeader = PreferenceManager.getInstance().loadSystemHeader(systemHeaderPath);
		
		
		// Stores the preset converted back from its display text, the reverse of the lookup made
		// in createContents.
		newProjectC.preset = new ProjectManager().convertPresetTextToPreset( cmbPreset.getText() );
		if (isMsvcPcwXcode()) {
			newProjectC.projectFile = textProjectFile.getText();
			newProjectC.configuration = cmbConfiguration.getText();
		}
		else if (isCcs5()) {
			newProjectC.workspace = textWorkspace.getText();
			newProjectC.ccsProject = cmbCcsProject.getText();
			newProjectC.configuration = cmbCcsConfiguration.getText();
		}
		else {
			newProjectC.buildCommand = textIdeBuildCommand.getText();
			newProjectC.compiler = textPresetCompiler.getText();
			newProjectC.version = textPresetVersion.getText();
			newProjectC.preCommand = textPreCommand.getText();
		}
		
		// built-in prep.
		if (isBuiltinprepPreset(cmbPreset.getText())) {
			optFileManager.writeUseSystemHeader(listChkCompiler, optDir + ".useHeader");
			optFileManager.writeBuiltinDir(listChkCompiler, optDir + OptionFileType.BUILTIN_DIR.getFilename());
			
		} else {
			
			// builtin-prep을 사용하지 않는 경우, BUILTIN_DIR 옵션 파일과 .useHeader 파일 삭제
			deleteOpt(optDir + OptionFileType.BUILTIN_DIR.getFilename());
			deleteOpt(optDir + ".useHeader");
		}
		
		
		// Disposing ends the event loop in open, which then returns newProjectC.
		shell.dispose();
	}
	
	/**
	 * Deletes the file when it exists; the boolean from File.delete is ignored, so a failed delete
	 * goes unreported.
	 */
	private void deleteOpt(String filename)
	{
		File file = new File(filename);
		if (file.exists()) {
			file.delete();
		}
	}
	
	private void enableButtons()
	{
		// Sets Back/Next/Finish for the visible step. Each branch decides only whether the user
		// may move on; the target page is chosen in eventNext.
		String step = getCurrentStep();
		
		// Buttons..
		boolean enable = false;
		if (STEP_PRESET.equals(step)) {
			enableButtons(false, true, false);
			
		} else if (STEP_MSVC_PCW.equals(step)) {
			// Visual Studio, PCW, Xcode...
			
			// 문자열 check
			enable = !SWTUtil.containKoreanOrRelate(textProjectFile.getText()) && new File(textProjectFile.getText()).exists();
			enableButtons(true, enable, false);

		} else if (STEP_OTHER.equals(step)) {
			// 그 외 기타...

			String buildCommand = textIdeBuildCommand.getText().trim();
			String sqlPath = textSqlPath.getText().trim();
			// Examples: command "make" with an empty SQL path enables Next. Any non-empty SQL path
			// enables it only if that path exists, whatever the command. Both fields empty disable
			// it.
			if (buildCommand.length() == 0 && sqlPath.length() == 0) {
				enable = false;
			} else if (buildCommand.length() > 0 && sqlPath.length() == 0) {
				enable = true;
			} else if (sqlPath.length() > 0) {
				enable = new File(sqlPath).exists();
			} else {
				enable = false;
			}
			enableButtons(true, enable, false);
			
		} else if (STEP_BUILD_PATH.equals(step)) {
			// 최종 build path
			// 디렉토리 여부와 한글 check
			enable = new File(textBuildPath.getText().trim()).isDirectory() && !SWTUtil.containKoreanOrRelate(textBuildPath.getText());

			// built-in preprocessor..
			if (isBuiltinprepPreset(cmbPreset.getText())) {
				enableButtons(true, enable, false);
				
			} else {
				enableButtons(true, false, enable);
			}
			

		} else if (STEP_BUILTIN_PREP.equals(step)) {
			// built-in preprocesser -> finish
			// 항상 활성화
			enableButtons(true, false, true);
			
		} else if (STEP_SYSTEM_HEADER.equals(step)) {
			// system header
			if (isBuiltinprepPreset(cmbPreset.getText())) {
				enableButtons(true, true, false);
				
			} else {
				enableButtons(true, false, true);
			}
		} else if (STEP_CCS5.equals(step)) {
			// CCS5 ->
			enable = !SWTUtil.containKoreanOrRelate(textWorkspace.getText()) && textWorkspace.getText().length() > 0
					&& cmbCcsProject.getText().length() > 0
					&& cmbCcsConfiguration.getText().length() > 0;
			enableButtons(true, enable, false);
		}
	}
	

	/**
	 * Back and Next only toggle enabled. Finish also switches to a bold font when enabled and back
	 * to normal otherwise.
	 */
	private void enableButtons(boolean back, boolean next, boolean finish)
	{
		btnBack.setEnabled(back);
		btnNext.setEnabled(next);
		if (finish) {
			btnFinish.setFont(Const.FONT_BOLD);
			btnFinish.setEnabled(true);
		} else {
			btnFinish.setFont(Const.FONT_NORMAL);
			btnFinish.setEnabled(false);
		}
	}

	
	
	
	private String getCurrentStep()
	{
		StackLayout stackLayout = (StackLayout) compContent.getLayout();
	
		// Returns the name set with setData on the top page. A page without it would yield null,
		// and no branch in the callers would match.
		return (String) stackLayout.topControl.getData();
	}
	
	/**
	 * Only when the command contains the platform separator does its parent folder become the
	 * build path, in dark grey. On Windows, "C:\tools\make.bat" gives "C:\tools", while a bare
	 * "make" leaves the build path untouched.
	 */
	private void eventModifyIdeBuildCommand()
	{
		// build path 변경
		if (textIdeBuildCommand.getText().indexOf(File.separator) >= 0) {
			File file = new File(textIdeBuildCommand.getText());
			if (file.getParentFile() != null) {
				textBuildPath.setText(file.getParentFile().getAbsolutePath());
				// Grey is set after setText, so it outlasts the build path listener's reset to
				// black.
				textBuildPath.setForeground(Const.COLOR_DARK_GRAY);
			}
		}	
	}
	
	private void eventModifyProjectFile()
	{
		// Cleared first, so the list never mixes two files' configurations, and a flagged or
		// missing path leaves it empty.
		cmbConfiguration.removeAll();
		if (SWTUtil.containKoreanOrRelate(textProjectFile.getText())) {
			textProjectFile.setForeground(Const.COLOR_RED);
			textProjectFile.setToolTipText(Language.getInstance().get("msg.noKoreanSpCh"));
			// A flagged path stops here: no parsing and no build path update.
			return;
		} else {
			textProjectFile.setForeground(Const.COLOR_BLACK);
			textProjectFile.setToolTipText(null);
		}
		
		
		File file = new File(textProjectFile.getText());
		if (file.exists()) {
			// CCS3 presets with a .pjt file use Ccs3ConfigParser; everything else goes to
			// MsvcConfigParser. Its exceptions are logged, so a bad file leaves the list empty or
			// partly filled.
			if (isCcs3() && file.getName().toLowerCase().endsWith(".pjt")) {
				List<String> list = new Ccs3ConfigParser().getConfigList(file);
				if (list != null) {
					for (String configuration : list) {
						cmbConfiguration.add(configuration);
					}
				}

				if (cmbConfiguration.getItemCount() > 0) {
					cmbConfiguration.select(0);
				}
				
			} else {
				try
				{
					List<String> list = new MsvcConfigParser().getConfigList(file);
					if (list != null) {
						for (String configuration : list) {
							cmbConfiguration.add(configuration);
						}
					}
					
					if (cmbConfiguration.getItemCount() > 0) {
						cmbConfiguration.select(0);
					}
				}
				catch (Exception e) {
					logger.error(e, e);
				}
			}
			// The project file's folder becomes the build path, shown in grey after setText so the
			// listener's black does not replace it.
			if (file.getParentFile() != null) {
				if (file.getParentFile() != null) {
					textBuildPath.setText(file.getParentFile().getAbsolutePath());
					textBuildPath.setForeground(Const.COLOR_DARK_GRAY);
				}
			}
		}
	}

		
	/**
	 * Code Composer Studio 5 선택 후 workspace를 선택했을 때..
	 */
	private void eventModifyWorkspace()
	{
		// Clears the project list. A flagged path is shown in red and not scanned. For a
		// directory, Ccs5ProjectFinder returns project names with their configuration lists, and
		// each list is stored as combo data under its project name for eventModifyCcsProject.
		cmbCcsProject.removeAll();
		
		if (SWTUtil.containKoreanOrRelate(textWorkspace.getText())) {
			textWorkspace.setToolTipText(Language.getInstance().get("msg.noKoreanSpCh"));
			textWorkspace.setForeground(Const.COLOR_RED);
			return;
		} 
		textWorkspace.setToolTipText(null);
		textWorkspace.setForeground(Const.COLOR_BLACK);
		
		File workspace = new File(textWorkspace.getText());
		if (workspace.isDirectory()) {
			Map<String, List<String>> mapCcsProjectConfig = new Ccs5ProjectFinder().getProjectList(workspace);
			if (mapCcsProjectConfig != null) {
				for (String project : mapCcsProjectConfig.keySet()) {
					cmbCcsProject.add(project);
					cmbCcsProject.setData(project, mapCcsProjectConfig.get(project));
				}
				
				// Selecting the first project gives the configuration step a default.
				if (cmbCcsProject.getItemCount() > 0) {
					cmbCcsProject.select(0);
				}
			}
		}
	}

	private void eventModifyCcsProject()
	{
		// Clears both configuration combos, then refills only the CCS one from the list stored
		// under the selected project's name. A project with no stored list leaves it empty.
		cmbConfiguration.removeAll();
		cmbCcsConfiguration.removeAll();
		
		Object o = cmbCcsProject.getData(cmbCcsProject.getText());
		if (o == null || !(o instanceof List<?>)) {
			return;
		}
		List<?> listConfig = (List<?>) o;
		if (listConfig != null) {
			for (Object config : listConfig) {
				// Each element is cast to String, matching the List<String> values that
				// eventModifyWorkspace stores.
				cmbCcsConfiguration.add((String) config);
			}
		}
		
		cmbCcsConfiguration.select(0);
	} 
	


	/**
	 * Returns the display texts in Const.PRESET_INFO_LIST order, skipping empty ones; a null list
	 * gives an empty array.
	 */
	private String[] getPresetList() {
		List<String> ideList = new ArrayList<String>();
		
		if (Const.PRESET_INFO_LIST != null) {
			for (PresetInfo pi : Const.PRESET_INFO_LIST) {
				if (!StringUtils.isEmpty(pi.text)) {
					ideList.add(pi.text);					
				}
			}
		}
		
		return ideList.toArray(new String[0]);
	}
	
	/**
	 * True when an entry whose text equals the preset exactly has builtinprep "yes", "true" or
	 * "on", ignoring case. "Yes" counts; "no" does not, and the loop then keeps looking at later
	 * entries.
	 */
	private boolean isBuiltinprepPreset(String preset)
	{
		
		if (Const.PRESET_INFO_LIST != null) {
			for (PresetInfo pi : Const.PRESET_INFO_LIST) {
				if (pi.builtinprep != null) {
					String builtinprep = pi.builtinprep.toLowerCase();
					if (preset.equals(pi.text)) {
						if (builtinprep.equals("yes") || builtinprep.equals("true") || builtinprep.equals("on")) {
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * "Visual" and "PCW" are matched case-sensitively, while the CCS3 and Xcode checks lower-case
	 * the text first. Presets in this group use the project-file page.
	 */
	private boolean isMsvcPcwXcode()
	{
		return cmbPreset.getText().contains("Visual") 
				|| cmbPreset.getText().contains("PCW") 
				|| isCcs3()
				|| isXcode();
	}
	
	private boolean isMsvc6()
	{
		return cmbPreset.getText().contains("Visual") && cmbPreset.getText().contains("6");
	}
	
	private boolean isPcw() 
	{
		return cmbPreset.getText().contains("PCW");
	}

	private boolean isCcs3()
	{
		return cmbPreset.getText().toLowerCase().contains("code composer studio 3");
	}
	
	private boolean isCcs5()
	{
		return cmbPreset.getText().toLowerCase().contains("code composer studio 5");
	}
	
	private boolean isWindRiver()
	{
		// Compares the lower-cased preset text with this literal exactly as written.
		return cmbPreset.getText().toLowerCase().contains("widriver vxworks");
	}
	
	private boolean isXcode()
	{
		return cmbPreset.getText().toLowerCase().contains("xcode");
	}
	
	/**
	 * Replaces the checkboxes with one per compiler name, in set order. An odd count gets a filler
	 * label to complete the last row of the two-column grid: three names give three boxes plus one
	 * filler, so two full rows. An empty set shows a message spanning both columns.
	 */
	private void setGroupBuiltinPrep(Set<String> setCompilerHeader)
	{
		listChkCompiler.clear();
		
		for (Control child : groupBuiltinPrep.getChildren()) {
			child.dispose();
		}
		
		if (setCompilerHeader.size() > 0) {
			for (String compiler : setCompilerHeader) {
				Button btnCheckerCompiler = new Button(groupBuiltinPrep, SWT.CHECK);
				btnCheckerCompiler.setText(compiler);
				listChkCompiler.add(btnCheckerCompiler);
			}

			if (setCompilerHeader.size() % 2 == 1) {
				new Label(groupBuiltinPrep, SWT.NONE);
			}
		} else {
			Label lblEmptry = new Label(groupBuiltinPrep, SWT.NONE);
			lblEmptry.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
			lblEmptry.setText(Language.getInstance().get("msg.emptyHeader"));
			// The message colour comes from SWTUtil.getColor with the given hex string.
			lblEmptry.setForeground(SWTUtil.getColor("e06900"));
		}
		
		
		// Needed because the children were replaced after the group was first laid out.
		groupBuiltinPrep.layout();
	}
	
	
	/**
	 * 현재 설정된 system header를 얻는다. <br>
	 * 
	 * @return compiler별 system header 목록
	 */
	private Map<String, List<String>> getCurrentSystemHeader()
	{
		// Rebuilds compiler name to header list from the rows. Rows with an empty compiler or no
		// header data are skipped, and a repeated compiler name keeps the last row's list.
		// Example: data "incA" LINE_SEP "incB" LINE_SEP gives [incA, incB], because split treats
		// LINE_SEP as a regular expression and drops trailing empty strings.
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		List<String> headerList = null;
		for (Entry<Text, Button> e : mapSystemHeaderControl.entrySet() ) {
			if (!StringUtils.isEmpty(e.getKey().getText())) {
				headerList = new LinkedList<String>();
				if (e.getValue().getData() == null || ((String) e.getValue().getData()).length() == 0)
					continue;
				
				for (String header : ((String) e.getValue().getData()).split(Const.LINE_SEP)) {
					headerList.add(header);
				}
				
				map.put(e.getKey().getText(), headerList);
			}
		}
		
		return map;
	}

}
