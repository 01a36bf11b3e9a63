/*
 * Base class for an analysis engine. run is final and wraps the subclass's runEngine with start
 * and end log lines. It then stores in timeLogDto the elapsed time, the engine version and any
 * exit values gathered through addExitValue. Other threads read the engine's progress percentage
 * through getAnalyzeProgress.
 */
package com.dalrinex.sparrow.engine.rmi.thread;

import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.EngineVersion;
import com.dalrinex.sparrow.whistle.command.time.TimeLogDto;
import com.dalrinex.sparrow.whistle.command.time.TimeManager;

import java.util.ArrayList;
import java.util.List;

public abstract class RunnableEngine extends Thread implements SparrowLogger {

	protected EngineType engineType;
	protected TimeLogDto timeLogDto;
	private List<Integer> listExitValue;
	private int analyzeProgressPercent;
	
	protected RunnableEngine(EngineType engineType) {
		this.engineType = engineType;
	}

	public TimeLogDto getTimeLogDto() {
		return this.timeLogDto;
	}
	
	public EngineType getEngineType() {
		return engineType;
	}
	
	public final void run() {

		long startTime = System.currentTimeMillis();
		logger.debug("[START ENGINE THREAD] " + engineType.name());
		this.runEngine();
		
		logger.debug("[END ENGINE THREAD] " + engineType.name());

		// timeLogDto stays null until runEngine returns; listExitValue is passed as null when no
		// exit value was added.
		timeLogDto = TimeManager.getInstance().logElapsedTime(logger, startTime, engineType.name(), false, EngineVersion.getVersion(engineType), listExitValue);
	}

	protected abstract void runEngine();
	
	public int getAnalyzeProgress() {
		return this.analyzeProgressPercent;
	}
	
	public void setAnalyzeProgress(int percent) {
		this.analyzeProgressPercent = percent;
	}
	
	/**
	 * Replaces Thread.interrupt with a log line, so this call does not set the interrupt flag.
	 */
	public void interrupt() {
		logger.info("Stop engine Signal : " + engineType.name());
	}
	
	protected void addExitValue(Integer exitValue) {
		if (listExitValue == null) {
			listExitValue = new ArrayList<Integer>();
		}
		listExitValue.add(exitValue);
	}
	
}
