/*
 * Loads a tab-separated file into a map from each line's first field to its second. getValue
 * starts a new map on every call, and the readline override fills it line by line during readFile.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.normalize;

import com.dalrinex.sparrow.commons.base.BaseFileReader;
import com.dalrinex.sparrow.commons.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CWDMapFileReader extends BaseFileReader {
    private Map<String, String> cwdMap;

    public Map<String, String> getValue(File file) {
        cwdMap = new HashMap<String, String>();
        readFile(file);
        return cwdMap;
    }

    @Override
    protected boolean readline(int line, String lineContent) {
        lineContent = lineContent.trim();
        String[] token = StringUtil.explode(lineContent, "\t");
        // Lines with fewer than two tab fields are skipped, and extra fields are ignored. When a
        // key repeats, the later line's value wins.
        if (token.length >= 2) {
            cwdMap.put(token[0], token[1]);
        }
        return true;
    }
}
