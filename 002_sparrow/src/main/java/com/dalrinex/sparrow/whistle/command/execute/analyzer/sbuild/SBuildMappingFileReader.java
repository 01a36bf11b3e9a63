/*
 * Parses a tab-separated mapping table into a map keyed by meta source file name. getValue resets
 * the map field and then reads the file, and readline fills that same field line by line. Because
 * of this shared field, one instance must not run two reads at once.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.sbuild;

import com.dalrinex.sparrow.commons.base.BaseFileReader;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SBuildMappingFileReader extends BaseFileReader {

    private Map<String, SBuildMappingInfo> metaMappingtableMap;

    public Map<String, SBuildMappingInfo> getValue(File file) {
        metaMappingtableMap = new HashMap<String, SBuildMappingInfo>();
        readFile(file);

        return metaMappingtableMap;
    }

    @Override
    protected boolean readline(int line, String lineContent) {
        lineContent = lineContent.trim();
        SBuildMappingInfo mappingInfo = null;

        String[] token = StringUtil.explode(lineContent, "\t");
        // Column layouts: two tokens are the source and meta paths, three add a compile option,
        // and four put the compiler first; fields that are not given keep their empty defaults.
        if (token.length == 2) {
            mappingInfo = new SBuildMappingInfo();
            mappingInfo.setSourcePath(FileUtil.path(token[0]));
            mappingInfo.setMetaSourcePath(getFilename(FileUtil.path(token[1])));
        } else if (token.length == 3) {
            mappingInfo = new SBuildMappingInfo();
            mappingInfo.setSourcePath(FileUtil.path(token[0]));
            mappingInfo.setMetaSourcePath(getFilename(FileUtil.path(token[1])));
            mappingInfo.setCompileOption(token[2]);
        } else if (token.length == 4) {
            mappingInfo = new SBuildMappingInfo();
            mappingInfo.setCompiler(token[0]);
            mappingInfo.setSourcePath(FileUtil.path(token[1]));
            mappingInfo.setMetaSourcePath(getFilename(FileUtil.path(token[2])));
            mappingInfo.setCompileOption(token[3]);
        }

        // Any other token count is logged and the line is skipped.
        if (mappingInfo == null) {
            logger.error("token error. line : " + line + ", content : " + lineContent);
            return true;
        }

        // 동일 파일(같은 컴파일러, 같은 옵션)이 있을 경우 다수의 preprocessed 파일을 가질 수 있지만, 매핑하지 않음
        if (!metaMappingtableMap.containsKey(mappingInfo.getMetaSourcePath())) {
            // The key is the file name alone, so entries whose meta paths differ only in directory
            // collide, and the first one read is kept.
            metaMappingtableMap.put(mappingInfo.getMetaSourcePath(), mappingInfo);
        }

        logger.debug("[extractor] line : " + lineContent);

        return true;
    }

    /**
     * Returns the last path component, or null for a null path.
     */
    private String getFilename(String path) {
        if (path == null) {
            return null;
        }

        return (new File(FileUtil.path(path))).getName();
    }
}
