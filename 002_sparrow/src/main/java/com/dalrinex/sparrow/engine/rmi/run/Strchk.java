/*
 * Runs the Java-based string checker over every existing source file of a scan. runEngine resolves
 * each source path into the project directory and writes path and original-path pairs to
 * map_files/str_map.txt. It then launches the checker jar through JavaExecutor with options from
 * strchk_args.txt, filled from a substitution map. Progress is reported through a
 * RuntimeOutputStreamEngine sized by the file count. No extension filter is applied and no
 * temporary workspace is created.
 */
package com.dalrinex.sparrow.engine.rmi.run;

import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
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
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/***************************************
 * <pre>
 * Strchk engine runner
 * </pre>
 ***************************************/
public class Strchk extends RunnableEngine implements SparrowLogger {
	private FileData fileData;
	private String projectPath;
	private String xmlPath;
	private String scanId;
	private String logPath;
	private String ruleFile;
	private String uuid;
	/**
	 * Counts the source files written to the map and sizes the progress stream.
	 */
	private int totalCount;

	/****************************************************
	 *
	 * Strchk
	 *
	 * @param fileData
	 * @param projectPath
	 * @param xmlPath
	 * @param scanId
	 * @param uuid
	 * @param logPath
	 * @param ruleFile
	 *
	 ****************************************************/
	public Strchk(FileData fileData, String projectPath, String xmlPath, String scanId, String logPath, String ruleFile, String uuid) {
		super(EngineType.STRCHK);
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

		// 소스 파일 정리
		StringBuffer sbFileContents = new StringBuffer();
		String sourceFile = null;
		FileDataInfo fileDataInfo = null;
		// Without file data there is nothing to list, so the run ends without recording an exit
		// value.
		if (fileData == null) {
			logger.error("fileData is null");
			return;
		}

		for (Map.Entry<String, FileDataInfo> entry : fileData.getSrcFileMap().entrySet()) {
			fileDataInfo = entry.getValue();
			sourceFile = fileDataInfo.getNewPath();
			// Any path longer than eight characters loses its first nine characters and is
			// re-rooted under the project path, e.g. /sparrow/src/a.c becomes projectPath/src/a.c.
			if (sourceFile != null && sourceFile.length() > "/sparrow".length()) {

				sourceFile = sourceFile.substring("/sparrow".length() + 1);
				sourceFile = projectPath + File.separator + sourceFile;
			}

			if (new File(sourceFile).isFile()) {
				// Every existing file is listed whatever its extension, as the resolved path, a
				// tab, and the original path.
				sbFileContents.append(sourceFile).append("\t").append(fileDataInfo.getOrgPathStr()).append("\n");
				totalCount++;
			} else {
				logger.debug("Source file not exist : " + sourceFile);
			}
		}
		// With no existing source files the checker is not started and no exit value is recorded.
		if (sbFileContents.length() == 0) {
			logger.error("Strchk input source size zero.");
			return;
		}

		File fileStrAnalysisMap = new File(projectPath + "/map_files" + "/str_map" + ".txt");
		if (sbFileContents.length() > 0)
			FileUtil.write(fileStrAnalysisMap.getAbsolutePath(), sbFileContents.toString(), "UTF-8");
		File fileLog = new File(logPath + "/strchk.log");
		// Any log left from an earlier run is deleted before the checker starts.
		fileLog.delete();
		String checkerOptDir = FilenameUtils.normalize(projectPath + "/option_files" + "/checker_option");

		EngineOpt engineOpt = new EngineOpt(PathUtil.getEngineStrchkJar(), new File(PathUtil.getEngineConfPath() + "/strchk", "strchk_args.txt"));
		// The scan id property gets an N appended, e.g. scan 42 is passed as 42N.
		engineOpt.addJavaEnv("-Dsparrow.scan.id=" + scanId + "N");
		engineOpt.addJavaEnv("-Dsparrow.scan.uuid=" + uuid);

		RuntimeOutputStreamEngine ros = null;
		JavaExecutor javaExecutor = new JavaExecutor(scanId);
		try {
			// Progress is weighted at 1.0 across totalCount files.
			ros = new RuntimeOutputStreamEngine(this, totalCount);
			ros.setCurrentWeight(1.0);

			Map<String, String> substitutionMap = new HashMap<String, String>();
			substitutionMap.put("projectName", "string");
			substitutionMap.put("checkerList", ruleFile);
			substitutionMap.put("targetList", fileStrAnalysisMap.getAbsolutePath());
			substitutionMap.put("optionDirectory", checkerOptDir);
			// The log directory is passed without a trailing separator, unlike in the SQL runner.
			substitutionMap.put("logDirectory", fileLog.getParent());
			substitutionMap.put("logFile", fileLog.getName());
			substitutionMap.put("sourceEncoding", SparrowConfigurer.getEncoding());
			substitutionMap.put("xmlThreshold", SparrowConfigurer.getEngineXmlThreshold());
			substitutionMap.put("xmlDirectory", xmlPath);

			// Any exception, including one from the executor, is logged and leaves no exit value
			// recorded.
			Integer exitValue = javaExecutor.execute(engineOpt.getOptions(substitutionMap), ros);
			addExitValue(exitValue);
		} catch (Exception e) {
			logger.error(e, e);
		}
	}
}
