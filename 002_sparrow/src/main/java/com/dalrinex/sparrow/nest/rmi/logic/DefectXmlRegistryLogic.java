package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.ArrayUtil;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.commons.util.UTF8CutUtil;
import com.dalrinex.sparrow.commons.util.WildcardMather;
import com.dalrinex.sparrow.commons.util.hash.CRC32HashGenerator;
import com.dalrinex.sparrow.commons.util.hash.HashGenerator;
import com.dalrinex.sparrow.commons.util.hash.MD5HashGenerator;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.commons.util.hash.SHA256HashGenerator;
import com.dalrinex.sparrow.commons.xmlparser.metric.FileMetricParser;
import com.dalrinex.sparrow.commons.xmlparser.metric.file.Metric;
import com.dalrinex.sparrow.commons.xmlparser.metric.file.MetricFile;
import com.dalrinex.sparrow.commons.xmlparser.ml.AlarmResult;
import com.dalrinex.sparrow.nest.rmi.NestProcessManager;
import com.dalrinex.sparrow.nest.rmi.dao.DefectClustersDao;
import com.dalrinex.sparrow.nest.rmi.dao.DefectDao;
import com.dalrinex.sparrow.nest.rmi.dao.DefectInfoDao;
import com.dalrinex.sparrow.nest.rmi.dao.DefectInsertDao;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectFileDao;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectFileInsertDao;
import com.dalrinex.sparrow.nest.rmi.dao.ScanDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectClusterVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectClustersVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectInfoDto;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectFileVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.UpdateTypeCodeVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.info.RegistryInfo;
import com.dalrinex.sparrow.nest.rmi.logic.clustering.Clustering;
import com.dalrinex.sparrow.nest.rmi.logic.clustering.ClusteringResult;
import com.dalrinex.sparrow.nest.rmi.logic.clustering.ClusteringResultClusters;
import com.dalrinex.sparrow.nest.rmi.logic.clustering.ClusteringResultClustersMembers;
import com.dalrinex.sparrow.nest.rmi.logic.exclude.DecideExcludeLogic;
import com.dalrinex.sparrow.nest.rmi.result.DefectResultDto;
import com.dalrinex.sparrow.restclient.NestRestClient;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;
import com.dalrinex.sparrow.whistle.command.time.TimeLogDto;
import com.dalrinex.sparrow.whistle.command.time.TimeManager;
import com.dalrinex.sparrow.whistle.ctag.CtagDivider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.SAXException;

public class DefectXmlRegistryLogic implements SparrowLogger {

	private static final SimpleDateFormat SDF_DETECTION_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final Map<String, String> mapEnginePriority = getEnginePriorityMap();
	private static final List<String> listDuplicateChecker = FileUtil.read(PathUtil.getEngineConfPath() + "/duplicate_checker.txt");
	private static final ExcludeLogic excludeLogic = new ExcludeLogic();
	private static HashGenerator hashGenerator = getHashGenerator();
	private static String hashAlgorithm = SparrowConfigurer.getWhistleFileHash();
	private static ExcludeExtCheckerLogic excludeExtCheckerLogic = new ExcludeExtCheckerLogic(PathUtil.getWhistlePath() + "conf/exclude_ext_checker.txt"); 

	private String tempInsertDefectBatchFile;
	private String tempInsertDefectBatchInfoFile;


	public ResultObject<RegistryInfo> registry(ProjectInfo projectInfo, FileData fileData, String language, boolean writeResult) {
		logger.debug("DefectXmlRegistryLogic.registry start..");

		ProgressData.language = projectInfo.getLanguage();

		Map<String, Integer> mapCheckerRisk = new HashMap<String, Integer>();
		for(CheckerVo vo : projectInfo.getCheckerList()) {
			mapCheckerRisk.put(vo.getCheckerKey(), vo.getRisk());
		}
		//기본 셋팅
		ScanVo scanVo = new ScanVo(projectInfo.getScanId());

		// 진행중이던 스캔 STATUS REMOVE
		NestProcessManager.getInstance().removeStop(projectInfo.getScanId());

		String analyzeResultPath = FileUtil.path(PathUtil.getDataAnalyzeResultPath(projectInfo.getProjectId(), projectInfo.getScanId()));

		DecideExcludeLogic decideExcludeLogic = new DecideExcludeLogic();
		ScanDao scanDao = new ScanDao();
		ProjectFileDao projectFileDao = new ProjectFileDao();
		DefectDao defectDao = new DefectDao();

		boolean cLang = "c".equals(language);
		Set<String> pcFileNameSet = new HashSet<String>();	//.pc, .sc, .ec 파일관련 이슈 중복 등록을 방지하기 위해

		List<TimeLogDto> listTimeLog = new ArrayList<TimeLogDto>();
		long time = System.currentTimeMillis();
		ProjectFileInsertDao projectFileInsertDao = new ProjectFileInsertDao();
		StringBuffer sbSourceMap = null;
		if(SparrowConfigurer.isSparrowMachineLearning() || SparrowConfigurer.isSparrowAlarmClustering())
			sbSourceMap = new StringBuffer();

		int fileCount = 0;
		try {
			Collection<String> procExts = ExtManager.getExt(ExtType.PROC);
			for (FileDataInfo fileDataInfo : fileData.getIncrementalSrcFileMap().values()) {
				// .pc, .sc, .ec 파일에 대응하는 .c 파일명 수집
				String fileName = fileDataInfo.getOrgPathName();
				String ext = FilenameUtils.getExtension(fileName);
				if(!StringUtils.isEmpty(ext) && procExts != null) {
					ext = ext.toLowerCase();
					if(procExts.contains(ext)) {
						pcFileNameSet.add(fileName.substring(0, fileName.length()-ext.length()) + "c");
					}
				}
			}
			ProjectFileVo projectFileVo = null;

			logger.debug("Ready Insert ProjectFile... File length : " + fileData.getIncrementalSrcFileMap().values().size());
			fileCount = fileData.getIncrementalSrcFileMap().values().size();

			Map<String, String> mapMetric = null;
			if (SparrowConfigurer.isEngineAnalyzeMetric()) {
				mapMetric = new HashMap<String, String>();
				File metricPath = new File(analyzeResultPath + "/metric");
				if (metricPath.exists() && metricPath.isDirectory()) {
					File[] metricXmlFiles = metricPath.listFiles();
					if (metricXmlFiles != null && metricXmlFiles.length != 0) {
						FileMetricParser metricParser = new FileMetricParser();
						for (File metricXmlFile : metricXmlFiles) {
							// system_metric.xml not use
							if (metricXmlFile.getName().toLowerCase().startsWith("system_metric"))
								continue;
							logger.debug("Parse metric xml : " + metricXmlFile);

							try {
								Metric metric = metricParser.parse(metricXmlFile);
								if (metric != null && metric.getMapMetricFile() != null) {
									for (MetricFile metricFile : metric.getMapMetricFile().values()) {
										//windows 경로 때문에 모두 소문자로 비교함
										mapMetric.put(metricFile.getPath().toLowerCase(), metricXmlFile.getName());
									}
								}
							} catch (SAXException e) {
								logger.error("Metric parsing failed.");
								logger.error(e, e);
							}
						}
					} else {
						logger.info("No exist Metric files.");
					}
				} else {
					logger.info("No exist Metric files.");
				}
			}

			String fileHash = null;

			Set<String> projectFileSet = new HashSet<String>();

			for (FileDataInfo fileDataInfo : fileData.getIncrementalSrcFileMap().values()) {
				logger.debug("insert ProjectFile : " + fileDataInfo.getOrgPath());
				
				projectFileVo = new ProjectFileVo(fileData, fileDataInfo, language);
				
				if (!projectFileSet.add(projectFileVo.getPath())) {
					logger.debug("already registered : " + fileDataInfo.getOrgPath());
					continue;
				}

				if(pcFileNameSet.contains(fileDataInfo.getOrgPathName())) {
					projectFileVo.setShow("N");
				}
				else {
					projectFileVo.setShow("Y");
					if(!"h".equals(projectFileVo.getFileType())) {
						scanVo.setBuildLoc(scanVo.getBuildLoc() + projectFileVo.getBuildLoc());
						scanVo.setFiles(scanVo.getFiles() + 1);
					}
				}

				scanVo.setTotalFiles(scanVo.getTotalFiles() + 1);

				fileHash = null;
				if(hashGenerator != null) {
					if(hashAlgorithm != null && !hashAlgorithm.equals(SparrowConfigurer.getWhistleFileHash())) {
						hashGenerator = getHashGenerator();
					}

					File file = new File(projectFileVo.getCodePath());
					if (file.exists()) {
						fileHash = hashGenerator.getValue(file, SparrowConfigurer.isNestFileHashUnixLinesep());
					} else {
						logger.error("HashGenerator file not exists : " + file);
					}
				}
				if(fileHash != null && fileHash.length() > 64) {
					fileHash = fileHash.substring(0, 64);
					logger.error("File Hash is too long : " + fileDataInfo.getOrgPath());
				}
				projectFileVo.setFileHash(fileHash);
				if (mapMetric != null) {
					//sometimes client send to '/' or '\'. 
					String metricXmlName = mapMetric.get(fileDataInfo.getOrgPath().toLowerCase());
					if(metricXmlName == null)
						metricXmlName = mapMetric.get(fileDataInfo.getOrgPathStr().toLowerCase());
					if(metricXmlName != null)
						projectFileVo.setMetricFile(metricXmlName);
					else
						logger.debug("No metric info : " + fileDataInfo.getOrgPathStr());
				}

				if(!projectFileInsertDao.insertProjectFile(projectFileVo)) {
					return stopProcess(-5004, projectInfo.getScanId(), analyzeResultPath);
				}

				// 11. 중지 확인 + DELETE XML
				if(NestProcessManager.getInstance().isStop(projectInfo.getScanId())) {
					return stopProcess(-5001, projectInfo.getScanId(), analyzeResultPath);
				}	
				
				if(sbSourceMap != null && fileDataInfo.getOrgPathName().toLowerCase().endsWith(".java"))
					sbSourceMap.append(projectFileVo.getCodePath()).append("\t").append(fileDataInfo.getOrgPathStr()).append("\n");
			}



		} catch(Exception e) {
			logger.error("insertProjectFile failed.", e);
			projectFileInsertDao.rollback();
			return stopProcess(-5004, projectInfo.getScanId(), analyzeResultPath);
		}
		finally {
			logger.debug("insertProjetFile commit.");
			projectFileInsertDao.commit();
			projectFileInsertDao.close();
		}


		Map<String, AlarmResult> mapMlResult = null;
		if(SparrowConfigurer.isSparrowMachineLearning()) {
			long timeMachine = System.currentTimeMillis();
			mapMlResult = new MachineLearning(analyzeResultPath, sbSourceMap.toString(), projectInfo.getScanId()).runPrediction();
			listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, timeMachine, "MachineLearning predict", false));
		}
		
		Map<String, ClusteringResultClustersMembers> clustersMembersMap = null; 
		if(SparrowConfigurer.isSparrowAlarmClustering()) {
			clustersMembersMap = new HashMap<String, ClusteringResultClustersMembers>();
			long timeAlarmCustering = System.currentTimeMillis();
			Clustering clustering = new MachineLearning(analyzeResultPath, sbSourceMap.toString(), projectInfo.getScanId()).runClustering();
			if(clustering != null) {
				listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, timeAlarmCustering, "MachineLearning clustering", false));
				timeAlarmCustering = System.currentTimeMillis();
				DefectClustersDao defectClustersDao = new DefectClustersDao();
				for(ClusteringResult result : clustering.getResult()) {
					Integer clustersId = defectClustersDao.selectNextClustersId();
					DefectClustersVo defectClustersVo = new DefectClustersVo();
					defectClustersVo.setClustersId(clustersId);
					defectClustersVo.setScanId(Integer.parseInt(projectInfo.getScanId()));
					defectClustersVo.setCheckerKey(result.getChecker());
					defectClustersVo.setFeatures(result.getFeatures());
					defectClustersDao.insertDefectClusters(defectClustersVo);
					for(ClusteringResultClusters clusters : result.getClusters()) {
						Integer clusterId = defectClustersDao.selectNextClusterId();
						DefectClusterVo defectClusterVo = new DefectClusterVo();
						defectClusterVo.setClusterId(clusterId);
						defectClusterVo.setClustersId(clustersId);
						defectClusterVo.setAvgDistance(clusters.getAvgDistance());
						defectClusterVo.setVariance(clusters.getVariance());
						defectClusterVo.setCentroid(clusters.getCentroid());
						defectClustersDao.insertDefectCluster(defectClusterVo);
						for(ClusteringResultClustersMembers members : clusters.getMembers()) {
							members.setClusterId(clusterId);
							clustersMembersMap.put(members.getDeterminant(), members);
						}
					}
				}
				listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, timeAlarmCustering, "Apply Intelligent Alarm Clustering", false));
			}
		}

		listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, time, "INSERT Project File", false, fileCount));

		// Check [CtagDivider]
		logger.info("Run Ctags divide (server) : " + analyzeResultPath);
		time = System.currentTimeMillis();
		new CtagDivider().divide(analyzeResultPath);  //Ctag 나누기
		listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, time, "CTAGS divide", false));

		Map<String, Map<String, Integer>> scanIdInProjectFileMap = projectFileDao.selectScanInProjectFileMap(projectInfo.getScanId());

		Map<Integer, ProjectFileVo> mapProjectFile = null;
		if(decideExcludeLogic.active()) {
			List<ProjectFileVo> listProjectFileVo = projectFileDao.selectProjectFile(projectInfo.getScanId());
			mapProjectFile = new HashMap<Integer, ProjectFileVo>();
			if(listProjectFileVo != null)
				for(ProjectFileVo projectFileVo : listProjectFileVo) {
					mapProjectFile.put(projectFileVo.getProjectFileId(), projectFileVo);
				}
		}

		// Defect Xml Parser & DB Insert

		// 11. STOP
		if(NestProcessManager.getInstance().isStop(projectInfo.getScanId())) {
			return stopProcess(-5001, projectInfo.getScanId(), analyzeResultPath);
		}	

		// 11. xml_files 아래 파일 검색
		List<File> defectXmlList = FileUtil.listDir(analyzeResultPath + "/xml_files", new DefectXmlFilter());
		if (defectXmlList == null || defectXmlList.size() == 0) {
			logger.info("[DefectXmlRegistryLogic.registry] Not exist xml files :" + analyzeResultPath + "/xml_files");
		}

		//12.
		int xmlCur = 0;					//현재 XML 카운트
		int skipCount = 0;
		int failCount = 0;

		int xmlMoveCount = 0;			//이동한 XML 카운트

		int folderSeq = 0;				//이동시 하위 폴더 Sequence 1~9

		Map<EngineType, Integer> countMap = new HashMap<EngineType, Integer>();

		List<String> excludeFilePatternList = excludeLogic.loadExcludePathFunctionList(projectInfo.getExcludeFiles(), analyzeResultPath + "/option_files/"+OptionFileType.EXCLUDE_FILES.getFilename(), PathUtil.getGlobalExcludePath(), PathUtil.getGlobalCustomExcludePath());
		List<String> excludeFunctionPatternList = excludeLogic.loadExcludePathFunctionList(projectInfo.getExcludeFunction(), analyzeResultPath + "/option_files/"+OptionFileType.EXCLUDE_FUNCTION.getFilename(), PathUtil.getGlobalExcludeFunction(),PathUtil.getGlobalCustomExcludeFunction());

		List<String> excludeFileCheckerPatternList = new ArrayList<String>();
		if(excludeFilePatternList != null) {
			for(String excludeFilePattern : excludeFilePatternList) {
				if(excludeFilePattern.contains("|")) {
					excludeFileCheckerPatternList.add(excludeFilePattern);
				}
			}
		}

		Map<String, Set<String>> mapDuplicateDefect = new HashMap<String, Set<String>>();
		Set<String> setCheckerLineFile = null;
		String determinant = null;
		String duplicateCheckString = null;
		Map<String, List<DefectVo>> mapDuplstrDefectVo = new HashMap<String, List<DefectVo>>();
		Map<String, String> mapFailedDefects = null;

		//Batch
		StringBuffer sbInsertDefectBatch = new StringBuffer();
		StringBuffer sbInsertDefectInfoBatch = new StringBuffer();
		DefectInsertDao defectInsertDao = new DefectInsertDao();
		int insertCount = 0;
		Thread threadIng = null;
		try {
			// 13. DB INSERT
			int scanId = Integer.parseInt(projectInfo.getScanId());
			long startTimeInsert = System.currentTimeMillis();

			String primaryEngine = null;
			DefectXmlParserLogic defectXmlParserLogic = new DefectXmlParserLogic(language, fileData);
			List<DefectVo> defectList = null;
			for(File xmlFile : defectXmlList) {
				xmlCur++;
				String newXmlPath = null;
				File newXmlFile = null;
				EngineType engineType = null;

				// XML - Defect List Parsing
				defectList = defectXmlParserLogic.getDefectList(xmlFile, projectInfo);
				if(defectList == null || defectList.size() == 0) continue;

				NestProcessManager.getInstance().putProgressData(projectInfo.getScanId(), ProgressData.get(xmlCur, defectXmlList.size(), "Updating database to NEST..").setDebug());

				folderSeq = xmlMoveCount % 9 + 1;
				for(DefectVo defect : defectList) {

					//중요. 사용자가 등록한 등급을 재설정해줌
					defect.setRisk(mapCheckerRisk.get(defect.getTypeCode()));

					if(EngineType.OPUS1PF.equals(defect.getEngineType()))
						defect.setRisk(mapCheckerRisk.get("OVERRUN_PF"));

					// unknown checker defect는 whistle_upload_unknown_defect 설정시에만 등록
					if(!SparrowConfigurer.isWhistleUploadUnknownDefect()) {
						if(defect.getRisk() == null || defect.getRisk() <= 0 || defect.getRisk() > 5) {
							logger.debug("Skip upload defect because unknown checker : " + defect.getTypeCode());
							continue;
						} 
					}

					primaryEngine = mapEnginePriority.get(defect.getTypeCode());
					duplicateCheckString = SHA1HashGenerator.getInstance().getValue(defect.getTypeCode() + defect.getLine() + FileUtil.pathString(defect.getProjectFilePath()));
					determinant = defect.getDeterminant();
					if(StringUtils.isEmpty(determinant)) {
						logger.error("Not exist determinant : " + xmlFile);
						continue;
					}
					
					if(mapMlResult != null && mapMlResult.size() > 0) {
						AlarmResult alarmResult = mapMlResult.get(defect.getDeterminant());
						if(alarmResult != null && alarmResult.getRule().equals(defect.getTypeCode())) {
							if("TRUE".equalsIgnoreCase(alarmResult.getLabel())) {
								defect.setTrueProbability(alarmResult.getProbability());
							} else if("FALSE".equalsIgnoreCase(alarmResult.getLabel())) {
								defect.setFalseProbability(alarmResult.getProbability());
							}
						}
					}
						
					String skipMsg = null;
					
					/*
					 * 폴더 체크 및 이슈를 제외처리한다.
					 * 1. exclude_ext_checker : 확장자, checker 제외처리
					 * 2. isExcludeFiles : 파일 이름으로 제외처리
					 * 3. isExcludeFilesChecker : 파일이름과 checker 제외처리
					 * 4. excludeFunctionPatternList : 특정 function 제외처리
					 * 5. pcFileNameSet : .pc, .sc, .ec 파일이 있는 .c 파일 제외처리
					 * 6. listDuplicateChecker
					 * 7. decideExcludeLogic
					 */
					String ext = FilenameUtils.getExtension(defect.getProjectFilePath());
					if(excludeExtCheckerLogic.isExclude(ext, defect.getTypeCode())) {
						skipMsg = "Defect registry exclude skipped(exclude ext checker) : " + ext+", " + defect.getTypeCode();
					}
					else if(isExcludeFiles(excludeFilePatternList, defect.getProjectFilePath()) ) {
						skipMsg = "Defect registry exculdes skipped(exclude path). ";
					}
					else if(isExcludeFilesChecker(excludeFileCheckerPatternList, defect.getProjectFilePath(), defect.getTypeCode())) {
						skipMsg = "Defect registry exculdes skipped(exclude path and checker). ";
					}
					else if(WildcardMather.match(defect.getFunc(), excludeFunctionPatternList)) {
						skipMsg = "Defect registry exculdes skipped(function : " + defect.getFunc() + "). ";				 
					}
					else if(cLang && pcFileNameSet.size() > 0) //C언어: pc, sc, ec 파일 존재시 중복이슈 처리 
					{ 	
						if(pcFileNameSet.contains(new File(defect.getProjectFilePath().replace("\\", "/")).getName())) {
							skipMsg = "Defect registry skipped because exist [.pc or .sc or .ec] file. (file : " + defect.getProjectFilePath() + "). ";
						}
					}
					if (skipMsg == null && primaryEngine == null && listDuplicateChecker != null && listDuplicateChecker.contains(defect.getTypeCode())) {
						setCheckerLineFile = mapDuplicateDefect.get(defect.getTypeCode());
						if(setCheckerLineFile == null) {
							setCheckerLineFile = new HashSet<String>();
							mapDuplicateDefect.put(defect.getTypeCode(), setCheckerLineFile);
						}
						if(!setCheckerLineFile.add(defect.getTypeCode() + defect.getLine() + FileUtil.pathString(defect.getProjectFilePath()))) {
							skipMsg = "Defect registry skipped because duplicated defect. ";
						}
					}

					Map<String, Integer> projectFileInfoMap = scanIdInProjectFileMap.get(FileUtil.pathString(defect.getProjectFilePath().contains("\\") ? "\\" : "/", defect.getProjectFilePath()));

					if(projectFileInfoMap == null) {
						projectFileInfoMap = scanIdInProjectFileMap.get(defect.getProjectFilePath());
					}
					if(projectFileInfoMap == null) {
						projectFileInfoMap = scanIdInProjectFileMap.get(defect.getProjectFilePath().replace("\\\\", "\\"));
					}
					if(projectFileInfoMap == null) {
						projectFileInfoMap = scanIdInProjectFileMap.get(defect.getProjectFilePath().replace("\\\\", "\\").replace("/", "\\").replace("\\\\", "\\"));
					}
					
					if(projectFileInfoMap != null) {
						defect.setProjectFileId(projectFileInfoMap.get("projectfileid"));
					}

					if(decideExcludeLogic.active()) {
						if(mapProjectFile != null) {
							ProjectFileVo projectFileVo = mapProjectFile.get(defect.getProjectFileId());
							if(projectFileVo != null) {
								boolean exclude = decideExcludeLogic.excludeLine(projectFileVo.getFileName(), new File(analyzeResultPath + "/source_files/" +projectFileVo.getCodePath()), projectFileVo.getEncoding(), defect.getLine());
								if(exclude)
									skipMsg = "Not user-created code. ";

							}
						}
					}	

					if(skipMsg != null) {  //skip
						logger.info(skipMsg + xmlFile);
						skipCount++;
						continue;
					}

					if(countMap.get(defect.getEngineType()) == null) {
						countMap.put(defect.getEngineType(), 0);
					}
					engineType = defect.getEngineType();
					xmlMoveCount = countMap.get(engineType);

					//13-2 Engine 별 하위 폴더로 이동할 경로
					newXmlPath = FileUtil.mkdirs(analyzeResultPath + defect.getEngineType().getEnginePath() + "/" + folderSeq) + File.separator;
					newXmlFile = new File(newXmlPath, xmlFile.getName());
					defect.setXmlFile(newXmlFile.getAbsolutePath().substring((analyzeResultPath + "/xml_files").length() + 1));

					defect.setDefectAnnotationCode(projectInfo.getDefectAnnotationCode());

					if(defect.getProjectFileId() == null || defect.getProjectFileId().equals(0)) {
						boolean skip = false;
						if(projectInfo.isExcludeHeader() && defect.getProjectFilePath() != null) {
							if(ext != null) {
								ext = ext.toLowerCase();
							}
							if("h".equals(ext) || "hpp".equals(ext)) {
								logger.debug("Skip header defects : " + defect.getXmlFile());
								logger.debug("File Path : " + defect.getProjectFilePath());
								skip = true;
							}
						}
						if(!skip) {
							logger.error("Cannot find ProjectFileId.");
							logger.error("Xml File  : " + defect.getXmlFile());
							logger.error("File Path : " + defect.getProjectFilePath());							
							if(mapFailedDefects == null) 
								mapFailedDefects = new HashMap<String, String>();
							mapFailedDefects.put(defect.getXmlFile(), defect.getProjectFilePath());
							failCount++;
						}
					} 
					else {
						if(primaryEngine != null) {
							List<DefectVo> listVo = mapDuplstrDefectVo.get(duplicateCheckString);
							if(listVo == null || listVo.size() == 0) {
								listVo = new ArrayList<DefectVo>();
								listVo.add(defect);
								mapDuplstrDefectVo.put(duplicateCheckString, listVo);
							} 
							else {
								//defect 중복 발생
								String existEngine = EngineType.getEngineTypeByCode(listVo.get(0).getEngineCode()).name();
								String currentEngine = EngineType.getEngineTypeByCode(defect.getEngineCode()).name();

								if((primaryEngine.equals(existEngine) && primaryEngine.equals(currentEngine))
										|| existEngine.equals(currentEngine)) {
									if(!listDuplicateChecker.contains(defect.getTypeCode())) {
										listVo.add(defect);
										logger.debug("primaryEngine Defect add. [1]");
									} 
									else {
										for(DefectVo existVo : listVo) {
											if(existVo.getLine() != defect.getLine() && !defect.getProjectFilePath().equals(existVo.getProjectFilePath())) {
												listVo.add(defect);
												logger.debug("primaryEngine Defect add. [2]");
												break;
											}
										}
									}
								} else if(!primaryEngine.equals(existEngine) && primaryEngine.equals(currentEngine)) {
									listVo = new ArrayList<DefectVo>();
									listVo.add(defect);
									mapDuplstrDefectVo.put(duplicateCheckString, listVo);
									logger.debug("primaryEngine Defect replace. [2]");
								} else {
									logger.info("Defect registry skipped because engine priority. " + xmlFile + " [3]");
								}
							}
						} else {
							insertCount++;
							defect.setDefectSeq(insertCount);
							boolean result = false;
							if(SparrowConfigurer.isNestRmiInsertBatch()) {
								result = insertDefect(sbInsertDefectBatch, sbInsertDefectInfoBatch, projectInfo.getScanId(), defect, clustersMembersMap);
							} else {
								result = defectInsertDao.insertDefect(defect, clustersMembersMap);
								if(((insertCount+1)%100)==0) {
									defectInsertDao.commit();
								}
							}
							if(result) {
								scanVo.setAllDefects(scanVo.getAllDefects() + 1);
							}
							else {
								failCount++;
							}
						}
					}
				}

				// 8. file 이동 newXmlFile != null : 유효한 checker 일때
				if(newXmlFile != null) {
					FileUtil.mv(xmlFile, newXmlFile);
					xmlMoveCount++;
					// C 엔진이 같은 checker 결과를 번호가 붙은 여러 파일로 생성한 경우 함께 이동
					if(cLang && xmlFile.getName().toLowerCase().startsWith("opus")) {
						int i=1;
						File minorXml = new File(xmlFile.getAbsolutePath().substring(0, xmlFile.getAbsolutePath().lastIndexOf(".")-1) + "1.xml");
						while(minorXml.exists()) {
							FileUtil.mv(minorXml, new File(newXmlPath, minorXml.getName()));
							xmlMoveCount++;

							minorXml = new File(xmlFile.getAbsolutePath().substring(0, xmlFile.getAbsolutePath().lastIndexOf(".")-1) + (++i) + ".xml");
						}
					}
				}
				countMap.put(engineType, xmlMoveCount);

				// 11. 중지 확인 + DELETE XML
				if(NestProcessManager.getInstance().isStop(projectInfo.getScanId())) {
					return stopProcess(-5001, projectInfo.getScanId(), analyzeResultPath);
				}
			}

			// 11. 남은 XML 파일 삭제
			File xmlPath = new File(analyzeResultPath + "/xml_files");
			File[] xmlFiles = xmlPath.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					return file.isFile() && file.getName().toLowerCase().endsWith(".xml");
				}
			});
			if(xmlFiles != null) {
				for(File xmlFile : xmlFiles) {
					try{
						xmlFile.delete();
					}
					catch(Exception e) {
						logger.error(e, e);
					}
				}
			}

			List<DefectVo> listDefectVo = null;
			if(mapDuplstrDefectVo.size() > 0) {
				logger.info("Insert Engine priority checker defects.. : " + mapDuplstrDefectVo.size());
				int restCount = 0;
				for(String dupleStr : mapDuplstrDefectVo.keySet()) {
					restCount++;
					listDefectVo = mapDuplstrDefectVo.get(dupleStr);
					for(DefectVo defectVo : listDefectVo) {
						insertCount++;
						defectVo.setDefectSeq(insertCount);
						boolean result = false;
						if(SparrowConfigurer.isNestRmiInsertBatch()) {
							result = insertDefect(sbInsertDefectBatch, sbInsertDefectInfoBatch, projectInfo.getScanId(), defectVo, clustersMembersMap);
						} else {
							result = defectInsertDao.insertDefect(defectVo, clustersMembersMap);
							if((restCount%100)==0) {
								defectInsertDao.commit();
							}
						}
						if(result) {
							scanVo.setAllDefects(scanVo.getAllDefects() + 1);
						}
						else {
							failCount++;
						}
					}
				}
				logger.info("Insert Engine priority checker defects.. End.");
			}

			if(SparrowConfigurer.isNestRmiEndByRegistryError() && failCount > 0) {
				ResultObject<RegistryInfo> result = stopProcess(-5006, projectInfo.getScanId(), analyzeResultPath);
				if(result.getObject() != null && mapFailedDefects != null) {
					result.getObject().setMapFailedDefects(mapFailedDefects);
				}
				return result;
			}

			if(SparrowConfigurer.isNestRmiInsertBatch()) {
				try {
					logger.debug("copyDefect..");
					writeInsertDefectFile(sbInsertDefectBatch, projectInfo.getScanId());
					defectDao.copyDefect(tempInsertDefectBatchFile);
					logger.debug("copyDefect..end");
					writeInsertDefectInfoInfo(sbInsertDefectInfoBatch, projectInfo.getScanId());
					new DefectInfoDao().copyDefectInfo(tempInsertDefectBatchInfoFile);
				} finally {
					if(tempInsertDefectBatchFile != null) new File(tempInsertDefectBatchFile).delete();
					if(tempInsertDefectBatchInfoFile != null) new File(tempInsertDefectBatchInfoFile).delete();
				}
			} else {
				defectInsertDao.commit();
			}

			listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, startTimeInsert, "DB DEFECT INSERT, PARSING, CALCULATE", false, insertCount));

			// Check [OPUS1PF]
			if(cLang) {
				boolean containOpus1pf = false;
				for(CheckerVo checkerVo : projectInfo.getCheckerList()) {
					if("OVERRUN_PF".equals(checkerVo.getCheckerKey())) {
						containOpus1pf = true;
						break;
					}
				}
				if(containOpus1pf) {
					long startTimeUpdateOpus1pf = System.currentTimeMillis();
					defectDao.updateTypeCode(new UpdateTypeCodeVo("OVERRUN.STATIC", "OVERRUN_PF", EngineType.OPUS1PF.getEngineCode(), scanId));
					listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, startTimeUpdateOpus1pf, "DB UPDATE OPUS1PF", false));
				}
			}


			String scanIdStr = projectInfo.getScanId();
			int finalInsertCount = insertCount;
			threadIng = new Thread() {
				@Override
				public void run() {
					int count = 0;
					int time = 1;
					int percent = 1;
					StringBuffer dot = null;
					while(true) {
						dot = new StringBuffer();
						if(count > 10) count = 0;
						for(int i=0;i<count;i++) {
							dot.append(".");
						}
						if(finalInsertCount == 0) {
							percent = 99;
						} else {
							percent = ( time*100 * 100 ) / finalInsertCount;
						}
						if(percent > 99) percent = 99;
						NestProcessManager.getInstance().putProgressData(scanIdStr, 
								ProgressData.get(percent, 100, "Update defects status", false, dot.toString()).setDebug());
						count++;
						time++;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			threadIng.start();

			ProjectVo projectVo = new ProjectVo(projectInfo);
			// 14. 이전 스캔과 연동
			if(projectVo.getBeforeScanId() != 0 && insertCount > 0) {

				NestProcessManager.getInstance().putProgressData(projectInfo.getScanId(), ProgressData.get(99, 100, "Update defects status").setDebug());
				long startTimeUpdateStatusBeforeScan = System.currentTimeMillis();
				defectDao.updateDefectExistingBeforeScan(projectVo);
				listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, startTimeUpdateStatusBeforeScan, "DB UPDATE STATUS (Existing before scan)", false));
			}

			long startTimeUpdateScan = System.currentTimeMillis();
			scanDao.updateScanDefectCount(scanVo);
			listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, startTimeUpdateScan, "DB UPDATE SCAN", false));

			// 15. 리포트 데이터 리턴 Setting
			long startTimeSelectResultdefect = System.currentTimeMillis();
			RegistryInfo registryInfo = new RegistryInfo();
			List<DefectVo> listResult = defectDao.selectRegistredDefect(projectInfo);

			Map<String, DefectResultDto> mapCheckerResult = new LinkedHashMap<String, DefectResultDto>();

			int totalCount = 0;
			DefectResultDto defectResultDto = null;
			for(DefectVo resultDefect : listResult) {
				totalCount += resultDefect.getCount();
				defectResultDto = mapCheckerResult.get(resultDefect.getTypeCode());
				if(defectResultDto == null) {
					defectResultDto = new DefectResultDto(resultDefect.getCount(), resultDefect.getRisk(), resultDefect.getEngineType().name());
				} else {
					defectResultDto.setCount(defectResultDto.getCount() + resultDefect.getCount());
				}
				defectResultDto.addEngine(resultDefect.getEngineType().name());
				mapCheckerResult.put(resultDefect.getTypeCode(), defectResultDto);
			}

			registryInfo.setFailedCount(failCount);
			registryInfo.setTotalCount(totalCount);
			registryInfo.setSkipCount(skipCount);
			registryInfo.setHideCount(defectDao.selectHideDefectCount(scanId));
			registryInfo.setMapCheckerResult(mapCheckerResult);

			listTimeLog.add(TimeManager.getInstance().logElapsedTime(logger, startTimeSelectResultdefect, "DB SELECT RESULT", false, "ProjectId : " + projectInfo.getProjectId() + ", CheckerGroupId : " + projectInfo.getCheckerGroupId()));

			if(writeResult && listResult != null && listResult.size() > 0) {
				registryInfo.setIssueResult(new DefectResultLogic(defectDao).getIssueResult(projectInfo));
			}

			// *. add result_xml.
			if(!StringUtils.isEmpty(projectInfo.getResultXmlPath()) && listResult != null) {
				registryInfo.setIssueResultXml(new DefectResultLogic(defectDao).getIssueResultXml(projectInfo));
			}

			// AutoGenerate IssuesCsv
			if(!StringUtils.isEmpty(SparrowConfigurer.getSaveIssueCsvPath())) {
				new NestRestClient(SparrowConfigurer.getRmiServerIp() + ":" + SparrowConfigurer.getNestWebConnectorHttpPort()).saveDefectListCsv(projectInfo.getSparrowUserId(), projectInfo.getScanId());
			}


			// 11. 중지 확인 + DELETE XML
			if(NestProcessManager.getInstance().isStop(projectInfo.getScanId())) {
				return stopProcess(-5001, projectInfo.getScanId(), analyzeResultPath);
			}

			logger.info("Defect registry exculdes skip count : " + skipCount);

			ResultObject<RegistryInfo> resultObject = stopProcess(0, projectInfo.getScanId(), analyzeResultPath).setObject(registryInfo);
			resultObject.setListTimeLog(listTimeLog);

			return resultObject;
		} catch(Exception e) {
			logger.error("registryXml failed.", e);
			return stopProcess(-5000, projectInfo.getScanId(), analyzeResultPath);
		}  finally {
			logger.info("Defect registry finally operation. (scanId : " + projectInfo.getScanId() + ")");
			defectInsertDao.close();
			scanDao.updateEndedTime(projectInfo.getProjectId(), projectInfo.getScanId());

			logger.info("Defect registry end. (scanId : " + projectInfo.getScanId() + ")");
			if(threadIng != null)
				threadIng.interrupt();
			NestProcessManager.getInstance().putProgressData(projectInfo.getScanId(), ProgressData.get(100, 100, "Update defects status").setDebug());
		}
	}


	/**
	 * 결과 코드를 리턴한다. 성공(0)이 아니면 결과 폴더와 등록된 데이터를 모두 삭제한다.
	 */
	private ResultObject<RegistryInfo> stopProcess(int result, String scanId, String outputXmlPath) {
		logger.info("stopProcess. result : " + result + ", scanId : " + scanId + ", outputXmlPath : " + outputXmlPath);
		if(result != 0) {
			//DB 인서트 중 멈출 경우, 인서트 된 데이터 모두 삭제
			FileUtil.rm(outputXmlPath, true);
			new ProjectFileDao().deleteProjectFile(scanId);
			new DefectDao().deleteDefect(scanId);
		}
		if(NestProcessManager.getInstance().isStop(scanId)) {
			logger.info("Registry xml stopped. [" + NestProcessManager.getInstance().removeStop(scanId) + "]");
		}
		return new ResultObject<RegistryInfo>(result);
	}


	private boolean insertDefect(StringBuffer sbDefectInsertData, StringBuffer sbDefectInfoInsertData, String scanId, DefectVo defectVo, Map<String, ClusteringResultClustersMembers> clustersMembersMap) {
		//Defect insert
		sbDefectInsertData.append(defectVo.getDefectId()).append("\u0007");
		sbDefectInsertData.append(defectVo.getScanId()).append("\u0007");
		sbDefectInsertData.append(defectVo.getProjectFileId()).append("\u0007");
		sbDefectInsertData.append(defectVo.getDeterminant()).append("\u0007");
		sbDefectInsertData.append(defectVo.getDefectSeq()).append("\u0007");
		sbDefectInsertData.append(defectVo.getStatusCode()).append("\u0007");
		sbDefectInsertData.append(defectVo.getTypeCode()).append("\u0007");
		sbDefectInsertData.append(defectVo.getFunc() == null ? "" : defectVo.getFunc()).append("\u0007");
		sbDefectInsertData.append(defectVo.getLine()).append("\u0007");
		sbDefectInsertData.append(defectVo.getEngineCode()).append("\u0007");
		sbDefectInsertData.append(defectVo.getXmlFile().replace("\\", "/")).append("\u0007");  //for insert copy command
		sbDefectInsertData.append(defectVo.getExp() == null ? "" : UTF8CutUtil.cutOffUTF8String(defectVo.getExp(), 198, "...").replace("\\", "\\\\").replace("\r", "\n").replace("\n", " ") ).append("\u0007");
		sbDefectInsertData.append(Timestamp.valueOf(SDF_DETECTION_TIME.format(Calendar.getInstance().getTime())).toString()).append("\u0007");
		sbDefectInsertData.append(defectVo.getRisk()==null ? "0" : defectVo.getRisk()).append("\u0007");
		sbDefectInsertData.append(defectVo.getTrueProbability()==null ? "" : defectVo.getTrueProbability()).append("\u0007");
		sbDefectInsertData.append(defectVo.getFalseProbability()==null ? "" : defectVo.getFalseProbability()).append("\u0007");
		sbDefectInsertData.append("").append("\u0007");	//caution
		sbDefectInsertData.append(defectVo.getXmlLocalId()==null ? "" : defectVo.getXmlLocalId()).append("\u0007");
		sbDefectInsertData.append("").append("\u0007");	//hide
		if(clustersMembersMap != null && clustersMembersMap.containsKey(defectVo.getDeterminant())) {
			ClusteringResultClustersMembers members = clustersMembersMap.get(defectVo.getDeterminant());
			sbDefectInsertData.append(members.getClusterId()).append("\u0007"); 
			sbDefectInsertData.append(ArrayUtil.toString(members.getVector())).append("\u0007");
			sbDefectInsertData.append(members.getDistance());
		} else {
			sbDefectInsertData.append("").append("\u0007");
			sbDefectInsertData.append("").append("\u0007");
			sbDefectInsertData.append("");
		}	
		sbDefectInsertData.append(Constant.LINE_SEP);

		//Defect Info insert
		String name = null;
		String qualifiedName = null;
		if(defectVo.getInfoList() != null) {
			for(DefectInfoDto defectInfoDto : defectVo.getInfoList()) {
				name = defectInfoDto.getName();
				qualifiedName = defectInfoDto.getQualifiedName();
				if(name == null) name = "";
				if(qualifiedName == null) qualifiedName = "";

				sbDefectInfoInsertData.append( defectVo.getDefectId() ).append("\u0007");
				sbDefectInfoInsertData.append( defectVo.getScanId() ).append("\u0007");
				sbDefectInfoInsertData.append( defectInfoDto.getInfoOrder() ).append("\u0007");
				sbDefectInfoInsertData.append( defectInfoDto.getInfoType() ).append("\u0007");
				sbDefectInfoInsertData.append( defectInfoDto.getInfoKind() ).append("\u0007");
				sbDefectInfoInsertData.append( name.replace("\\", "\\\\") ).append("\u0007");
				sbDefectInfoInsertData.append( qualifiedName.replace("\\", "\\\\") ).append(Constant.LINE_SEP);
			}
		}

		if(sbDefectInsertData.length() > 500000) {
			writeInsertDefectFile(sbDefectInsertData, scanId);
			writeInsertDefectInfoInfo(sbDefectInfoInsertData, scanId);
		}
		return true;
	}

	private void writeInsertDefectFile(StringBuffer sbDefectInsertData, String scanId) {
		tempInsertDefectBatchFile = PathUtil.getDataTempEtcPath() + "insert_defect_batch_" + scanId + ".tmp";
		FileUtil.write(tempInsertDefectBatchFile, sbDefectInsertData.toString(), true, "UTF-8");
		sbDefectInsertData.setLength(0);
	}

	private void writeInsertDefectInfoInfo(StringBuffer sbDefectInfoInsertData, String scanId) {
		tempInsertDefectBatchInfoFile = PathUtil.getDataTempEtcPath() + "insert_defect_batch_info_" + scanId + ".tmp";
		FileUtil.write(tempInsertDefectBatchInfoFile, sbDefectInfoInsertData.toString(), true, "UTF-8");
		sbDefectInfoInsertData.setLength(0);							
	}

	private boolean isExcludeFiles(List<String> excludeFilePatternList, String projectFilePath) {
		String file = StringUtil.replace(projectFilePath, "\\\\", "\\");
		while(file.contains("\\\\")) file = StringUtil.replace(file, "\\\\", "\\");
		return WildcardMather.match(file, excludeFilePatternList);
	}

	private boolean isExcludeFilesChecker(List<String> excludeFileCheckerPatternList, String projectFilePath, String checkerKey) {
		String file = StringUtil.replace(projectFilePath, "\\\\", "\\");
		while(file.contains("\\\\")) file = StringUtil.replace(file, "\\\\", "\\");
		String[] arr = null;
		for(String excludeFileCheckerPattern : excludeFileCheckerPatternList) {
			arr = excludeFileCheckerPattern.split("\\|");
			if(arr[1].equals(checkerKey)) {
				return WildcardMather.match(file, arr[0]);
			}
		}
		return false;
	}

	private static Map<String, String> getEnginePriorityMap() {
		Map<String, String> map = new HashMap<String, String>();
		File file = new File(PathUtil.getEngineConfPath(), OptionFileType.ENGINE_PRIORITY.getFilename()); 

		if(file.exists()) {
			BufferedReader inFile = null;
			try {
				inFile = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				String line = null;
				String[] lines = null;
				while((line = inFile.readLine()) != null) {
					line = line.trim();
					if(line.startsWith("#")) continue;
					if(!line.contains("\t")) continue;

					lines = line.split("\t");
					map.put(lines[0].trim(), lines[1].trim());
				}
			} catch(IOException e) {
				logger.error(e,e);
			} finally {
				if(inFile != null) {
					try {
						inFile.close();
					} catch (IOException e) {
						logger.error(e,e);
					}
				}
			}
		}
		return map;
	}

	private static HashGenerator getHashGenerator() {
		hashAlgorithm = SparrowConfigurer.getWhistleFileHash();
		HashGenerator hg = null;
		if("MD5".equalsIgnoreCase(hashAlgorithm)) {
			hg = new MD5HashGenerator(); 
		} else if("SHA256".equalsIgnoreCase(hashAlgorithm)) {
			hg = new SHA256HashGenerator();
		} else if("CRC32".equalsIgnoreCase(hashAlgorithm)) {
			hg = new CRC32HashGenerator();
		} else if("SHA1".equalsIgnoreCase(hashAlgorithm)) {
			hg = new SHA1HashGenerator();
		} else {
			logger.error("Whistle don't know hash algorithm : " + hashAlgorithm);
		}
		return hg;
	}

}
