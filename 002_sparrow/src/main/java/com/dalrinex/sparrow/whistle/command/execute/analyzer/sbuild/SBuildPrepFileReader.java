/*
 * Scans a preprocessed file's line markers and maps each referenced source path to the file the
 * analyzer should read for it. When the path is the one recorded in the given SourcePrepInfo and
 * the renamed meta source file exists, that file is used; otherwise the source itself is used if
 * it exists. Without a SourcePrepInfo no line is examined and the result is empty.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.sbuild;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.base.BaseFileReader;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SourcePrepInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SBuildPrepFileReader extends BaseFileReader {

    private String buildPath;
    private SourcePrepInfo sourcePrepInfo;

    private Map<String, File> sourceFileMap;

    public Map<String, File> getValue(File file, String buildPath, SourcePrepInfo sourcePrepInfo) {
        sourceFileMap = new HashMap<String, File>();
        this.buildPath = buildPath;
        this.sourcePrepInfo = sourcePrepInfo;

        readFile(file);

        return sourceFileMap;
    }

    @Override
    protected boolean readline(int line, String lineContent) {
        lineContent = lineContent.trim();

        // # 28 "CMArchiveDescriptor.java"
        // # 34 "ProfileImportSection.java"
        // # 35 "./Java/com/debug/debugger/debugger_i386/a.out"
        if (sourcePrepInfo != null && Constant.PATTERN_PERP.matcher(lineContent).matches()) {
            // Takes the text between the first and last double quote of the marker.
            String sourcePath = FileUtil.path(
                    lineContent.substring(lineContent.indexOf("\"") + 1, lineContent.lastIndexOf("\"")));

            // Each path is mapped at most once; the first marker that names it decides the
            // mapping.
            if (FileUtil.isDirectory(sourcePath) || sourceFileMap.containsKey(sourcePath)) {
                return true;
            }

            if (sourcePrepInfo.getSourcePath() != null) {
                // 동일 소스가 있을 수 있으므로, 다른 경로에 있는 것은 패스
                if (sourcePrepInfo.getSourcePath().equals(FileUtil.path(sourcePath))) {
                    // Looks in the same meta_source_files directory where MetaSourceFileListReader
                    // renames files.
                    String metaSourcePath = FileUtil.path(buildPath + "/sparrow" + "/meta_source_files" + "/"
                            + sourcePrepInfo.getNewMetaSourceFilename());

                    if (FileUtil.isFile(metaSourcePath)) {
                        sourceFileMap.put(sourcePath, new File(metaSourcePath));
                        logger.debug("[extractor] Source file map cached from meta: " + sourcePath);

                        return true;
                    }
                }
            } else {
                logger.debug("[ERROR] not exist sourcePath : " + lineContent);
            }

            // Reached when there is no recorded source path, when the path differs from it, or
            // when the meta file is missing.
            if (FileUtil.exists(sourcePath)) {
                sourceFileMap.put(sourcePath, new File(sourcePath));
                logger.debug("[extractor] Source file map cached: " + sourcePath);
            } else {
                logger.debug("[extractor] Does not exist source file: " + sourcePath);
            }
        }

        return true;
    }
}
