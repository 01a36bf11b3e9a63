/*
 * Runs one analysis scan for a project, choosing between a JEM jar run and a native pipeline of
 * external checkers based on the handler type. The native path clears the previous scan's work
 * folders and moves earlier summary files into a per-scan folder. It then applies sed rewrites to
 * preinclude headers and prepared sources, runs EDG to produce gen files, and hands the selected
 * checkers to a thread pool while a progress thread reports on them. Between phases it polls
 * EngineProgressManager for a stop request on the scan id and returns through stopProcess, which
 * builds the ResultObject and releases the shared working flag. Elapsed times from each phase and
 * each engine are collected into the result's time log list.
 */
package com.dalrinex.sparrow.engine.rmi;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.filter.PreFilter;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.EngineVersion;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.engine.rmi.assist.GenFileInfo;
import com.dalrinex.sparrow.engine.rmi.jem.JemRunner;
import com.dalrinex.sparrow.engine.rmi.run.CRuleChecker;
import com.dalrinex.sparrow.engine.rmi.run.Comchk;
import com.dalrinex.sparrow.engine.rmi.run.Cppcheck;
import com.dalrinex.sparrow.engine.rmi.run.Edg;
import com.dalrinex.sparrow.engine.rmi.run.Horus;
import com.dalrinex.sparrow.engine.rmi.run.InitEdgopt;
import com.dalrinex.sparrow.engine.rmi.run.Objchk;
import com.dalrinex.sparrow.engine.rmi.run.Opus1;
import com.dalrinex.sparrow.engine.rmi.run.Sqlchk;
import com.dalrinex.sparrow.engine.rmi.run.Strchk;
import com.dalrinex.sparrow.engine.rmi.run.Yak;
import com.dalrinex.sparrow.engine.rmi.service.impl.EngineServiceImplLocal;
import com.dalrinex.sparrow.engine.rmi.thread.EngineProgressThread;
import com.dalrinex.sparrow.engine.rmi.thread.RunnableEngine;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.logic.IncrementalLogic;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.SedCommand;
import com.dalrinex.sparrow.whistle.command.lib.parse.SedListHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.PreincludeInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SedInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;
import com.dalrinex.sparrow.whistle.command.time.TimeLogDto;
import com.dalrinex.sparrow.whistle.command.time.TimeManager;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class EngineRunLogic implements SparrowLogger {
	
	/**
	 * Set while a native run is in progress on this instance. The native run polls it before
	 * starting, and it is cleared by stopProcess and at the normal end, so every return of that
	 * run releases it. The JEM path neither reads nor sets it.
	 */
	private boolean working = false;

	/**
	 * Dispatches on the concrete handler type. A handler that is neither a WhistleHandler nor a
	 * WhistleJavaHandler, including null, yields null, so callers must handle a null result.
	 */
	public ResultObject<?> run(ProjectInfo projectInfo, FileData fileData, AnalysisHandler analysisHandler, String projectPath) {
		if (analysisHandler instanceof WhistleHandler) {
			return run(projectInfo, fileData, (WhistleHandler) analysisHandler, projectPath);
		} else if (analysisHandler instanceof WhistleJavaHandler) {
			return run(projectInfo, fileData, (WhistleJavaHandler) analysisHandler, projectPath);
		}
		
		return null;
	}
	
	/**
	 * Runs the JEM jar for Java analysis. The checks come in a fixed order and each returns its
	 * own code: -700 when the checker group id is -1, -600 for a null handler, and -9999 when no
	 * engine jar path is found.
	 */
	private ResultObject<?> run(ProjectInfo projectInfo, FileData fileData, WhistleJavaHandler handler, String projectPath) {
		if (projectInfo.getCheckerGroupId() == -1) {
			return new ResultObject<Object>(-700);
		}
		
		if (handler == null) {
			return new ResultObject<Object>(-600);
		}
		
		ResultObject<?> resultObject = new ResultObject<Object>();
		if (PathUtil.getEngineJemJar() == null) {
			resultObject.setResult(-9999);
			return resultObject;
		}

		logger.debug("[EngineServer] currentScanId : " + projectInfo.getScanId());
		logger.debug("[EngineServer] beforeScanId  : " + projectInfo.getBeforeScanId());
		logger.debug("[EngineServer] isIncremental : " + handler.isIncremental());
		// Incremental info is written only when a previous scan exists. A beforeScanId of "0"
		// counts as no previous scan, so nothing is written for it.
		if (handler.isIncremental() && !"0".equals(projectInfo.getBeforeScanId())) {
			boolean result = new IncrementalLogic().writeIncInfo(projectPath, projectInfo);
			logger.debug("writeIncInfo : " + result);
		}
		
		List<TimeLogDto> listTimeLog = new ArrayList<>();
		long startTime = System.currentTimeMillis();
		JemRunner jemRunner = new JemRunner(
				new File(projectPath).getAbsolutePath(), 
				projectInfo.getProjectName(), 
				fileData.getScanId(), 
				handler.getOptionDir(), 
				handler.isIncremental(), 
				handler.getUuid()
		);
		
		// A null exit value means JemRunner returned no exit code and is reported as -9999.
		// Otherwise the exit code itself becomes the result, and the elapsed time is logged with
		// the JEM version.
		Integer exitValue = jemRunner.run();
		if (exitValue != null) {
			listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, startTime, "Engine(JEM)", false, EngineVersion.getJemVersion(), Arrays.asList(exitValue)));
			resultObject.setListTimeLog(listTimeLog);
			resultObject.setResult(exitValue);
		} else {
			listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, startTime, "Engine(JEM)", false, EngineVersion.getJemVersion(), null));
			resultObject.setResult(-9999);
		}
		
		return resultObject;
	}
	
	/**
	 * Native analysis pipeline. The steps depend on each other's output: sed runs over the
	 * prepared files, EDG consumes those same prepared files, and Opus1, CRuleChecker and Horus
	 * are built from the gen file list EDG returns.
	 */
	private ResultObject<?> run(ProjectInfo projectInfo, FileData fileData, WhistleHandler whistleHandler, String projectPath) {
		logger.debug("EngineRunLogic.run()");
		// only one native analysis runs at a time; wait for the previous one
		while (working) {
			// Polls every 300 ms. An interrupt is only logged and the wait continues, so the loop
			// ends only when the other run clears working.
			try {
				logger.debug("Wait engine other whistle process..");
				Thread.sleep(300);
			} catch (InterruptedException e) {
				logger.error(e, e);
			}
		}
		working = true;
		
		// When this option file exists, its rule list is stored on projectInfo. The same file is
		// also handed to FileUtil.getPriorityFile when choosing the Comchk rule file.
		File fileCheckersMsvcAddin = whistleHandler.getOptionFile(OptionFileType.CHECKERS_MSVC_ADDIN);
		if (fileCheckersMsvcAddin != null && fileCheckersMsvcAddin.isFile()) {
			projectInfo.setMsvcAddinRuleList(FileUtil.readExcludeSharp(fileCheckersMsvcAddin));
		}
		
		boolean opus1Enable = projectInfo.isEngineRun(EngineType.OPUS1);
		boolean crulechkEnable = projectInfo.isEngineRun(EngineType.CRULECHK);
		// Horus runs when it is both enabled in configuration and requested for the project, or
		// whenever metric analysis is configured, regardless of the project.
		boolean horusEnable = (SparrowConfigurer.isEngineHorusEnable() && projectInfo.isEngineRun(EngineType.HORUS)) || SparrowConfigurer.isEngineAnalyzeMetric();
		boolean comchkEnable = projectInfo.isEngineRun(EngineType.COMMENT);
		boolean sqlchkEnable = projectInfo.isEngineRun(EngineType.SQLCHK);
		boolean objchkEnable = projectInfo.isEngineRun(EngineType.OBJCHK);
		boolean strchkEnable = projectInfo.isEngineRun(EngineType.STRCHK);
		boolean xcode = "xcode".equals(whistleHandler.getBuildType());
		boolean yakEnable = projectInfo.isEngineRun(EngineType.YAK);
		boolean cppcheckEnable = projectInfo.isEngineRun(EngineType.CPPCHECK);
		
		// Checks source file names case-insensitively for .c and .cpp extensions and stops early
		// once both are seen. Other extensions, such as headers, affect neither flag.
		boolean existC = false;
		boolean existCpp = false;
		for (String srcFile : fileData.getSrcFileMap().keySet()) {
			srcFile = srcFile.toLowerCase();
			if (srcFile.endsWith(".c")) {
				existC = true;
			} else if (srcFile.endsWith(".cpp")) {
				existCpp = true;
			}
			
			if (existC && existCpp) {
				break;
			}
		}
		
		// When Horus is both enabled and requested, Opus1 is switched off whenever any .cpp file
		// is present, so .cpp-only and mixed projects both lose it. A C-only project, or one with
		// neither extension, keeps it. This test ignores the metric setting, so metric analysis
		// alone never disables Opus1.
		if (SparrowConfigurer.isEngineHorusEnable() && projectInfo.isEngineRun(EngineType.HORUS)) {
			if (!existC && existCpp) {
				opus1Enable = false;
				logger.debug("Opus1,2 Off");
			} else if (existC && existCpp) {
				opus1Enable = false;
				logger.debug("Opus1,2 Off");
			}
		}
		
		logger.info("==== Engine setting ====");
		logger.info("OPUS1    : " + opus1Enable);
		logger.info("CRULECHK : " + crulechkEnable);
		logger.info("HORUS    : " + horusEnable);
		logger.info("Comchk   : " + comchkEnable);
		logger.info("Sqlchk   : " + sqlchkEnable);
		logger.info("Objchk   : " + objchkEnable);
		logger.info("Strchk   : " + strchkEnable);
		logger.info("YAK      : " + yakEnable);
		logger.info("CPPCHECK : " + cppcheckEnable);
		
		// The list path resolves to gen_files/gen_files.txt. It is removed on its own because with
		// noEdg the gen_files folder itself survives.
		File genListFile = new File(projectPath + "/gen_files", "/gen_files.txt");
		FileUtil.rm(projectPath + File.separator + ".sparrow_progress");
		FileUtil.rm(genListFile);
		// With noEdg the folder is kept, because the EDG section then lists the existing gen files
		// from genPath instead of running EDG.
		if (!whistleHandler.isNoEdg()) {
			FileUtil.rm(projectPath + "/gen_files", true);
		}
		// Output from the previous scan is discarded so results and logs reflect only this run.
		// map_files is recreated empty straight away.
		FileUtil.rm(projectPath + "/xml_files", true);
		FileUtil.rm(projectPath + "/log_files", true);
		FileUtil.rm(projectPath + "/map_files", true);
		new File(projectPath + "/map_files").mkdirs();
		
		// prep_files is only resolved, not created, since it holds the input. If it is absent,
		// listFiles returns null and every step guarded by prepFileList is skipped.
		String prepPath = FileUtil.path(projectPath + "/prep_files"); 
		String genPath = FileUtil.mkdirs(projectPath + "/gen_files");
		String xmlPath = FileUtil.mkdirs(projectPath + "/xml_files");
		String logPath = FileUtil.mkdirs(projectPath + "/log_files");
		
		// The summary root combines the project's incremental data path with the SHA1HashGenerator
		// value of the build path, so different build trees of one project keep separate
		// summaries.
		String sourceTreeSha1Path = FileUtil.mkdirs(PathUtil.getDataIncrementalPath(fileData.getProjectId()) + SHA1HashGenerator.getInstance().getValue(whistleHandler.getBuildPath()));
		// Summaries left in summary_files are moved into a folder named after the current scan id,
		// which is cleared first. commons-io moveDirectory throws if its destination already
		// exists, and such an error is only logged. The move happens only when summary_files has
		// entries; the scan is then registered with summaryCleanScanIdAdd and summary_files is
		// recreated so the path passed to Opus1 exists.
		File opus1CurrSummaryDir = new File(FileUtil.mkdirs(sourceTreeSha1Path + "/" + fileData.getScanId()));
		FileUtil.rm(opus1CurrSummaryDir, true);
		String opus1SummaryPath = FileUtil.mkdirs(sourceTreeSha1Path + "/summary_files");
		File opus1Summary = null;
		if (opus1SummaryPath != null) {
			opus1Summary = new File(opus1SummaryPath);
		}
		
		if (opus1Summary != null && opus1Summary.list() != null && opus1Summary.list().length > 0) {
			try {
				FileUtils.moveDirectory(opus1Summary, opus1CurrSummaryDir);
				logger.info("Before summary move : " + opus1Summary + " to " + opus1CurrSummaryDir);
			} catch (IOException ioe) {
				logger.error("Before summary move error", ioe);
			}
			
			EngineServiceImplLocal.summaryCleanScanIdAdd(whistleHandler.getBuildPath(), fileData.getProjectId(), fileData.getScanId());
			
			FileUtil.mkdirs(opus1Summary);
		}
		
		// With no preset on the handler, the contents of a .sparrow_zip file in the project
		// folder, if present, become the zip preset.
		if (StringUtils.isEmpty(whistleHandler.getPreset())) {
			File file = new File(projectPath + "/" + ".sparrow_zip");
			if (file.isFile()) {
				whistleHandler.setZipPreset(FileUtil.fileRead(file));
			}
		}
		
		// Clears any stop request left over for this scan id, so only a stop raised during this
		// run aborts it. Each later isStop check returns -609 through stopProcess.
		EngineProgressManager.getInstance().removeStop(fileData.getScanId());
		
		if (!SparrowConfigurer.isLoaging()) {
			return stopProcess(-601, fileData.getScanId());
		}
		
		if (EngineProgressManager.getInstance().isStop(fileData.getScanId())) {
			return stopProcess(-609, fileData.getScanId());
		}
		
		// PreFilter decides which entries in prep_files count as prepared sources. The same filter
		// selects reusable gen files in the noEdg case.
		File[] prepFileList = new File(prepPath).listFiles(new PreFilter());
		
		if (EngineProgressManager.getInstance().isStop(fileData.getScanId())) {
			return stopProcess(-609, fileData.getScanId());
		}
		
		List<TimeLogDto> listTimeLog = new ArrayList<>();
		
		//=========================================================================================================
		// preinclude check and sed
		//=========================================================================================================
		SedListHandler sedListHandler = new SedListHandler(whistleHandler.getOptionFile(OptionFileType.SED));
		// When sedInfo is null, both sed phases are skipped. A null preincludeInfo skips only the
		// preinclude pass over preinclude_files.
		SedInfo sedInfo = sedListHandler.getSedInfo(whistleHandler.getSedListName());
		PreincludeInfo preincludeInfo = whistleHandler.getPreincludeInfo();
		
		long startTimePreincludeSed = System.currentTimeMillis();
		boolean preincludeRun = false;
		// An empty name or "?" skips the copy. Otherwise the header is copied from the engine's
		// preinclude folder into preinclude_files and processed with the ordinary sed option list,
		// not the preinclude one. A missing source header is logged and the run continues.
		String preincludeFile = whistleHandler.getPreincludeFile();
		if (!StringUtils.isEmpty(preincludeFile)) {
			File sourceHeader = new File(PathUtil.getEnginePreincludePath() + preincludeFile);
			
			String targetHeader = projectPath + "/preinclude_files" + "/" + sourceHeader.getName();
			if (!"?".equals(preincludeFile)) {
				if (sourceHeader.isFile()) {
					FileUtil.cp(sourceHeader.getPath(), targetHeader);
					
					SedCommand sedCommand = new SedCommand(null, true);
					if (sedInfo != null) {
						sedCommand.sed(new File(targetHeader), sedInfo.sedOptionList);
					}
					preincludeRun = true;
				} else {
					logger.error("not exist file : " + sourceHeader);
				}
			}
		}
		
		int preincludeSedCount = 0;
		// Applies the preinclude-specific sed options to each file named in preincludeInfo,
		// counting the calls that return true. Progress is reported as i+1 of the list size, for
		// example 2 of 5 after the second file. The list of processed files is written once, after
		// the loop.
		if (sedInfo != null && !sedInfo.preincludeSedOptionList.isEmpty() && preincludeInfo != null) {
			List<SedInfo> preincludeInfoList = preincludeInfo.getSedInfoList();
			SedCommand sedCommand = new SedCommand(projectPath + "/preinclude_sed_file.list", true);
			for (int i = 0; i < preincludeInfoList.size(); i++) {
				if (sedCommand.sed(new File(projectPath + "/preinclude_files", ((PreincludeInfo) preincludeInfoList.get(i)).getPreincludeFilename()), sedInfo.preincludeSedOptionList)) {
					preincludeSedCount++;
				}
				
				EngineProgressManager.getInstance().putProgressData(fileData.getScanId(),
						ProgressData.get(i + 1, preincludeInfoList.size(), "Preinclude sed..").setDebug());
				preincludeRun = true;
			}
			sedCommand.sedFileListWrite();
		}
		
		// The PreInclude SED timing entry is added if the header copy succeeded or the preinclude
		// pass ran at least once. Its count covers only that pass.
		if (preincludeRun) {
			listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, startTimePreincludeSed, "PreInclude SED",
					false, preincludeSedCount));
		}
		
		//=========================================================================================================
		// sed
		//=========================================================================================================
		if (sedInfo != null && !sedInfo.sedOptionList.isEmpty() && prepFileList != null) {
			// Runs the sed options over every prepared file before EDG reads them, recording them
			// to sed_file.list. Debug output follows the handler's isDebugSed flag.
			SedCommand sedCommand = new SedCommand(projectPath + "/sed_file.list",
					whistleHandler.isDebugSed());
			logger.debug(projectPath + "/sed_file.list");
			logger.debug(Boolean.valueOf(new File(projectPath + "/sed_file.list").exists()));
			long startTime = System.currentTimeMillis();
			int sedCount = 0;
			for (int i = 0; i < prepFileList.length; i++) {
				if (sedCommand.sed(prepFileList[i], sedInfo.sedOptionList)) {
					sedCount++;
				}
				EngineProgressManager.getInstance().putProgressData(fileData.getScanId(),
						ProgressData.get(i + 1, prepFileList.length, "Sed..").setDebug());
			}
			listTimeLog
					.add(TimeManager.getInstance().logElapsedTime(logger, startTime, "SED", false, sedCount));
			sedCommand.sedFileListWrite();
		}

		List<RunnableEngine> listEngine = new ArrayList<>();
		
		//=========================================================================================================
		// edg
		//=========================================================================================================
		if (!xcode) {
			// For xcode builds the whole EDG block is skipped, and with it Opus1, CRuleChecker and
			// Horus. genFileInfoList stays empty when prepFileList is null and noEdg is off.
			List<GenFileInfo> genFileInfoList = new ArrayList<>();
			if (!whistleHandler.isNoEdg() && prepFileList != null) {
				long startTime = System.currentTimeMillis();
				Edg edg = new Edg(whistleHandler, projectInfo, projectPath, OptionFileType.EDG_LOG_FILE.getFilename(),
						300);
				genFileInfoList = edg.run(prepFileList);

				listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, startTime, "EDG", false,
						EngineVersion.getVersion(EngineType.EDG)));
			} else if (whistleHandler.isNoEdg()) {
				File[] genFileList = new File(genPath).listFiles(new PreFilter());
				if (genFileList != null) {
					for (File genFile : genFileList) {
						genFileInfoList.add(new GenFileInfo(genFile));
					}
				}
			}
			
			int genFileCount = 0;
			if (genFileInfoList != null) {
				genFileCount = genFileInfoList.size();
			}
			
			if (prepFileList != null) {
				// The configured minimum EDG success ratio is clamped to 0..100, so 150 becomes
				// 100 and -5 becomes 0. At 0 the run stops only when no gen file was produced, and
				// that stop returns 0 rather than an error code.
				int engineEdgStopSuccessRatio = SparrowConfigurer.getEngineEdgStopSuccessRatio();
				if (engineEdgStopSuccessRatio < 0) {
					engineEdgStopSuccessRatio = 0;
				}
				if (engineEdgStopSuccessRatio > 100) {
					engineEdgStopSuccessRatio = 100;
				}
				
				if (engineEdgStopSuccessRatio == 0) {
					if (genFileCount == 0) {
						return stopProcess(0, fileData.getScanId());
					}
				} else {
					// The ratio uses integer division, so it is truncated before Math.round sees
					// it. For example, 45 gen files from 60 prepared files gives 4500 / 60 = 75,
					// and a threshold of 80 stops the run with -610. With 0 prepared files the
					// ratio stays 0, so any positive threshold stops the run.
					int successRatio = 0;
					if (prepFileList.length != 0) {
						successRatio = Math.round(genFileCount * 100 / prepFileList.length);
					}
					
					if (engineEdgStopSuccessRatio > successRatio) {
						// The -611 message is a template. Its {0} is filled with the measured
						// ratio and {1} with the required one, and the text is attached to the
						// result as its additional message.
						String addMessage = ErrorMessage.getInstance().get(-611);
						if (addMessage != null) {
							addMessage = addMessage.replace("{0}", String.valueOf(successRatio))
									               .replace("{1}", String.valueOf(engineEdgStopSuccessRatio));
						}
						return stopProcess(-610, fileData.getScanId(), addMessage);
					}
				}
			}
			
			if (EngineProgressManager.getInstance().isStop(fileData.getScanId())) {
				return stopProcess(-609, fileData.getScanId());
			}
	
			// gen_files.txt receives one gen file path per line and is passed to Opus1. The same
			// text, framed by header lines, goes to the Opus1 log only when Opus1 is enabled. The
			// list is written only when prepFileList exists, so with noEdg and no prep folder the
			// file stays deleted.
			StringBuilder stringBuilder = new StringBuilder();
			for (GenFileInfo genFileInfo : genFileInfoList) {
				stringBuilder.append(FileUtil.path(genFileInfo.getGenFile())).append(Constant.LINE_SEP);
			}
			if (prepFileList != null) {
				FileUtil.fileWrite(genListFile, stringBuilder.toString());
			}
			
			if (prepFileList != null) {
				stringBuilder.insert(0, "=== Input list ======================================================================================================")
							 .append(Constant.LINE_SEP);
				stringBuilder.append("=====================================================================================================================")
						     .append(Constant.LINE_SEP)
						     .append(Constant.LINE_SEP);
				if (opus1Enable) {
					FileUtil.fileWrite(logPath + "/" + OptionFileType.OPUS1_LOG_FILE.getFilename(), stringBuilder.toString(), true);
				}
			}
			
			// Opus1 is queued only when there is at least one gen file. An empty list is logged as
			// an error only when prepared files existed, since with no prep folder no gen files
			// are expected.
			if (!genFileInfoList.isEmpty()) {
				if (opus1Enable) {
					listEngine.add(new Opus1(projectPath, whistleHandler, fileData, genListFile, xmlPath, logPath, opus1Summary, opus1CurrSummaryDir, genFileCount, whistleHandler.getUuid()));
				}
				
				if (existCpp) {
					logger.info("C++ Project.");
				}
			} else {
				if (prepFileList != null) {
					logger.error("No gen files..");
				} else {
					logger.info("No gen files..");
				}
			}
			
			// InitEdgopt builds the map of file lists that CRuleChecker and Horus share. A null
			// map drops both engines for this scan without an error.
			if (crulechkEnable || horusEnable) {
				logger.debug("[TIME] Init edgopt..");
				Map<String, List<File>> typeMappingMap = new InitEdgopt(projectPath, whistleHandler, genPath,
						genFileInfoList, prepFileList).run();
				logger.debug("[TIME] Init edgopt..end");
	
				if (typeMappingMap != null) {
					if (crulechkEnable) {
						listEngine.add(new CRuleChecker(projectPath, whistleHandler, fileData, genPath, xmlPath, logPath, prepFileList, genFileInfoList, typeMappingMap, whistleHandler.getUuid()));
					}
					
					if (horusEnable) {
						listEngine.add(new Horus(projectPath, whistleHandler, prepFileList, typeMappingMap, existCpp, whistleHandler.getUuid()));
					}
				}
			}
		}
		
		// The Comchk options are the global COMCHK_OPT file from the Comchk configuration folder
		// followed by the project's own COMCHK_OPT file, in that order.
		if (comchkEnable) {
			File fileCheckersComment = FileUtil.getPriorityFile(fileCheckersMsvcAddin, whistleHandler.getOptionFile(OptionFileType.CHECKERS_COMMENT));
			EngineOptionFileReader fileReader = new EngineOptionFileReader();
			List<String> comchkOpt = new ArrayList<>();
			comchkOpt.addAll(fileReader.getValue(new File(PathUtil.getComchkConfPath(), OptionFileType.COMCHK_OPT.getFilename()), true));
			comchkOpt.addAll(fileReader.getValue(whistleHandler.getOptionFile(OptionFileType.COMCHK_OPT), true));
			listEngine.add(new Comchk(fileData, whistleHandler.getProjectName(), projectPath, xmlPath, logPath, fileCheckersComment,
					projectInfo.getScanId(), comchkOpt, whistleHandler.getUuid()));
		}
		
		if (sqlchkEnable) {
			listEngine.add(new Sqlchk(fileData, projectPath, xmlPath, projectInfo.getScanId(), logPath, FileUtil.path(whistleHandler.getOptionFile(OptionFileType.CHECKERS_SQLCHK)), whistleHandler.getUuid()));
		}
		
		// Objchk is queued only for xcode builds, the same builds for which the EDG-based engines
		// are skipped.
		if (objchkEnable && xcode) {
			listEngine.add(new Objchk(fileData, projectPath, xmlPath, projectInfo.getScanId(), logPath, FileUtil.path(whistleHandler.getOptionFile(OptionFileType.CHECKERS_OBJCHK)), whistleHandler.getUuid()));
		}
		
		if (strchkEnable) {
			listEngine.add(new Strchk(fileData, projectPath, xmlPath, projectInfo.getScanId(), logPath, FileUtil.path(whistleHandler.getOptionFile(OptionFileType.CHECKERS_STRCHK)), whistleHandler.getUuid()));
		}
		
		if (yakEnable) {
			listEngine.add(new Yak(fileData, projectPath, xmlPath, projectInfo.getScanId(), logPath, FileUtil.path(whistleHandler.getOptionFile(OptionFileType.CHECKERS_YAK)), whistleHandler.getUuid()));
		}
		
		if (cppcheckEnable) {
			listEngine.add(new Cppcheck(fileData, projectPath, xmlPath, projectInfo.getScanId(), logPath, FileUtil.path(whistleHandler.getOptionFile(OptionFileType.CHECKERS_CPPCHECK)), whistleHandler.getUuid()));
		}
		
		// The progress thread watches the same engine list as the pool and is interrupted in
		// finally, whether the pool finishes or throws. Pool exceptions are logged, and the run
		// still continues to result collection.
		logger.debug("EngineRunLogic : Start engine pool...");
		Thread threadProgress = null;
		try {
			threadProgress = new EngineProgressThread(listEngine, projectInfo.getScanId());
			threadProgress.start();
			
			com.dalrinex.sparrow.engine.rmi.thread.EnginePool enginePool = null;
			if (SparrowConfigurer.isEngineMultiCore()) {
				logger.info("Engine Analyze MULTI-THREAD");
				enginePool = new com.dalrinex.sparrow.engine.rmi.thread.EnginePool(10);
			} else {
				logger.info("Engine Analyze SINGLE-THREAD");
				enginePool = new com.dalrinex.sparrow.engine.rmi.thread.EnginePool(1);
			}
			
			enginePool.addThreadAll(listEngine);
			enginePool.startAnalysis();
		} catch (Exception e) {
			logger.error("Engine Execute Error.", e);
		} finally {
			if (threadProgress != null && !threadProgress.isInterrupted()) {
				threadProgress.interrupt();
			}
		}
		
		logger.debug("EngineRunLogic : add time logs..");
		// Each engine's timing is collected after the pool returns. An engine that never recorded
		// a time log adds nothing.
		for (RunnableEngine engine : listEngine) {
			if (engine.getTimeLogDto() != null) {
				listTimeLog.add(engine.getTimeLogDto());
			}
		}
		
		
		logger.debug("EngineRunLogic : check engine is stop");
		// A stop requested while the engines ran takes precedence over their results and returns
		// -609.
		if (EngineProgressManager.getInstance().isStop(fileData.getScanId())) {
			return stopProcess(-609, fileData.getScanId());
		}
		
		// A code of 0 still goes through stopProcess, so the stop flag and working are handled the
		// same way as on the error paths. Progress is then set to 100.
		ResultObject<?> resultObject = stopProcess(0, fileData.getScanId());
		
		EngineProgressManager.getInstance().putProgressData(projectInfo.getScanId(), ProgressData.get(100, "Engine is analyzing..", false, null));

		// With debug logging only, counts result files ending in .xml by lowercase name prefix and
		// records the summary as an extra time log entry. Files with other prefixes count only
		// toward the total. Any exception here is logged at debug level and leaves the result
		// unchanged.
		if (logger.isDebugEnabled()) {
			try {
				long startTime = System.currentTimeMillis();
				File[] xmlFiles = new File(xmlPath).listFiles();
				int countOpus1 = 0;
				int countCrulechk = 0;
				int countComchk = 0;
				int countEdg = 0;
				int countHorus = 0;
				for (File xmlFile : xmlFiles) {
					String name = xmlFile.getName().toLowerCase();
					if (name.endsWith(".xml")) {
						if (name.startsWith("opus1")) {
							countOpus1++;
						} else if (name.startsWith("crulechk")) {
							countCrulechk++;
						} else if (name.startsWith("comment")) {
							countComchk++;
						} else if (name.startsWith("edg")) {
							countEdg++;
						} else if (name.startsWith("horus")) {
							countHorus++;
						}
					}
				}
				
				StringBuilder sb = new StringBuilder();
				sb.append("XML Result length").append(Constant.LINE_SEP);
				sb.append("opus1    : ").append(countOpus1).append(Constant.LINE_SEP);
				sb.append("culrechk : ").append(countCrulechk).append(Constant.LINE_SEP);
				sb.append("comchk   : ").append(countComchk).append(Constant.LINE_SEP);
				sb.append("edg      : ").append(countEdg).append(Constant.LINE_SEP);
				sb.append("horus    : ").append(countHorus).append(Constant.LINE_SEP);
				logger.debug("=========== Project : " + projectInfo.getProjectId() + "." + projectInfo.getScanId() + " ============");
				logger.debug(sb.toString());
				logger.debug("Xml File length : " + xmlFiles.length);
				
				listTimeLog.add(new TimeLogDto(sb.toString(), startTime, xmlFiles.length));
			} catch (Exception e) {
				logger.debug(e, e);
			}
		}
		
		// Every result that reaches this point ends with a time log entry naming this engine
		// server's IP address.
		listTimeLog.add(new TimeLogDto("Engine Server IP : " + new NetAddressUtil().getIpAddress(), System.currentTimeMillis()));
		resultObject.setListTimeLog(listTimeLog);
		
		working = false;
		logger.debug("return EngineRunLogic.run()");
		return resultObject;
	}
	
	/**
	 * Shorthand for stopProcess with no additional message.
	 */
	private ResultObject<?> stopProcess(int result, String scanId) {
		return stopProcess(result, scanId, null);
	}
	
	/**
	 * Builds the final ResultObject for both stops and normal completion. A nonzero code is logged
	 * with its message, falling back to the -699 message when the code has none. A pending stop
	 * request for the scan is removed and logged, and working is cleared so a waiting native run
	 * can proceed.
	 */
	private ResultObject<?> stopProcess(int result, String scanId, String addMessage) {
		String errorMessage = ErrorMessage.getInstance().get(result);
		if (result != 0) {
			logger.error((errorMessage == null ? ErrorMessage.getInstance().get(-699) : errorMessage) + " [" + result + "]");
		}
		
		if (EngineProgressManager.getInstance().isStop(scanId)) {
			logger.info("Engine stopped. [" + EngineProgressManager.getInstance().removeStop(scanId) + "]");
		}
		working = false;
		
		ResultObject<Object> resultObject = new ResultObject<Object>(result);
		if (addMessage != null) {
			resultObject.setAddMessage(addMessage);
		}
		
		return resultObject;
	}
}
