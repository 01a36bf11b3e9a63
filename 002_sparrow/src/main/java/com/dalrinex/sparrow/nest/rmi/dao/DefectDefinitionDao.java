/*
 * Queries and writes project defect definitions through mapper.DefectDefinition statements on
 * BaseDao's helpers. Project ids given as strings are converted with StringUtil.defaultInt before
 * being passed as parameters. Missing results show up as null from the list and id queries, and as
 * -1 from selectClassification.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectDefinitionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectVo;

import java.util.List;

public class DefectDefinitionDao extends BaseDao {
	
	public List<DefectDefinitionVo> getDefectDefinitionList(Integer projectId) {
		return (List<DefectDefinitionVo>) this.selectList("mapper.DefectDefinition.getDefectDefinitionList", projectId);
	}
	
	/**
	 * Looks up one classification value for a project id and determinant. A missing row or a
	 * failed query both yield -1, so callers check for -1 rather than null.
	 */
	public int selectClassification(String projectId, String determinant) {
		DefectVo defectVo = new DefectVo();
		defectVo.setProjectId(StringUtil.defaultInt(projectId));
		defectVo.setDeterminant(determinant);
		
		Integer count = (Integer)selectOne("mapper.DefectDefinition.selectOneClassification", defectVo);
		if (count == null) {
			count = new Integer(-1);
		}
		return count;
	}
	
	
	/**
	 * Runs the list statement named selectClassification, which is separate from
	 * selectOneClassification used for the single lookup above.
	 */
	public List<DefectDefinitionVo> selectClassificationList(String projectId) {
		return (List<DefectDefinitionVo>)
				selectList("mapper.DefectDefinition.selectClassification"
				, StringUtil.defaultInt(projectId));
	}
	
	public List<DefectDefinitionVo> selectStatusList(String projectId) {
		return (List<DefectDefinitionVo>)
					selectList("mapper.DefectDefinition.selectStatusList"
				, StringUtil.defaultInt(projectId));
	}
	
	public boolean insertDefectDefinition(DefectDefinitionVo defectDefinitionVo) {
		return insert("mapper.DefectDefinition.insertDefectDefinition"
				, defectDefinitionVo);
	}
	
	/**
	 * Returns true only when the update changed at least one row.
	 */
	public boolean updateDefinition(DefectDefinitionVo defectDefinitionVo) {
		return update("mapper.DefectDefinition.updateDefectDefinition"
				, defectDefinitionVo);
	}
	
	/**
	 * Returns null when no id is found or the query fails.
	 */
	public Integer getAnnotationProjectId(Integer projectId) {
		return (Integer)selectOne(
				"mapper.DefectDefinition.getAnnotationProjectId", projectId);
	}
}
