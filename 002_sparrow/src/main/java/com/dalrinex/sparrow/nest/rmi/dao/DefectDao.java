package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CopyDefectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectDefinitionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectLevelDto;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectFileVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.UpdateTypeCodeVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class DefectDao extends BaseDao {

	public boolean copyDefect(String filename) {
		if (new File(filename).length() == 0l) {
			return true;
		}
		
		if (SparrowConfigurer.isNestRmiInsertBatchRemote()) { // bulk insert;
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("\\copy defect FROM ");
				sb.append("\'").append(filename.replace("\\", "//").replace("'", "''")).append("\' ");
				sb.append("USING DELIMITERS ");
				sb.append("'").append("\u0007").append("' ");
				sb.append("NULL AS ");
				sb.append("''");
				
				String[] command = new String[] {
						PathUtil.getNestPgsqlBinPath() + File.separator + "psql",
						"--host=" + SparrowConfigurer.getJdbcIp(),
						"--username=" + SparrowConfigurer.getJdbcUsername(),
						"--port=" + SparrowConfigurer.getJdbcPort(),
						"--dbname=" + SparrowConfigurer.getJdbcDbname(),
						"--command=" + sb.toString()
				};
				
				logger.debug("[DefectDao.copyDefect] " + Arrays.toString(command));
				final Process process = Runtime.getRuntime().exec(command);

				if (process != null) {
					new Thread(new Runnable() { 
						public void run() {
							DataInputStream in = null;
							BufferedReader br = null;
							try {
								in = new DataInputStream (process.getErrorStream());
								br = new BufferedReader(new InputStreamReader(in));
								String line = null;
								while ((line = br.readLine()) != null) {
									logger.error("[DefectDao.copyDefect] " + line);
								}
							}
							catch (Exception e) {
								logger.error(e, e);
							} finally {
								try {
									if (br != null) {
										in.close();
									}
								} catch (IOException e) {
									logger.error(e, e);
								}
								try {
									if (in != null) {
										in.close();
									}
								} catch (IOException e) {
									logger.error(e, e);
								}
							}
						}
						
					}).start();

					new Thread(new Runnable() { 
						public void run() {
							try {
								DataInputStream in = new DataInputStream (process.getInputStream());
								BufferedReader br = new BufferedReader(new InputStreamReader(in));
								String line = null;
								while ((line = br.readLine()) != null) {
									logger.debug("[DefectDao.copyDefect] " + line);
								}
								in.close();
							}
							catch (Exception e) {
								logger.error(e, e);
							}
						}	
					}).start();
				}
				
				process.waitFor();
				if (process.exitValue() == 0) {
					logger.debug("[DefectDao.copyDefect] successful.");
					return true;
				}
				
				logger.error("[DefectDao.copyDefect] failed.");
				return false;
				
			}
			catch (Exception e) {
				logger.error(e, e);
			}
			return false;
		}
		
		return insert("mapper.Defect.copyDefect", new CopyDefectVo(filename.replace("\\", "//")));
	}

	public boolean updateDefectExistingBeforeScan(ProjectVo projectVo) {
		return update("mapper.Defect.updateDefectExistingBeforeScan"
				, projectVo);
	}
	
	public boolean deleteDefect(String scanId) {
		return delete("mapper.Defect.deleteDefect", StringUtil.defaultInt(scanId));
	}

	public List<DefectVo> getDefectDownloadList(Integer scanId) {
		return (List<DefectVo>)selectList("mapper.Defect.getDefectDownloadList"
				, scanId);
	}
	
	public DefectLevelDto getDefectLevelFromFile(ProjectFileVo lastScannedProjectFile) {
		return (DefectLevelDto) this.selectOne("mapper.Defect.getDefectLevelFromFile", lastScannedProjectFile);
	}
	
	public List<String> selectDeterminantList(String projectId) {
		return (List<String>)selectList("mapper.Defect.selectDeterminantList"
				, StringUtil.defaultInt(projectId));
	}
	
	public List<DefectVo> selectDuplicateDefect(Integer scanId) {
		return (List<DefectVo>)selectList("mapper.Defect.selectDuplicateDefect"
				, scanId);
	}
	
	public boolean updateTypeCode(UpdateTypeCodeVo vo) {
		return update("mapper.Defect.updateTypeCode", vo);
	}	
	
	public List<DefectVo> selectRegistredDefect(ProjectInfo projectInfo) {
		return (List<DefectVo>)selectList("mapper.Defect.selectRegistredDefect"
				, projectInfo);
	}

	public List<DefectVo> selectRegistredDefectAll(ProjectInfo projectInfo) {
		return (List<DefectVo>)selectList("mapper.Defect.selectRegistredDefectAll"
				, projectInfo);
	}

	// 숨김 처리된 결함을 제외한 목록
	public List<DefectVo> selectRegistredDefectAllExcludeHide(ProjectInfo projectInfo) {
		return (List<DefectVo>)selectList("mapper.Defect.selectRegistredDefectAllExcludeHide"
				, projectInfo);
	}

	public int selectHideDefectCount(Integer scanId) {
		Integer count = (Integer)selectOne("mapper.Defect.selectHideDefectCount", scanId);
		if (count == null) {
			count = new Integer(0);
		}
		return count;
	}
	
	public DefectVo getDeterminantClassificationCode(Integer projectId, String determinant) {
		DefectVo defectVo = new DefectVo();
		defectVo.setDeterminant(determinant);
		defectVo.setProjectId(projectId);
		return (DefectVo)selectOne(
				"mapper.Defect.getDeterminantClassificationCode", defectVo);
	}
	
	public List<DefectVo> getDefetectByScanId(String scanId) {
		return ((List<DefectVo>) this.selectList("mapper.Defect.getDefetectByScanId", StringUtil.defaultInt(scanId) ));
	}
	
	public boolean updateProbability(DefectVo defectVo) {
		return update("mapper.Defect.updateProbability", defectVo);
	}
	
	public boolean deleteStatusProbability(String scanId) {
		return update("mapper.Defect.deleteStatusProbability"
				, StringUtil.defaultInt(scanId));
	}
	
	public boolean insertDefectDefinition(DefectDefinitionVo defectDefinitionVo) {
		return insert("mapper.Defect.insertDefectDefinition", defectDefinitionVo);
	}
	
	public DefectVo getDefect(String defectId) {
		return (DefectVo) selectOne( "mapper.Defect.getDefect", defectId);
	}
}
