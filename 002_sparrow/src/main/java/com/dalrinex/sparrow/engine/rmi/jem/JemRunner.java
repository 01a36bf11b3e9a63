/*
 * Runs the JEM analysis engine through JavaExecutor and reports its progress for a scan. run
 * builds the command options from the jem argument file, scan properties and configuration. It
 * then starts a progress thread and blocks in JavaExecutor until the engine ends. Engine output
 * goes to a RuntimeOutputStreamJem, which the progress thread polls and forwards to
 * EngineProgressManager under the scanId. That output stream is the only state the two threads
 * share.
 */
package com.dalrinex.sparrow.engine.rmi.jem;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.EngineVersion;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.engine.rmi.EngineProgressManager;
import com.dalrinex.sparrow.engine.rmi.assist.EngineOpt;
import com.dalrinex.sparrow.engine.rmi.assist.JavaExecutor;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class JemRunner implements SparrowLogger {
	private String projectPath;
	private String projectName;
	private String scanId;
	private String userOptDir;
	private boolean incremental;
	private String uuid;

	private RuntimeOutputStreamJem outputStreamJem;

	/**
	 * JEM 엔진 구동 클래스
	 * 
	 * @param projectPath
	 * @param projectName
	 * @param scanId
	 * @param userOptDir
	 * @param incremental
	 * @param uuid
	 */
	public JemRunner(String projectPath, String projectName, String scanId, String userOptDir, boolean incremental, String uuid) {
		this.projectPath = projectPath;
		this.projectName = projectName;
		this.scanId = scanId;
		this.userOptDir = userOptDir;
		this.incremental = incremental;
		this.uuid = uuid;
		this.outputStreamJem = new RuntimeOutputStreamJem();
	}

	public Integer run() {
		EngineOpt engineOpt = new EngineOpt(PathUtil.getEngineJemJar(),
				new File(PathUtil.getEngineConfPath() + "/jem", "jem_args.txt"));

		// The scan id is passed with "N" appended; for example, scan 12 becomes
		// sparrow.scan.id=12N.
		engineOpt.addJavaEnv("-Dsparrow.scan.id=" + scanId+"N");
		engineOpt.addJavaEnv("-Dsparrow.scan.uuid=" + uuid);
		
		if (!StringUtils.isEmpty(userOptDir)) {
			engineOpt.addArgument("-user_opt_dir");
			engineOpt.addArgument(userOptDir);
		}
		
		JavaExecutor javaExecutor = new JavaExecutor(scanId);

		// These values are handed to getOptions together with the jem_args.txt file when the
		// option list is built.
		Map<String, String> substitutionMap = new HashMap<String, String>();
		substitutionMap.put("buildPath", projectPath);
		substitutionMap.put("sparrowInstalledPath", PathUtil.getSparrowHome());
		substitutionMap.put("projectName", projectName);
		substitutionMap.put("scanId", scanId);
		substitutionMap.put("xssOpt", SparrowConfigurer.getEngineJavaXss());
		substitutionMap.put("xmxOpt", SparrowConfigurer.getEngineJavaXmx());
		substitutionMap.put("xmlThreshold", "100");
		substitutionMap.put("encoding", SparrowConfigurer.getEncoding());

		if (SparrowConfigurer.isEngineAnalyzeMetric()) {
			String metricPath = FilenameUtils.normalize(projectPath + "/metric");
			// mkdirs creates projectPath/metric and any missing parents; the path is passed to the
			// engine whether or not it already existed.
			new File(metricPath).mkdirs();

			engineOpt.addArgument("-metrics_xml_dir");
			engineOpt.addArgument(metricPath);
		}
		
		Thread progressThread = this.constructProgressThread();
		progressThread.start();
		
		logger.info("Start JEM (" + EngineVersion.getJemVersion()+")");
		List<String> options = engineOpt.getOptions(substitutionMap);
		// -incremental is added at most once, and only when getOptions returned a list; this
		// relies on that list accepting add.
		if (this.incremental && options != null && !options.contains("-incremental")) {
			options.add("-incremental");
		}
		
		try {
			return javaExecutor.execute(options, outputStreamJem);
		} finally {
			logger.info("End JEM");
			progressThread.interrupt();
		}
	}
	
	//엔진 처리상태 정보 쓰레드
	private Thread constructProgressThread(){
		// Every 666 ms the thread reads the latest parsed progress and republishes it with a
		// suffix of count dots followed by a comma. count runs from 0 to 10 and then wraps, so the
		// suffix cycles from "," to "..........,". It advances only on ticks where progress
		// exists.
		return new Thread() {
			@Override
			public void run() {			
				StringBuffer dot = null;
				int count = 0;
				int percent = 0;
				int oldPercent = -1;
				String step = null;
				String oldStep = null;
				
				while(true) {
					dot = new StringBuffer();
					for (int i = 0; i < count; i ++) {
						dot.append(".");
					}
					
					try {
						sleep(666);
					} catch (InterruptedException e) {
						// An interrupt arriving during sleep ends the loop when the engine
						// finishes before 100 percent is reported.
						break;
					}
					
					ProgressData progressData = outputStreamJem.getProgressData();
					if (null != progressData) {
						percent = progressData.getPercent();
						step = progressData.getStep();
						
						if (oldPercent != percent) {
							oldPercent = percent;
						}
						
						if (oldStep != step) {
							oldStep = step;
						}
						dot.append(",");
						
						EngineProgressManager.getInstance().putProgressData(scanId, ProgressData.get(percent, 100, step, false, dot.toString()));
						
						if (count >= 10) {
							count = 0;
						} else {
							count++;
						}
					}
					
					// Reaching 100 during JSP conversion does not end the loop, because analysis
					// steps follow it; the thread stops only at 100 in an analysis step or on
					// interrupt.
					if (percent >= 100 && !"Jsp converting..".equals(step)) {
						break;
					}
				}
			}
		};
	}
}
