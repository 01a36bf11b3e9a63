/*
 * Runs the main manager window: a project tree on the left, analysis and settings tabs on the
 * right, and a progress log along the bottom, all built once by createContents and driven by SWT
 * listeners. open() builds the shell, shows the login dialog, adapts the widgets to offline or
 * online mode, starts the project-loading thread and the locker, and then runs the event loop.
 * Selecting a tree item loads a ProjectC or ProjectJ into its settings composite through
 * ProjectManager. Every later edit calls commandRefresh, which rebuilds the project from the form
 * and updates the info pane, the command preview and the enable state of the analyze actions. The
 * top control of compSetting's StackLayout is the shared state that isC() reads to decide which
 * form is active. runAnalyze starts an AnalyzeThread that reports back through showMessage and
 * setRunning; when open() returns a location, main builds a fresh instance there.
 */
package com.dalrinex.sparrow.whistle.manager.main;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.engine.rmi.assist.EngineKiller;
import com.dalrinex.sparrow.engine.rmi.assist.RemoteEngineKiller;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.server.gui.thread.IntegrityCheckThread;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.PresetInfo;
import com.dalrinex.sparrow.whistle.manager.advance.DialogAdvancedC;
import com.dalrinex.sparrow.whistle.manager.advance.DialogAdvancedJ;
import com.dalrinex.sparrow.whistle.manager.analyze.AnalyzeThread;
import com.dalrinex.sparrow.whistle.manager.analyze.DialogAnalyzeMultiple;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.help.DialogAbout;
import com.dalrinex.sparrow.whistle.manager.help.DialogHelp;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.lock.ManagerLocker;
import com.dalrinex.sparrow.whistle.manager.login.DialogLogin;
import com.dalrinex.sparrow.whistle.manager.login.LoginLogic;
import com.dalrinex.sparrow.whistle.manager.preference.DialogPreferences;
import com.dalrinex.sparrow.whistle.manager.preference.PreferenceManager;
import com.dalrinex.sparrow.whistle.manager.preference.Preferences;
import com.dalrinex.sparrow.whistle.manager.progress.DialogProgress;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressDto;
import com.dalrinex.sparrow.whistle.manager.project.DialogImportProjectSetting;
import com.dalrinex.sparrow.whistle.manager.project.DialogLineCount;
import com.dalrinex.sparrow.whistle.manager.project.DialogModifyChecker;
import com.dalrinex.sparrow.whistle.manager.project.DialogModifyProjectGroup;
import com.dalrinex.sparrow.whistle.manager.project.DialogNewProject;
import com.dalrinex.sparrow.whistle.manager.project.DialogProperties;
import com.dalrinex.sparrow.whistle.manager.project.Project;
import com.dalrinex.sparrow.whistle.manager.project.ProjectC;
import com.dalrinex.sparrow.whistle.manager.project.ProjectJ;
import com.dalrinex.sparrow.whistle.manager.project.ProjectManager;
import com.dalrinex.sparrow.whistle.manager.util.Ccs3ConfigParser;
import com.dalrinex.sparrow.whistle.manager.util.Ccs5ProjectFinder;
import com.dalrinex.sparrow.whistle.manager.util.MsvcConfigParser;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;
import com.dalrinex.sparrow.whistle.manager.util.WidgetEnablerThread;
import com.dalrinex.sparrow.whistle.manager.wizard.DialogWizardC;
import com.dalrinex.sparrow.whistle.manager.wizard.DialogWizardJ;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Main window of the manager.
 */
public class ManagerMain implements SparrowLogger {
    /**
     * Loaded once when the class initialises and shared by every instance, so a window rebuilt
     * after a restart sees the same object. Offline mode, server URL, user id, locality and the
     * showProject filter are all read from it across the class.
     */
    public static final Preferences PREFERENCES = PreferenceManager.getInstance().load();

    /** The running status */
    public static boolean running = false;

    /**
     * These values match the data set on the analysis tab (0) and the settings tab (1) and the tab
     * argument of eventSelectProject, where -1 leaves the current tab selected.
     */
    private static final int TAB_ANALYZE = 0;
    private static final int TAB_SETTING = 1;
    private static final int TAB_SHOW        = -1;

    /**
     * These are the same heights that createContents gives the two command preview boxes: 100
     * normally and 65 when the minimal manager configuration hides them.
     */
    private static final int COMMAND_TEXT_HEIGHT = 100;
    private static final int MINIMAL_COMMAND_TEXT_HEIGHT = 65;

    /**
     * 재시작을 요청할때 true로 설정
     */
    private boolean restart;
    /** The project list */
    /**
     * 프로젝트 목록
     */
    private List<ProjectVo> projectList;
    /** The Checker Group List */
    /**
     * checker group 목록
     */
    private List<ProjectVo> checkerGroupList;
    /** The Project Group List */
    private List<ProjectVo> projectGroupList;
    /**
     * 서버 진행 상태
     */
    private ProgressDto progress;
    /** The Shell */
    /**
     * shell
     */
    private Shell shell;
    /**
     * Captured at the end of createContents, after any location passed to open() has been applied.
     * It is therefore the spot where the window first appeared rather than where the user last
     * moved it, and open() returns it when a restart was requested.
     */
    private Point defaultLocation;
    /**
     * default shell 사이즈
     */
    private Point defaultSize;
    /**
     * Initial split between the project area and the progress pane. The reset-size menu restores
     * it, and eventResize compares the current ratio against 7/3 (about 2.33) to decide whether a
     * reset is offered.
     */
    private final int[] verticalWeight = {7, 3};
    /**
     * Initial split between the project tree and the tab area, used in the same way as
     * verticalWeight; the ratio compared is 3/7 (about 0.43).
     */
    private final int[] horizonWeight = {3, 7};
    /** 분석 진행 프로그레스바 */
    private ProgressBar progressBar;
    /** 잔여 시간 Label */
    private Label lblRatio;
    /** 분석 상태 Label */
    private Label lblStatus;
    /** The Text Build Path */
    /** build path */
    private Text textBuildPathC;
    /** The Text Build Command */
    /** build command */
    private Text textBuildCommandC;
    /** The C Compiler */
    /** compiler */
    private Text textCompilerC;
    /** The C Project File */
    /** project file */
    private Text textProjectFileC;
    /** The C Option */
    private Text textOptionC;
    /** The C Command */
    private Text textCommandC;
    /**
     * Tab that hosts compLC, which stacks the loading view above the project tree.
     */
    private TabItem tabProject;
    /**
     * Read-only log that showMessage appends to, capped at 500000 characters. Its modify listener
     * keeps the caret at the end.
     */
    private StyledText textProgress;
    /** The Tree List */
    private Tree tree;
    /**
     * Root item for the "C / C++" projects. It is only created when PREFERENCES.showProject is not
     * 2, so it is null in that mode.
     */
    private TreeItem trC;
    /**
     * Root item for the "Java / Others" projects. It is only created when PREFERENCES.showProject
     * is not 1.
     */
    private TreeItem trJ;
    /** The selected project name label */
    private Label lblProjectName;
    /** The selected project name label in c composite */
    private Label lblProjectNameC;
    /** The scrolled control of c */
    private ScrolledComposite srlCompSettingC;
    /**
     * Scrolled holder of compSettingJ. When it is the StackLayout's top control, isC() returns
     * false.
     */
    private ScrolledComposite srlCompSettingJ;
    /** The composite of c */
    private Composite compSettingC;
    /** The composite of java */
    private Composite compSettingJ;
    /** The composite of layout */
    private Composite compSetting;
    /**
     * Tree item currently shown in bold. eventSelectProject resets its font to normal before
     * marking the next one.
     */
    private TreeItem selectedTreeItem;
    /** The composite of empty project */
    private Composite compSettingEmpty;
    /** The selected project name label in java composite */
    private Label lblProjectNameJ;
    /** The Text Build Path */
    private Text textBuildPathJ;
    /** The Text Build Command */
    private Text textBuildCommandJ;
    /** The Text Source Path */
    private Text textSourcePathJ;
    /** The Text Ant Build File */
    private Text textAntBuildFileJ;
    /** The Text Command */
    private Text textCommandJ;
    /** The Radio All */
    private Button rdoAllC;
    /** The Radio Analysis */
    private Button rdoAnalysisC;
    /** The Radio Preprocess */
    private Button rdoPrepC;
    /**
     * Mirror radio on the analysis tab. eventSelectTab gives it the focus when the analysis tab is
     * chosen.
     */
    private Button rdoInfoAll;
    /** The CheckBox Force Analyze */
    private Button chkForceAnalyzeC;
    /** C Project */
    private ProjectC projectC;
    /** Java Project */
    private ProjectJ projectJ;
    /** The Text Pre Command */
    private Text textPreCommandC;
    /**
     * Right-hand folder whose items carry 0 (analysis) and 1 (settings) as data.
     * eventSelectProject switches it when asked to.
     */
    private TabFolder tabmContent;
    /** The Combo Configuration */
    /** configuration */
    private Combo cmbConfigurationC;
    /** The menu item for "Save" */
    private MenuItem menuSaveProject;
    /** The Build Type */
    /** build type */
    private Combo cmbBuildTypeJ;
    /** The Radio All */
    private Button rdoAllJ;
    /** The Radio Preprocess */
    private Button rdoPrepJ;
    /** The Radio Analysis */
    private Button rdoAnalysisJ;
    /** The CheckBox Force Analyze */
    private Button chkForceAnalyzeJ;
    /** The button for Analysis Button */
    private Button btnAnalyze;
    /** The Text Ant Target */
    /** ant target */
    private Text textAntTargetJ;
    /**
     * Created only in offline mode inside open(), so it stays null online; eventMenuDefect checks
     * for null before using it.
     */
    private MenuItem popupDeleteProjectSetting;
    /**
     * Splits the window top to bottom. Its resize listener and the listeners on its children all
     * feed eventResize.
     */
    private SashForm sashFormVertical;
    private SashForm sashFormHorizon;
    /**
     * Starts disabled. eventResize enables it once the size or either sash ratio differs from the
     * defaults.
     */
    private MenuItem menuResetSize;
    /** The CheckBox Incremental */
    private Button chkIncrementalJ;
    /** The Menu Item for "Refresh" */
    private MenuItem menuRefresh;
    /**
     * The logout item. setRunning disables it while an analysis runs.
     */
    private MenuItem menuRestart;
    /** The button for Wizard */
    private Button btnWizard;
    /**
     * Enabled only for the first build type, as applied by setNecessaryOpt(ProjectJ).
     */
    private Button btnBrowseSourcePathJ;
    /**
     * Enabled only for the second build type (the ant build file row).
     */
    private Button btnBrowseAntBuildFileJ;
    /**
     * Clear and copy-all are enabled by the log's menu-detect listener only when the log holds
     * text. Copy needs a selection.
     */
    private MenuItem popupClear;
    private MenuItem popupCopyAll;
    private MenuItem popupCopy;
    /** The Analyze Button of C */
    private Button btnAnalyzeC;
    /** The Analyze Button of Java */
    private Button btnAnalyzeJ;
    /** The composite of Info Area */
    private Composite compInfo;
    /**
     * "Analyze all" entry of the tree popup. It is enabled only when several projects are
     * selected, and it is disposed in the minimal configuration, so users of it check isDisposed
     * first.
     */
    private MenuItem popupAnalyzeProject;
    /** The button of Save */
    private ToolItem toolSave;
    /**
     * Shows PREFERENCES.getInfo() online, or the offline-mode text followed by padding spaces.
     */
    private Label lblServerInfo;
    /**
     * Enabled only when exactly one project is selected, matching eventProperties, which opens the
     * dialog only in that case.
     */
    private MenuItem popupProperties;
    /** The Combo Preset */
    private Combo cmbPresetC;
    /** The Text Version */
    private Text textVersionC;
    /** The label of Project */
    private Label lblProjectFileC;
    /** The button for Project File */
    private Button btnBrowseProjectFileC;
    /** The label of Configuration */
    private Label lblConfigurationC;
    /** The label of Option */
    private Label lblOptionC;
    /**
     * Holds the single tool item that opens the server in a browser. open() hides the whole bar in
     * offline mode.
     */
    private ToolBar toolBarNest;
    /** project popup menu */
    private Menu popupProject;
    /** replace pragma */
    private Button chkReplaceC;
    /**
     * Disabled in offline mode, like its C counterpart.
     */
    private Button chkReplaceJ;
    /** The Menu Item for "Clean" */
    private MenuItem menuClean;
    /** The Empty Composite */
    private Composite compEmptyAnalyze;
    /** The Analyze scroll nested composite */
    private ScrolledComposite srlCompAnal;
    /** The Analyze nested composite */
    private Composite compAnal;
    /** The Analyze Stack */
    private Composite compAnalyzeStack;
    /** The Button for refresh */
    private ToolItem toolRefresh;
    /**
     * Image shown by the loading page while the project tree is being read. It is built from the
     * home directory in the constructor.
     */
    private String imgRefreshPath;
    /** The nested composite for Project Tree */
    private Composite compLC;
    /**
     * Holds the project tree inside compLC's StackLayout, alternating with compLoadingTree.
     */
    private Composite compTree;
    /** The composite for loading Project Tree */
    private Composite compLoadingTree;
    /** The menu item for new project */
    private MenuItem menuNewProject;
    /** The tool item for new project */
    private ToolItem toolNew;
    /** The menu item for "Refresh" */
    private MenuItem popupRefresh;
    /** The menu item for new project */
    private MenuItem popupNewProject;
    /** The CheckBox Make spw */
    private Button chkMakeSpwC;
    /** The CheckBox Make spw */
    private Button chkMakeSpwJ;
    /** The Text Make spw */
    private Text textMakeSpwC;
    /**
     * Browse button for the C spw output file. It appends ".spw" when the chosen name lacks it.
     */
    private Button btnBrowseMakeSpwC;
    /** The Text Make spw */
    private Text textMakeSpwJ;
    /** The popup menu item for analysis with spw */
    private MenuItem popupAnalyzeSpw;
    /** The menu item for analysis with spw */
    private MenuItem menuAnalyzeSpw;
    /** The Menu for "Stop" */
    private MenuItem menuStop;
    /** The helper instance of Project Manager */
    private ProjectManager projectManager;
    /** The Text SQL Files */
    private Text textSqlPathJ;
    /** The Text HTML Files */
    private Text textHtmlPathJ;
    /** The manager locker */
    /** managerLocker */
    private ManagerLocker managerLocker;
    /**
     * Disposed in open() after a single-sign-on login, so later code checks isDisposed before
     * touching it.
     */
    private MenuItem menuLock;
    /** The Text Objective-C Files */
    private Text textObjCPathJ;
    /** The Text PHP Files */
    private Text textPhpPathJ;
    /**
     * Bottom pane of sashFormVertical. It is handed to DialogProgress when the log is expanded
     * into its own window.
     */
    private Composite compProgress;
    /**
     * Tool item that triggers the expansion. It and the listener below are passed on together to
     * DialogProgress.
     */
    private ToolItem toolProgress;
    /**
     * Kept in a field rather than as a local so the same listener object can be given to
     * DialogProgress.
     */
    private SelectionListener selectionListenerExpand;
    /**
     * Set each time the progress pane is expanded. The reset-size menu collapses it and resets its
     * size when it is non-null.
     */
    private DialogProgress dialogProgress;
    /** The Text JSP Files */
    private Text textJspPathJ;
    /** The Text C# Files */
    private Text textCsPathJ;
    /** The Text Workspace */
    private Text textWorkspaceC;
    /** The label of Workspace */
    private Label lblWorkspaceC;
    /** The button for Workspace */
    private Button btnBrowseWorkspace;
    /** The label of CCS Project */
    private Label lblCcsProjectC;
    /** The Combo CCS Project */
    private Combo cmbCcsProjectC;
    /**
     * help 보조 dialog
     */
    private DialogHelp dialogHelp;
    /** The Text SQL Files */
    private Text textSqlPathC;
    /** The Text Objective-C Files */
    private Text textObjcPathC;
    /** The Text ASP Files */
    private Text textAspPathJ;
    /** The Text ABAP FIles */
    private Text textAbapPathJ;
    /**
     * Import buttons for the two forms. open() disables both in offline mode.
     */
    private Button btnImportC;
    private Button btnImportJ;
    /** checker group 툴바 */
    private ToolBar toolBarCheckerGroup;
    /**
     * Besides opening the checker dialog, its data is read by runAnalyze: a count under key "101"
     * equal to 0 stops an online, non-preprocess run.
     */
    private ToolItem toolModifyCheckerGroup;
    /**
     * Thread of the current or last analysis. eventStop interrupts and stops it while it is alive.
     */
    private AnalyzeThread analyzeThread;
    /**
     * Field tagged "-CP" in the J form.
     */
    private Text textCProjectNameJ;
    /**
     * Builds the expandable "advanced user" section and its contents in the J form.
     */
    private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
    /** The Text Classpath Files Extension */
    private Text textClassPathJ;
    /**
     * Browse button for the class path. setNecessaryOpt(ProjectJ) enables it only with the first
     * build type.
     */
    private Button btnBrowseClassPathJ;
    /**
     * True only while the project-file browse button is setting the text. The synchronous modify
     * event therefore lets modifyMsvcPcwProjectFile ask before switching the preset, and typed
     * edits never trigger that prompt.
     */
    private boolean userModifyProjectFile;
    /** 현재 분석중인 uuid */
    private String uuid;

    /**
     * Sets up state that createContents relies on. It does not create any widgets.
     */
    public ManagerMain() {
        SparrowConfigurer.infiniteRefresh();
        restart = false;
        progress = new ProgressDto();
        // With a home of /opt/x on a '/' platform this gives /opt/x/whistle/img/refresh.gif,
        // embedded later in the loading page HTML.
        imgRefreshPath = PathUtil.getSparrowHome() + File.separator + "whistle" + File.separator + "img"
                + File.separator + "refresh.gif";
        projectManager = new ProjectManager();
    }

    /**
     * Open the window.
     *
     * @param location window location
     * @return location to restart at, or null
     * @wbp.parser.entryPoint
     */
    public Point open(Point location) {
        // Returns the display shared by every window that main opens in turn.
        Display display = Display.getDefault();
        // The widgets are built before login because the login dialog uses this shell as its
        // parent.
        createContents(location);

        // A failed or cancelled login returns null, which ends main's reopen loop.
        if (!new DialogLogin(shell).open()) {
            return null;
        }


        // Single-sign-on sessions get no lock menu. Later users of menuLock check whether it was
        // disposed.
        if (DialogLogin.ssoLogin) {
            menuLock.dispose();
        }

        // The checker-group modify button is hidden for every session.
        toolBarCheckerGroup.setVisible(false);



        // Offline mode swaps the "analyze" wording for "execute", hides the server toolbar, adds a
        // delete-setting entry to the tree popup and disables server-only actions.
        if (PREFERENCES.offline) {
            toolBarNest.setVisible(false);
            lblServerInfo.setText(Language.getInstance().get("offlineMode") + "       ");
            btnAnalyze.setText(Language.getInstance().get("execute"));
            btnAnalyzeC.setText(Language.getInstance().get("execute"));
            btnAnalyzeJ.setText(Language.getInstance().get("execute"));

            // add separator
            new MenuItem(popupProject, SWT.SEPARATOR);

            // This entry exists only offline, which is why popupDeleteProjectSetting can be null
            // elsewhere in the class.
            popupDeleteProjectSetting = new MenuItem(popupProject, SWT.NONE);
            popupDeleteProjectSetting.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    eventDeleteProjectSetting();
                }
            });
            popupDeleteProjectSetting.setText(Language.getInstance().get("menu.deleteProjectSetting"));

            // menuClean may already be disposed in the minimal configuration; the lock menu is
            // guarded here, menuClean is not.
            menuClean.setEnabled(false);
            if (!menuLock.isDisposed()) {
                menuLock.setEnabled(false);
            }
            chkReplaceC.setEnabled(false);
            chkReplaceJ.setEnabled(false);
            btnImportC.setEnabled(false);
            btnImportJ.setEnabled(false);


        } else {
            // Online mode shows the server information and the "analyze" wording, and may start an
            // integrity check against the server.
            lblServerInfo.setText(PREFERENCES.getInfo());
            btnAnalyze.setText(Language.getInstance().get("analyze"));
            btnAnalyzeC.setText(Language.getInstance().get("analyze"));
            btnAnalyzeJ.setText(Language.getInstance().get("analyze"));
            // The check runs in its own thread and needs the server URL and user id, so it is
            // started only after a successful login.
            if (SparrowConfigurer.isIntegrityInspection()) {
                IntegrityCheckThread ic = new IntegrityCheckThread(null, 100, PREFERENCES.serverUrl, PREFERENCES.userId);
                ic.start();
            }
        }

        // pack() computes the natural size first; the height is then cut to 8/11 of it. For
        // example, a packed 900x880 becomes 900x640.
        shell.pack();
        Point p = shell.getSize();
        p.y = (p.y * 8) / 11;
        shell.setSize(p);

        // lblRatio was created holding "999 %", so pack() sized it for the widest percentage. It
        // is cleared before the window is shown.
        lblRatio.setText("");
        // Recorded after the shrink, so menuResetSize restores this size. Because eventResize does
        // nothing while defaultSize is null, resize events fired while the widgets were being
        // built are ignored.
        defaultSize = shell.getSize();
        shell.open();
        shell.layout();
        // Loads the tree asynchronously. managerLocker is still null at this point, which is why
        // eventProjectRefresh checks it.
        eventProjectRefresh(true);



        // The locker receives this window and is stored on the shell under "MANAGER_LOCKER" for
        // code that only holds the shell.
        managerLocker = new ManagerLocker(this);
        shell.setData("MANAGER_LOCKER", managerLocker);

        // user input events watched by the locker
        display.addFilter(SWT.KeyDown, managerLocker);
        // Display filters see key and mouse input for every control before the controls do. The
        // locker also receives handleEvent(null) calls after dialogs and menu actions throughout
        // this class.
        display.addFilter(SWT.MouseMove, managerLocker);
        display.addFilter(SWT.MouseDown, managerLocker);
        display.addFilter(SWT.MouseWheel, managerLocker);

        // Started only after the filters are registered.
        managerLocker.start();

        // Standard SWT loop. It ends when the shell is disposed by exit, by closing the window, or
        // by eventRestart.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // eventRestart sets restart before disposing the shell, so the caller reopens the window
        // at its first location; any other way out returns null.
        if (restart) {
            return defaultLocation;
        }
        return null;
    }

    /**
     * 프로젝트 설정 삭제
     */
    private void eventDeleteProjectSetting() {
        // Deletes the stored setting of every selected project, skipping the two root items, and
        // refreshes the tree only after a confirmation.
        if (SWTUtil.confirm(shell.getText(), Language.getInstance().get("msg.deleteProject"))) {
            List<String> list = getSelectProject();
            for (String projectName : list) {
                projectManager.deleteProject(projectName);
            }
            // refresh
            eventProjectRefresh(false);
        }
    }

    /**
     * Create contents of the application window.
     * 
     * @param location initial window location, or null to keep the default
     */
    private void createContents(Point location) {
        // APPLICATION_MODAL together with MIN, MAX and RESIZE gives a resizable top-level window.
        shell = new Shell(SWT.MIN | SWT.CLOSE | SWT.RESIZE | SWT.MAX | SWT.APPLICATION_MODAL);
        shell.setImage(Const.IMG_LOGO);
        shell.setText("WHISTLE MANAGER");
        shell.setLayout(new FillLayout(SWT.HORIZONTAL));
        // Only shellClosed has behaviour. The other four callbacks are empty because ShellListener
        // requires them.
        ShellListener shellListener = new ShellListener() {
            public void shellIconified(ShellEvent e) {}

            public void shellDeiconified(ShellEvent e) {}

            public void shellDeactivated(ShellEvent e) {}

            // Setting e.doit to false cancels the close. Otherwise a running analysis is stopped
            // when online, and logout is requested in both modes before the shell goes away.
            public void shellClosed(ShellEvent e) {
                if (!SWTUtil.confirm(shell.getText(), Language.getInstance().get("msg.exit"))) {
                    e.doit = false;
                } else {
                    if (!PREFERENCES.offline) {
                        eventStop();
                    }

                    new LoginLogic().logout(PREFERENCES.serverUrl, PREFERENCES.userId, PREFERENCES.local);
                }
            }

            public void shellActivated(ShellEvent e) {}
        };
        shell.addShellListener(shellListener);

        // A null location keeps the platform's default placement, as on the first start from main.
        if (location != null) {
            shell.setLocation(location);
        }

        // Shared by most text and combo fields, so any edit rebuilds the project and refreshes the
        // preview and button states.
        final ModifyListener modifyListener = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                commandRefresh();
            }
        };

        // Shared by the execute radios and option checkboxes of both forms.
        final SelectionAdapter buttonListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                commandRefresh();
            }
        };

        // Used by the spw checkboxes of both forms. It reads makeSpw from the project that
        // commandRefresh last rebuilt, and it unticks the box and shows a caution when that path
        // is empty, so the option cannot be enabled without a file.
        final SelectionAdapter buttonMakeSpwListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Boolean isC = isC();

                if (isC == null) {
                    return;
                }

                String makeSpw = null;

                if (isC) {
                    makeSpw = projectC.makeSpw;
                } else {
                    makeSpw = projectJ.makeSpw;
                }

                if (StringUtils.isEmpty(makeSpw)) {
                    SWTUtil.caution(Language.getInstance().get("msg.inputSpw"), shell);
                    ((Button) e.getSource()).setSelection(false);
                    return;
                }

                commandRefresh();
            }
        };

        // One-column root: the toolbar row, the main sash area, and the version footer at the
        // bottom.
        Composite comp = new Composite(shell, SWT.NONE);
        GridLayout gl_comp = new GridLayout(1, false);
        gl_comp.verticalSpacing = 0;
        gl_comp.marginWidth = 0;
        gl_comp.marginHeight = 0;
        comp.setLayout(gl_comp);

        /****
         * MENU START
         ****/
        Menu menu = new Menu(shell, SWT.BAR);
        // Builds the File, Tool and Help menus on the shell's bar.
        shell.setMenuBar(menu);

        /* FILE MENU */
        MenuItem menumFile = new MenuItem(menu, SWT.CASCADE);
        menumFile.setText(Language.getInstance().get("menu.file"));
        Menu menuListFile = new Menu(menumFile);
        menumFile.setMenu(menuListFile);

        // Menu, toolbar and tree popup all call eventNewProject, so the three entry points behave
        // the same.
        menuNewProject = new MenuItem(menuListFile, SWT.NONE);
        menuNewProject.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventNewProject();
            }
        });

        menuNewProject.setText(Language.getInstance().get("menu.new") + "\tCtrl+N");
        // The text after the tab character is only display text; setAccelerator binds the key.
        menuNewProject.setAccelerator(SWT.CTRL + 'N');

        // Stays disabled until eventSelectProject shows a project, which also puts the project
        // name into its text.
        menuSaveProject = new MenuItem(menuListFile, SWT.NONE);
        menuSaveProject.setEnabled(false);
        menuSaveProject.setText(Language.getInstance().get("menu.save") + "\tCtrl+S");
        menuSaveProject.setAccelerator(SWT.CTRL + 'S');
        menuSaveProject.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventSaveProject(false);
            }
        });

        // F5 reloads the project tree via eventProjectRefresh. setRunning disables it during an
        // analysis.
        menuRefresh = new MenuItem(menuListFile, SWT.NONE);
        menuRefresh.setAccelerator(SWT.F5);
        menuRefresh.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventProjectRefresh(false);
            }
        });
        menuRefresh.setText(Language.getInstance().get("menu.refresh") + "\tF5");

        // Removes local project folders that are no longer in the project list; see eventClean.
        menuClean = new MenuItem(menuListFile, SWT.NONE);
        menuClean.setText(Language.getInstance().get("menu.clean"));
        menuClean.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventClean();
            }
        });

        // Disposed rather than hidden in the minimal configuration, so other code must call
        // isDisposed before using menuClean.
        if (SparrowConfigurer.isWhistleManagerMinimal()) {
            menuClean.dispose();
        }

        // Enabled by eventSelectProject or eventModifyBuildPath only when a project is shown and
        // no analysis is running.
        menuAnalyzeSpw = new MenuItem(menuListFile, SWT.NONE);
        menuAnalyzeSpw.setText(Language.getInstance().get("menu.analyzeSpw"));
        menuAnalyzeSpw.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventMenuAnalyzeSpw();
            }
        });
        menuAnalyzeSpw.setEnabled(false);

        // Its enable state follows the inverse of btnAnalyze; see eventModifyBuildPath and
        // setRunning.
        menuStop = new MenuItem(menuListFile, SWT.NONE);
        menuStop.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventStop();
            }
        });
        menuStop.setText(Language.getInstance().get("stopAnalyze"));
        menuStop.setEnabled(false);

        new MenuItem(menuListFile, SWT.SEPARATOR);

        // Logging out stops any analysis, logs out online, and then restarts, which rebuilds the
        // window and shows the login dialog again.
        menuRestart = new MenuItem(menuListFile, SWT.NONE);
        menuRestart.setText(Language.getInstance().get("menu.logout"));
        menuRestart.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (!PREFERENCES.offline) {
                    eventStop();
                    new LoginLogic().logout(PREFERENCES.serverUrl, PREFERENCES.userId, PREFERENCES.local);
                }

                eventRestart();
            }
        });

        // Exit disposes the shell without setting restart, so open() returns null and main exits.
        MenuItem menuExit = new MenuItem(menuListFile, SWT.NONE);
        menuExit.setAccelerator(SWT.ALT + SWT.F4);
        menuExit.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Calls the locker's listener method directly, the way the display filters do for
                // key and mouse input. The same call follows most dialogs and menu actions below.
                managerLocker.handleEvent(null);
                if (SWTUtil.confirm(shell.getText(), Language.getInstance().get("msg.exit"))) {
                    if (!PREFERENCES.offline) {
                        eventStop();
                        new LoginLogic().logout(PREFERENCES.serverUrl, PREFERENCES.userId, PREFERENCES.local);
                    }

                    // Disposing ends open()'s event loop.
                    shell.dispose();
                }
            }
        });
        menuExit.setText(Language.getInstance().get("menu.exit"));
        menuExit.setAccelerator(SWT.ALT + SWT.F4);
        /* // EOF FILE MENU */

        /* TOOL MENU */
        MenuItem menumTool = new MenuItem(menu, SWT.CASCADE);
        menumTool.setText(Language.getInstance().get("menu.tool"));
        Menu menuListSetting = new Menu(menumTool);
        menumTool.setMenu(menuListSetting);

        // Restores defaultSize, collapses an expanded progress dialog back into the window, and
        // reapplies both default sash weights.
        menuResetSize = new MenuItem(menuListSetting, SWT.NONE);
        menuResetSize.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                managerLocker.handleEvent(null);

                shell.setSize(defaultSize);

                if (dialogProgress != null) {
                    dialogProgress.eventCollapse();
                    dialogProgress.initSize();
                }

                sashFormVertical.setWeights(verticalWeight);
                sashFormHorizon.setWeights(horizonWeight);
            }
        });
        menuResetSize.setText(Language.getInstance().get("menu.reset") + "\tCtrl+W");
        // Disabled until eventResize sees a change from the defaults.
        menuResetSize.setEnabled(false);
        menuResetSize.setAccelerator(SWT.CTRL + 'W');

        MenuItem menuLine = new MenuItem(menuListSetting, SWT.NONE);
        menuLine.setText(Language.getInstance().get("menu.lineCount") + "\tCtrl+L");
        menuLine.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventLineCount();
            }
        });
        menuLine.setAccelerator(SWT.CTRL + 'L');

        // Locks the manager at once through the locker.
        menuLock = new MenuItem(menuListSetting, SWT.NONE);
        menuLock.setText(Language.getInstance().get("menu.lock"));
        menuLock.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                managerLocker.lock();
            }
        });

        new MenuItem(menuListSetting, SWT.SEPARATOR);

        // Opens the preferences dialog. If it reports a change, the window restarts so the new
        // settings take effect.
        MenuItem menuPreferences = new MenuItem(menuListSetting, SWT.NONE);
        menuPreferences.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventPreferences();
            }
        });
        menuPreferences.setText(Language.getInstance().get("menu.preferences") + "\tF11");
        menuPreferences.setAccelerator(SWT.F11);

        // The item is created and then disposed in the minimal configuration. Its F11 accelerator
        // goes with it.
        if (SparrowConfigurer.isWhistleManagerMinimal()) {
            menuPreferences.dispose();
        }
        /* // EOF TOOL MENU */

        /* HELP MENU */
        MenuItem menumHelp = new MenuItem(menu, SWT.CASCADE);
        menumHelp.setText(Language.getInstance().get("menu.help"));
        Menu menuListHelp = new Menu(menumHelp);
        menumHelp.setMenu(menuListHelp);

        // Keeps one help dialog: a new one is created only when none exists or the last one was
        // disposed, otherwise the open one gets the focus.
        MenuItem menuHelp = new MenuItem(menuListHelp, SWT.NONE);
        menuHelp.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (dialogHelp == null || dialogHelp.isDisposed()) {
                    dialogHelp = new DialogHelp(shell);
                    dialogHelp.open();
                } else {
                    dialogHelp.setFocus();
                }
            }
        });
        menuHelp.setText(Language.getInstance().get("help") + "\tF1");
        menuHelp.setAccelerator(SWT.F1);

        // The separator is added only when the help entry remains, so About is not preceded by a
        // stray line.
        if (SparrowConfigurer.isWhistleManagerMinimal()) {
            menuHelp.dispose();
        } else {
            new MenuItem(menuListHelp, SWT.SEPARATOR);
        }

        // About is present in every configuration.
        MenuItem menuAbout = new MenuItem(menuListHelp, SWT.NONE);
        menuAbout.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                new DialogAbout(shell).open();
                managerLocker.handleEvent(null);
            }
        });
        menuAbout.setText(Language.getInstance().get("menu.about"));
        /* // EOF HELP MENU */
        /****
         * // MENU END
         ****/

        /****
         * TOOLBAR START
         ****/
        Composite compToolBar = new Composite(comp, SWT.NONE);
        // Two columns: the action toolbar on the left and the server information block pushed to
        // the right.
        GridLayout gl_compToolBar = new GridLayout(2, false);
        gl_compToolBar.verticalSpacing = 0;
        compToolBar.setLayout(gl_compToolBar);
        compToolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

        ToolBar toolBar = new ToolBar(compToolBar, SWT.FLAT | SWT.RIGHT);

        // New, Save and Refresh repeat the File menu actions. Save starts disabled, like its menu
        // entry.
        toolNew = new ToolItem(toolBar, SWT.NONE);
        toolNew.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventNewProject();
            }
        });
        toolNew.setToolTipText(Language.getInstance().get("tool.new"));
        toolNew.setImage(Const.IMG_NEW);

        toolSave = new ToolItem(toolBar, SWT.NONE);
        toolSave.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventSaveProject(false);
            }
        });
        toolSave.setToolTipText(Language.getInstance().get("tool.save"));
        toolSave.setImage(Const.IMG_SAVE);
        toolSave.setEnabled(false);

        toolRefresh = new ToolItem(toolBar, SWT.NONE);
        toolRefresh.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventProjectRefresh(false);
            }
        });
        toolRefresh.setToolTipText(Language.getInstance().get("tool.refresh"));
        toolRefresh.setImage(Const.IMG_REFRESH);

        // The preferences button and its separator are skipped in the minimal configuration, the
        // same rule that disposes the menu entry.
        if (!SparrowConfigurer.isWhistleManagerMinimal()) {
            new ToolItem(toolBar, SWT.SEPARATOR);

            ToolItem toolPreference = new ToolItem(toolBar, SWT.NONE);
            toolPreference.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    eventPreferences();
                }
            });
            toolPreference.setToolTipText(Language.getInstance().get("tool.preferences"));
            toolPreference.setImage(Const.IMG_PREFERENCE);
        }

        Composite compServerInfo = new Composite(compToolBar, SWT.NONE);
        GridLayout gl_compServerInfo = new GridLayout(4, false);
        gl_compServerInfo.marginWidth = 10;
        gl_compServerInfo.marginHeight = 0;
        compServerInfo.setLayout(gl_compServerInfo);
        compServerInfo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));

        // Hidden in offline mode by open().
        toolBarNest = new ToolBar(compServerInfo, SWT.FLAT | SWT.RIGHT);
        ToolItem toolNest = new ToolItem(toolBarNest, SWT.NONE);
        toolNest.setToolTipText(Language.getInstance().get("tool.nest"));
        toolNest.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    // The browser command and the protocol URL are joined into one string, which
                    // Runtime.exec(String) splits at whitespace into program and arguments. A
                    // failure is only logged.
                    Runtime.getRuntime().exec(SWTUtil.getCommandOpenBrowser() + new UrlUtil(PREFERENCES.getUrl()).getProtoctolUrl());
                } catch (IOException ex) {
                    logger.error(ex, ex);
                }
            }
        });
        toolNest.setImage(Const.IMG_NEST);

        // Filled in open() once the mode is known.
        lblServerInfo = new Label(compServerInfo, SWT.NONE);

        // These two empty labels fill the remaining cells of the four-column grid.
        new Label(compServerInfo, SWT.NONE);
        new Label(compServerInfo, SWT.NONE);
        /****
         * TOOLBAR END
         ****/

        /****
         * MAIN CONTENTS START
         ****/
        sashFormVertical = new SashForm(comp, SWT.NONE);
        sashFormVertical.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                eventResize();
            }
        });
        sashFormVertical.setOrientation(SWT.VERTICAL);
        sashFormVertical.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // Horizontal split between the project explorer and the analysis and settings tabs.
        sashFormHorizon = new SashForm(sashFormVertical, SWT.NONE);
        sashFormHorizon.setOrientation(SWT.HORIZONTAL);
        sashFormHorizon.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                eventResize();
            }
        });

        /* LEFT COMPOSITE - PROJECT EXPLORER */
        Composite compL = new Composite(sashFormHorizon, SWT.BORDER);
        compL.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                eventResize();
            }
        });

        GridData gd_compL = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
        gd_compL.widthHint = 230;
        compL.setLayoutData(gd_compL);
        GridLayout GLcompL = new GridLayout(1, false);
        GLcompL.marginHeight = 0;
        compL.setLayout(GLcompL);

        TabFolder tabmProject = new TabFolder(compL, SWT.NONE);
        tabmProject.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        tabProject = new TabItem(tabmProject, SWT.NONE);
        tabProject.setText(Language.getInstance().get("projectList"));

        // The StackLayout lets eventProjectRefresh swap between the loading view and the tree
        // without rebuilding either.
        compLC = new Composite(tabmProject, SWT.NONE);
        compLC.setFocus();

        tabProject.setControl(compLC);
        compLC.setLayout(new StackLayout());

        compTree = new Composite(compLC, SWT.NONE);
        compTree.setLayout(new FillLayout(SWT.HORIZONTAL));

        // MULTI allows several projects to be selected for "analyze all" and for deleting
        // settings. A single selection drives eventSelectProject.
        tree = new Tree(compTree, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.VIRTUAL);
        tree.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // -1 keeps whichever right-hand tab is open.
                eventSelectProject(-1);
            }
        });
        // Runs before the popup appears so eventMenuDefect can enable or disable its entries for
        // the current selection.
        tree.addMenuDetectListener(new MenuDetectListener() {
            public void menuDetected(MenuDetectEvent e) {
                eventMenuDefect();
            }
        });

        // Tree popup. Offline mode appends a delete-setting entry to it in open().
        popupProject = new Menu(tree);
        tree.setMenu(popupProject);

        popupNewProject = new MenuItem(popupProject, SWT.NONE);

        popupNewProject.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventNewProject();
            }
        });
        popupNewProject.setText(Language.getInstance().get("menu.new"));

        new MenuItem(popupProject, SWT.SEPARATOR);

        popupAnalyzeSpw = new MenuItem(popupProject, SWT.NONE);
        popupAnalyzeSpw.setText(Language.getInstance().get("menu.analyzeSpw"));
        popupAnalyzeSpw.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventMenuAnalyzeSpw();
            }
        });
        popupAnalyzeSpw.setEnabled(false);

        // Asks to analyze several selected projects together. It is disposed in the minimal
        // configuration.
        popupAnalyzeProject = new MenuItem(popupProject, SWT.NONE);
        popupAnalyzeProject.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventMenuAnalyzeAll();
            }
        });
        popupAnalyzeProject.setText(Language.getInstance().get("analyze.all"));
        popupAnalyzeProject.setEnabled(false);

        if (SparrowConfigurer.isWhistleManagerMinimal()) {
            popupAnalyzeProject.dispose();
        }

        new MenuItem(popupProject, SWT.SEPARATOR);

        popupRefresh = new MenuItem(popupProject, SWT.NONE);
        popupRefresh.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventProjectRefresh(false);
            }
        });
        popupRefresh.setText(Language.getInstance().get("menu.refresh"));

        popupProperties = new MenuItem(popupProject, SWT.NONE);
        popupProperties.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventProperties();
            }
        });
        popupProperties.setText(Language.getInstance().get("menu.properties"));

        // showProject 2 leaves out the C root and 1 leaves out the J root; any other value shows
        // both.
        if (PREFERENCES.showProject != 2) {
            trC = new TreeItem(tree, SWT.NONE);
            trC.setText("C / C++");
            trC.setFont(Const.FONT_BOLD);
        }

        if (PREFERENCES.showProject != 1) {
            trJ = new TreeItem(tree, SWT.NONE);
            trJ.setText("Java / Others");
            trJ.setFont(Const.FONT_BOLD);
        }

        // Loading view that covers the tree while the project list is read.
        compLoadingTree = new Composite(compLC, SWT.NONE);
        
        // Creating an SWT Browser throws an SWTError, an Error subclass, when no embedded browser
        // is available, so Error is caught and a plain label is used instead.
        try {
            Browser browserLoading = new Browser(compLoadingTree, SWT.NONE);
            compLoadingTree.setLayout(new FillLayout());
            
            // The page background is matched to the parent's colour as two-digit hex per channel;
            // for example red 240, green 240, blue 240 gives "f0f0f0".
            int r = browserLoading.getParent().getBackground().getRGB().red;
            int g = browserLoading.getParent().getBackground().getRGB().green;
            int b = browserLoading.getParent().getBackground().getRGB().blue;
            String rgb = String.format("%02x%02x%02x", r, g, b);
            
            // Centres the refresh image in a page with scrolling hidden, so the loading view looks
            // like part of the window.
            browserLoading.setText("<body bgcolor='#" + rgb + "' style='overflow:hidden'><table width='100%' height='100%'><tr><td align='center' valign='middle'><img src='" + imgRefreshPath + "'></td></tr></table></body>");
        } catch (Error e) {
            // no embedded browser available: show a plain label instead
            compLoadingTree.setLayout(new GridLayout(1, false));
            Label lblLoading = new Label(compLoadingTree, SWT.CENTER);
            lblLoading.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
            lblLoading.setText("Loading..");
            lblLoading.setFont(Const.FONT_BIG);
        }

        ((StackLayout) compLC.getLayout()).topControl = compLoadingTree;
        /* // EOF LEFT COMPOSITE */

        /* RIGHT COMPOSITE - ANALYSIS | SETTINGS TAB */
        Composite compR = new Composite(sashFormHorizon, SWT.BORDER);
        compR.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        GridLayout gl_compR = new GridLayout(1, false);
        gl_compR.marginHeight = 0;
        compR.setLayout(gl_compR);

        // Changing tabs moves the keyboard focus to the first useful control of the new tab.
        tabmContent = new TabFolder(compR, SWT.NONE);
        tabmContent.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventSelectTab((TabFolder) e.getSource());
            }
        });
        tabmContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        /*** TAB 1 - ANALYSIS ***/
        TabItem tabAnalyze = new TabItem(tabmContent, SWT.NONE);
        tabAnalyze.setText(Language.getInstance().get("analyze"));
        // Read back by eventSelectTab as an Integer.
        tabAnalyze.setData(0);

        // Stacks an "select a project" notice over the scrolled analysis view. eventSelectProject
        // and showEmptyProject pick which one is on top.
        compAnalyzeStack = new Composite(tabmContent, SWT.NONE);
        tabAnalyze.setControl(compAnalyzeStack);
        compAnalyzeStack.setLayout(new StackLayout());

        compEmptyAnalyze = new Composite(compAnalyzeStack, SWT.BORDER);
        compEmptyAnalyze.setBackground(Const.COLOR_GRAY);
        GridLayout gl_compEmptyAnalyze = new GridLayout(1, false);
        gl_compEmptyAnalyze.marginLeft = 20;
        gl_compEmptyAnalyze.marginHeight = 30;
        compEmptyAnalyze.setLayout(gl_compEmptyAnalyze);

        Label lblMsgSelect = new Label(compEmptyAnalyze, SWT.NONE);
        lblMsgSelect.setFont(Const.FONT_BIG);
        lblMsgSelect.setText(Language.getInstance().get("msg.select"));

        // Both expand flags make the content stretch to the visible area. setMinSize, recalculated
        // by eventModifyInfo, decides when scroll bars appear.
        srlCompAnal = new ScrolledComposite(compAnalyzeStack, SWT.V_SCROLL | SWT.H_SCROLL);
        srlCompAnal.setExpandHorizontal(true);
        srlCompAnal.setExpandVertical(true);

        // The white analysis panel: title row, separator, then compInfo with the project details,
        // execute options and buttons.
        compAnal = new Composite(srlCompAnal, SWT.BORDER);

        ((StackLayout) compAnalyzeStack.getLayout()).topControl = compEmptyAnalyze;

        GridLayout gl_compAnal = new GridLayout(1, false);
        gl_compAnal.marginTop = 10;
        gl_compAnal.marginRight = 10;
        gl_compAnal.marginLeft = 10;
        gl_compAnal.marginBottom = 10;
        gl_compAnal.horizontalSpacing = 10;
        compAnal.setLayout(gl_compAnal);

        Composite compLabel = new Composite(compAnal, SWT.NONE);
        GridLayout gl_compLabel = new GridLayout(2, false);
        gl_compLabel.marginWidth = 0;
        gl_compLabel.marginHeight = 0;
        compLabel.setLayout(gl_compLabel);
        compLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

        lblProjectName = new Label(compLabel, SWT.NONE);
        lblProjectName.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1));
        lblProjectName.setFont(Const.FONT_BIG);

        // The invisible button still occupies its grid cell, because SWT GridLayout keeps space
        // for hidden controls unless they are excluded, so the title row keeps a button's height.
        Button btnDummy = new Button(compLabel, SWT.NONE);
        btnDummy.setVisible(false);
        btnDummy.setText(" ");

        Label separatorAnal = new Label(compAnal, SWT.NULL | SWT.SEPARATOR | SWT.HORIZONTAL);
        separatorAnal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

        Composite compAnalBtns = new Composite(compAnal, SWT.NONE);
        compAnalBtns.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        GridLayout gl_compAnalBtns = new GridLayout(2, true);
        gl_compAnalBtns.marginHeight = 0;
        gl_compAnalBtns.marginWidth = 0;
        gl_compAnalBtns.horizontalSpacing = 0;
        gl_compAnalBtns.verticalSpacing = 0;
        compAnalBtns.setLayout(gl_compAnalBtns);

        // The minimum size is computed before compInfo is filled; eventModifyInfo recomputes it
        // after each fill.
        srlCompAnal.setContent(compAnal);
        srlCompAnal.setMinSize(compAnal.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        // Three-column grid of project details. It is passed whole to ProjectManager.applyInfo,
        // and its "-P" data holds the shown project name.
        compInfo = new Composite(compAnalBtns, SWT.NONE);
        GridLayout gl_compInfo = new GridLayout(3, false);
        gl_compInfo.marginHeight = 0;
        gl_compInfo.horizontalSpacing = 5;
        compInfo.setLayout(gl_compInfo);
        compInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 2, 1));
        compInfo.setData("-P", "");

        Composite compAnalysisInfo = new Composite(compInfo, SWT.NONE);
        compAnalysisInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
        // Tagged with Const.DATA_INFO. Its children carry their own data tags, such as
        // Const.DATA_PROJECT_GROUP below.
        compAnalysisInfo.setData(Const.DATA_INFO);
        GridLayout gl_compAnalysisInfo = new GridLayout(4, false);
        gl_compAnalysisInfo.horizontalSpacing = 15;
        compAnalysisInfo.setLayout(gl_compAnalysisInfo);

        // These three handlers make read-only StyledText fields act like links: selection is
        // cleared, focus jumps to the wizard button, and a mouse press opens the text in a
        // browser.
        SelectionAdapter urlSelectionAdapter = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                ((StyledText) e.getSource()).setSelection(0, 0);
            }
        };

        FocusAdapter urlFocusAdapter = new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                btnWizard.setFocus();
            }
        };

        MouseListener urlMouseListener = new MouseListener() {

            public void mouseUp(MouseEvent e) {}

            public void mouseDown(MouseEvent e) {
                String url = ((StyledText) e.getSource()).getText();

                try {
                    Runtime.getRuntime().exec(SWTUtil.getCommandOpenBrowser() + url);
                } catch (Exception ex) {
                    logger.error(ex, ex);
                }
            }

            public void mouseDoubleClick(MouseEvent e) {}
        };

        // Hand cursor shared by every link field.
        Cursor urlCursor = new Cursor(shell.getDisplay(), SWT.CURSOR_HAND);
        // Link colour shared by the link fields.
        Color urlColor = SWTUtil.getColor("0000FF");

        Label lblResultSummary = new Label(compAnalysisInfo, SWT.NONE);
        lblResultSummary.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblResultSummary.setFont(Const.FONT_BOLD);
        lblResultSummary.setText(Language.getInstance().get("resultSummary"));

        // The string data "1" distinguishes this link from the other two, tagged "2" and "3".
        StyledText textResultSummaryUrl = new StyledText(compAnalysisInfo, SWT.READ_ONLY);
        textResultSummaryUrl.setEditable(false);
        textResultSummaryUrl.addSelectionListener(urlSelectionAdapter);
        textResultSummaryUrl.setData("1");
        textResultSummaryUrl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
        textResultSummaryUrl.addFocusListener(urlFocusAdapter);
        textResultSummaryUrl.addMouseListener(urlMouseListener);
        textResultSummaryUrl.setCursor(urlCursor);
        textResultSummaryUrl.setForeground(urlColor);
        // Starts with a summary-report URL on the configured server.
        textResultSummaryUrl.setText(new UrlUtil(PREFERENCES.getUrl()).getProtoctolUrl() + "/analysisSummaryReport.spw?scanId=" + 88888);

        Label lblDefectUrl = new Label(compAnalysisInfo, SWT.NONE);
        lblDefectUrl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblDefectUrl.setText(Language.getInstance().get("defectList"));
        lblDefectUrl.setFont(Const.FONT_BOLD);

        StyledText textDefectUrl = new StyledText(compAnalysisInfo, SWT.READ_ONLY);
        textDefectUrl.addSelectionListener(urlSelectionAdapter);
        textDefectUrl.setData("2");
        textDefectUrl.addFocusListener(urlFocusAdapter);
        textDefectUrl.addMouseListener(urlMouseListener);
        textDefectUrl.setCursor(urlCursor);
        textDefectUrl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
        textDefectUrl.setForeground(urlColor);

        // The report link row is added only when the configuration asks for it.
        if (SparrowConfigurer.isWhistleShowAnalysisReportUrl()) {
            Label lblReportUrl = new Label(compAnalysisInfo, SWT.NONE);
            lblReportUrl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
            lblReportUrl.setText(Language.getInstance().get("analysisReport"));
            lblReportUrl.setFont(Const.FONT_BOLD);

            StyledText textReportUrl = new StyledText(compAnalysisInfo, SWT.READ_ONLY);
            textReportUrl.addSelectionListener(urlSelectionAdapter);
            textReportUrl.setData("3");
            textReportUrl.addFocusListener(urlFocusAdapter);
            textReportUrl.addMouseListener(urlMouseListener);
            textReportUrl.setCursor(urlCursor);
            textReportUrl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
            textReportUrl.setForeground(urlColor);
        }

        // The project group row: a value label tagged Const.DATA_PROJECT_GROUP and a modify
        // button.
        Label lblProjectGroupL = new Label(compAnalysisInfo, SWT.NONE);
        lblProjectGroupL.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblProjectGroupL.setFont(Const.FONT_BOLD);
        lblProjectGroupL.setText(Language.getInstance().get("projectGroup"));

        Composite compProjectGroup = new Composite(compAnalysisInfo, SWT.NONE);
        compProjectGroup.setData("");
        compProjectGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
        GridLayout gl_compProjectGroup = new GridLayout(2, false);
        gl_compProjectGroup.marginWidth = 0;
        gl_compProjectGroup.marginHeight = 0;
        compProjectGroup.setLayout(gl_compProjectGroup);

        Label lblProjectGroup = new Label(compProjectGroup, SWT.NONE);
        lblProjectGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblProjectGroup.setData(Const.DATA_PROJECT_GROUP);

        ToolBar toolBarProjectGroup = new ToolBar(compProjectGroup, SWT.RIGHT | SWT.FLAT);
        // eventEditProjectGroup reads the group id under "104" and the language under "102" from
        // this item's data.
        ToolItem toolModifyProjectGroup = new ToolItem(toolBarProjectGroup, SWT.NONE);
        toolModifyProjectGroup.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventEditProjectGroup(e);
            }
        });
        toolModifyProjectGroup.setImage(Const.IMG_MODIFY);
        toolModifyProjectGroup.setToolTipText(Language.getInstance().get("modify"));

        Label lblCheckerGroupL = new Label(compAnalysisInfo, SWT.NONE);
        lblCheckerGroupL.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblCheckerGroupL.setText(Language.getInstance().get("checkerGroup"));
        lblCheckerGroupL.setFont(Const.FONT_BOLD);

        Composite compCheckerGroup = new Composite(compAnalysisInfo, SWT.NONE);
        compCheckerGroup.setData("");
        GridLayout gl_compCheckerGroup = new GridLayout(2, false);
        gl_compCheckerGroup.marginHeight = 0;
        gl_compCheckerGroup.marginWidth = 0;
        compCheckerGroup.setLayout(gl_compCheckerGroup);
        compCheckerGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));

        Label lblCheckerGroup = new Label(compCheckerGroup, SWT.NONE);
        lblCheckerGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblCheckerGroup.setData(Const.DATA_CHECKER_GROUP);

        // open() hides this bar for every session. eventEditCheckerGroup reads the group id under
        // "100" and the language under "102" from its item.
        toolBarCheckerGroup = new ToolBar(compCheckerGroup, SWT.RIGHT | SWT.FLAT);
        toolModifyCheckerGroup = new ToolItem(toolBarCheckerGroup, SWT.NONE);
        toolModifyCheckerGroup.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventEditCheckerGroup(e);
            }
        });

        toolModifyCheckerGroup.setImage(Const.IMG_MODIFY);
        toolModifyCheckerGroup.setToolTipText(Language.getInstance().get("modify"));

        Label lblScannedDateL = new Label(compAnalysisInfo, SWT.NONE);
        lblScannedDateL.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblScannedDateL.setText(Language.getInstance().get("lastAnalysisTime"));
        lblScannedDateL.setFont(Const.FONT_BOLD);

        Label lblScannedDate = new Label(compAnalysisInfo, SWT.NONE);
        lblScannedDate.setData(Const.DATA_SCANNED_DATE);
        lblScannedDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Label lblAnalysisTimeL = new Label(compAnalysisInfo, SWT.NONE);
        lblAnalysisTimeL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblAnalysisTimeL.setText(Language.getInstance().get("analysisTime"));
        lblAnalysisTimeL.setFont(Const.FONT_BOLD);

        Label lblAnalysisTime = new Label(compAnalysisInfo, SWT.NONE);
        lblAnalysisTime.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        lblAnalysisTime.setData(Const.DATA_ANALYSIS_TIME);

        // Separates the details from the execute options below.
        Label label = new Label(compInfo, SWT.SEPARATOR | SWT.HORIZONTAL);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        // Mirror of the active form's execute options, tagged "-E". Each control here copies its
        // choice into the matching C or J control and then refreshes.
        Composite compExecute = new Composite(compInfo, SWT.NONE);
        compExecute.setData("-E");
        GridLayout gl_compExecute = new GridLayout(3, true);
        gl_compExecute.marginWidth = 15;
        gl_compExecute.horizontalSpacing = 10;
        compExecute.setLayout(gl_compExecute);
        compExecute.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));

        // Mode 0 (all) is set on whichever form isC() reports; nothing happens when no project is
        // shown.
        rdoInfoAll = new Button(compExecute, SWT.RADIO);
        rdoInfoAll.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Boolean isC = isC();

                if (isC == null) {
                    return;
                }

                if (isC) {
                    setExecuteC(0);
                } else {
                    setExecuteJ(0);
                }

                commandRefresh();

                ((Button) e.getSource()).forceFocus();
            }
        });
        rdoInfoAll.setData("all");
        rdoInfoAll.setText(Language.getInstance().get("all"));

        // Mode 1 (analysis) is written to the active form.
        Button rdoInfoAnalysis = new Button(compExecute, SWT.RADIO);
        rdoInfoAnalysis.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Boolean isC = isC();

                if (isC == null) {
                    return;
                }

                if (isC) {
                    setExecuteC(1);
                } else {
                    setExecuteJ(1);
                }

                commandRefresh();

                ((Button) e.getSource()).forceFocus();
            }
        });
        rdoInfoAnalysis.setData("analysis");
        rdoInfoAnalysis.setText(Language.getInstance().get("analysis"));

        // Mode 2 (preprocess) is written to the active form.
        Button rdoInfoPrep = new Button(compExecute, SWT.RADIO);
        rdoInfoPrep.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Boolean isC = isC();

                if (isC == null) {
                    return;
                }

                if (isC) {
                    setExecuteC(2);
                } else {
                    setExecuteJ(2);
                }

                commandRefresh();

                ((Button) e.getSource()).forceFocus();
            }
        });
        rdoInfoPrep.setData("prep");
        rdoInfoPrep.setText(Language.getInstance().get("prep"));

        // Copies the tick into chkForceAnalyzeC or chkForceAnalyzeJ, because commandRefresh
        // rebuilds the project from the settings forms.
        Button chkInfoForceAnalyze = new Button(compExecute, SWT.CHECK);
        chkInfoForceAnalyze.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Boolean isC = isC();

                if (isC == null) {
                    return;
                }

                if (isC) {
                    chkForceAnalyzeC.setSelection(((Button) e.getSource()).getSelection());
                } else {
                    chkForceAnalyzeJ.setSelection(((Button) e.getSource()).getSelection());
                }

                commandRefresh();

                ((Button) e.getSource()).forceFocus();
            }
        });
        chkInfoForceAnalyze.setText(Language.getInstance().get("forceAnalyze"));
        chkInfoForceAnalyze.setData("-F");

        // Mirrors the replace option into the active form in the same way.
        Button chkInfoReplace = new Button(compExecute, SWT.CHECK);
        chkInfoReplace.setData("-R");
        chkInfoReplace.setText(Language.getInstance().get("replace"));
        chkInfoReplace.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Boolean isC = isC();

                if (isC == null) {
                    return;
                }

                if (isC) {
                    chkReplaceC.setSelection(((Button) e.getSource()).getSelection());
                } else {
                    chkReplaceJ.setSelection(((Button) e.getSource()).getSelection());
                }

                commandRefresh();

                ((Button) e.getSource()).forceFocus();
            }
        });

        // Refuses the tick when the active project has no spw path, just as buttonMakeSpwListener
        // does for the form checkboxes.
        Button chkInfoMakeSpw = new Button(compExecute, SWT.CHECK);
        chkInfoMakeSpw.setText(Language.getInstance().get("makeSpw"));
        chkInfoMakeSpw.setData("#MS");
        chkInfoMakeSpw.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Boolean isC = isC();

                if (isC == null) {
                    return;
                }

                String makeSpw = null;

                if (isC) {
                    makeSpw = projectC.makeSpw;
                } else {
                    makeSpw = projectJ.makeSpw;
                }

                if (StringUtils.isEmpty(makeSpw)) {
                    SWTUtil.caution(Language.getInstance().get("msg.inputSpw"), shell);
                    ((Button) e.getSource()).setSelection(false);
                    return;
                }

                if (isC) {
                    chkMakeSpwC.setSelection(((Button) e.getSource()).getSelection());
                } else {
                    chkMakeSpwJ.setSelection(((Button) e.getSource()).getSelection());
                }

                commandRefresh();

                ((Button) e.getSource()).forceFocus();
            }
        });

        // Two equal columns: the analyze button and the wizard button.
        Composite compBtns = new Composite(compInfo, SWT.NONE);
        compBtns.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
        GridLayout gl_compBtns = new GridLayout(2, true);
        gl_compBtns.marginBottom = 5;
        gl_compBtns.horizontalSpacing = 15;
        gl_compBtns.marginHeight = 0;
        gl_compBtns.marginWidth = 0;
        compBtns.setLayout(gl_compBtns);

        Composite compAnalyze = new Composite(compBtns, SWT.NONE);
        compAnalyze.setLayout(new FillLayout(SWT.HORIZONTAL));
        GridData gd_btnAnalyze = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        gd_btnAnalyze.heightHint = 40;
        compAnalyze.setLayoutData(gd_btnAnalyze);

        // Disabled until eventModifyBuildPath finds a usable build path while no analysis is
        // running.
        btnAnalyze = new Button(compAnalyze, SWT.NONE);
        btnAnalyze.setFont(Const.FONT_BIG);
        btnAnalyze.setEnabled(false);
        btnAnalyze.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                runAnalyze();
            }
        });

        // Enabled by commandRefresh as soon as a project is shown.
        btnWizard = new Button(compBtns, SWT.NONE);
        btnWizard.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        btnWizard.setEnabled(false);
        btnWizard.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventWizard();
            }
        });
        btnWizard.setText(Language.getInstance().get("analyze.wizard"));

        // Six caption labels tagged 1 to 6, each followed by a blank spacer and a value label
        // tagged 11 to 66. Text comes from the data those labels receive, copied in by
        // eventModifyInfo.
        Label lblInfo1 = new Label(compInfo, SWT.NONE);
        lblInfo1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

        lblInfo1.setData(1);
        new Label(compInfo, SWT.NONE);
        Label lblInfo11 = new Label(compInfo, SWT.NONE);
        lblInfo11.setData(11);
        lblInfo11.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Label lblInfo2 = new Label(compInfo, SWT.NONE);
        lblInfo2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblInfo2.setData(2);
        new Label(compInfo, SWT.NONE);

        Label lblInfo22 = new Label(compInfo, SWT.NONE);
        lblInfo22.setData(22);
        lblInfo22.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Label lblInfo3 = new Label(compInfo, SWT.NONE);
        lblInfo3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblInfo3.setData(3);
        new Label(compInfo, SWT.NONE);
        Label lblInfo33 = new Label(compInfo, SWT.NONE);
        lblInfo33.setData(33);
        lblInfo33.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Label lblInfo4 = new Label(compInfo, SWT.NONE);
        lblInfo4.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblInfo4.setData(4);
        new Label(compInfo, SWT.NONE);
        Label lblInfo44 = new Label(compInfo, SWT.NONE);
        lblInfo44.setData(44);
        lblInfo44.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Label lblInfo5 = new Label(compInfo, SWT.NONE);
        lblInfo5.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblInfo5.setData(5);
        new Label(compInfo, SWT.NONE);
        Label lblInfo55 = new Label(compInfo, SWT.NONE);
        lblInfo55.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        lblInfo55.setData(55);

        Label lblInfo6 = new Label(compInfo, SWT.NONE);
        lblInfo6.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblInfo6.setData(6);
        new Label(compInfo, SWT.NONE);
        Label lblInfo66 = new Label(compInfo, SWT.NONE);
        lblInfo66.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        lblInfo66.setData(66);

        // An invisible bold label holding the "otherPath" caption. Hidden controls keep their
        // cell, so it holds the caption column at the width of that text.
        Label lblDummy = new Label(compInfo, SWT.NONE);
        lblDummy.setText(Language.getInstance().get("otherPath"));
        lblDummy.setVisible(false);
        lblDummy.setFont(Const.FONT_BOLD);
        lblDummy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

        new Label(compInfo, SWT.NONE);

        lblInfo1.setFont(Const.FONT_BOLD);
        lblInfo2.setFont(Const.FONT_BOLD);
        lblInfo3.setFont(Const.FONT_BOLD);
        lblInfo4.setFont(Const.FONT_BOLD);
        lblInfo5.setFont(Const.FONT_BOLD);
        lblInfo6.setFont(Const.FONT_BOLD);

        new Label(compInfo, SWT.NONE);
        // TABITEM ANALYSIS END

        /*** TAB 2 - SETTINGS ***/
        TabItem tabSetting = new TabItem(tabmContent, SWT.NONE);
        tabSetting.setText(Language.getInstance().get("setting"));
        tabSetting.setData(1);

        // Stacks the C form, the J form and an empty notice. isC() reads which one is on top.
        StackLayout sl_compSetting = new StackLayout();
        compSetting = new Composite(tabmContent, SWT.NONE);
        tabSetting.setControl(compSetting);
        compSetting.setLayout(sl_compSetting);

        // TABITEM SETTINGS C/C++ START
        srlCompSettingC = new ScrolledComposite(compSetting, SWT.V_SCROLL | SWT.H_SCROLL);
        srlCompSettingC.setExpandHorizontal(true);
        srlCompSettingC.setExpandVertical(true);

        compSettingC = new Composite(srlCompSettingC, SWT.BORDER);

        // Eight columns. Spans below add up to eight per row, and empty labels fill short rows.
        GridLayout gl_compSettingC = new GridLayout(8, false);
        gl_compSettingC.horizontalSpacing = 10;
        gl_compSettingC.marginTop = 10;
        gl_compSettingC.marginBottom = 10;
        gl_compSettingC.marginRight = 10;
        gl_compSettingC.marginLeft = 10;
        compSettingC.setLayout(gl_compSettingC);
        compSettingC.setBackground(Const.COLOR_GRAY);

        lblProjectNameC = new Label(compSettingC, SWT.NONE);
        lblProjectNameC.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false, 6, 1));
        lblProjectNameC.setFont(Const.FONT_BIG);

        // Opens advanced C options on the current project. A non-null result is loaded back into
        // the form before the preview refreshes.
        Composite compAdvancedC = new Composite(compSettingC, SWT.NONE);
        compAdvancedC.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false, 2, 1));
        compAdvancedC.setData("");
        GridLayout gl_compAdvancedC = new GridLayout(1, false);
        gl_compAdvancedC.marginWidth = 0;
        gl_compAdvancedC.marginHeight = 0;
        compAdvancedC.setLayout(gl_compAdvancedC);
        Button btnAdvancedC = new Button(compAdvancedC, SWT.NONE);
        btnAdvancedC.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                ProjectC project = new DialogAdvancedC(shell, projectC).open();

                managerLocker.handleEvent(null);

                if (project != null) {
                    projectManager.loadProjectC(project, compSettingC);
                }

                commandRefresh();
            }
        });
        btnAdvancedC.setText(Language.getInstance().get("advanced"));

        // Hidden rather than disposed, so its cell still shapes the title row.
        if (SparrowConfigurer.isWhistleManagerMinimal()) {
            btnAdvancedC.setVisible(false);
        }

        Label separatorTitleC = new Label(compSettingC, SWT.NULL | SWT.SEPARATOR | SWT.HORIZONTAL);
        separatorTitleC.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 8, 1));

        // Each form field carries a string tag in its data, such as "-BP". convertProjectC and
        // loadProjectC are handed the whole composite rather than the fields.
        Label lblBuildPathC = new Label(compSettingC, SWT.NONE);
        lblBuildPathC.setText(Language.getInstance().get("buildPath"));

        Composite compBuildPathC = new Composite(compSettingC, SWT.NONE);
        compBuildPathC.setData("");
        GridLayout gl_compBuildPathC = new GridLayout(2, false);
        gl_compBuildPathC.marginWidth = 0;
        gl_compBuildPathC.marginHeight = 0;
        gl_compBuildPathC.horizontalSpacing = 10;
        compBuildPathC.setLayout(gl_compBuildPathC);
        compBuildPathC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 7, 1));

        textBuildPathC = new Text(compBuildPathC, SWT.BORDER);
        textBuildPathC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textBuildPathC.addModifyListener(modifyListener);
        textBuildPathC.setData("-BP");

        Button btnBrowseBuildPathC = new Button(compBuildPathC, SWT.NONE);
        btnBrowseBuildPathC.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("buildPath"), Language.getInstance().get("browse.buildPath"), textBuildPathC.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textBuildPathC.setText(dir);

                    // The path is still written into the field; the error only warns.
                    // eventModifyBuildPath then keeps the analyze buttons disabled for such paths.
                    if (SWTUtil.containKoreanOrRelate(dir)) {
                        SWTUtil.error(shell.getText(), Language.getInstance().get("msg.noKoreanSpCh"), shell);
                    }
                }
            }
        });
        btnBrowseBuildPathC.setText(Language.getInstance().get("browse"));

        Label lblPreser = new Label(compSettingC, SWT.NONE);
        lblPreser.setText(Language.getInstance().get("preset"));
        // Read-only list of preset names. Entries with empty text are skipped.
        cmbPresetC = new Combo(compSettingC, SWT.READ_ONLY);
        cmbPresetC.setVisibleItemCount(10);
        cmbPresetC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 7, 1));
        cmbPresetC.setData("-PR");

        if (Const.PRESET_INFO_LIST != null) {
            for (PresetInfo pi : Const.PRESET_INFO_LIST) {
                if (!StringUtils.isEmpty(pi.text)) {
                    cmbPresetC.add(pi.text);
                }
            }
        }

        // The first preset is selected before the modify listener is attached, so this setup does
        // not trigger a refresh.
        cmbPresetC.select(0);
        cmbPresetC.addModifyListener(modifyListener);

        Label lblBuildCommandC = new Label(compSettingC, SWT.NONE);
        lblBuildCommandC.setText(Language.getInstance().get("buildCommand"));
        // Field tagged "-B". Its neighbour, the pre-command field, is tagged "#PreCommand".
        textBuildCommandC = new Text(compSettingC, SWT.BORDER);
        textBuildCommandC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
        textBuildCommandC.setData("-B");
        textBuildCommandC.addModifyListener(modifyListener);

        Label lblPreCommand = new Label(compSettingC, SWT.NONE);
        lblPreCommand.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 2, 1));
        lblPreCommand.setText(Language.getInstance().get("preCommand"));
        textPreCommandC = new Text(compSettingC, SWT.BORDER);
        textPreCommandC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        textPreCommandC.setData("#PreCommand");
        textPreCommandC.addModifyListener(modifyListener);

        Label lblCompiler = new Label(compSettingC, SWT.NONE);
        lblCompiler.setText(Language.getInstance().get("compiler"));
        textCompilerC = new Text(compSettingC, SWT.BORDER);
        textCompilerC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
        textCompilerC.setData("-CN");
        textCompilerC.addModifyListener(modifyListener);

        Label lblVersion = new Label(compSettingC, SWT.NONE);
        lblVersion.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 2, 1));
        lblVersion.setText(Language.getInstance().get("version"));
        textVersionC = new Text(compSettingC, SWT.BORDER);
        textVersionC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        textVersionC.setData("-CV");
        textVersionC.addModifyListener(modifyListener);

        // "Other path" row with a field tagged "-SQL".
        Label lblSqlPathC = new Label(compSettingC, SWT.NONE);
        lblSqlPathC.setText(Language.getInstance().get("otherPath"));

        Composite compSqlPathC = new Composite(compSettingC, SWT.NONE);
        compSqlPathC.setData("");
        GridLayout gl_compSqlPathC = new GridLayout(2, false);
        gl_compSqlPathC.marginWidth = 0;
        gl_compSqlPathC.verticalSpacing = 0;
        gl_compSqlPathC.marginHeight = 0;
        gl_compSqlPathC.horizontalSpacing = 10;
        compSqlPathC.setLayout(gl_compSqlPathC);
        compSqlPathC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 7, 1));

        textSqlPathC = new Text(compSqlPathC, SWT.BORDER);
        textSqlPathC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textSqlPathC.setData("-SQL");
        textSqlPathC.addModifyListener(modifyListener);

        // Both listeners on this button write to the same field: the mouse-up handler fires only
        // for button 3, while selection handles the usual click.
        Button btnBrowseSqlC = new Button(compSqlPathC, SWT.NONE);
        // right click picks a single file instead of a directory
        btnBrowseSqlC.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                if (e.button == 3) {
                    String path = SWTUtil.openFileDialog(Language.getInstance().get("otherPath"), textSqlPathC.getText(), ExtManager.getSeparatedExt(ExtType.SQL), shell);

                    managerLocker.handleEvent(null);

                    if (path != null) {
                        textSqlPathC.setText(path);
                    }
                }
            }
        });
        // A normal click picks a directory. A cancelled dialog returns null and leaves the field
        // unchanged.
        btnBrowseSqlC.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("otherPath"), Language.getInstance().get("browse.otherPath"), textSqlPathC.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textSqlPathC.setText(dir);
                }
            }
        });
        btnBrowseSqlC.setText(Language.getInstance().get("browse"));

        // Row tagged "-OBJC", using the same directory and right-click file picking as the row
        // above.
        Label lblObjcPathC = new Label(compSettingC, SWT.NONE);
        lblObjcPathC.setText(Language.getInstance().get("objcPath"));

        Composite compObjcPathC = new Composite(compSettingC, SWT.NONE);
        compObjcPathC.setData("");
        GridLayout gl_compObjcPathC = new GridLayout(2, false);
        gl_compObjcPathC.marginWidth = 0;
        gl_compObjcPathC.marginHeight = 0;
        gl_compObjcPathC.horizontalSpacing = 10;
        compObjcPathC.setLayout(gl_compObjcPathC);
        compObjcPathC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 7, 1));

        textObjcPathC = new Text(compObjcPathC, SWT.BORDER);
        textObjcPathC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textObjcPathC.setData("-OBJC");
        textObjcPathC.addModifyListener(modifyListener);

        Button btnBrowseObjcC = new Button(compObjcPathC, SWT.NONE);
        btnBrowseObjcC.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        btnBrowseObjcC.setText(Language.getInstance().get("browse"));
        btnBrowseObjcC.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                if (e.button == 3) {
                    String path = SWTUtil.openFileDialog(Language.getInstance().get("objcPath"), textObjcPathC.getText(), ExtManager.getSeparatedExt(ExtType.OBJC), shell);

                    managerLocker.handleEvent(null);

                    if (path != null) {
                        textObjcPathC.setText(path);
                    }
                }
            }
        });
        btnBrowseObjcC.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("objcPath"), Language.getInstance().get("browse.objcPath"), textObjcPathC.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textObjcPathC.setText(dir);
                }
            }
        });

        // C execute options: three exclusive modes plus force and replace checkboxes, all
        // refreshing the preview through buttonListener.
        Label lblExecuteC = new Label(compSettingC, SWT.NONE);
        lblExecuteC.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
        lblExecuteC.setText(Language.getInstance().get("execute"));

        Composite compExecuteC = new Composite(compSettingC, SWT.NONE);
        compExecuteC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 7, 1));
        compExecuteC.setData("");
        GridLayout gl_compExecuteC = new GridLayout(3, true);
        compExecuteC.setLayout(gl_compExecuteC);

        // "All" is the starting mode. initFormC resets to it online and to preprocess offline.
        rdoAllC = new Button(compExecuteC, SWT.RADIO);
        rdoAllC.setData("all");
        rdoAllC.setText(Language.getInstance().get("all"));
        rdoAllC.setSelection(true);
        rdoAllC.addSelectionListener(buttonListener);

        rdoAnalysisC = new Button(compExecuteC, SWT.RADIO);
        rdoAnalysisC.setData("analysis");
        rdoAnalysisC.setText(Language.getInstance().get("analysis"));
        rdoAnalysisC.addSelectionListener(buttonListener);

        rdoPrepC = new Button(compExecuteC, SWT.RADIO);
        rdoPrepC.setData("prep");
        rdoPrepC.setText(Language.getInstance().get("prep"));
        rdoPrepC.addSelectionListener(buttonListener);

        chkForceAnalyzeC = new Button(compExecuteC, SWT.CHECK);
        chkForceAnalyzeC.setData("-F");
        chkForceAnalyzeC.setText(Language.getInstance().get("forceAnalyze"));
        chkForceAnalyzeC.addSelectionListener(buttonListener);

        chkReplaceC = new Button(compExecuteC, SWT.CHECK);
        chkReplaceC.setData("-R");
        chkReplaceC.setText(Language.getInstance().get("replace"));
        // Empty label filling the last cell of the second row in the three-column grid.
        new Label(compExecuteC, SWT.NONE);
        chkReplaceC.addSelectionListener(buttonListener);

        // Ticking this box goes through buttonMakeSpwListener, which rejects it when no spw path
        // is set.
        chkMakeSpwC = new Button(compSettingC, SWT.CHECK);
        chkMakeSpwC.setText(Language.getInstance().get("makeSpw"));
        chkMakeSpwC.setData("#MS");
        chkMakeSpwC.addSelectionListener(buttonMakeSpwListener);
        textMakeSpwC = new Text(compSettingC, SWT.BORDER);
        textMakeSpwC.setData("-MS");
        textMakeSpwC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 6, 1));
        textMakeSpwC.addModifyListener(modifyListener);
        textMakeSpwC.setToolTipText(Language.getInstance().get("tooltip.makeSpw"));
        // Unlike the J version, this browse handler also ticks chkMakeSpwC and refreshes
        // explicitly.
        btnBrowseMakeSpwC = new Button(compSettingC, SWT.NONE);
        btnBrowseMakeSpwC.setText(Language.getInstance().get("browse"));

        btnBrowseMakeSpwC.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String file = SWTUtil.openFileDialog(Language.getInstance().get("msg.makeSpw"), textMakeSpwC.getText(), "*.spw", shell);

                managerLocker.handleEvent(null);

                if (file != null) {
                    // The lower-case check keeps names already ending in ".SPW"; "result" becomes
                    // "result.spw".
                    if (!file.toLowerCase().endsWith(".spw")) {
                        file += ".spw";
                    }

                    textMakeSpwC.setText(file);

                    chkMakeSpwC.setSelection(true);
                }

                commandRefresh();
            }
        });

        // Project file row. Label, field and button all carry "#ProjectFile". visibleMsvcPcw shows
        // them only for some presets.
        lblProjectFileC = new Label(compSettingC, SWT.NONE);
        lblProjectFileC.setData("#ProjectFile");
        lblProjectFileC.setText(Language.getInstance().get("projectFile"));
        lblProjectFileC.setToolTipText(Language.getInstance().get("tooltip.projectFile"));
        textProjectFileC = new Text(compSettingC, SWT.BORDER);
        textProjectFileC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 6, 1));
        textProjectFileC.setToolTipText(Language.getInstance().get("tooltip.projectFile"));
        textProjectFileC.setData("#ProjectFile");
        // Edits go to modifyMsvcPcwProjectFile, which reloads the configuration list and may match
        // the preset before refreshing, instead of to the shared listener.
        textProjectFileC.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                modifyMsvcPcwProjectFile();
            }
        });
        btnBrowseProjectFileC = new Button(compSettingC, SWT.NONE);
        btnBrowseProjectFileC.setData("#ProjectFile");
        btnBrowseProjectFileC.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String file = SWTUtil.openFileDialog(Language.getInstance().get("loadProjectFile"), textProjectFileC.getText(), Const.PROJECT_FILE_EXT, shell);

                managerLocker.handleEvent(null);

                if (file != null) {
                    // setText fires the modify event synchronously, so userModifyProjectFile is
                    // true exactly while modifyMsvcPcwProjectFile runs for this browse.
                    userModifyProjectFile = true;

                    textProjectFileC.setText(file);

                    userModifyProjectFile = false;
                }
            }
        });
        btnBrowseProjectFileC.setText(Language.getInstance().get("browse"));

        // Configuration combo. It is filled by modifyMsvcPcwProjectFile or modifyCcsProject,
        // depending on the preset.
        lblConfigurationC = new Label(compSettingC, SWT.NONE);
        lblConfigurationC.setData("#MSVC");
        lblConfigurationC.setText(Language.getInstance().get("configuration"));
        cmbConfigurationC = new Combo(compSettingC, SWT.READ_ONLY);
        cmbConfigurationC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
        cmbConfigurationC.setData("#Configuration");
        cmbConfigurationC.addModifyListener(modifyListener);
        cmbConfigurationC.setVisibleItemCount(10);

        lblOptionC = new Label(compSettingC, SWT.NONE);
        lblOptionC.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblOptionC.setData("#MSVC");
        lblOptionC.setText(Language.getInstance().get("option"));
        textOptionC = new Text(compSettingC, SWT.BORDER);
        textOptionC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        textOptionC.setData("#Option");
        textOptionC.addModifyListener(modifyListener);

        // Workspace row, visible only for a preset containing "code composer studio 5". Edits
        // rebuild the project combo via modifyWorkspace.
        lblWorkspaceC = new Label(compSettingC, SWT.NONE);
        lblWorkspaceC.setText(Language.getInstance().get("workspace"));
        textWorkspaceC = new Text(compSettingC, SWT.BORDER);
        textWorkspaceC.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                modifyWorkspace();
            }
        });
        textWorkspaceC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
        textWorkspaceC.setData("#Workspace");
        btnBrowseWorkspace = new Button(compSettingC, SWT.NONE);
        btnBrowseWorkspace.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("workspace"), Language.getInstance().get("browse.workspace"), textWorkspaceC.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textWorkspaceC.setText(dir);
                }
            }
        });
        btnBrowseWorkspace.setText(Language.getInstance().get("browse"));

        lblCcsProjectC = new Label(compSettingC, SWT.NONE);
        lblCcsProjectC.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblCcsProjectC.setText(Language.getInstance().get("ccsProject"));
        // Choosing a project fills cmbConfigurationC from the list that modifyWorkspace stored on
        // this combo.
        cmbCcsProjectC = new Combo(compSettingC, SWT.READ_ONLY);
        cmbCcsProjectC.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                modifyCcsProject();
            }
        });
        cmbCcsProjectC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        cmbCcsProjectC.setData("#CcsProject");

        Label separatorCommandC = new Label(compSettingC, SWT.NULL | SWT.SEPARATOR | SWT.HORIZONTAL);
        separatorCommandC.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 8, 1));

        Composite compAnalyzeC = new Composite(compSettingC, SWT.NONE);
        compAnalyzeC.setLayout(new FillLayout(SWT.HORIZONTAL));
        compAnalyzeC.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

        // Disabled until eventModifyBuildPath allows a run.
        btnAnalyzeC = new Button(compAnalyzeC, SWT.NONE);
        btnAnalyzeC.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                runAnalyze();
            }
        });
        btnAnalyzeC.setEnabled(false);

        new Label(compSettingC, SWT.NONE);

        new Label(compSettingC, SWT.NONE);

        new Label(compSettingC, SWT.NONE);

        Composite compCtlC = new Composite(compSettingC, SWT.NONE);
        compCtlC.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 4, 1));
        GridLayout gl_compCtlC = new GridLayout(2, false);
        gl_compCtlC.horizontalSpacing = 15;
        gl_compCtlC.marginWidth = 0;
        gl_compCtlC.marginHeight = 0;
        compCtlC.setLayout(gl_compCtlC);

        // Imports settings through eventSync. It is disabled offline and hidden in the minimal
        // configuration.
        btnImportC = new Button(compCtlC, SWT.NONE);
        btnImportC.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventSync();
            }
        });
        btnImportC.setText(Language.getInstance().get("import"));
        btnImportC.setToolTipText(Language.getInstance().get("tooltip.import"));

        if (SparrowConfigurer.isWhistleManagerMinimal()) {
            btnImportC.setVisible(false);
        }

        Button btnSaveC = new Button(compCtlC, SWT.NONE);
        btnSaveC.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventSaveProject(false);
            }
        });
        btnSaveC.setText("    " + Language.getInstance().get("save") + "    ");

        Label lblCommandC = new Label(compSettingC, SWT.NONE);
        lblCommandC.setText(Language.getInstance().get("command"));

        // Defaults for options that have no widget on this form, set on the composite itself.
        // initFormC resets the same keys, and "-P" is later overwritten with the selected project
        // name.
        compSettingC.setData("-P", "");
        compSettingC.setData("#PreBuild", false);
        compSettingC.setData("-I", false);
        compSettingC.setData("-COM", false);
        compSettingC.setData("#Extract", false);
        compSettingC.setData("-NOEDG", false);
        compSettingC.setData("#Depend", false);
        compSettingC.setData("-DC", "");
        compSettingC.setData("-DS", false);
        compSettingC.setData("-DE", false);
        compSettingC.setData("-DRL", false);
        compSettingC.setData("#Nmake", false);
        compSettingC.setData("-64BIT", false);
        compSettingC.setData("-EI", "");

        new Label(compSettingC, SWT.NONE);
        new Label(compSettingC, SWT.NONE);
        new Label(compSettingC, SWT.NONE);

        new Label(compSettingC, SWT.NONE);
        new Label(compSettingC, SWT.NONE);
        new Label(compSettingC, SWT.NONE);
        new Label(compSettingC, SWT.NONE);

        // Read-only preview of the command that commandRefresh builds from the current form.
        textCommandC = new Text(compSettingC, SWT.READ_ONLY | SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
        textCommandC.setData("NOLIMIT");
        GridData gd_textCommandC = new GridData(SWT.FILL, SWT.FILL, true, false, 8, 1);

        // The minimal configuration hides the label and the preview. The height hints equal
        // MINIMAL_COMMAND_TEXT_HEIGHT and COMMAND_TEXT_HEIGHT.
        if (SparrowConfigurer.isWhistleManagerMinimal()) {
            lblCommandC.setVisible(false);
            textCommandC.setVisible(false);
            gd_textCommandC.heightHint = 65;
        } else {
            gd_textCommandC.heightHint = 100;
        }

        textCommandC.setLayoutData(gd_textCommandC);
        textCommandC.setBackground(Const.COLOR_WHITE);

        // The minimum size is fixed once here from the fully built form.
        srlCompSettingC.setContent(compSettingC);
        srlCompSettingC.setMinSize(compSettingC.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        // TABITEM SETTINGS C/C++ END

        // TABITEM SETTINGS JAVA START
        srlCompSettingJ = new ScrolledComposite(compSetting, SWT.V_SCROLL | SWT.H_SCROLL);
        srlCompSettingJ.setExpandHorizontal(true);
        srlCompSettingJ.setExpandVertical(true);

        compSettingJ = new Composite(srlCompSettingJ, SWT.BORDER);
        compSettingJ.setBackground(Const.COLOR_GRAY);
        // Six columns for the J form. Its rows are spanned and padded the same way as the C form.
        GridLayout gl_compSettingJ = new GridLayout(6, false);
        gl_compSettingJ.marginTop = 10;
        gl_compSettingJ.marginRight = 10;
        gl_compSettingJ.marginLeft = 10;
        gl_compSettingJ.marginBottom = 10;
        gl_compSettingJ.horizontalSpacing = 10;
        compSettingJ.setLayout(gl_compSettingJ);

        lblProjectNameJ = new Label(compSettingJ, SWT.NONE);
        lblProjectNameJ.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false, 4, 1));
        lblProjectNameJ.setFont(Const.FONT_BIG);

        Composite compAdvancedJ = new Composite(compSettingJ, SWT.NONE);
        compAdvancedJ.setData("");
        GridLayout gl_compAdvancedJ = new GridLayout(1, false);
        gl_compAdvancedJ.marginWidth = 0;
        gl_compAdvancedJ.marginHeight = 0;
        compAdvancedJ.setLayout(gl_compAdvancedJ);
        compAdvancedJ.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false, 2, 1));
        // Advanced J options, handled like the C button.
        Button btnAdvancedJ = new Button(compAdvancedJ, SWT.NONE);
        btnAdvancedJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                ProjectJ project = new DialogAdvancedJ(shell, projectJ).open();

                managerLocker.handleEvent(null);

                if (project != null) {
                    projectManager.loadProjectJ(project, compSettingJ);
                }

                commandRefresh();
            }
        });
        btnAdvancedJ.setText(Language.getInstance().get("advanced"));

        if (SparrowConfigurer.isWhistleManagerMinimal()) {
            btnAdvancedJ.setVisible(false);
        }

        Label separatorTitleJ = new Label(compSettingJ, SWT.NULL | SWT.SEPARATOR | SWT.HORIZONTAL);
        separatorTitleJ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 6, 1));

        Label lblBuildPathJ = new Label(compSettingJ, SWT.NONE);
        lblBuildPathJ.setText(Language.getInstance().get("buildPath"));

        Composite compBuildPathJ = new Composite(compSettingJ, SWT.NONE);
        compBuildPathJ.setData("");
        GridLayout gl_compBuildPathJ = new GridLayout(2, false);
        gl_compBuildPathJ.marginWidth = 0;
        gl_compBuildPathJ.marginHeight = 0;
        gl_compBuildPathJ.horizontalSpacing = 10;
        compBuildPathJ.setLayout(gl_compBuildPathJ);
        compBuildPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 5, 1));

        textBuildPathJ = new Text(compBuildPathJ, SWT.BORDER);
        textBuildPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textBuildPathJ.setData("-BP");

        Button btnBrowseBuildPathJ = new Button(compBuildPathJ, SWT.NONE);
        btnBrowseBuildPathJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("buildPath"), Language.getInstance().get("browse.buildPath"), textBuildPathJ.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textBuildPathJ.setText(dir);

                    // The character check is skipped when the configuration allows such paths for
                    // J projects, matching eventModifyBuildPath.
                    if (!SparrowConfigurer.isWhistleJavaTolerancePath()) {
                        if (SWTUtil.containKoreanOrRelate(dir)) {
                            SWTUtil.error(shell.getText(), Language.getInstance().get("msg.noKoreanSpCh"), shell);
                        }
                    }
                }
            }
        });

        btnBrowseBuildPathJ.setText(Language.getInstance().get("browse"));
        // The shared listener is attached after the browse setup, so every edit of the build path
        // refreshes the preview and buttons.
        textBuildPathJ.addModifyListener(modifyListener);

        Label lblBuildCommandJ = new Label(compSettingJ, SWT.NONE);
        lblBuildCommandJ.setText(Language.getInstance().get("buildCommand"));

        // Three columns: the build command field, a caption, and the build type combo.
        Composite compBuildJ = new Composite(compSettingJ, SWT.NONE);
        compBuildJ.setData("");
        GridLayout gl_compBuildJ = new GridLayout(3, false);
        gl_compBuildJ.marginWidth = 0;
        gl_compBuildJ.marginHeight = 0;
        gl_compBuildJ.horizontalSpacing = 10;
        compBuildJ.setLayout(gl_compBuildJ);
        compBuildJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 5, 1));

        textBuildCommandJ = new Text(compBuildJ, SWT.BORDER);
        textBuildCommandJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textBuildCommandJ.setData("-B");

        Label lblBuildTypeJ = new Label(compBuildJ, SWT.NONE);
        lblBuildTypeJ.setText(Language.getInstance().get("buildType"));

        // The build type is selected before its listener is attached. setNecessaryOpt(ProjectJ)
        // compares the text with Const.BUILD_TYPES_JAVA entries 0 to 3 to decide which fields are
        // editable.
        cmbBuildTypeJ = new Combo(compBuildJ, SWT.READ_ONLY);
        cmbBuildTypeJ.setVisibleItemCount(10);
        cmbBuildTypeJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        cmbBuildTypeJ.setData("-BT");
        cmbBuildTypeJ.setItems(Const.BUILD_TYPES_JAVA);
        cmbBuildTypeJ.select(0);
        cmbBuildTypeJ.addModifyListener(modifyListener);

        textBuildCommandJ.addModifyListener(modifyListener);

        Label lblSourcePathJ = new Label(compSettingJ, SWT.NONE);
        lblSourcePathJ.setText(Language.getInstance().get("javaSourcePath"));

        Composite compSourcePathJ = new Composite(compSettingJ, SWT.NONE);
        compSourcePathJ.setData("");
        GridLayout gl_compSourcePathJ = new GridLayout(2, false);
        gl_compSourcePathJ.horizontalSpacing = 10;
        gl_compSourcePathJ.marginWidth = 0;
        gl_compSourcePathJ.marginHeight = 0;
        compSourcePathJ.setLayout(gl_compSourcePathJ);
        compSourcePathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 5, 1));

        textSourcePathJ = new Text(compSourcePathJ, SWT.BORDER);
        textSourcePathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textSourcePathJ.setData("-SD");

        // Source path browse: right button picks a single file with the J extensions, a normal
        // click picks a directory.
        btnBrowseSourcePathJ = new Button(compSourcePathJ, SWT.NONE);
        btnBrowseSourcePathJ.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                if (e.button == 3) {
                    String path = SWTUtil.openFileDialog(Language.getInstance().get("javaSourcePath"), textSourcePathJ.getText(), ExtManager.getSeparatedExt(ExtType.JAVA), shell);

                    managerLocker.handleEvent(null);

                    if (path != null) {
                        textSourcePathJ.setText(path);
                    }
                }
            }
        });
        btnBrowseSourcePathJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("javaSourcePath"), Language.getInstance().get("browse.javaSourcePath"), textSourcePathJ.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textSourcePathJ.setText(dir);
                }
            }
        });
        btnBrowseSourcePathJ.setText(Language.getInstance().get("browse"));
        textSourcePathJ.addModifyListener(modifyListener);

        // Collapsible "advanced user" section holding the class path row. Both expansion callbacks
        // run eventExpandClassPath so the form is resized as the section opens or closes.
        ExpandableComposite expandCompClassPathJ = formToolkit.createExpandableComposite(compSettingJ, ExpandableComposite.TWISTIE);
        expandCompClassPathJ.setBackground(Const.COLOR_GRAY);
        formToolkit.paintBordersFor(expandCompClassPathJ);
        expandCompClassPathJ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1));
        expandCompClassPathJ.setText(Language.getInstance().get("advancedUser"));
        expandCompClassPathJ.addExpansionListener(new IExpansionListener() {
            public void expansionStateChanged(ExpansionEvent e) {
                eventExpandClassPath();
            }

            public void expansionStateChanging(ExpansionEvent e) {
                eventExpandClassPath();
            }
        });
        expandCompClassPathJ.setFont(Const.FONT_SMALL);

        // The section's client, painted with the shell background so it stands out from the grey
        // form.
        Composite compClassPathJ = formToolkit.createComposite(expandCompClassPathJ, SWT.BORDER);
        formToolkit.paintBordersFor(compClassPathJ);
        compClassPathJ.setBackground(shell.getBackground());
        compClassPathJ.setData("");
        expandCompClassPathJ.setClient(compClassPathJ);
        expandCompClassPathJ.setData("");

        GridLayout gl_compClassPath = new GridLayout(3, false);
        gl_compClassPath.marginWidth = 3;
        gl_compClassPath.marginHeight = 3;
        gl_compClassPath.horizontalSpacing = 10;
        compClassPathJ.setLayout(gl_compClassPath);

        Label lblClassPathJ = new Label(compClassPathJ, SWT.NONE);
        formToolkit.adapt(lblClassPathJ, true, true);
        lblClassPathJ.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblClassPathJ.setBackground(shell.getBackground());
        lblClassPathJ.setText(Language.getInstance().get("classPath") + "          ");

        // Class path field tagged "-CD". It is editable only with the first build type.
        textClassPathJ = new Text(compClassPathJ, SWT.BORDER);
        textClassPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textClassPathJ.setData("-CD");
        textClassPathJ.addModifyListener(modifyListener);
        formToolkit.adapt(textClassPathJ, true, true);

        btnBrowseClassPathJ = new Button(compClassPathJ, SWT.NONE);
        formToolkit.adapt(btnBrowseClassPathJ, true, true);
        btnBrowseClassPathJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("classPath"), Language.getInstance().get("browse.classPath"), textClassPathJ.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textClassPathJ.setText(dir);
                }
            }
        });
        btnBrowseClassPathJ.setText(Language.getInstance().get("browse"));

        // JSP row tagged "-JSP". This row and the rows below follow the same pattern: directory on
        // click, file with the type's extensions on right click.
        Label lblJspPathJ = new Label(compSettingJ, SWT.NONE);
        lblJspPathJ.setText(Language.getInstance().get("jspPath"));

        Composite compJspPathJ = new Composite(compSettingJ, SWT.NONE);
        GridLayout gl_compJspPathJ = new GridLayout(2, false);
        gl_compJspPathJ.marginWidth = 0;
        gl_compJspPathJ.marginHeight = 0;
        gl_compJspPathJ.horizontalSpacing = 10;
        compJspPathJ.setLayout(gl_compJspPathJ);
        compJspPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 5, 1));
        compJspPathJ.setData("");

        textJspPathJ = new Text(compJspPathJ, SWT.BORDER);
        textJspPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textJspPathJ.setData("-JSP");
        textJspPathJ.addModifyListener(modifyListener);

        Button btnBrowseJspPathJ = new Button(compJspPathJ, SWT.NONE);
        btnBrowseJspPathJ.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                if (e.button == 3) {
                    String path = SWTUtil.openFileDialog(Language.getInstance().get("jspPath"), textJspPathJ.getText(), ExtManager.getSeparatedExt(ExtType.JSP), shell);

                    managerLocker.handleEvent(null);

                    if (path != null) {
                        textJspPathJ.setText(path);
                    }
                }
            }
        });
        btnBrowseJspPathJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("jspPath"), Language.getInstance().get("browse.jspPath"), textJspPathJ.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textJspPathJ.setText(dir);
                }
            }
        });
        btnBrowseJspPathJ.setText(Language.getInstance().get("browse"));

        // Other-path row tagged "-SQL", using the SQL extensions for right-click file picking.
        Label lblSqlPathJ = new Label(compSettingJ, SWT.NONE);
        lblSqlPathJ.setText(Language.getInstance().get("otherPath"));

        Composite compSqlPathJ = new Composite(compSettingJ, SWT.NONE);
        compSqlPathJ.setData("");
        GridLayout gl_compSqlPathJ = new GridLayout(2, false);
        gl_compSqlPathJ.horizontalSpacing = 10;
        gl_compSqlPathJ.marginWidth = 0;
        gl_compSqlPathJ.marginHeight = 0;
        compSqlPathJ.setLayout(gl_compSqlPathJ);
        compSqlPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 5, 1));

        textSqlPathJ = new Text(compSqlPathJ, SWT.BORDER);
        textSqlPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textSqlPathJ.setData("-SQL");
        textSqlPathJ.addModifyListener(modifyListener);

        Button btnBrowseSqlPathJ = new Button(compSqlPathJ, SWT.NONE);
        btnBrowseSqlPathJ.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                if (e.button == 3) {
                    String path = SWTUtil.openFileDialog(Language.getInstance().get("otherPath"), textSqlPathJ.getText(), ExtManager.getSeparatedExt(ExtType.SQL), shell);

                    managerLocker.handleEvent(null);

                    if (path != null) {
                        textSqlPathJ.setText(path);
                    }
                }
            }
        });
        btnBrowseSqlPathJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("otherPath"), Language.getInstance().get("browse.otherPath"), textSqlPathJ.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textSqlPathJ.setText(dir);
                }
            }
        });
        btnBrowseSqlPathJ.setText(Language.getInstance().get("browse"));

        // HTML row tagged "-HTML".
        Label lblHtmlPathJ = new Label(compSettingJ, SWT.NONE);
        lblHtmlPathJ.setText(Language.getInstance().get("htmlPath"));

        Composite compHtmlPathJ = new Composite(compSettingJ, SWT.NONE);
        compHtmlPathJ.setData("");
        GridLayout gl_compHtmlPathJ = new GridLayout(2, false);
        gl_compHtmlPathJ.marginWidth = 0;
        gl_compHtmlPathJ.marginHeight = 0;
        gl_compHtmlPathJ.horizontalSpacing = 10;
        compHtmlPathJ.setLayout(gl_compHtmlPathJ);
        compHtmlPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 5, 1));

        textHtmlPathJ = new Text(compHtmlPathJ, SWT.BORDER);
        textHtmlPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textHtmlPathJ.setData("-HTML");
        textHtmlPathJ.addModifyListener(modifyListener);

        Button btnBrowseHtmlPathJ = new Button(compHtmlPathJ, SWT.NONE);
        btnBrowseHtmlPathJ.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                if (e.button == 3) {
                    String path = SWTUtil.openFileDialog(Language.getInstance().get("htmlPath"), textHtmlPathJ.getText(), ExtManager.getSeparatedExt(ExtType.HTML), shell);

                    managerLocker.handleEvent(null);

                    if (path != null) {
                        textHtmlPathJ.setText(path);
                    }
                }
            }
        });
        btnBrowseHtmlPathJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("htmlPath"), Language.getInstance().get("browse.htmlPath"), textHtmlPathJ.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textHtmlPathJ.setText(dir);
                }
            }
        });
        btnBrowseHtmlPathJ.setText(Language.getInstance().get("browse"));

        // Objective-C row tagged "-OBJC".
        Label lblObjectCPathJ = new Label(compSettingJ, SWT.NONE);
        lblObjectCPathJ.setText(Language.getInstance().get("objcPath"));

        Composite compObjectCPathJ = new Composite(compSettingJ, SWT.NONE);
        compObjectCPathJ.setData("");
        GridLayout gl_compObjectCPathJ = new GridLayout(2, false);
        gl_compObjectCPathJ.horizontalSpacing = 10;
        gl_compObjectCPathJ.marginWidth = 0;
        gl_compObjectCPathJ.marginHeight = 0;
        compObjectCPathJ.setLayout(gl_compObjectCPathJ);
        compObjectCPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 5, 1));

        textObjCPathJ = new Text(compObjectCPathJ, SWT.BORDER);
        textObjCPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textObjCPathJ.setData("-OBJC");
        textObjCPathJ.addModifyListener(modifyListener);

        Button btnBrowseObjectCPathJ = new Button(compObjectCPathJ, SWT.NONE);
        btnBrowseObjectCPathJ.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                if (e.button == 3) {
                    String dir = SWTUtil.openFileDialog(Language.getInstance().get("objcPath"), textObjCPathJ.getText(), ExtManager.getSeparatedExt(ExtType.OBJC), shell);

                    managerLocker.handleEvent(null);

                    if (dir != null) {
                        textObjCPathJ.setText(dir);
                    }
                }
            }
        });
        btnBrowseObjectCPathJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("objcPath"), Language.getInstance().get("browse.objcPath"), textObjCPathJ.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textObjCPathJ.setText(dir);
                }
            }
        });
        btnBrowseObjectCPathJ.setText(Language.getInstance().get("browse"));

        // PHP row tagged "-PHP".
        Label lblPhpPathJ = new Label(compSettingJ, SWT.NONE);
        lblPhpPathJ.setText(Language.getInstance().get("phpPath"));

        Composite compPhpPathJ = new Composite(compSettingJ, SWT.NONE);
        compPhpPathJ.setData("");
        compPhpPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 5, 1));
        GridLayout gl_compPhpPathJ = new GridLayout(2, false);
        gl_compPhpPathJ.marginWidth = 0;
        gl_compPhpPathJ.marginHeight = 0;
        gl_compPhpPathJ.horizontalSpacing = 10;
        compPhpPathJ.setLayout(gl_compPhpPathJ);

        textPhpPathJ = new Text(compPhpPathJ, SWT.BORDER);
        textPhpPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textPhpPathJ.setData("-PHP");
        textPhpPathJ.addModifyListener(modifyListener);

        Button btnBrowsePhpPathJ = new Button(compPhpPathJ, SWT.NONE);
        btnBrowsePhpPathJ.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                if (e.button == 3) {
                    String dir = SWTUtil.openFileDialog(Language.getInstance().get("phpPath"), textPhpPathJ.getText(), ExtManager.getSeparatedExt(ExtType.PHP), shell);

                    managerLocker.handleEvent(null);

                    if (dir != null) {
                        textPhpPathJ.setText(dir);
                    }
                }
            }
        });
        btnBrowsePhpPathJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("phpPath"), Language.getInstance().get("browse.phpPath"), textPhpPathJ.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textPhpPathJ.setText(dir);
                }
            }
        });
        btnBrowsePhpPathJ.setText(Language.getInstance().get("browse"));

        // C# row tagged "-CS".
        Label lblCsPathJ = new Label(compSettingJ, SWT.NONE);
        lblCsPathJ.setText(Language.getInstance().get("csPath"));

        Composite compCsPathJ = new Composite(compSettingJ, SWT.NONE);
        compCsPathJ.setData("");
        compCsPathJ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 5, 1));
        GridLayout gl_compCsPathJ = new GridLayout(2, false);
        gl_compCsPathJ.marginWidth = 0;
        gl_compCsPathJ.marginHeight = 0;
        gl_compCsPathJ.horizontalSpacing = 10;
        compCsPathJ.setLayout(gl_compCsPathJ);

        textCsPathJ = new Text(compCsPathJ, SWT.BORDER);
        textCsPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textCsPathJ.setData("-CS");
        textCsPathJ.addModifyListener(modifyListener);

        Button btnBrowseCsPathJ = new Button(compCsPathJ, SWT.NONE);
        btnBrowseCsPathJ.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                if (e.button == 3) {
                    String dir = SWTUtil.openFileDialog(Language.getInstance().get("csPath"), textCsPathJ.getText(), ExtManager.getSeparatedExt(ExtType.CS), shell);

                    managerLocker.handleEvent(null);

                    if (dir != null) {
                        textCsPathJ.setText(dir);
                    }
                }
            }
        });

        btnBrowseCsPathJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("csPath"), Language.getInstance().get("browse.csPath"), textCsPathJ.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textCsPathJ.setText(dir);
                }
            }
        });
        btnBrowseCsPathJ.setText(Language.getInstance().get("browse"));

        // ASP row tagged "-ASP".
        Label lblAspPathJ = new Label(compSettingJ, SWT.NONE);
        lblAspPathJ.setText(Language.getInstance().get("aspPath"));

        Composite compAspPathJ = new Composite(compSettingJ, SWT.NONE);
        compAspPathJ.setData("");
        GridLayout gl_compAspPathJ = new GridLayout(2, false);
        gl_compAspPathJ.marginWidth = 0;
        gl_compAspPathJ.marginHeight = 0;
        gl_compAspPathJ.horizontalSpacing = 10;
        compAspPathJ.setLayout(gl_compAspPathJ);
        compAspPathJ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 5, 1));

        textAspPathJ = new Text(compAspPathJ, SWT.BORDER);
        textAspPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textAspPathJ.setData("-ASP");
        textAspPathJ.addModifyListener(modifyListener);

        Button btnBrowseAspPathJ = new Button(compAspPathJ, SWT.NONE);
        btnBrowseAspPathJ.setText(Language.getInstance().get("browse"));
        btnBrowseAspPathJ.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                if (e.button == 3) {
                    String dir = SWTUtil.openFileDialog(Language.getInstance().get("aspPath"), textAspPathJ.getText(), ExtManager.getSeparatedExt(ExtType.ASP), shell);

                    managerLocker.handleEvent(null);

                    if (dir != null) {
                        textAspPathJ.setText(dir);
                    }
                }
            }
        });
        btnBrowseAspPathJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("aspPath"), Language.getInstance().get("browse.aspPath"), textAspPathJ.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textAspPathJ.setText(dir);
                }
            }
        });

        // ABAP row tagged "-ABAP".
        Label lblAbapPathJ = new Label(compSettingJ, SWT.NONE);
        lblAbapPathJ.setText(Language.getInstance().get("abapPath"));

        Composite compAbapPathJ = new Composite(compSettingJ, SWT.NONE);
        compAbapPathJ.setData("");
        GridLayout gl_compAbapPathJ = new GridLayout(2, false);
        gl_compAbapPathJ.marginWidth = 0;
        gl_compAbapPathJ.marginHeight = 0;
        gl_compAbapPathJ.horizontalSpacing = 10;
        compAbapPathJ.setLayout(gl_compAbapPathJ);
        compAbapPathJ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 5, 1));

        textAbapPathJ = new Text(compAbapPathJ, SWT.BORDER);
        textAbapPathJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textAbapPathJ.setData("-ABAP");
        textAbapPathJ.addModifyListener(modifyListener);

        Button btnBrowseAbapPathJ = new Button(compAbapPathJ, SWT.NONE);
        btnBrowseAbapPathJ.setText(Language.getInstance().get("browse"));
        btnBrowseAbapPathJ.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                if (e.button == 3) {
                    String dir = SWTUtil.openFileDialog(Language.getInstance().get("abapPath"), textAbapPathJ.getText(), ExtManager.getSeparatedExt(ExtType.ABAP), shell);

                    managerLocker.handleEvent(null);

                    if (dir != null) {
                        textAbapPathJ.setText(dir);
                    }
                }
            }
        });
        btnBrowseAbapPathJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String dir = SWTUtil.openDirDialog(Language.getInstance().get("abapPath"), Language.getInstance().get("browse.abapPath"), textAbapPathJ.getText(), shell);

                managerLocker.handleEvent(null);

                if (dir != null) {
                    textAbapPathJ.setText(dir);
                }
            }
        });

        // J execute options. They match the C set plus an incremental checkbox tagged "-I".
        Label lblExecuteJ = new Label(compSettingJ, SWT.NONE);
        lblExecuteJ.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
        lblExecuteJ.setText(Language.getInstance().get("execute"));

        Composite compExecuteJ = new Composite(compSettingJ, SWT.NONE);
        compExecuteJ.setData("");
        GridLayout gl_compExecuteJ = new GridLayout(3, true);
        compExecuteJ.setLayout(gl_compExecuteJ);
        compExecuteJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 5, 1));

        rdoAllJ = new Button(compExecuteJ, SWT.RADIO);
        rdoAllJ.setData("all");
        rdoAllJ.setText(Language.getInstance().get("all"));
        rdoAllJ.setSelection(true);
        rdoAllJ.addSelectionListener(buttonListener);

        rdoAnalysisJ = new Button(compExecuteJ, SWT.RADIO);
        rdoAnalysisJ.setData("analysis");
        rdoAnalysisJ.setText(Language.getInstance().get("analysis"));
        rdoAnalysisJ.addSelectionListener(buttonListener);

        rdoPrepJ = new Button(compExecuteJ, SWT.RADIO);
        rdoPrepJ.setData("prep");
        rdoPrepJ.setText(Language.getInstance().get("prep"));
        rdoPrepJ.addSelectionListener(buttonListener);

        chkIncrementalJ = new Button(compExecuteJ, SWT.CHECK);
        chkIncrementalJ.setData("-I");
        chkIncrementalJ.setText(Language.getInstance().get("incremental"));
        chkIncrementalJ.addSelectionListener(buttonListener);

        chkForceAnalyzeJ = new Button(compExecuteJ, SWT.CHECK);
        chkForceAnalyzeJ.setData("-F");
        chkForceAnalyzeJ.setText(Language.getInstance().get("forceAnalyze"));
        chkForceAnalyzeJ.addSelectionListener(buttonListener);

        chkReplaceJ = new Button(compExecuteJ, SWT.CHECK);
        chkReplaceJ.setData("-R");
        chkReplaceJ.setText(Language.getInstance().get("replace"));
        chkReplaceJ.addSelectionListener(buttonListener);

        // Same rule as the C checkbox: buttonMakeSpwListener rejects a tick while no spw path is
        // set.
        chkMakeSpwJ = new Button(compSettingJ, SWT.CHECK);
        chkMakeSpwJ.setText(Language.getInstance().get("makeSpw"));
        chkMakeSpwJ.setData("#MS");
        chkMakeSpwJ.addSelectionListener(buttonMakeSpwListener);

        textMakeSpwJ = new Text(compSettingJ, SWT.BORDER);
        textMakeSpwJ.setData("-MS");
        textMakeSpwJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
        textMakeSpwJ.addModifyListener(modifyListener);
        textMakeSpwJ.setToolTipText(Language.getInstance().get("tooltip.makeSpw"));
        Button btnBrowseMakeSpwJ = new Button(compSettingJ, SWT.NONE);
        btnBrowseMakeSpwJ.setText(Language.getInstance().get("browse"));
        // Fills the path only. Unlike the C version it leaves the checkbox as it is, and the
        // field's own modify listener does the refresh.
        btnBrowseMakeSpwJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String file = SWTUtil.openFileDialog(Language.getInstance().get("msg.makeSpw"), textMakeSpwJ.getText(), "*.spw", shell);

                managerLocker.handleEvent(null);

                if (file != null) {
                    if (!file.toLowerCase().endsWith(".spw")) {
                        file += ".spw";
                    }

                    textMakeSpwJ.setText(file);
                }
            }
        });

        // Ant build file row, limited to "*.xml" files. It is editable only with the second build
        // type.
        Label lblAntBuildFileJ = new Label(compSettingJ, SWT.NONE);
        lblAntBuildFileJ.setText(Language.getInstance().get("antBuildFile"));

        textAntBuildFileJ = new Text(compSettingJ, SWT.BORDER);
        textAntBuildFileJ.setData("-AB");
        textAntBuildFileJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textAntBuildFileJ.addModifyListener(modifyListener);
        btnBrowseAntBuildFileJ = new Button(compSettingJ, SWT.NONE);

        btnBrowseAntBuildFileJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String path = SWTUtil.openFileDialog(Language.getInstance().get("antBuildFile"), textAntBuildFileJ.getText(), new String[] {"*.xml"}, shell);

                managerLocker.handleEvent(null);

                if (path != null) {
                    textAntBuildFileJ.setText(path);
                }
            }
        });

        btnBrowseAntBuildFileJ.setText(Language.getInstance().get("browse"));

        // Ant target field tagged "-AT", enabled together with the ant build file.
        Label lblAntTargetJ = new Label(compSettingJ, SWT.NONE);
        lblAntTargetJ.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblAntTargetJ.setText(Language.getInstance().get("antTarget"));

        textAntTargetJ = new Text(compSettingJ, SWT.BORDER);
        textAntTargetJ.setData("-AT");
        textAntTargetJ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
        textAntTargetJ.addModifyListener(modifyListener);

        // Field tagged "-CP" in the J form.
        Label lblCProjectName = new Label(compSettingJ, SWT.NONE);
        lblCProjectName.setText(Language.getInstance().get("cproject.name"));

        textCProjectNameJ = new Text(compSettingJ, SWT.BORDER);
        textCProjectNameJ.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        textCProjectNameJ.setData("-CP");
        textCProjectNameJ.addModifyListener(modifyListener);

        // Four spacer labels completing the row in the six-column grid.
        new Label(compSettingJ, SWT.NONE);
        new Label(compSettingJ, SWT.NONE);
        new Label(compSettingJ, SWT.NONE);
        new Label(compSettingJ, SWT.NONE);

        Label separatorCommandJ = new Label(compSettingJ, SWT.NULL | SWT.SEPARATOR | SWT.HORIZONTAL);
        separatorCommandJ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 6, 1));

        // J analyze button. It starts disabled, like the C one.
        Composite compAnalyzeJ = new Composite(compSettingJ, SWT.NONE);
        compAnalyzeJ.setLayout(new FillLayout(SWT.HORIZONTAL));
        compAnalyzeJ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

        btnAnalyzeJ = new Button(compAnalyzeJ, SWT.NONE);
        btnAnalyzeJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                runAnalyze();
            }
        });
        btnAnalyzeJ.setEnabled(false);
        // Widget-less defaults for the J form. initFormJ resets the same keys, with
        // "#ExcludeAnalysisTarget" starting true.
        compSettingJ.setData("-P", "");
        compSettingJ.setData("#Extract", false);
        compSettingJ.setData("-PJ", false);
        compSettingJ.setData("-JE", "");
        compSettingJ.setData("-WOC", false);
        compSettingJ.setData("-AP", false);
        compSettingJ.setData("-EI", "");
        compSettingJ.setData("#ExcludeAnalysisTarget", true);

        new Label(compSettingJ, SWT.NONE);
        new Label(compSettingJ, SWT.NONE);

        // Right-aligned import and save buttons spanning three columns.
        Composite composite = new Composite(compSettingJ, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 3, 1));
        GridLayout gl_composite = new GridLayout(2, false);
        gl_composite.horizontalSpacing = 15;
        gl_composite.marginWidth = 0;
        gl_composite.marginHeight = 0;
        composite.setLayout(gl_composite);

        btnImportJ = new Button(composite, SWT.NONE);
        btnImportJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventSync();
            }
        });
        btnImportJ.setText(Language.getInstance().get("import"));
        btnImportJ.setToolTipText(Language.getInstance().get("tooltip.import"));

        if (SparrowConfigurer.isWhistleManagerMinimal()) {
            btnImportJ.setVisible(false);
        }

        Button btnSaveJ = new Button(composite, SWT.NONE);
        btnSaveJ.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventSaveProject(false);
            }
        });
        btnSaveJ.setText("    " + Language.getInstance().get("save") + "    ");

        Label lblCommandJ = new Label(compSettingJ, SWT.NONE);
        lblCommandJ.setText(Language.getInstance().get("command"));

        new Label(compSettingJ, SWT.NONE);
        new Label(compSettingJ, SWT.NONE);
        new Label(compSettingJ, SWT.NONE);
        new Label(compSettingJ, SWT.NONE);
        new Label(compSettingJ, SWT.NONE);

        // Read-only preview of the J command, tagged "NOLIMIT" like its C counterpart.
        textCommandJ = new Text(compSettingJ, SWT.READ_ONLY | SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
        textCommandJ.setData("NOLIMIT");
        textCommandJ.setBackground(Const.COLOR_WHITE);
        GridData gd_textCommandJ = new GridData(SWT.FILL, SWT.FILL, false, false, 6, 1);

        if (SparrowConfigurer.isWhistleManagerMinimal()) {
            lblCommandJ.setVisible(false);
            textCommandJ.setVisible(false);
            gd_textCommandJ.heightHint = 65;
        } else {
            gd_textCommandJ.heightHint = 100;
        }

        textCommandJ.setLayoutData(gd_textCommandJ);

        srlCompSettingJ.setContent(compSettingJ);
        srlCompSettingJ.setMinSize(compSettingJ.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        // TABITEM SETTINGS JAVA END

        compSettingEmpty = new Composite(compSetting, SWT.BORDER);
        compSettingEmpty.setBackground(Const.COLOR_GRAY);
        sl_compSetting.topControl = compSettingEmpty;
        GridLayout gl_compSettingEmpty = new GridLayout(1, false);
        gl_compSettingEmpty.marginLeft = 20;
        gl_compSettingEmpty.marginHeight = 30;
        compSettingEmpty.setLayout(gl_compSettingEmpty);

        Label lblMsgSelectS = new Label(compSettingEmpty, SWT.NONE);
        lblMsgSelectS.setFont(Const.FONT_BIG);
        lblMsgSelectS.setText(Language.getInstance().get("msg.select"));

        /* PROGRESS COMPOSITE */
        compProgress = new Composite(sashFormVertical, SWT.BORDER);
        compProgress.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                eventResize();
            }
        });

        FillLayout fl_compProgress = new FillLayout(SWT.HORIZONTAL);
        fl_compProgress.marginHeight = 5;
        fl_compProgress.marginWidth = 5;
        compProgress.setLayout(fl_compProgress);

        TabFolder tabProgress = new TabFolder(compProgress, SWT.NONE);

        TabItem tbtmProgress = new TabItem(tabProgress, SWT.NONE);
        tbtmProgress.setText(Language.getInstance().get("progress"));

        Composite compTabProgress = new Composite(tabProgress, SWT.NONE);
        tbtmProgress.setControl(compTabProgress);
        compTabProgress.setLayout(new GridLayout(1, false));

        // The log is read-only and wraps. Key binding, auto-scroll and a text limit are set just
        // below.
        textProgress = new StyledText(compTabProgress, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
        textProgress.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        textProgress.setKeyBinding(SWT.CTRL | 'A', SWT.CTRL | 'A'); // select all
        textProgress.setFont(Const.FONT_COURIER_NEW);
        textProgress.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                textProgress.setSelection(textProgress.getText().length(), textProgress.getText().length()); // Scroll move to the last
            }
        });
        textProgress.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // Caps the log at 500000 characters.
        textProgress.setTextLimit(500000);

        Menu popupProgress = new Menu(textProgress);
        textProgress.setMenu(popupProgress);

        popupCopy = new MenuItem(popupProgress, SWT.NONE);
        popupCopy.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                textProgress.copy();
            }
        });
        popupCopy.setText(Language.getInstance().get("copy"));

        // Copy needs a selection; copy-all and clear need any text. All three are re-evaluated
        // each time the menu opens.
        textProgress.addMenuDetectListener(new MenuDetectListener() {
            public void menuDetected(MenuDetectEvent e) {
                if (textProgress.getSelectionCount() <= 0) {
                    popupCopy.setEnabled(false);
                } else {
                    popupCopy.setEnabled(true);
                }

                if (textProgress.getText().length() <= 0) {
                    popupCopyAll.setEnabled(false);
                    popupClear.setEnabled(false);
                } else {
                    popupCopyAll.setEnabled(true);
                    popupClear.setEnabled(true);
                }
            }
        });

        // After copying everything the selection collapses to the end, so the log does not stay
        // highlighted.
        popupCopyAll = new MenuItem(popupProgress, SWT.NONE);
        popupCopyAll.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                textProgress.selectAll();
                textProgress.copy();
                textProgress.setSelectionRange(textProgress.getText().length(), 0);
            }
        });
        popupCopyAll.setText(Language.getInstance().get("copyAll"));

        popupClear = new MenuItem(popupProgress, SWT.NONE);
        popupClear.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                textProgress.setText("");
            }
        });
        popupClear.setText(Language.getInstance().get("clear"));

        // Four columns: progress bar, percentage, status text and the expand button.
        Composite compB = new Composite(compTabProgress, SWT.NONE);
        compB.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        GridLayout gl_compB = new GridLayout(4, false);
        gl_compB.marginWidth = 2;
        gl_compB.marginHeight = 2;
        compB.setLayout(gl_compB);

        // Hidden until runAnalyze shows it through setVisibleStatus.
        progressBar = new ProgressBar(compB, SWT.SMOOTH);
        GridData gd_progressBar = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_progressBar.widthHint = 311;
        progressBar.setLayoutData(gd_progressBar);
        progressBar.setVisible(false);

        // The placeholder sizes the label for the widest value during pack(); open() clears it.
        lblRatio = new Label(compB, SWT.NONE);
        lblRatio.setText("999 %");

        lblStatus = new Label(compB, SWT.NONE);
        lblStatus.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Composite compProgressExpand = new Composite(compB, SWT.NONE);
        compProgressExpand.setLayout(new FillLayout(SWT.HORIZONTAL));

        ToolBar toolBarProgress = new ToolBar(compProgressExpand, SWT.FLAT | SWT.RIGHT);
        toolProgress = new ToolItem(toolBarProgress, SWT.NONE);

        // eventExpandProgress hands this same listener to DialogProgress.
        selectionListenerExpand = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                eventExpandProgress();
            }
        };

        toolProgress.addSelectionListener(selectionListenerExpand);
        toolProgress.setImage(Const.IMG_EXPORT);
        /****
         * // MAIN CONTENTS END
         ****/

        sashFormVertical.setWeights(verticalWeight);
        // Applies both default sash splits once every child exists.
        sashFormHorizon.setWeights(horizonWeight);

        // Captured after createContents has built every widget and applied any given location; see
        // the field note.
        defaultLocation = shell.getLocation();

        /* PROGRESS */
        progress.progressBar = progressBar;
        // The progress DTO keeps direct references to the progress widgets, so holders of
        // getProgress() can update them.
        progress.textProgress = textProgress;
        progress.lblRatio = lblRatio;
        progress.lblStatus = lblStatus;

        // Runs after every field exists, so text limits apply across the whole widget tree.
        SWTUtil.setTextLimit(comp);

        // Makes the whole analysis panel white, including children added earlier.
        SWTUtil.setBackgroundChildren(compAnal, Const.COLOR_WHITE);

        // Footer with the product version on the left and the manager version on the right.
        Composite compVersion = new Composite(comp, SWT.NONE);
        GridLayout gl_compVersion = new GridLayout(2, false);
        gl_compVersion.marginWidth = 3;
        gl_compVersion.marginHeight = 3;
        compVersion.setLayout(gl_compVersion);
        compVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Label lblVersionSparrow = new Label(compVersion, SWT.NONE);
        lblVersionSparrow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblVersionSparrow.setText(Language.getInstance().get("productName") + ": " + Const.VERSION_SPARROW);

        Label lblVersionWhistleManager = new Label(compVersion, SWT.NONE);
        lblVersionWhistleManager.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
        lblVersionWhistleManager.setText(Const.VERSION_WHISTLE_MANAGER);
    }

    /**
     * Does nothing unless an analysis is running. Otherwise it halts the analysis thread, ends the
     * engine process for the current uuid when online, logs both steps, and resets the running
     * state.
     */
    public void eventStop() {
        if (!running) {
            return;
        }

        showMessage(Language.getInstance().get("msg.stopping"));

        if (analyzeThread != null && analyzeThread.isAlive()) {
            // interrupt is called first, and then Thread.stop ends the thread if it ignores the
            // interrupt.
            analyzeThread.interrupt();
            analyzeThread.stop();
        }

        if (!PREFERENCES.offline) {
            // Remote execution is configured separately for C and for J analyses. With a local
            // preference the remote killer receives a null server URL, otherwise the configured
            // one.
            if (SparrowConfigurer.isEngineAnalyzeRemote() && analyzeThread.isC() || SparrowConfigurer.isEngineAnalyzeRemoteJava() && !analyzeThread.isC()) {
                if (PREFERENCES.local) {
                    new RemoteEngineKiller().kill(uuid, null);
                } else {
                    new RemoteEngineKiller().kill(uuid, PREFERENCES.serverUrl);
                }

            } else {
                // Non-remote runs are ended by uuid on this machine.
                EngineKiller.kill(uuid);
            }
        }

        showMessage(Language.getInstance().get("msg.stop.complete"));
        // Called last because setRunning(false) clears uuid, which both killers above still need.
        setRunning(false);
    }

    /**
     * Opens the checker-group dialog with ids stored on the clicked tool item. After a change it
     * re-reads the project list and reapplies the info pane for the shown project. Any exception
     * is logged.
     */
    private void eventEditCheckerGroup(final SelectionEvent e) {
        if (e.getSource() instanceof ToolItem) {
            ToolItem toolItem = (ToolItem) e.getSource();
            try {
                Integer checkerGroupId = (Integer) toolItem.getData("100");
                String language = (String) toolItem.getData("102");
                boolean modified = new DialogModifyChecker(shell, getCurrentProjectName(), checkerGroupId, language, this).open();
                managerLocker.handleEvent(null);

                if (modified) {
                    // The list is re-read so getProjectVo returns the updated group data for
                    // eventModifyInfo.
                    projectList = projectManager.getProjectList();
                    if (isC() != null && isC()) {
                        eventModifyInfo(projectC);
                    } else {
                        eventModifyInfo(projectJ);
                    }
                }
            } catch (Exception ex) {
                logger.error(ex, ex);
            }
        }
    }

    /**
     * Same flow as the checker-group editor, for the project group, with the id stored under
     * "104".
     */
    private void eventEditProjectGroup(final SelectionEvent e) {
        if (e.getSource() instanceof ToolItem) {
            ToolItem toolItem = (ToolItem) e.getSource();
            try {
                Integer projectGroupId = (Integer) toolItem.getData("104");
                String language = (String) toolItem.getData("102");
                boolean modified = new DialogModifyProjectGroup(shell, getCurrentProjectName(), projectGroupId, language, this).open();
                managerLocker.handleEvent(null);

                if (modified) {
                    projectList = projectManager.getProjectList();
                    if (isC() != null && isC()) {
                        eventModifyInfo(projectC);
                    } else {
                        eventModifyInfo(projectJ);
                    }
                }
            } catch (Exception ex) {
                logger.error(ex, ex);
            }
        }
    }

    /**
     * Imports settings into the shown project. A result is loaded only when its type matches the
     * active form (ProjectC for C, ProjectJ for J), and the form is then saved with autosave set.
     */
    private void eventSync() {
        Boolean isC = isC();
        if (isC == null) {
            return;
        }

        Project existProject = null;
        if (isC) {
            existProject = projectC;
        } else {
            existProject = projectJ;
        }

        Project project = new DialogImportProjectSetting(shell, existProject, getProjectVo(existProject.name)).open();
        managerLocker.handleEvent(null);

        if (project != null) {
            if (isC && project instanceof ProjectC) {
                projectManager.loadProjectC((ProjectC) project, compSettingC);
            } else if (!isC && project instanceof ProjectJ) {
                projectManager.loadProjectJ((ProjectJ) project, compSettingJ);
            }

            // autosave true suppresses the "saved" line in the log.
            eventSaveProject(true);
        }
    }

    /**
     * The dialog opens only for exactly one selected project; root items are not counted.
     */
    private void eventProperties() {
        List<String> list = getSelectProject();
        if (list.size() == 1) {
            String projectName = list.get(0);
            new DialogProperties(shell, getProjectVo(projectName)).open();
            managerLocker.handleEvent(null);
        }
    }

    /**
     * Linear search by name. When the list is null or has no match, a new ProjectVo with id 0 and
     * the given name is returned, so callers never receive null.
     */
    private ProjectVo getProjectVo(String projectName) {
        if (projectList != null) {
            for (ProjectVo vo : projectList) {
                if (projectName.equals(vo.getName())) {
                    return vo;
                }
            }
        }

        return new ProjectVo(0, projectName);
    }

    /**
     * Acts only for two or more selected projects. The shown form is saved first, and then all
     * selected names go to the multiple-analysis dialog.
     */
    private void eventMenuAnalyzeAll() {
        List<String> list = getSelectProject();
        if (list == null) {
            return;
        }
        if (list.size() > 1) {
            eventSaveProject(true);

            new DialogAnalyzeMultiple(shell, list).open();
            managerLocker.handleEvent(null);
        }
    }

    /**
     * Runs one project on an existing spw file. The file dialog starts in the project's build
     * path.
     */
    private void eventMenuAnalyzeSpw() {
        List<String> list = getSelectProject();

        if (list == null) {
            return;
        }
        if (list.size() == 1) {
            String buildPath = null;

            Boolean isC = isC();

            if (isC != null) {
                if (isC) {
                    buildPath = projectC.buildPath;
                } else {
                    buildPath = projectJ.buildPath;
                }

                String file = null;

                boolean first = true;

                // On the first pass the dialog always opens. runAnalyze is called with each chosen
                // path before the isFile test, and the loop repeats the dialog with an error only
                // when the chosen path is not an existing file. Cancelling returns at once.
                while (first || !new File(file).isFile()) {
                    if (!first) {
                        SWTUtil.error(Language.getInstance().get("msg.selectSpw"), file + "\n" + Language.getInstance().get("msg.errOpen"), shell);
                    }
                    first = false;

                    file = SWTUtil.openFileDialog(Language.getInstance().get("msg.selectSpw"), buildPath, "*.spw", shell);
                    managerLocker.handleEvent(null);
                    if (file == null) {
                        return;
                    }
                    runAnalyze(file);
                }
            }
        }
    }

    /**
     * Creates a project and then opens the matching wizard. The type is the one shown, or, with
     * nothing shown, J when the first selected tree item is the "Java / Others" root and C
     * otherwise.
     */
    private void eventNewProject() {
        managerLocker.handleEvent(null);

        Boolean selectedC = isC();
        if (selectedC == null) {
            if (tree.getSelectionCount() > 0 && "Java / Others".equals(tree.getSelection()[0].getText())) {
                selectedC = false;
            } else {
                selectedC = true;
            }
        }
        Project newProject = new DialogNewProject(shell, this, selectedC).open();
        managerLocker.handleEvent(null);

        if (newProject != null) {
            // The refresh runs on a background thread. The lookup below selects the new item only
            // if it is already in the tree.
            eventProjectRefresh(false);

            if (!StringUtils.isEmpty(newProject.name)) {
                String newProjectName = newProject.name;
                if (newProject instanceof ProjectC) {
                    // The wizard returns the edited project or null. Only a non-null result is
                    // loaded into the form and written with autosave set.
                    newProject = new DialogWizardC(shell).open((ProjectC) newProject);
                    managerLocker.handleEvent(null);

                    if (newProject != null) {
                        projectC = (ProjectC) newProject;
                        projectManager.loadProjectC(projectC, compSettingC);
                        projectManager.writeProjectC(projectC, true);
                    }

                    // Selecting the item programmatically does not fire the tree's listener, so
                    // eventSelectProject(0) is called to show the project on the analysis tab.
                    TreeItem ti = getTreeItemC(newProjectName);
                    if (ti != null) {
                        tree.setSelection(ti);
                        eventSelectProject(0);
                    }
                } else {
                    newProject = new DialogWizardJ(shell).open((ProjectJ) newProject);
                    managerLocker.handleEvent(null);

                    if (newProject != null) {
                        projectJ = (ProjectJ) newProject;
                        projectManager.loadProjectJ(projectJ, compSettingJ);
                        projectManager.writeProjectJ(projectJ, true);
                    }

                    TreeItem ti = getTreeItemJ(newProjectName);
                    if (ti != null) {
                        tree.setSelection(ti);
                        eventSelectProject(0);
                    }
                }
            }
        }
    }

    /**
     * Returns the first child of the C root whose text equals the name, or null.
     */
    private TreeItem getTreeItemC(String projectName) {
        for (TreeItem ti : trC.getItems()) {
            if (projectName.equals(ti.getText())) {
                return ti;
            }
        }
        return null;
    }

    /**
     * Same lookup under the J root.
     */
    private TreeItem getTreeItemJ(String projectName) {
        for (TreeItem ti : trJ.getItems()) {
            if (projectName.equals(ti.getText())) {
                return ti;
            }
        }
        return null;
    }

    /**
     * Reruns the wizard on the shown project. A non-null result replaces the project, is loaded
     * into the form and is written with autosave set.
     */
    private void eventWizard() {
        if (isC() == null) {
            return;
        }
        if (isC()) {
            ProjectC newProject = new DialogWizardC(shell).open(projectC);
            managerLocker.handleEvent(null);
            if (newProject != null) {
                projectC = newProject;
                projectManager.loadProjectC(projectC, compSettingC);
                projectManager.writeProjectC(newProject, true);
            }
        } else {
            ProjectJ newProject = new DialogWizardJ(shell).open(projectJ);
            managerLocker.handleEvent(null);
            if (newProject != null) {
                projectJ = newProject;
                projectManager.loadProjectJ(projectJ, compSettingJ);
                projectManager.writeProjectJ(newProject, true);
            }
        }
    }

    /**
     * Enables reset-size when the shell size or either sash ratio differs from the defaults.
     * Example: dragging the vertical sash to 60:40 gives 1.5 against 7/3, so reset becomes
     * available. Exceptions are only logged.
     */
    private void eventResize() {
        if (defaultSize != null) {
            try {
                float defaultRate = (float) verticalWeight[0] / verticalWeight[1];
                float currentRate = -1;
                // Checked because the vertical sash can have fewer than two visible children after
                // the progress pane is expanded into its own window. -1 then never equals the
                // default ratio.
                if (sashFormVertical.getWeights().length >= 2) {
                    currentRate = (float) sashFormVertical.getWeights()[0] / sashFormVertical.getWeights()[1];
                }
                float defaultRateTop = (float) horizonWeight[0] / horizonWeight[1];
                float currentRateTop = (float) sashFormHorizon.getWeights()[0] / sashFormHorizon.getWeights()[1];

                menuResetSize.setEnabled(!defaultSize.equals(shell.getSize()) || defaultRate != currentRate || defaultRateTop != currentRateTop);
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }

    /**
     * Marks the restart, copies the chosen project filter and language into the init fields of the
     * shared preferences, reloads the language, and disposes the shell so open() returns
     * defaultLocation.
     */
    private void eventRestart() {
        restart = true;

        PREFERENCES.initShowProject = PREFERENCES.showProject;
        PREFERENCES.initLanguage = PREFERENCES.language;

        Language.getInstance().load(PREFERENCES.language);
        shell.dispose();
    }

    /**
     * Deletes local project folders under Const.DIR_DATA_PROJECT whose names are not in the
     * project manager's list. Only deletions that succeed are counted.
     */
    private void eventClean() {
        if (SWTUtil.confirm(Language.getInstance().get("menu.clean"), Language.getInstance().get("msg.clean"))) {
            List<String> existList = projectManager.getProjectNameList();
            List<String> localList = convertList(new File(Const.DIR_DATA_PROJECT).list());
            // For two deletions "a" and "b" the builder ends as "[a, b, "; trimming two characters
            // and adding "]" gives "[a, b]".
            StringBuilder sb = new StringBuilder("[");
            int count = 0;
            if (existList != null && localList != null) {
                for (String localProject : localList) {
                    if (!existList.contains(localProject) && projectManager.deleteProject(localProject)) {
                        count++;
                        sb.append(localProject).append(", ");
                    }
                }
            }
            if (count > 0) {
                sb.delete(sb.length() - 2, sb.length()).append("]");
                SWTUtil.info(Language.getInstance().get("menu.clean"), Language.getInstance().get("msg.cleanComplete") + " : " + count + Const.LINE_SEP + sb.toString(),
                        shell);

                eventProjectRefresh(false);
            } else {
                SWTUtil.info(Language.getInstance().get("menu.clean"), Language.getInstance().get("msg.cleanAlready"), shell);
            }
        }
    }

    /**
     * Sets the tree popup before it shows. One project allows properties, delete and spw analysis
     * when idle; several allow analyze-all and delete; anything else disables them all.
     */
    private void eventMenuDefect() {
        List<String> list = getSelectProject();

        if (list == null) {
            return;
        }

        // The extra check requires the first selected item to have a parent, which rules out a
        // root item.
        if (list.size() == 1 && tree.getSelection() != null && tree.getSelection()[0].getParentItem() != null) {
            if (!popupAnalyzeProject.isDisposed()) {
                popupAnalyzeProject.setEnabled(false);
            }
            popupProperties.setEnabled(true);
            if (popupDeleteProjectSetting != null) {
                popupDeleteProjectSetting.setEnabled(true);
            }
            popupAnalyzeSpw.setEnabled(!running);
        } else if (list.size() > 1) {
            if (!popupAnalyzeProject.isDisposed()) {
                popupAnalyzeProject.setEnabled(true);
            }
            popupProperties.setEnabled(false);
            if (popupDeleteProjectSetting != null) {
                popupDeleteProjectSetting.setEnabled(true);
            }
            popupAnalyzeSpw.setEnabled(false);
        } else {
            if (!popupAnalyzeProject.isDisposed()) {
                popupAnalyzeProject.setEnabled(false);
            }
            popupProperties.setEnabled(false);
            if (popupDeleteProjectSetting != null) {
                popupDeleteProjectSetting.setEnabled(false);
            }
            popupAnalyzeSpw.setEnabled(false);
        }
    }

    /**
     * Appends one line to the log. The null check allows calls before createContents has built the
     * log.
     */
    public void showMessage(String message) {
        if (textProgress != null) {
            textProgress.append(message);
            textProgress.append(Const.LINE_SEP);
        }
    }

    /**
     * Acts only when exactly one item is selected. A root item shows the empty views; a project
     * shows its form, its info and the requested tab.
     */
    private void eventSelectProject(int tab) {
        TreeItem[] treeItems = tree.getSelection();
        TreeItem item = null;
        boolean isC = false;
        if (treeItems != null && treeItems.length == 1) {
            item = tree.getSelection()[0];
            String projectName = item.getText();
            String projectNameAndComment = getProjectNameAndComment(item.getText());

            // A root item has no parent, so the empty notices are shown, the save and spw entries
            // are disabled, and the method returns.
            if (item.getParentItem() == null) {
                ((StackLayout) compSetting.getLayout()).topControl = compSettingEmpty;
                ((StackLayout) compAnalyzeStack.getLayout()).topControl = compEmptyAnalyze;
                compSetting.layout();
                compAnalyzeStack.layout();
                menuAnalyzeSpw.setEnabled(false);
                menuSaveProject.setEnabled(false);
                menuSaveProject.setText(Language.getInstance().get("menu.save") + "\tCtrl+S");
                return;
            }

            if (selectedTreeItem != null && !selectedTreeItem.isDisposed()) {
                selectedTreeItem.setFont(Const.FONT_NORMAL);
            }
            selectedTreeItem = item;
            item.setFont(Const.FONT_BOLD);

            // The type comes from the parent's label: anything other than "Java / Others" is
            // treated as C.
            isC = !item.getParentItem().getText().equals("Java / Others");

            if (isC) {
                // Titles longer than 30 characters are cut with "..." and the full text goes to
                // the tooltip; for example, 35 characters become 30 plus "...".
                if (projectNameAndComment.length() > 30) {
                    lblProjectNameC.setText(projectNameAndComment.substring(0, 30) + "...");
                    lblProjectNameC.setToolTipText(projectNameAndComment);
                } else {
                    lblProjectNameC.setText(projectNameAndComment);
                    lblProjectNameC.setToolTipText(null);
                }
                // The plain project name, without the comment, goes into "-P" of the form, so a
                // rebuilt project carries its name.
                compSettingC.setData("-P", projectName);

                ((StackLayout) compSetting.getLayout()).topControl = srlCompSettingC;
                ((StackLayout) compAnalyzeStack.getLayout()).topControl = srlCompAnal;
                loadSettingC(item.getText());

            } else {
                if (projectNameAndComment.length() > 30) {
                    lblProjectNameJ.setText(projectNameAndComment.substring(0, 30) + "...");
                    lblProjectNameJ.setToolTipText(projectNameAndComment);
                } else {
                    lblProjectNameJ.setText(projectNameAndComment);
                    lblProjectNameJ.setToolTipText(null);
                }
                compSettingJ.setData("-P", projectName);

                ((StackLayout) compSetting.getLayout()).topControl = srlCompSettingJ;
                ((StackLayout) compAnalyzeStack.getLayout()).topControl = srlCompAnal;
                loadSettingJ(projectName);
            }

            if (projectNameAndComment.length() > 30) {
                lblProjectName.setText(projectNameAndComment.substring(0, 30) + "...");
                lblProjectName.setToolTipText(projectNameAndComment);
            } else {
                lblProjectName.setText(projectNameAndComment);
                lblProjectName.setToolTipText(null);
            }
            // The info composite gets the same name under "-P".
            compInfo.setData("-P", projectName);

            // -1 leaves the current tab selected; 0 switches to analysis.
            if (tab != -1) {
                tabmContent.setSelection(tab);
            }

            menuSaveProject.setEnabled(true);
            // The save menu names the project it would save, for example "Save - demo".
            menuSaveProject.setText(Language.getInstance().get("menu.save") + " - " + projectName + "\tCtrl+S");

            toolSave.setEnabled(true);
            menuAnalyzeSpw.setEnabled(!running);
            compSetting.layout();
            compAnalyzeStack.layout();
        }
    }

    /**
     * Appends the project comment in brackets when one exists, so "demo" with comment "nightly"
     * becomes "demo [nightly]". If several entries match, the last one wins.
     */
    private String getProjectNameAndComment(String projectName) {
        String comments = "";

        if (projectList != null) {
            for (ProjectVo vo : projectList) {
                if (projectName.equals(vo.getName()) && !StringUtils.isEmpty(vo.getComments())) {
                    comments = " [" + vo.getComments() + "]";
                }
            }
        }

        return projectName + comments;
    }

    /**
     * The form is cleared first, so options the stored project lacks fall back to defaults instead
     * of keeping the previous project's values. The project is then read by name and loaded into
     * the form.
     */
    private void loadSettingC(String projectName) {
        initFormC();
        projectC = projectManager.convertProjectC(projectName);
        projectManager.loadProjectC(projectC, compSettingC);
        commandRefresh();
    }

    /**
     * Same sequence for the J form.
     */
    private void loadSettingJ(String projectName) {
        initFormJ();
        projectJ = projectManager.convertProjectJ(projectName);
        projectManager.loadProjectJ(projectJ, compSettingJ);
        commandRefresh();
    }

  /**
   * <b>Description:</b><br>
   * Initialize the C Form
   */
  private void initFormC() {
    /** Build Path, Commands, Execute Mode */
    textBuildPathC.setText("");
    // Besides emptying the fields, offline mode disables "all" and "analysis" and forces
    // preprocess, while online resets the mode to "all".
    textPreCommandC.setText("");
    textBuildCommandC.setText("");
    textCompilerC.setText("");
    textVersionC.setText("");
    if (PREFERENCES.offline) {
      rdoAllC.setSelection(false);
      rdoAllC.setEnabled(false);
      rdoAnalysisC.setSelection(false);
      rdoAnalysisC.setEnabled(false);
      rdoPrepC.setSelection(true);
    } else {
      this.setExecuteC(0);
    }
    // Force-analyze is available only online and always starts unticked.
    chkForceAnalyzeC.setEnabled(!PREFERENCES.offline);
    chkForceAnalyzeC.setSelection(false);

    /** Visual Studio */
    textProjectFileC.setText("");
    cmbConfigurationC.select(0);
    cmbPresetC.select(0);
    textOptionC.setText("");
    textMakeSpwC.setText("");
    textSqlPathC.setText("");
    textObjcPathC.setText("");

    chkMakeSpwC.setSelection(false);

    /** Code Composer Studio */
    textWorkspaceC.setText("");
    cmbCcsProjectC.select(0);

    /** Project Data */
    compSettingC.setData("#Extract", Boolean.valueOf(false));
    compSettingC.setData("#PreBuild", Boolean.valueOf(false));
    compSettingC.setData("-I", Boolean.valueOf(false));
    compSettingC.setData("-COM", Boolean.valueOf(false));
    compSettingC.setData("#Extract", Boolean.valueOf(false));
    compSettingC.setData("-NOEDG", Boolean.valueOf(false));
    compSettingC.setData("#Depend", Boolean.valueOf(false));
    compSettingC.setData("-DC", "");
    compSettingC.setData("-DS", Boolean.valueOf(false));
    compSettingC.setData("-DE", Boolean.valueOf(false));
    compSettingC.setData("-DRL", Boolean.valueOf(false));
    compSettingC.setData("#Nmake", Boolean.valueOf(false));
    compSettingC.setData("-64BIT", Boolean.valueOf(false));
    compSettingC.setData("-EI", "");
    // Hides the progress widgets unless an analysis is running.
    this.setVisibleStatus(false);
  }

  /**
   * <b>Description:</b><br>
   * Initialize the J Form
   */
  private void initFormJ() {
    /** Build Path, Source Path */
    textBuildPathJ.setText("");
    // Clears every J field, resets the build type to the first entry, and sets the execute mode by
    // the same offline rule as the C form.
    textBuildCommandJ.setText("");
    cmbBuildTypeJ.select(0);
    textSourcePathJ.setText("");
    textClassPathJ.setText("");

    /** Project Type */
    textJspPathJ.setText("");
    textSqlPathJ.setText("");
    textHtmlPathJ.setText("");
    textObjCPathJ.setText("");
    textPhpPathJ.setText("");
    textCsPathJ.setText("");
    textAspPathJ.setText("");
    textAbapPathJ.setText("");

    /** Execute Mode */
    if (PREFERENCES.offline) {
      rdoAllJ.setSelection(false);
      rdoAllJ.setEnabled(false);
      rdoAnalysisJ.setSelection(false);
      rdoAnalysisJ.setEnabled(false);
      rdoPrepJ.setSelection(true);
    } else {
      this.setExecuteJ(0);
    }

    /** Ant */
    textAntBuildFileJ.setText("");
    textAntTargetJ.setText("");
    chkIncrementalJ.setSelection(false);

    /** Force Analysis */
    chkForceAnalyzeJ.setSelection(false);
    // Force-analyze is enabled only online.
    chkForceAnalyzeJ.setEnabled(!PREFERENCES.offline);

    /** MAKE SPW */
    textMakeSpwJ.setText("");
    chkMakeSpwJ.setSelection(false);

    /** Project Data */
    compSettingJ.setData("-I", Boolean.valueOf(false));
    compSettingJ.setData("#Extract", Boolean.valueOf(false));
    compSettingJ.setData("-JE", "");
    compSettingJ.setData("-WOC", Boolean.valueOf(false));
    compSettingJ.setData("-AP", Boolean.valueOf(false));
    compSettingJ.setData("-EI", "");
    compSettingJ.setData("#ExcludeAnalysisTarget", Boolean.valueOf(true));
    this.setVisibleStatus(false);
  }

  /**
   * <b>Description:</b><br>
   * Read Projects From Files
   * 
   * @param init Passed to the loading thread
   */
  private void eventProjectRefresh(boolean init) {
    // The null check is needed because open() makes the first call before the locker exists.
    if (managerLocker != null) {
      this.managerLocker.handleEvent(null);
    }
    ((StackLayout) compLC.getLayout()).topControl = compLoadingTree;
    // Shows the loading view, clears the shown project, and disables the new-project and refresh
    // actions before the thread starts, so they cannot be triggered during loading.
    compLC.layout();
    this.showEmptyProject();
    menuNewProject.setEnabled(false);
    menuRefresh.setEnabled(false);
    if (!menuClean.isDisposed()) {
      menuClean.setEnabled(false);
    }
    toolNew.setEnabled(false);
    toolRefresh.setEnabled(false);

    popupRefresh.setEnabled(false);
    popupNewProject.setEnabled(false);
    // The thread receives this window and the init flag. Getters such as getMenuNewProject and
    // getCompTree expose these same widgets to callers outside this class.
    LoadProjectThread lpt = new LoadProjectThread(this, init);
    lpt.start();
  }

  /**
   * <b>Description:</b><br>
   * Save a Selected Project
   */
  private void eventSaveProject(boolean autosave) {
    // Saves only when a project is shown and its repository folder exists. Otherwise it returns
    // silently.
    this.managerLocker.handleEvent(null);

    /** Checking Empty Project */
    Boolean isC = this.isC();
    if (isC == null) {
      return;
    }

    Project project = isC ? projectC : projectJ;
    File fileDir = new File(projectManager.getProjectRepository(project.name));
    if (!fileDir.isDirectory()) {
      return;
    }

    /** Save a Selected Project */
    if (isC) {
      // The project is rebuilt from the form before writing, so unsaved edits are included. The
      // "saved" message appears only for a manual save.
      this.projectC = projectManager.convertProjectC(this.compSettingC);
      if (projectManager.writeProjectC(this.projectC, autosave)) {
        if (!autosave) {
          this.showMessage(this.projectC.name + " " + Language.getInstance().get("msg.saved"));
        }
      }
    } else {
      this.projectJ = projectManager.convertProjectJ(this.compSettingJ);
      if (projectManager.writeProjectJ(this.projectJ, autosave)) {
        if (!autosave) {
          this.showMessage(this.projectJ.name + " " + Language.getInstance().get("msg.saved"));
        }
      }
    }
  }

  /**
   * <b>Description:</b><br>
   * Open the Preferences Dialog
   */
  private void eventPreferences() {
    // A true result from the modal dialog restarts the window. Otherwise the preview is refreshed,
    // because the preferences may affect the command.
    this.managerLocker.handleEvent(null);

    /** Modal Window */
    DialogPreferences dialog = new DialogPreferences(this.shell, this.projectList);
    if (dialog.open()) {
      /** Restart */
      this.eventRestart();
    } else {
      this.commandRefresh();
    }

    this.managerLocker.handleEvent(null);
  }

  /**
   * <b>Description:</b><br>
   * True if the project is C, False if Java, null if no project is shown
   * 
   * @return Boolean
   */
  private Boolean isC() {
    // Null before createContents and while the empty notice is on top. True only when the C scroll
    // view is on top; any other top control counts as J.
    if (compSetting == null) {
      return null;
    }

    Control control = ((StackLayout) compSetting.getLayout()).topControl;
    if (control == compSettingEmpty) {
      return null;
    }
    if (control == srlCompSettingC) {
      return Boolean.valueOf(true);
    }

    return Boolean.valueOf(false);
  }

  /**
   * <b>Description:</b><br>
   * Get Current Project Name
   * 
   * @return String
   */
  private String getCurrentProjectName() {
    // Null when no project is shown. Otherwise it returns the name of the project last built from
    // the active form.
    Boolean isC = this.isC();
    if (isC == null) {
      return null;
    }

    if (isC) {
      return this.projectC.name;
    }
    return this.projectJ.name;
  }

  /**
   * <b>Description:</b><br>
   * Show the Empty Project
   */
  private void showEmptyProject() {
    ((StackLayout) compSetting.getLayout()).topControl = compSettingEmpty;
    ((StackLayout) compAnalyzeStack.getLayout()).topControl = compEmptyAnalyze;
    // Puts both empty notices on top and disables every action that needs a shown project.
    btnAnalyze.setEnabled(false);
    btnAnalyzeC.setEnabled(false);
    btnAnalyzeJ.setEnabled(false);
    popupAnalyzeSpw.setEnabled(false);
    menuAnalyzeSpw.setEnabled(false);
    btnWizard.setEnabled(false);
    menuSaveProject.setText(Language.getInstance().get("menu.save") + "\tCtrl+S");
    menuSaveProject.setEnabled(false);
    if (menuStop != null) {
      this.menuStop.setEnabled(false);
    }
    toolSave.setEnabled(false);
    compSetting.layout();
    compAnalyzeStack.layout();
    this.lblProjectName.setText("");
    this.lblProjectNameC.setText("");
    this.lblProjectNameJ.setText("");

    this.setVisibleStatus(false);
  }

  /**
   * <b>Description:</b><br>
   * Get The Select Projects
   * 
   * @return List<String>
   */
  private List<String> getSelectProject() {
    // Returns the text of each selected item, skipping the items labelled "C / C++" and "Java /
    // Others". With no selection the list is empty.
    List<String> list = new ArrayList<String>();

    TreeItem[] treeItems = this.tree.getSelection();
    if (treeItems == null) {
      return list;
    }

    /** Skip the root category items */
    for (TreeItem ti : treeItems) {
      if ("C / C++".equals(ti.getText()) || "Java / Others".equals(ti.getText())) {
        continue;
      }

      list.add(ti.getText());
    }

    return list;
  }

  /**
   * <b>Description:</b><br>
   * Set the Executes Button 0. All 1. Analysis 2. Preprocess
   * 
   * @param executeCode The Execute Code
   */
  private void setExecuteC(int executeCode) {
    // 0 is all, 1 is analysis, 2 is preprocess. Each branch clears the other two radios before
    // setting one, because programmatic setSelection does not deselect radio siblings. Other codes
    // change nothing.
    if (executeCode == 0) {
      /** All */
      rdoAnalysisC.setSelection(false);
      rdoPrepC.setSelection(false);
      rdoAllC.setSelection(true);
    } else if (executeCode == 1) {
      /** Analysis */
      rdoPrepC.setSelection(false);
      rdoAllC.setSelection(false);
      rdoAnalysisC.setSelection(true);
    } else if (executeCode == 2) {
      /** Preprocess */
      rdoAllC.setSelection(false);
      rdoAnalysisC.setSelection(false);
      rdoPrepC.setSelection(true);
    }
  }

  /**
   * <b>Description:</b><br>
   * Set the Executes Button 0. All 1. Analysis 2. Preprocess
   * 
   * @param executeCode The Execute Code
   */
  private void setExecuteJ(int executeCode) {
    // Same mapping for the J radios, in a different branch order.
    if (executeCode == 0) {
      /** All */
      rdoPrepJ.setSelection(false);
      rdoAnalysisJ.setSelection(false);
      rdoAllJ.setSelection(true);
    } else if (executeCode == 2) {
      /** Preprocess */
      rdoAllJ.setSelection(false);
      rdoAnalysisJ.setSelection(false);
      rdoPrepJ.setSelection(true);
    } else if (executeCode == 1) {
      /** Analysis */
      rdoAllJ.setSelection(false);
      rdoPrepJ.setSelection(false);
      rdoAnalysisJ.setSelection(true);
    }
  }

  /**
   * <b>Description:</b><br>
   * Refresh the Text Commands
   */
  private void commandRefresh() {
    // Central refresh after any edit. It first updates build-path validation and button states,
    // then rebuilds the project from the active form, updates the info pane and the command
    // preview, and for C adjusts which preset rows are visible.
    Boolean isC = this.isC();
    if (isC != null) {
      /** Modify Build Path Information */
      this.eventModifyBuildPath();
      this.btnWizard.setEnabled(true);

      if (isC) {
        /** C Project */
        this.projectC = projectManager.convertProjectC(this.compSettingC);

        /** Write Necessary Options */
        this.setNecessaryOpt(this.projectC);

        this.eventModifyInfo(this.projectC);
        this.textCommandC.setText(projectManager.getShowCommand(this.projectC));

        /** Visible Microsoft Visual C/C++, PCW, CCS, XCode */
        this.visibleMsvcPcw();
      } else {
        /** J Project */
        this.projectJ = projectManager.convertProjectJ(this.compSettingJ);

        /** Write Necessary Options */
        this.setNecessaryOpt(this.projectJ);

        this.eventModifyInfo(this.projectJ);
        this.textCommandJ.setText(projectManager.getShowCommand(this.projectJ));
      }
    }
  }

  /**
   * <b>Description:</b><br>
   * True if the Selected Preset is Visual Studio.
   * 
   * @return boolean
   */
  private boolean isMsvc() {
    // True when the preset text contains "Visual". This test is case-sensitive, while the CCS and
    // XCode tests below lower-case the text first.
    return cmbPresetC.getText().contains("Visual");
  }

  /**
   * <b>Description:</b><br>
   * True if the Selected Preset is PCW.
   * 
   * @return boolean
   */
  private boolean isPcw() {
    return cmbPresetC.getText().contains("PCW");
  }

  /**
   * <b>Description:</b><br>
   * True if the Selected Preset is Code Composer Studio 3.
   * 
   * @return boolean
   */
  private boolean isCcs3() {
    return cmbPresetC.getText().toLowerCase().contains("code composer studio 3");
  }

  /**
   * <b>Description:</b><br>
   * True if the Selected Preset is Code Composer Studio 5.
   * 
   * @return boolean
   */
  private boolean isCcs5() {
    return cmbPresetC.getText().toLowerCase().contains("code composer studio 5");
  }

  /**
   * <b>Description:</b><br>
   * True if the Selected Preset is XCode.
   * 
   * @return boolean
   */
  private boolean isXcode() {
    return cmbPresetC.getText().toLowerCase().contains("xcode");
  }

  /**
   * <b>Description:</b><br>
   * Visible for Microsoft Visual C/C++, PCW, CCS, XCode
   */
  private void visibleMsvcPcw() {
    /** Microsoft Visual C/C++ */
    boolean isMsvc = this.isMsvc();

    /** PCW */
    boolean isPcw = this.isPcw();

    /** CCS 3 */
    boolean isCcs3 = this.isCcs3();

    /** CCS 5 */
    boolean isCcs5 = this.isCcs5();

    /** XCode */
    boolean isXcode = this.isXcode();

    /** Project File and Configuration */
    lblProjectFileC.setVisible(isMsvc || isPcw || isCcs3 || isXcode);
    textProjectFileC.setVisible(isMsvc || isPcw || isCcs3 || isXcode);
    btnBrowseProjectFileC.setVisible(isMsvc || isPcw || isCcs3 || isXcode);
    lblConfigurationC.setVisible(isMsvc || isCcs3 || isCcs5);
    cmbConfigurationC.setVisible(isMsvc || isCcs3 || isCcs5);

    /** Microsoft Visual C/C++ */
    lblOptionC.setVisible(isMsvc);
    textOptionC.setVisible(isMsvc);

    /** Code Composer Studio */
    lblWorkspaceC.setVisible(isCcs5);
    textWorkspaceC.setVisible(isCcs5);
    btnBrowseWorkspace.setVisible(isCcs5);
    lblCcsProjectC.setVisible(isCcs5);
    cmbCcsProjectC.setVisible(isCcs5);
  }

  /**
   * <b>Description:</b><br>
   * Modify Path
   */
  private void eventModifyBuildPath() {
    // Enables the analyze actions only when the trimmed build path is an existing directory, no
    // analysis is running, and no checked path was flagged by containKoreanOrRelate.
    Boolean c = this.isC();
    if (c == null) {
      return;
    }

    boolean runnable = false;
    String buildPath = null;
    boolean containKorean = false;
    if (c) {
      /** Checking Build Path */
      buildPath = textBuildPathC.getText().trim();
      if (SWTUtil.containKoreanOrRelate(buildPath)) {
        containKorean = true;
        textBuildPathC.setForeground(Const.COLOR_RED);
        textBuildPathC.setToolTipText(Language.getInstance().get("tooltip.analyze"));
        btnAnalyze.getParent().setToolTipText(Language.getInstance().get("tooltip.analyze"));
        btnAnalyzeC.getParent().setToolTipText(Language.getInstance().get("tooltip.analyze"));
      } else {
        textBuildPathC.setForeground(Const.COLOR_BLACK);
        textBuildPathC.setToolTipText(null);
        btnAnalyze.getParent().setToolTipText(null);
        btnAnalyzeC.getParent().setToolTipText(null);
      }

      /** Checking Project File */
      if (this.textProjectFileC.getEnabled()) {
        if (SWTUtil.containKoreanOrRelate(textProjectFileC.getText())) {
          containKorean = true;
          textProjectFileC.setForeground(Const.COLOR_RED);
          textProjectFileC.setToolTipText(Language.getInstance().get("tooltip.analyze"));
        } else {
          textProjectFileC.setForeground(Const.COLOR_BLACK);
        }
      }
    } else {
      /** Checking Build Path */
      buildPath = textBuildPathJ.getText().trim();
      // For J paths the check is skipped when the tolerance configuration is on.
      if ((!SparrowConfigurer.isWhistleJavaTolerancePath()) && SWTUtil.containKoreanOrRelate(buildPath)) {
        containKorean = true;
        textBuildPathJ.setForeground(Const.COLOR_RED);
        textBuildPathJ.setToolTipText(Language.getInstance().get("tooltip.analyze"));
        btnAnalyze.getParent().setToolTipText(Language.getInstance().get("tooltip.analyze"));
        btnAnalyzeJ.getParent().setToolTipText(Language.getInstance().get("tooltip.analyze"));
      } else {
        textBuildPathJ.setForeground(Const.COLOR_BLACK);
        textBuildPathJ.setToolTipText(null);
        btnAnalyze.getParent().setToolTipText(null);
        btnAnalyzeJ.getParent().setToolTipText(null);
      }
    }

    /** Validate a Build Path */
    if (!StringUtils.isEmpty(buildPath)) {
      // A non-empty path that is not a directory, such as a file or a missing folder, leaves
      // runnable false.
      if (new File(buildPath).isDirectory()) {
        /** build path is valid */
        runnable = true;
      }
    }

    /** Analyze Buttons */
    this.btnAnalyze.setEnabled(runnable && (!running) && (!containKorean));
    this.btnAnalyzeC.setEnabled(runnable && (!running) && (!containKorean));
    this.btnAnalyzeJ.setEnabled(runnable && (!running) && (!containKorean));

    /** Enabled a Menu, Stop */
    if (this.menuStop != null) {
      // The stop item is enabled exactly when btnAnalyze is disabled.
      this.menuStop.setEnabled(!this.btnAnalyze.isEnabled());
    }

    /** Popup Button */
    this.popupAnalyzeSpw.setEnabled(runnable && (!running) && (!containKorean));
  }

  /**
   * <b>Description:</b><br>
   * Update the Control Panel of Project Information
   * 
   * @param project The Project information
   */
  private void eventModifyInfo(Project project) {
    /** Checking Composite */
    if (compInfo == null) {
      // Refills the details pane for a project. The pane stays hidden during the fill, the scroll
      // size is recomputed afterwards, and it is shown again at the end.
      return;
    }

    /** Fill Composite of Project Information */
    this.compInfo.setVisible(false);
    if (project instanceof ProjectC) {
      this.projectManager.applyInfo((ProjectC) project, this.getProjectVo(project.name), checkerGroupList, projectGroupList, this.compInfo);
    } else {
      this.projectManager.applyInfo((ProjectJ) project, this.getProjectVo(project.name), checkerGroupList, projectGroupList, this.compInfo);
    }

    /** Adjust a scroll bar */
    srlCompAnal.setMinSize(compAnal.computeSize(-1, -1));

    /** Show the stored text values on the labels */
    for (Control child : this.compInfo.getChildren()) {
      // Children whose "value" data is a String are assumed to be labels and show that string as
      // text.
      if (child.getData("value") != null && child.getData("value") instanceof String) {
        Label label = (Label) child;
        label.setText((String) label.getData("value"));
      }
    }
    this.compInfo.setVisible(true);
  }

  /**
   * <b>Description:</b><br>
   * Set the necessary option
   * 
   * @param project The C Project
   */
  private void setNecessaryOpt(ProjectC project) {
    if (project == null) {
      return;
    }
  }

	/**
	 * Enables the J fields that fit the selected build type: the first type uses source and class
	 * path, the second the ant file and target, the third none of them, and the fourth the build
	 * command. Unknown text changes nothing. A NullPointerException is written to the log.
	 */
	private void setNecessaryOpt(ProjectJ project) {
		if (project == null) {
			return;
		}

		try {
			if (Const.BUILD_TYPES_JAVA[0].equals(cmbBuildTypeJ.getText())) {
				textBuildCommandJ.setEnabled(false);
				textSourcePathJ.setEnabled(true);
				btnBrowseSourcePathJ.setEnabled(true);
				textClassPathJ.setEnabled(true);
				btnBrowseClassPathJ.setEnabled(true);
				textAntBuildFileJ.setEnabled(false);
				btnBrowseAntBuildFileJ.setEnabled(false);
				textAntTargetJ.setEnabled(false);
			} else if (Const.BUILD_TYPES_JAVA[1].equals(cmbBuildTypeJ.getText())) {
				textBuildCommandJ.setEnabled(false);
				textSourcePathJ.setEnabled(false);
				btnBrowseSourcePathJ.setEnabled(false);
				textClassPathJ.setEnabled(false);
				btnBrowseClassPathJ.setEnabled(false);
				textAntBuildFileJ.setEnabled(true);
				btnBrowseAntBuildFileJ.setEnabled(true);
				textAntTargetJ.setEnabled(true);
			} else if (Const.BUILD_TYPES_JAVA[2].equals(cmbBuildTypeJ.getText())) {
				textBuildCommandJ.setEnabled(false);
				textSourcePathJ.setEnabled(false);
				btnBrowseSourcePathJ.setEnabled(false);
				textClassPathJ.setEnabled(false);
				btnBrowseClassPathJ.setEnabled(false);
				textAntBuildFileJ.setEnabled(false);
				btnBrowseAntBuildFileJ.setEnabled(false);
				textAntTargetJ.setEnabled(false);
			} else if (Const.BUILD_TYPES_JAVA[3].equals(cmbBuildTypeJ.getText())) {
				textBuildCommandJ.setEnabled(true);
				textSourcePathJ.setEnabled(false);
				btnBrowseSourcePathJ.setEnabled(false);
				textClassPathJ.setEnabled(false);
				btnBrowseClassPathJ.setEnabled(false);
				textAntBuildFileJ.setEnabled(false);
				btnBrowseAntBuildFileJ.setEnabled(false);
				textAntTargetJ.setEnabled(false);
			}
		} catch (NullPointerException e) {
			exception(e);
		}
	}

	/**
	 * For a "Visual" preset, reloads configurations from the project file and looks for a preset
	 * matching the version read from its extension. For CCS 3 it only reloads configurations; in
	 * every case it ends with commandRefresh.
	 */
	private void modifyMsvcPcwProjectFile() {
		if (isMsvc()) {
			cmbConfigurationC.removeAll();

			File file = new File(textProjectFileC.getText());
			if (file.exists()) {
				List<String> list = new MsvcConfigParser().getConfigList(file);
				if (list != null) {
					for (String configuration : list) {
						cmbConfigurationC.add(configuration);
					}
				}

				// The first configuration is selected whenever the file yields any.
				if (cmbConfigurationC.getItemCount() > 0) {
					cmbConfigurationC.select(0);
				}
			}

			String ext = FilenameUtils.getExtension(file.getName());
			int index = -1;
			String[] presetList = cmbPresetC.getItems();
			// Matching keeps the last preset that contains both "Visual" and the version, so if
			// two presets match, the later one is chosen.
			if ("vcxproj".equals(ext)) {
				String version = MsvcConfigParser.getMsvcVersionFromSln(file);
				if (!StringUtils.isEmpty(version)) {
					for (String preset : presetList) {
						if (preset.contains("Visual") && preset.contains(version)) {
							index = cmbPresetC.indexOf(preset);
						}
					}
				} else {
					// An unreadable version is reported in the log and the preset is left alone.
					showMessage("Unknown MSVC version : " + file);
				}
			} else if ("vcproj".equals(ext)) {
				String version = MsvcConfigParser.getVersionFromVcproj(file);
				if (!StringUtils.isEmpty(version)) {
					for (String preset : presetList) {
						if (preset.contains("Visual") && preset.contains(version)) {
							index = cmbPresetC.indexOf(preset);
						}
					}
				} else {
					showMessage("Unknown MSVC version : " + file);
				}
			} else if ("dsw".equals(ext)) {
				// "dsw" files match the last preset containing both "Visual" and "6".
				for (String preset : presetList) {
					if (preset.contains("Visual") && preset.contains("6")) {
						index = cmbPresetC.indexOf(preset);
					}
				}
			} else if ("sln".equals(ext)) {
				String version = MsvcConfigParser.getMsvcVersionFromSln(file);
				if (version != null) {
					for (String preset : presetList) {
						if (preset.contains("Visual") && preset.contains(version)) {
							index = cmbPresetC.indexOf(preset);
						}
					}
				}
			}

			// The preset is switched only when the user browsed for the file, a match exists, it
			// differs from the current one, and the user confirms. Typed paths never switch it.
			if (index > -1) {
				int currentIndex = cmbPresetC.getSelectionIndex();
				if (userModifyProjectFile && currentIndex != index && SWTUtil.confirm(
						shell.getText(), Language.getInstance().get("msg.confirm.update.msvc.preset").replace("{0}", cmbPresetC.getItem(index)))) {
					cmbPresetC.select(index);
				}
			}
		} else if (isCcs3()) {
			cmbConfigurationC.removeAll();

			File file = new File(textProjectFileC.getText());
			if (file.exists()) {
				List<String> list = new Ccs3ConfigParser().getConfigList(file);
				if (list != null) {
					for (String configuration : list) {
						cmbConfigurationC.add(configuration);
					}
				}

				if (cmbConfigurationC.getItemCount() > 0) {
					cmbConfigurationC.select(0);
				}
			}
		}
		commandRefresh();
	}

	/**
	 * For a CCS 5 preset, lists the projects found in the workspace folder. Each project's
	 * configuration list is stored on the combo under the project name for modifyCcsProject. A
	 * missing folder leaves the combo empty.
	 */
	private void modifyWorkspace() {
		if (!isCcs5()) {
			return;
		}

		cmbCcsProjectC.removeAll();

		File workspace = new File(textWorkspaceC.getText());
		if (workspace.isDirectory()) {
			Map<String, List<String>> mapCcsProjectConfig = new Ccs5ProjectFinder().getProjectList(workspace);
			if (mapCcsProjectConfig != null) {
				for (String project : mapCcsProjectConfig.keySet()) {
					cmbCcsProjectC.add(project);
					cmbCcsProjectC.setData(project, mapCcsProjectConfig.get(project));
				}

				if (cmbCcsProjectC.getItemCount() > 0) {
					cmbCcsProjectC.select(0);
				}
			}
		}
		commandRefresh();
	}

	/**
	 * Rebuilds the configuration combo from the list stored on cmbCcsProjectC for the chosen
	 * project and selects the first entry. Without such a list the combo stays empty.
	 */
	private void modifyCcsProject() {
		if (!isCcs5()) {
			return;
		}

		cmbConfigurationC.removeAll();

		Object o = cmbCcsProjectC.getData(cmbCcsProjectC.getText());
		if (o != null && o instanceof List<?>) {
			List<?> listConfig = (List<?>) o;
			if (listConfig != null) {
				for (Object config : listConfig) {
					cmbConfigurationC.add((String) config);
				}
			}
			cmbConfigurationC.select(0);
			return;
		}
	}

	/**
	 * Ignored while running, so form resets during an analysis do not hide its progress.
	 */
	private void setVisibleStatus(boolean b) {
		if (!running) {
			progressBar.setVisible(b);
			lblRatio.setVisible(b);
			lblStatus.setVisible(b);
		}
	}

	private void runAnalyze() {
		runAnalyze(null);
	}

	/**
	 * Validates the spw output path and the checker count, resets and shows progress, saves the
	 * form unless an spw file is given, then starts an AnalyzeThread tagged with a fresh uuid.
	 */
	private void runAnalyze(String spwFile) {
		// A new uuid is taken for every attempt, including ones the checks below abort. eventStop
		// uses it to end the engine.
		uuid = UUID.randomUUID().toString();

		Boolean c = isC();
		String makeSpw = null;
		boolean prep = false;
		if (c == null) {
			return;
		} else if (c) {
			makeSpw = projectC.isMakeSpw ? projectC.makeSpw : null;
			// Preprocess mode (2) or the "#Extract"-backed flag counts as preprocess, which skips
			// the checker check.
			prep = projectC.execute == 2 || projectC.extract;
		} else {
			makeSpw = projectJ.isMakeSpw ? projectJ.makeSpw : null;
			prep = projectJ.execute == 2 || projectJ.extract;
		}

		if (!StringUtils.isEmpty(makeSpw)) {
			File fileMakeSpw = new File(makeSpw);
			// The spw path must be absolute, must not be a directory, and needs a parent that
			// exists or can be created. For example, "out.spw" is rejected, while
			// "/data/run/out.spw" is accepted once /data/run exists or mkdirs creates it.
			if (fileMakeSpw.getParentFile() == null || fileMakeSpw.isDirectory() || !fileMakeSpw.isAbsolute()
					|| !fileMakeSpw.getParentFile().isDirectory() && !fileMakeSpw.getParentFile().mkdirs()) {
				SWTUtil.error(shell.getText(), Language.getInstance().get("msg.invalidSpwPath"), shell);
				return;
			}
		}
		
		if (!PREFERENCES.offline && !prep) {
			Object objCheckerCount = toolModifyCheckerGroup.getData("101");
			// Reads the count stored under "101" on the checker tool item. Only an Integer equal
			// to 0 blocks the run.
			if (objCheckerCount != null 
					&& objCheckerCount instanceof Integer 
					&& ((Integer)objCheckerCount).equals(0)) {
				SWTUtil.error(shell.getText(), Language.getInstance().get("msg.emptyCheckGroup"), shell);
				return;
			}
		}
		
		progressBar.setSelection(0);
		// "%3d" pads to three characters, so 0 shows as "  0 %".
		lblRatio.setText(String.format("%3d", 0) + " %");
		lblStatus.setText("Preparing or Compiling");

		setVisibleStatus(true);
		// A run from an existing spw file skips saving the form.
		if (StringUtils.isEmpty(spwFile)) {
			eventSaveProject(true);
		}

		String execute = PREFERENCES.offline ? Language.getInstance().get("execute") : Language.getInstance().get("progress.analyze");
		if (c) {
			projectC.analyzeSpw = spwFile;
			showMessage("-- " + execute + " " + projectC.name + " --");
			projectC.uuid = uuid;
			// The second argument is true when an spw file was given.
			analyzeThread = new AnalyzeThread(projectC, !StringUtils.isEmpty(spwFile), this);
		} else {
			projectJ.analyzeSpw = spwFile;
			projectJ.uuid = uuid;
			showMessage("-- " + execute + " " + projectJ.name + " --");
			analyzeThread = new AnalyzeThread(projectJ, !StringUtils.isEmpty(spwFile), this);
		}
		analyzeThread.start();
	}
	
	/**
	 * Copies the array into a new list. A null array, as File.list() returns for a missing folder,
	 * gives an empty list.
	 */
	private List<String> convertList(String[] arr) {
		List<String> list = new ArrayList<String>();
		if (arr != null) {
			for (String str : arr) {
				list.add(str);
			}
		}
		return list;
	}

	/**
	 * Sets the static flag and flips the action widgets through syncExec, which runs each update
	 * on the UI thread and waits. When a run ends, it reloads the project list, refreshes the form
	 * on the UI thread and clears uuid.
	 */
	public void setRunning(boolean running) {
		ManagerMain.running = running;
		boolean enableAction = running ? false : true;

		WidgetEnablerThread wetBtnAnalyze = new WidgetEnablerThread(btnAnalyze);
		wetBtnAnalyze.setRunnable(enableAction);

		WidgetEnablerThread wetBtnAnalyzeC = new WidgetEnablerThread(btnAnalyzeC);
		wetBtnAnalyzeC.setRunnable(enableAction);

		WidgetEnablerThread wetBtnAnalyzeJ = new WidgetEnablerThread(btnAnalyzeJ);
		wetBtnAnalyzeJ.setRunnable(enableAction);

		WidgetEnablerThread wetMenuStop = new WidgetEnablerThread(menuStop);
		// The stop menu gets the opposite of the other actions: enabled only while running.
		wetMenuStop.setRunnable(!enableAction);

		WidgetEnablerThread wetToolRefresh = new WidgetEnablerThread(toolRefresh);
		wetToolRefresh.setRunnable(enableAction);

		WidgetEnablerThread wetMenuRefresh = new WidgetEnablerThread(menuRefresh);
		wetMenuRefresh.setRunnable(enableAction);

		WidgetEnablerThread wetMenuRestart = new WidgetEnablerThread(menuRestart);
		wetMenuRestart.setRunnable(enableAction);

		WidgetEnablerThread wetMenuAnalyzeSpw = new WidgetEnablerThread(menuAnalyzeSpw);
		wetMenuAnalyzeSpw.setRunnable(enableAction);

		WidgetEnablerThread wetPopupAnalyzeSpw = new WidgetEnablerThread(popupAnalyzeSpw);
		wetPopupAnalyzeSpw.setRunnable(enableAction);

		btnAnalyze.getDisplay().syncExec(wetBtnAnalyze);
		btnAnalyzeC.getDisplay().syncExec(wetBtnAnalyzeC);
		btnAnalyzeJ.getDisplay().syncExec(wetBtnAnalyzeJ);
		// Guarded for null, as elsewhere in the class.
		if (menuStop != null) {
			menuStop.getDisplay().syncExec(wetMenuStop);
		}
		toolRefresh.getDisplay().syncExec(wetToolRefresh);
		menuRefresh.getDisplay().syncExec(wetMenuRefresh);
		menuRestart.getDisplay().syncExec(wetMenuRestart);
		menuAnalyzeSpw.getDisplay().syncExec(wetMenuAnalyzeSpw);
		popupAnalyzeSpw.getDisplay().syncExec(wetPopupAnalyzeSpw);
		
		if (!running) {
			// The list is re-read so the info pane reflects the finished run.
			projectList = projectManager.getProjectList();
			compSetting.getDisplay().syncExec(new Runnable() {
				public void run() {
					commandRefresh();
				}
			});

			// Cleared only when stopping, so eventStop's kill calls before setRunning(false) still
			// have the id.
			uuid = null;
		}
	}

	/**
	 * Moves the progress pane into a DialogProgress. The sash is re-laid out afterwards only if
	 * the window still exists once the dialog returns.
	 */
	private void eventExpandProgress() {
		dialogProgress = new DialogProgress(shell, sashFormVertical, compProgress, toolProgress,
				selectionListenerExpand);
		dialogProgress.open();
		if (!sashFormVertical.isDisposed()) {
			sashFormVertical.layout();
		}
	}

	/**
	 * Moves focus to the build path field of the active form on the settings tab (data 1), or to
	 * rdoInfoAll on the analysis tab (data 0). Nothing happens while no project is shown.
	 */
	private void eventSelectTab(TabFolder tabmContent) {
		Boolean isC = isC();
		if (isC == null) {
			return;
		}
		TabItem[] selection = tabmContent.getSelection();
		// only the first selected tab is considered
		for (TabItem ti : selection) {
			if (ti.getData() != null && new Integer(1).equals((Integer) ti.getData())) {
				if (isC) {
					textBuildPathC.setFocus();
				} else {
					textBuildPathJ.setFocus();
				}
			} else if (ti.getData() != null && new Integer(0).equals((Integer) ti.getData())) {
				rdoInfoAll.setFocus();
			}
			break;
		}
	}

	/**
	 * The line-count dialog receives the J project only when the J form is shown, and null
	 * otherwise.
	 */
	private void eventLineCount() {
		ProjectJ projectJ = null;
		if (Boolean.FALSE.equals(isC())) {
			projectJ = this.projectJ;
		}
		new DialogLineCount(shell, projectJ, managerLocker).open();
	}

	/**
	 * pack() recomputes the J form size after the section opens or closes. Text values are backed
	 * up before it and applied again afterwards.
	 */
	private void eventExpandClassPath() {
		Map<Integer, String> mapData = SWTUtil.backupTextData(compSettingJ);
		compSettingJ.pack();
		SWTUtil.applyTextData(compSettingJ, mapData);
	}
	
	/**
	 * Exposes the shell for dialogs and helpers created elsewhere.
	 */
	public Shell getShell() {
		return shell;
	}

	/**
	 * These getters hand out the actions that eventProjectRefresh disables.
	 */
	public MenuItem getMenuNewProject() {
		return menuNewProject;
	}

	public MenuItem getMenuRefresh() {
		return menuRefresh;
	}

	public MenuItem getMenuClean() {
		return menuClean;
	}

	public ToolItem getToolNew() {
		return toolNew;
	}

	public ToolItem getToolRefresh() {
		return toolRefresh;
	}

	public MenuItem getPopupRefresh() {
		return popupRefresh;
	}

	public MenuItem getPopupNewProject() {
		return popupNewProject;
	}

	/**
	 * compLC and compTree are the stack and the tree holder that swap with the loading view.
	 */
	public Composite getCompLC() {
		return compLC;
	}

	public Composite getCompTree() {
		return compTree;
	}

	/**
	 * The project, checker-group and project-group lists below are read by the info pane and
	 * dialogs, and can be replaced through their setters.
	 */
	public List<ProjectVo> getProjectList() {
		return projectList;
	}

	public void setProjectList(List<ProjectVo> projectList) {
		this.projectList = projectList;
	}

	public List<ProjectVo> getCheckerGroupList() {
		return checkerGroupList;
	}

	public void setProjectGroupList(List<ProjectVo> projectGroupList) {
		this.projectGroupList = projectGroupList;
	}

	public List<ProjectVo> getProjectGroupList() {
		return projectGroupList;
	}

	public void setCheckerGroupList(List<ProjectVo> checkerGroupList) {
		this.checkerGroupList = checkerGroupList;
	}

	/**
	 * Either root can be null, depending on PREFERENCES.showProject.
	 */
	public TreeItem getTreeItemC() {
		return trC;
	}

	public TreeItem getTreeItemJ() {
		return trJ;
	}

	/**
	 * The progress widgets are also reachable through the ProgressDto from getProgress.
	 */
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public Label getLblStatus() {
		return lblStatus;
	}

	public Label getLblRatio() {
		return lblRatio;
	}

	public StyledText getTextProgress() {
		return textProgress;
	}

	public ProgressDto getProgress() {
		return progress;
	}

	/**
	 * Writes the exception and each stack frame to the log as separate lines. Null is ignored.
	 */
	public void exception(Exception e) {
		if (e != null) {
			showMessage(e.toString());
			for (StackTraceElement ste : e.getStackTrace()) {
				showMessage(ste.toString());
			}
		}
	}

	/**
	 * Opens the window and keeps reopening it at the returned location while a restart was
	 * requested. System.exit then ends the process, including any threads still running.
	 */
	public static void main(String[] ar) {
		// reopen the main window at its last location until it is closed for good
		Point location = new ManagerMain().open(null);
		while (location != null) {
			location = new ManagerMain().open(location);
		}
		System.exit(0);
	}
}
