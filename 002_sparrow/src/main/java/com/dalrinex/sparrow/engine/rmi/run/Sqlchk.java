/*
 * Runs the Java-based SQL checker for one scan after writing the list of SQL sources it must
 * analyse. runEngine keeps only existing source files whose extension is registered as SQL. It
 * writes them, with their original paths, to map_files/sql_map.txt. It then launches the checker
 * jar through JavaExecutor with options from sqlchk_args.txt, filled from a substitution map.
 * Progress goes to a RuntimeOutputStreamEngine sized by the SQL file count, and a timestamped
 * temporary workspace is removed afterwards unless debug mode is on.
 */
package com.dalrinex.sparrow.engine.rmi.run;

import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.engine.rmi.assist.EngineOpt;
import com.dalrinex.sparrow.engine.rmi.assist.JavaExecutor;
import com.dalrinex.sparrow.engine.rmi.run.output.RuntimeOutputStreamEngine;
import com.dalrinex.sparrow.engine.rmi.thread.RunnableEngine;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/***************************************
 * <pre>
 * Sqlchk engine runner
 * </pre>
 ***************************************/
public class Sqlchk extends RunnableEngine implements SparrowLogger {
	private FileData fileData;
	private String projectPath;
	private String xmlPath;
	private String scanId;
	private String logPath;
	private String ruleFile;
	/**
	 * Number of SQL files written to the map; it also sizes the progress stream.
	 */
	private int totalCount;
	private String uuid;

	/****************************************************
	 *
	 * Sqlchk
	 *
	 * @param fileData
	 * @param projectPath
	 * @param xmlPath
	 * @param scanId
	 * @param logPath
	 * @param ruleFile
	 * @param uuid
	 *
	 ****************************************************/
	public Sqlchk(FileData fileData, String projectPath, String xmlPath, String scanId, String logPath, String ruleFile, String uuid) {
		super(EngineType.SQLCHK);
		this.fileData = fileData;
		this.projectPath = projectPath;
		this.xmlPath = xmlPath;
		this.scanId = scanId;
		this.logPath = logPath;
		this.ruleFile = ruleFile;
		this.uuid = uuid;
	}

	/****************************************************
	 *
	 * runEngine
	 *
	 ****************************************************/
	@Override
	protected void runEngine() {
		// Without file data there is nothing to list, so the run ends without recording an exit
		// value.
		if (fileData == null) {
			logger.error("fileData is null");
			return;
		}

		// 소스 파일 정리
		StringBuffer sbFileContents = new StringBuffer();
		String sourceFile = null;
		FileDataInfo fileDataInfo = null;

		// Extensions registered as SQL. File extensions are lower-cased before the lookup, e.g.
		// Query.SQL is tested as sql.
		Collection<String> extSql = ExtManager.getExt(ExtType.SQL);
		for (Map.Entry<String, FileDataInfo> entry : fileData.getSrcFileMap().entrySet()) {
			fileDataInfo = entry.getValue();
			sourceFile = fileDataInfo.getNewPath();
			// Any path longer than eight characters loses its first nine (the length of "/sparrow"
			// plus a slash) and is re-rooted under the project path, e.g. /sparrow/src/a.sql
			// becomes projectPath/src/a.sql. The characters are dropped without checking that they
			// are that prefix.
			if (sourceFile != null && sourceFile.length() > "/sparrow".length()) {

				sourceFile = sourceFile.substring("/sparrow".length() + 1);
				sourceFile = projectPath + File.separator + sourceFile;
			}

			if (new File(sourceFile).isFile()) {
				if (extSql.contains(FilenameUtils.getExtension(sourceFile).toLowerCase())) {
					// Each map line is the resolved path, a tab, and the original path.
					sbFileContents.append(sourceFile).append("\t").append(fileDataInfo.getOrgPathStr()).append("\n");
					totalCount++;
				}
			} else {
				logger.debug("Source file not exist : " + sourceFile);
			}
		}

		// Having no SQL files is a normal outcome, logged at info level. The checker is not
		// started and no exit value is recorded.
		if (totalCount == 0) {
			logger.info("Exit sqlchk (SQL Files : 0)");
			return;
		}

		if (sbFileContents.length() == 0) {
			logger.error("Sql source size zero.");
			return;
		}

		File fileAnalysisMap = new File(projectPath + "/map_files" + "/sql_map" + ".txt");
		if (sbFileContents.length() > 0)
			FileUtil.write(fileAnalysisMap.getAbsolutePath(), sbFileContents.toString(), "UTF-8");
		File fileLog = new File(logPath + "/sqlchk.log");
		// Any log left from an earlier run is deleted before the checker starts.
		fileLog.delete();

		String checkerOptDir = FilenameUtils.normalize(projectPath + "/option_files" + "/checker_option");

		EngineOpt engineOpt = new EngineOpt(PathUtil.getEngineSqlchkJar(), new File(PathUtil.getEngineConfPath() + "/sqlchk", "sqlchk_args.txt"));

		// The scan id property gets an N appended, e.g. scan 42 is passed as 42N.
		engineOpt.addJavaEnv("-Dsparrow.scan.id=" + scanId + "N");
		engineOpt.addJavaEnv("-Dsparrow.scan.uuid=" + uuid);

		RuntimeOutputStreamEngine ros = null;
		JavaExecutor javaExecutor = new JavaExecutor(scanId);
		try {
			// Progress is weighted at 1.0 across totalCount files.
			ros = new RuntimeOutputStreamEngine(this, totalCount);
			ros.setCurrentWeight(1.0);

			// Naming the workspace with the current time in milliseconds gives each run its own
			// directory under the temp etc directory.
			File workspace = new File(PathUtil.getDataTempEtcDir(), "sqltemp_" + System.currentTimeMillis());
			workspace.mkdirs();

			// These values fill the options EngineOpt reads from sqlchk_args.txt. logDirectory
			// carries a trailing separator and logFile holds only the file name.
			Map<String, String> substitutionMap = new HashMap<String, String>();
			substitutionMap.put("projectName", "sql");
			substitutionMap.put("checkerList", ruleFile);
			substitutionMap.put("targetList", fileAnalysisMap.getAbsolutePath());
			substitutionMap.put("xmlDirectory", xmlPath);
			substitutionMap.put("optionDirectory", checkerOptDir);
			substitutionMap.put("xmlThreshold", SparrowConfigurer.getEngineXmlThreshold());
			substitutionMap.put("sourceEncoding", SparrowConfigurer.getEncoding());
			substitutionMap.put("workspace", workspace.getAbsolutePath());
			substitutionMap.put("logDirectory", fileLog.getParent() + File.separator);
			substitutionMap.put("logFile", fileLog.getName());

			// The exit value is recorded before cleanup. An exception here, including one from the
			// executor, is logged and skips both recording and workspace removal.
			Integer exitValue = javaExecutor.execute(engineOpt.getOptions(substitutionMap), ros);
			addExitValue(exitValue);
			// In debug mode the workspace is kept for inspection.
			if (!SparrowConfigurer.isDebug()) {
				FileUtil.rm(workspace, true);
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
	}
}
