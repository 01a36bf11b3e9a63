/*
 * Service methods for projects, project groups, project files and defect levels, each delegating
 * to a DAO created for that call. Update methods turn an exception into a logged false, and
 * lookups turn it into a logged null. Group listing also derives a readable path for each group
 * from its parent links. The synchronized methods lock only the ProjectLogic instance they are
 * called on.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.nest.rmi.dao.DefectDao;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectDao;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectFileDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectLevelDto;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectFileVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectLogic implements SparrowLogger {

	
	public ProjectLogic() {
	}

	/**
	 * The lock is this instance, so separate ProjectLogic objects do not serialize registrations
	 * with each other.
	 */
	public synchronized ProjectInfo registryProject(ProjectInfo projectInfo) {
		ProjectDao projectDao = new ProjectDao();
		ProjectInfo newProjectInfo = projectDao.insertProjectInfo(projectInfo);
		return newProjectInfo;
	}

	public List<ProjectVo> getProjectList(String userId, String language) {
		return new ProjectDao().selectProjectList(userId, language);
	}
	
	public List<ProjectVo> getMyProjectList(String userId, String language) {
		return new ProjectDao().selectMyProjectList(userId, language);
	}

	public ProjectInfo getProject(String userId, String projectName) {
		return new ProjectDao().selectProject(userId, projectName);
	}

	/**
	 * False both when the DAO reports no update and when it throws.
	 */
	public boolean updateProjectCheckerGroup(ProjectVo projectVo) {
		try {
			return new ProjectDao().updateProjectCheckerGroup(projectVo);
		} catch (Exception e) {
			logger.error("updateProjectCheckerGroup failed.", e);
		}


		return false;
	}

	/**
	 * Two passes over the list: the first indexes id to name and id to parent, and the second
	 * walks each group's parent chain. For example, with A (id 1, no parent), B (id 2, parent 1)
	 * and C (id 3, parent 2), C gets "[A] - [B] - [C]". A null list is returned unchanged.
	 */
	public List<ProjectVo> getProjectGroupList() {

		ProjectDao dao = new ProjectDao();
		List<ProjectVo> list =  dao.getProjectGroupList();
		if (list != null) {

			Map<Integer, String> mapIdName = new HashMap<Integer, String>();
			Map<Integer, Integer> mapChildParent = new HashMap<Integer, Integer>();
			for (ProjectVo vo : list) {
				mapIdName.put(vo.getProjectGroupId(), vo.getProjectGroupName());
				mapChildParent.put(vo.getProjectGroupId(), vo.getProjectGroupParentId());
			}

			for (ProjectVo vo : list) {
				Integer parentId = vo.getProjectGroupParentId();
				StringBuilder groupPath = new StringBuilder();
				groupPath.append("[").append(mapIdName.get(vo.getProjectGroupId())).append("]");
				// Each step prepends "[parent name] - " and moves one level up; the walk ends when
				// a parent id has a null parent or is absent from the map.
				while (parentId != null) {

					groupPath.insert(0, "] - ");
					groupPath.insert(0, mapIdName.get(parentId));
					groupPath.insert(0, "[");

					parentId = mapChildParent.get(parentId);
				}

				vo.setProjectGroupPath(groupPath.toString());
			}
		}
		return list;
	}

	/**
	 * Same instance lock as registryProject, so on one object a group update and a registration
	 * never overlap.
	 */
	public synchronized boolean updateProjectGroup(ProjectVo projectVo) {
		try {
			return new ProjectDao().updateProjectGroup(projectVo);
		} catch (Exception e) {
			logger.error("updateProjectGroup failed.", e);
		}


		return false;
	}


	public boolean updateProjectGroupAndCheckerGroup(ProjectVo projectVo) {
		try {
			return new ProjectDao().updateProjectGroupAndCheckerGroup(projectVo);
		} catch (Exception e) {
			logger.error("updateProjectGroupAndCheckerGroup failed.", e);
		}


		return false;
	}

	public boolean updateProjectGroupReset(ProjectVo projectVo) {
		try {
			return new ProjectDao().updateProjectGroupReset(projectVo);
		} catch (Exception e) {
			logger.error("updateProjectGroupReset failed.", e);
		}

		return false;
	}

	/**
	 * Null both when the DAO finds nothing and when it throws.
	 */
	public ProjectFileVo getLastProjectFile(String fileName, String fileHash) {
		try {
			return new ProjectFileDao().getLastProjectFile(fileName, fileHash);
		} catch (Exception e) {
			logger.error("getLastProjectFile failed.", e);
		}
		return null;
	}

	public DefectLevelDto getDefectLevelFromFile(ProjectFileVo lastScannedProjectFile) {
		try {
			return new DefectDao().getDefectLevelFromFile(lastScannedProjectFile);
		} catch (Exception e) {
			logger.error("getDefectLevelFromFile failed.", e);
		}

		return null;
	}

	/**
	 * Null on failure, so callers cannot tell a failed lookup from a missing value.
	 */
	public String getProjectIgnoreCase(String projectName) {
		try {
			return new ProjectDao().getProjectIgnoreCase(projectName);
		} catch (Exception e) {
			logger.error("getProjectIgnoreCase failed.", e);
		}

		return null;
	}
}
