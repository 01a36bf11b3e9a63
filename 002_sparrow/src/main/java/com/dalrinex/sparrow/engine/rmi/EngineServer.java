/*
 * Runs the engine's RMI server. Clients upload a zipped project in chunks into the temp directory,
 * the server unzips it into a per-project, per-scan folder, and clients then request an analysis,
 * poll for its result and download an archive of the output in chunks. Analysis results live in a
 * concurrent map keyed by scan id. RMI calls, the analysis threads started here, and the monitor
 * and pool threads given the map in construct all read or write that map. A call to analyze either
 * starts a worker thread at once or, when a queue exists, adds the request to the queue handed to
 * the pool. main checks the configuration and license, then binds the server through an SSL
 * registry or through the superclass bind.
 */
package com.dalrinex.sparrow.engine.rmi;

import com.dalrinex.sparrow.commons.OptionFile;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.list.ZipXmlFileListReader;
import com.dalrinex.sparrow.commons.logger.BootstrapCommandLogger;
import com.dalrinex.sparrow.commons.logger.BootstrapLogger;
import com.dalrinex.sparrow.commons.rmi.RmiServer;
import com.dalrinex.sparrow.commons.rmi.ssl.SparrowSslRmiClientFactory;
import com.dalrinex.sparrow.commons.rmi.ssl.SparrowSslRmiServerFactory;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.commons.util.zip.ZipUtil;
import com.dalrinex.sparrow.engine.rmi.assist.AnalyzeDto;
import com.dalrinex.sparrow.engine.rmi.assist.EngineKiller;
import com.dalrinex.sparrow.engine.rmi.service.impl.EngineServiceImplLocal;
import com.dalrinex.sparrow.engine.rmi.vo.TransFileInfo;
import com.dalrinex.sparrow.license.LicenseInfo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;
import com.dalrinex.sparrow.whistle.command.util.OSUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EngineServer extends RmiServer implements EngineServerIF {
	private static final long serialVersionUID = 4842094951446601092L;

	public static final String SERVER_NAME = "WhistleRMServer";

	/**
	 * Set only in main. The bind-failure path reads it to unbind a server that was built before
	 * the failure.
	 */
	private static EngineServer ENGINE_SERVER;

	/**
	 * Holds one entry per scan id. analyze stores a ResultObject(10000) placeholder, which the
	 * worker thread later replaces with the run's result, or a ResultObject(-600) when setup
	 * throws. stop and removeAnalyzeResult remove the entry.
	 */
	private Map<String, ResultObject<?>> mapAnalysisResult;

	/**
	 * Stays null unless the configured simultaneous count is above zero. While it is null, analyze
	 * starts each run immediately instead of queueing it.
	 */
	private Queue<AnalyzeDto> queue;

	private EngineServer(String serverName, int servicePort, int registryPort, BootstrapLogger bootstrapLogger) throws Exception {
		super(serverName, servicePort, registryPort, bootstrapLogger);
		construct();
	}

	/**
	 * The extra argument is only passed on to the superclass; main supplies null here on the
	 * non-SSL path.
	 */
	private EngineServer(String serverName, int servicePort, int registryPort, BootstrapLogger bootstrapLogger, Object noSSL) throws Exception {
		super(serverName, servicePort, registryPort, bootstrapLogger, noSSL);
		construct();
	}

	/**
	 * Both constructors call this after super. The map is created before the monitor thread
	 * receives it, and the pool and queue are created only when the simultaneous count is
	 * positive.
	 */
	private void construct() {
		this.mapAnalysisResult = new ConcurrentHashMap<>();

		(new EngineResultMonitor(this.mapAnalysisResult)).start();

		if (SparrowConfigurer.getEngineRmiSimultaneousCount() > 0) {
			this.queue = new ConcurrentLinkedQueue<>();
			(new EnginePool(this.queue, this.mapAnalysisResult, this)).start();
		}
	}

	/**
	 * Builds the unzip target from ids, e.g. project 7 and scan 42 give <tempEtcDir>/7/42.
	 * downloadAfter deletes the parent of this path, the project folder.
	 */
	private String getProjectPath(FileData fileData) {
		return FileUtil.path(FileUtil.path(PathUtil.getDataTempEtcDir()) + "/" + fileData.getProjectId() + "/" + fileData.getScanId());
	}

	/**
	 * Guards upload, uploadAfter, download and downloadAfter so they only touch files under the
	 * temp etc directory.
	 */
	private static boolean isInTempDir(String path) {
		return FileUtil.isInDir(path, FileUtil.path(PathUtil.getDataTempEtcDir()));
	}

	@Override
	public boolean RMCheck() throws RemoteException {
		logger.debug("EngineServer.RMCheck");
		return true;
	}

	@Override
	public void stop(String scanId) throws RemoteException {
		logger.debug("EngineServer.stop");
		// Removing the entry first makes a worker still waiting in analyze(AnalyzeDto) return at
		// its null check.
		this.mapAnalysisResult.remove(scanId);
		EngineProgressManager.getInstance().stop(scanId);
	}

	@Override
	public boolean deleteSummary(int projectId, int scanId, String buildPath) throws RemoteException {
		logger.debug("EngineServer.deleteSummary : " + projectId + ", " + scanId + ", " + buildPath);
		// The folder name is the SHA-1 value of the build path, so the same build path always maps
		// to the same incremental folder for the project.
		return FileUtil.rm(PathUtil.getDataIncrementalPath(projectId) + (new SHA1HashGenerator().getValue(buildPath)) + "/" + scanId, true);
	}

	@Override
	public String uploadBefore(String fileName) throws RemoteException {
		logger.debug("EngineServer.uploadBefore : " + fileName);
		// The returned temp path is what the client passes back to upload and uploadAfter.
		return FileUtil.path(PathUtil.getDataTempEtcFile(fileName));
	}

	@Override
	public long upload(String filePath, byte[] data) throws RemoteException {
		logger.debug("EngineServer.upload : " + filePath);
		File file = new File(filePath);
		if (!isInTempDir(filePath)) {
			throw new RemoteException("Invalid upload path : " + filePath);
		}

		FileOutputStream fos = null;
		FileChannel fc = null;
		try {
			// Opens in append mode, so each call adds one chunk. The returned total length grows
			// chunk by chunk, e.g. 1000 then 1500 after chunks of 1000 and 500 bytes.
			fos = new FileOutputStream(file, true);
			fc = fos.getChannel();
			ByteBuffer byteBuffer = ByteBuffer.allocate(data.length);
			byteBuffer.put(data);
			byteBuffer.flip();
			fc.write(byteBuffer);

			return file.length();
		} catch (IOException e) {
			logger.error("Upload failed : " + filePath, e);
			throw new RemoteException(e.getMessage());
		} finally {
			// The channel is closed before its stream, and close failures are logged, not
			// rethrown.
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
	}

	@Override
	public boolean uploadAfter(FileData fileData, String filePath, long fileLength) throws RemoteException {
		logger.debug("EngineServer.uploadAfter : " + fileLength);

		if (!isInTempDir(filePath)) {
			throw new RemoteException("Invalid upload path : " + filePath);
		}
		// The length is read before the finally block may delete the zip.
		long uploadFileLength = (new File(filePath)).length();
		logger.debug("[" + this.serverName + "] upload end. [" + filePath + ", " + uploadFileLength + " / " + fileLength + "]");

		try {
			if (!ZipUtil.unzip(filePath, getProjectPath(fileData))) {
				return false;
			}
		} catch (Exception e) {
			logger.error("Upload after failed : " + filePath, e);
			return false;
		} finally {
			// The uploaded zip is deleted whether or not unzip succeeded, except in debug mode.
			if (!SparrowConfigurer.isDebug()) {
				FileUtil.rm(filePath);
			}
		}

		// Even after a successful unzip, this returns false when the received size differs from
		// the size the client reported.
		return (uploadFileLength == fileLength);
	}

	@Override
	public void analyze(ProjectInfo projectInfo, String[] args, FileData fileData) throws RemoteException {
		// The placeholder must be stored before queueing or running, or analyze(AnalyzeDto) would
		// find no entry and return without starting.
		this.mapAnalysisResult.put(projectInfo.getScanId(), new ResultObject<>(10000));
		if (this.queue != null) {
			this.queue.add(new AnalyzeDto(projectInfo, args, fileData));
		} else {
			analyze(new AnalyzeDto(projectInfo, args, fileData));
		}
	}

	/**
	 * Returns without work if the dto is incomplete or the scan's entry was removed, e.g. by stop
	 * while it waited in the queue. Otherwise it starts a worker thread and returns at once.
	 */
	public void analyze(final AnalyzeDto analyzeDto) {
		if (analyzeDto == null || analyzeDto.getProjectInfo() == null) {
			return;
		}

		try {
			logger.debug("EngineServer.analyze : " + analyzeDto.getProjectInfo().getProjectName());
			ResultObject<?> ro = this.mapAnalysisResult.get(analyzeDto.getProjectInfo().getScanId());
			if (ro == null) {
				return;
			}
			ro.setAnalyzing(true);

			final String projectPath = getProjectPath(analyzeDto.getFileData());

			OptionFile optionFile = new OptionFile(projectPath, "/option_files");

			// Any language name containing the letter c, ignoring case, selects WhistleHandler,
			// e.g. "C++". "Java" contains no c and selects WhistleJavaHandler.
			if (analyzeDto.getProjectInfo().getLanguage().toLowerCase().contains("c")) {
				final AnalysisHandler handler = new WhistleHandler(analyzeDto.getArgs()).setOptionFile(optionFile);
				(new Thread() {
					@Override
					public void run() {
						// The run's result overwrites the placeholder under the same scan id when
						// the thread finishes.
						mapAnalysisResult.put(analyzeDto.getProjectInfo().getScanId(),
								(new EngineRunLogic()).run(analyzeDto.getProjectInfo(), analyzeDto.getFileData(), handler, projectPath));
					}
				}).start();
			} else {
				final AnalysisHandler handler = new WhistleJavaHandler(analyzeDto.getArgs()).setOptionFile(optionFile);
				(new Thread() {
					@Override
					public void run() {
						mapAnalysisResult.put(analyzeDto.getProjectInfo().getScanId(),
								(new EngineRunLogic()).run(analyzeDto.getProjectInfo(), analyzeDto.getFileData(), handler, projectPath));
					}
				}).start();
			}
		} catch (ParseException pe) {
			logger.error(pe, pe);
			// Handler construction or setup failures store -600, so pollers see a final result
			// instead of the placeholder.
			this.mapAnalysisResult.put(analyzeDto.getProjectInfo().getScanId(), new ResultObject<>(-600));
		} catch (Exception e) {
			logger.error(e, e);
			this.mapAnalysisResult.put(analyzeDto.getProjectInfo().getScanId(), new ResultObject<>(-600));
		}
	}

	@Override
	public ResultObject<?> analyzeSync(ProjectInfo projectInfo, String[] args, FileData fileData) throws RemoteException {
		// Runs on the calling RMI thread and never touches the result map. The finally block
		// clears the flag even on failure. A null projectInfo fails at getLanguage and ends as
		// -600.
		setAnalyzing(true);

		logger.debug("EngineServer.analyzeSync : " + (projectInfo == null ? "" : projectInfo.getProjectName()));

		try {
			String projectPath = getProjectPath(fileData);

			OptionFile optionFile = new OptionFile(projectPath, "/option_files");

			AnalysisHandler analysisHandler = null;
			if (projectInfo.getLanguage().toLowerCase().contains("c")) {
				analysisHandler = new WhistleHandler(args).setOptionFile(optionFile);
			} else {
				analysisHandler = new WhistleJavaHandler(args).setOptionFile(optionFile);
			}

			return (new EngineRunLogic()).run(projectInfo, fileData, analysisHandler, projectPath);
		} catch (ParseException pe) {
			logger.error(pe, pe);
			return new ResultObject<>(-600);
		} catch (Exception e) {
			logger.error(e, e);
			return new ResultObject<>(-600);
		} finally {
			setAnalyzing(false);
		}
	}

	@Override
	public ResultObject<?> getAnalyzeResult(String scanId) throws RemoteException {
		ResultObject<?> result = this.mapAnalysisResult.get(scanId);
		// Without a queue, or with no entry, the result is returned unchanged.
		if (this.queue != null && result != null) {
			// Cleared first, so a scan that has left the queue reports no position.
			result.setWaiting(null);

			// 1-based position of the scan in the waiting queue
			int i = 0;
			for (AnalyzeDto dto : this.queue) {
				i++;
				// For a queue of A, B, C, a request for B sets waiting to 2.
				if (scanId.equals(dto.getProjectInfo().getScanId())) {
					result.setWaiting(i);
					break;
				}
			}
		}

		return result;
	}

	@Override
	public void removeAnalyzeResult(String scanId) throws RemoteException {
		logger.info("[EngineServer.removeAnalyzeResult : " + scanId + "]");
		this.mapAnalysisResult.remove(scanId);
	}

	@Override
	public ProgressData analyzePercent(String scanId) throws RemoteException {
		return EngineProgressManager.getInstance().getProgressData(scanId);
	}

	@Override
	public TransFileInfo downloadBefore(FileData fileData) throws RemoteException {
		logger.debug("Start Archive...(EngineServer.downloadBefore())");

		// Collects top-level log files, option files, xml files, metric files and the whole
		// incremental tree, then zips them into a timestamped temp file. Returns null if zipping
		// fails.
		String projectPath = getProjectPath(fileData);

		List<ZipFileInfo> zipFileList = new ArrayList<>();
		File logsPath = new File(projectPath + "/log_files");
		File[] logFiles = logsPath.listFiles();

		if (logFiles != null) {
			for (File file : logFiles) {
				zipFileList.add(new ZipFileInfo("/log_files", file));
			}
		}

		zipFileList.addAll(new OptionFile(projectPath, "/option_files").getOptionFileZipList());
		zipFileList.addAll((new ZipXmlFileListReader()).getList(projectPath + "/xml_files", "/xml_files"));

		File metricPath = new File(projectPath + "/metric");
		if (metricPath.exists() && metricPath.isDirectory()) {
			File[] metricFiles = metricPath.listFiles();
			if (metricFiles != null) {
				for (File file : metricFiles) {
					zipFileList.add(new ZipFileInfo("/metric", file));
				}
			}
		}

		File incrementalPath = new File(projectPath, "/incremental");
		if (incrementalPath.exists()) {
			// Walks the incremental tree recursively, naming each zip folder relative to the
			// project path.
			addUploadFileList(zipFileList, FileUtil.path(projectPath), new File(projectPath, "/incremental"));
		}

		File archiveFile = PathUtil.getDataTempEtcFile("XmlOut_" + System.currentTimeMillis() + ".zip");

		try {
			ZipUtil.zip(archiveFile, zipFileList, null, null);
			logger.info("[" + this.serverName + "] Archive success. " + archiveFile);
			return new TransFileInfo(archiveFile);
		} catch (Exception e) {
			logger.error("Download before failed : " + archiveFile, e);
			return null;
		}
	}

	@Override
	public byte[] download(String serverZipPath, long currLength) throws RemoteException {
		FileInputStream fis = null;
		FileChannel fc = null;
		// Logs only on the first chunk, the call with offset 0.
		if (currLength == 0) {
			logger.debug("[" + this.serverName + "] download start. [" + serverZipPath + "]");
		}

		try {
			// A path outside the temp directory returns null, the same value returned at end of
			// file.
			if (!isInTempDir(serverZipPath)) {
				logger.error("Download failed : " + serverZipPath);
				return null;
			}
			fis = new FileInputStream(new File(serverZipPath));
			fc = fis.getChannel();
			// Reads up to 1 MiB at offset currLength. For a 2,500,000-byte file, offsets 0 and
			// 1048576 return full arrays, 2097152 returns a 402,848-byte copy, and 2500000 returns
			// null.
			ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 1024);
			int readLength = fc.read(byteBuffer, currLength);
			if (readLength == -1) {
				return null;
			}

			byte[] bytes = byteBuffer.array();
			// A full read returns the buffer's backing array without copying it.
			if (readLength == bytes.length) {
				return bytes;
			}

			byte[] data = new byte[readLength];
			System.arraycopy(bytes, 0, data, 0, readLength);
			return data;
		} catch (Exception e) {
			logger.error("Download failed : " + serverZipPath, e);
			return null;
		} finally {
			// Close errors are ignored here, unlike in upload.
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public boolean downloadAfter(FileData fileData, String serverZipPath, long fileLength, boolean debugRemoteLog) throws RemoteException {
		long downloadFileLength = (new File(serverZipPath)).length();
		logger.debug("[" + this.serverName + "] download end. [" + serverZipPath + ", " + downloadFileLength + " / " + fileLength + "]");

		// Cleans up only when the sizes match, and returns false if the path is outside the temp
		// directory or the zip cannot be removed.
		if (downloadFileLength == fileLength) {
			if (SparrowConfigurer.isDebug()) {
				return true;
			}

			if (isInTempDir(serverZipPath) && FileUtil.rm(serverZipPath)) {
				if (!debugRemoteLog) {
					// Deletes the parent of the scan folder, the project folder, which holds every
					// scan of that project. debugRemoteLog keeps it.
					FileUtil.rm(new File(getProjectPath(fileData)).getParent(), true);
				}
				return true;
			}
		}

		return false;
	}

	@Override
	public List<Integer> summaryCleanList(String[] args, FileData fileData, int summaryHistoryCount) throws RemoteException {
		try {
			// Takes the build path from the parsed args. Unparseable args give an empty list
			// instead of an error.
			return EngineServiceImplLocal.summaryScanIdListClean((new WhistleHandler(args)).getBuildPath(), fileData.getProjectId(), summaryHistoryCount);
		} catch (ParseException pe) {
			return new ArrayList<>();
		}
	}

	/**
	 * Set only by analyzeSync and the public setter; queued and threaded analyses started by
	 * analyze never change it.
	 */
	private boolean analyzing;

	public void setAnalyzing(boolean analyzing) {
		this.analyzing = analyzing;
	}

	@Override
	public boolean isAnalyzing() {
		return this.analyzing;
	}

	@Override
	public long getSystemResource() throws RemoteException {
		return OSUtil.getSystemResource();
	}

	@Override
	public void killEngineProcess(String uuid) throws RemoteException {
		EngineKiller.killBackground(uuid);
	}

	/**
	 * Adds files with their containing folder relative to baseDir, with backslashes turned into
	 * slashes and a leading "/sparrow" dropped. For example, baseDir /t/7/42 and file
	 * /t/7/42/incremental/a/x.bin give folder "/incremental/a". Files with no parent are skipped.
	 */
	private static void addUploadFileList(List<ZipFileInfo> list, String baseDir, File file) {
		if (file.isFile()) {
			if (file.getParent() != null) {
				String parent = file.getParent().replace(baseDir, "").replace("\\", "/");

				if (parent.startsWith("/sparrow")) {
					parent = parent.substring("/sparrow".length());
				}

				list.add(new ZipFileInfo(parent, file));
			}
		} else {
			File[] files = file.listFiles();
			if (files != null) {
				for (File fileChild : files) {
					addUploadFileList(list, baseDir, fileChild);
				}
			}
		}
	}

	public static void main(String[] args) {
		BootstrapCommandLogger bootstrapLogger = new BootstrapCommandLogger();

		// Stops before any binding if the properties check fails.
		if (!SparrowConfigurer.isLoaging()) {
			bootstrapLogger.printError("[WhistleRMServer] sparrow.properties check failed.");
			return;
		}

		final String licenseXml = PathUtil.getSparrowLicenseXml();
		int licensechk;
		licensechk = LicenseInfo.loadLicense(licenseXml);
		// Any nonzero license code is printed and the server does not start.
		if (licensechk != 0) {
			bootstrapLogger.printError("SPARROW NEST RMI : License invalid. - " + licensechk);
			return;
		}

		try {
			// Set before any remote object is created, so the stubs it hands out carry the
			// configured public address.
			System.setProperty("java.rmi.server.hostname", SparrowConfigurer.getRmiPublicIp());

			SparrowConfigurer.infiniteRefresh();

			// The SSL path creates its own registry with SSL socket factories and binds there. The
			// other path uses the superclass bind.
			if (SparrowConfigurer.isSparrowSsl()) {
				Registry registry = LocateRegistry.createRegistry(SparrowConfigurer.getEngineRmiRegistryPort(), new SparrowSslRmiClientFactory(),
						new SparrowSslRmiServerFactory(PathUtil.getServerKeyStore()));
				ENGINE_SERVER = new EngineServer(SERVER_NAME, SparrowConfigurer.getEngineRmiServicePort(), SparrowConfigurer.getEngineRmiRegistryPort(), bootstrapLogger);
				registry.bind(SERVER_NAME, ENGINE_SERVER);
			} else {
				ENGINE_SERVER = new EngineServer(SERVER_NAME, SparrowConfigurer.getEngineRmiServicePort(), SparrowConfigurer.getEngineRmiRegistryPort(), bootstrapLogger, null);
				ENGINE_SERVER.bind();
			}
		} catch (Exception re) {
			logger.error("Whistle server bind failed.", re);

			try {
				// Unbinds only when construction succeeded, since the failure may come before the
				// server exists.
				if (ENGINE_SERVER != null) {
					ENGINE_SERVER.unbind();
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

}
