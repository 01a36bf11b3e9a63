/*
 * Background thread that hands queued analysis requests to the engine server. It starts at most
 * one request every 300 ms, and only while fewer than the configured simultaneous count are in
 * progress. The running count is read from the shared result map on each pass.
 */
package com.dalrinex.sparrow.engine.rmi;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.engine.rmi.assist.AnalyzeDto;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.util.Map;
import java.util.Queue;

public class EnginePool extends Thread implements SparrowLogger {
	
	private Queue<AnalyzeDto> queue;
	private Map<String, ResultObject<?>> mapAnalysisResult;
	private EngineServer engineServer;
	private int maxCount;

	public EnginePool(Queue<AnalyzeDto> queue, Map<String, ResultObject<?>> mapAnalysisResult, EngineServer engineServer) {
		this.queue = queue;
		this.mapAnalysisResult = mapAnalysisResult;
		this.engineServer = engineServer;
		maxCount = SparrowConfigurer.getEngineRmiSimultaneousCount();
	}
	
	@Override
	public void run() {
		// When isWhistleEngineConnectionUphold is set, the thread returns at once and nothing
		// queued is dispatched.
		if (SparrowConfigurer.isWhistleEngineConnectionUphold()) {
			return;
		}
		
		logger.info("[Engine Pool Start]");
		while (true) {
			try {
				if (queue.size() > 0) {
					// With a maxCount of 2 and two results counted as analyzing, the head of the
					// queue waits for a later pass.
					if (getAnalyzingCount() < maxCount) {
						engineServer.analyze(queue.poll());
					}
				}
				
				sleep(300);
			} catch (InterruptedException e) {
				logger.debug(e, e);
				// Interruption is the only way out of the loop. Any other exception is logged and
				// polling continues.
				break;
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	// Counts results that are still in the analyzing state (result code 10000)
	private int getAnalyzingCount() {
		int count = 0;
		
		for (ResultObject<?> resultObject : mapAnalysisResult.values()) {
			if (resultObject.getResult() == 10000 && resultObject.isAnalyzing()) {
				count++;
			}
		}
		
		return count;
	}
}
