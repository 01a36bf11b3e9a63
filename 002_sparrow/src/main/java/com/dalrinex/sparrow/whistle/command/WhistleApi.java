/*
 * Wraps remote calls to the NEST service so callers can read projects, checker groups and scan
 * results, move files to and from the server, and write analysis logs without the command line.
 * Every public method except registryRemoteEngine first gets a service from getNestService.
 * getNestService keeps one NestService and its server URL in static fields shared by all
 * instances, and reuses that service while the URL stays the same. Without a service, list and map
 * methods return null, boolean methods return false, and ResultData methods return a result with
 * error code -1000. Several methods check their own arguments only after the lookup, so the lookup
 * and any reconnection still happen when they then return early.
 */
package com.dalrinex.sparrow.whistle.command;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.EngineServerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.logic.EngineServerLogic;
import com.dalrinex.sparrow.nest.rmi.result.ResultData;
import com.dalrinex.sparrow.nest.rmi.service.NestService;
import com.dalrinex.sparrow.nest.rmi.service.NestServiceManager;
import com.dalrinex.sparrow.nest.rmi.service.impl.NestServiceImplRemote;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;

import java.io.File;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This can be used when you want to use whistle data(project information, rule information,
 * analysis result xml) from API instead of CLI.
 * 
 */
public class WhistleApi implements SparrowLogger {
	/**
	 * Cached service shared by every WhistleApi instance. getNestService replaces it when the
	 * server URL changes or when a remote instance returns false from hi().
	 */
	private static NestService nestService;
	/**
	 * URL the cached service was obtained for; each request's URL is compared with it to decide
	 * whether the cached service can be reused.
	 */
	private static String serverUrl;

	/**
	 * To use remote API, you need the server url of NEST
	 */
	public NestService getNestService(String serverUrl) {
		// check previous nestService isn't died, update to new nestService
		if (nestService != null && !nestService.hi()
				&& nestService instanceof NestServiceImplRemote) {
			((NestServiceImplRemote) nestService).reset();
			// A remote service that returns false from hi() is reset and replaced by a new one for
			// the requested URL. The stored serverUrl is left unchanged, so the check below still
			// compares against the previous URL.
			nestService = new NestServiceManager().getService(serverUrl);
		}

		// Reuse needs both a service and a matching URL. StringUtils.equals treats two nulls as
		// equal, so a null URL reuses a service that was obtained for null.
		if ((nestService != null) && (StringUtils.equals(serverUrl, WhistleApi.serverUrl))) {
			// same server
		} else {
			// On a URL change, or with no service yet, the new URL is recorded first. Then a
			// remote predecessor is reset and a fresh service is fetched, so switching servers
			// never leaves two cached instances.
			WhistleApi.serverUrl = serverUrl;
			if (nestService != null && nestService instanceof NestServiceImplRemote) {
				((NestServiceImplRemote) nestService).reset();
			}
			nestService = new NestServiceManager().getService(serverUrl);
		}

		// Callers treat a null result as "no server" and return their own failure value.
		return nestService;
	}

	public List<ProjectVo> getProjectList(String user, String language, String serverUrl) {
		// Defaults to the full project list rather than only the user's own projects.
		return getProjectList(user, language, serverUrl, false);
	}

	/**
	 * @userId need to use NEST managed user-id (hint : sdid, singlewebid ...)
	 * @language Support "c","j" or empty("")
	 * @serverUrl You must create and set serverUrl of the type below. "rmi://servername:port/nest"
	 * @return project list
	 */
	public List<ProjectVo> getProjectList(String user, String language, String serverUrl,
			boolean showOnlyMyProject) {
		NestService nestService = getNestService(serverUrl);
		if (nestService == null) {
			return null;
		}

		// true selects getMyProjectList and false the general getProjectList; both get the same
		// user and language.
		if (showOnlyMyProject) {
			return nestService.getMyProjectList(user, language);
		} else {
			return nestService.getProjectList(user, language);
		}
	}

	public List<ProjectVo> getCheckerGroupList(String serverUrl) {
		NestService nestService = getNestService(serverUrl);
		if (nestService == null) {
			return null;
		}

		// An empty string goes to getCheckerGroupList here, while the command entry points pass
		// "c" or "j".
		return nestService.getCheckerGroupList("");
	}

	public List<ProjectVo> getProjectGroupList(String serverUrl) {
		NestService nestService = getNestService(serverUrl);
		if (nestService == null) {
			return null;
		}

		return nestService.getProjectGroupList();
	}

	public List<String> getEnableCheckerList(String serverUrl, Integer checkerGroupId,
			String language) {
		NestService nestService = getNestService(serverUrl);
		if (nestService == null) {
			return null;
		} else if (language == null) {
			// A null language returns null even though the service was already looked up, and
			// possibly replaced, above.
			return null;
		}

		if (checkerGroupId == null) {
			// A missing group id becomes 0, so getEnableCheckerList(url, null, "c") asks the
			// service for group 0.
			checkerGroupId = 0;
		}

		return nestService.getEnableCheckerList(checkerGroupId, language);
	}

	/**
	 * @return (taskgroup id, checker list)
	 */
	public Map<Integer, List<Integer>> getCheckerAllInfo(String serverUrl, String language) {
		NestService nestService = getNestService(serverUrl);
		if (nestService == null) {
			return null;
		} else if (language == null) {
			return null;
		}

		return nestService.getCheckerAllInfo(language);
	}

	public List<ProjectVo> getProjectExtendedLib(String language, String serverUrl,
			ProgressHandler progressHandler, RuntimeOutputStream runtimeOutputStream) {
		NestService nestService = getNestService(serverUrl);
		if (nestService == null) {
			return null;
		}

		// Only the language reaches the service; the progress handler and output stream arguments
		// are not passed on.
		return nestService.getExtendedLibView(language);
	}

	/**
	 * checker group update to NEST
	 */
	public boolean updateProjectCheckerGroup(String serverUrl, String projectName,
			Integer checkerGroupId) {
		NestService nestService = getNestService(serverUrl);
		// A null project name or group id returns false before any update call. The ProjectVo is
		// then built from just these two values.
		if ((nestService == null) || (projectName == null) || (checkerGroupId == null)) {
			return false;
		}

		return nestService.updateProjectCheckerGroup(new ProjectVo(projectName, checkerGroupId));
	}

	/**
	 * project group update to NEST
	 */
	public boolean updateProjectGroup(String serverUrl, String projectName, Integer projectGroupId,
			String language) {
		NestService nestService = getNestService(serverUrl);
		if ((nestService == null) || (projectName == null) || (projectGroupId == null)) {
			return false;
		}

		ProjectVo pj = new ProjectVo();
		pj.setName(projectName);
		pj.setProjectGroupId(projectGroupId);
		// Only name, project group id and language are set, and language is not checked, so a null
		// language is sent as is.
		pj.setLanguage(language);

		return nestService.updateProjectGroupAndCheckerGroup(pj);
	}

	/**
	 * update project group reset
	 */
	public boolean updateProjectGroupReset(String serverUrl, String projectName) {
		NestService nestService = getNestService(serverUrl);

		if ((nestService == null) || (projectName == null)) {
			return false;
		}

		ProjectVo pj = new ProjectVo();
		// Only the name is set, so the project to reset is identified by name alone.
		pj.setName(projectName);

		return nestService.updateProjectGroupReset(pj);
	}

	public Map<Integer, List<Integer>> getCheckerGroupDesign(String serverUrl, String language) {
		NestService nestService = getNestService(serverUrl);
		if (nestService == null) {
			return null;
		}

		// Same service call as getCheckerAllInfo, but a null language is passed through to the
		// service instead of producing null here.
		return nestService.getCheckerAllInfo(language);
	}

	public Map<Integer, String> getCheckers(String serverUrl, String language) {
		NestService nestService = getNestService(serverUrl);
		if (nestService == null) {
			return null;
		} else if (language == null) {
			return null;
		}

		List<CheckerVo> listCheckerVo = nestService.selectCheckers(language);
		if (listCheckerVo == null) {
			// A null list from the service gives null, while an empty list gives an empty map.
			return null;
		}

		Map<Integer, String> map = new HashMap<Integer, String>();
		for (CheckerVo checkerVo : listCheckerVo) {
			// Each checker id maps to its key; when two entries share an id, the later one
			// overwrites the earlier.
			map.put(checkerVo.getCheckerId(), checkerVo.getCheckerKey());
		}

		return map;
	}

	/**
	 * For Remote Engine Server
	 */
	public boolean registryRemoteEngine() {
		if (!SparrowConfigurer.isEngineRmiServerStartup()) {
			// Registration only happens when the engine RMI server is configured to start;
			// otherwise nothing is sent.
			return false;
		}

		String ip = new NetAddressUtil().getIpAddress();
		int port = SparrowConfigurer.getEngineRmiRegistryPort();

		// The engine is registered by local IP and configured registry port. Without an IP there
		// is nothing to register, so the error is logged and false is returned.
		if (StringUtils.isEmpty(ip)) {
			logger.error("Error : Cannot find ip.");
			return false;
		}

		EngineServerVo engineServerVo = new EngineServerVo(ip, port, "0");

		EngineServerLogic engineServerLogic = new EngineServerLogic();
		// Registration goes through EngineServerLogic, not NestService, so no server URL is
		// involved and the cached service is untouched.
		return engineServerLogic.registryEngineServer(engineServerVo);
	}

	/**
	 * @return SCAN_ID
	 */
	public ResultData<Integer> getScanId(String serverUrl, String projectName, String sparrowUserId,
			Timestamp startedTime) {
		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			// Without a service, the result carries -1000 instead of being null, so callers must
			// check the error code. getScan, getScanProgress and downloadAnalyzeResultXml do the
			// same.
			ResultData<Integer> r = new ResultData<Integer>();
			r.setErrorCode(-1000);
			return r;
		}

		return nestService.getScanId(projectName, sparrowUserId, startedTime);
	}

	public ResultData<ScanVo> getScan(String serverUrl, String projectName, String sparrowUserId) {
		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			ResultData<ScanVo> r = new ResultData<ScanVo>();
			r.setErrorCode(-1000);
			return r;
		}

		return nestService.getScan(projectName, sparrowUserId);
	}

	public ResultData<String> getScanProgress(String serverUrl, Integer scanId) {
		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			ResultData<String> r = new ResultData<String>();
			r.setErrorCode(-1000);
			return r;
		}

		return nestService.getScanProgress(scanId);
	}

	public ResultData<File> downloadAnalyzeResultXml(String serverUrl, Integer scanId) {
		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			ResultData<File> r = new ResultData<File>();
			r.setErrorCode(-1000);
			return r;
		}

		return nestService.downloadAnalyzeResultXml(scanId);
	}

	/**
	 * The TemporaryFolder server stores as a folder with a fixed file name.
	 */
	public boolean uploadFile(String serverUrl, File file, ProgressHandler progressHandler) {
		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			return false;
		}

		return nestService.uploadFile(file, progressHandler);
	}

	/**
	 * Saves the file to the desired location on the server.
	 */
	public boolean uploadFile(String serverUrl, File file, String targetFile,
			ProgressHandler progressHandler) {
		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			return false;
		}

		return nestService.uploadFile(file, targetFile, progressHandler);
	}

	/**
	 * @param downloadFile
	 *            : Absolute path of the file to download
	 * @param targetFile
	 *            : Wanted path of the file to download
	 */
	public boolean downloadFile(String serverUrl, String downloadFile, String targetFile,
			ProgressHandler progressHandler) {
		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			return false;
		}

		return nestService.downloadFile(downloadFile, targetFile, progressHandler);
	}

	/**
	 * Notifies the server of a broken integrity; does nothing when integrity inspection is off.
	 */
	public boolean notifyBreakIntegrity(String serverUrl, String sparrowUserId) {
		if (!SparrowConfigurer.isIntegrityInspection()) {
			// With integrity inspection off this returns true at once, without looking up or
			// changing the cached service.
			return true;
		}

		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			return false;
		}

		// The server receives the user id together with this machine's IP address and the Sparrow
		// home path.
		return nestService.notifyBreakIntegrity(sparrowUserId, new NetAddressUtil().getIpAddress(),
				PathUtil.getSparrowHome());
	}

	public boolean logAnalysisReady(String serverUrl, String sparrowUserId, String projectName,
			String[] contents) {
		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			return false;
		}

		// Each log method resolves the local IP anew on every call and sends it first, ahead of
		// the user and project. logAnalysisStart, logAnalysisEnd, logModifyProject and
		// logNewProject follow the same pattern.
		return nestService.logAnalysisReady(new NetAddressUtil().getIpAddress(), sparrowUserId,
				projectName, contents);
	}

	public boolean logAnalysisStart(String serverUrl, String sparrowUserId, String projectName,
			Integer scanId, String[] contents) {
		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			return false;
		}

		return nestService.logAnalysisStart(new NetAddressUtil().getIpAddress(), sparrowUserId,
				projectName, scanId, contents);
	}

	public boolean logAnalysisEnd(String serverUrl, String sparrowUserId, String projectName,
			Integer scanId, boolean success, String contents) {
		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			return false;
		}

		// contents may be null; both command entry points call this with null after a run.
		return nestService.logAnalysisEnd(new NetAddressUtil().getIpAddress(), sparrowUserId,
				projectName, scanId, success, contents);
	}

	public boolean logModifyProject(String serverUrl, String sparrowUserId, String projectName,
			String contents) {
		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			return false;
		}

		return nestService.logModifyProject(new NetAddressUtil().getIpAddress(), sparrowUserId,
				projectName, contents);
	}

	public boolean logNewProject(String serverUrl, String sparrowUserId, String projectName,
			String actionResultCode, String contents) {
		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			return false;
		}

		return nestService.logNewProject(new NetAddressUtil().getIpAddress(), sparrowUserId,
				projectName, actionResultCode, contents);
	}

	/**
	 * Returns the functions to exclude, keyed by excluded path.
	 */
	@Deprecated
	public Map<String, List<String>> getExcludePathFunc(String serverUrl, String projectName) {
		NestService nestService = getNestService(serverUrl);

		if (nestService == null) {
			return null;
		}

		return nestService.getExcludePathFunc(projectName);
	}
}
