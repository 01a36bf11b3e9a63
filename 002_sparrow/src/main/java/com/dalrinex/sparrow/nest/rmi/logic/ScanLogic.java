/*
 * Wraps ScanDao for registering, finding, updating and deleting scans, and builds a zip of a
 * scan's analysis-result XML for download. getAnalyzeResultXml uses a config flag to pick one of
 * two builders. Both write checker.xml (checkers grouped by category) and defect_list (one CSV
 * line per defect). The unfiltered builder writes them into the scan's XML folder and zips that
 * whole folder. The filtered builder works in a temp subfolder: it copies each engine XML there,
 * or rewrites it through writeXml so it keeps only alarms whose local id appears among the
 * defects, then zips and deletes the subfolder.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipUtil;
import com.dalrinex.sparrow.commons.xmlparser.alarm.ClangXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.alarm.CommentXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.alarm.HorusXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.alarm.JavaXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.alarm.OtherXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.alarm.comment.Alarm;
import com.dalrinex.sparrow.commons.xmlparser.alarm.comment.Alarms;
import com.dalrinex.sparrow.commons.xmlparser.configuration.Configuration;
import com.dalrinex.sparrow.commons.xmlparser.configuration.ConfigurationCategory;
import com.dalrinex.sparrow.commons.xmlparser.configuration.ConfigurationCategoryChecker;
import com.dalrinex.sparrow.nest.rmi.dao.CheckerDao;
import com.dalrinex.sparrow.nest.rmi.dao.DefectDao;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectDao;
import com.dalrinex.sparrow.nest.rmi.dao.ScanDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.result.ResultData;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.SAXException;

public class ScanLogic implements SparrowLogger {

	/**
	 * One DAO instance serves every call on this object; most methods that use it are synchronized
	 * on this instance.
	 */
	private ScanDao scanDao = new ScanDao();

	public synchronized ProjectInfo registryProjectScan(String projectId, ProjectInfo projectInfo) {
		return scanDao.insertScan(projectId, projectInfo);
	}

	public synchronized List<ScanVo> getDeleteScan(String projectId) {
		return scanDao.selectDeleteScan(projectId);
	}

	public synchronized boolean deleteScan(int scanId) {

		// Non-positive ids are treated as already deleted and return true without touching files
		// or the database.
		if (scanId <= 0) {
			return true;
		}

		// When no project id is found, the file step is skipped but the scan row is still deleted
		// below.
		Integer projectId = scanDao.getProjectId(scanId);
		if (projectId != null) {
			// An IOException from the path lookup or from the directory delete reaches this outer
			// handler; both kinds of failure are only logged, so the row delete still runs.
			try {
				File analyzeData = new File(PathUtil.getDataAnalyzeResultPath(projectId, Integer.valueOf(scanId)));
				logger.debug("[TIME] delete scan files..(" + analyzeData + ")");
				if (analyzeData.exists()) {
					try {
						FileUtils.deleteDirectory(analyzeData);
					} catch (IllegalArgumentException e) {
						logger.error(e, e);
					}
				}
			} catch (IOException e) {
				logger.error("Delete scan - delete file failed.", e);
			}
			logger.debug("[TIME] delete scan files..end");
		}

		logger.debug("[TIME] ProjectDao.deleteScan..");
		// The returned value is only the database result, whatever happened to the files.
		boolean result = scanDao.deleteScan(scanId);
		logger.debug("[TIME] ProjectDao.deleteScan..end");
		return result;
	}

	public boolean updateScanProgress(String scanId, String progress) {
		return scanDao.updateScanProgress(scanId, progress);
	}

	public synchronized boolean updateScanEngineServer(String scanId, int engineServerId) {
		return scanDao.updateScanEngineServer(scanId, engineServerId);
	}

	public boolean updateScanSummaryInfo(String projectId, String workPath, List<Integer> summaryScanIdList) {
		return scanDao.updateIncrementalDataFlg(projectId, workPath, summaryScanIdList);
	}

	public int getBuildPathINScanId(String projectId, String buildPath) {
		return scanDao.selectBuildPathINScanId(projectId, buildPath);
	}

	/**
	 * 프로젝트의 가장 오래된 스캔 아이디를 취득한다.
	 */
	public synchronized Integer getOldestScanId(Integer projectId) {
		return scanDao.selectOldestScanId(projectId);
	}

	public synchronized ResultData<Integer> getScanId(String projectName, String sparrowUserId, Timestamp startedTime) {
		ResultData<Integer> result = new ResultData<>();
		// The empty result is returned only when all three keys are null; if any one is given, the
		// lookup runs with the others possibly null.
		if (projectName == null && sparrowUserId == null && startedTime == null) {
			return result;
		}

		ScanVo scanVo = scanDao.getScan(projectName, sparrowUserId, startedTime);
		// When no scan matches, data stays unset rather than reporting an error.
		if (scanVo != null) {
			result.setData(scanVo.getScanId());
		}

		return result;
	}

	public synchronized ResultData<ScanVo> getScan(String projectName, String sparrowUserId) {
		ResultData<ScanVo> result = new ResultData<>();

		// Unlike getScanId, there is no all-null guard and no started time is passed, so whatever
		// the DAO returns, null included, becomes the data.
		result.setData(scanDao.getScan(projectName, sparrowUserId, null));
		return result;
	}

	public ResultData<String> getScanProgress(Integer scanId) {
		ResultData<String> result = new ResultData<>();
		ScanVo scanVo = scanDao.getScanProgress(scanId);

		// No row maps to -1011, a row whose scan id is 0 maps to -9999, and only a real scan
		// yields its progress string.
		if (scanVo == null) {
			result.setErrorCode(-1011);
		} else if (scanVo.getScanId() == 0) {
			result.setErrorCode(-9999);
		} else {
			result.setData(scanVo.getProgress());
		}

		return result;
	}

	/**
	 * 취약점 체크 결과 및 Checker 정보를 포함한 XML Zip 파일 경로를 반환한다.
	 */
	public String getAnalyzeResultXml(Integer scanId) {
		// Both branches produce the same zip name under the scan's result path, e.g. project 3
		// scan 17 gives analyze_result_xml_3_17.zip, and return null when the project is missing
		// or zipping fails.
		if(SparrowConfigurer.isNestWebDownloadAnalyzeResultXmlFilter()) {
			return getFilterAnalyzeResultXml(scanId);
		} else {
			return getOrgAnalyzeResultXml(scanId);
		}
	}

	/**
	 * PCMS 분석 요청 아이디를 등록 한다.
	 */
	public boolean updatePcms(Integer scanId, String requestId) {
		return scanDao.updatePcms(scanId, requestId);
	}

	/**
	 * 스캔 엔진 결과 XML과 결함 목록을 포함한 XML Zip 파일 경로를 반환한다.
	 */
	private String getOrgAnalyzeResultXml(Integer scanId) {
		ProjectDao projectDao = new ProjectDao();
		DefectDao defectDao = new DefectDao();
		CheckerDao checkerDao = new CheckerDao();

		// A scan with no project stops here, before any file is written.
		ProjectVo projectVo = projectDao.getProjectByScanId(scanId);
		if (projectVo == null) {
			return null;
		}

		// checker.xml and defect_list are placed inside the engine XML folder itself, so they go
		// into the zip along with every XML there and stay in that folder afterwards.
		String xmlPath = PathUtil.getDataAnalyzeResultXmlPath(projectVo.getProjectId(), projectVo.getScanId());
		String xmlChecker = PathUtil.getDataAnalyzeResultXmlPath(Integer.valueOf(projectVo.getProjectId()),
				Integer.valueOf(projectVo.getScanId())) + "checker.xml";
		String fileDefectList = PathUtil.getDataAnalyzeResultXmlPath(Integer.valueOf(projectVo.getProjectId()),
				Integer.valueOf(projectVo.getScanId())) + "defect_list";
		String zipFilepath = PathUtil.getDataAnalyzeResultPath(Integer.valueOf(projectVo.getProjectId()),
				Integer.valueOf(projectVo.getScanId()))
				+ "analyze_result_xml_" + projectVo.getProjectId() + "_" + projectVo.getScanId() + ".zip";

		ProjectInfo projectInfo = new ProjectInfo(projectVo);
		List<CheckerVo> checkerList = checkerDao.selectCheckerList(projectInfo);
		Configuration configuration = new Configuration();

		ConfigurationCategory category = null;
		ConfigurationCategoryChecker checker = null;
		// The first checker of a category creates and registers that category; later checkers with
		// the same category are added to it. Risk is stored as text, e.g. risk 2 becomes "Level
		// 2".
		for (CheckerVo checkerGroupDesignDto : checkerList) {
			if (configuration.getCategoryMap().containsKey(checkerGroupDesignDto.getCategory())) {
				category = (ConfigurationCategory) configuration.getCategoryMap().get(checkerGroupDesignDto.getCategory());
			} else {
				category = new ConfigurationCategory();
				category.setAlias(checkerGroupDesignDto.getCategory());
				configuration.putCategory(category);
			}

			checker = new ConfigurationCategoryChecker();
			checker.setRisk("Level " + checkerGroupDesignDto.getRisk());
			checker.setRule(checkerGroupDesignDto.getCheckerKey());
			category.putChecker(checker);
		}

		FileUtil.delete(xmlChecker);
		FileUtil.write(xmlChecker, configuration.toString());

		StringBuffer sb = new StringBuffer();
		// Each line has seven comma-separated fields: determinant, line, engine code, type code,
		// XML file, project file path, and local id, which is written as an empty field when it is
		// null or empty.
		for (DefectVo defectVo : defectDao.getDefectDownloadList(projectVo.getScanId())) {
			sb.append(defectVo.getDeterminant()).append(",");
			sb.append(defectVo.getLine()).append(",");
			sb.append(defectVo.getEngineCode()).append(",");
			sb.append(defectVo.getTypeCode()).append(",");
			sb.append(defectVo.getXmlFile()).append(",");
			sb.append(defectVo.getProjectFilePath()).append(",");
			sb.append((StringUtils.isEmpty(defectVo.getXmlLocalId())) ? "" : defectVo.getXmlLocalId());
			sb.append(Constant.LINE_SEP);
		}

		FileUtil.delete(fileDefectList);
		FileUtil.write(fileDefectList, sb.toString());

		// On zip failure, null is returned and the written checker.xml and defect_list are left in
		// place.
		if (!ZipUtil.zip(xmlPath, zipFilepath)) {
			return null;
		}
		
		return zipFilepath;
	}
	
	/**
	 * 엔진 결과 XML에서 결함 목록에 포함된 local id의 알람만 남기도록 필터링하여
	 * checker.xml, 결함 목록과 함께 Zip 파일로 만들고 그 경로를 반환한다.
	 */
	private String getFilterAnalyzeResultXml(Integer scanId) {
		ProjectDao projectDao = new ProjectDao();
		DefectDao defectDao = new DefectDao();
		CheckerDao checkerDao = new CheckerDao();

		ProjectVo projectVo = projectDao.getProjectByScanId(scanId);
		if (projectVo == null) {
			return null;
		}

		String xmlPath = PathUtil.getDataAnalyzeResultXmlPath(projectVo.getProjectId(), projectVo.getScanId());
		// Everything zipped is staged here, so the zip holds only checker.xml, defect_list and XML
		// files named by at least one defect.
		String tempPath = xmlPath + "temp" + File.separator;
		FileUtil.mkdirs(tempPath);
		
		String xmlChecker = tempPath + "checker.xml";
		String fileDefectList = tempPath + "defect_list";
		String zipFilepath = PathUtil.getDataAnalyzeResultPath(Integer.valueOf(projectVo.getProjectId()),
				Integer.valueOf(projectVo.getScanId()))
				+ "analyze_result_xml_" + projectVo.getProjectId() + "_" + projectVo.getScanId() + ".zip";

		ProjectInfo projectInfo = new ProjectInfo(projectVo);
		List<CheckerVo> checkerList = checkerDao.selectCheckerList(projectInfo);

		Configuration configuration = new Configuration();
		ConfigurationCategory category = null;
		ConfigurationCategoryChecker checker = null;

		// Same category grouping as the unfiltered builder.
		for (CheckerVo checkerGroupDesignDto : checkerList) {
			if (configuration.getCategoryMap().containsKey(checkerGroupDesignDto.getCategory())) {
				category = (ConfigurationCategory) configuration.getCategoryMap().get(checkerGroupDesignDto.getCategory());
			} else {
				category = new ConfigurationCategory();
				category.setAlias(checkerGroupDesignDto.getCategory());
				configuration.putCategory(category);
			}
			
			checker = new ConfigurationCategoryChecker();
			checker.setRisk("Level " + checkerGroupDesignDto.getRisk());
			checker.setRule(checkerGroupDesignDto.getCheckerKey());
			category.putChecker(checker);
		}

		FileUtil.delete(xmlChecker);
		FileUtil.write(xmlChecker, configuration.toString());

		// xmlFile and engineCode describe the group being collected, and xmlLocalIds gathers that
		// group's local ids until writeXml writes them and clears the set.
		String xmlFile = null;
		String engineCode = null;
		Set<String> xmlLocalIds = new HashSet<>();
		StringBuffer sb = new StringBuffer();
		List<DefectVo> list = defectDao.getDefectDownloadList(projectVo.getScanId());
		
		// Counts defects processed so far, so list.size() <= index holds only on the last defect.
		int index = 0;
		// A group is flushed only when the file name changes, when a defect without a local id
		// appears, or when the last defect is reached. Ids for one file are therefore gathered
		// only while its defects are adjacent in the list.
		for (DefectVo defectVo : list) {
			++index;
			sb.append(defectVo.getDeterminant()).append(",");
			sb.append(defectVo.getLine()).append(",");
			sb.append(defectVo.getEngineCode()).append(",");
			sb.append(defectVo.getTypeCode()).append(",");
			sb.append(defectVo.getXmlFile()).append(",");
			sb.append(defectVo.getProjectFilePath()).append(",");
			sb.append((StringUtils.isEmpty(defectVo.getXmlLocalId())) ? "" : defectVo.getXmlLocalId());
			sb.append(Constant.LINE_SEP);
			
			// Any pending group is flushed first. The whole XML is then copied unfiltered, and
			// xmlFile is reset so the next defect with an id starts a fresh group without another
			// flush.
			if(StringUtils.isEmpty(defectVo.getXmlLocalId())) {
				if(!xmlLocalIds.isEmpty()) {
					writeXml(xmlLocalIds, engineCode, tempPath, xmlPath, xmlFile);
				}
				xmlFile = null;
				//local id가 없는 xml은 필터링하지 않고 그대로 복사한다.
				FileUtil.mkdirs(new File(tempPath + defectVo.getXmlFile()).getParent());
				FileUtil.cp(xmlPath + defectVo.getXmlFile(), tempPath + defectVo.getXmlFile());
				
			} else {
				System.out.println("defectVo.getXmlFile()" + defectVo.getXmlFile() + ", defectVo.getXmlLocalId()" + defectVo.getXmlLocalId());
			
				//다음을 처리하기 위하여 이전의 Xml 파일을 저장 한다.
				if(xmlFile != null && !StringUtils.equals(xmlFile, defectVo.getXmlFile())) {
					writeXml(xmlLocalIds, engineCode, tempPath, xmlPath, xmlFile);
					xmlLocalIds.add(defectVo.getXmlLocalId());
					// The last defect has no later iteration to flush its group, so it is written
					// immediately.
					if(list.size() <= index) {
						writeXml(xmlLocalIds, defectVo.getEngineCode(), tempPath, xmlPath, defectVo.getXmlFile());
					}
				}else {
					// This covers the same file as before, or the first defect after a reset; the
					// final-defect check plays the same role as above.
					xmlLocalIds.add(defectVo.getXmlLocalId());
					if(list.size() <= index) {
						writeXml(xmlLocalIds, defectVo.getEngineCode(), tempPath, xmlPath, defectVo.getXmlFile());
					}
				}
				
				// These are remembered for the next comparison and for the engine chosen when this
				// group is flushed.
				xmlFile = defectVo.getXmlFile();
				engineCode = defectVo.getEngineCode();
			}
		}

		FileUtil.delete(fileDefectList);
		FileUtil.write(fileDefectList, sb.toString());

		// The temp folder is deleted only after a successful zip; on failure it remains and null
		// is returned.
		if (!ZipUtil.zip(tempPath, zipFilepath)) {
			return null;
		}
		
		FileUtil.delete(tempPath);
		return zipFilepath;
	}

	/**
	 * The engine code picks a parser group: clang, java, comment, other or horus. The XML at
	 * xmlPath+xmlFile is parsed, alarms whose local id is missing from the set are dropped, and
	 * the rest is written as UTF-8 to the same relative path under tempPath. Parse failures are
	 * logged only at debug level. In that case contents stays null, as it does for an engine code
	 * outside every group, and null is what gets written.
	 */
	private void writeXml(Set<String> xmlLocalIds, String engineCode, String tempPath, String xmlPath,
			String xmlFile) {
		
		String contents = null;
		if(EngineType.OPUS1.equalsEngineCode(engineCode) || 
				EngineType.OPUS2.equalsEngineCode(engineCode) ||
				EngineType.OPUS1PF.equalsEngineCode(engineCode) ||
				EngineType.EDG.equalsEngineCode(engineCode) ||
				EngineType.CRULECHK.equalsEngineCode(engineCode) ||
				EngineType.PLOVER.equalsEngineCode(engineCode) ||
				EngineType.FORMAT_STRING.equalsEngineCode(engineCode) ||
				EngineType.UNREACHABLE_CODE.equalsEngineCode(engineCode) ||
				EngineType.MISSING_FUNCTION_RETURN_TYPE.equalsEngineCode(engineCode) ||
				EngineType.ARGUMENT_NUMBER_MISMATCH.equalsEngineCode(engineCode)) { /* clang group **/

			try {
				com.dalrinex.sparrow.commons.xmlparser.alarm.clang.Alarms alarms = new ClangXmlParser().parse(xmlPath + xmlFile);
				
				// Removing through the iterator prunes the collection while walking it, without
				// editing it behind a running for-each loop.
				Iterator<com.dalrinex.sparrow.commons.xmlparser.alarm.clang.Alarm> alarmIt = alarms.getAlarmCollection().iterator();
				while(alarmIt.hasNext()) {
					com.dalrinex.sparrow.commons.xmlparser.alarm.clang.Alarm alarm = alarmIt.next();
					// An alarm survives only if its local id equals one of the collected ids.
					if(!xmlLocalIds.contains(alarm.getLocalId())) {
						alarmIt.remove();
					}
				}
				
				contents = alarms.toString();
			} catch (SAXException e) {
				logger.debug(e, e);
			} catch (IOException e) {
				logger.debug(e, e);
			}
		} else if(EngineType.FINCH_SYN.equalsEngineCode(engineCode) || 
				EngineType.FINCH_SEM.equalsEngineCode(engineCode) ||
				EngineType.CSREX.equalsEngineCode(engineCode) || 
				EngineType.FINCH.equalsEngineCode(engineCode)) { /* java group **/
			
			try {
				// Java-group engines share this parser; the pruning is the same as in the clang
				// branch.
				com.dalrinex.sparrow.commons.xmlparser.alarm.java.Alarms alarms = new JavaXmlParser().parse(xmlPath + xmlFile);
				
				Iterator<com.dalrinex.sparrow.commons.xmlparser.alarm.java.Alarm> alarmIt = alarms.getAlarmCollection().iterator();
				while(alarmIt.hasNext()) {
					com.dalrinex.sparrow.commons.xmlparser.alarm.java.Alarm alarm = alarmIt.next();
					if(!xmlLocalIds.contains(alarm.getLocalId())) {
						alarmIt.remove();
					}
				}
				
				contents = alarms.toString();
			} catch (SAXException e) {
				logger.debug(e, e);
			} catch (IOException e) {
				logger.debug(e, e);
			}
		} else if(EngineType.COMMENT.equalsEngineCode(engineCode)) {
			try {
				// Comment-engine results use the comment alarm model imported at the top of the
				// file.
				Alarms alarms = new CommentXmlParser().parse(xmlPath + xmlFile);
				
				Iterator<Alarm> alarmIt = alarms.getAlarmCollection().iterator();
				while(alarmIt.hasNext()) {
					Alarm alarm = alarmIt.next();
					if(!xmlLocalIds.contains(alarm.getLocalId())) {
						alarmIt.remove();
					}
				}
				
				contents = alarms.toString();
			} catch (SAXException e) {
				logger.debug(e, e);
			} catch (IOException e) {
				logger.debug(e, e);
			}
		} else if(EngineType.PHPCHK.equalsEngineCode(engineCode) ||
				EngineType.CSCHK.equalsEngineCode(engineCode) ||
				EngineType.OBJCHK.equalsEngineCode(engineCode) ||
				EngineType.OBJSEM.equalsEngineCode(engineCode) ||
				EngineType.SQLCHK.equalsEngineCode(engineCode) ||
				EngineType.STRCHK.equalsEngineCode(engineCode) ||
				EngineType.JSCHK.equalsEngineCode(engineCode) ||
				EngineType.VBSCHK.equalsEngineCode(engineCode) ||
				EngineType.ABAPCHK.equalsEngineCode(engineCode) ||
				EngineType.CONFIGCHK.equalsEngineCode(engineCode) ||
				EngineType.VBNETCHK.equalsEngineCode(engineCode) ||
				EngineType.SWIFTCHK.equalsEngineCode(engineCode) ||
				EngineType.PYTHONCHK.equalsEngineCode(engineCode) ||
				EngineType.YAK.equalsEngineCode(engineCode)){ /* etc. group **/
			
			try {
				// The remaining language checkers share the generic parser and model.
				com.dalrinex.sparrow.commons.xmlparser.alarm.other.Alarms alarms = new OtherXmlParser().parse(xmlPath + xmlFile);
				
				Iterator<com.dalrinex.sparrow.commons.xmlparser.alarm.other.Alarm> alarmIt = alarms.getAlarmCollection().iterator();
				while(alarmIt.hasNext()) {
					com.dalrinex.sparrow.commons.xmlparser.alarm.other.Alarm alarm = alarmIt.next();
					if(!xmlLocalIds.contains(alarm.getLocalId())) {
						alarmIt.remove();
					}
				}
				
				contents = alarms.toString();
			} catch (SAXException e) {
				logger.debug(e, e);
			} catch (IOException e) {
				logger.debug(e, e);
			}
		} else if(EngineType.HORUS.equalsEngineCode(engineCode)) {
			try {
				// Horus results have their own parser; the pruning is the same as in the other
				// branches.
				com.dalrinex.sparrow.commons.xmlparser.alarm.horus.Alarms alarms = new HorusXmlParser().parse(xmlPath + xmlFile);
				
				Iterator<com.dalrinex.sparrow.commons.xmlparser.alarm.horus.Alarm> alarmIt = alarms.getAlarmCollection().iterator();
				while(alarmIt.hasNext()) {
					com.dalrinex.sparrow.commons.xmlparser.alarm.horus.Alarm alarm = alarmIt.next();
					if(!xmlLocalIds.contains(alarm.getLocalId())) {
						alarmIt.remove();
					}
				}
				
				contents = alarms.toString();

			} catch (SAXException e) {
				logger.debug(e, e);
			} catch (IOException e) {
				logger.debug(e, e);
			}
		}

		// Parent directories are created here too, for nested file paths.
		FileUtil.mkdirs(new File(tempPath + xmlFile).getParent());
		FileUtil.write(tempPath + xmlFile, contents, "UTF-8");

		// The caller reuses this same set for the next group, so it is emptied after every write.
		xmlLocalIds.clear();
	}
}
