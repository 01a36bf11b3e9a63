/*
 * Client-side proxy for a remote nest server reached over Java RMI. Each NestService call gets a
 * shared stub through getNestServerIF, forwards its arguments, and turns a failed connection or
 * RemoteException into a logged fallback such as null, false, 0 or an error code. The stub is held
 * in a static field, so all instances share one connection until reset() clears it, and every call
 * first runs a health check on it. Beyond plain forwarding, the class streams files to and from
 * the server in 1 MiB chunks through before/chunk/after call sequences. registryXml also zips a
 * work directory's analysis output, uploads it and waits for the server's registration result.
 */
package com.dalrinex.sparrow.nest.rmi.service.impl;

import com.dalrinex.sparrow.commons.OptionFile;
import com.dalrinex.sparrow.commons.OptionType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.list.ZipFileListReader;
import com.dalrinex.sparrow.commons.list.ZipSourceFileListReader;
import com.dalrinex.sparrow.commons.list.ZipXmlFileListReader;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.commons.util.zip.ZipUtil;
import com.dalrinex.sparrow.engine.rmi.vo.TransFileInfo;
import com.dalrinex.sparrow.nest.rmi.NestServerIF;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectDefinitionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.info.RegistryInfo;
import com.dalrinex.sparrow.nest.rmi.info.ServerInfo;
import com.dalrinex.sparrow.nest.rmi.result.ResultData;
import com.dalrinex.sparrow.nest.rmi.service.NestService;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.rmi.ssl.SslRMIClientSocketFactory;

import org.apache.commons.io.FilenameUtils;

/**
 * The logger used throughout comes from the SparrowLogger interface, since the class declares no
 * logger field of its own.
 */
public class NestServiceImplRemote implements NestService, SparrowLogger {
	/**
	 * Host and registry port are read only when the shared stub is looked up, and in log messages;
	 * once a stub is cached, another instance's different address does not replace it.
	 */
	private String serverIp;
	private int registryPort;
	/**
	 * Static, so one looked-up stub is shared by every instance in the JVM; null means the next
	 * getNestServerIF call performs a fresh registry lookup.
	 */
	private static NestServerIF nestServerIF;

	/**
	 * Stores the registry address without connecting; the first forwarded call makes the
	 * connection.
	 */
	public NestServiceImplRemote(String serverIp, int registryPort, String clientTrustStorePath) {
		this.serverIp = serverIp;
		this.registryPort = registryPort;

		// A JVM-wide system property, so it affects every SSL connection in the process, not just
		// this client; the default SSL socket factory behind SslRMIClientSocketFactory reads it.
		System.setProperty("javax.net.ssl.trustStore", clientTrustStorePath);
	}

	/**
	 * Uses the trust store path from PathUtil.getClientTrustStore() when none is given.
	 */
	public NestServiceImplRemote(String serverIp, int registryPort) {
		this(serverIp, registryPort, PathUtil.getClientTrustStore());
	}

	/**
	 * Returns the cached or newly looked-up stub after a live check, or null on any failure; the
	 * from label only tags the debug and error log lines with the calling method.
	 */
	private NestServerIF getNestServerIF(String from) {
		if (nestServerIF != null) {
			logger.debug("getNestServerIF from " + from + ", serverIP : " + this.serverIp + ":" + this.registryPort);
		} else {
			logger.debug("getNestServerIF from " + from + ", serverIP : " + this.serverIp + ":" + this.registryPort + " [RMI New connection]");
		}
		try {
			// Lookup happens only when no stub is cached, so a stub that later stops answering
			// stays cached until reset() is called.
			if (nestServerIF == null) {
				if (SparrowConfigurer.isSparrowSsl()) {
					nestServerIF = (NestServerIF) LocateRegistry.getRegistry(serverIp, registryPort, new SslRMIClientSocketFactory()).lookup("NestRMServer");
				} else {
					nestServerIF = (NestServerIF) Naming.lookup("rmi://" + serverIp + ":" + registryPort + "/" + "NestRMServer");
				}
			}

			// RMCheck is a remote round trip on every call, cached stub or not, so a dead server
			// is caught here. Its exception is handled below, which returns null but leaves the
			// static stub as it is.
			logger.debug("NestServerIF RMCheck [" + nestServerIF.RMCheck() + "] [" + from + "]");
		} catch (Exception e) {
			logger.error("Nest server connect failed : " + serverIp + ":" + registryPort + "/" + "NestRMServer", e);
			// Every caller treats this null as "not connected" and returns its own fallback value.
			return null;
		}

		return nestServerIF;
	}
	
	/**
	 * [Client]
	 */
	public boolean hi() {
		// True only when the lookup and the RMCheck round trip both succeed.
		return getNestServerIF("hi") != null;
	}

	/**
	 * [Client]
	 * nest server restart reconnect
	 */
	public void reset() {
		// Dropping the shared stub forces the next call on any instance to look up the server
		// again, for example after the server restarts.
		nestServerIF = null;
	}

	@Override
	public boolean isConnect() {
		// Local variable shadows the static field; this pattern repeats in each forwarding method
		// below.
		NestServerIF nestServerIF = getNestServerIF("isConnect");
		try {
			if (nestServerIF != null) {
				return nestServerIF.isConnect();
			}
		} catch (RemoteException re) {
			logger.error("Database connection check failed.", re);
		}
		// Reached both when no stub could be obtained and when the remote call failed, so false
		// does not tell the two apart.
		return false;
	}

	@Override
	public List<ScanVo> getDeleteScan(String projectId) {
		NestServerIF nestServerIF = getNestServerIF("getDeleteScan");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getDeleteScan(projectId);
			}
		} catch (RemoteException re) {
			logger.error("Delete scan check failed : " + projectId, re);
		}
		
		// Null means either no connection or a remote failure; callers cannot tell it apart from a
		// null list returned by the server.
		return null;
	}

	@Override
	public boolean removeScan(int scanId) {
		NestServerIF nestServerIF = getNestServerIF("removeScan");
		try {
			if (nestServerIF != null) {
				// Forwards to the server's removeDeleteScan, not a method named removeScan.
				return nestServerIF.removeDeleteScan(scanId);
			}
		} catch (RemoteException re) {
			logger.error("Delete scan check failed : " + scanId, re);
		}
		
		return false;
	}

	@Override
	public void stop(String scanId) {
		NestServerIF nestServerIF = getNestServerIF("stop");
		try {
			if (nestServerIF != null) {
				// No result is returned, so a failed stop is visible only in the error log.
				nestServerIF.stop(scanId);
			}
		} catch (RemoteException re) {
			logger.error("Nest server stop failed : " + scanId, re);
		}
	}

	@Override
	public List<ProjectVo> getCheckerGroupList(String language) {
		NestServerIF nestServerIF = getNestServerIF("getCheckerGroupList");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getCheckerGroupList(language);
			}
		} catch (RemoteException re) {
			logger.error("Checker group list select failed.", re);
		}
		
		return null;
	}

	@Override
	public List<ProjectVo> getProjectGroupList() {
		NestServerIF nestServerIF = getNestServerIF("getProjectGroupList");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getProjectGroupList();
			}
		} catch (RemoteException re) {
			logger.error("Project group list select failed.", re);
		}
		
		return null;
	}

	@Override
	public List<String> getEnableCheckerList(int checkerGroupId, String language) {
		NestServerIF nestServerIF = getNestServerIF("getEnableCheckerList");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getEnableCheckerList(checkerGroupId, language);
			}
		} catch (RemoteException re) {
			logger.error("Enable Checker list select failed.", re);
		}
		
		return null;
	}
	
	@Override
	public int getCheckerListCount(String language) {
		NestServerIF nestServerIF = getNestServerIF("getCheckerListCount");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getCheckerListCount(language);
			}
		} catch (RemoteException re) {
			logger.error("Checker group list select failed.", re);
		}
		
		// Zero covers no connection, a remote failure and a real count of zero alike.
		return 0;
	}

	@Override
	public List<ProjectVo> getExtendedLibView(String language) {
		NestServerIF nestServerIF = getNestServerIF("getExtendedLibView");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getExtendedLibView(language);
			}
		} catch (RemoteException re) {
			logger.error("Extended Lib View select failed.", re);
		}

		return null;
	}

	@Override
	public List<CheckerVo> getCheckerList(ProjectInfo projectInfo) {
		NestServerIF nestServerIF = getNestServerIF("getCheckerList");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getCheckerList(projectInfo);
			}
		} catch (RemoteException re) {
			logger.error("Checker list select failed.", re);
		}
		
		return null;
	}

	@Override
	public List<ProjectVo> getProjectList(String userId, String language) {
		NestServerIF nestServerIF = getNestServerIF("getProjectList");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getProjectList(userId, language);
			}
		} catch (RemoteException re) {
			logger.error("Project list select failed.", re);
		}
		
		return null;
	}
	
	@Override
	public List<ProjectVo> getMyProjectList(String userId, String language) {
		NestServerIF nestServerIF = getNestServerIF("getMyProjectList");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getMyProjectList(userId, language);
			}
		} catch (RemoteException re) {
			logger.error("My project list select failed.", re);
		}
		
		return null;
	}
	
	@Override
	public ProjectInfo getProject(String userId, String projectName) {
		NestServerIF nestServerIF = getNestServerIF("getProject");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getProject(userId, projectName);
			}
		} catch (RemoteException re) {
			logger.error("Select Project check failed : " + projectName + ", " + userId, re);
		}
		
		return null;
	}
	
	@Override
	public ProjectInfo registryProject(ProjectInfo projectInfo) {
		NestServerIF nestServerIF = getNestServerIF("registryProject");
		try {
			if (nestServerIF != null) {
				return nestServerIF.registryProject(projectInfo);
			}
		} catch (RemoteException re) {
			logger.error("Regist project failed : " + projectInfo.getProjectName(), re);
		}
		
		return null;
	}

	@Override
	public ProjectInfo registryProjectScan(String projectId, ProjectInfo projectInfo) {
		NestServerIF nestServerIF = getNestServerIF("registryProjectScan");
		try {
			if (nestServerIF != null) {
				return nestServerIF.registryProjectScan(projectId, projectInfo);
			}
		} catch (RemoteException re) {
			logger.error("Regist project scan failed : " + projectInfo, re);
		}
		
		return null;
	}
	
	@Override
	public boolean incrementalEngineServerCheck(String projectId, String buildPath) {
		NestServerIF nestServerIF = getNestServerIF("incrementalEngineServerCheck");
		try {
			if (nestServerIF != null) {
				// The server returns a scan id for the project and build path; any value above
				// zero counts as found, and zero or a negative value gives false.
				return nestServerIF.getBuildPathINScanId(projectId, buildPath) > 0;
			}
		} catch (RemoteException re) {
			logger.error("Buildpath in scanid found failed : " + projectId + ", " + buildPath, re);
		}
		
		return false;
	}
	
	@Override
	public ServerInfo getEngineServerInfo(String nestIp, String projectId, String buildPath, boolean checkOnly) {
		NestServerIF nestServerIF = getNestServerIF("getEngineServerInfo");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getEngineServerInfo(nestIp, projectId, buildPath, checkOnly);
			}
		} catch (RemoteException re) {
			logger.error("Nest Server found failed : " + projectId + ", " + buildPath + ", " + checkOnly, re);
		}
		
		return null;
	}
	
	@Override
	public boolean updateScanProgress(String scanId, String progress) {
		// A null scan id or progress string returns true without contacting the server.
		if (progress == null || scanId == null) {
			return true;
		}
		
		NestServerIF nestServerIF = getNestServerIF("updateScanProgress");
		try {
			if (nestServerIF != null) {
				return nestServerIF.updateScanProgress(scanId, progress);
			}
		} catch (RemoteException re) {
			logger.error("Nest Server found failed : " + scanId + ", " + progress, re);
		}
		
		return false;
	}
	
	@Override
	public boolean updateScanEngineServer(String scanId, int engineServerId) {
		NestServerIF nestServerIF = getNestServerIF("updateScanEngineServer");
		try {
			if (nestServerIF != null) {
				return nestServerIF.updateScanEngineServer(scanId, engineServerId);
			}
		} catch (RemoteException re) {
			logger.error("Nest Server found failed : " + scanId + ", " + engineServerId, re);
		}
		
		return false;
	}
	
	@Override
	public boolean updateEngineServerState(ServerInfo serverInfo, String state) {
		NestServerIF nestServerIF = getNestServerIF("updateEngineServerState");
		try {
			if (nestServerIF != null) {
				return nestServerIF.updateEngineServerState(serverInfo, state);
			}
		} catch (RemoteException re) {
			// The error message reads engineServerIndex and engineServerId straight from
			// serverInfo.
			logger.error("Engine server state failed : " + serverInfo.engineServerIndex + ", " + serverInfo.engineServerId + ", " + state, re);
		}
		
		return false;
	}
	
	/**
	 * Zips option files, tags, sources, XML, metric output, any sparrow.zip and the incremental
	 * tree under workPath/sparrow into a timestamped temp archive. It uploads the archive chunk by
	 * chunk, then asks the server to register it, either synchronously or by polling. Returns the
	 * server's result, -5007 with the archive's parent directory if zipping fails, or -5002 on no
	 * connection or any upload failure.
	 */
	@Override
	public ResultObject<RegistryInfo> registryXml(ProjectInfo projectInfo, FileData fileData, String workPath, ProgressHandler progressHandler, String language, boolean writeResult) {
		NestServerIF nestServerIF = getNestServerIF("registryXml");
		String serverFilePath = null;

		if (nestServerIF != null) {
			// All inputs are read from the sparrow subdirectory of the work path.
			String sparrowPath = workPath + "/sparrow";

			// 업로드 파일 압축 후 업로드
			List<ZipFileInfo> zipFileList = new ArrayList<ZipFileInfo>();
			logger.debug("Archive source, xml, ctags, option files..");
			long time = System.currentTimeMillis();

			// One reader instance serves both the xml_files and metric directories; the second
			// argument appears to set each directory's path prefix inside the archive.
			ZipXmlFileListReader fileListReader = new ZipXmlFileListReader();
			
			// option_files
			zipFileList.addAll((new OptionFile(sparrowPath, "/option_files").getOptionFileZipList(OptionType.OPTION)));

			// tags
			zipFileList.addAll((new ZipFileListReader("tags").getList(sparrowPath)));

			// 소스
			zipFileList.addAll((new ZipSourceFileListReader(fileData).getList(sparrowPath + "/source_files")));

			// xml ctag
			zipFileList.addAll((fileListReader.getList(sparrowPath + "/xml_files", "/xml_files")));
			zipFileList.addAll((fileListReader.getList(sparrowPath + "/metric", "/metric")));
			
			// sparrow nest xml
			File sparrowZip = new File(sparrowPath + File.separator + "sparrow.zip");
			// sparrow.zip is added only if it already exists, as a single entry built from the
			// File alone.
			if (sparrowZip.exists()) {
				zipFileList.add(new ZipFileInfo(sparrowZip));
			}

			// incremental
			File incrementalPath = new File(sparrowPath, "/incremental");
			// The incremental tree is walked recursively so that each file keeps its relative
			// folder inside the archive.
			if (incrementalPath.exists()) {
				addUploadFileList(zipFileList, sparrowPath, incrementalPath, workPath);
			}

			File archiveFile = null;

			// In multi-user mode the archive goes under the user's temp home; otherwise it goes to
			// the shared temp etc location. The millisecond timestamp in the name keeps successive
			// runs from reusing a file.
			if (!SparrowConfigurer.isWhistleMultiUser()) {
				archiveFile = PathUtil.getDataTempEtcFile("XmlOut_" + System.currentTimeMillis() + ".zip");
			} else {
				archiveFile = new File(PathUtil.getDataTempUserHomePath(), "XmlOut_" + System.currentTimeMillis() + ".zip");
			}
			try {
				ZipUtil.zip(archiveFile, zipFileList, progressHandler, "Archiving defects..");
			} catch (Exception e) {
				logger.error("Zip uploadFile failed : " + archiveFile, e);
				// The parent directory of the failed archive is returned so the caller can report
				// where the zip was being written.
				return new ResultObject<RegistryInfo>(-5007, archiveFile.getParentFile().getAbsolutePath());
			} finally {
				logger.debug("Archive source, xml, ctags, option files..end : " + (System.currentTimeMillis() - time) + "ms");
			}

			if (archiveFile != null) {
				FileInputStream fis = null;
				time = System.currentTimeMillis();

				try {
					long fileLength = archiveFile.length();
					int uploadLength = 0;
					int readLength = 0;
					byte[] bytes = new byte[1024 * 1024];

					fis = new FileInputStream(archiveFile);
					// uploadBefore must come first: it returns the server-side path that every
					// later upload chunk and uploadAfter refer to.
					serverFilePath = nestServerIF.uploadBefore(archiveFile.getName());
					logger.debug("[whistle client] upload start - server path : " + serverFilePath);

					while (true) {
						// Reads up to 1 MiB at a time; end of file is the signal to finish the
						// transfer and request registration.
						readLength = fis.read(bytes);

						// -1: eof
						if (readLength == -1) {
							logger.debug("[whistle client] server is extracting files..");
							logger.debug("NestServerIF.uploadAfter (RegistryXml..)");

							ResultObject<RegistryInfo> result = null;
							
							// The connection-uphold setting selects the mode. When it is off,
							// uploadAfter starts registration and the client polls for the result;
							// when it is on, uploadAfterSync blocks and returns the result
							// directly.
							if (!SparrowConfigurer.isWhistleNestConnectionUphold()) {
								nestServerIF.uploadAfter(projectInfo, fileData, serverFilePath, language, fileLength, writeResult);

								// poll the server until the registration result is no longer pending
								result = new ResultObject<RegistryInfo>(10000);
								// 10000 is the value the loop treats as pending; seeding the
								// result with it makes the loop run at least once.
								while(result.getResult() == 10000) {
									logger.debug("wait nest server registryXml result..........");
									// Polls by scan id once per second. A null reply ends polling
									// with -5002, and any value other than 10000 ends it with that
									// result.
									result = nestServerIF.getAnalyzeResult(projectInfo.getScanId());
									if(result == null) {
										logger.error("registry xml failed.");
										result =  new ResultObject<RegistryInfo>(-5002);
										break;
									} 
									
									if(result.getResult() != 10000) {
										break;
									}
									
									Thread.sleep(1000);
								}
								// Clears the stored result on the server once it has been read;
								// this runs after the loop ends through either break.
								nestServerIF.removeAnalyzeResult(projectInfo.getScanId());
							} else {
								result = nestServerIF.uploadAfterSync(projectInfo, fileData, serverFilePath, language, fileLength, writeResult);
							}

							logger.debug("[whistle client] upload end " + result.getResult() + " - time [" + (System.currentTimeMillis() - time) + "ms] " + archiveFile);

							// Returning here still runs the finally block, which closes the stream
							// and deletes the archive unless debug mode is on.
							return result;
						}

						// data
						if (readLength == bytes.length) {
							// A full buffer is sent as-is; RMI serializes the array at call time,
							// so the next read can reuse the buffer.
							nestServerIF.upload(serverFilePath, bytes);
						} else {
							// A short final read is copied into an exact-size array so the server
							// receives only the bytes actually read. For example, a 2.5 MiB
							// archive is sent as 1 MiB, 1 MiB, then a 0.5 MiB copy.
							byte[] data = new byte[readLength];
							System.arraycopy(bytes, 0, data, 0, readLength);

							nestServerIF.upload(serverFilePath, data);
						}

						// The percent is computed before this chunk is added to uploadLength, so
						// the percent shown trails the byte count in the same message by one
						// chunk.
						int percent = ProgressData.percent(uploadLength, fileLength);
						uploadLength += readLength;

						logger.debug("[whistle client] uploading. [" + FileUtil.getByte(uploadLength) + "/" + FileUtil.getByte(fileLength) + "] " + percent + "%");
						progressHandler.print(ProgressData.get(percent, "Uploading data to nest server..", false, " [" + FileUtil.getByte(uploadLength) + "/" + FileUtil.getByte(fileLength) + "]").setDebug());
					}
				} catch (Exception e) {
					// Remote, I/O and interrupt failures all end here and fall through to the
					// -5002 result below.
					logger.error("Upload failed : " + archiveFile, e);
				} finally {
					try {
						if (fis != null) {
							fis.close();
						}
					} catch (IOException e) {
						logger.error(e, e);
					}

					// In debug mode the uploaded archive is kept on disk for inspection; otherwise
					// it is removed whether the upload succeeded or failed.
					if (!SparrowConfigurer.isDebug()) {
						FileUtil.rm(archiveFile);
					}
				}
			}
		}

		// Reached when no stub was available or the upload threw before a result was returned.
		return new ResultObject<RegistryInfo>(-5002);
	}

	@Override
	public ProgressData analyzePercent(String scanId) {
		NestServerIF nestServerIF = getNestServerIF("analyzePercent");
		try {
			if (nestServerIF != null) {
				return nestServerIF.analyzePercent(scanId);
			}
		} catch (RemoteException re) {
			logger.error("Nest Server found failed.", re);
		}
		
		return null;
	}

	@Override
	public boolean updateScanSummaryInfo(FileData fileData, String workPath, List<Integer> summaryScanIdList) {
		NestServerIF nestServerIF = getNestServerIF("updateScanSummaryInfo");
		try {
			if (nestServerIF != null) {
				// Only the project id is taken from fileData; the rest of it is not sent.
				return nestServerIF.updateScanSummaryInfo(fileData.getProjectId(), workPath, summaryScanIdList);
			}
		} catch (RemoteException re) {
			logger.error("Nest Server found failed : " + workPath, re);
		}
		
		return false;
	}

	@Override
	public List<DefectDefinitionVo> getDefectDefinition(String projectId) {
		NestServerIF nestServerIF = getNestServerIF("getDefectDefinition");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getDefectDefinition(projectId);
			}
		} catch (RemoteException re) {
			logger.error("get defect definition list failed : " + projectId, re);
		}
		
		return null;
	}

	@Override
	public List<String> getDeterminantList(String projectId) {
		NestServerIF nestServerIF = getNestServerIF("getDeterminantList");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getDeterminantList(projectId);
			}
		} catch (RemoteException re) {
			logger.error("get defect determinant list failed : " + projectId, re);
		}
		
		return null;
	}

	@Override
	public boolean addDefectDefinition(List<DefectDefinitionVo> insertData) {
		NestServerIF nestServerIF = getNestServerIF("addDefectDefinition");
		try {
			if (nestServerIF != null) {
				return nestServerIF.addDefectDefinition(insertData);
			}
		} catch (RemoteException re) {
			logger.error("insert defect definition failed : ", re);
		}
		
		return false;
	}
	
	@Override
	public String getSparrowUserId(String userId) {
		NestServerIF nestServerIF = getNestServerIF("getSparrowUserId");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getSparrowUserId(userId);
			}
		} catch (RemoteException re) {
			logger.error("getter user failed : " + userId, re);
		}
		
		return null;
	}
	
	@Override
	public boolean updateProjectCheckerGroup(ProjectVo projectVo) {
		NestServerIF nestServerIF = getNestServerIF("updateProjectCheckerGroup");
		try {
			if (nestServerIF != null) {
				return nestServerIF.updateProjectCheckerGroup(projectVo);
			}
		} catch (RemoteException re) {
			// The exception is concatenated into the message rather than passed as a throwable, so
			// only its string form is logged, without a stack trace; the next three methods do the
			// same.
			logger.error("Update project checker group." + re);
		}
		
		return false;
	}
	
	@Override
	public boolean updateProjectGroup(ProjectVo projectVo) {
		NestServerIF nestServerIF = getNestServerIF("updateProjectGroup");
		try {
			if (nestServerIF != null) {
				return nestServerIF.updateProjectGroup(projectVo);
			}
		} catch (RemoteException re) {
			logger.error("Update project group." + re);
		}
		
		return false;
	}
	
	@Override
	public boolean updateProjectGroupAndCheckerGroup(ProjectVo projectVo) {
		NestServerIF nestServerIF = getNestServerIF("updateProjectGroupAndCheckerGroup");
		try {
			if (nestServerIF != null) {
				return nestServerIF.updateProjectGroupAndCheckerGroup(projectVo);
			}
		} catch (RemoteException re) {
			logger.error("Update project group and checker group." + re);
		}
		
		return false;
	}
	
	@Override
	public boolean updateProjectGroupReset(ProjectVo projectVo) {
		NestServerIF nestServerIF = getNestServerIF("updateProjectGroupReset");
		try {
			if (nestServerIF != null) {
				return nestServerIF.updateProjectGroupReset(projectVo);
			}
		} catch (RemoteException re) {
			logger.error("Update project group reset." + re);
		}
		
		return false;
	}

	@Override
	public Map<Integer, List<Integer>> getCheckerAllInfo(String language) {
		NestServerIF nestServerIF = getNestServerIF("getCheckerAllInfo");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getCheckerAllInfo(language);
			}
		} catch (RemoteException re) {
			logger.error("getCheckerAllInfo failed.", re);
		}
		
		return null;
	}

	@Override
	public List<CheckerVo> selectCheckers(String language) {
		NestServerIF nestServerIF = getNestServerIF("selectCheckers");
		try {
			if (nestServerIF != null) {
				// Forwards to the server's getCheckers method.
				return nestServerIF.getCheckers(language);
			}
		} catch (RemoteException re) {
			logger.error("selectCheckers failed.", re);
			
		}
		
		return null;
	}

	@Override
	public boolean uploadLogFile(String projectId, String scanId, File archiveFile) {
		NestServerIF nestServerIF = getNestServerIF("uploadLogFile");
		// The stub is not checked for null here. Without a connection, the call that builds the
		// server path throws a NullPointerException, which the generic catch turns into a false
		// result.
		if (archiveFile != null) {
			FileInputStream fis = null;
			String serverFilePath = null;

			try {
				long time = System.currentTimeMillis();
				long fileLength = archiveFile.length();
				long uploadLength = 0;
				int percentCheck = 0;
				// Progress is logged in roughly 10% steps instead of once per chunk.
				int percentIncrease = 10;
				
				byte[] bytes = new byte[1024 * 1024];

				fis = new FileInputStream(archiveFile);
				// The server path is built on the client from the server's result root, project id
				// and scan id. No before-call is made, so chunks go straight to this path.
				serverFilePath = nestServerIF.getServerAnalyzeResultPath() + "/" + projectId + "/" + scanId + "/" + "all_log.zip";
				
				logger.debug("[whistle client] upload start - server path : " + serverFilePath);

				while (true) {
					int readLength = fis.read(bytes);
					long uploadFileLength = 0;

					// -1: eof
					if (readLength == -1) {
						logger.debug("[whistle client] upload end - time [" + (System.currentTimeMillis() - time) + "ms] " + archiveFile);
						return true;
					}

					// data
					if (readLength == bytes.length) {
						// Here the percent is taken from the length the server reports after each
						// chunk, not from the local byte count.
						uploadFileLength = nestServerIF.upload(serverFilePath, bytes);
					} else {
						byte[] data = new byte[readLength];
						System.arraycopy(bytes, 0, data, 0, readLength);

						uploadFileLength = nestServerIF.upload(serverFilePath, data);
					}
					
					int percent = ProgressData.percent(uploadFileLength, fileLength);
					uploadLength += readLength;

					// Sets the first threshold to 10 on the first chunk. percentCheck is never
					// reset, so this runs only once.
					if (percentCheck == 0) {
						percentCheck = percentIncrease;
					}
					
					// The threshold rises by only 10 per logged chunk. For example, a jump to 35%
					// with threshold 10 logs and moves it to 20, and a following 36% logs again
					// and moves it to 30.
					if (percent >= percentCheck) {
						percentCheck += percentIncrease;
						logger.debug("[whistle client] uploading. [" + FileUtil.getByte(uploadLength) + "/" + FileUtil.getByte(fileLength) + "] " + percent + "%");
					}
				}
			} catch (Exception e) {
				logger.error("Upload failed : " + archiveFile, e);
			}  finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}

				if (!SparrowConfigurer.isDebug()) {
					FileUtil.rm(archiveFile);
				}
			}
		}
		
		return false;
	}

	@Override
	public Integer getOldestScanId(Integer projectId) {
		NestServerIF nestServerIF = getNestServerIF("getOldestScanId");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getOldestScanId(projectId);
			}
		} catch (RemoteException re) {
			logger.error("getOldestScanId failed : " + projectId, re);
		}
		
		return null;
	}

	@Override
	public ResultData<Integer> getScanId(String projectName, String sparrowUserId, Timestamp startedTime) {
		ResultData<Integer> resultData = null;
		NestServerIF nestServerIF = getNestServerIF("getScanId");
		if (nestServerIF != null) {
			try {
				// The server's own ResultData is returned as-is; local codes are used only for
				// failures here: -9997 for a RemoteException and -9998 when no stub is available.
				resultData = nestServerIF.getScanId(projectName, sparrowUserId, startedTime);
			} catch (RemoteException e) {
				logger.error("getScanId failed : " + projectName + "," + sparrowUserId+ ", " + startedTime, e);
				resultData = new ResultData<Integer>();
				resultData.setErrorCode(-9997);
			}
		} else {
			resultData = new ResultData<Integer>();
			resultData.setErrorCode(-9998);
		}
		
		return resultData;
	}

	@Override
	public ResultData<String> getScanProgress(Integer scanId) {
		ResultData<String> resultData = null;
		NestServerIF nestServerIF = getNestServerIF("getScanProgress");
		if (nestServerIF != null) {
			try {
				resultData = nestServerIF.getScanProgress(scanId);
			} catch (RemoteException e) {
				logger.error("getScanProgress failed : " + scanId, e);
				resultData = new ResultData<String>();
				resultData.setErrorCode(-9997);
			}
		} else {
			resultData = new ResultData<String>();
			resultData.setErrorCode(-9998);
		}
		
		return resultData;
	}
	
	/**
	 * Downloads a scan's result XML archive into local temp storage using the before/chunk/after
	 * sequence. Returns the file on success; -802 when the file is empty, incomplete or an I/O
	 * error occurs; -9997 on a RemoteException; and -9998 when not connected.
	 */
	@Override
	public ResultData<File> downloadAnalyzeResultXml(Integer scanId) {
		ResultData<File> resultData = new ResultData<File>();
		NestServerIF nestServerIF = getNestServerIF("downloadAnalyzeResultXml");
		if (nestServerIF != null) {
			long time = System.currentTimeMillis();
			FileOutputStream fos = null;
			FileChannel fc = null;
			File archiveFile = null;

			try {
				// The before-call supplies the server file path, name and total length that drive
				// the loop below.
				TransFileInfo transFileInfo = nestServerIF.downloadAnalyzeResultXmlBefore(scanId);

				if (!SparrowConfigurer.isWhistleMultiUser()) {
					// FilenameUtils.getName keeps only the last path segment of the
					// server-supplied name, so the file lands directly in the temp directory.
					archiveFile = new File(PathUtil.getDataTempEtcDir().getAbsoluteFile() + File.separator + FilenameUtils.getName(transFileInfo.getFileName()));
				} else {
					archiveFile = new File(PathUtil.getDataTempUserHomePath() + FilenameUtils.getName(transFileInfo.getFileName()));
				}
				fos = new FileOutputStream(archiveFile);
				fc = fos.getChannel();
				
				int percent;
				int percentCheck = 0;
				int percentIncrease = 10;
				long downloadLength = 0;
				byte[] data = null;
				ByteBuffer byteBuffer = null;
				
				logger.debug("[Download AnalyzeResultXml] download start - server path : " + transFileInfo.getFilePath());

				// 1. uploadBefore
				// 2. upload 
				// 3. uploadAfter

				// 1. downloadAnalyzeResultXmlBefore
				// 2. downloadAnalyzeResultXml
				// 3. downloadAnalyzeResultXmlAfter
				while (true) {
					// The loop ends once the received byte count reaches the length announced by
					// the before-call, even if the server would send more.
					if (downloadLength >= transFileInfo.getFileLength()) {
						break;
					}
					
					// Each request passes the current offset, so the server returns the next
					// piece; a null reply stops the loop early, and the length check below then
					// catches the shortfall.
					data = nestServerIF.downloadAnalyzeResultXml(transFileInfo.getFilePath(), downloadLength);
					if (data == null) {
						break;
					}
					downloadLength += data.length;
					// Each chunk is wrapped in its own buffer and flipped so the channel writes
					// from position zero to the chunk's end.
					byteBuffer = ByteBuffer.allocate(data.length);
					byteBuffer.put(data);
					byteBuffer.flip();
					
					fc.write(byteBuffer);
					
					percent = ProgressData.percent(downloadLength, transFileInfo.getFileLength());
					
					if (percentCheck == 0) {
						percentCheck = percentIncrease;
					}
					
					if (percent >= percentCheck) {
						percentCheck += percentIncrease;
						logger.debug("[Download AnalyzeResultXml] downloading. [" + FileUtil.getByte(downloadLength) + "/" + FileUtil.getByte(transFileInfo.getFileLength()) + "] " + percent + "%");
					}
				}
				
				// The after-call runs before the completeness check, so the server is notified
				// even when the download came up short.
				nestServerIF.downloadAnalyzeResultXmlAfter(transFileInfo.getFilePath());
				if (downloadLength < transFileInfo.getFileLength()) {
					// An incomplete download throws an IOException, which the generic catch turns
					// into -802 and deletes the partial file unless debug mode is on.
					throw new IOException("Download incomplete [" + downloadLength + "/" + transFileInfo.getFileLength() + "] : " + transFileInfo.getFilePath());
				}
				
				logger.debug("[Download AnalyzeResultXml] download end - time [" + (System.currentTimeMillis() - time) + "ms] " + archiveFile);
				
				resultData = new ResultData<File>();
				// A complete but empty file is still reported as -802, not returned.
				if (archiveFile.length() == 0) {
					resultData.setErrorCode(-802);
				} else {
					resultData.setData(archiveFile);
				}
			} catch (RemoteException e) {
				logger.error("downloadAnalyzeResultXml failed : " + scanId, e);
				
				// archiveFile is still null if the before-call itself failed; in that case no
				// local file was created.
				if (!SparrowConfigurer.isDebug()) {
					FileUtil.rm(archiveFile);
				}
				
				resultData = new ResultData<File>();
				resultData.setErrorCode(-9997);
			} catch (Exception e) {
				logger.error("Download failed : " + archiveFile, e);

				if (!SparrowConfigurer.isDebug()) {
					FileUtil.rm(archiveFile);
				}

				resultData = new ResultData<File>();
				resultData.setErrorCode(-802);
			}  finally {
				try {
					// The channel and stream are closed separately, and each close failure is only
					// logged, so one failing close does not skip the other.
					if (fc != null) {
						fc.close();
					}
				} catch (IOException e) {
					logger.error(e, e);
				}

				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		} else {
			resultData = new ResultData<File>();
			resultData.setErrorCode(-9998);
		}
		
		return resultData;
	}
	
	@Override
	public ResultData<ScanVo> getScan(String projectName, String sparrowUserId) {
		ResultData<ScanVo> resultData = null;
		NestServerIF nestServerIF = getNestServerIF("getScan");
		
		if (nestServerIF != null) {
			try {
				resultData = nestServerIF.getScan(projectName, sparrowUserId);
			} catch (RemoteException e) {
				logger.error("getScan failed : " + projectName + "," + sparrowUserId, e);
				resultData = new ResultData<ScanVo>();
				resultData.setErrorCode(-9997);
			}
		} else {
			resultData = new ResultData<ScanVo>();
			resultData.setErrorCode(-9998);
		}
		
		return resultData;
	}
	
	/**
	 * Streams a file to the server in 1 MiB chunks through uploadUtil, which receives the File
	 * itself, and prints progress after each chunk. Returns true at end of file and false on any
	 * exception.
	 */
	@Override
	public boolean uploadFile(File file, ProgressHandler progressHandler) {
		FileInputStream fis = null;

		try {
			long fileLength = file.length();
			long uploadLength = 0;
			byte[] bytes = new byte[1024 * 1024];

			fis = new FileInputStream(file);
			// The stub is not null-checked. Without a connection, the first uploadUtil call throws
			// a NullPointerException and the method returns false.
			NestServerIF nestServerIF = getNestServerIF("uploadFile");
			int readLength = 0;

			while (true) {
				readLength = fis.read(bytes);

				// -1: eof
				if (readLength == -1) {
					return true;
				}

				// data
				if (readLength == bytes.length) {
					nestServerIF.uploadUtil(file, bytes);
				} else {
					byte[] data = new byte[readLength];
					System.arraycopy(bytes, 0, data, 0, readLength);

					nestServerIF.uploadUtil(file, data);
				}

				// Unlike registryXml, the byte count is updated before the percent is computed, so
				// progress includes the chunk just sent.
				uploadLength += readLength;
				progressHandler.print(ProgressData.get(ProgressData.percent(uploadLength, fileLength), 
						"Uploading data to nest server..", false, " [" + FileUtil.getByte(uploadLength) + "/" + FileUtil.getByte(fileLength) + "]"));
			}
		} catch (Exception e) {
			logger.error(e, e);
			return false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					// A return inside finally replaces any earlier return, so a failed close
					// yields false even after a complete upload.
					logger.error(e, e);
					return false;
				}
			}
		}
	}
	
	/**
	 * Like the single-target overload, but the data goes to the named server file, and that file
	 * is deleted on the server before the first chunk.
	 */
	@Override
	public boolean uploadFile(File file, String targetFile, ProgressHandler progressHandler) {
		FileInputStream fis = null;

		try {
			long fileLength = file.length();
			long uploadLength = 0;
			byte[] bytes = new byte[1024 * 1024];

			fis = new FileInputStream(file);
			NestServerIF nestServerIF = getNestServerIF("uploadFile");
			int readLength = 0;
			
			// A failed server-side delete is only logged and the upload goes ahead, with the
			// chunks then written to whatever file already exists there.
			if (!nestServerIF.deleteFile(targetFile)) {
				logger.error("delete server file failed : " + targetFile);
			}

			while (true) {
				readLength = fis.read(bytes);

				// -1: eof
				if (readLength == -1) {
					return true;
				}

				// data
				if (readLength == bytes.length) {
					nestServerIF.uploadUtil(file, targetFile, bytes);
				} else {
					byte[] data = new byte[readLength];
					System.arraycopy(bytes, 0, data, 0, readLength);

					nestServerIF.uploadUtil(file, targetFile, data);
				}

				uploadLength += readLength;
				progressHandler.print(ProgressData.get(ProgressData.percent(uploadLength, fileLength), 
						"Uploading data to nest server..", false, " [" + FileUtil.getByte(uploadLength) + "/" + FileUtil.getByte(fileLength) + "]"));
			}
		} catch (Exception e) {
			logger.error(e, e);
			return false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					logger.error(e, e);
					return false;
				}
			}
		}
	}
	
	/**
	 * Downloads a server file to targetFile in chunks through getDownloadInfo and downloadUtil.
	 * Returns true when the announced length has been received, and false when the file is
	 * unknown, the client is not connected or any error occurs.
	 */
	@Override
	public boolean downloadFile(String downloadFile, String targetFile, ProgressHandler progressHandler) {
		NestServerIF nestServerIF = getNestServerIF("downloadFile");

		if (nestServerIF != null) {
			FileOutputStream fos = null;
			FileChannel fc = null;
			File fileTarget = new File(targetFile);

			try {
				TransFileInfo transFileInfo = nestServerIF.getDownloadInfo(downloadFile);
				// A null info means the server did not find the file; nothing local is touched in
				// that case.
				if (transFileInfo == null) {
					logger.error("DownloadFile not found. : " + downloadFile);
					return false;
				}

				// An existing local file is deleted first, so a failed download never leaves old
				// content mixed with new.
				if (fileTarget.isFile()) {
					fileTarget.delete();
				}

				fos = new FileOutputStream(fileTarget);
				fc = fos.getChannel();

				long downloadLength = 0;
				int percent; 
				byte[] data = null;
				ByteBuffer byteBuffer = null;

				logger.debug("[Download Util] download start - server path : " + transFileInfo.getFilePath());

				while (true) {
					if (downloadLength >= transFileInfo.getFileLength()) {
						break;
					}

					// Any null chunk before the full length is reached is treated as an incomplete
					// download and raised as an IOException.
					data = nestServerIF.downloadUtil(transFileInfo.getFilePath(), downloadLength);
					if (data == null) {
						throw new IOException("Download incomplete [" + downloadLength + "/" + transFileInfo.getFileLength() + "] : " + transFileInfo.getFilePath());
					}
					downloadLength += data.length;
					byteBuffer = ByteBuffer.allocate(data.length);
					byteBuffer.put(data);
					byteBuffer.flip();

					fc.write(byteBuffer);

					percent = ProgressData.percent(downloadLength, transFileInfo.getFileLength());
					logger.debug("[Download Util] downloading. [" + FileUtil.getByte(downloadLength) + "/" + FileUtil.getByte(transFileInfo.getFileLength()) + "] " + percent + "%");
					// Progress is printed after every chunk, marked as debug output.
					progressHandler.print(ProgressData.get(percent, "Downloading analysis data..", false, " [" + FileUtil.getByte(downloadLength) + "/" + FileUtil.getByte(transFileInfo.getFileLength()) + "]").setDebug());
				}

				return true;
			} catch (RemoteException e) {
				logger.error("downloadUtil failed : " + fileTarget, e);

				// After a RemoteException the partial file is always removed, even in debug mode;
				// other failures keep it in debug mode.
				FileUtil.rm(fileTarget);
			} catch (Exception e) {
				logger.error("Download failed : " + fileTarget, e);

				if (!SparrowConfigurer.isDebug()) {
					FileUtil.rm(fileTarget);
				}
			}  finally {
				try {
					if (fc != null) {
						fc.close();
					}
				} catch (IOException e) {
					logger.error(e, e);
				}

				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
		
		return false;
	}
	
	@Override
	public boolean isAdmin(String id) {
		NestServerIF nestServerIF = getNestServerIF("isAdmin");

		try {
			if (nestServerIF != null) {
				return nestServerIF.isAdmin(id);

			}
		} catch (RemoteException re) {
			logger.error("is Admin failed.", re);
		}
		
		return false;
	}

	@Override
	public boolean notifyBreakIntegrity(String sparrowUserId, String ipAddress, String sparrowHome) {
		NestServerIF nestServerIF = getNestServerIF("notifyBreakIntegrity");
		try {
			if (nestServerIF != null) {
				return nestServerIF.notifyBreakIntegrity(sparrowUserId, ipAddress, sparrowHome);
			}
		} catch (RemoteException e) {
			logger.error("Notify Break Integrity failed.", e);
		}
		
		return false;
	}

	@Override
	public boolean logAnalysisReady(String ipAddress, String sparrowUserId, String projectName, String[] contents) {
		NestServerIF nestServerIF = getNestServerIF("logAnalysisReady");
		try {
			if (nestServerIF != null) {
				return nestServerIF.logAnalysisReady(ipAddress, sparrowUserId, projectName, contents);
			}
		} catch (RemoteException e) {
			logger.error("Log Analysis Ready failed.", e);
		}
		
		return false;
	}

	@Override
	public boolean logAnalysisStart(String ipAddress, String sparrowUserId, String projectName, Integer scanId, String[] contents) {
		NestServerIF nestServerIF = getNestServerIF("logAnalysisStart");
		try {
			if (nestServerIF != null) {
				return nestServerIF.logAnalysisStart(ipAddress, sparrowUserId, projectName, scanId, contents);
			}
		} catch (RemoteException e) {
			logger.error("Log Analysis Start failed.", e);
		}
		
		return false;
	}

	@Override
	public boolean logAnalysisEnd(String ipAddress, String sparrowUserId, String projectName, Integer scanId, boolean success, String contents) {
		NestServerIF nestServerIF = getNestServerIF("logAnalysisEnd");
		try {
			if (nestServerIF != null) {
				return nestServerIF.logAnalysisEnd(ipAddress, sparrowUserId, projectName, scanId, success, contents);
			}
		} catch (RemoteException e) {
			logger.error("Log Analysis End failed.", e);
		}
		
		return false;
	}


	@Override
	public boolean logModifyProject(String ipAddress, String sparrowUserId, String projectName, String contents) {
		NestServerIF nestServerIF = getNestServerIF("logModifyProject");
		try {
			if (nestServerIF != null) {
				return nestServerIF.logModifyProject(ipAddress, sparrowUserId, projectName, contents);
			}
		} catch (RemoteException e) {
			logger.error("Log Modify Project failed.", e);
		}
		
		return false;
	}

	@Override
	public boolean logNewProject(String ipAddress, String sparrowUserId, String projectName, String actionResultCode, String contents) {
		NestServerIF nestServerIF = getNestServerIF("logNewProject");
		try {
			if (nestServerIF != null) {
				return nestServerIF.logNewProject(ipAddress, sparrowUserId, projectName, actionResultCode, contents);
			}
		} catch (RemoteException e) {
			logger.error("Log New Project failed.", e);
		}
		
		return false;
	}

	@Override
	public Map<String, String> getFileInfo(Map<String, String> fileHashMap) {
		NestServerIF nestServerIF = getNestServerIF("getFileInfo");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getFileInfo(fileHashMap);
			}
		} catch (RemoteException e) {
			logger.error("get File Info failed.", e);
		}

		return null;
	}

	@Override
	public boolean isExpirationDate(String sparrowUserId) {
		NestServerIF nestServerIF = getNestServerIF("isExpirationDate");
		try {
			if (nestServerIF != null) {
				return nestServerIF.isExpirationDate(sparrowUserId);
			}
		} catch (RemoteException e) {
			logger.error("is Expiration Date failed.", e);
		}
		
		return false;
	}

	@Override
	public boolean isInitialized(String sparrowUserId) {
		NestServerIF nestServerIF = getNestServerIF("isInitialized");
		try {
			if (nestServerIF != null) {
				return nestServerIF.isInitialized(sparrowUserId);
			}
		} catch (RemoteException e) {
			logger.error("is Initialized failed.", e);
		}
		
		return false;
	}

	@Override
	public String getProjectIgnoreCase(String projectName) {
		NestServerIF nestServerIF = getNestServerIF("getProjectIgnoreCase");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getProjectIgnoreCase(projectName);
			}
		} catch (RemoteException re) {
			logger.error("getProjectIgnoreCase failed.", re);
		}

		return null;
	}

	@Override
	public Map<String, List<String>> getExcludePathFunc(String projectName) {
		NestServerIF nestServerIF = getNestServerIF("getExcludePathFunc");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getExcludePathFunc(projectName);
			}
		} catch (RemoteException re) {
			logger.error("getExcludePathFunc failed.", re);
		}

		return null;
	}
	
	@Override
	public boolean remoteCommand(String command, long key) {
		NestServerIF nestServerIF = getNestServerIF("remoteCommand");
		try {
			if (nestServerIF != null) {
				return nestServerIF.remoteCommand(command, key);
			}
		} catch (RemoteException e) {
			logger.error("RemoteCommand failed.", e);
		}
		
		return false;
	}
	
	/**
	 * Unlike most methods here, this one logs a RemoteException and then rethrows it to the
	 * caller; null is returned only when no stub is available. updatePcms and getEngineServerList
	 * behave the same way.
	 */
	@Override
	public String getRemoteMsg(long key) throws RemoteException {
		NestServerIF nestServerIF = getNestServerIF("getRemoteMsg");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getRemoteMsg(key);
			}
		} catch (RemoteException e) {
			logger.error("getRemoteMsg failed.", e);
			
			throw e;
		}
		
		return null;
	}
	
	@Override
	public boolean updatePcms(Integer scanId, String requestId) throws RemoteException {
		NestServerIF nestServerIF = getNestServerIF("updatePcms");
		try {
			if (nestServerIF != null) {
				return nestServerIF.updatePcms(scanId, requestId);
			}
		} catch (RemoteException e) {
			logger.error("updatePcms failed.", e);
			
			throw e;
		}
		
		return false;
	}
	
	@Override
	public List<EngineServerVo> getEngineServerList() throws RemoteException {
		NestServerIF nestServerIF = getNestServerIF("getEngineServerList");
		try {
			if (nestServerIF != null) {
				return nestServerIF.getEngineServerList();
			}
		} catch (RemoteException e) {
			logger.error("getEngineServerList failed.", e);
			
			throw e;
		}
		
		return null;
	}
	
	/**
	 * Recursively collects every regular file under the given file, each paired with its parent
	 * directory relative to the build path. Directories themselves are not added, and a directory
	 * whose listing fails is skipped.
	 */
	private void addUploadFileList(List<ZipFileInfo> list, String baseDir, File file, String buildPath) {
		if (file.isFile()) {
			if (file.getParent() != null) {
				// Removes every occurrence of the build path from the parent and normalizes
				// backslashes. For example, buildPath /w and file /w/sparrow/incremental/a/x.c
				// give /sparrow/incremental/a, which the prefix check then shortens to
				// /incremental/a.
				String parent = file.getParent().replace(buildPath, "").replace("\\", "/");
				// Dropping the leading /sparrow makes entries match the archive layout of the
				// other inputs, which are read relative to the sparrow directory.
				if (parent.startsWith("/sparrow")) {
					parent = parent.substring("/sparrow".length());
				}
				
				list.add(new ZipFileInfo(parent, file));
			}
		} else {
			// listFiles returns null for unreadable directories or I/O errors, so the null check
			// skips those instead of failing the whole walk.
			File[] files = file.listFiles();
			if (files != null) {
				for (File fileChild : files) {
					addUploadFileList(list, baseDir, fileChild, buildPath);
				}
			}
		}
	}
}
