/*
 * Handles project data: lookup, creation, group and user membership, and settings updates, each
 * through a named mapper statement. The two-argument selectProject builds a ProjectInfo for
 * scanning. It loads the row, reads a stdlib text for C projects, and joins a third-party API file
 * for Java projects with the project's own extended library. It then fills the checker lists and
 * options through CheckerDao and CheckerOptionMaker. insertProjectInfo reserves the next id,
 * applies a configured default scan limit, inserts the row and then rereads it.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectUserVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.option.CheckerOptionMaker;
import com.dalrinex.sparrow.whistle.command.util.dto.ProjectUserDto;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ProjectDao extends BaseDao {

	/**
	 * Lists projects for a language with the user set as manager; onlyMyProject is not set here,
	 * which is the only difference from selectMyProjectList.
	 */
	public List<ProjectVo> selectProjectList(String userId, String language) {
		ProjectVo paramProject = new ProjectVo();
		paramProject.setManager(userId);
		paramProject.setLanguage(language);
		return (List<ProjectVo>) selectList("mapper.project.selectProjectList", paramProject);
	}

	/**
	 * Runs the same statement as selectProjectList; the onlyMyProject flag is the only difference
	 * in the parameter.
	 */
	public List<ProjectVo> selectMyProjectList(String userId, String language) {
		ProjectVo paramProject = new ProjectVo();
		paramProject.setManager(userId);
		paramProject.setLanguage(language);
		paramProject.setOnlyMyProject(true);
		return (List<ProjectVo>) selectList("mapper.project.selectProjectList", paramProject);
	}
	
	/**
	 * Looks up by name alone, passing id 0 and a null user in the parameter object.
	 */
	public ProjectVo selectProject(String projectName) {
		return (ProjectVo) selectOne("mapper.project.selectProject", new ProjectVo(0, null, projectName));
	}
	
	/**
	 * Never returns null. When no row matches, an empty ProjectInfo still gets the all-checker
	 * list and the exist flag, so callers test isExist rather than null.
	 */
	public ProjectInfo selectProject(String userId, String projectName) {
		ProjectVo projectVo = (ProjectVo) selectOne("mapper.project.selectProject", new ProjectVo(0, userId, projectName));
		ProjectInfo project = null;
		
		if (projectVo == null) {
			project = new ProjectInfo();
		} else {
			project = new ProjectInfo(projectVo);
			
			if ("c".equals(project.getLanguage())) {
				// prefer the customized stdlib file, fall back to the default one
				File fileStdlib = new File(PathUtil.getOpus1ConfPath() + "/" + OptionFileType.STDLIB_CUSTOM.getFilename());
				// The custom file wins only if it exists as a regular file; a directory of that
				// name falls through to the default file.
				if (!fileStdlib.isFile()) {
					fileStdlib = new File(PathUtil.getOpus1ConfPath() + "/" + OptionFileType.STDLIB.getFilename());
				}
				project.setStdlib(FileUtil.readStr(fileStdlib, "UTF-8"));
			}
			
			// Stays null when neither source gives text. For "j" with the third-party file
			// present, it starts with that file's content and the project's library is appended
			// with no separator, e.g. "A" plus "B" gives "AB".
			String extendedLib = null;
			if ("j".equals(projectVo.getLanguage())) {
				// The engine conf path is joined to "finch_sem" without a separator, so that path
				// must already end with one.
				File thirdExtlib = new File(PathUtil.getEngineConfPath() + "finch_sem" + File.separator + "3rd_party_api.scaffold");
				if (thirdExtlib.exists()) {
					extendedLib = FileUtil.readStr(thirdExtlib);
				}
			}
			if (StringUtils.isNotEmpty(projectVo.getExtendedLibrary())) {
				// Starting from "" keeps the concatenation from producing "null" followed by the
				// project's text.
				if (extendedLib == null) extendedLib = "";
				extendedLib += projectVo.getExtendedLibrary();
			}
			project.setExtendedLibrary(extendedLib);
			
			project.setCheckerList(new CheckerDao().selectCheckerListInEngine(project.getCheckerGroupId(), project.getLanguage()));
			// Must follow setCheckerList, since the option maker reads the list set on the line
			// before.
			project.setCheckerOption(new CheckerOptionMaker().make(project.getLanguage(), project.getCheckerList()));
		}
		
		// Runs for both found and not-found projects, so even the empty ProjectInfo carries the
		// all-checker list.
		CheckerDao checkerDao = new CheckerDao();
		project.setAllCheckerList(checkerDao.selectCheckerList(project));
		
		// no checkers in the project's group: retry with the default group
		if (project.getAllCheckerList() != null && project.getAllCheckerList().isEmpty()) {
			// A null list skips this retry; on an empty list the reset group id 0 stays on the
			// returned project.
			project.setCheckerGroupId(0);
			project.setAllCheckerList(checkerDao.selectCheckerList(project));
		}
		
		// Existence comes from a name-only count, independent of whether the user-specific lookup
		// above found a row.
		project.setExist((selectProjectCount(projectName) > 0));
		
		return project;
	}
	
	/**
	 * Returns -1 when the count statement yields null, which the caller's greater-than-zero test
	 * treats as not existing.
	 */
	private int selectProjectCount(String projectName) {
		Integer count = (Integer) selectOne("mapper.project.selectProjectCount", projectName);
		if (count == null) {
			count = new Integer(-1);
		}
		
		return count;
	}
	
	public ProjectVo getProjectInfo(int projectId) {
		return (ProjectVo) selectOne("mapper.project.selectProjectInfo", projectId);
	}
	
	public Integer getProjectIdByName(String projectName) {
		return (Integer) selectOne("mapper.project.getProjectIdByName", projectName);
	}
	
	public ProjectVo getProjectByScanId(Integer ScanId) {
		return (ProjectVo) selectOne("mapper.project.getProjectByScanId", ScanId);
	}
	
	public String getProjectRoleUser(ProjectUserVo vo) {
		return (String) selectOne("mapper.project.getProjectRoleUser", vo);
	}
	
	public List<ProjectVo> getProjectGroupList() {
		return (List<ProjectVo>) selectList("mapper.project.getProjectGroupList");
	}
	
	public String getProjectIgnoreCase(String projectName) {
		return (String) selectOne("mapper.project.getProjectIgnoreCase", projectName);
	}
	
	public ProjectInfo insertProjectInfo(ProjectInfo projectInfo) {
		// The id must be set before the ScanVo is built, because ScanVo is constructed from
		// projectInfo and carries the id into the insert.
		projectInfo.setProjectId(String.valueOf(selectOne("mapper.project.selectNextProjectId")));
		
		ScanVo newVo = new ScanVo(projectInfo);
		// The configured default applies only when the project gives no limit and the setting
		// exists; a non-numeric setting throws NumberFormatException from parseInt.
		if (newVo.getMaxScans() == null && SparrowConfigurer.getNestWebDefaultMaxScan() != null) {
			newVo.setMaxScans(Integer.parseInt(SparrowConfigurer.getNestWebDefaultMaxScan()));
		}

		if (insert("mapper.project.insertProjectInfo", newVo)) {
			// On success the result is rebuilt from the stored row by id, not taken from the
			// input; a failed insert returns null, though the argument still has the new id set.
			projectInfo = new ProjectInfo(getProjectInfo(newVo.getProjectId()));
			return projectInfo;
		}
		
		return null;
	}

	public boolean updateDefectExistingDefinition(ProjectVo sparrowProjectVo) {
		return update("mapper.project.updateDefectExistingDefinition", sparrowProjectVo);
	}

	public boolean updateProjectCheckerGroup(ProjectVo param) {
		return update("mapper.project.updateProjectCheckerGroup", param);
	}

	public boolean updateProjectGroup(ProjectVo sparrowProjectVo) {
		return update("mapper.project.updateProjectGroup", sparrowProjectVo);
	}

	public boolean updateProjectGroupAndCheckerGroup(ProjectVo sparrowProjectVo) {
		return update("mapper.project.updateProjectGroupAndCheckerGroup", sparrowProjectVo);
	}

	public boolean updateProjectGroupReset(ProjectVo sparrowProjectVo) {
		return update("mapper.project.updateProjectGroupReset", sparrowProjectVo);
	}

	public ProjectVo getProjectExcludeInfo(String projectName) {
		return (ProjectVo) selectOne("mapper.project.getProjectExcludeInfo", projectName);
	}

	public boolean insertProjectGroup(String argProjectGroupName) {
		return insert("mapper.project.insertProjectGroup", argProjectGroupName);
	}

	public Integer getProjectGroupId(String argProjectGroupName) {
		return (Integer) selectOne("mapper.project.getProjectGroupId", argProjectGroupName);
	}

	public List<ProjectVo> getProjectListAll() {
		return (List<ProjectVo>) selectList("mapper.project.getProjectListAll");
	}

	public ProjectVo getProjectGroupByName(String argProjectGroupName) {
		return (ProjectVo) selectOne("mapper.project.getProjectGroupByName", argProjectGroupName);
	}

	public List<String> getProjectUser(Integer argProjectId) {
		return (List<String>)selectList("mapper.project.getProjectUser", argProjectId);
	}
	
	/**
	 * Removes user links by project id alone, unlike deleteProjectUser, which passes one user DTO.
	 */
	public boolean deleteProjectUserClean(Integer argProjectId) {
		return delete("mapper.project.deleteProjectUserClean", argProjectId);
	}
	
	public boolean deleteProjectUser(ProjectUserDto argSparrowProjectUserDto) {
		return delete("mapper.project.deleteProjectUser", argSparrowProjectUserDto);
	}
	
	public boolean updateProjectShareCode(ProjectVo param) {
		return update("mapper.project.updateProjectShareCode", param);
	}
	
	public boolean insertProjectUser(ProjectUserDto dto) {
		return insert("mapper.project.insertProjectUser", dto);
	}
	
	public ProjectVo selectProjectByName(String projectName) {
		return (ProjectVo) selectOne("mapper.project.selectProjectByName", projectName);
	}

}
