/*
 * Reads checker groups and checker group designs for one language through the mapper.CheckerGroup
 * statements, using BaseDao's select helpers.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;

import java.util.List;

public class CheckerGroupDao extends BaseDao {
	//////////////////////////////////
	//CheckerGroup/CheckerGroupDesign
	//////////////////////////////////
	public List<ProjectVo> selectCheckerGroupList(String language) {
		// Wraps the language in a ProjectVo so the mapper reads it as a property; the design query
		// below takes the raw string instead.
		ProjectVo projectVo = new ProjectVo();
		projectVo.setLanguage(language);
		return (List<ProjectVo>)selectList("mapper.CheckerGroup.selectCheckerGroupList"
				, projectVo);
	}
	
	public List<CheckerVo> selectCheckerGroupDesign(String language) {
		return (List<CheckerVo>)selectList(
				"mapper.CheckerGroup.selectCheckerGroupDesign", language);
	}
}
