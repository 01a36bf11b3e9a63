package com.dalrinex.sparrow.nest.rmi.service;

import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectDefinitionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.info.RegistryInfo;
import com.dalrinex.sparrow.nest.rmi.info.ServerInfo;
import com.dalrinex.sparrow.nest.rmi.result.ResultData;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * nest sever를 rmi로 제어 하기 위한 interface.
 *
 */
public interface NestService {
	/**
	 * hello.
	 *
	 * @return the boolean
	 */
	boolean hi();

	/**
	 * 설치 정보 로드 및 DB 접속 정보 로드.
	 *
	 * @return 정상 : true, 비정상 : false boolean
	 */
	boolean isConnect();

	/**
	 * 삭제 대상의 SCAN 리스트.
	 *
	 * @param projectId the project id
	 * @return the scan list
	 */
	List<ScanVo> getDeleteScan(String projectId);

	/**
	 * Remove scan boolean.
	 *
	 * @param scanId the scan id
	 * @return the boolean
	 */
	boolean removeScan(int scanId);

	/**
	 * stop scan.
	 *
	 * @param scanId  the scan id
	 */
	public void stop(String scanId);

	/**
	 * 결함테이블정보.
	 *
	 * @param sLang 언어
	 * @return checker group list
	 */
	List<ProjectVo> getCheckerGroupList(String sLang);

	/**
	 * Get project group list list.
	 *
	 * @return the list
	 */
	List<ProjectVo> getProjectGroupList();

	/**
	 * The local implementation names the second argument sLang and passes it to the checker logic
	 * as the language.
	 */
	List<String> getEnableCheckerList(int checkerGroupId, String type);

	/**
	 * 전체 결함 갯수를 반환 한다.
	 *
	 * @param sLang 언어
	 * @return the checker list count
	 */
	int getCheckerListCount(String sLang);

	/**
	 * 결함 테이블정보.
	 *
	 * @param sLang 언어
	 * @return the project vo list
	 */
	List<ProjectVo> getExtendedLibView(String sLang);

	/**
	 * 결함 테이블정보.
	 *
	 * @param deterProjectInfo the deter project info
	 * @return the checker list
	 */
	List<CheckerVo> getCheckerList(ProjectInfo deterProjectInfo);

	/**
	 * 테이블정보.
	 *
	 * @param userId 사용자id
	 * @param sLang  언어
	 * @return the project vo list
	 */
	List<ProjectVo> getProjectList(String userId, String sLang);

	/**
	 * Get project ignore case string.
	 *
	 * @param projectName the project name
	 * @return the string
	 */
	String getProjectIgnoreCase(String projectName);

	/**
	 * localhost 플로젝트 목록을 가져온다.
	 *
	 * @param userId 사용자id
	 * @param sLang  언어
	 * @return the my project list
	 */
	List<ProjectVo> getMyProjectList(String userId, String sLang);

	/**
	 * key값을 이용하여 프로젝트 정보를 가져온다.
	 *
	 * @param userId 사용자 id
	 * @param key    프로젝트명 또는 숫자형 id
	 * @return the project
	 */
	ProjectInfo getProject(String userId, String key);

	/**
	 * 새로운 프로젝트 등록.
	 *
	 * @param registryInfo 전송 받은 설정정보
	 * @return 등록된 프로젝트 정보 project info
	 */
	ProjectInfo registryProject(ProjectInfo registryInfo);

	/**
	 * 프로젝트의 스캔을 등록한다.
	 *
	 * @param projectId   the project id
	 * @param projectInfo the project info
	 * @return 프로젝트에 추가된 스켄 정보 project info
	 */
	ProjectInfo registryProjectScan(String projectId, ProjectInfo projectInfo);

	/**
	 * 증분분석 여부 판단 같은 경로가 존재할 경우 증분분석.
	 *
	 * @param projectId 프로젝트Id
	 * @param buildPath 재분석 경로
	 * @return 증분 : true, 신규 : false boolean
	 */
	boolean incrementalEngineServerCheck(String projectId, String buildPath);

	/**
	 * 스켄의 상태를 변경한다.
	 *
	 * @param scanId   스켄 id
	 * @param progress the progress
	 * @return 성공 true boolean
	 */
	boolean updateScanProgress(String scanId, String progress);

	/**
	 * Update engine server boolean.
	 *
	 * @param scanId   the scan id
	 * @param serverId the server id
	 * @return the boolean
	 */
	boolean updateScanEngineServer(String scanId, int serverId);

	/**
	 * 엔진 서버 정보를 가져온다.
	 *
	 * @param nestIP    the nest ip
	 * @param projectId the project id
	 * @param buildPath the build path
	 * @param checkOnly the check only
	 * @return the engine server info
	 */
	ServerInfo getEngineServerInfo(String nestIP, String projectId, String buildPath, boolean checkOnly);

	/**
	 * ENGINE_SERVER 상태 업데이트.
	 *
	 * @param serverInfo the server info
	 * @param state      the state
	 * @return the boolean
	 */
	boolean updateEngineServerState(ServerInfo serverInfo, String state);

	/**
	 * 실제 분석 결과를 DB로 업데이트 한다.
	 *
	 * @param project     프로젝트 정보
	 * @param sPath         소스코드 정보
	 * @param pathSet       분석 결과 위치
	 * @param progressHandler 스켄 정보
	 * @param sLang         언어
	 * @param writeResult   결과 기록 여부
	 * @return the result object
	 */
	ResultObject<RegistryInfo> registryXml(ProjectInfo project, FileData sPath, String pathSet, ProgressHandler progressHandler, String sLang, boolean writeResult);

	/**
	 * 분석 진행율 리턴.
	 *
	 * @param scanId the scan id
	 * @return the progress data
	 */
	ProgressData analyzePercent(String scanId);

	/**
	 * SCAN_SUMMARY_INFO 업데이트.
	 *
	 * @param filePath          the p scan
	 * @param sPath               the s path
	 * @param preScanIds          the pre scanids
	 * @return the boolean
	 */
	boolean updateScanSummaryInfo(FileData filePath, String sPath,
			List<Integer> preScanIds);

	/**
	 * 현재 사용자 결정 정보를 가져온다.
	 *
	 * @param projectId 프로젝트id
	 * @return the determinant list
	 */
	List<String> getDeterminantList(String projectId);

	/**
	 * 현재 사용자 결정 정보를 가져온다.
	 *
	 * @param projectId 프로젝트
	 * @return the list
	 */
	List<DefectDefinitionVo> getDefectDefinition(String projectId);

	/**
	 * Add defect definition boolean.
	 *
	 * @param insertData the insert data
	 * @return the boolean
	 */
	@Deprecated
	boolean addDefectDefinition(List<DefectDefinitionVo> insertData);

	/**
	 * Sparrow 사용자 id 를 가져온다.
	 *
	 * @param userId the user id
	 * @return the s sparrow user id
	 */
	String getSparrowUserId(String userId);

	/**
	 * Update project checker group boolean.
	 *
	 * @param registryInfo the registry info
	 * @return the boolean
	 */
	boolean updateProjectCheckerGroup(ProjectVo registryInfo);

	/**
	 * Update project group boolean.
	 *
	 * @param registryInfo the registry info
	 * @return the boolean
	 */
	boolean updateProjectGroup(ProjectVo registryInfo);

	/**
	 * 프로젝트 그룹 및 체커 그룹 업데이트.
	 *
	 * @param registryInfo the registry info
	 * @return the boolean
	 */
	boolean updateProjectGroupAndCheckerGroup(ProjectVo registryInfo);

	/**
	 * Update project group reset boolean.
	 *
	 * @param registryInfo the registry info
	 * @return the boolean
	 */
	boolean updateProjectGroupReset(ProjectVo registryInfo);

	/**
	 * CHECKER TABLE 을 map 형식으로 전송.
	 *
	 * @param sLang the s lang
	 * @return the checker all info
	 */
	Map<Integer, List<Integer>> getCheckerAllInfo(String sLang);

	/**
	 * 테이블 목록을 가져온다.
	 *
	 * @param sLang 언어
	 * @return the list
	 */
	List<CheckerVo> selectCheckers(String sLang);

	/**
	 * 로그파일 저장.
	 *
	 * @param projectId the project id
	 * @param stScanId  the st scan id
	 * @param zipFile   the zip file
	 * @return the boolean
	 */
	boolean uploadLogFile(String projectId, String stScanId, File zipFile);

	/**
	 * Get oldest scan id.
	 *
	 * @param projectId the project id
	 * @return the oldest scan id
	 */
	Integer getOldestScanId(Integer projectId);

	/**
	 * Gets scan id.
	 *
	 * @param projectName the project name
	 * @param sparrowId   the sparrow id
	 * @param startTime   the start time
	 * @return the scan id
	 */
	ResultData<Integer> getScanId(String projectName, String sparrowId, Timestamp startTime);

	/**
	 * The progress value comes back wrapped in ResultData, which also carries an error code.
	 */
	ResultData<String> getScanProgress(Integer scanId);

	/**
	 * The local implementation returns null, not a ResultData, when no result path is recorded for
	 * the scan. It moves the zip into the temp directory rather than copying it.
	 */
	ResultData<File> downloadAnalyzeResultXml(Integer scanId);

	/**
	 * Looks the scan up by project name and Sparrow user id.
	 */
	ResultData<ScanVo> getScan(String projectName, String sparrowUserId);

	/**
	 * The local implementation returns true without transferring anything.
	 */
	boolean uploadFile(File webSocketData, ProgressHandler progressBar);

	/**
	 * The local implementation returns true without transferring anything; nestFile names the
	 * target on the nest side.
	 */
	boolean uploadFile(File webSocketData, String nestFile, ProgressHandler progressBar);

	/**
	 * The local implementation returns true without transferring anything.
	 */
	boolean downloadFile(String nestFile, String webSocketData, ProgressHandler handler);

	/**
	 * Expects an admin user id; the local implementation asks SparrowUserDao.
	 */
	boolean isAdmin(String adminUserId);

	/**
	 * Logs an integrity break with the client IP and Sparrow home directory; true on success.
	 */
	boolean notifyBreakIntegrity(String userId, String clientIpAddress, String sparrowHomeDir);

	/**
	 * The "log" methods record analysis and project events per client IP, user and project. The
	 * analysis events are ready, start and end; ready has no scan id yet, while start and end
	 * carry one.
	 */
	boolean logAnalysisReady(String clientIpAddress, String userId, String projectName, String[] args);

	boolean logAnalysisStart(String clientIpAddress, String userId, String projectName, Integer scanId, String[] args);

	boolean logAnalysisEnd(String clientIpAddress, String userId, String projectName, Integer scanId, boolean result, String message);

	boolean logModifyProject(String clientIpAddress, String userId, String projectName, String inputParam);

	/**
	 * The error code is a String here, unlike the int codes in ResultData.
	 */
	boolean logNewProject(String clientIpAddress, String userId, String projectName, String errorCode, String errorMessage);

	/**
	 * Takes a map of paths and returns a map of file information; the local implementation
	 * delegates to FileInfoLogic.
	 */
	Map<String, String> getFileInfo(Map<String, String> remoteFilePath);

	/**
	 * Expiration is checked per Sparrow user id, not per login id.
	 */
	boolean isExpirationDate(String sparrowUserId);

    boolean isInitialized(String sparrowUserId);

	/**
	 * Keyed by project name; each entry maps to a list of strings.
	 */
	Map<String, List<String>> getExcludePathFunc(String projectName);

	/**
	 * remoteCommand and getRemoteMsg are paired by the same key. The local implementation returns
	 * false and null.
	 */
	public boolean remoteCommand(String command, long key);
	public String getRemoteMsg(long key) throws RemoteException;

	/**
	 * This method and getEngineServerList declare RemoteException; the other methods here do not.
	 */
	boolean updatePcms(Integer scanId, String pcmsJid) throws RemoteException;

	List<EngineServerVo> getEngineServerList() throws RemoteException;
}
