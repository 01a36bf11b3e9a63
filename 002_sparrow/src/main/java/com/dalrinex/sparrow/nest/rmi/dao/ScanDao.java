/*
 * Handles scan records: lookup, creation, progress and flag updates, and deletion. insertScan
 * inserts a scan, reloads the project through ProjectDao, fills checker lists from CheckerDao and
 * writes the checker text back to the scan. updateIncrementalDataFlg opens its own SqlSession for
 * rollback and commit. Most methods accept ids as strings and convert them with
 * StringUtil.defaultInt.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.PcmsVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;

import java.sql.Timestamp;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

public class ScanDao extends BaseDao {
	
	public ScanVo getScan(String projectName, String sparrowUserId, Timestamp startedTime) {
		ScanVo param = new ScanVo();
		param.setProjectName(projectName);
		param.setSparrowUserId(sparrowUserId);
		param.setStartedTime(startedTime);
		return (ScanVo) selectOne("mapper.Scan.getScan", param);
	}
	
	/**
	 * Never returns null: a missing row yields an empty ScanVo, so callers can read fields without
	 * a null check.
	 */
	public ScanVo getScanProgress(Integer ScanId) {
		ScanVo result = (ScanVo) selectOne("mapper.Scan.getScanProgress", ScanId);
		if (result == null) {
			result = new ScanVo();
		}

		return result;
	}
	
	/**
	 * Returns null when either the insert or the follow-up checker-group update reports false; on
	 * success it returns a new ProjectInfo reloaded by id, not the argument.
	 */
	public ProjectInfo insertScan(String projectId, ProjectInfo project) {
		project.setProjectId(projectId);
		
		ScanVo scan = new ScanVo(project);
		
		if (insert("mapper.Scan.insertScan", scan)) {
			ProjectVo projectVo = new ProjectDao().getProjectInfo(scan.getProjectId());
			project = new ProjectInfo(projectVo);
			project.setAllCheckerList(new CheckerDao().selectCheckerList(project));
			project.setCheckerList(new CheckerDao().selectCheckerListInEngine(project.getCheckerGroupId(), project.getLanguage()));
			
			// The scan id comes from the reloaded project's string and is parsed as int, so a null
			// or non-numeric value throws NumberFormatException.
			scan.setScanId(Integer.parseInt(project.getScanId()));
			// Computed only after both checker lists are set on the reloaded project.
			scan.setCheckerGroupText(project.getCheckerInfoString());
			if(update("mapper.Scan.updateScanCheckerGroup", scan)) {
				return project;
			}
		}
		
		return null;
	}
	
	public boolean updatePcms(Integer scanId, String pcmsId) {
		PcmsVo pcmsVo = new PcmsVo();
		pcmsVo.setScanId(scanId);
		pcmsVo.setRequestId(pcmsId);
		return update("mapper.Scan.updatePcms", pcmsVo);
	}
	
	public List<ScanVo> selectDeleteScan(String projectId) {
		return (List<ScanVo>) selectList("mapper.Scan.selectTempDeleteScan", StringUtil.defaultInt(projectId));
	}
	
	public boolean updateIncrementalDataFlg(String projectId, String buildPath, List<Integer> scanList) {
		SqlSession sqlSession = SqlSessionFactoryManager.getInstance().openSession();
		
		try {
			// Built once and reused: the build path stays fixed while only the scan id changes in
			// the loop below.
			ProjectVo sparrowProjectVo = new ProjectVo(StringUtil.defaultInt(projectId), null);
			sparrowProjectVo.setBuildPath(buildPath);
			
			update("mapper.Scan.updateIncrementalDataFlgN", sparrowProjectVo);
			
			// The N statement runs first, then the Y statement once per listed scan. An empty list
			// runs only the N statement and returns true. The first false from a Y update rolls
			// back and returns false.
			for (Integer scanId : scanList) {
				sparrowProjectVo.setScanId(scanId);
				if (!update("mapper.Scan.updateIncrementalDataFlgY", sparrowProjectVo)) {
					sqlSession.rollback();
					return false;
				}
			}
			
			return true;
		} catch (Exception e) {
			sqlSession.rollback();
			logger.error("ProjectDao.updateIncrementalDataFlg", e);
		} finally {
			sqlSession.commit();
			sqlSession.close();
		}
		
		return false;
	}
	
	public boolean updateEndedTime(String projectId, String scanId) {
		ProjectVo sparrowProjectVo = new ProjectVo(StringUtil.defaultInt(projectId), null);
		sparrowProjectVo.setScanId(StringUtil.defaultInt(scanId));
		
		return update("mapper.Scan.updateEndedTime", sparrowProjectVo);
	}
	
	public boolean updateScanDefectCount(ScanVo sparrowScanVo) {
		return update("mapper.Scan.updateScanDefectCount", sparrowScanVo);
	}
	
	public boolean deleteScan(int argScanId) {
		return delete("mapper.Scan.deleteScan", argScanId);
	}
	
	public Integer selectOldestScanId(Integer argProjectId) {
		return (Integer) selectOne("mapper.Scan.selectOldestScanId", argProjectId);
	}
	
	/**
	 * Returns -1 when no scan matches the project and build path, so callers can test for a
	 * negative id.
	 */
	public int selectBuildPathINScanId(String argProjectId, String argBuildPath) {
		ScanVo param = new ScanVo();
		param.setProjectId(StringUtil.defaultInt(argProjectId));
		param.setBuildPath(argBuildPath);
		Integer result = (Integer) selectOne("mapper.Scan.selectBuildPathINScanId", param);
		if (result == null) {
			result = new Integer(-1);
		}
		return result;
	}
	
	public boolean updateScanProgress(String scanId, String progress) {
		ScanVo vo = new ScanVo();
		vo.setScanId(StringUtil.defaultInt(scanId));
		vo.setProgress(progress);
		return update("mapper.Scan.updateScanProgress", vo);
	}
	
	public boolean updateScanEngineServer(String scanId, int engineServerId) {
		ScanVo vo = new ScanVo();
		vo.setScanId(StringUtil.defaultInt(scanId));
		vo.setEngineServerId(engineServerId);
		// Runs through the insert helper, and its boolean result is returned unchanged.
		return insert("mapper.Scan.updateScanEngineServer", vo);
	}
	
	public Integer getProjectId(int argScanId) {
		return (Integer) selectOne("mapper.Scan.selectProjectId", argScanId);
	}
	
	public List<ScanVo> getAllScan() {
		return (List<ScanVo>) selectList("mapper.Scan.getAllScan");
	}
	
	public ScanVo getScanById(String scanId) {
		// Passes the string id as is, unlike the other methods, which convert ids with
		// StringUtil.defaultInt.
		return (ScanVo) selectOne("mapper.Scan.getScanById", scanId);
	}

}
