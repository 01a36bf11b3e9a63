/*
 * Declares the remote contract that EngineServer exports over RMI: health and analysis-state
 * checks, chunked upload into a temp path, asynchronous or blocking analysis with result and
 * progress polling, chunked archive download, summary cleanup and process control. Every method
 * declares RemoteException, as RMI requires of remote interface methods.
 */
package com.dalrinex.sparrow.engine.rmi;

import com.dalrinex.sparrow.engine.rmi.vo.TransFileInfo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface EngineServerIF extends Remote {

	boolean RMCheck() throws RemoteException;

	void stop(String scanId) throws RemoteException;

	boolean isAnalyzing() throws RemoteException;

	boolean deleteSummary(int projectId, int scanId, String buildPath) throws RemoteException;

	String uploadBefore(String fileName) throws RemoteException;

	/**
	 * Appends one chunk and returns the file's total length so far.
	 */
	long upload(String filePath, byte[] data) throws RemoteException;

	boolean uploadAfter(FileData fileData, String filePath, long fileLength) throws RemoteException;

	/**
	 * Returns before analysis finishes; poll getAnalyzeResult with the scan id.
	 */
	void analyze(ProjectInfo projectInfo, String[] args, FileData fileData) throws RemoteException;

	ResultObject<?> analyzeSync(ProjectInfo projectInfo, String[] args, FileData fileData) throws RemoteException;

	ProgressData analyzePercent(String scanId) throws RemoteException;

	TransFileInfo downloadBefore(FileData fileData) throws RemoteException;

	/**
	 * currLength is the byte offset to read from; null marks the end.
	 */
	byte[] download(String serverZipPath, long currLength) throws RemoteException;

	boolean downloadAfter(FileData fileData, String serverZipPath, long fileLength, boolean debugRemoteLog) throws RemoteException;

	List<Integer> summaryCleanList(String[] args, FileData fileData, int summaryHistoryCount) throws RemoteException;

	ResultObject<?> getAnalyzeResult(String scanId) throws RemoteException;

	void removeAnalyzeResult(String scanId) throws RemoteException;

	long getSystemResource() throws RemoteException;

	void killEngineProcess(String uuid) throws RemoteException;

}
