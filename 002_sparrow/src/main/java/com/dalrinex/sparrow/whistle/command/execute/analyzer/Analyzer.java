/*
 * Defines the abstract base for one language's analysis run, with a factory that picks the
 * implementation from the handler's runtime type and abstract stages (pre, extract, analysisReady,
 * analysis, registry) that subclasses fill in. Protected helpers do the shared work of those
 * stages: validating and timing a build, extracting sources and generating ctags, and registering
 * the scan with the server over RMI. The helpers share the build path taken from the handler, the
 * project info and the RMI client, and keep their files under buildPath/sparrow. cleanSparrow
 * resets that folder, keeping earlier output as a backup.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer;

import com.dalrinex.sparrow.commons.OptionType;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.rmi.RmiClientWorker;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.info.RegistryInfo;
import com.dalrinex.sparrow.nest.rmi.logic.IncrementalLogic;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.Build;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.extract.Extractor;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.extract.ExtractorJava;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.extract.ExtractorSBuild;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.time.TimeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class Analyzer implements SparrowLogger {
	protected AnalysisHandler analysisHandler;
	protected String buildPath;
	protected ProjectInfo projectInfo;
	protected RmiClientWorker rmiClientWorker;
	protected FileData fileData;
	protected List<ZipFileInfo> uploadFileList = new ArrayList<ZipFileInfo>();	/* upload file list */
	
	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}
	
	public RmiClientWorker getRmiClientWorker() {
		return rmiClientWorker;
	}

	public Analyzer(){ }
	
	/**
	 * The handler must be non-null because its build path is read here; projectInfo and
	 * rmiClientWorker may be null, but registry, replace and checkMaxScans dereference them.
	 */
	protected Analyzer(AnalysisHandler analysisHandler, ProjectInfo projectInfo, RmiClientWorker rmiClientWorker){
		this();
		this.analysisHandler = analysisHandler;
		this.buildPath = analysisHandler.getBuildPath();
		this.projectInfo = projectInfo;
		this.rmiClientWorker = rmiClientWorker;
	}
	
	/**
	 * Leaves project info and the RMI client null, so the result suits only stages that don't use
	 * them.
	 */
	public static Analyzer getAnalyzer(AnalysisHandler analysisHandler){
		return getAnalyzer(analysisHandler, null, null);
	}
	
	public static Analyzer getAnalyzer(AnalysisHandler analysisHandler, ProjectInfo projectInfo, RmiClientWorker rmiClientWorker){
		if(analysisHandler instanceof WhistleHandler){
			return new AnalyzerC(analysisHandler, projectInfo, rmiClientWorker);
		}else if(analysisHandler instanceof WhistleJavaHandler){
			return new AnalyzerJava(analysisHandler, projectInfo, rmiClientWorker);
		}
		// Any other handler type yields null, so callers must check before use.
		return null;
	}

	public abstract ResultObject<?> pre(RuntimeOutputStream outputStream);
	
	public abstract ResultObject<?> extract();
	
	public abstract ResultObject<?> analysisReady();
	
	public abstract ResultObject<?> analysis();

	public abstract ResultObject<?> registry(long startTime);

	/**
	 * Validation runs first, and a failed check is returned as is without building; only the build
	 * itself is timed and logged. A null build gives code -111.
	 */
	protected ResultObject<?> pre(Build build) {
		if (build != null) {
			ResultObject<?> ret = build.valid();
			if (!ret.isSuccess())
				return ret;
			long startTime = System.currentTimeMillis();
			ret = build.build();
			TimeManager.getInstance().logElapsedTime(logger, startTime, "Build (" + build.getClass().getSimpleName() + ")");
			return ret;
		}
		return new ResultObject<>(-111);
	}

	/**
	 * Each failure returns its own code: -109 when no extractor matches the handler type, -105
	 * when extraction fails, and -141 when it finds no source files. Ctags are generated only once
	 * at least one source exists.
	 */
	protected ResultObject<?> extract(AnalysisHandler analysisHandler) {
		Extractor extractor = null;
		if(analysisHandler instanceof WhistleHandler)
			extractor = new ExtractorSBuild(analysisHandler);
		else if(analysisHandler instanceof WhistleJavaHandler)
			extractor = new ExtractorJava(analysisHandler);
		
		if(extractor == null)
			return new ResultObject<>(-109);
		if (!extractor.extract())
			return new ResultObject<>(-105);
		if (extractor.getSourceCount() <= 0)
			return new ResultObject<>(-141);
		
		logger.info("make Ctags..");
		extractor.makeCTags();
		logger.info("make Ctags..complete.");
		// Reports the single step as finished (1 of 1).
		extractor.printProgress(1, 1);
		return new ResultObject<>();
	}

	@SuppressWarnings("deprecation")
	protected ResultObject<?> registry(long startTime, AnalysisHandler analysisHandler, String language) {
		//copy optionfiles into buildPath..
		logger.debug("[TIME] copy Option files..");
		FileUtil.cp(analysisHandler.getOptionFileZipList(OptionType.OPTION), buildPath + "/sparrow" + "/option_files");
		logger.debug("[TIME] copy Option files..end");
		
		// The incremental branch parses beforeScanId as an int, so a non-numeric value throws
		// NumberFormatException here.
		if(analysisHandler.isIncremental()) {
			boolean result = new IncrementalLogic().writeXmlFiles(analysisHandler.getServer(),
					buildPath + "/sparrow", 
					Integer.parseInt(projectInfo.getBeforeScanId()));
			logger.debug("writeBeforeScanXmlFiles : " + result);
		}
		
		logger.debug("[TIME] rmiClientWorker.registry..");
		/* registry the scan to server */
		ResultObject<RegistryInfo> resultObject = rmiClientWorker.registry(analysisHandler, fileData, buildPath, language);
		logger.debug("[TIME] rmiClientWorker.registry..end");
		
		// The result is printed only on success, but the Hudson file below is still written when
		// registration fails.
		if (resultObject.isSuccess())
			rmiClientWorker.printResult(startTime, resultObject.getObject());
		
		/* project information for hudson plugin */
		if(SparrowConfigurer.isHudsonPlugin()){
			// Only "c" selects project_info_c.xml; every other language, e.g. "java", writes
			// project_info_java.xml.
			File hudsonResult = new File(buildPath + "/sparrow" + File.separator + "whistle_result", "c".equals(language) ? "project_info_c.xml" : "project_info_java.xml");
			if(hudsonResult.getParentFile() != null) hudsonResult.getParentFile().mkdirs();
			
			String serverUrl = analysisHandler.getServer();
			// With no server on the handler, the address is built from the configured RMI IP and
			// HTTP port, e.g. host ":" port.
			if(StringUtils.isEmpty(serverUrl)){
				serverUrl = SparrowConfigurer.getRmiServerIp() + ":" + SparrowConfigurer.getNestWebConnectorHttpPort();
			}
			
			StringBuffer sbResult = new StringBuffer();
			sbResult.append("<sparrow ");
			sbResult.append("server=\"").append(serverUrl).append("\" ");
			sbResult.append("projectId=\"").append(projectInfo.getProjectId()).append("\" ");
			sbResult.append("scanId=\"").append(projectInfo.getScanId()).append("\" ");
			sbResult.append("sparrowHome=\"").append(PathUtil.getSparrowHome().replace("\\", "/")).append("\" ");
			sbResult.append("/>");

			FileUtil.write(hudsonResult, sbResult.toString());
		}
		
		return resultObject;
	}
	
	/**
	 * A beforeScanId of "0" means nothing to replace, so it succeeds without any server call;
	 * otherwise the result is whether the server removed that earlier scan.
	 */
	public boolean replace() {
		if("0".equals(projectInfo.getBeforeScanId())) return true;
		
		if(rmiClientWorker.removeScan(Integer.valueOf(projectInfo.getBeforeScanId()))) return true;
		
		return false;
	}
	
	/**
	 * A null or non-positive maxScans means no limit. With maxScans 5 and scanCount 6 the oldest
	 * scan is removed. The method returns true either way.
	 */
	public boolean checkMaxScans() {
		if (projectInfo.getMaxScans() != null && projectInfo.getMaxScans().intValue() > 0 && projectInfo.getMaxScans().intValue() < projectInfo.getScanCount()) {
			logger.info("Exceed MAX SCAN.. Delete scan : " + projectInfo.getScanId());
			logger.debug("rmiClientWorker.removeOldestScan..");
			rmiClientWorker.removeOldestScan(projectInfo.getProjectId());
			logger.debug("rmiClientWorker.removeOldestScan..end");
		}
		return true;
	}

	protected ResultObject<?> cleanSparrow() {
		// clean sparrow
		File sparrowDir = new File(buildPath + "/sparrow");
		// With unlimited backups each run keeps its own copy, named sparrow_backup plus the
		// current time in milliseconds.
		if (SparrowConfigurer.isUnlimitedSparrowBackup()) {
			if (sparrowDir.isDirectory()) {
				sparrowDir.renameTo(new File(buildPath + "/sparrow_backup." + System.currentTimeMillis()));
			}
		} else {
			File fileSparrowBack = new File(buildPath, "/sparrow.bak");

			// When the first removal leaves sparrow.bak in place, removal is tried twice more with
			// a 100 ms pause between attempts.
			FileUtil.rm(fileSparrowBack, true);
			if (fileSparrowBack.exists()) {
				FileUtil.rm(fileSparrowBack, true);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					logger.error(e,e);
				}
				FileUtil.rm(fileSparrowBack, true);
			}

			if (sparrowDir.isDirectory())
				sparrowDir.renameTo(fileSparrowBack);
			// If the folder is still there after the first rename, one more rename is tried, and
			// failing that, code -107 is returned with the folder path.
			if (sparrowDir.isDirectory() && !sparrowDir.renameTo(fileSparrowBack)) {
				return new ResultObject<>(-107, sparrowDir.getPath());
			}
		}
		// A fresh, empty sparrow folder is created for the new run.
		FileUtil.mkdirs(sparrowDir);
		return new ResultObject<>();
	}
}
