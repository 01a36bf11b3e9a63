/*
 * Runs the comment-check engine as a separate Java process over the project's source files.
 * runEngine first collects each source file that exists in the project copy and is not matched by
 * the global exclude patterns. It writes them as tab-separated copy-path and original-path lines
 * to map_files/comchk_map.txt. It then builds a java -jar command line that points the engine at
 * that map, the checker list and the output directories, and hands the process's exit value to the
 * inherited addExitValue. isExcludeFiles supplies the exclude test, and a stop request for the
 * scan is checked only between writing the map and launching the process.
 */
package com.dalrinex.sparrow.engine.rmi.run;

import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.commons.util.WildcardMather;
import com.dalrinex.sparrow.engine.rmi.EngineProgressManager;
import com.dalrinex.sparrow.engine.rmi.assist.JavaExecutor;
import com.dalrinex.sparrow.engine.rmi.run.output.RuntimeOutputStreamComchk;
import com.dalrinex.sparrow.engine.rmi.thread.RunnableEngine;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * Implements comchk process.
 * 
 */
public class Comchk extends RunnableEngine implements SparrowLogger {

    /**
     * Source file map; each value supplies both the path inside the project copy and the original
     * path written to the map file.
     */
    private FileData fileData;
    private String projectName;
    private String projectPath;
    // comchk option : xml_dir
    private String xmlPath;
    // comchk option : log_dir
    private String logPath;
    // comchk : checker list file
    private File fileCheckersComment;

    /**
     * Used for the stop check and the executor, and passed with an N appended as a system property
     * of the child JVM.
     */
    private String scanId;
    private List<String> listOpt;
    private String uuid;

    /**
     * 
     * Constructor.
     * 
     * @param fileData
     *            {@link FileData}<br>
     * @param projectName
     *            project name<br>
     * @param projectPath
     *            project path<br>
     * @param xmlPath
     *            xml file save path (comchk option : xml_dir)<br>
     * @param logPath
     *            log file path (comchk option : log_dir)<br>
     * @param fileCheckerList
     *            checker list file<br>
     * @param scanId
     * @param listOpt
     *            comchk option<br>
     * @param uuid
     */
    public Comchk(FileData fileData, String projectName, String projectPath, String xmlPath, String logPath,
            File fileCheckerList, String scanId, List<String> listOpt, String uuid) {
        // Registers this runner with the base class under the COMMENT engine type.
        super(EngineType.COMMENT);
        this.fileData = fileData;
        this.projectName = projectName;
        this.projectPath = projectPath;
        this.xmlPath = xmlPath;
        this.logPath = logPath;
        this.fileCheckersComment = fileCheckerList;
        this.scanId = scanId;
        this.listOpt = listOpt;
        this.uuid = uuid;
    }

    @Override
    public void runEngine() {
        // 1. data check
        if (fileData == null) {
            logger.error("fileData is null");
            return;
        }

        // 2. get comchk target file list
        StringBuffer sbFileContents = new StringBuffer();
        int sourceCount = 0;
        // Target list handed to the jar through -target_list_file; the same absolute path is
        // passed whether or not this run writes the file.
        File fileAnalysisMap = new File(projectPath + "/map_files" + "/comchk_map" + ".txt");
        String sourceFile = null;
        FileDataInfo fileDataInfo = null;

        // Exclude patterns are read once per run and reused for every source file.
        List<String> globalExcludePathList = FileUtil.readExcludeSharp(PathUtil.getGlobalExcludePath());

        for (Map.Entry<String, FileDataInfo> entry : fileData.getSrcFileMap().entrySet()) {
            fileDataInfo = entry.getValue();
            // Files whose project-copy path does not exist are skipped and not counted, so
            // sourceCount equals the number of lines written to the map.
            sourceFile = fileDataInfo.getNewPathCrulechk(projectPath);
            if (!new File(sourceFile).isFile()) {
                logger.debug("Source file not exist : " + sourceFile);
                continue;
            }

            // The original path is lower-cased before it is matched against the patterns.
            if (isExcludeFiles(globalExcludePathList, fileDataInfo.getOrgPathStr().toLowerCase())) {
                logger.debug("Skip comchk source file because global exclude path : " + fileDataInfo.getOrgPathStr());
                continue;
            }

            sourceCount++;
            sbFileContents.append(sourceFile).append("\t").append(fileDataInfo.getOrgPathStr()).append("\n");
        }

        if (sbFileContents.length() > 0) {
            // An existing map file is left untouched and its contents are used instead of this
            // run's list; when no file qualifies, nothing is written.
            if (!fileAnalysisMap.exists()) {
                FileUtil.write(fileAnalysisMap.getAbsolutePath(), sbFileContents.toString(), "UTF-8");
            }
        }

        if (EngineProgressManager.getInstance().isStop(scanId)) {
            logger.info("User signal stop comchk engine..");
            return;
        }

        // 3. execute jar
        JavaExecutor javaExecutor = new JavaExecutor(scanId);
        // The output stream receives the number of files written to the map.
        RuntimeOutputStreamComchk runtimeOutputStreamComchk = new RuntimeOutputStreamComchk(this, sourceCount);
        new File(logPath).mkdirs();
        String checkerOptionPath = FileUtil
                .mkdirs(projectPath + "/option_files" + "/checker_option");
        List<String> listArg = new ArrayList<>();

        listArg.add("-Xss" + SparrowConfigurer.getEngineJavaXss());
        listArg.add("-Xmx" + SparrowConfigurer.getEngineJavaXmx());
        listArg.add("-Dsparrow.scan.id=" + scanId + "N");
        listArg.add("-Dsparrow.scan.uuid=" + uuid);
        listArg.add("-jar");
        listArg.add(PathUtil.getEngineComchkJar());
        listArg.add("-prj_name");
        listArg.add(projectName);
        listArg.add("-lang");
        // The language is always passed as c, whatever the source files are.
        listArg.add("c");
        listArg.add("-checker_list_file");
        listArg.add(FileUtil.path(fileCheckersComment));
        listArg.add("-source_encoding");
        listArg.add(SparrowConfigurer.getEncoding());
        listArg.add("-xml_encoding");
        listArg.add("UTF-8");
        listArg.add("-ignore_whites");
        listArg.add("both");
        listArg.add("-xml_dir");
        listArg.add(xmlPath);
        listArg.add("-log_dir");
        listArg.add(logPath);
        listArg.add("-log_file");
        listArg.add("comment.log");
        listArg.add("-opt_dir");
        listArg.add(checkerOptionPath);
        listArg.add("-target_list_file");
        listArg.add(fileAnalysisMap.getAbsolutePath());
        listArg.add("-xml_threshold");
        listArg.add(SparrowConfigurer.getEngineXmlThreshold());

        // Caller options come after the fixed options on the command line.
        if (listOpt != null) {
            listArg.addAll(listOpt);
        }

        // The exclude-comment option is added only when option_files/exclude_comment.txt exists.
        File excludeCommentFile = new File(projectPath + "/option_files", "/exclude_comment.txt");
        if (excludeCommentFile.exists()) {
            listArg.add("-exclude_comment_file");
            listArg.add(excludeCommentFile.getAbsolutePath());
        }

        // 4. exit value
        Integer exitValue = javaExecutor.execute(listArg, runtimeOutputStreamComchk);

        // The exit value is recorded with the base class; runEngine returns nothing else.
        addExitValue(exitValue);
    }

    /**
     * 
     * Checks whether the file path matches one of the global exclude patterns.
     * 
     * @param excludeFilePatternList
     * @param filePath
     * @return boolean
     */
    private boolean isExcludeFiles(List<String> excludeFilePatternList, String filePath) {
        // Replaces doubled backslashes and repeats until no two adjacent backslashes remain, so a
        // path with four backslashes between two names ends up with one before matching.
        String file = StringUtil.replace(filePath, "\\\\", "\\");

        while (true) {
            if (file.contains("\\\\")) {
                file = StringUtil.replace(file, "\\\\", "\\");
            } else {
                break;
            }
        }
        return WildcardMather.match(file, excludeFilePatternList);
    }

}
