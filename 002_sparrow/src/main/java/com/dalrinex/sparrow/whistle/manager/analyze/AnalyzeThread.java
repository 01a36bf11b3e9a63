/*
 * Drives one analysis run for either a C or a Java project on a background thread, on behalf of
 * the ManagerMain window. Construction already starts a status-label animation thread. run() then
 * backs up the build folder's sparrow directory and either runs the Java command or, for C, chains
 * an optional pre-command, pre-build step, MSVC or PCW build, and finally the C analysis command.
 * Each step runs in its own thread held in threadRun, which this thread polls every 100 ms, and
 * keepGoing carries success from one step to the next. interrupt() stops whichever step threadRun
 * holds and hides the progress widgets.
 */
package com.dalrinex.sparrow.whistle.manager.analyze;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.command.WhistleApi;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.progress.ManagerProgressHandler;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressDto;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressPreparingThread;
import com.dalrinex.sparrow.whistle.manager.project.Project;
import com.dalrinex.sparrow.whistle.manager.project.ProjectC;
import com.dalrinex.sparrow.whistle.manager.project.ProjectJ;
import com.dalrinex.sparrow.whistle.manager.project.ProjectManager;
import com.dalrinex.sparrow.whistle.manager.util.ControlVisibleThread;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AnalyzeThread extends Thread implements SparrowLogger {

	private ManagerMain main;
	private ProjectC projectC;
	private ProjectJ projectJ;
	/**
	 * When true, runC skips the pre-command, the pre-build and the MSVC/PCW build steps and goes
	 * straight to the C analysis command.
	 */
	private boolean isSpw;

	private ProgressDto progress;

	private Thread threadPreparing;
	private WhistleApi whistleApi;
	private ProjectManager projectManager;

	/**
	 * The step thread currently running; interrupt() forwards to whatever this holds, so each step
	 * assigns it before starting.
	 */
	private Thread threadRun;

	/**
	 * Set true at the start of runC and cleared by a failed build or by interrupt(); it decides
	 * whether later steps and the final analysis run.
	 */
	private boolean keepGoing;
	
	/**
	 * Fixed by the chosen constructor, true for the C one and false for the Java one, and exposed
	 * through isC().
	 */
	private boolean isC;

	public AnalyzeThread(ProjectC projectC, boolean isSpw, ManagerMain main) {
		this.main = main;
		this.projectC = projectC;
		this.isSpw = isSpw;
		this.isC = true;
		init();
	}
	
	public AnalyzeThread(ProjectJ projectJ, boolean isSpw, ManagerMain main) {
		this.main = main;
		this.projectJ = projectJ;
		this.isSpw = isSpw;
		this.isC = false;
		init();
	}
	
	/**
	 * Called from both constructors, so the progress handles and the preparing animation exist
	 * before run() is ever called.
	 */
	private void init() {
		this.projectManager = new ProjectManager();
		this.whistleApi = new WhistleApi();

		makeProgress(main);

		// ThreadPreparing
		threadPreparing = new Thread() {
			@Override
			public void run() {
				String dot = null;
				ProgressPreparingThread progressPreparingThread = new ProgressPreparingThread(main.getLblStatus());

				int count = 0;
				// Loops until the ProgressPreparingThread object reports itself interrupted; an
				// interrupted sleep ends the animation at once instead.
				while (!progressPreparingThread.isInterrupted()) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						logger.error(e, e);
						return;
					}

					dot = "";
					// count cycles 1, 2, ..., 10 and then back to 0, so the label shows one to ten
					// dots and then none, one step per second.
					if (count > 9) {
						count = 0;
					} else {
						count++;
					}

					for (int i = 0; i < count; i++) {
						dot += ".";
					}

					progressPreparingThread.setStatus("Preparing or Compiling" + dot);
					// syncExec runs the label update on the SWT display thread and waits for it,
					// because SWT widgets may only be touched from that thread.
					main.getLblStatus().getDisplay().syncExec(progressPreparingThread);
				}
			}
		};
		// Started at construction rather than in run(), so the animation begins as soon as the
		// AnalyzeThread object exists.
		threadPreparing.start();
	}

	/**
	 * Copies the window's progress widgets into one ProgressDto that the step threads and progress
	 * handlers share.
	 */
	private void makeProgress(ManagerMain main) {
		this.progress = new ProgressDto();
		this.progress.textProgress = main.getTextProgress();
		this.progress.progressBar = main.getProgressBar();
		this.progress.lblRatio = main.getLblRatio();
		this.progress.lblStatus = main.getLblStatus();
	}

	/**
	 * Skipped when execute is 1 or 3; otherwise an existing buildPath/sparrow is renamed to
	 * sparrow.bak, and any old sparrow.bak is deleted first so the rename has a free target.
	 */
	private void backupSparrowPath(Project project) {
		if (project.execute == 1 || project.execute == 3) {
			return;
		}
		
		File sparrowDir = new File(project.buildPath + "/sparrow");
		
		if (sparrowDir.exists()) {
			logger.debug("start backup sparrowDir : " + sparrowDir);
			FileUtil.rm(project.buildPath + "/sparrow.bak", true);
			// Only a directory is renamed; a plain file named sparrow stays where it is.
			if (sparrowDir.isDirectory()) {
				sparrowDir.renameTo(new File(project.buildPath + "/sparrow.bak"));
			}
			logger.debug("end backup sparrowDir exists = " + sparrowDir.exists());
		}
	}
	
	public void run() {
		// The running flag stays raised for the whole run and is cleared at the end, whichever
		// project type ran.
		main.setRunning(true);

		if (projectC != null) {
			backupSparrowPath(projectC);
			backupSparrowPath(projectC);
			runC(projectC);
			
		} else if (projectJ != null) {
			backupSparrowPath(projectJ);
			backupSparrowPath(projectJ);
			runJava(projectJ);
		}
		main.setRunning(false);
	}

	private void runJava(ProjectJ project) {

		// The readiness report goes to the server only when the offline preference is off, whereas
		// runC sends it regardless.
		if (!ManagerMain.PREFERENCES.offline)
			logAnalysisReady(project);

		String[] args = projectManager.getWhistleArg(project, true);
		threadRun = new JavaRunThread(args, main, progress);
		threadRun.start();

		// Blocks this thread until the Java run finishes; an interrupt during the sleep is logged
		// and waiting continues.
		while (threadRun.isAlive()) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				logger.error(e, e);
			}
		}
	}

	private void runC(ProjectC project) {

		logAnalysisReady(project);
		keepGoing = true;
		ManagerProgressHandler managerProgressHandler = new ManagerProgressHandler(progress);
		
		// A pre-command runs only outside SPW mode and when text is configured; getPreCmdList
		// turns that text into individual command paths.
		if (!isSpw && !StringUtils.isEmpty(project.preCommand)) {
			threadRun = new PreCommandThread(getPreCmdList(project.buildPath, project.preCommand), project.buildPath, progress);
			threadRun.start();

			while (threadRun.isAlive()) {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					logger.error(e, e);
				}
			}
		}

		// preBuild
		if (!isSpw && project.preBuild) {
			threadRun = new PreBuilderManager(progress, project.buildPath, projectC.compiler, projectC.preset, projectC.makeSpw, projectC.sqlPath, false);
			// The result of normalizeAndMove, not the thread's, decides whether the build and the
			// analysis continue.
			keepGoing = ((PreBuilderManager) threadRun).normalizeAndMove(null);
			while (threadRun.isAlive()) {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					logger.error(e, e);
				}
			}
		}

		// MSVC Builder
		if (!isSpw && project.execute != 1 && project.isMsvc() && keepGoing) {
			// Reached only outside SPW mode, when execute is not 1, the project is MSVC and
			// earlier steps succeeded; the version number comes from the preset name.
			threadRun = new MsvcBuilderManager(getMsvcVersion(project), project.buildPath, project.projectFile,
					managerProgressHandler, getMsvcOptionList(project), main);
			threadRun.start();
			while (threadRun.isAlive()) {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					logger.error(e, e);
				}
			}

			// success is read only after the builder thread has died, so the value is final here.
			keepGoing = ((MsvcBuilderManager) threadRun).isSuccess();
			if (!keepGoing) {
				managerProgressHandler.print(Language.getInstance().get("msg.buildfailed"));
				managerProgressHandler.error();
			}
		}
		
		// PCW Builder
		if (!isSpw && project.execute != 1 && project.isPcw() && keepGoing) {
			String makeSpw = null;
			// makeSpw is passed only when its flag is set and its text is non-empty; otherwise the
			// builder receives null.
			if (project.isMakeSpw && !StringUtils.isEmpty(project.makeSpw)) {
				makeSpw = project.makeSpw;
			} 
			threadRun = new PcwBuilderManager(project.buildPath, project.projectFile, managerProgressHandler, main, makeSpw);
			threadRun.start();
			while (threadRun.isAlive()) {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					logger.error(e, e);
				}
			}
			
			// The builder's own success flag becomes keepGoing, and a failure leads to the error()
			// call at the end.
			if (threadRun instanceof MsvcBuilderManager) {
				keepGoing = ((MsvcBuilderManager) threadRun).isSuccess();
			} else if (threadRun instanceof PcwBuilderManager) {
				keepGoing = ((PcwBuilderManager) threadRun).isSuccess();
			}
		}

		// With execute set to 2, an MSVC or PCW project stops after building, so neither the C
		// analysis nor the final error report runs.
		if (!isSpw && project.execute == 2
				&& (project.isMsvc() || project.isPcw())) {
			return;
		}

		if (keepGoing) {
			// Reached only when every enabled step succeeded; the C analysis then runs to
			// completion before run() clears the running flag.
			String[] args = projectManager.getWhistleArg(project, true);
			threadRun = new CRunThread(args, main, progress);
			threadRun.start();

			while (threadRun.isAlive()) {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					logger.error(e, e);
				}
			}
		} else {
			// Any failed step ends here, with the error shown through the shared progress handler.
			managerProgressHandler.error();
		}
	}

	/**
	 * Splits the pre-command on Const.CMD_SEP. On Windows each relative entry is prefixed with the
	 * build path, so build path C:\b and entry prep.bat give C:\b\prep.bat. Absolute entries, and
	 * all entries on other systems, stay unchanged, and empty input yields an empty list.
	 */
	private List<String> getPreCmdList(String buildPath, String preCommand) {
		List<String> cmdList = new ArrayList<>();
		
		if (StringUtils.isEmpty(preCommand)) {
			return cmdList;
		}
		
		String[] arrCmd = preCommand.split(Const.CMD_SEP);
		
		for (String cmd : arrCmd) {
			if (!new File(cmd).isAbsolute() && Const.IS_WINDOWS) {
				cmdList.add(buildPath + File.separator + cmd);	
			} else {
				cmdList.add(cmd);
			}
		}
		
		return cmdList;
	}

	/**
	 * Maps the preset to an MSVC version by substring, with the year checks first, so a preset
	 * such as VS2010 x64 gives 10 although it contains 6; a preset matching nothing gives 8.
	 */
	private int getMsvcVersion(ProjectC project) {
		if (project.preset.contains("2008")) {
			return 9;
		} else if (project.preset.contains("2010")) {
			return 10;
		} else if (project.preset.contains("2012")) {
			return 11;
		} else if (project.preset.contains("2013")) {
			return 12;
		} else if (project.preset.contains("2015")) {
			return 14;
		} else if (project.preset.contains("2017")) {
			return 15;
		} else if (project.preset.contains("6")) {
			return 6;
		}
		
		return 8;
	}

	/**
	 * Builds the builder options in this order: the quoted configuration, the --depend and --nmake
	 * switches for version 6 only, and the option text split on single spaces. Then comes -CN with
	 * the compiler or, only if that is empty, -PR with the preset, followed by -MS and -SQL when
	 * set.
	 */
	private List<String> getMsvcOptionList(ProjectC project) {
		List<String> list = new LinkedList<>();

		list.add(SWTUtil.toQuotes(project.configuration));

		if (getMsvcVersion(project) == 6) {
			if (project.depend) {
				list.add("--depend");
			}
			if (project.nmake) {
				list.add("--nmake");
			}
		}

		String[] tempArr = project.option.split(" ");
		for (String str : tempArr) {
			list.add(str);
		}

		if (!StringUtils.isEmpty(project.compiler)) {
			list.add("-CN");
			list.add(project.compiler);
		} else if (!StringUtils.isEmpty(project.preset)) {
			list.add("-PR");
			list.add(project.preset);
		}

		if (project.isMakeSpw && !StringUtils.isEmpty(project.makeSpw)) {
			list.add("-MS");
			list.add(project.makeSpw);
		}

		if (!StringUtils.isEmpty(project.sqlPath)) {
			list.add("-SQL");
			list.add(project.sqlPath);
		}

		return list;
	}

	/**
	 * Reports readiness to the configured server with the user id, the project name and the
	 * whistle arguments; skipped for a null project or when execute is 1.
	 */
	private void logAnalysisReady(Project project) {

		if (project != null && project.execute != 1) {
			whistleApi.logAnalysisReady(ManagerMain.PREFERENCES.serverUrl,
					ManagerMain.PREFERENCES.userId,
					project.name,
					projectManager.getWhistleArg(project));
		}
	}

	/**
	 * 분석을 중단한다.
	 */
	@Override
	public void interrupt() {
		// Overrides Thread.interrupt, so this thread's own interrupt flag is never set; stopping
		// works through keepGoing and through the current step thread.
		keepGoing = false;
		
		if (threadRun != null) {
			// For CRunThread and JavaRunThread this reaches their own interrupt(), which asks the
			// progress handler to stop.
			threadRun.interrupt();
			threadRun.stop();
		}
		
		// clean
		main.getProgress().lblRatio.getDisplay().syncExec(new ControlVisibleThread(main.getProgress().lblRatio, false));
		// Each widget is hidden through syncExec on its display thread, because interrupt() may be
		// called from a thread other than the UI thread.
		main.getProgress().lblStatus.getDisplay().syncExec(new ControlVisibleThread(main.getProgress().lblStatus, false));
		main.getProgress().progressBar.getDisplay().syncExec(new ControlVisibleThread(main.getProgress().progressBar, false));
	}
	
	public boolean isC() {
		return isC;
	}
}
