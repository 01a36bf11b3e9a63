/*
 * Checks disk free space for the data root and its analyze_result folder. Each folder is created
 * first if missing, because File.getFreeSpace returns 0 for a path that does not exist.
 */
package com.dalrinex.sparrow.commons.util;

import java.io.File;

public class StorageUtil {
    /**
     * Threshold in bytes compared with getFreeSpace; a check counts only when free space falls
     * strictly below it.
     */
    private static final long CAUTION_SPACE = (long) 0;

    public static boolean isCautionFreeSpace() {
        File dataPath = new File(PathUtil.getDataPath());
        if (!dataPath.exists()) {
            dataPath.mkdirs();
        }

        if (dataPath.exists() && dataPath.getFreeSpace() < CAUTION_SPACE) {
            return true;
        }

        File analyzeResultPath = new File(PathUtil.getDataAnalyzeResultPath());
        if(!analyzeResultPath.exists()) {
            analyzeResultPath.mkdirs();
        }

        if (analyzeResultPath.exists() && analyzeResultPath.getFreeSpace() < CAUTION_SPACE) {
            return true;
        }

        return false;
    }

    public static long getFreeSpaceAnalyzeResult() {
        File analyzeResultPath = new File(PathUtil.getDataAnalyzeResultPath());
        if(!analyzeResultPath.exists()) {
            analyzeResultPath.mkdirs();
        }

        return analyzeResultPath.getFreeSpace();
    }
}
