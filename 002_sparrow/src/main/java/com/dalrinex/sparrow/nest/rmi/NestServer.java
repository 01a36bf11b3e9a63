package com.dalrinex.sparrow.nest.rmi;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.BootstrapCommandLogger;
import com.dalrinex.sparrow.commons.logger.BootstrapLogger;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.rmi.RmiServer;
import com.dalrinex.sparrow.commons.rmi.ssl.SparrowSslRmiClientFactory;
import com.dalrinex.sparrow.commons.rmi.ssl.SparrowSslRmiServerFactory;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipUtil;
import com.dalrinex.sparrow.engine.rmi.vo.TransFileInfo;
import com.dalrinex.sparrow.license.LicenseInfo;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectDefinitionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectFileVo;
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
import com.dalrinex.sparrow.server.mgr.PgsqlManager;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;
import com.dalrinex.sparrow.whistle.command.util.RemoteCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class NestServer extends RmiServer implements NestServerIF {

	private static final long serialVersionUID = 6474246857930044298L;

	public static final String SERVER_NAME = "NestRMServer";
	private static NestServer NEST_SERVER;

	private ProjectLogic projectLogic;
	private ScanLogic scanLogic;
    private CheckerLogic checkerLogic;
    private DefectDefinitionLogic defectDefinitionLogic;
    private NestLogic nestLogic;
    private DefectXmlRegistryLogic defectXmlRegistryLogic;
    private LogLogic logLogic;
    private FileInfoLogic fileInfoLogic;
    private EngineServerLogic engineServerLogic;
	
	private Map<String, ResultObject<RegistryInfo>> mapAnalysisResult;
	private Map<Long, Queue<String>> mapMsgQueue;

	private NestServer(String serverName, int servicePort, int registryPort, BootstrapLogger logger) throws Exception {
		super(serverName, servicePort, registryPort, logger);

		construct();
	}

	private NestServer(String serverName, int servicePort, int registryPort, BootstrapLogger logger, Object noSSL) throws RemoteException {
		super(serverName, servicePort, registryPort, logger, noSSL);
		construct();
	}
	
	private void construct() {
		projectLogic = new ProjectLogic();
		scanLogic = new ScanLogic();
		checkerLogic = new CheckerLogic();
		defectDefinitionLogic = new DefectDefinitionLogic();
		nestLogic = new NestLogic();
		defectXmlRegistryLogic = new DefectXmlRegistryLogic();
		logLogic = new LogLogic();
		fileInfoLogic = new FileInfoLogic();
		engineServerLogic = new EngineServerLogic();
		
		mapAnalysisResult = new ConcurrentHashMap<String, ResultObject<RegistryInfo>>();
		mapMsgQueue = new ConcurrentHashMap<Long, Queue<String>>();
		new NestResultMonitor(mapAnalysisResult).start();
	}
	
	/*
	 * Business methods.
	 */
	public boolean RMCheck() throws RemoteException {
		return true;
	}

	public boolean isConnect() throws RemoteException {
		return new PgsqlManager().isConnect();
	}

	@Override
	public List<ScanVo> getDeleteScan(String projectId) throws RemoteException {
		return scanLogic.getDeleteScan(projectId);
	}

	@Override
	public boolean removeDeleteScan(int scanId) throws RemoteException {
		return scanLogic.deleteScan(scanId);
	}

	public void stop(String scanId) throws RemoteException {
		logger.info("[NestServer.removeAnalyzeResult : "+scanId+"]");
		NestProcessManager.getInstance().stop(scanId);
	}
	
	public List<ProjectVo> getCheckerGroupList(String language) throws RemoteException{
	    return checkerLogic.getCheckerGroupList(language);
	}
	
	public List<ProjectVo> getProjectGroupList()throws RemoteException{
        return projectLogic.getProjectGroupList();
    }
	
	public List<String> getEnableCheckerList(int checkerGroupId, String language){
	    return checkerLogic.getEnableCheckerList(checkerGroupId, language);
	}
	
	public List<ProjectVo> getExtendedLibView(String language)throws RemoteException{
        return nestLogic.getExtendedLibView(language);
    }

	public List<CheckerVo> getCheckerList(ProjectInfo projectInfo) throws RemoteException {
        return checkerLogic.getCheckerList(projectInfo);
    }
	
	public Map<Integer, List<Integer>> getCheckerAllInfo(String language) throws RemoteException {	
        return checkerLogic.getCheckerAllInfo(language);
	}
	
    public List<CheckerVo> getCheckers(String language) throws RemoteException {
        return checkerLogic.getCheckers(language);
    }

	public int getCheckerListCount(String language) {
        return checkerLogic.getCheckerListCount(language);
    }

	public List<ProjectVo> getProjectList(String userId, String language) throws RemoteException {
		return projectLogic.getProjectList(userId, language);
	}

    public String getProjectIgnoreCase(String projectName) throws RemoteException {
		return projectLogic.getProjectIgnoreCase(projectName);
	}

	public List<ProjectVo> getMyProjectList(String userId, String language) throws RemoteException {
		return projectLogic.getMyProjectList(userId, language);
	}
	
	public ProjectInfo getProject(String userId, String projectName) throws RemoteException {
		return projectLogic.getProject(userId, projectName);
	}
	
	public ProjectInfo registryProject(ProjectInfo projectInfo) throws RemoteException {
		return projectLogic.registryProject(projectInfo);
	}
	
	public boolean updateProjectCheckerGroup(ProjectVo projectVo) throws RemoteException {
        return projectLogic.updateProjectCheckerGroup(projectVo);
    }
	
	public boolean updateProjectGroup(ProjectVo projectVo) throws RemoteException {
        return projectLogic.updateProjectGroup(projectVo);
    }
	
	public boolean updateProjectGroupAndCheckerGroup(ProjectVo projectVo) throws RemoteException {
        return projectLogic.updateProjectGroupAndCheckerGroup(projectVo);
    }
	public boolean updateProjectGroupReset(ProjectVo projectVo) throws RemoteException {
        return projectLogic.updateProjectGroupReset(projectVo);
    }

	public ProjectInfo registryProjectScan(String projectId, ProjectInfo projectInfo) throws RemoteException {
        return scanLogic.registryProjectScan(projectId, projectInfo);
    }

	public int getBuildPathINScanId(String projectId, String buildPath) throws RemoteException {
		return scanLogic.getBuildPathINScanId(projectId, buildPath);
	}

	@Override
	public boolean updateScanProgress(String scanId, String progress) throws RemoteException {
		return scanLogic.updateScanProgress(scanId, progress);
	}
	
	@Override
	public boolean updateScanEngineServer(String scanId, int engineServerId) throws RemoteException {
		if(SparrowConfigurer.isEngineRmiUnlimitedClient()) return true;
		return scanLogic.updateScanEngineServer(scanId, engineServerId);
	}

	@Override
	public Integer getOldestScanId(Integer projectId) throws RemoteException {
		return scanLogic.getOldestScanId(projectId);
	}
	
	@Override
	public boolean updateEngineServerState(ServerInfo serverInfo, String state) throws RemoteException {
		if(SparrowConfigurer.isEngineRmiUnlimitedClient()) return true;
		return engineServerLogic.updateEngineServerState(serverInfo, state);
	}
	
	@Override
	public ServerInfo getEngineServerInfo(String nestIp, String projectId, String buildPath, boolean checkOnly) throws RemoteException {
		return new EngineServerLogic().getEngineServer(nestIp, projectId, buildPath, checkOnly);
	}
	
	public String uploadBefore(String fileName) throws RemoteException {
		logger.info("[NestServer.uploadBefore]"+fileName);
		return FileUtil.path(PathUtil.getDataTempEtcFile(fileName));
	}

	public String getServerAnalyzeResultPath() throws RemoteException {
		return FileUtil.path(PathUtil.getDataAnalyzeResultPath());
	}
	
	public long upload(String filePath, byte[] data) throws RemoteException {
		logger.info("[NestServer.upload] start:"+filePath);
		File file = new File(filePath);
		if(!FileUtil.isInDir(filePath, PathUtil.getDataTempEtcPath()) && !FileUtil.isInDir(filePath, PathUtil.getDataAnalyzeResultPath())
				&& !FileUtil.isInDir(filePath, PathUtil.getDataPath() + "/upload")) {
			throw new RemoteException("Invalid upload path : " + filePath);
		}
		FileOutputStream fos = null;
		FileChannel fc = null;
		try {
			fos = new FileOutputStream(file, true);
			fc = fos.getChannel();
			logger.info("[NestServer.upload] getChannel:"+filePath);
			ByteBuffer byteBuffer = ByteBuffer.allocate(data.length);
			logger.info("[NestServer.upload] allocate:"+filePath);
			byteBuffer.put(data);
			logger.info("[NestServer.upload] put:"+filePath);
			byteBuffer.flip();
			logger.info("[NestServer.upload] flip:"+filePath);
			fc.write(byteBuffer);
			logger.info("[NestServer.upload] write:"+filePath);
			logger.info("[NestServer.upload] length:"+file.length());
			return file.length();
		}catch (IOException ioe) {
			logger.error("Upload failed : " + filePath, ioe);
			throw new RemoteException(ioe.getMessage());
		} finally {
			if(fc!=null) try { fc.close(); } catch (IOException e) { logger.error(e, e); }
			if(fos!=null) try { fos.close(); } catch (IOException e) { logger.error(e, e); }
			logger.info("[NestServer.upload] end:"+filePath);
		}
	}
	
	@Override
	public long uploadUtil(File filePath, byte[] data) throws RemoteException {
		String folder = FileUtil.mkdirs(FileUtil.path(PathUtil.getDataPath() + "/upload"));
		String fileName = filePath.getName();
		File serverFile = new File(folder, fileName);
		logger.debug("upload - clientPath : " + filePath);
		logger.debug("upload - serverPath : " + folder + "/" + fileName);

		return upload(serverFile.getAbsolutePath(), data);
	}
	
	@Override
	public long uploadUtil(File filePath, String targetFile, byte[] data) throws RemoteException {
		File serverFile = new File(targetFile);
		logger.debug("upload - clientPath : " + filePath);
		logger.debug("upload - serverPath : " + serverFile.getAbsolutePath());
		if(!FileUtil.isInDir(targetFile, PathUtil.getDataPath() + "/upload")) {
			throw new RemoteException("Invalid upload path : " + targetFile);
		}

		return upload(serverFile.getAbsolutePath(), data);
	}

	@Override
	public boolean deleteFile(String targetFile) {
		if(targetFile == null || !FileUtil.isInDir(targetFile, PathUtil.getDataPath() + "/upload")) return false;
		File file = new File(targetFile);
		if(!file.exists()) return true;
		return file.delete();
	}
	
	public void uploadAfter(final ProjectInfo projectInfo, final FileData fileData, final String filePath, final String language, final long fileLength, final boolean writeResult) throws RemoteException {
		if(projectInfo == null) return;
		logger.debug("NestServer.uploadAfter : " + projectInfo.getProjectName());
		mapAnalysisResult.put(projectInfo.getScanId(), new ResultObject<RegistryInfo>(10000));
		new Thread(){
			@Override
			public void run() {
				try {
					mapAnalysisResult.put(projectInfo.getScanId(), uploadAfterSync(projectInfo, fileData, filePath, language, fileLength, writeResult));
				} catch (RemoteException e) {
					SparrowLogger.logger.error(e,e);
				}
			}
		}.start();
	}
	
	public ResultObject<RegistryInfo> uploadAfterSync(ProjectInfo projectInfo, FileData fileData, String filePath, String language, long fileLength, boolean writeResult) throws RemoteException {
		logger.debug("NestServer.uploadAfterSync : " + projectInfo.getProjectName());
		logger.info("[NestServer.uploadAfter] start ["+filePath+", "+new File(filePath).length()+" / "+fileLength+"]");
		if(!new File(filePath).exists() || !FileUtil.isInDir(filePath, PathUtil.getDataTempEtcPath())) {
			logger.info("[NestServer.uploadAfter] error end:"+filePath);
			return new ResultObject<RegistryInfo>(-5003);
		}
		String analyzeResultPath = FileUtil.mkdirs(PathUtil.getDataAnalyzeResultPath(fileData.getProjectId(), fileData.getScanId()));
		logger.info("[NestServer.uploadAfter] analyzeResultPath:"+analyzeResultPath);
		try{
			boolean result = ZipUtil.unzip(filePath, analyzeResultPath);
			logger.info("[NestServer.uploadAfter] unzip:"+result);
		} catch (Exception e){
			logger.error("Registry xml unzip failed : " + filePath + ", " + analyzeResultPath, e);
		} finally {
			if(!SparrowConfigurer.isDebug()) {
				FileUtil.rm(filePath);
			}
		}
		logger.info("[NestServer.uploadAfter] unzip end:"+filePath);
		return defectXmlRegistryLogic.registry(projectInfo, fileData, language, writeResult);
	}

	public ResultObject<RegistryInfo> getAnalyzeResult(String scanId) throws RemoteException {
		return mapAnalysisResult.get(scanId);
	}

	@Override
	public void removeAnalyzeResult(String scanId) throws RemoteException {
		if(logger.isDebugEnabled()) logger.debug("[NestServer.removeAnalyzeResult : "+scanId+"]");
		mapAnalysisResult.remove(scanId);
	}

	public ProgressData analyzePercent(String scanId) throws RemoteException {
		return NestProcessManager.getInstance().getProgressData(scanId);
	}
	
	public boolean updateScanSummaryInfo(String projectId, String workPath, List<Integer> summaryScanIdList) throws RemoteException {
		return scanLogic.updateScanSummaryInfo(projectId, workPath, summaryScanIdList);
	}

	public List<DefectDefinitionVo> getDefectDefinition(String projectId) {
		return defectDefinitionLogic.getDefectDefinition(projectId);
	}

	public List<String> getDeterminantList(String projectId) {
		return defectDefinitionLogic.getDeterminantList(projectId);
	}
	
	@Deprecated
	public boolean addDefectDefinition(List<DefectDefinitionVo> insertData) {
		return defectDefinitionLogic.addDefectDefinition(insertData);
	}
	
	public String getSparrowUserId(String userId) throws RemoteException {
	    return nestLogic.getSparrowUserId(userId);
	}
	
	public boolean registryProjectFile(ProjectInfo projectInfo, List<ProjectFileVo> listProjectFileVo) throws RemoteException {
        return nestLogic.registryProjectFile(projectInfo, listProjectFileVo);
    }
	
	public static void run(BootstrapLogger bootstrapLogger) {

		if (!SparrowConfigurer.isLoaging()) {
			bootstrapLogger.printError("[NestRMServer] sparrow.properties check failed.");
			return;
		}
		String licenseXml = PathUtil.getSparrowLicenseXml();
		int licensechk = LicenseInfo.loadLicense(licenseXml);
		if (licensechk != 0) {
			bootstrapLogger.printError("SPARROW NEST RMI : License invalid. - " + licensechk);
			return;
		}

		try {
			System.setProperty("java.rmi.server.hostname", SparrowConfigurer.getRmiPublicIp());

			SparrowConfigurer.infiniteRefresh();

			if (SparrowConfigurer.isSparrowSsl()) {
				Registry registry = LocateRegistry.createRegistry(SparrowConfigurer.getNestRmiRegistryPort(), new SparrowSslRmiClientFactory(),
						new SparrowSslRmiServerFactory(PathUtil.getServerKeyStore()));

				NEST_SERVER = new NestServer(SERVER_NAME, SparrowConfigurer.getNestRmiServicePort(), SparrowConfigurer.getNestRmiRegistryPort(), bootstrapLogger);
				registry.bind(SERVER_NAME, NEST_SERVER);

			} else {
				NEST_SERVER = new NestServer(SERVER_NAME, SparrowConfigurer.getNestRmiServicePort(), SparrowConfigurer.getNestRmiRegistryPort(), bootstrapLogger, null);
				NEST_SERVER.bind();
			}
		} catch (Exception e) {
			logger.error("Nest server bind failed.", e);
			try {
				if (NEST_SERVER != null) {
					NEST_SERVER.unbind();
				}
			} catch (Exception ee) {
				logger.error(ee.getMessage(), ee);
			}
		}
	}
	
	public ResultData<Integer> getScanId(String projectName, String sparrowUserId, Timestamp startedTime) throws RemoteException{
        return scanLogic.getScanId(projectName, sparrowUserId, startedTime);
    }
	
	public ResultData<String> getScanProgress(Integer scanId) throws RemoteException{
        return scanLogic.getScanProgress(scanId);
    }

    public TransFileInfo downloadAnalyzeResultXmlBefore(Integer scanId) throws RemoteException{
        String filepath = scanLogic.getAnalyzeResultXml(scanId);
        if(StringUtils.isEmpty(filepath)) return null;
        return new TransFileInfo(new File(filepath));
    }
    
    public byte[] downloadAnalyzeResultXml(String filepath, long downloadLength) throws RemoteException{
        FileInputStream fis = null;
        FileChannel fc = null;
        if(downloadLength == 0) logger.debug("["+serverName+"] download start. ["+filepath+"]");
        try{
            if(!FileUtil.isInDir(filepath, PathUtil.getDataAnalyzeResultPath())) return null;
            fis = new FileInputStream(new File(filepath));
            fc = fis.getChannel();
            ByteBuffer byteBuffer = ByteBuffer.allocate(1048576);
            int readLength = fc.read(byteBuffer, downloadLength);
            if(readLength == -1) return null;
            byte[] bytes = byteBuffer.array();
            if(readLength == bytes.length) return bytes;
            
            byte[] data = new byte[readLength];
            System.arraycopy(bytes, 0, data, 0, readLength);
            return data;
        } catch(Exception e){
          logger.error("Download failed : " + filepath, e);
          return null;
        } finally {
            try {
                if(fc != null) fc.close();
            } catch (IOException e){ }
            try {
                if(fis != null) fis.close();
            } catch (IOException e){  }
        }
    }
    
    public boolean downloadAnalyzeResultXmlAfter(String filepath) throws RemoteException{
        if(SparrowConfigurer.isDebug()) return true;
        if(FileUtil.isInDir(filepath, PathUtil.getDataAnalyzeResultPath()) && FileUtil.delete(filepath)) return true;
        return false;
    }
   
    public ResultData<ScanVo> getScan(String projectName, String sparrowUserId) throws RemoteException{
        return scanLogic.getScan(projectName, sparrowUserId);
    }

    @Override
    public TransFileInfo getDownloadInfo(String downloadFile) throws RemoteException {
        if(downloadFile == null) return null;
        File file = null;
        if(new File(downloadFile).isAbsolute()){
            file = new File(downloadFile);
        } else {
            file = new File(FileUtil.path(PathUtil.getDataPath()+"/upload/"+downloadFile));
        }

        if(!file.isFile()) return null;
        return new TransFileInfo(file);
    }
    
    public byte[] downloadUtil(String filepath, long downloadLength) throws RemoteException{
        FileInputStream fis = null;
        FileChannel fc = null;
        if(downloadLength == 0) logger.debug("["+serverName+"] download start. ["+filepath+"]");
        try{
            if(!FileUtil.isInDir(filepath, PathUtil.getDataPath() + "/upload")) return null;
            fis = new FileInputStream(new File(filepath));
            fc = fis.getChannel();
            ByteBuffer byteBuffer = ByteBuffer.allocate(1048576);
            int readLength = fc.read(byteBuffer, downloadLength);
            if(readLength == -1) return null;
            byte[] bytes = byteBuffer.array();
            if(readLength == bytes.length) return bytes;
            
            byte[] data = new byte[readLength];
            System.arraycopy(bytes, 0, data, 0, readLength);
            return data;
        } catch(Exception e){
          logger.error("Download failed : " + filepath, e);
          return null;
        } finally {
            try {
                if(fc != null) fc.close();
            } catch (IOException e){ logger.error(e,e); }
            try {
                if(fis != null) fis.close();
            } catch (IOException e){ logger.error(e,e); }
        }
    }

    @Override
    public boolean isAdmin(String id) throws RemoteException {
        return new SparrowUserDao().isAdmin(id);
    }

    @Override
    public boolean notifyBreakIntegrity(String sparrowUserId, String ipAddress, String sparrowHome) throws RemoteException {
        return logLogic.insertLogBreakIntegrity(sparrowUserId, ipAddress, sparrowHome);
    }

    @Override
    public boolean logAnalysisReady(String ipAddress, String sparrowUserId, String projectName, String[] contents) throws RemoteException {
        return logLogic.insertLogAnalysisReady(ipAddress, sparrowUserId, projectName, contents);
    }

    @Override
    public boolean logAnalysisStart(String ipAddress, String sparrowUserId, String projectName, Integer scanId, String[] contents) throws RemoteException {
        return logLogic.insertLogAnalysisStart(ipAddress, sparrowUserId, projectName, scanId, contents);
    }

    @Override
    public boolean logAnalysisEnd(String ipAddress, String sparrowUserId, String projectName, Integer scanId, boolean success, String contents)
            throws RemoteException {
        return logLogic.insertLogAnalysisEnd(ipAddress, sparrowUserId, projectName, scanId, success, contents);
    }

    @Override
    public boolean logModifyProject(String ipAddress, String sparrowUserId, String projectName, String contents) throws RemoteException {
        return logLogic.insertLogModifyProject(ipAddress, sparrowUserId, projectName, contents);
    }

    @Override
    public boolean logNewProject(String ipAddress, String sparrowUserId, String projectName, String actionResultCode, String contents) throws RemoteException {
        return logLogic.insertLogNewProject(ipAddress, sparrowUserId, projectName, actionResultCode, contents);
    }

    @Override
    public Map<String, String> getFileInfo(Map<String, String> fileHashMap) throws RemoteException {
        return fileInfoLogic.getFileInfo(fileHashMap);
    }

    @Override
    public boolean isExpirationDate(String sparrowUserId) throws RemoteException {
        return nestLogic.isExpirationDate(sparrowUserId);
    }
    
    @Override
    public boolean isInitialized(String sparrowUserId) throws RemoteException {
    	return nestLogic.isInitialized(sparrowUserId);
    }
    
    @Override
    public Map<String, List<String>> getExcludePathFunc (String projectName)throws RemoteException {
        return nestLogic.getExcludePathFunc(projectName);
    }
    
    @Override
    public boolean remoteCommand(String command, long key) throws RemoteException {
		return new RemoteCommand(mapMsgQueue).execute(command, key);
	}
    
    @Override
    public String getRemoteMsg(long key) throws RemoteException {
		Queue<String> queue = mapMsgQueue.get(key);
		if(queue == null) return null;
		String msg = queue.poll();
		// a BEL character marks the end of the message stream
		if("\u0007".equals(msg)) mapMsgQueue.remove(key);
		return msg;
	}

	@Override
	public boolean updatePcms(Integer scanId, String requestId) throws RemoteException {
		return scanLogic.updatePcms(scanId, requestId);
	}
	
	public List<EngineServerVo> getEngineServerList() throws RemoteException {
		return engineServerLogic.getEngineServerList();
	}
	
	public static void main(String[] args) {
		run(new BootstrapCommandLogger());
	}

}
