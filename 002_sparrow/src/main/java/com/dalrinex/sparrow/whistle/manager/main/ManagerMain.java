package com.dalrinex.sparrow.whistle.manager.main;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.server.gui.thread.IntegrityCheckThread;
import com.dalrinex.sparrow.whistle.manager.analyze.AnalyzeThread;
import com.dalrinex.sparrow.whistle.manager.help.DialogHelp;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.lock.ManagerLocker;
import com.dalrinex.sparrow.whistle.manager.login.DialogLogin;
import com.dalrinex.sparrow.whistle.manager.preference.PreferenceManager;
import com.dalrinex.sparrow.whistle.manager.preference.Preferences;
import com.dalrinex.sparrow.whistle.manager.progress.DialogProgress;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressDto;
import com.dalrinex.sparrow.whistle.manager.project.ProjectC;
import com.dalrinex.sparrow.whistle.manager.project.ProjectJ;
import com.dalrinex.sparrow.whistle.manager.project.ProjectManager;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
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
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Main window of the manager.
 */
public class ManagerMain implements SparrowLogger{
    public static final Preferences PREFERENCES = PreferenceManager.getInstance().load();

    public static boolean running = false;

    private static final int TAB_ANALYZE = 0;
    private static final int TAB_SETTING = 1;
    private static final int TAB_SHOW        = -1;

    private static final int COMMAND_TEXT_HEIGHT = 100;
    private static final int MINIMAL_COMMAND_TEXT_HEIGHT = 65;

    /**
     * 재시작을 요청할때 true로 설정
     */
    private boolean restart;
    /**
     * 프로젝트 목록
     */
    private List<ProjectVo> projectList;
    /**
     * checker group 목록
     */
    private List<ProjectVo> checkerGroupList;
    private List<ProjectVo> projectGroupList;
    /**
     * 서버 진행 상태
     */
    private ProgressDto progress;
    /**
     * shell
     */
    private Shell shell;
    private Point defaultLocation;
    /**
     * default shell 사이즈
     */
    private Point defaultSize;
    private final int[] verticalWeight = {7, 3};
    private final int[] horizonWeight = {3, 7};
    /** 분석 진행 프로그레스바 */
    private ProgressBar progressBar;
    /** 잔여 시간 Label */
    private Label lblRatio;
    /** 분석 상태 Label */
    private Label lblStatus;
    /** build path */
    private Text textBuildPathC;
    /** build command */
    private Text textBuildCommandC;
    /** compiler */
    private Text textCompilerC;
    /** project file */
    private Text textProjectFileC;
    private Text textOptionC;
    private Text textCommandC;
    private TabItem tabProject;
    private StyledText textProgress;
    private Tree tree;
    private TreeItem trC;
    private TreeItem trJ;
    private Label lblProjectName;
    private Label lblProjectNameC;
    private ScrolledComposite srlCompSettingC;
    private ScrolledComposite srlCompSettingJ;
    private Composite compSettingC;
    private Composite compSettingJ;
    private Composite compSetting;
    private TreeItem selectedTreeItem;
    private Composite compSettingEmpty;
    private Label lblProjectNameJ;
    private Text textBuildPathJ;
    private Text textBuildCommandJ;
    private Text textSourcePathJ;
    private Text textAntBuildFileJ;
    private Text textCommandJ;
    private Button rdoAllC;
    private Button rdoAnalysisC;
    private Button rdoPrepC;
    private Button rdoInfoAll;
    private Button chkForceAnalyzeC;
    private ProjectC projectC;
    private ProjectJ projectJ;
    private Text textPreCommandC;
    private TabFolder tabmContent;
    /** configuration */
    private Combo cmbConfigurationC;
    private MenuItem menuSaveProject;
    /** build type */
    private Combo cmbBuildTypeJ;
    private Button rdoAllJ;
    private Button rdoPrepJ;
    private Button rdoAnalysisJ;
    private Button chkForceAnalyzeJ;
    private Button btnAnalyze;
    /** ant target */
    private Text textAntTargetJ;
    private MenuItem popupDeleteProjectSetting;
    private SashForm sashFormVertical;
    private SashForm sashFormHorizon;
    private MenuItem menuResetSize;
    private Button chkIncrementalJ;
    private MenuItem menuRefresh;
    private MenuItem menuRestart;
    private Button btnWizard;
    private Button btnBrowseSourcePathJ;
    private Button btnBrowseAntBuildFileJ;
    private MenuItem popupClear;
    private MenuItem popupCopyAll;
    private MenuItem popupCopy;
    private Button btnAnalyzeC;
    private Button btnAnalyzeJ;
    private Composite compInfo;
    private MenuItem popupAnalyzeProject;
    private ToolItem toolSave;
    private Label lblServerInfo;
    private MenuItem popupProperties;
    private Combo cmbPresetC;
    private Text textVersionC;
    private Label lblProjectFileC;
    private Button btnBrowseProjectFileC;
    private Label lblConfigurationC;
    private Label lblOptionC;
    private ToolBar toolBarNest;
    /** project popup menu */
    private Menu popupProject;
    /** replace pragma */
    private Button chkReplaceC;
    private Button chkReplaceJ;
    private MenuItem menuClean;
    private Composite compEmptyAnalyze;
    private ScrolledComposite srlCompAnal;
    private Composite compAnal;
    private Composite compAnalyzeStack;
    private ToolItem toolRefresh;
    private String imgRefreshPath;
    private Composite compLC;
    private Composite compTree;
    private Composite compLoadingTree;
    private MenuItem menuNewProject;
    private ToolItem toolNew;
    private MenuItem popupRefresh;
    private MenuItem popupNewProject;
    private Button chkMakeSpwC;
    private Button chkMakeSpwJ;
    private Text textMakeSpwC;
    private Button btnBrowseMakeSpwC;
    private Text textMakeSpwJ;
    private MenuItem popupAnalyzeSpw;
    private MenuItem menuAnalyzeSpw;
    private MenuItem menuStop;
    private ProjectManager projectManager;
    private Text textSqlPathJ;
    private Text textHtmlPathJ;
    /** managerLocker */
    private ManagerLocker managerLocker;
    private MenuItem menuLock;
    private Text textObjCPathJ;
    private Text textPhpPathJ;
    private Composite compProgress;
    private ToolItem toolProgress;
    private SelectionListener selectionListenerExpand;
    private DialogProgress dialogProgress;
    private Text textJspPathJ;
    private Text textCsPathJ;
    private Text textWorkspaceC;
    private Label lblWorkspaceC;
    private Button btnBrowseWorkspace;
    private Label lblCcsProjectC;
    private Combo cmbCcsProjectC;
    /**
     * help 보조 dialog
     */
    private DialogHelp dialogHelp;
    private Text textSqlPathC;
    private Text textObjcPathC;
    private Text textAspPathJ;
    private Text textAbapPathJ;
    private Button btnImportC;
    private Button btnImportJ;
    /** checker group 툴바 */
    private ToolBar toolBarCheckerGroup;
    private ToolItem toolModifyCheckerGroup;
    private AnalyzeThread analyzeThread;
    private Text textCProjectNameJ;
    private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
    private Text textClassPathJ;
    private Button btnBrowseClassPathJ;
    private boolean userModifyProjectFile;
    /** 현재 분석중인 uuid */
    private String uuid;

    public ManagerMain() {
        SparrowConfigurer.infiniteRefresh();
        restart = false;
        progress = new ProgressDto();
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
        Display display = Display.getDefault();
        createContents(location);

        if (!new DialogLogin(shell).open()) {
            return null;
        }


        if (DialogLogin.ssoLogin) {
            menuLock.dispose();
        }

        toolBarCheckerGroup.setVisible(false);



        if (PREFERENCES.offline) {
            toolBarNest.setVisible(false);
            lblServerInfo.setText(Language.getInstance().get("offlineMode") + "       ");
            btnAnalyze.setText(Language.getInstance().get("execute"));
            btnAnalyzeC.setText(Language.getInstance().get("execute"));
            btnAnalyzeJ.setText(Language.getInstance().get("execute"));

            // add separator
            new MenuItem(popupProject, SWT.SEPARATOR);

            popupDeleteProjectSetting = new MenuItem(popupProject, SWT.NONE);
            popupDeleteProjectSetting.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    eventDeleteProjectSetting();
                }
            });
            popupDeleteProjectSetting.setText(Language.getInstance().get("menu.deleteProjectSetting"));

            menuClean.setEnabled(false);
            if (!menuLock.isDisposed()) {
                menuLock.setEnabled(false);
            }
            chkReplaceC.setEnabled(false);
            chkReplaceJ.setEnabled(false);
            btnImportC.setEnabled(false);
            btnImportJ.setEnabled(false);


        } else {
            lblServerInfo.setText(PREFERENCES.getInfo());
            btnAnalyze.setText(Language.getInstance().get("analyze"));
            btnAnalyzeC.setText(Language.getInstance().get("analyze"));
            btnAnalyzeJ.setText(Language.getInstance().get("analyze"));
            if (SparrowConfigurer.isIntegrityInspection()) {
                IntegrityCheckThread ic = new IntegrityCheckThread(null, 100, PREFERENCES.serverUrl, PREFERENCES.userId);
                ic.start();
            }
        }

        shell.pack();
        Point p = shell.getSize();
        p.y = (p.y * 8) / 11;
        shell.setSize(p);

        lblRatio.setText("");
        defaultSize = shell.getSize();
        shell.open();
        shell.layout();
        eventProjectRefresh(true);



        managerLocker = new ManagerLocker(this);
        shell.setData("MANAGER_LOCKER", managerLocker);

        // user input events watched by the locker
        display.addFilter(SWT.KeyDown, managerLocker);
        display.addFilter(SWT.MouseMove, managerLocker);
        display.addFilter(SWT.MouseDown, managerLocker);
        display.addFilter(SWT.MouseWheel, managerLocker);

        managerLocker.start();

        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        if (restart) {
            return defaultLocation;
        }
        return null;
    }

    /**
     * 프로젝트 설정 삭제
     */
    private void eventDeleteProjectSetting() {
        if (SWTUtil.confirm(shell.getText(), Language.getInstance().get("msg.deleteProject"))) {
            List<String> list = getSelectProject();
            for (String projectName : list) {
                projectManager.deleteProject(projectName);
            }
            // refresh
            eventProjectRefresh(false);
        }
    }
}
