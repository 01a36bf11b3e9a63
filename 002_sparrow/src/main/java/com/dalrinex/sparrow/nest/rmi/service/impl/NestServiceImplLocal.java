/*
 * In-process implementation of NestService that answers calls directly against the local database
 * and filesystem rather than through an RMI stub. Most methods hand the call to one logic object,
 * either held in a field or created for that call, and a few return fixed values without doing any
 * work. registryXml does the real work: it copies an analysis output tree from the given source
 * path into the per-project, per-scan result directory, then passes registration to
 * DefectXmlRegistryLogic. Scan records are handled through ScanLogic, while live progress and
 * stopping go through the NestProcessManager singleton.
 */
package com.dalrinex.sparrow.nest.rmi.service.impl;

import com.dalrinex.sparrow.commons.OptionFile;
import com.dalrinex.sparrow.commons.OptionType;
import com.dalrinex.sparrow.commons.filter.FilenameFixFilter;
import com.dalrinex.sparrow.commons.list.ZipFileListReader;
import com.dalrinex.sparrow.commons.list.ZipSourceFileListReader;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.NestProcessManager;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectDefinitionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.info.RegistryInfo;
import com.dalrinex.sparrow.nest.rmi.info.ServerInfo;
import com.dalrinex.sparrow.nest.rmi.logic.CheckerLogic;
import com.dalrinex.sparrow.nest.rmi.logic.DefectDefinitionLogic;
import com.dalrinex.sparrow.nest.rmi.logic.DefectXmlRegistryLogic;
import com.dalrinex.sparrow.nest.rmi.logic.EngineServerLogic;
import com.dalrinex.sparrow.nest.rmi.logic.FileInfoLogic;
import com.dalrinex.sparrow.nest.rmi.logic.LogLogic;
import com.dalrinex.sparrow.nest.rmi.logic.NestLogic;
import com.dalrinex.sparrow.nest.rmi.logic.ProjectLogic;
import com.dalrinex.sparrow.nest.rmi.logic.ScanLogic;
import com.dalrinex.sparrow.nest.rmi.result.ResultData;
import com.dalrinex.sparrow.nest.rmi.service.NestService;
import com.dalrinex.sparrow.server.mgr.PgsqlManager;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * {@link NestService} 인터페이스 의 구현 클레스.
 *
 */
public class NestServiceImplLocal implements NestService, SparrowLogger {
	/** ProjectLogic */
	private ProjectLogic projectLogic = new ProjectLogic();
	/** CheckerLogic */
	private CheckerLogic checkerLogic;
	/** ScanLogic */
	private ScanLogic scanLogic = new ScanLogic();
	/** LogLogic */
	private LogLogic logLogic;
	/** FileInfoLogic */
	private FileInfoLogic fileInfoLogic;
	/** NestLogic */
	private NestLogic nestLogic;
	/** EngineServerLogic */
	private EngineServerLogic engineServerLogic;

	/**
	 * Instantiates a new Nest service impl local.
	 */
	public NestServiceImplLocal() {
		// projectLogic and scanLogic are created where they are declared, so after construction
		// every logic field is non-null and is reused for the life of this service object.
		checkerLogic = new CheckerLogic();
		logLogic = new LogLogic();
		fileInfoLogic = new FileInfoLogic();
		nestLogic = new NestLogic();
		engineServerLogic = new EngineServerLogic();

	}


	@Override
	public boolean hi() {
		// There is no remote end to probe, so this reports true;
		// NestServiceManager.getResultService takes true as reachable and then checks isConnect.
		return true;
	}

	@Override
	public boolean isConnect() {
		// A fresh PgsqlManager is built for each check; when this returns false, getResultService
		// returns a ResultObject with code -5 instead of the service.
		return new PgsqlManager().isConnect();
	}

	@Override
	public void stop(String scanId) {
		// The NestProcessManager singleton tracks running scans by id, so only scans held by that
		// manager in this JVM can be stopped here.
		NestProcessManager.getInstance().stop(scanId);
	}

	@Override
	public List<ProjectVo> getCheckerGroupList(String sLang) {
		return checkerLogic.getCheckerGroupList(sLang);
	}

    @Override
    public List<ProjectVo> getProjectGroupList() {
        return projectLogic.getProjectGroupList();
    }

	@Override
	public List<String> getEnableCheckerList(int checkerGroupId, String sLang) {
		return checkerLogic.getEnableCheckerList(checkerGroupId, sLang);
	}

	@Override
	public int getCheckerListCount(String sLang) {
		return checkerLogic.getCheckerListCount(sLang);
	}

	@Override
	public List<CheckerVo> getCheckerList(ProjectInfo projectInfo) {
		return checkerLogic.getCheckerList(projectInfo);
	}

    @Override
    public Map<Integer, List<Integer>> getCheckerAllInfo(String sLang) {
        return checkerLogic.getCheckerAllInfo(sLang);
    }

    @Override
    public List<CheckerVo> selectCheckers(String sLang) {
        return checkerLogic.getCheckers(sLang);
    }

    @Override
	public List<ProjectVo> getProjectList(String userId, String sLang) {
		return projectLogic.getProjectList(userId, sLang);
	}

	@Override
	public List<ProjectVo> getMyProjectList(String userId, String sLang) {
		return projectLogic.getMyProjectList(userId, sLang);
	}

	@Override
	public ProjectInfo getProject(String userId, String key) {
		return projectLogic.getProject(userId, key);
	}

	@Override
	public ProjectInfo registryProject(ProjectInfo registryInfo) {
		return projectLogic.registryProject(registryInfo);
	}

	@Override
	public boolean updateProjectCheckerGroup(ProjectVo pvo) {
		return projectLogic.updateProjectCheckerGroup(pvo);
	}

	@Override
	public boolean updateProjectGroup(ProjectVo registryInfo) {
		return projectLogic.updateProjectGroup(registryInfo);
	}

	@Override
	public boolean updateProjectGroupAndCheckerGroup(ProjectVo registryInfo) {
		return projectLogic.updateProjectGroupAndCheckerGroup(registryInfo);
	}

	@Override
	public boolean updateProjectGroupReset(ProjectVo registryInfo) {
		return projectLogic.updateProjectGroupReset(registryInfo);
	}

	@Override
	public ProjectInfo registryProjectScan(String projectId, ProjectInfo projectInfo) {
		return scanLogic.registryProjectScan(projectId, projectInfo);
	}

	@Override
	public boolean incrementalEngineServerCheck(String projectId, String buildPath) {
		// A scan id above 0 for the same project and build path means an earlier scan exists and
		// the run is incremental; 0 or a negative value means a new analysis.
		return scanLogic.getBuildPathINScanId(projectId, buildPath) > 0;
	}

	@Override
	public boolean updateScanProgress(String scanId, String progress) {
		// A null progress value is reported as success without touching the scan record, so
		// callers can pass null when there is nothing to update.
		if (progress == null) {
			return true;
		}
		return scanLogic.updateScanProgress(scanId, progress);
	}

	@Override
	public boolean updateScanEngineServer(String scanId, int serverId) {
		return scanLogic.updateScanEngineServer(scanId, serverId);
	}

	@Override
	public Integer getOldestScanId(Integer projectId) {
		return scanLogic.getOldestScanId(projectId);
	}

	@Override
	public List<ScanVo> getDeleteScan(String projectId) {
		return scanLogic.getDeleteScan(projectId);
	}


	@Override
	public boolean removeScan(int scanId) {
		return scanLogic.deleteScan(scanId);
	}


	@Override
	public boolean updateScanSummaryInfo(FileData pScan, String sPath, List<Integer> preScanIds) {
		// Only the project id is taken from pScan; its other fields do not affect the summary
		// update.
		return scanLogic.updateScanSummaryInfo(pScan.getProjectId(), sPath, preScanIds);
	}

	@Override
	public ServerInfo getEngineServerInfo(String nestIP,String projectId, String buildPath, boolean checkOnly) {
		// A new EngineServerLogic is built per call here; the engineServerLogic field is used only
		// by getEngineServerList.
		return new EngineServerLogic().getEngineServer(nestIP,projectId, buildPath, checkOnly);
	}

	@Override
	public boolean updateEngineServerState(ServerInfo serverInfo, String state) {
		return new EngineServerLogic().updateEngineServerState(serverInfo, state);
	}

	@Override
	public List<ProjectVo> getExtendedLibView(String sLang) {
		return new NestLogic().getExtendedLibView(sLang);
	}

	@Override
	public ResultObject<RegistryInfo> registryXml(ProjectInfo projectInfo, FileData pScan, String sPath, ProgressHandler progressHandler, String sLang, boolean writeResult) {
		// Creates the result directory for this project and scan, and keeps its path as the
		// destination for every copy that follows.
		String analyzeResultPath = FileUtil.mkdirs(PathUtil.getDataAnalyzeResultPath(pScan.getProjectId(), pScan.getScanId()));

	    /*서버에서 이동될 위치*/
		String sparrowPath = sPath + "/sparrow";

		// Start time for the elapsed milliseconds written in the debug log after the bulk copies.
		long time = System.currentTimeMillis();
		logger.debug("Copy Analysis data start..");
		// copy options list
		FileUtil.cp(new OptionFile(sparrowPath, "/option_files").getOptionFileZipList(OptionType.OPTION), analyzeResultPath + "/option_files");
		// copy tags list
        FileUtil.cp(new ZipFileListReader("tags").getList(sparrowPath), analyzeResultPath);
		// copy source files
        FileUtil.cp(new ZipSourceFileListReader(pScan).getList(sparrowPath +"/source_files"), analyzeResultPath +"/source_files");
		// sparrow.zip is optional in the source tree and is copied only when present.
		File sparrowZip = new File(sparrowPath+ File.separator + "sparrow.zip");
		if (sparrowZip.exists()) {
			FileUtil.cp(sparrowZip, new File(analyzeResultPath+ File.separator + "sparrow.zip"));
		}

		// The incremental directory is copied only when present; with sPath "/work" it is read
		// from "/work/sparrow/incremental" and written to the result path plus "/incremental".
		File incrementalFile = new File(sparrowPath, "/incremental");
		if (incrementalFile.exists() == true) {
			FileUtil.cp(incrementalFile.getPath(), analyzeResultPath + "/incremental", null);
		}

		logger.debug("Copy Analysis data end : " + (System.currentTimeMillis() - time) + "ms");

		// Defect 등록시 필요한 Xml 경로 추출
		logger.debug("Copy Defect xml files.. ");
		// The timer is reset so the second debug message times only the defect XML and metric
		// copies.
		time = System.currentTimeMillis();

		// Copies the xml_files directory through a FilenameFixFilter built with the ".xml" suffix.
		FileUtil.cp(sparrowPath + "/xml_files", analyzeResultPath + "/xml_files", new FilenameFixFilter(false,null, ".xml"));

		// jni 메모리 결과 파일이 있으면 함께 복사
		File sourceFileJni = new File(sparrowPath + "/xml_files", "/opus1.jni_memory.out");
		// This file ends in ".out", so it is copied by name here rather than through the
		// ".xml"-filtered directory copy above.
		if (sourceFileJni.exists()) {
			logger.info("Created /opus1.jni_memory.out");
			FileUtil.cp(sourceFileJni, new File(analyzeResultPath + "/xml_files" + "/opus1.jni_memory.out"));
		}
		// Metric files are copied with the same ".xml" filter into their own metric subdirectory.
		FileUtil.cp(sparrowPath + "/metric", analyzeResultPath + "/metric", new FilenameFixFilter(false,null, ".xml"));

		logger.debug("Copy Defect xml files..end : " + (System.currentTimeMillis() - time) + "ms");

		// Registration runs only after every copy above has finished, and the method returns
		// whatever DefectXmlRegistryLogic.registry produces for this project, scan and language.
		return new DefectXmlRegistryLogic().registry(projectInfo, pScan, sLang, writeResult);
	}

	@Override
	public ProgressData analyzePercent(String scanId) {
		// Progress comes from the NestProcessManager singleton keyed by scan id, not from the scan
		// table that getScanProgress reads.
		return NestProcessManager.getInstance().getProgressData(scanId);
	}

	@Override
	public List<DefectDefinitionVo> getDefectDefinition(String projectId) {
		return new DefectDefinitionLogic().getDefectDefinition(projectId);
	}

	@Override
	public List<String> getDeterminantList(String projectId) {
		return new DefectDefinitionLogic().getDeterminantList(projectId);
	}

	@Override
	public boolean addDefectDefinition(List<DefectDefinitionVo> insertData) {
		// Deprecated in the interface; this implementation stores nothing and returns false.
		return false;
	}

	@Override
	public String getSparrowUserId(String userId) {
		return new NestLogic().getSparrowUserId(userId);
	}

	@Override
	public boolean uploadLogFile(String projectId, String stScanId, File zipFile) {
		// A null or non-regular file returns false before any destination path is built.
		if (zipFile == null) return false;
		if (!zipFile.isFile()) return false;

		// The log archive is stored as all_log.zip, with the name appended straight onto the path
		// PathUtil returns for this project and scan, and the result of the copy is returned.
		File fileDest = new File(PathUtil.getDataAnalyzeResultPath(projectId, stScanId) + "all_log.zip");
		return FileUtil.cp(zipFile, fileDest);
	}



	@Override
	public ResultData<Integer> getScanId(String projectName, String sparrowId, Timestamp startTime) {
		return scanLogic.getScanId(projectName, sparrowId, startTime);
	}

	@Override
	public ResultData<String> getScanProgress(Integer scanId) {
		return scanLogic.getScanProgress(scanId);
	}

	@Override
	public ResultData<File> downloadAnalyzeResultXml(Integer scanId) {
		ResultData<File> result = new ResultData<File>();

		// ScanLogic supplies the stored path of the result archive for the scan.
		String zipFilepath = scanLogic.getAnalyzeResultXml(scanId);
		// When no path is found, null is returned rather than an empty ResultData, so callers must
		// check for null before reading the data or error code.
		if (StringUtils.isEmpty(zipFilepath)) {
			return null;
		}

		File zipFile = new File(zipFilepath);
		File tempFile = new File(PathUtil.getDataTempEtcDir().getAbsoluteFile()+File.separator+ FilenameUtils.getName(zipFilepath));

		// Any file already in the temp directory under the same name is removed first, so the
		// archive can be moved into its place.
		FileUtil.rm(tempFile);
		// The archive is moved rather than copied, so after a successful rename it no longer
		// exists at its stored path.
		zipFile.renameTo(tempFile);

		// Only data is set; the error code keeps its default of 0.
		result.setData(tempFile);
		return result;
	}

	@Override
	public ResultData<ScanVo> getScan(String projectName, String sparrowUserId) {
		return scanLogic.getScan(projectName, sparrowUserId);
	}

	public String uploadFile(File file) {
		return null;
	}

	@Override
	public boolean uploadFile(File file, ProgressHandler progressHandler) {
		// Returns true without transferring anything, as do the other uploadFile overload and
		// downloadFile below.
		return true;
	}

	@Override
	public boolean uploadFile(File file, String targetFile, ProgressHandler progressHandler) {
		return true;
	}

	@Override
	public boolean downloadFile(String nestFile, String webSocketData, ProgressHandler handler) {
		return true;
	}


	@Override
	public boolean isAdmin(String id) {
		// A new SparrowUserDao is built for each admin check.
		return new SparrowUserDao().isAdmin(id);
	}

	@Override
	public boolean notifyBreakIntegrity(String userId, String clientIpAddress, String sparrowHomeDir) {
		// This and the other audit methods below pass their arguments unchanged to the shared
		// LogLogic and return its result.
		return this.logLogic.insertLogBreakIntegrity(userId, clientIpAddress, sparrowHomeDir);
	}

	@Override
	public boolean logAnalysisReady(String clientIpAddress, String userId, String projectName, String[] args) {
		return this.logLogic.insertLogAnalysisReady(clientIpAddress, userId, projectName, args);
	}

	@Override
	public boolean logAnalysisStart(String clientIpAddress, String userId, String projectName, Integer scanId, String[] args) {
		return this.logLogic.insertLogAnalysisStart(clientIpAddress, userId, projectName, scanId, args);
	}

	@Override
	public boolean logAnalysisEnd(String clientIpAddress, String userId, String projectName, Integer scanId, boolean result, String message) {
		return this.logLogic.insertLogAnalysisEnd(clientIpAddress, userId, projectName, scanId, result, message);
	}

	@Override
	public boolean logModifyProject(String clientIpAddress, String userId, String projectName, String inputParam) {
		return this.logLogic.insertLogModifyProject(clientIpAddress, userId, projectName, inputParam);
	}

	@Override
	public boolean logNewProject(String clientIpAddress, String userId, String projectName, String errorCode, String errorMessage) {
		return this.logLogic.insertLogNewProject(clientIpAddress, userId, projectName, errorCode, errorMessage);
	}

	@Override
	public Map<String, String> getFileInfo(Map<String, String> remoteFilePath) {
		// The map of remote file paths is passed as is to FileInfoLogic, which builds the returned
		// map.
		return this.fileInfoLogic.getFileInfo(remoteFilePath);
	}

	@Override
	public boolean isExpirationDate(String sparrowUserId) {
		// A fresh NestLogic is built here and in isInitialized, although getExcludePathFunc uses
		// the nestLogic field.
		return new NestLogic().isExpirationDate(sparrowUserId);
	}

    @Override
    public boolean isInitialized(String sparrowUserId) {
        return new NestLogic().isInitialized(sparrowUserId);
    }

    @Override
	public String getProjectIgnoreCase(String projectName) {
		return projectLogic.getProjectIgnoreCase(projectName);
	}

	@Override
	public Map<String, List<String>> getExcludePathFunc(String projectName) {
		return nestLogic.getExcludePathFunc(projectName);
	}

	@Override
	public boolean remoteCommand(String command, long key) {
		// Remote commands are not handled in-process: this returns false, and getRemoteMsg returns
		// null for any key.
		return false;
	}

	@Override
	public String getRemoteMsg(long key) {
		return null;
	}

	@Override
	public boolean updatePcms(Integer scanId, String pcmsJid) {
		// Stores the given identifier against the scan through ScanLogic and returns its success
		// flag.
		return scanLogic.updatePcms(scanId, pcmsJid);
	}

	@Override
	public List<EngineServerVo> getEngineServerList() throws RemoteException {
		// Unlike getEngineServerInfo, this uses the engineServerLogic field built in the
		// constructor.
		return engineServerLogic.getEngineServerList();
	}
}
