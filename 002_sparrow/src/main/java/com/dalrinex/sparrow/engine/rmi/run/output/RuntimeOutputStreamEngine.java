/*
 * Maps progress lines from an engine process to an overall percentage. The leading integer of a
 * line is scaled by the current phase weight and added to the percent already covered by earlier
 * phases, capped at 100. The result goes to EngineProgressManager under scanId and progressStep
 * when both are set, otherwise to the engine's own progress. Callers set a weight with
 * setCurrentWeight before output arrives, since the weight starts at 0.
 */
package com.dalrinex.sparrow.engine.rmi.run.output;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.engine.rmi.EngineProgressManager;
import com.dalrinex.sparrow.engine.rmi.thread.RunnableEngine;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import org.apache.commons.lang.StringUtils;

public class RuntimeOutputStreamEngine extends RuntimeOutputStream {

	private RunnableEngine engine;
	private double currentWeight;
	private int startProjectPercent;
	private String scanId;
	private String progressStep;

	public RuntimeOutputStreamEngine(RunnableEngine engine, int total) {
		this.engine = engine;
		this.startProjectPercent = 0;
	}

	public RuntimeOutputStreamEngine(RunnableEngine engine, int total, String scanId, String progressStep) {
		this(engine, total);
		this.scanId = scanId;
		this.progressStep = progressStep;
	}

	@Override
	public synchronized void print(String line) {
		// Skips empty lines, lines starting with "log4j" or "file", lines ending in "not found",
		// and lines without a space.
		if(StringUtils.isEmpty(line) || line.startsWith("log4j") 
				|| line.startsWith("file") || line.endsWith("not found") || !line.contains(" ")){
			return;
		}
		if(logger.isDebugEnabled()){
			logger.debug("[" + engine.getEngineType().name() + " Progress] : " + line);
		}
		
		try {
			Integer printPercent = 0;
			// The number is the text before the first tab if there is one, otherwise before the
			// first space; e.g. "40 files" gives 40.
			if(line.contains("\t")){
				printPercent = Integer.valueOf(line.split("\t")[0]);
			}else{
				printPercent = Integer.valueOf(line.split(" ")[0]);
			}
			// E.g. weight 0.5 after a first phase of 0.5 (start 50) turns a printed 40 into 40 *
			// 0.5 + 50 = 70.
			int percent = (int) (printPercent * currentWeight + startProjectPercent);
			if(percent > 100){
				if(logger.isDebugEnabled()){
					logger.debug(Integer.valueOf(line.split(" ")[0]) 
							+ " * " + currentWeight + " + " + startProjectPercent);
					logger.debug("Over progress in " + engine.getEngineType().name() + " (" + percent + ")");
				}
				percent = 100;
			}
			if(scanId != null && progressStep != null){
				EngineProgressManager.getInstance().putProgressData(
						scanId, ProgressData.get(percent, progressStep, false, null));
			}else{
				engine.setAnalyzeProgress(percent);
			}
		} catch (Exception e) {
			// A non-numeric first token throws NumberFormatException; it is logged at debug level
			// and the line is ignored.
			logger.debug(e, e);
		}
	}

	/**
	 * Closes the previous phase by adding its full share to the start offset before switching;
	 * e.g. setCurrentWeight(0.5) twice makes the second phase start at 50.
	 */
	public void setCurrentWeight(double currentWeight) {
		this.startProjectPercent += (int) (this.currentWeight * 100d);
		this.currentWeight = currentWeight;
	}

}
