package com.dalrinex.sparrow.whistle.manager.main;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.lock.ManagerLocker;
import com.dalrinex.sparrow.whistle.manager.preference.DialogPreferences;
import com.dalrinex.sparrow.whistle.manager.preference.PreferenceManager;
import com.dalrinex.sparrow.whistle.manager.preference.Preferences;
import com.dalrinex.sparrow.whistle.manager.project.Project;
import com.dalrinex.sparrow.whistle.manager.project.ProjectC;
import com.dalrinex.sparrow.whistle.manager.project.ProjectJ;
import com.dalrinex.sparrow.whistle.manager.project.ProjectManager;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ManagerMain implements SparrowLogger {
  public static final Preferences PREFERENCES = PreferenceManager.getInstance().load();

  /** The running status */
  public static boolean running = false;

  /** The project list */
  private List<ProjectVo> projectList;

  /** The Checker Group List */
  private List<ProjectVo> checkerGroupList;

  /** The Project Group List */
  private List<ProjectVo> projectGroupList;

  /** The Shell */
  private Shell shell;

  /** The Text Build Path */
  private Text textBuildPathC;

  /** The Text Build Command */
  private Text textBuildCommandC;

  /** The C Compiler */
  private Text textCompilerC;

  /** The C Project File */
  private Text textProjectFileC;

  /** The C Option */
  private Text textOptionC;

  /** The C Command */
  private Text textCommandC;

  /** The Tree List */
  private Tree tree;

  /** The selected project name label */
  private Label lblProjectName;

  /** The selected project name label in c composite */
  private Label lblProjectNameC;

  /** The scrolled control of c */
  private ScrolledComposite srlCompSettingC;

  /** The composite of c */
  private Composite compSettingC;

  /** The composite of java */
  private Composite compSettingJ;

  /** The composite of layout */
  private Composite compSetting;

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

  /** The CheckBox Force Analyze */
  private Button chkForceAnalyzeC;

  /** C Project */
  private ProjectC projectC;

  /** Java Project */
  private ProjectJ projectJ;

  /** The Text Pre Command */
  private Text textPreCommandC;

  /** The Combo Configuration */
  private Combo cmbConfigurationC;

  /** The menu item for "Save" */
  private MenuItem menuSaveProject;

  /** The Build Type */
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
  private Text textAntTargetJ;

  /** The CheckBox Incremental */
  private Button chkIncrementalJ;

  /** The Menu Item for "Refresh" */
  private MenuItem menuRefresh;

  /** The button for Wizard */
  private Button btnWizard;

  /** The Analyze Button of C */
  private Button btnAnalyzeC;

  /** The Analyze Button of Java */
  private Button btnAnalyzeJ;

  /** The composite of Info Area */
  private Composite compInfo;

  /** The button of Save */
  private ToolItem toolSave;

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

  /** The nested composite for Project Tree */
  private Composite compLC;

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
  private ManagerLocker managerLocker;

  /** The Text Objective-C Files */
  private Text textObjCPathJ;

  /** The Text PHP Files */
  private Text textPhpPathJ;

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

  /** The Text SQL Files */
  private Text textSqlPathC;

  /** The Text Objective-C Files */
  private Text textObjcPathC;

  /** The Text ASP Files */
  private Text textAspPathJ;

  /** The Text ABAP FIles */
  private Text textAbapPathJ;

  /** The Text Classpath Files Extension */
  private Text textClassPathJ;

  /**
   * <b>Description:</b><br>
   * Initialize the C Form
   */
  private void initFormC() {
    /** Build Path, Commands, Execute Mode */
    textBuildPathC.setText("");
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
    this.setVisibleStatus(false);
  }

  /**
   * <b>Description:</b><br>
   * Initialize the J Form
   */
  private void initFormJ() {
    /** Build Path, Source Path */
    textBuildPathJ.setText("");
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
    if (managerLocker != null) {
      this.managerLocker.handleEvent(null);
    }
    ((StackLayout) compLC.getLayout()).topControl = compLoadingTree;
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
    LoadProjectThread lpt = new LoadProjectThread(this, init);
    lpt.start();
  }

  /**
   * <b>Description:</b><br>
   * Save a Selected Project
   */
  private void eventSaveProject(boolean autosave) {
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
}
