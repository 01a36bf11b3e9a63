/*
 * Stateless service methods for user accounts and projects, each creating its own DAO per call.
 * They look up extended-library views and user IDs, insert project file records while watching for
 * a stop request on the scan, decide whether a user's account has expired or is still being
 * initialized, and assemble exclude path and function lists from project settings plus global
 * files.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.DateUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.NestProcessManager;
import com.dalrinex.sparrow.nest.rmi.dao.ExtendedLibraryDao;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectDao;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectFileInsertDao;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectFileVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.SparrowUserVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class NestLogic implements SparrowLogger{

	public NestLogic() {

	}

	public List<ProjectVo> getExtendedLibView(String language) {
		ExtendedLibraryDao dao = new ExtendedLibraryDao();
		return dao.selectExtendedLibView(language);
	}

	public String getSparrowUserId(String userId) {
		SparrowUserDao dao = new SparrowUserDao();
		return dao.getSparrowUserId(userId);
	}

	/**
	 * Inserts in list order and returns false at the first failed insert, at a stop request, or on
	 * an exception; rows inserted before that point are not undone here. An empty list returns
	 * true.
	 */
	public boolean registryProjectFile(ProjectInfo projectInfo, List<ProjectFileVo> listProjectFileVo) {
		ProjectFileInsertDao insertProjectFileDao = new ProjectFileInsertDao();
		try {
			for (ProjectFileVo projectFileVo : listProjectFileVo) {
				if (!insertProjectFileDao.insertProjectFile(projectFileVo))
					return false;

				// 중지 요청 체크!
				if(NestProcessManager.getInstance().isStop(projectInfo.getScanId()))
					return false;

			}
		} catch (Exception e) {
			logger.error("(SaaS)insertProjectFile failed.",e );
			return false;
		} finally {
			// Runs on every exit, including the early false returns inside the loop.
			insertProjectFileDao.close();
		}

		return true;
	}

	/**
	 * True means expired or unknown: a missing user is treated as expired. Role code "0" and an
	 * empty expiration date never expire; otherwise the user is expired once the current time in
	 * milliseconds passes the converted expiration date.
	 */
	public boolean isExpirationDate(String sparrowUserId ) {
		
		logger.debug("Expiration Date Check..");
		SparrowUserDao dao = new SparrowUserDao();
		SparrowUserVo vo = dao.getSparrowUser(sparrowUserId);
		
		if(logger.isDebugEnabled()) {
			logger.debug("UserID : "+sparrowUserId);
			if(vo!=null) {
				logger.debug("role : "+vo.getRole());
				logger.debug("ExpirationDate : "+vo.getExpirationDate());
			}
		}
		
		if(vo!=null){
			if(!"0".equals(vo.getRoleCode()) && StringUtils.isNotEmpty(vo.getExpirationDate()) && DateUtil.getNow().getTime() > DateUtil.convertDateToTime(vo.getExpirationDate())) {
				return true;
			}
			return false;
		} else{
			return true;
		}
	}

	/**
	 * False for an unknown user or update code "I", true for any other user record.
	 */
	public boolean isInitialized(String sparrowUserId ) {
		SparrowUserDao dao = new SparrowUserDao();
		SparrowUserVo sparrowUserVo = dao.getSparrowUser(sparrowUserId);
		if (sparrowUserVo == null) {
			return false;
		}
		if ("I".equals(sparrowUserVo.getUpdCode()))
			return false;


		return true;
	}

	/**
	 * Returns a map with keys "path" and "func". When the project is not found, both
	 * project-specific lists are null and only the global and custom global sources feed each
	 * list.
	 */
	public Map<String, List<String>> getExcludePathFunc(String projectName) {
		String excludeFiles = null;
		String excludeFunc = null;

		ProjectDao dao = new ProjectDao();
		ProjectVo projectVo = dao.getProjectExcludeInfo(projectName);
		if (projectVo != null) {
			excludeFiles = projectVo.getExcludeFiles();
			excludeFunc = projectVo.getExcludeFunction();
		}

		Map<String, List<String>> map = new HashMap<String, List<String>>();
		ExcludeLogic excludeLogic = new ExcludeLogic();
		map.put("path", excludeLogic.loadExcludePathFunctionList(excludeFiles, null, PathUtil.getGlobalExcludePath(), PathUtil.getGlobalCustomExcludePath()));
		map.put("func", excludeLogic.loadExcludePathFunctionList(excludeFunc, null, PathUtil.getGlobalExcludeFunction(), PathUtil.getGlobalCustomExcludeFunction()));

		return map;
	}
}
