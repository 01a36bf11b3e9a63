/*
 * Reads the extended-library view rows for one language, passing the language inside a ProjectVo
 * as the mapper parameter.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;

import java.util.List;

public class ExtendedLibraryDao extends BaseDao {

	public List<ProjectVo> selectExtendedLibView(String language) {
		ProjectVo vo = new ProjectVo();
		vo.setLanguage(language);
		return (List<ProjectVo>) selectList("mapper.ExtendedLibrary.selectExtendedLibView", vo);
	}
}
