/*
 * Process-wide holder, reached through getInstance, for scan stop requests and per-scan progress
 * data, all keyed by scan id. A scan is marked with stop, checked with isStop and cleared with
 * removeStop. Progress data is stored and fetched by the same id.
 */
package com.dalrinex.sparrow.engine.rmi;

import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EngineProgressManager {
	
	private Set<String> stopSet;
	private Map<String, ProgressData> progressDataMap = new HashMap<String, ProgressData>();
	private Map<String, Long> stopUuidMap;
	
	private static EngineProgressManager engineProgressManager;
	
	private EngineProgressManager() {
		stopSet = Collections.synchronizedSet(new HashSet<String>());
		stopUuidMap = Collections.synchronizedMap(new HashMap<String, Long>());
	}
	
	public static EngineProgressManager getInstance() {
		if (engineProgressManager == null) {
			engineProgressManager = new EngineProgressManager();
		}
		
		return engineProgressManager;
	}
	
	public boolean isStop(String scanId) {
		return stopSet.contains(scanId);
	}
	
	public void stop(String scanId) {
		stopSet.add(scanId);
	}
	
	public boolean removeStop(String scanId) {
		return stopSet.remove(scanId);
	}
	
	/**
	 * Returns the live map itself, so changes a caller makes are seen by every other user of the
	 * instance.
	 */
	public Map<String, Long> getStopUuidMap() {
		return stopUuidMap;
	}
	
	public ProgressData getProgressData(String scanId) {
		return progressDataMap.get(scanId);
	}
	
	public void putProgressData(String scanId, ProgressData progressData) {
		// A null value is ignored, so any earlier progress entry for that scan id stays in place.
		if (progressData != null) {
			progressDataMap.put(scanId, progressData);
		}
	}
}
