/*
 * Declares a Java RMI remote contract: because it extends Remote and every method declares
 * RemoteException, clients call it through a stub, and network or server failures surface as that
 * exception. Arguments and results cross the wire by serialization, so each type used here must be
 * Serializable or itself remote. Any change to a signature must reach both sides together.
 */
package com.dalrinex.sparrow.nest.rmi;

import com.dalrinex.sparrow.engine.rmi.vo.TransFileInfo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectDefinitionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectFileVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.info.RegistryInfo;
import com.dalrinex.sparrow.nest.rmi.info.ServerInfo;
import com.dalrinex.sparrow.nest.rmi.result.ResultData;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public interface NestServerIF extends Remote {

    public boolean RMCheck() throws RemoteException;

    public boolean isConnect() throws RemoteException;

    public List<ScanVo> getDeleteScan(String projectName) throws RemoteException;

    /**
     * The scan ID is an int here, but a String in stop and an Integer in several later methods, so
     * callers convert between these forms.
     */
    public boolean removeDeleteScan(int scanId) throws RemoteException;

    public void stop(String scanId) throws RemoteException;

    List<ProjectVo> getCheckerGroupList(String groupName) throws RemoteException;

    List<ProjectVo> getProjectGroupList() throws RemoteException;

    int getCheckerListCount(String checkerGroup) throws RemoteException;

    List<ProjectVo> getExtendedLibView(String userId) throws RemoteException;

    List<CheckerVo> getCheckerList(ProjectInfo projectInfo) throws RemoteException;

    List<String> getEnableCheckerList(int projectId, String language) throws RemoteException;

    List<ProjectVo> getProjectList(String projectGroupName, String userId) throws RemoteException;

    String getProjectIgnoreCase(String projectName) throws RemoteException;

    List<ProjectVo> getMyProjectList(String userId, String projectName) throws RemoteException;

    ProjectInfo getProject(String projectName, String userId) throws RemoteException;

    ProjectInfo registryProject(ProjectInfo projectInfo) throws RemoteException;

    ProjectInfo registryProjectScan(String serial, ProjectInfo projectInfo) throws RemoteException;

    int getBuildPathINScanId(String scanId, String path) throws RemoteException;

    ServerInfo getEngineServerInfo(String scanId, String host, String password, boolean useTest) throws RemoteException;

    boolean updateScanProgress(String scanId, String progressData) throws RemoteException;

    boolean updateScanEngineServer(String scanId, int engineServerId) throws RemoteException;

    boolean updateEngineServerState(ServerInfo serverInfo, String serverState) throws RemoteException;

    String uploadBefore(String md5) throws RemoteException;

    String getServerAnalyzeResultPath() throws RemoteException;

    /**
     * The whole byte array is serialized into each request, so its length sets the size of that
     * call's message.
     */
    long upload(String id, byte[] fileData) throws RemoteException;

    /**
     * Takes the same parameters as uploadAfter, but returns ResultObject<RegistryInfo>, the value
     * type of the map NestResultMonitor prunes; uploadAfter returns nothing.
     */
    ResultObject<RegistryInfo> uploadAfterSync(ProjectInfo projectInfo, FileData fileData, String user, String updateUser, long totalTransmissionSize, boolean localMode) throws RemoteException;

    void uploadAfter(ProjectInfo projectInfo, FileData fileData, String user, String updateUser, long totalTransmissionSize, boolean localMode) throws RemoteException;

    /**
     * Takes a String id, the same key type as that result map; removeAnalyzeResult below takes the
     * same kind of key.
     */
    ResultObject<RegistryInfo> getAnalyzeResult(String id) throws RemoteException;

    void removeAnalyzeResult(String id) throws RemoteException;

    /**
     * Returns ProgressData, the type NestProcessManager stores per scan ID, which must be
     * serializable to cross RMI.
     */
    ProgressData analyzePercent(String id) throws RemoteException;

    boolean updateScanSummaryInfo(String scanId, String scanSummary, List<Integer> checkerIdIngoreList) throws RemoteException;

    List<DefectDefinitionVo> getDefectDefinition(String defLan) throws RemoteException;

    List<String> getDeterminantList(String language) throws RemoteException;

    boolean addDefectDefinition(List<DefectDefinitionVo> definitionVoList) throws RemoteException;

    String getSparrowUserId(String user) throws RemoteException;

    boolean registryProjectFile(ProjectInfo projectInfo, List<ProjectFileVo> totalNotReferFile) throws RemoteException;

    boolean updateProjectCheckerGroup(ProjectVo vo) throws RemoteException;

    boolean updateProjectGroup(ProjectVo vo) throws RemoteException;

    boolean updateProjectGroupAndCheckerGroup(ProjectVo vo) throws RemoteException;

    boolean updateProjectGroupReset(ProjectVo vo) throws RemoteException;

    /**
     * final on an interface method parameter binds neither callers nor implementers.
     */
    Map<Integer, List<Integer>> getCheckerAllInfo(final String source_language) throws RemoteException;

    List<CheckerVo> getCheckers(String language) throws RemoteException;

    /**
     * Integer rather than int, so null can be passed or returned.
     */
    Integer getOldestScanId(Integer projectId) throws RemoteException;

    ResultData<Integer> getScanId(String projectName, String userId, Timestamp did) throws RemoteException;

    ResultData<String> getScanProgress(Integer scanId) throws RemoteException;

    /**
     * Takes a scan ID and returns TransFileInfo; the next two methods are keyed by an md5 string,
     * and the bytes call also takes a long index.
     */
    TransFileInfo downloadAnalyzeResultXmlBefore(Integer scanId) throws RemoteException;

    byte[] downloadAnalyzeResultXml(String md5, long idx) throws RemoteException;

    boolean downloadAnalyzeResultXmlAfter(String md5) throws RemoteException;

    ResultData<ScanVo> getScan(String projectName, String userId) throws RemoteException;

    /**
     * The overloads differ only by the md5 argument. java.io.File serializes just its path, so the
     * file's contents travel only in fileData.
     */
    long uploadUtil(File file, byte[] fileData) throws RemoteException;

    long uploadUtil(File file, String md5, byte[] fileData) throws RemoteException;

    /**
     * Same shape as the download trio above: a path returns TransFileInfo, then bytes are fetched
     * by md5 and a long index.
     */
    TransFileInfo getDownloadInfo(String filePath) throws RemoteException;

    byte[] downloadUtil(String md5, long idx) throws RemoteException;

    boolean deleteFile(String filePath) throws RemoteException;

    boolean isAdmin(String userId) throws RemoteException;

    boolean notifyBreakIntegrity(String msg, String userId, String fileName) throws RemoteException;

    /**
     * updateUser is a String[] in the ready and start logs, but a single String in the end, modify
     * and new-project logs.
     */
    boolean logAnalysisReady(String serial, String user, String systemName, String[] updateUser) throws RemoteException;

    /**
     * engineId is an Integer here and in logAnalysisEnd, so null can be sent.
     */
    boolean logAnalysisStart(String serial, String user, String systemName, Integer engineId, String[] updateUser) throws RemoteException;

    boolean logAnalysisEnd(String serial, String user, String systemName, Integer engineId, boolean isSuccess, String updateUser) throws RemoteException;

    boolean logModifyProject(String serial, String user, String systemName, String updateUser) throws RemoteException;

    boolean logNewProject(String serial, String user, String systemName, String language, String updateUser) throws RemoteException;

    Map<String, String> getFileInfo(Map<String, String> fileInfoMap) throws RemoteException;

    boolean isExpirationDate(String date) throws RemoteException;

    boolean isInitialized(String target) throws RemoteException;

    Map<String, List<String>> getExcludePathFunc(String target) throws RemoteException;

    /**
     * remoteCommand and getRemoteMsg share a long pid parameter.
     */
    boolean remoteCommand(String command, long pid) throws RemoteException;

    String getRemoteMsg(long pid) throws RemoteException;

    /**
     * final on pcms has no effect across the interface.
     */
    boolean updatePcms(Integer scanId, final String pcms) throws RemoteException;

    List<EngineServerVo> getEngineServerList() throws RemoteException;
}
