/*
 * Reads and deletes project-file records tied to a scan; each scan id arrives as a string and is
 * converted with StringUtil.defaultInt before reaching the mapper. getLastProjectFile instead
 * matches by file name and hash.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectFileVo;

import java.util.List;
import java.util.Map;

public class ProjectFileDao extends BaseDao {
	
	public boolean deleteProjectFile(String argScanId) {
		return delete("mapper.ProjectFile.deleteProjectFile", StringUtil.defaultInt(argScanId));
	}
	
	public Map<String, Map<String, Integer>> selectScanInProjectFileMap(String argScanId) {
		// The third argument names "path" as the key, so each file's inner map is found under its
		// path.
		return (Map<String, Map<String, Integer>>) selectMap("mapper.ProjectFile.selectScanInProjectFileMap", StringUtil.defaultInt(argScanId), "path");
	}
	
	public ProjectFileVo getLastProjectFile(String argFileName, String argFileHash) {
		ProjectFileVo fileVo = new ProjectFileVo();
		fileVo.setFileName(argFileName);
		fileVo.setFileHash(argFileHash);
		return (ProjectFileVo) selectOne("mapper.ProjectFile.getLastProjectFile", fileVo);
	}
	
	public List<ProjectFileVo> getProjectFileByScanId(String argScanId) {
		// Uses a different statement from selectProjectFile below, though both take the same
		// converted scan id and return the same row type.
		return (List<ProjectFileVo>) selectList("mapper.ProjectFile.getProjectFileByScanId", StringUtil.defaultInt(argScanId));
	}
	
	public List<ProjectFileVo> selectProjectFile(String argScanId) {
		return (List<ProjectFileVo>) selectList("mapper.ProjectFile.getProjectFileList", StringUtil.defaultInt(argScanId));
	}
}
