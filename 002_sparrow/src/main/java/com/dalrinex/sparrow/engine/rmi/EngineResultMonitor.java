/*
 * Hourly housekeeping thread that prunes finished entries from the shared analysis result map.
 * Each pass removes ids that were recorded on the previous pass and are still present. It then
 * records the ids whose result code is not 10000. As a result, a finished result stays in the map
 * for one to two hours before it is removed.
 */
package com.dalrinex.sparrow.engine.rmi;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EngineResultMonitor extends Thread implements SparrowLogger {
	
	private Map<String, ResultObject<?>> mapAnalysisResult;
	private List<String> listScanId;
	
	public EngineResultMonitor(Map<String, ResultObject<?>> mapAnalysisResult) {
		this.mapAnalysisResult = mapAnalysisResult;
		listScanId = new ArrayList<String>();
	}
	
	@Override
	public void run() {
		// Exits on the same configuration check that stops EnginePool.
		if (SparrowConfigurer.isWhistleEngineConnectionUphold()) {
			return;
		}
		
		logger.info("[Engine Result Monitor Start]");
		
		while (true) {
			try {
				sleep(1000 * 60 * 60);
				logger.info("[Engine Result Monitor] : OLD Scan ID - " + listScanId);
				logger.info("[Engine Result Monitor] : Analyzing Scan ID : " + mapAnalysisResult.keySet());
				
				// Ids are collected first and removed in a second loop, so the key set is not
				// changed while it is being iterated.
				List<String> listRemoveScanId = new ArrayList<String>();
				
				for (String currentScanId : mapAnalysisResult.keySet()) {
					if (listScanId.contains(currentScanId)) {
						listRemoveScanId.add(currentScanId);
					}
				}
				
				for (String removeScanId : listRemoveScanId) {
					logger.info("[Engine Result Monitor] Target Old Scan ID : " + removeScanId);
					
					// The entry may already be gone by the time this loop reaches it, so presence
					// is checked again before removal.
					if (mapAnalysisResult.containsKey(removeScanId)) {
						logger.info("[Engine Result Monitor] Remove Old Scan ID : " + removeScanId);
						mapAnalysisResult.remove(removeScanId);
					} else {
						logger.info("[Engine Result Monitor] Already Remove Old Scan ID : " + removeScanId);
					}
				}
				
				// A fresh list replaces the old one, so an id is carried into only one following
				// pass.
				listScanId = new ArrayList<String>();
				
				// Remember finished results (not 10000) so they are removed on the next pass
				for (String currentScanId : mapAnalysisResult.keySet()) {
					ResultObject<?> result = mapAnalysisResult.get(currentScanId);
					
					if (result != null && result.getResult() != 10000) {
						listScanId.add(currentScanId);
					}
				}
			} catch (InterruptedException e) {
				break;
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}
}
