/*
 * Client-side proxy that reaches a remote engine over Java RMI and wraps each remote call with
 * connection handling, logging and fallback return values. Every public operation first calls
 * getEngineServerIF, which looks the stub up once, caches it in a field and probes it on every
 * call; a failed lookup or probe clears the cache and yields null, which each operation turns into
 * its own default. Upload zips the chosen files and streams the archive in chunks between
 * uploadBefore and uploadAfter. Analysis either blocks on one synchronous call or polls for a
 * result once per second. Download pulls a zip by offset between downloadBefore and downloadAfter,
 * then unpacks it.
 */
package com.dalrinex.sparrow.engine.rmi.service.impl;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.commons.util.zip.ZipUtil;
import com.dalrinex.sparrow.engine.rmi.EngineServerIF;
import com.dalrinex.sparrow.engine.rmi.service.EngineService;
import com.dalrinex.sparrow.engine.rmi.vo.TransFileInfo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.info.ServerInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.ProgressCommandIF;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.List;

import javax.rmi.ssl.SslRMIClientSocketFactory;

/**
 * Implements the engine service contract by forwarding to a remote EngineServerIF, so callers see
 * plain return codes and nulls instead of RemoteException.
 */
public class EngineServiceImplRemote implements ProgressCommandIF, EngineService, SparrowLogger {
	
	/**
	 * Kept as passed in, possibly null, and handed back unchanged by getServerInfo.
	 */
	private ServerInfo serverInfo;
	/**
	 * Copied from serverInfo in the constructor; when serverInfo is null this stays null and the
	 * port stays 0, so every lookup fails and each operation returns its fallback.
	 */
	private String serverIp;
	private int registryPort;
	/**
	 * Cached remote stub shared by all operations; only getEngineServerIF assigns it, and only its
	 * failure path resets it to null.
	 */
	private EngineServerIF engineServerIF;

	/**
	 * Compared against "j" by deleteSummary and summaryCleanList to skip the remote call entirely.
	 */
	private String language;

	public EngineServiceImplRemote(ServerInfo serverInfo, String language, String clientTrustStore) {
		this.serverInfo = serverInfo;
		if (serverInfo != null) {
			this.serverIp = serverInfo.ip;
			this.registryPort = serverInfo.port;
		}
		// Sets a JVM-wide system property, so the trust store applies to every later SSL
		// connection in the process, not just this instance; System.setProperty throws
		// NullPointerException if clientTrustStore is null.
		System.setProperty("javax.net.ssl.trustStore", clientTrustStore);

		this.language = language;
	}

	public EngineServiceImplRemote(ServerInfo serverInfo, String language) {
		// Uses the default client trust store path from PathUtil.
		this(serverInfo, language, PathUtil.getClientTrustStore());
	}

	/**
	 * Returns the cached stub after a live check, or null on any failure; the from argument only
	 * labels the debug log.
	 */
	private EngineServerIF getEngineServerIF(String from) {
		if (engineServerIF != null) {
			logger.debug("getEngineServerIF from " + from + ", serverIP : " + serverIp + ":" + registryPort);
		} else {
			logger.debug(
					"getEngineServerIF from " + from + ", serverIP : " + serverIp + ":" + registryPort + " [RMI New connection]");
		}
		try {

			String engineUrl;
			// Lookup happens only when no stub is cached; otherwise the cached stub is reused and
			// merely probed below.
			if (engineServerIF == null) {
				// [SSL] RMI
				if (SparrowConfigurer.isSparrowSsl()) {
					// With SSL enabled the registry is reached through an SSL socket factory, and
					// the server trust store set in the constructor is used for the handshake.
					Registry registry = LocateRegistry.getRegistry(serverIp, registryPort, new SslRMIClientSocketFactory());
					engineServerIF = (EngineServerIF) registry.lookup("WhistleRMServer");

					// [Common] RMI
				} else {
					engineUrl = new StringBuilder().append("rmi://").append(serverIp).append(":").append(registryPort)
							.append("/").append("WhistleRMServer").toString();
					engineServerIF = (EngineServerIF) Naming.lookup(engineUrl);
				}
			}

			// 원격의 RMI 서버가 죽어있는는지 체크한다.
			logger.debug("EngineServerIF RMCheck [" + engineServerIF.RMCheck() + ", " + engineServerIF.isAnalyzing() + "]");

		} catch (Exception e) {
			// Dropping the cache forces a fresh lookup on the next call, so a restarted engine can
			// be reached again.
			engineServerIF = null;
			logger.error(new StringBuilder().append("Whistle server connect failed : ").append(serverIp).append(":")
					.append(registryPort).append("/").append("WhistleRMServer").toString(), e);
			try {
				// Short pause so callers retrying in a loop do not hammer an unreachable server.
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				logger.error(e1, e1);
			}
			return null;
		}
		return engineServerIF;
	}

	//whistle-engine의 주소
	public ServerInfo getServerInfo() {
		return this.serverInfo;
	}

	//engine server(ServerImpl) 의 상태를 확인한다.
	//true: 서버가 뜬 상태(Activated), false: 서버가 죽어있는 상태(Deactivated)
	@Override
	public boolean hi() {
		// Reachability is judged only by whether lookup and the RMCheck probe succeed.
		EngineServerIF engineServerIF = getEngineServerIF("hi");
		if (engineServerIF != null)
			return true;
		else
			return false;
	}

	@Override
	public void stop(String scanId) {
		EngineServerIF engineServerIF = getEngineServerIF("stop");
		try {
			if (engineServerIF != null)
				engineServerIF.stop(scanId);
		} catch (RemoteException re) {
			logger.error("engine stop failed.", re);
		} finally {
			// Clears only this local copy; the cached field inside getEngineServerIF keeps the
			// stub, and the same holds for every finally block below.
			engineServerIF = null;
		}
	}

	@Override
	public boolean isAnalyzing() {
		EngineServerIF engineServerIF = getEngineServerIF("isAnalyzing");
		try {
			// False covers both an unreachable engine and a RemoteException.
			return engineServerIF != null && engineServerIF.isAnalyzing();
		} catch (RemoteException re) {
			logger.error("analyze status check failed.", re);
		} finally {
			engineServerIF = null;
		}
		return false;
	}

	// Engine 서버에 소스파일 전송
	public int upload(FileData fileData, String archivePath, List<ZipFileInfo> uploadFileList,
			ProgressHandler progressHandler) {
		// Returns a negative code instead of throwing, like every other failure in this method;
		// -899 means a required argument was null.
		if (uploadFileList == null || fileData == null) {
			logger.error("uploadFileList or fileData is null");
			return -899;
		}

		logger.info("EngineServiceImplRemote.upload : uploadFileList.size() : " + uploadFileList.size());

		// If the engine is unreachable, nothing is zipped or sent and the method goes straight to
		// writing the failure log and returning -301.
		EngineServerIF engineServerIF = getEngineServerIF("upload");
		String serverFilePath = null;

		// Collects a step-by-step trace that is written to a failure log file only when the method
		// does not return 0.
		StringBuffer sbLog = new StringBuffer();
		if (engineServerIF != null) {
			FileInputStream fis = null;

			//Source Zip 파일로 압축 
			try {
				// Archive 
				sbLog.append("Archive...(").append(archivePath).append(")");
				ZipUtil.zip(archivePath, uploadFileList, progressHandler, "Archiving source..");
				sbLog.append("done.").append(Constant.LINE_SEP);
				logger.info("Archive success. ( " + archivePath + ")");
			} catch (Exception e) {
				logger.error("Archive failed : " + archivePath, e);
				// Archive failures map to -306 when StringUtil.isNospace accepts the exception and
				// -307 otherwise; the failure log is not written on this path.
				if (StringUtil.isNospace(e)) {
					return -306;
				} else {
					return -307;
				}
			}

			//압축된 파일(==소스파일)을 서버에 전송한다.
			try {
				long time = System.currentTimeMillis();
				File archiveFile = new File(archivePath); // 해당 압축파일
				long fileLength = archiveFile.length(); // 압축파일 사이즈
				long uploadLength = 0;
				sbLog.append("fileLength : ").append(fileLength).append(Constant.LINE_SEP); // 로그

				int percentCheck = 0;
				// Progress is printed at most once per threshold step of 10 percent, starting at
				// 10.
				int percentIncrease = 10;
				long uploadFileLength = 0;

				// 1m byte array for file upload
				byte bytes[] = new byte[1024 * 1024];
				int readLength = 0;

				sbLog.append("Open fileInputStream : ").append(archivePath).append(Constant.LINE_SEP); // 로그

				fis = new FileInputStream(archiveFile);
				
				sbLog.append("=> engineServerIF.uploadBefore(").append(archiveFile.getName()).append(")")
				.append(Constant.LINE_SEP); // 로그

				// The server returns the path under which the following chunks and uploadAfter
				// refer to this upload.
				serverFilePath = engineServerIF.uploadBefore(archiveFile.getName()); // == uploadbefore 함수 실행한다.
				
				sbLog.append("<= serverFilePath : ").append(serverFilePath).append(Constant.LINE_SEP); // 로그

				logger.debug("[whistle client] upload start - server path : " + serverFilePath);
				// Read File
				while (true) {
					sbLog.append("== while Loop... ==").append(Constant.LINE_SEP); // 로그

					readLength = fis.read(bytes); // 최대 byte array 크기만큼 읽어옴.
					sbLog.append("readLength : ").append(readLength).append(Constant.LINE_SEP); // 로그

					if (readLength == -1) {

						sbLog.append("CASE : readLength == -1").append(Constant.LINE_SEP); // 로그

						// Upload After

						sbLog.append("engineServerIF.uploadAfter...");
						// End of file: uploadAfter gets the local archive length so the server
						// side can finish the file; a false answer becomes an IOException and ends
						// in -301.
						if (!engineServerIF.uploadAfter(fileData, serverFilePath, fileLength)) { // == uploadafter 함수 실행한다.
							throw new IOException("Upload after failed : " + serverFilePath);
						}

						sbLog.append("done.").append(Constant.LINE_SEP); // 로그

						logger.debug("[whistle client] upload end - time [" + (System.currentTimeMillis() - time)
								+ "ms] " + archiveFile);
						// Success path; the finally block still runs, closing the stream and
						// deleting the archive unless debug mode is on.
						return 0;
					} else if (readLength == bytes.length) {

						sbLog.append("CASE : readLength == bytes.length").append(Constant.LINE_SEP); // 로그

						// A full read sends the shared 1 MiB buffer directly, with no copy.
						uploadFileLength = engineServerIF.upload(serverFilePath, bytes); // engine server 로 해당 소스파일을 업로드 시켜준다.
					} else {

						sbLog.append("CASE : else").append(Constant.LINE_SEP); // 로그

						// A short read is copied into an exact-length array so no stale bytes from
						// an earlier read are sent.
						byte data[] = new byte[readLength];
						System.arraycopy(bytes, 0, data, 0, readLength);
						uploadFileLength = engineServerIF.upload(serverFilePath, data); // == upload 함수 실행한다.
					}

					sbLog.append("uploadFileLength : ").append(uploadFileLength).append(Constant.LINE_SEP); // 로그

					// Percent is based on the length the server reports back, while uploadLength
					// below counts bytes read locally for the log text.
					int percent = ProgressData.percent(uploadFileLength, fileLength);

					sbLog.append("percent : ").append(percent).append(Constant.LINE_SEP); // 로그

					uploadLength += readLength;

					sbLog.append("uploadLength : ").append(uploadLength).append(Constant.LINE_SEP); // 로그

					if (percentCheck == 0)
						percentCheck = percentIncrease;

					// The threshold rises by one step per print, so a jump from 0 to 25 percent
					// prints once and moves the threshold to 20; the next chunk at 30 percent
					// prints again and moves it to 30.
					if (percent >= percentCheck) {
						percentCheck += percentIncrease;
						String logMsg = "[whistle client] uploading. [" + FileUtil.getByte(uploadLength) + "/"
								+ FileUtil.getByte(fileLength) + "] " + percent + "%";
						logger.debug(logMsg);
						sbLog.append(logMsg).append(Constant.LINE_SEP); // 로그

						// Progress lines are marked as debug output through setDebug.
						progressHandler.print(ProgressData.get(percent, "Uploading data to engine server..", false,
								" [" + FileUtil.getByte(uploadLength) + "/" + FileUtil.getByte(fileLength)
										+ "]").setDebug());
					}
					sbLog.append("percentCheck : ").append(percentCheck).append(Constant.LINE_SEP); // 로그
					sbLog.append("percentIncrease : ").append(percentIncrease).append(Constant.LINE_SEP); // 로그
				}
			} catch (Exception e) {
				// Any exception during transfer, including a failed uploadAfter, is recorded in
				// the trace and falls through to the failure log and -301.
				logger.error("Upload failed : " + archivePath, e);

				sbLog.append("Upload failed : ").append(archivePath).append(Constant.LINE_SEP); // 로그

				StackTraceElement ste[] = e.getStackTrace();
				for (StackTraceElement el : ste) { // 로그
					sbLog.append(el).append(Constant.LINE_SEP);
				}
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						logger.error(e, e);

						StackTraceElement ste[] = e.getStackTrace(); // 로그
						for (StackTraceElement el : ste) { // 로그
							sbLog.append(el).append(Constant.LINE_SEP);
						}
					}
				}
				engineServerIF = null; // EngineServiceImplRemoter==Client 쪽의 객체를 null 값으로 바꾼다.

				// 디버그 모드가 아니면 압축 파일 삭제
				if (!SparrowConfigurer.isDebug())
					FileUtil.rm(archivePath);
			}
		}

		//Upload Fail 로그 수집
		File fileUploadLog = new File(new StringBuilder().append(PathUtil.getSparrowHome())
				.append("/logs/upload-failed-engine-client.log").toString());
		// Picks the first free name: the base log, else suffixes .1 up to .20; if all 21 exist,
		// returns -301 without writing.
		if (fileUploadLog.exists()) {
			int i = 0;
			while (true) {
				if (i == 20)
					return -301;
				fileUploadLog = new File(new StringBuilder().append(PathUtil.getSparrowHome())
						.append("/logs/upload-failed-engine-client.log.").append(++i).toString());
				if (!fileUploadLog.exists())
					break;
			}
		}

		// The trace may be empty when the engine was unreachable, since no steps were recorded.
		FileUtil.write(fileUploadLog, sbLog.toString());
		
		return -301;
	}

	@Override
	public ResultObject<?> analyze(ProjectInfo projectInfo, String[] args, FileData fileData,
			ProgressHandler progressHandler) {
		logger.debug("EngineServiceImplRemote.analyze()");

		EngineServerIF engineServerIF = getEngineServerIF("analyze");
		if (engineServerIF != null) {
			try {
				// With the connection-uphold setting, one blocking remote call returns the result
				// and no polling or progress output happens.
				if (SparrowConfigurer.isWhistleEngineConnectionUphold()) {
					return engineServerIF.analyzeSync(projectInfo, args, fileData);
				} else {
					engineServerIF.analyze(projectInfo, args, fileData);
					// The first progress message depends only on whether the lowercased language
					// name contains the letter c.
					if (projectInfo.getLanguage().toLowerCase().contains("c")) {
						progressHandler.print(ProgressData.get(0, "Parsing..", false, null));
					} else {
						progressHandler.print(ProgressData.get(0, "Engine is analyzing..", false, null));
					}

					// 10000: 엔진 분석 진행 중
					ResultObject<?> result = new ResultObject<>(10000);
					int printed = 0;

					// Polls once per second while the server keeps reporting code 10000.
					while (result.getResult() == 10000) {
						logger.debug("wait engine result..........");
						result = engineServerIF.getAnalyzeResult(projectInfo.getScanId());
						// A null result is treated as a failed analysis with code -98.
						if (result == null) {
							logger.error("analyze failed.");
							result = new ResultObject<>(-98);
							break;
						} else if (result.getResult() != 10000) {
							break;
						} else if (result.getWaiting() != null && !result.isAnalyzing() ) {
							// The first waiting poll prints nothing; later ones print the count
							// with 1 to 10 trailing dots, cycling, for example "3 clients
							// waiting..." on the third poll.
							if (printed > 0) {
								StringBuffer sb = new StringBuffer(Integer.toString(result.getWaiting())).append(" client");
								if (result.getWaiting() > 1) {
									sb.append("s");
								}
								sb.append(" waiting.");
								for (int dot = 0; dot < printed; dot++) {
									sb.append(".");
								}
								progressHandler.print(ProgressData.get(0, 100, "", false, sb.toString() ));
							}
							if (printed >= 10) {
								printed = 1;
							} else {
								printed++;
							}
						}
						Thread.sleep(1000);
					}

					// The stored result is removed on the server after any exit from the loop,
					// including the null case.
					engineServerIF.removeAnalyzeResult(projectInfo.getScanId());
					return result;
				}
			} catch (RemoteException re) {
				logger.error("analyze failed.", re);
				// Both remote and interrupt failures report -98; -99 below means no connection was
				// obtained at all.
				return new ResultObject<>(-98);
			} catch (InterruptedException e) {
				logger.error("analyze failed.", e);
				return new ResultObject<>(-98);
			} finally {
				engineServerIF = null;
			}
		}
		logger.debug("return EngineServiceImplRemote.analyze()");
		return new ResultObject<>(-99);
	}

	@Override
	public ProgressData analyzePercent(String scanId) {
		EngineServerIF engineServerIF = getEngineServerIF("analyzePercent");
		try {
			// Null means either no connection or a remote failure; callers cannot tell the two
			// apart.
			return engineServerIF != null ? engineServerIF.analyzePercent(scanId) : null;
		} catch (RemoteException re) {
			logger.error("analyzePercent failed.", re);
		} finally {
			engineServerIF = null;
		}
		return null;
	}

	// Download File
	@Override
	public File download(FileData fileData, String savePath, ProgressHandler progressHandler, boolean debugRemoteLog) {
		File resultRoot = null;
		EngineServerIF engineServerIF = getEngineServerIF("download");

		FileOutputStream fos = null;
		FileChannel fc = null;

		if (engineServerIF != null) {
			long time = System.currentTimeMillis();

			// Downloads into a timestamped zip under savePath, which is unpacked beside itself.
			File archiveFile = PathUtil.getTempFile(savePath,
					new StringBuilder().append("WhistleXmlOut_").append(System.currentTimeMillis()).append(".zip")
							.toString());
			try {
				fos = new FileOutputStream(archiveFile);
				fc = fos.getChannel();
				// The server supplies the remote path and total length that drive the offset loop
				// below.
				TransFileInfo transFileInfo = engineServerIF.downloadBefore(fileData);

				int percentCheck = 0;
				int percentIncrease = 10;
				byte data[] = null;
				long downloadLength = 0;

				logger.debug("[whistle client] download start - server path : " + transFileInfo.getFilePath());
				while (downloadLength < transFileInfo.getFileLength()) {
					// Each request passes the current offset, so chunk sizes are chosen by the
					// server; a null chunk stops the loop early.
					data = engineServerIF.download(transFileInfo.getFilePath(), downloadLength);
					if (data == null)
						break;

					downloadLength += data.length;

					// Wraps the chunk and flips it so the channel writes from position 0 to its
					// length.
					ByteBuffer bb = ByteBuffer.allocate(data.length);
					bb.put(data);
					bb.flip();
					fc.write(bb);

					int percent = ProgressData.percent(downloadLength, transFileInfo.getFileLength());

					if (percentCheck == 0)
						percentCheck = percentIncrease;

					if (percent >= percentCheck) {
						percentCheck += percentIncrease;
						logger.debug("[whistle client] downloading. [" + FileUtil.getByte(downloadLength) + "/"
								+ FileUtil.getByte(transFileInfo.getFileLength()) + "] " + percent + "%");

						progressHandler.print(ProgressData.get(percent, "Downloading analysis data..", false,
								" [" + FileUtil.getByte(downloadLength) + "/"
										+ FileUtil.getByte(transFileInfo.getFileLength()) + "]").setDebug());
					}
				}
				// downloadAfter is always told how many bytes actually arrived, before the
				// completeness check can throw.
				engineServerIF.downloadAfter(fileData, transFileInfo.getFilePath(), downloadLength, debugRemoteLog);
				if (downloadLength < transFileInfo.getFileLength()) {
					throw new IOException("Download incomplete [" + downloadLength + "/" + transFileInfo.getFileLength() + "] : " + transFileInfo.getFilePath());
				}

				logger.debug("[whistle client] download end - time [" + (System.currentTimeMillis() - time) + "ms] "
						+ archiveFile);
				// On success the result is the directory holding the unpacked files, not the zip
				// itself.
				ZipUtil.unzip(archiveFile, archiveFile.getParent());
				resultRoot = archiveFile.getParentFile();
			} catch (Exception e) {
				logger.error(new StringBuilder().append("Download failed : ").append(archiveFile).toString(), e);
				// Null is returned on any failure and also when the engine was unreachable.
				resultRoot = null;
			} finally {
				try {
					if (fc != null)
						fc.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
				if (!SparrowConfigurer.isDebug()) {
					// The zip is removed unless debug mode is on; the unpacked files stay.
					FileUtil.rm(archiveFile);
				}
				engineServerIF = null;
			}
		}
		return resultRoot;
	}

	@Override
	public boolean deleteSummary(ScanVo scanVo) {
		// For language "j" deletion is reported as successful without contacting the engine.
		if ("j".equals(this.language))
			return true;

		EngineServerIF engineServerIF = getEngineServerIF("deleteSummary");
		try {
			return engineServerIF != null && engineServerIF.deleteSummary(scanVo.getProjectId(), scanVo.getScanId(),
					scanVo.getBuildPath());
		} catch (RemoteException re) {
			logger.error("analyze failed.", re);
		} finally {
			engineServerIF = null;
		}
		return false;
	}

	//summary clean list api
	@Override
	public List<Integer> summaryCleanList(String[] args, FileData fileData, int summaryHistoryCount) {
		List<Integer> projectIdList = null;

		// For language "j" null is returned without contacting the engine, the same value as on a
		// connection or remote failure.
		if ("j".equals(this.language))
			return projectIdList;

		logger.debug("EngineServerImplRemote.summaryCleanList()");

		EngineServerIF engineServerIF = getEngineServerIF("summaryCleanList");
		if (engineServerIF != null) {
			try {
				projectIdList = engineServerIF.summaryCleanList(args, fileData, summaryHistoryCount);

			} catch (RemoteException re) {
				logger.error("analyze failed.", re);
			} finally {
				engineServerIF = null;
			}
		}

		return projectIdList;
	}

	@Override
	public boolean isEmpty() {
		// Always false: a remote engine is never treated as empty here.
		return false;
	}

	@Override
	public long getSystemResource() {
		EngineServerIF engineServerIF = getEngineServerIF("getFreeMemory");
		try {
			// Zero stands in for no connection and for a remote failure.
			return engineServerIF != null ? engineServerIF.getSystemResource() : 0;
		} catch (RemoteException re) {
			logger.error("analyze status check failed.", re);
			
		} finally {
			engineServerIF = null;
		}
		return 0;
	}

	@Override
	public void killEngineProcess(String uuid) {
		EngineServerIF engineServerIF = getEngineServerIF("killEngineProcess");
		try {
			if (engineServerIF != null) {
				// When no connection is obtained, the kill request is dropped without any error
				// logged here beyond the lookup failure.
				engineServerIF.killEngineProcess(uuid);
			}
		} catch (RemoteException re) {
			logger.error("killEngineProcess failed.", re);
		} finally {
			engineServerIF = null;
		}
	}
}
