/*
 * Stores one defect row, first copying cluster id, vector and distance from a clustering result
 * when the defect's determinant key is found in the map; otherwise the defect is inserted with
 * whatever cluster fields it already carries.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectVo;
import com.dalrinex.sparrow.nest.rmi.logic.clustering.ClusteringResultClustersMembers;

import java.util.Map;

public class DefectInsertDao extends WithoutCommitDao {
	
	public boolean insertDefect(DefectVo sparrowDefectVo, Map<String, ClusteringResultClustersMembers> map) {
		
		// A null map or an absent determinant skips the copying rather than failing, so defects
		// outside any cluster are still stored.
		if (map != null && map.containsKey(sparrowDefectVo.getDeterminant())) {
			ClusteringResultClustersMembers scr = map.get(sparrowDefectVo.getDeterminant());
			
			sparrowDefectVo.setClusterId(scr.getClusterId());
			sparrowDefectVo.setVector(scr.getVector());
			sparrowDefectVo.setDistance(scr.getDistance());
		}
		
		return insert("mapper.Defect.insertDefect", sparrowDefectVo);
	}
}
