/*
 * Polls a group of engines about every 666 ms and publishes their average progress for one scan id
 * through EngineProgressManager. It stops when that average reaches 100 or when interrupted during
 * its sleep. While a stop is requested for the scan, each poll calls interrupt on every engine.
 */
package com.dalrinex.sparrow.engine.rmi.thread;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.engine.rmi.EngineProgressManager;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.util.List;

public class EngineProgressThread extends Thread implements SparrowLogger {

	private List<RunnableEngine> listEngine;
	private String scanId;
	
	public EngineProgressThread(List<RunnableEngine> listEngine, String scanId) {
		this.listEngine = listEngine;
		this.scanId = scanId;
	}
	
	@Override
	public void run() {

		int total = listEngine.size(), allProgress = 0, progress = 0, oldProgress = -1, count = 0;
		StringBuffer dot = null;
		
		do {
			
			dot = new StringBuffer();
			// count cycles from 0 to 10, so the status text carries 0 to 10 dots and then
			// restarts.
			for (int i = 0; i < count; i++) dot.append(".");
			
			try {
				sleep(666);
			} catch (InterruptedException e) {
				return;
			}
			
			allProgress = 0;
			for(RunnableEngine thread : listEngine) 
				allProgress += thread.getAnalyzeProgress();
			
			// Integer mean of the percentages; listEngine must not be empty, since its size is the
			// divisor. E.g. 100, 100 and 99 give 299 / 3 = 99, so polling continues.
			progress = allProgress / total;
			if (oldProgress != progress) {
				oldProgress = progress;
				for(RunnableEngine thread : listEngine) {
					logger.debug("[Progress] " + thread.getEngineType() + " : " + thread.getAnalyzeProgress());
				}
			}		
			
			EngineProgressManager.getInstance().putProgressData(scanId, ProgressData.get(progress, 100, "Engine is analyzing..", false, dot.toString()));
			if (count >= 10) count = 0; else count++;
			
			if(EngineProgressManager.getInstance().isStop(scanId)) {
				for(RunnableEngine thread : listEngine) {
					thread.interrupt();
				}
			}
			
		} while(progress < 100);
		
	}
	
}
