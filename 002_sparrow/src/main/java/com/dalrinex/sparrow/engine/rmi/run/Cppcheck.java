/*
 * Runs the external cppcheck tool through a Java wrapper jar for the project's C/C++ sources.
 * runEngine maps each source file into the project copy and keeps those that exist and whose
 * lower-cased extension is registered for CPPCHECK. It writes them as copy-path and original-path
 * lines to map_files/cppcheck_map.txt. The wrapper's command line comes from the cppcheck_args.txt
 * template, filled in from a substitution map holding the rule file, output paths, target list and
 * cppcheck binary path. An exit value of 1 is recorded as 0.
 */
package com.dalrinex.sparrow.engine.rmi.run;

import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.engine.rmi.assist.EngineOpt;
import com.dalrinex.sparrow.engine.rmi.assist.JavaExecutor;
import com.dalrinex.sparrow.engine.rmi.run.output.RuntimeOutputStreamEngine;
import com.dalrinex.sparrow.engine.rmi.thread.RunnableEngine;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * 
 * Runs cppcheck for C/CPP source files.
 * 
 */
public class Cppcheck extends RunnableEngine implements SparrowLogger {

    private FileData fileData;
    private String projectPath;
    // cppcheck option : xml_dir
    private String xmlPath;
    private String scanId;
    private String logPath;
    // cppcheck : rule file
    private String ruleFile;

    private String uuid;
    /**
     * Incremented by runEngine for each file written to the map and passed to the output stream as
     * the total.
     */
    private int totalCount;

    /**
     * 
     * Constructor.
     * 
     * @param fileData
     *            {@link FileData}<br>
     * @param projectPath
     *            project path<br>
     * @param xmlPath
     *            xml file save path (cppcheck option : xml_dir)<br>
     * @param scanId
     * @param logPath
     *            log file path<br>
     * @param ruleFile
     *            cppcheck : cppcheck rule file<br>
     * @param uuid
     */
    public Cppcheck(FileData fileData, String projectPath, String xmlPath, String scanId, String logPath,
            String ruleFile, String uuid) {
        super(EngineType.CPPCHECK);
        this.fileData = fileData;
        this.projectPath = projectPath;
        this.xmlPath = xmlPath;
        this.scanId = scanId;
        this.logPath = logPath;
        this.ruleFile = ruleFile;
        this.uuid = uuid;
    }

    @Override
    protected void runEngine() {
        // 1. data check
        if (fileData == null) {
            logger.error("fileData is null");
            return;
        }

        // 2. get cppcheck target file list
        StringBuffer sbFileContents = new StringBuffer();
        String sourceFile = null;
        FileDataInfo fileDataInfo = null;
        Collection<String> extCppcheck = ExtManager.getExt(ExtType.CPPCHECK);

        for (Map.Entry<String, FileDataInfo> entry : fileData.getSrcFileMap().entrySet()) {
            fileDataInfo = entry.getValue();
            // Only the length of the stored path is checked, not its content: the first nine
            // characters (the length of /sparrow plus one separator) are dropped and the rest is
            // placed under projectPath, so /sparrow/src/a.c becomes projectPath/src/a.c.
            sourceFile = fileDataInfo.getNewPath();
            if (sourceFile != null) {
                if (sourceFile.length() > "/sparrow".length()) {
                    sourceFile = sourceFile.substring("/sparrow".length() + 1);
                    sourceFile = projectPath + File.separator + sourceFile;
                }
            }
            if (!new File(sourceFile).isFile()) {
                logger.debug("Source file not exist : " + sourceFile);
                continue;
            }

            // Matching uses the lower-cased extension, so A.C and a.c are both kept when c is
            // listed.
            if (extCppcheck.contains(FilenameUtils.getExtension(sourceFile).toLowerCase())) {
                sbFileContents.append(sourceFile).append("\t").append(fileDataInfo.getOrgPathStr()).append("\n");
                totalCount++;
            }
        }

        // With no matching file, the run ends before the map is written and no exit value is
        // recorded.
        if (totalCount == 0) {
            logger.info("Exit cppcheck (C/CPP Files : 0)");
            return;
        }

        if (sbFileContents.length() == 0) {
            logger.error("cppcheck source size zero.");
            return;
        }

        File fileAnalysisMap = new File(
                projectPath + "/map_files" + "/cppcheck_map" + ".txt");
        // This map file is rewritten on every run.
        if (sbFileContents.length() > 0) {
            FileUtil.write(fileAnalysisMap.getAbsolutePath(), sbFileContents.toString(), "UTF-8");
        }

        // 3. execute jar
        File fileLog = new File(logPath + "/cppcheck.log");
        // The previous log is removed so the log holds only this run's output.
        fileLog.delete();

        EngineOpt engineOpt = new EngineOpt(PathUtil.getEngineCppcheckJar(),
                new File(PathUtil.getEngineConfPath() + "/cppcheck", "cppcheck_args.txt"));
        engineOpt.addJavaEnv("-Dsparrow.scan.id=" + scanId + "N");
        engineOpt.addJavaEnv("-Dsparrow.scan.uuid=" + uuid);

        // !! Cppcheck binary file path !!
        String cppcheckFile = FilenameUtils.normalize(PathUtil.getEnginePath() + "../../cppcheck/cppcheck");
        if (OSValidator.isWindows()) {
            cppcheckFile = cppcheckFile + ".exe";
        }

        RuntimeOutputStreamEngine ros = null;

        JavaExecutor javaExecutor = new JavaExecutor(scanId);
        try {
            ros = new RuntimeOutputStreamEngine(this, totalCount);
            ros.setCurrentWeight(1.0d);

            // The keys are the placeholder names used by the argument template, and the template
            // decides where each value goes.
            Map<String, String> substitutionMap = new HashMap<>();
            substitutionMap.put("prjName", "cppcheck");
            substitutionMap.put("ruleFile", ruleFile);
            substitutionMap.put("xmlDir", xmlPath);
            substitutionMap.put("logFile", fileLog.getAbsolutePath());
            substitutionMap.put("targetList", fileAnalysisMap.getAbsolutePath());
            substitutionMap.put("cppcheckFile", cppcheckFile);
            substitutionMap.put("xmlThreshold", SparrowConfigurer.getEngineXmlThreshold());
            Integer exitValue = javaExecutor.execute(engineOpt.getOptions(substitutionMap), ros);
            // exit value 1 is treated as success
            if (exitValue != null && exitValue.intValue() == 1) {
                exitValue = 0;
            }
            addExitValue(exitValue);
        } catch (Exception e) {
            logger.error(e, e);
        }
    }

}
