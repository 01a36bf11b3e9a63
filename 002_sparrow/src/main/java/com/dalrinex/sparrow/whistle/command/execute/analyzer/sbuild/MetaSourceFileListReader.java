/*
 * Renames each file in the build's sparrow/meta_source_files directory after its matching renamed
 * preprocessed file, and writes a source mapping XML for it under sparrow/source_mapping_files.
 * generate stores the build path, progress handler and both maps in fields and loads the meta
 * mapping table before starting the directory walk, because the per-file callback reads all of
 * them. One progress line is printed per visited file.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.sbuild;

import com.dalrinex.sparrow.commons.base.BaseFileListReader;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.command.lib.parse.SourcePrepMappingHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SourcePrepInfo;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.File;
import java.io.FileFilter;
import java.util.Map;

public class MetaSourceFileListReader extends BaseFileListReader {

    private String buildPath;
    private ProgressHandler progressHandler;
    private Map<String, String> cwdMap;
    private Map<String, String> prepFilenameMap;
    private Map<String, SBuildMappingInfo> metaMappingtableMap;
    private int total;
    private int count;

    public MetaSourceFileListReader() {
        super(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
    }

    public void generate(String buildPath, ProgressHandler progressHandler, Map<String, String> cwdMap,
            Map<String, String> prepFilenameMap) {
        this.buildPath = buildPath;
        this.progressHandler = progressHandler;
        this.cwdMap = cwdMap;
        this.prepFilenameMap = prepFilenameMap;
        // Progress total is the number of preprocessed entries, while count advances for every
        // visited file, whether it matched or not.
        this.total = prepFilenameMap.size();
        this.count = 0;

        // Loaded before the walk because every callback hands this table to SourcePrepInfo.
        metaMappingtableMap = new SBuildMappingFileReader()
                .getValue(new File(buildPath + "/sparrow", "/meta_mappingtable"));

        readList(buildPath + "/sparrow" + "/meta_source_files");
    }

    @Override
    protected boolean file(File baseFile, File beforeFile, File currentFile) {
        for (String prepFilename : prepFilenameMap.keySet()) {
            // Prefix match: the first key that starts with the current file's name is used, and
            // the break below ignores any later match.
            if (!prepFilename.startsWith(currentFile.getName())) {
                continue;
            }

            String renamePrepFilename = prepFilenameMap.get(prepFilename);

            // change meta source file name
            String startFilename = renamePrepFilename.substring(0, renamePrepFilename.indexOf("."));
            String endFilename = currentFile.getName().substring(currentFile.getName().indexOf("."));
            // The new name joins the renamed name up to its first dot with the meta file's name
            // from its first dot on, so x_3.i and a.c.m give x_3.c.m; if either name has no dot,
            // substring throws.
            File metaSourceFilename = new File(currentFile.getParent(), startFilename + endFilename);
            FileUtil.mv(currentFile, metaSourceFilename);

            // write source mapping file
            File sourceMappingFile = new File(buildPath + "/sparrow" + "/source_mapping_files",
                    renamePrepFilename + ".xml");

            SourcePrepInfo sourcePrepInfo = new SourcePrepMappingHandler(sourceMappingFile, metaMappingtableMap)
                    .getSourcePrepInfo();

            // Without a cwd map, the build path serves as the working directory for every file.
            String workPath = (cwdMap == null) ? buildPath : cwdMap.get(prepFilename);

            sourcePrepInfo = new SourcePrepInfo(metaMappingtableMap).setSourcePrepInfo(buildPath, workPath,
                    prepFilename, renamePrepFilename, currentFile.getName(), metaSourceFilename.getName());

            logger.debug("[extractor] Source mapping file write : " + sourceMappingFile + ", "
                    + sourcePrepInfo.write(sourceMappingFile));

            break;
        }

        progressHandler.print(ProgressData.get(++count, total, "Generating meta source..").setDebug());

        return true;
    }
}
