/*
 * Fetches next ids and inserts cluster-set and cluster rows through mapper.defectClusters
 * statements, each call in its own BaseDao session.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectClusterVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectClustersVo;

public class DefectClustersDao extends BaseDao {
	/**
	 * Returns null when the query fails or yields no row, so callers need a null check before
	 * unboxing.
	 */
	public Integer selectNextClustersId() {
		return (Integer)selectOne("mapper.defectClusters.selectNextClustersId");
	}
	
	public Integer selectNextClusterId() {
		return (Integer)selectOne(
				"mapper.defectClusters.selectNextClusterId");
	}

	public boolean insertDefectClusters(DefectClustersVo defectClustersVo) {
		return insert("mapper.defectClusters.insertDefectClusters"
				, defectClustersVo);
	}

	public boolean insertDefectCluster(DefectClusterVo defectClusterVo) {
		return insert(
				"mapper.defectClusters.insertDefectCluster", defectClusterVo);
	}

}
