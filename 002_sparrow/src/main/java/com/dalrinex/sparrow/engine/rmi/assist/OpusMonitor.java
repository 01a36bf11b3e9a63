/*
 * Hands the Opus1 run and scan id to an OpusProcess, built from the lowercased engine binary path
 * and the project path, on a repeating Timer until interrupt cancels it.
 */
package com.dalrinex.sparrow.engine.rmi.assist;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.engine.rmi.run.Opus1;

import java.util.Timer;
import java.util.TimerTask;

public class OpusMonitor implements SparrowLogger {
	private OpusProcess opusProcess;
	private Timer timer = new Timer();
	private Opus1 opus1;
	private String scanId;
	
	public OpusMonitor(Opus1 opus1, String scanId, String projectPath){
		this.opus1 = opus1;
		this.scanId = scanId;
		opusProcess  = new OpusProcess(FileUtil.path(PathUtil.getEngineOpus1Bin()).toLowerCase(), projectPath);
	}
	
	public void start(){
		// The configured value is in seconds, so "30" gives 30000 ms, and zero turns monitoring
		// off; the first check runs at once, then every killTime ms on the Timer's own thread,
		// while the started thread ends after scheduling.
		final long killTime = Long.parseLong(SparrowConfigurer.getEngineOpus1KillTimeout()) * 1000;
		if(killTime == 0) return;
		
		logger.info("EngineMonitorThread start... killTime : " + killTime + "ms");
		
		Thread monitorThread = new Thread("EngineMonitorThread"){
			@Override
			public void run(){
				try {
					timer.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() { 
							opusProcess.monitor(opus1, scanId);
						}
					}, 0, killTime);
				} catch (Exception e) {
					logger.error("[EngineMonitorThread - init exception] : " + e, e);
				}
			}
		};
		monitorThread.start();
	}
	
	public void interrupt(){
		// A cancelled Timer rejects new tasks, so a later start fails while scheduling and only
		// logs the error.
		timer.cancel();
		logger.debug("EngineMonitorThread end.");
	}
}
