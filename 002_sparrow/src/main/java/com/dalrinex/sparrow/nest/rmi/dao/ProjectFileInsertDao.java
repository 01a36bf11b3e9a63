/*
 * Inserts one project-file row through the WithoutCommitDao insert helper, the same base
 * DefectInsertDao uses for defects.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectFileVo;

public class ProjectFileInsertDao extends WithoutCommitDao {
	
	public boolean insertProjectFile(ProjectFileVo sparrowProjectFileVo) {
		return insert("mapper.ProjectFile.insertProjectFile", sparrowProjectFileVo);
	}
	
}
