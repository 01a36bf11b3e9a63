/*
 * Runs the engine in the same process. Transfer and status calls are constants: hi() is true,
 * isAnalyzing() is false, upload() returns 0 and download() hands back projectPath as a File.
 * analyze() builds a handler from the argument array and delegates to EngineRunLogic. Progress and
 * stop go through the EngineProgressManager singleton, keyed by scan id. For C projects, summaries
 * live under the project's incremental data path plus the SHA-1 of the build path. Scans beyond
 * the history count are recorded as marker files in the temp summary directory.
 */
package com.dalrinex.sparrow.engine.rmi.service.impl;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.engine.rmi.EngineProgressManager;
import com.dalrinex.sparrow.engine.rmi.EngineRunLogic;
import com.dalrinex.sparrow.engine.rmi.assist.EngineKiller;
import com.dalrinex.sparrow.engine.rmi.service.EngineService;
import com.dalrinex.sparrow.engine.rmi.summary.SummaryScanFileListReader;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.info.ServerInfo;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;
import com.dalrinex.sparrow.whistle.command.util.OSUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EngineServiceImplLocal implements EngineService, SparrowLogger{

	/**
	 * Only "c" selects the C handler in analyze(). deleteSummary and summaryCleanList skip their
	 * work only for exactly "j", so a null language takes their C path.
	 */
	private String language;
	
	private boolean empty;
	
	public EngineServiceImplLocal(String language) {
		this.language = language;
	}


	@Override
	public ServerInfo getServerInfo() {
		// A ServerInfo with default values, as no server is involved.
		return new ServerInfo();
	}


	@Override
	public boolean hi() {
		return true;
	}

	@Override
	public void stop(String scanId) {
		logger.info("Engine stopped.");
		// Only C analysis is stopped through the progress manager; other languages only log.
		if ("c".equals(language)) {
			EngineProgressManager.getInstance().stop(scanId);
		}
	}

	@Override
	public boolean isAnalyzing() {
		return false;
	}

	@Override
	public int upload(FileData fileData, String archivePath, List<ZipFileInfo> uploadFileList,
			ProgressHandler progressHandler) {
		return 0;
	}

	@Override
	public ResultObject<?> analyze(ProjectInfo projectInfo, String[] args,
			FileData fileData, ProgressHandler progressHandler) {
		
		try {
			logger.debug("run - projectPath : " + getProjectPath(fileData));
			
			AnalysisHandler analysisHandler = null;
			
			if ("c".equals(language)) {
				analysisHandler = new WhistleHandler(args);				
			}
			else {
				analysisHandler = new WhistleJavaHandler(args);
			}
			
			return new EngineRunLogic().run(projectInfo, fileData, analysisHandler, getProjectPath(fileData));				
			
		} catch (ParseException e) {
			// Arguments that fail to parse give a result with code -600 instead of an exception.
			return new ResultObject<Object>(-600);
		}
		
	}

	@Override
	public ProgressData analyzePercent(String scanId) {
		return EngineProgressManager.getInstance().getProgressData(scanId);
	}

	@Override
	public File download(FileData fileData, String projectPath,
			ProgressHandler progressHandler, boolean debugRemoteLog) {
		return new File(projectPath);
	}

	@Override
	public boolean deleteSummary(ScanVo scanVo) {
		if( "j".equals(language)) {
			return true;
		}
		// Path is incremental path for the project id + SHA-1 of the build path + "/" + scanId; a
		// non-numeric project id throws NumberFormatException.
		return FileUtil.rm( PathUtil.getDataIncrementalPath(Integer.valueOf(scanVo.getProjectId())) 
								+ SHA1HashGenerator.getInstance().getValue(scanVo.getBuildPath()) + "/" + 
								scanVo.getScanId() , true);
	}

	@Override
	public List<Integer> summaryCleanList(String[] args, FileData fileData, int summaryHistoryCount) {
		if( "j".equals(language)) {
			return new ArrayList<Integer>();
		}
		// The build path comes from the arguments parsed as a WhistleHandler; a parse failure
		// gives an empty list.
		try {
			return summaryScanIdListClean(
					new WhistleHandler(args).getBuildPath(), fileData.getProjectId(), summaryHistoryCount);
		} catch (ParseException e) {
			return new ArrayList<Integer>();
		}
	}

	/**
	 * Writes one file, named from "sd" made unique by FileUtil.changeUniqueFileName, whose content
	 * is the scan's summary directory path.
	 */
	public static void summaryCleanScanIdAdd(String workPath, String projectId, String scanId) {
		String sourceTreeSha1Path = PathUtil.getDataIncrementalPath(projectId) 
				+ SHA1HashGenerator.getInstance().getValue(workPath);
		
		String path = FileUtil.path(PathUtil.getDataTempSummary());
		FileUtil.fileWrite(FileUtil.changeUniqueFileName(path + "/" + "sd"), sourceTreeSha1Path + "/" + scanId);
	}
	
	public static List<Integer> summaryScanIdListClean(String workPath, String projectId, int summaryHistoryCount) {
		String sourceTreeSha1Path = PathUtil.getDataIncrementalPath(projectId) 
				+ SHA1HashGenerator.getInstance().getValue(workPath);
		
		List<Integer> summaryDirList = new SummaryScanFileListReader().getScanIdList(sourceTreeSha1Path);
		List<Integer> scanIdList = new ArrayList<Integer>();
		
		// Keeps the reader's order: the first summaryHistoryCount ids are returned and the rest
		// get marker files. Example: 5 ids with a count of 3 return the first 3 and write 2
		// markers. A count of 0 or less writes a marker for every id.
		for(int i = 0; i < summaryDirList.size(); i++ ) {
			if ( i < summaryHistoryCount ) {
				scanIdList.add( summaryDirList.get(i) );
			} else {
				summaryCleanScanIdAdd(workPath, projectId, String.valueOf(summaryDirList.get(i)));
			}
		}
		return scanIdList;
	}



	public boolean isEmpty() {
		return empty;
	}


	public void setEmpty(boolean empty) {
		this.empty = empty;
	}



	@Override
	public long getSystemResource() {
		
		return OSUtil.getSystemResource();
	}
	
	private String getProjectPath(FileData fileData) {
		// The work path of fileData, passed through FileUtil.path, serves as the project path for
		// logging and analysis.
		return FileUtil.path(fileData.getWorkPath()) ;
	}


	@Override
	public void killEngineProcess(String uuid) {
		
		// Delegates to EngineKiller with the caller's uuid.
		EngineKiller.kill(uuid);
		
		
		
	}

}
