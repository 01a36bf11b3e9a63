package com.dalrinex.sparrow.whistle.manager.main;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.whistle.manager.analyze.AnalyzeThread;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.lock.ManagerLocker;
import com.dalrinex.sparrow.whistle.manager.preference.PreferenceManager;
import com.dalrinex.sparrow.whistle.manager.preference.Preferences;
import com.dalrinex.sparrow.whistle.manager.progress.DialogProgress;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressDto;
import com.dalrinex.sparrow.whistle.manager.project.DialogLineCount;
import com.dalrinex.sparrow.whistle.manager.project.ProjectC;
import com.dalrinex.sparrow.whistle.manager.project.ProjectJ;
import com.dalrinex.sparrow.whistle.manager.project.ProjectManager;
import com.dalrinex.sparrow.whistle.manager.util.Ccs3ConfigParser;
import com.dalrinex.sparrow.whistle.manager.util.Ccs5ProjectFinder;
import com.dalrinex.sparrow.whistle.manager.util.MsvcConfigParser;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;
import com.dalrinex.sparrow.whistle.manager.util.WidgetEnablerThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;

public class ManagerMain implements SparrowLogger {
	public static final Preferences PREFERENCES = PreferenceManager.getInstance().load();
	public static boolean running = false;
	
	
	private List<ProjectVo> projectList;
	private List<ProjectVo> checkerGroupList;
	private List<ProjectVo> projectGroupList;
	private ProgressDto progress;
	private Shell shell;
	private ProgressBar progressBar;
	private Label lblRatio;
	private Label lblStatus;
	private Text textBuildPathC;
	private Text textProjectFileC;
	private StyledText textProgress;
	private TreeItem trC;
	private TreeItem trJ;
	private Composite compSettingJ;
	private Composite compSetting;
	private Text textBuildPathJ;
	private Text textBuildCommandJ;
	private Text textSourcePathJ;
	private Text textAntBuildFileJ;
	private Button rdoInfoAll;
	private ProjectC projectC;
	private ProjectJ projectJ;
	private Combo cmbConfigurationC;
	private Combo cmbBuildTypeJ;
	private Button btnAnalyze;
	private Text textAntTargetJ;
	private SashForm sashFormVertical;
	private MenuItem menuRefresh;
	private MenuItem menuRestart;
	private Button btnBrowseSourcePathJ;
	private Button btnBrowseAntBuildFileJ;
	private Button btnAnalyzeC;
	private Button btnAnalyzeJ;
	private Combo cmbPresetC;
	private MenuItem menuClean;
	private ToolItem toolRefresh;
	private Composite compLC;
	private Composite compTree;
	private MenuItem menuNewProject;
	private ToolItem toolNew;
	private MenuItem popupRefresh;
	private MenuItem popupNewProject;
	private MenuItem popupAnalyzeSpw;
	private MenuItem menuAnalyzeSpw;
	private MenuItem menuStop;
	private ProjectManager projectManager;
	private ManagerLocker managerLocker;
	private Composite compProgress;
	private ToolItem toolProgress;
	private SelectionListener selectionListenerExpand;
	private DialogProgress dialogProgress;
	private Text textWorkspaceC;
	private Combo cmbCcsProjectC;
	private ToolItem toolModifyCheckerGroup;
	private AnalyzeThread analyzeThread;
	private Text textClassPathJ;
	private Button btnBrowseClassPathJ;
	private boolean userModifyProjectFile;
	private String uuid;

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

				if (cmbConfigurationC.getItemCount() > 0) {
					cmbConfigurationC.select(0);
				}
			}

			String ext = FilenameUtils.getExtension(file.getName());
			int index = -1;
			String[] presetList = cmbPresetC.getItems();
			if ("vcxproj".equals(ext)) {
				String version = MsvcConfigParser.getMsvcVersionFromSln(file);
				if (!StringUtils.isEmpty(version)) {
					for (String preset : presetList) {
						if (preset.contains("Visual") && preset.contains(version)) {
							index = cmbPresetC.indexOf(preset);
						}
					}
				} else {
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

	private void runAnalyze(String spwFile) {
		uuid = UUID.randomUUID().toString();

		Boolean c = isC();
		String makeSpw = null;
		boolean prep = false;
		if (c == null) {
			return;
		} else if (c) {
			makeSpw = projectC.isMakeSpw ? projectC.makeSpw : null;
			prep = projectC.execute == 2 || projectC.extract;
		} else {
			makeSpw = projectJ.isMakeSpw ? projectJ.makeSpw : null;
			prep = projectJ.execute == 2 || projectJ.extract;
		}

		if (!StringUtils.isEmpty(makeSpw)) {
			File fileMakeSpw = new File(makeSpw);
			if (fileMakeSpw.getParentFile() == null || fileMakeSpw.isDirectory() || !fileMakeSpw.isAbsolute()
					|| !fileMakeSpw.getParentFile().isDirectory() && !fileMakeSpw.getParentFile().mkdirs()) {
				SWTUtil.error(shell.getText(), Language.getInstance().get("msg.invalidSpwPath"), shell);
				return;
			}
		}
		
		if (!PREFERENCES.offline && !prep) {
			Object objCheckerCount = toolModifyCheckerGroup.getData("101");
			if (objCheckerCount != null 
					&& objCheckerCount instanceof Integer 
					&& ((Integer)objCheckerCount).equals(0)) {
				SWTUtil.error(shell.getText(), Language.getInstance().get("msg.emptyCheckGroup"), shell);
				return;
			}
		}
		
		progressBar.setSelection(0);
		lblRatio.setText(String.format("%3d", 0) + " %");
		lblStatus.setText("Preparing or Compiling");

		setVisibleStatus(true);
		if (StringUtils.isEmpty(spwFile)) {
			eventSaveProject(true);
		}

		String execute = PREFERENCES.offline ? Language.getInstance().get("execute") : Language.getInstance().get("progress.analyze");
		if (c) {
			projectC.analyzeSpw = spwFile;
			showMessage("-- " + execute + " " + projectC.name + " --");
			projectC.uuid = uuid;
			analyzeThread = new AnalyzeThread(projectC, !StringUtils.isEmpty(spwFile), this);
		} else {
			projectJ.analyzeSpw = spwFile;
			projectJ.uuid = uuid;
			showMessage("-- " + execute + " " + projectJ.name + " --");
			analyzeThread = new AnalyzeThread(projectJ, !StringUtils.isEmpty(spwFile), this);
		}
		analyzeThread.start();
	}
	
	private List<String> convertList(String[] arr) {
		List<String> list = new ArrayList<String>();
		if (arr != null) {
			for (String str : arr) {
				list.add(str);
			}
		}
		return list;
	}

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
		if (menuStop != null) {
			menuStop.getDisplay().syncExec(wetMenuStop);
		}
		toolRefresh.getDisplay().syncExec(wetToolRefresh);
		menuRefresh.getDisplay().syncExec(wetMenuRefresh);
		menuRestart.getDisplay().syncExec(wetMenuRestart);
		menuAnalyzeSpw.getDisplay().syncExec(wetMenuAnalyzeSpw);
		popupAnalyzeSpw.getDisplay().syncExec(wetPopupAnalyzeSpw);
		
		if (!running) {
			projectList = projectManager.getProjectList();
			compSetting.getDisplay().syncExec(new Runnable() {
				public void run() {
					commandRefresh();
				}
			});

			uuid = null;
		}
	}

	private void eventExpandProgress() {
		dialogProgress = new DialogProgress(shell, sashFormVertical, compProgress, toolProgress,
				selectionListenerExpand);
		dialogProgress.open();
		if (!sashFormVertical.isDisposed()) {
			sashFormVertical.layout();
		}
	}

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

	private void eventLineCount() {
		ProjectJ projectJ = null;
		if (Boolean.FALSE.equals(isC())) {
			projectJ = this.projectJ;
		}
		new DialogLineCount(shell, projectJ, managerLocker).open();
	}

	private void eventExpandClassPath() {
		Map<Integer, String> mapData = SWTUtil.backupTextData(compSettingJ);
		compSettingJ.pack();
		SWTUtil.applyTextData(compSettingJ, mapData);
	}
	
	public Shell getShell() {
		return shell;
	}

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

	public Composite getCompLC() {
		return compLC;
	}

	public Composite getCompTree() {
		return compTree;
	}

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

	public TreeItem getTreeItemC() {
		return trC;
	}

	public TreeItem getTreeItemJ() {
		return trJ;
	}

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

	public void exception(Exception e) {
		if (e != null) {
			showMessage(e.toString());
			for (StackTraceElement ste : e.getStackTrace()) {
				showMessage(ste.toString());
			}
		}
	}

	public static void main(String[] ar) {
		// reopen the main window at its last location until it is closed for good
		Point location = new ManagerMain().open(null);
		while (location != null) {
			location = new ManagerMain().open(location);
		}
		System.exit(0);
	}
}
