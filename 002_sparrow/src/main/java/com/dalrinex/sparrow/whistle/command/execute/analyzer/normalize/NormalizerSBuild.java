/*
 * Rewrites the preprocessed files under build/sparrow/prep_files so that quoted paths on lines
 * matching PATTERN_PERP are normalized. When cwdmap.dat gives a file a root directory, relative
 * paths in that file are joined to it. normalize picks the input set (the cwd map, a single file
 * or the whole directory) and passes each file to normalizePrepFile. That method writes a temp
 * copy, renames it to the SHA-1 of its content plus the old extension, and records the result.
 * Shared fields gather results across all files and drive progress, and they are written out after
 * the pass.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.normalize;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.filter.PreFilter;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.FileDataInfoList;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.sbuild.MetaSourceFileListReader;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class NormalizerSBuild implements SparrowLogger {
    /**
     * Holds the normalized prep files keyed by FileDataInfo.getNewPath(). writeIFileMap dumps it
     * at the end of normalize.
     */
    private Map<String, FileDataInfo> iFileList;
    private ProgressHandler progressHandler;
    private String buildPath;
    /**
     * Counts files handled, not lines. Together with total it drives progress, e.g. 3 of 10.
     */
    private int lineCount = 0;
    private int total = 0;
    /**
     * Maps each original prep file name to its hashed replacement name, and is handed to
     * MetaSourceFileListReader.
     */
    private Map<String, String> prepFilenameMap = new HashMap<String, String>();
    /**
     * Stays null unless cwdmap.dat exists. writeInterMapping and normalizePrepFile both skip the
     * mapping when it is null.
     */
    private Map<String, String> mapInter;

    /**
     * Wraps the map in a FileDataInfoList and returns whether writing
     * normalized_prep_file_list.dat under prepPath succeeded.
     */
    public static boolean writeIFileMap(String prepPath, Map<String, FileDataInfo> classFileMap) {
        FileDataInfoList fileDataInfoList = new FileDataInfoList();
        fileDataInfoList.addFileDataInfo(classFileMap);
        return fileDataInfoList.write(prepPath + "/normalized_prep_file_list.dat");
    }

    public NormalizerSBuild(ProgressHandler progressHandler) {
        iFileList = new HashMap<String, FileDataInfo>();
        this.progressHandler = progressHandler;
    }

    public static void printProgress(ProgressHandler progressHandler, int c, int t) {
        progressHandler.print(ProgressData.get(c, t, "Normalizing..").setDebug());
    }

    /**
     * Returns false when prep_files is missing, and otherwise the result of writing the file list.
     * A failed inter mapping write is only logged.
     */
    public boolean normalize(String buildPath) {
        this.buildPath = buildPath;
        String sparrowPath = FileUtil.path(buildPath + "/sparrow");
        String prepFilesPath = FileUtil.path(buildPath + "/sparrow" + "/prep_files");
        if (FileUtil.exists(prepFilesPath)) {
            // The child's leading slash is resolved against sparrowPath, so this names
            // sparrow/cwdmap.dat.
            File cwdMapFile = new File(sparrowPath, "/cwdmap.dat");
            Map<String, String> cwdMap = null;
            if (FileUtil.isFile(cwdMapFile)) {
                cwdMap = new CWDMapFileReader().getValue(cwdMapFile);
                mapInter = new HashMap<String, String>();
                // Each key is a prep file name under prep_files, and its value is the root that
                // relative paths in that file are joined to.
                total = cwdMap.size();
                for (String prepFilename : cwdMap.keySet()) {
                    normalizePrepFile(prepFilesPath + "/" + prepFilename, cwdMap.get(prepFilename));
                }
                // Once renamed to .bak, the map file no longer counts as present, so a later run
                // takes the single-file or directory branch.
                cwdMapFile.renameTo(new File(cwdMapFile.getPath() + ".bak"));
            } else {
                // Without a cwd map, prep_files may be one file or a directory. In both cases
                // rootPath is null, so relative paths stay unrooted.
                if (FileUtil.isFile(prepFilesPath)) {
                    normalizePrepFile(prepFilesPath, null);
                } else {
                    try {
                        normalizePrepDirectory(prepFilesPath);
                    } catch (IOException e) {
                        logger.error(e, e);
                    }
                }
            }
            // cwdMap is null here unless the map file existed.
            new MetaSourceFileListReader().generate(buildPath, progressHandler, cwdMap, prepFilenameMap);
            if (!writeInterMapping(buildPath)) {
                logger.error("Write inter mapping file.");
            }
            return writeIFileMap(sparrowPath, iFileList);
        } else {
            logger.error("File or directory does not exist : " + prepFilesPath);
        }
        return false;
    }

    private boolean writeInterMapping(String buildPath) {
        if (mapInter == null) {
            return true;
        }
        StringBuilder sb = new StringBuilder();
        for (String inter : mapInter.keySet()) {
            sb.append(inter).append("\t").append(mapInter.get(inter)).append("\n");
        }
        return FileUtil.fileWrite(buildPath + "/sparrow" + "/" + "inter_mappingtable",
                sb.toString(), "UTF-8");
    }

    private void normalizePrepDirectory(String prepPath) throws IOException {
        // Only names accepted by PreFilter are processed. list returns null when the path cannot
        // be listed as a directory, and then nothing is done.
        String[] files = new File(prepPath).list(new PreFilter());
        if (files != null) {
            total = files.length;
            for (String file : files) {
                normalizePrepFile(prepPath + "/" + file, null);
            }
        }
    }

    private void normalizePrepFile(String prepFilePath, String rootPath) {
        prepFilePath = FilenameUtils.normalize(prepFilePath);
        File prepFile = new File(prepFilePath);
        File tmpPrepFile = new File(prepFilePath + ".tmp");
        // The progress count moves before the existence checks, so skipped files still advance it.
        printProgress(progressHandler, ++lineCount, total);
        if (!FileUtil.isFile(prepFile)) {
            logger.error("[normailize] prep file not exist 1: " + prepFile.getPath());
            return;
        } else if (prepFile.length() == 0L) {
            if (prepFile.delete()) {
                logger.error("[normailize] zero prep file delete: " + prepFile.getPath());
            } else {
                logger.error("[normailize] zero prep file delete failed: " + prepFile.getPath());
            }
            return;
        }
        BufferedReader br = null;
        OutputStreamWriter osw = null;
        String line = null;
        boolean error = false;
        // The same detected encoding is used for reading and writing, so the temp file keeps the
        // source encoding.
        String encoding = StringUtil.findEncoding(prepFile);
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(prepFile), encoding));
            osw = new OutputStreamWriter(new FileOutputStream(tmpPrepFile, false), encoding);
            int lineNum = 0;
            while ((line = br.readLine()) != null) {
                lineNum++;
                if (Constant.PATTERN_PERP.matcher(line).matches()) {
                    // Matching lines with no double quote are copied unchanged.
                    int index = line.indexOf("\"");
                    if (index != -1) {
                        // The quoted part runs from the first to the last double quote. For
                        // example, # 1 "a/b.c" 2 splits into "# 1 ", "\"a/b.c\"" and " 2".
                        int lastIndex = line.lastIndexOf("\"") + 1;
                        // prefix, quoted path, suffix
                        String[] arrLine = {line.substring(0, index), line.substring(index, lastIndex), line.substring(lastIndex)};
                        String normalFilePath = normalizeFilePath(arrLine[1], rootPath);
                        // A null path stops reading this file, and the error branch below sets it
                        // aside.
                        if (normalFilePath == null) {
                            logger.error("Normalize failed[" + lineNum + "] : " + prepFilePath + ",  rootPath : " + rootPath);
                            error = true;
                            break;
                        } else {
                            if (!StringUtils.isEmpty(arrLine[2])) {
                                // Removes every "/0" from the text after the closing quote.
                                arrLine[2] = arrLine[2].replace("/0", "");
                            }
                            // If normalization gives an empty string, the original line is kept.
                            if (!StringUtils.isEmpty(normalFilePath)) {
                                line = arrLine[0] + normalFilePath + arrLine[2];
                            }
                            try {
                                // Strips the quotes and checks the raw, unnormalized path on disk.
                                // A relative path is resolved against the JVM working directory.
                                String filename = arrLine[1].substring(1, arrLine[1].length() - 1);
                                boolean add = false;
                                if (new File(filename).isFile()) {
                                    // Files not ending in .h are always recorded. A .h file is
                                    // dropped when all header extraction is skipped. Under
                                    // isSkipHeaderExtract it is kept only if a .c or .cpp with the
                                    // same base name exists, and otherwise it is kept.
                                    if (!filename.toLowerCase().endsWith(".h") || filename.toLowerCase().endsWith(".hpp")) {
                                        add = true;
                                    } else if (SparrowConfigurer.isSkipAllHeaderExtract()) {
                                        add = false;
                                    } else if (SparrowConfigurer.isSkipHeaderExtract()) {
                                        if (new File(filename.substring(0, filename.lastIndexOf(".")) + ".c").isFile() ||
                                                new File(filename.substring(0, filename.lastIndexOf(".")) + ".cpp").isFile()) {
                                            add = true;
                                        }
                                    } else {
                                        add = true;
                                    }
                                }
                                if (add && mapInter != null) {
                                    // The key is the normalized on-disk name, and the value is the
                                    // normalized path without its quotes, e.g. "/src/a.h" becomes
                                    // /src/a.h.
                                    mapInter.put(FilenameUtils.normalize(filename), FileUtil.path(normalFilePath.substring(1, normalFilePath.length() - 1)));
                                }
                            } catch (ArrayIndexOutOfBoundsException e) {
                                logger.error(e, e);
                            } catch (NullPointerException e) {
                                logger.error(e, e);
                            }
                        }
                    }
                }
                if (!error) {
                    osw.write(line);
                    osw.write(Constant.LINE_SEP);
                }
            }
        } catch (IOException e) {
            logger.error(e, e);
            error = true;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    logger.error(e, e);
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    logger.error(e, e);
                }
            }
        }
        // The partial temp file is removed, and the source is kept beside it with a .error suffix.
        if (error) {
            progressHandler.printColor("Normalized failed : " + prepFile, "\u001b[31;1m");
            FileUtil.delete(tmpPrepFile);
            FileUtil.mv(prepFile, new File(prepFile + ".error"));
        } else {
            // The new name is the SHA-1 of the temp file's content plus everything from the first
            // dot of the old name, e.g. foo.c.i becomes hash.c.i. Files with identical output
            // therefore get the same name.
            String newPrepFileName = FileUtil.path(prepFile.getParent() + "/" + SHA1HashGenerator.getInstance().getValue(tmpPrepFile)
                    + prepFile.getName().substring(prepFile.getName().indexOf(".")));
            // For names matching PATTERN_CPP, the last extension is swapped for .ipp.
            if (Constant.PATTERN_CPP.matcher(prepFile.getName()).matches()) {
                newPrepFileName = newPrepFileName.substring(0, newPrepFileName.lastIndexOf(".")) + ".ipp";
            }
            File newPrepFile = new File(newPrepFileName);
            prepFilenameMap.put(prepFile.getName(), newPrepFile.getName());
            // Both the original and any file already holding the target name are removed before
            // the temp file is moved into place.
            if (FileUtil.isFile(prepFile) && !FileUtil.rm(prepFile)) {
                logger.error("[normailize] delete failed: " + prepFilePath);
            }
            if (FileUtil.isFile(newPrepFile) && !FileUtil.rm(newPrepFile)) {
                logger.error("[normailize] delete failed: " + newPrepFile);
            }
            if (!FileUtil.mv(tmpPrepFile, newPrepFile)) {
                logger.error("[normailize] move failed: " + newPrepFileName);
            }
            // Registered under its new path, so the written file list names the renamed files.
            FileDataInfo fileDataInfo = new FileDataInfo(buildPath, newPrepFile);
            iFileList.put(fileDataInfo.getNewPath(), fileDataInfo);
        }
    }

    /**
     * Returns null for a lone quote, and also when FilenameUtils.normalize rejects the path, e.g.
     * when .. climbs above the root. Callers treat either case as failure.
     */
    public static String normalizeFilePath(String filePath, String rootPath) {
        boolean isWindows = OSValidator.isWindows();
        String normalFilePath = null;
        // keep backslashes from being treated as separators on non-Windows systems
        if (!isWindows) {
            filePath = filePath.replace("\\", "\t");
        }
        boolean isDoubleQuot = false;
        if (filePath.startsWith("\"")) {
            if (filePath.length() < 2) {
                return null;
            }
            isDoubleQuot = true;
            // Drops the first and last characters as the enclosing quotes.
            filePath = filePath.substring(1, filePath.length() - 1);
        }
        // Only relative paths are rooted, e.g. inc/x.h with rootPath /src gives /src/inc/x.h.
        if (!new File(filePath).isAbsolute() && !StringUtils.isEmpty(rootPath)) {
            normalFilePath = FilenameUtils.normalize(rootPath + "/" + filePath);
        } else {
            normalFilePath = FilenameUtils.normalize(filePath);
        }
        if (!StringUtils.isEmpty(normalFilePath)) {
            // Quotes are restored so the caller can splice the result back in place of the quoted
            // original.
            if (isDoubleQuot) {
                normalFilePath = "\"" + normalFilePath + "\"";
            }
            if (isWindows) {
                // On Windows, separators become backslashes and each one is then doubled, e.g.
                // C:\a\b.h becomes C:\\a\\b.h.
                normalFilePath = normalizeDoubleSlash(FilenameUtils.separatorsToWindows(normalFilePath));
            } else {
                // Tabs turn back into backslashes, so a Unix name containing a literal backslash
                // keeps it rather than having it become a slash.
                normalFilePath = FilenameUtils.separatorsToUnix(normalFilePath).replace("\t", "\\");
            }
        }
        return normalFilePath;
    }

    public static String normalizeDoubleSlash(String filepath) {
        // Normalizes first, so any existing runs of backslashes collapse to one before each is
        // doubled.
        if (!StringUtils.isEmpty(filepath)) {
            filepath = FilenameUtils.normalize(filepath);
            filepath = filepath.replace("\\", "\\\\");
        }
        return filepath;
    }
}
