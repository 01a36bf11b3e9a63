/*
 * Loads defect info from a file path through mapper.DefectInfo.copyDefectInfo, skipping empty
 * files.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.nest.rmi.dao.vo.CopyDefectVo;

import java.io.File;

public class DefectInfoDao extends BaseDao {
	public boolean copyDefectInfo(String filename) {
		// File.length is also 0 for a missing file, so that case returns true without any database
		// call.
		if (new File(filename).length() == 0l) {
			return true;
		}
		return insert("mapper.DefectInfo.copyDefectInfo",  new CopyDefectVo(filename.replace("\\", "//")));
	}

}
