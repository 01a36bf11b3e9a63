/*
 * Runs an external machine-learning engine as a separate Java process, either to predict alarm
 * results or to cluster alarms, and turns its output into objects. Both public methods follow the
 * same path. They check their inputs and list the finch_syn/finch_sem XML files under the
 * project's xml_files directory as a line-separated alarm set. They write that set and the source
 * map to text files, fill the engine's argument file through a substitution map, run the jar with
 * JavaExecutor, then read the result file. Prediction works under the project's machine_learning
 * directory and parses XML; clustering works under a fresh timestamped temp directory and reads
 * JSON.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.xmlparser.SparrowMlParser;
import com.dalrinex.sparrow.commons.xmlparser.ml.AlarmResult;
import com.dalrinex.sparrow.engine.rmi.assist.EngineOpt;
import com.dalrinex.sparrow.engine.rmi.assist.JavaExecutor;
import com.dalrinex.sparrow.nest.rmi.logic.clustering.Clustering;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class MachineLearning implements SparrowLogger {
	/**
	 * Passed to the engine as a base name without extension, while the result is read back from
	 * sparrow_ml_result.xml, so the two must stay in step.
	 */
	private static final String RESULT_XML_NAME = "sparrow_ml_result";
	private String projectPath;
	/**
	 * Written unchanged to sparrow_ml_src_map.txt; when null or empty, both public methods return
	 * null before running anything.
	 */
	private String sourceMap;
	private String scanId;

	public MachineLearning(String projectPath, String sourceMap, String scanId) {
		this.projectPath=projectPath;
		this.sourceMap=sourceMap;
		this.scanId=scanId;
	}

	/**
	 * Returns the parsed alarm map, or null when the repository directory is missing or empty, the
	 * source map is empty, no alarm XML is found, or anything thrown during execution or parsing
	 * is caught.
	 */
	public Map<String, AlarmResult> runPrediction() {
		logger.info("Start MachineLearning.");

		File repository = new File(PathUtil.getMachineLearningRepository());
		if (!repository.exists() || !repository.isDirectory()) {
			logger.info("[Machine Learning] repository is not exists.");
			return null;
		}

		// listFiles gives null for an I/O error or a non-directory, so both null and zero entries
		// count as having no repository contents.
		File[] repositoryChild = repository.listFiles();
		if (repositoryChild == null || repositoryChild.length == 0) {
			logger.info("[Machine Learning] repository childen are not exists.");
			return null;
		}

		if (sourceMap == null || sourceMap.length() == 0) {
			logger.info("[Machine Learning] source list size is 0.");
			return null;
		}

		// Empty when xml_files does not exist or holds no finch_syn/finch_sem files.
		String alarmSet = makeAlarmSet(projectPath);
		if (alarmSet == null || alarmSet.length() == 0) {
			logger.info("[Machine Learning] target xml size is 0.");
			return null;
		}

		// mkdirs does nothing when the directory already exists; its result is not checked.
		File fileMachineLearning = new File(projectPath, "/machine_learning");
		fileMachineLearning.mkdirs();

		File fileSourceMap = new File(projectPath + "/machine_learning" +
				"/sparrow_ml_src_map.txt");
		fileSourceMap.delete();
		File fileAlarmSet = new File(projectPath + "/machine_learning" +
				"/sparrow_ml_alarm_set.txt");
		fileAlarmSet.delete();
		FileUtil.write(fileSourceMap, sourceMap);
		FileUtil.write(fileAlarmSet, alarmSet);

		File fileLog = new File(projectPath + "/log_files" +
				"/sparrow_ml.log");
		// Deleting the previous log keeps an earlier run's log from being mistaken for this run's.
		fileLog.delete();

		// Pairs the engine jar with the prediction argument file; the values placed into those
		// options come from the map built below.
		EngineOpt engineOpt = new EngineOpt(PathUtil.getEngineMachineLearningJar(), new File(PathUtil.getEngineConfPath() + "ml", "ml_prediction_args.txt"));
		RuntimeOutputStream ros=null;
		JavaExecutor javaExecutor=new JavaExecutor(scanId);
		File outputXml=new File(this.projectPath + "/machine_learning", "sparrow_ml_result.xml");
		try{
			// Engine output lines reach the log only at debug level and are otherwise dropped.
			ros = new RuntimeOutputStream() {
				@Override
				public void print(String line) {
					if(logger.isDebugEnabled()){
						logger.debug("[SPARROW-ML] "+line);
					}
				}
			};
			Map<String,String> substitutionMap=new HashMap<String,String>();
			substitutionMap.put("alarmSet", fileAlarmSet.getAbsolutePath());
			substitutionMap.put("sourceMap", fileSourceMap.getAbsolutePath());
			substitutionMap.put("repository", FilenameUtils.normalize(PathUtil.getMachineLearningRepository()));
			// The engine gets the directory and the base name separately, which together give the
			// outputXml path parsed below.
			substitutionMap.put("outputDirectory", outputXml.getParent());
			substitutionMap.put("outputFile", RESULT_XML_NAME);
			substitutionMap.put("logFile", fileLog.getName());
			substitutionMap.put("logDirectory", fileLog.getParent());
			javaExecutor.execute(engineOpt.getOptions(substitutionMap), ros);
			// In debug mode the input files stay on disk for inspection; the result XML is kept in
			// both modes.
			if(!SparrowConfigurer.isDebug()){
				fileSourceMap.delete();
				fileAlarmSet.delete();
			}
			return new SparrowMlParser().parse(outputXml); 
		}catch(Exception e){
			logger.error(e,e);
			return null;
		}
	}

	/**
	 * Returns the clustering model read from JSON, or null. Unlike prediction it does not require
	 * the machine-learning repository to exist.
	 */
	public Clustering runClustering() {
		logger.info("Start AlarmClustering.");

		if (sourceMap == null || sourceMap.length() == 0) {
			logger.info("[Alarm Clustering] source list size is 0.");
			return null;
		}

		String alarmSet = makeAlarmSet(projectPath);
		if (alarmSet == null || alarmSet.length() == 0) {
			logger.info("[Alarm Clustering] target xml size is 0.");
			return null;
		}

		// Each call gets its own input directory named by the current time in milliseconds, so
		// runs started in different milliseconds do not share input files.
		File repository = new File(PathUtil.getDataTempEtcPath()+"alarm_clustering"+File.separator+System.currentTimeMillis());
		repository.mkdirs();

		// A child path starting with a separator is still resolved inside the parent directory by
		// the File(File, String) constructor.
		File fileSourceMap = new File(repository, "/sparrow_ml_src_map.txt");
		fileSourceMap.delete();
		File fileAlarmSet = new File(repository, "/sparrow_ml_alarm_set.txt");
		fileAlarmSet.delete();
		FileUtil.write(fileSourceMap, sourceMap);
		FileUtil.write(fileAlarmSet, alarmSet);

		File fileLog = new File(projectPath + "/log_files" +
				"/sparrow_clustering.log");
		fileLog.delete();

		EngineOpt engineOpt = new EngineOpt(PathUtil.getEngineMachineLearningJar(), new File(PathUtil.getEngineConfPath() + "ml", "ml_clustering_args.txt"));
		RuntimeOutputStream ros=null;
		JavaExecutor javaExecutor=new JavaExecutor(scanId);
		File outputFile=new File(repository, "clustering.json");
		try{
			ros = new RuntimeOutputStream() {
				@Override
				public void print(String line) {
					if(logger.isDebugEnabled()){
						logger.debug("[AlarmClustering] "+line);
					}
				}
			};
			Map<String,String> substitutionMap=new HashMap<String,String>();
			substitutionMap.put("alarmSet", fileAlarmSet.getAbsolutePath());
			substitutionMap.put("sourceMap", fileSourceMap.getAbsolutePath());
			// Unlike the per-run input directory, this repository path is the same fixed temp_repo
			// directory for every clustering run.
			substitutionMap.put("repository", PathUtil.getDataTempEtcPath() + "alarm_clustering" + File.separator + "temp_repo");
			substitutionMap.put("logDirectory", fileLog.getParent());
			substitutionMap.put("logFile", fileLog.getName());
			substitutionMap.put("outputDirectory", outputFile.getParent());
			substitutionMap.put("clusteringProperty", PathUtil.getMachineLearningProperty());
			javaExecutor.execute(engineOpt.getOptions(substitutionMap), ros);
			
			// JSON to Model 는 이렇게
			ObjectMapper mapper = new ObjectMapper();
			// Jackson maps clustering.json onto Clustering; a missing or malformed file throws and
			// ends in the null return below.
			Clustering clustering=mapper.readValue(outputFile, Clustering.class);
			
			// The per-run directory is passed to FileUtil.rm only after a successful parse and
			// outside debug mode; after a failure it stays on disk.
			if(!SparrowConfigurer.isDebug()){
				FileUtil.rm(repository, true);
			}
			return clustering;
		} catch (JsonGenerationException e) {
			logger.error(e,e);
		} catch (JsonMappingException e) {
			logger.error(e,e);
		} catch (IOException e) {
			logger.error(e,e);
		} catch(Exception e){
			logger.error(e,e);
		}
		return null;
	}

	/**
	 * Builds one path per matching file, each followed by Constant.LINE_SEP including the last,
	 * e.g. two matches give "<projectPath>/xml_files/finch_syn_a.xml" + sep +
	 * "<projectPath>/xml_files/finch_sem_b.xml" + sep. Matching is by case-sensitive name prefix
	 * only, and order follows listFiles.
	 */
	private String makeAlarmSet(String projectPath) {
		File[] xmlFiles = new File (projectPath +
				"/xml_files").listFiles(new FileFilter() {
					public boolean accept(File file) {
						String name = file.getName();
						return name.startsWith("finch_syn") || name.startsWith("finch_sem");
					}
				}
		);

		StringBuffer sbAlarmSet = new StringBuffer();
		if (xmlFiles != null && xmlFiles.length > 0) {
			for (File xmlFile : xmlFiles) {
				sbAlarmSet.append(xmlFile).append(Constant.LINE_SEP);
			}
		}
		return sbAlarmSet.toString();
	}
}
