/*
 * Tracks one progress object per scan ID, plus a set of scan IDs that were asked to stop, all in a
 * single lazily created instance. stop and removeStop both drop the scan's progress entry, so
 * right after either call getProgressData returns null for that ID.
 */
package com.dalrinex.sparrow.nest.rmi;

import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NestProcessManager {

    private Map<String, ProgressData> progressDataMap;
    private Set<String> stopSet;

    private static NestProcessManager nestProcessManager;

    private NestProcessManager() {
        progressDataMap = new HashMap<String, ProgressData>();
        stopSet = new HashSet<String>();
    }

    public static NestProcessManager getInstance() {
        if (nestProcessManager == null) {
            nestProcessManager = new NestProcessManager();
        }
        return nestProcessManager;
    }

    /**
     * Stays true until removeStop clears the ID, even if putProgressData is called again for it.
     */
    public boolean isStop(String scanId) {
        return stopSet.contains(scanId);
    }

    /**
     * Adding an ID that is already stopped leaves the set unchanged.
     */
    public void stop(String scanId) {
        stopSet.add(scanId);
        progressDataMap.remove(scanId);
    }

    /**
     * Returns true only if the ID was in the stop set; progress is removed either way.
     */
    public boolean removeStop(String scanId) {
        progressDataMap.remove(scanId);
        return stopSet.remove(scanId);
    }

    public ProgressData getProgressData(String scanId) {
        return progressDataMap.get(scanId);
    }

    public void putProgressData(String scanId, ProgressData progressData) {
        progressDataMap.put(scanId, progressData);
    }

}
