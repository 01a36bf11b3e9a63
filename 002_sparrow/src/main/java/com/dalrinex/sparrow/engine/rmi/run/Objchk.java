/*
 * Runs the objchk Java engine over the Objective-C sources in fileData. runEngine rebases each
 * source's new path onto the project directory and keeps the existing files whose lowercased
 * extension is in the ExtType.OBJC set. It writes them as path, tab, original path lines to
 * map_files/objc_map.txt, then starts the engine jar through JavaExecutor with options from
 * objchk_args.txt filled from a substitution map. The exit value is added to the base class, and
 * the temporary workspace is removed unless debug mode is on.
 */
package com.dalrinex.sparrow.engine.rmi.run;

import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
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

public class Objchk extends RunnableEngine implements SparrowLogger {

    private FileData fileData;
    private String projectPath;
    private String xmlPath;
    private String scanId;
    private String logPath;
    private String ruleFile;
    private String uuid;
    /**
     * Number of matched sources, used as the total for the output stream; it is never reset, so it
     * keeps counting across calls.
     */
    private int totalCount;

    public Objchk(FileData fileData, String projectPath, String xmlPath, String scanId, String logPath, String ruleFile,
                  String uuid) {
        super(EngineType.OBJCHK);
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

        if (fileData == null) {
            logger.error("fileData is null");
            return;
        }

        StringBuffer sbFileContents = new StringBuffer();
        String sourceFile = null;
        FileDataInfo fileDataInfo = null;
        Collection<String> extObjc = ExtManager.getExt(ExtType.OBJC);

        for (Map.Entry<String, FileDataInfo> entry : fileData.getSrcFileMap().entrySet()) {
            fileDataInfo = entry.getValue();

            sourceFile = fileDataInfo.getNewPath();
            // A new path is taken to start with /sparrow plus a separator, which are cut off and
            // replaced by the project path, e.g. /sparrow/src/a.m becomes projectPath, separator,
            // src/a.m; paths no longer than /sparrow are used unchanged.
            if (sourceFile != null && sourceFile.length() > "/sparrow".length()) {
                sourceFile = sourceFile.substring("/sparrow".length() + 1);
                sourceFile = projectPath + File.separator + sourceFile;
            }

            if (!new File(sourceFile).isFile()) {
                logger.debug("Source file not exist : " + sourceFile);
                continue;
            }

            if (extObjc.contains(FilenameUtils.getExtension(sourceFile).toLowerCase())) { // sourceFile 에 해당하는 파일 정보를 담아낸다.
                sbFileContents.append(sourceFile).append("\t").append(fileDataInfo.getOrgPathStr()).append("\n");
                totalCount++;
            }
        }

        // When no source matches, the run ends with an info log and adds no exit value.
        if (totalCount == 0) {
            logger.info("Exit objchk (obj source Files : 0)");
            return;
        }

        if (sbFileContents.length() == 0) {
            logger.error("Objc source size zero.");
            return;
        }

        File fileObjcAnalysisMap = new File(projectPath + "/map_files" + "/objc_map" + ".txt");
        if (sbFileContents.length() > 0) {
            FileUtil.write(fileObjcAnalysisMap.getAbsolutePath(), sbFileContents.toString(), "UTF-8");
        }

        // The previous objchk.log is deleted so the log holds only this run.
        File fileLog = new File(logPath + "/objchk.log");
        fileLog.delete();

        String checkerOptDir = FilenameUtils.normalize(projectPath + "/option_files" + "/checker_option"); // option_files/checker_option

        EngineOpt engineOpt = new EngineOpt(PathUtil.getEngineObjchkJar(), new File(PathUtil.getEngineConfPath() + "/objchk", "objchk_args.txt"));
        RuntimeOutputStreamEngine ros = null;
        JavaExecutor javaExecutor = new JavaExecutor(scanId);

        engineOpt.addJavaEnv("-Dsparrow.scan.id=" + scanId + "N");
        engineOpt.addJavaEnv("-Dsparrow.scan.uuid=" + uuid);

        try {
            // The workspace name carries the current time in milliseconds, so each run gets its
            // own directory under the temp etc directory.
            File workspace = new File(PathUtil.getDataTempEtcDir(), "objctemp_" + System.currentTimeMillis());
            workspace.mkdirs();

            ros = new RuntimeOutputStreamEngine(this, totalCount);
            // The output stream takes the matched file count as its total, with weight 1.0.
            ros.setCurrentWeight(1.0);

            // These values are handed by name to EngineOpt.getOptions, which builds the engine's
            // arguments from objchk_args.txt.
            Map<String, String> substitutionMap = new HashMap<String, String>();
            substitutionMap.put("projectName", "objc");
            substitutionMap.put("checkerList", ruleFile);
            substitutionMap.put("targetList", fileObjcAnalysisMap.getAbsolutePath());
            substitutionMap.put("xmlDirectory", xmlPath);
            substitutionMap.put("optionDirectory", checkerOptDir);
            substitutionMap.put("xmlThreshold", SparrowConfigurer.getEngineXmlThreshold());
            substitutionMap.put("sourceEncoding", SparrowConfigurer.getEncoding());
            substitutionMap.put("logDirectory", fileLog.getParent());
            substitutionMap.put("logFile", fileLog.getName());
            substitutionMap.put("workspace", workspace.getAbsolutePath());

            // If building the options or executing throws, the exception is logged and both the
            // exit value and the workspace cleanup are skipped.
            Integer exitValue = javaExecutor.execute(engineOpt.getOptions(substitutionMap), ros);
            super.addExitValue(exitValue); // objchk의 종료 코드값을 추가한다.

            // In debug mode the workspace is left on disk.
            if (!SparrowConfigurer.isDebug()) {
                FileUtil.rm(workspace, true);
            }

        } catch (Exception e) {
            logger.error(e, e);
        }
    }
}
