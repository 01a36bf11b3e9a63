package com.dalrinex.sparrow.whistle.manager.main;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.engine.rmi.assist.EngineKiller;
import com.dalrinex.sparrow.engine.rmi.assist.RemoteEngineKiller;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.whistle.manager.analyze.AnalyzeThread;
import com.dalrinex.sparrow.whistle.manager.analyze.DialogAnalyzeMultiple;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.lock.ManagerLocker;
import com.dalrinex.sparrow.whistle.manager.preference.PreferenceManager;
import com.dalrinex.sparrow.whistle.manager.preference.Preferences;
import com.dalrinex.sparrow.whistle.manager.project.DialogImportProjectSetting;
import com.dalrinex.sparrow.whistle.manager.project.DialogModifyChecker;
import com.dalrinex.sparrow.whistle.manager.project.DialogModifyProjectGroup;
import com.dalrinex.sparrow.whistle.manager.project.DialogNewProject;
import com.dalrinex.sparrow.whistle.manager.project.DialogProperties;
import com.dalrinex.sparrow.whistle.manager.project.Project;
import com.dalrinex.sparrow.whistle.manager.project.ProjectC;
import com.dalrinex.sparrow.whistle.manager.project.ProjectJ;
import com.dalrinex.sparrow.whistle.manager.project.ProjectManager;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;
import com.dalrinex.sparrow.whistle.manager.wizard.DialogWizardC;
import com.dalrinex.sparrow.whistle.manager.wizard.DialogWizardJ;

import java.io.File;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ManagerMain implements SparrowLogger {

    public static final Preferences PREFERENCES = PreferenceManager.getInstance().load();

    private List<ProjectVo> projectList;
    private Shell shell;
    private Point defaultSize;
    private final int[] verticalWeight = {7, 3};
    private final int[] horizonWeight = {3, 7};
    private StyledText textProgress;
    private Tree tree;
    private TreeItem trC;
    private TreeItem trJ;
    private Composite compSetting;
    private Composite compSettingEmpty;
    private Composite compSettingC;
    private Composite compSettingJ;
    private Composite compInfo;
    private Label lblProjectName;

    private ScrolledComposite srlCompSettingC;
    private ScrolledComposite srlCompSettingJ;
    private MenuItem menuSaveProject;
    private MenuItem popupAnalyzeProject;
    private MenuItem popupDeleteProjectSetting;
    private MenuItem popupProperties;

    private SashForm sashFormVertical;
    private SashForm sashFormHorizon;
    private MenuItem menuResetSize;
    private ToolItem toolSave;

    private TabFolder tabmContent;
    private TreeItem selectedTreeItem;
    private Label lblProjectNameC;
    private Label lblProjectNameJ;
    private ScrolledComposite srlCompAnal;
    private Composite compAnalyzeStack;
    private Composite compEmptyAnalyze;
    private MenuItem menuAnalyzeSpw;

    private AnalyzeThread analyzeThread;
    private MenuItem popupAnalyzeSpw;

    private ManagerLocker managerLocker;
    private ProjectC projectC;
    private ProjectJ projectJ;

    public void eventStop() {
        if (!running) {
            return;
        }

        showMessage(Language.getInstance().get("msg.stopping"));

        if (analyzeThread != null && analyzeThread.isAlive()) {
            analyzeThread.interrupt();
            analyzeThread.stop();
        }

        if (!PREFERENCES.offline) {
            if (SparrowConfigurer.isEngineAnalyzeRemote() && analyzeThread.isC() || SparrowConfigurer.isEngineAnalyzeRemoteJava() && !analyzeThread.isC()) {
                if (PREFERENCES.local) {
                    new RemoteEngineKiller().kill(uuid, null);
                } else {
                    new RemoteEngineKiller().kill(uuid, PREFERENCES.serverUrl);
                }

            } else {
                EngineKiller.kill(uuid);
            }
        }

        showMessage(Language.getInstance().get("msg.stop.complete"));
        setRunning(false);
    }

    private void eventEditCheckerGroup(final SelectionEvent e) {
        if (e.getSource() instanceof ToolItem) {
            ToolItem toolItem = (ToolItem) e.getSource();
            try {
                Integer checkerGroupId = (Integer) toolItem.getData("100");
                String language = (String) toolItem.getData("102");
                boolean modified = new DialogModifyChecker(shell, getCurrentProjectName(), checkerGroupId, language, this).open();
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

            eventSaveProject(true);
        }
    }

    private void eventProperties() {
        List<String> list = getSelectProject();
        if (list.size() == 1) {
            String projectName = list.get(0);
            new DialogProperties(shell, getProjectVo(projectName)).open();
            managerLocker.handleEvent(null);
        }
    }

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
            eventProjectRefresh(false);

            if (!StringUtils.isEmpty(newProject.name)) {
                String newProjectName = newProject.name;
                if (newProject instanceof ProjectC) {
                    newProject = new DialogWizardC(shell).open((ProjectC) newProject);
                    managerLocker.handleEvent(null);

                    if (newProject != null) {
                        projectC = (ProjectC) newProject;
                        projectManager.loadProjectC(projectC, compSettingC);
                        projectManager.writeProjectC(projectC, true);
                    }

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

    private TreeItem getTreeItemC(String projectName) {
        for (TreeItem ti : trC.getItems()) {
            if (projectName.equals(ti.getText())) {
                return ti;
            }
        }
        return null;
    }

    private TreeItem getTreeItemJ(String projectName) {
        for (TreeItem ti : trJ.getItems()) {
            if (projectName.equals(ti.getText())) {
                return ti;
            }
        }
        return null;
    }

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

    private void eventResize() {
        if (defaultSize != null) {
            try {
                float defaultRate = (float) verticalWeight[0] / verticalWeight[1];
                float currentRate = -1;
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

    private boolean restart;

    private void eventRestart() {
        restart = true;

        PREFERENCES.initShowProject = PREFERENCES.showProject;
        PREFERENCES.initLanguage = PREFERENCES.language;

        Language.getInstance().load(PREFERENCES.language);
        shell.dispose();
    }

    private void eventClean() {
        if (SWTUtil.confirm(Language.getInstance().get("menu.clean"), Language.getInstance().get("msg.clean"))) {
            List<String> existList = projectManager.getProjectNameList();
            List<String> localList = convertList(new File(Const.DIR_DATA_PROJECT).list());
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

    private void eventMenuDefect() {
        List<String> list = getSelectProject();

        if (list == null) {
            return;
        }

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

    public static boolean running = false;

    public void showMessage(String message) {
        if (textProgress != null) {
            textProgress.append(message);
            textProgress.append(Const.LINE_SEP);
        }
    }

    private void eventSelectProject(int tab) {
        TreeItem[] treeItems = tree.getSelection();
        TreeItem item = null;
        boolean isC = false;
        if (treeItems != null && treeItems.length == 1) {
            item = tree.getSelection()[0];
            String projectName = item.getText();
            String projectNameAndComment = getProjectNameAndComment(item.getText());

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

            isC = !item.getParentItem().getText().equals("Java / Others");

            if (isC) {
                if (projectNameAndComment.length() > 30) {
                    lblProjectNameC.setText(projectNameAndComment.substring(0, 30) + "...");
                    lblProjectNameC.setToolTipText(projectNameAndComment);
                } else {
                    lblProjectNameC.setText(projectNameAndComment);
                    lblProjectNameC.setToolTipText(null);
                }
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
            compInfo.setData("-P", projectName);

            if (tab != -1) {
                tabmContent.setSelection(tab);
            }

            menuSaveProject.setEnabled(true);
            menuSaveProject.setText(Language.getInstance().get("menu.save") + " - " + projectName + "\tCtrl+S");

            toolSave.setEnabled(true);
            menuAnalyzeSpw.setEnabled(!running);
            compSetting.layout();
            compAnalyzeStack.layout();
        }
    }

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

    private void loadSettingC(String projectName) {
        initFormC();
        projectC = projectManager.convertProjectC(projectName);
        projectManager.loadProjectC(projectC, compSettingC);
        commandRefresh();
    }

    private void loadSettingJ(String projectName) {
        initFormJ();
        projectJ = projectManager.convertProjectJ(projectName);
        projectManager.loadProjectJ(projectJ, compSettingJ);
        commandRefresh();
    }

    private ProjectManager projectManager;
    private String uuid;
}
