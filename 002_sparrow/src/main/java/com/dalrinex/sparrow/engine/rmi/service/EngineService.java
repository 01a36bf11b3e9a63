/*
 * Operations a client uses to drive an analysis engine, whether it runs in process or behind a
 * server. They cover a liveness check, upload, analysis, progress polling by scan id, result
 * download, summary cleanup, a system resource reading and killing an engine process.
 */
package com.dalrinex.sparrow.engine.rmi.service;

import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.info.ServerInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.File;
import java.util.List;

public interface EngineService {
	public ServerInfo getServerInfo();

	public boolean hi();

	public void stop(String scanId);

	public boolean isAnalyzing();

	/**
	 * Sends the listed archive entries for projectPath and reports through progressHandler.
	 */
	public int upload(FileData fileData, String projectPath, List<ZipFileInfo> uploadFileList, ProgressHandler progressHandler);

	public ResultObject<?> analyze(ProjectInfo projectInfo, String[] args, FileData fileData, ProgressHandler progressHandler);

	public ProgressData analyzePercent(String scanId);
	
	public File download(FileData fileData, String projectPath, ProgressHandler progressHandler, boolean debugRemoteLog);

	public boolean deleteSummary(ScanVo scanVo);
	
	/**
	 * Returns the scan ids whose summaries are kept, at most summaryHistoryCount in the local
	 * implementation.
	 */
	public List<Integer> summaryCleanList(String[] args, FileData fileData, int summaryHistoryCount);
	
	/**
	 * EngineServiceManager sets this on a local instance when the nest reports that no engine
	 * server is available.
	 */
	public boolean isEmpty();

	public long getSystemResource();
	
	public void killEngineProcess(String uuid);
}
