/*
 * Runs the EDG front end on preprocessed files, one external process per file, and returns
 * descriptions of the generated files. The constructor creates the gen, xml and log directories
 * under the project path and loads the enabled checker names. It also loads the list of EDG
 * argument sets built from the macros option file. run walks the files in order, first trying the
 * argument set that last worked and falling back through the whole list on failure, then writes an
 * input-list summary to the logs. parse and getCommandLine build and execute each command,
 * getOutputStream gives each process stream its own output sink, and isCpp reports whether a C++
 * argument set was used.
 */
package com.dalrinex.sparrow.engine.rmi.run;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.engine.rmi.EngineOptionFileReader;
import com.dalrinex.sparrow.engine.rmi.EngineProgressManager;
import com.dalrinex.sparrow.engine.rmi.assist.EngineCommon;
import com.dalrinex.sparrow.engine.rmi.assist.GenFileInfo;
import com.dalrinex.sparrow.engine.rmi.run.output.RuntimeOutputStreamEdg;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.EdgArgument;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.ExecuteException;

/**
 * 
 * Run EDG (Parsing) process.<br>
 * 
 */
public class Edg implements SparrowLogger {
    // WhistleHandler
    private WhistleHandler handler;
    // project id
    private String projectId;
    // scan id
    private String scanId;
    // project path
    private String projectPath;
    // log file name
    private String logFileName;
    // EDG time out seconds
    private long workTimeoutSec;

    // gen file save path
    private String genPath;
    // result xml file save path
    private String xmlPath;
    // log save path
    private String logPath;
    // EDG arguments
    private List<EdgArgument> edgArgumentList;
    // last used Edg Argument
    private EdgArgument runEdgArgument;
    // EDG enable checker
    private Set<String> setEnableEdgChecker;

    /**
     * Set once a parsed file's argument set reports C++, and never cleared afterwards.
     */
    private boolean cpp;

    /**
     * 
     * Constructor.
     * 
     * @param handler
     *            {@link WhistleHandler}<br>
     * @param projectInfo
     *            {@link ProjectInfo}<br>
     * @param projectPath
     *            project path<br>
     * @param logFileName
     *            log file name<br>
     * @param workTimeoutSec
     *            EDG time out seconds<br>
     */
    public Edg(WhistleHandler handler, ProjectInfo projectInfo, String projectPath, String logFileName,
            long workTimeoutSec) {
        this.handler = handler;
        this.projectId = projectInfo.getProjectId();
        this.scanId = projectInfo.getScanId();
        this.projectPath = projectPath;
        this.logFileName = logFileName;
        this.workTimeoutSec = workTimeoutSec;
        this.genPath = FileUtil.mkdirs(projectPath + "/gen_files");
        this.xmlPath = FileUtil.mkdirs(projectPath + "/xml_files");
        this.logPath = FileUtil.mkdirs(projectPath + "/log_files");
        this.setEnableEdgChecker = new HashSet<>();

        // The checker list comes from whichever of the MSVC add-in and EDG checker files
        // getPriorityFile picks; if the chosen file is missing, the enabled checker set stays
        // empty.
        File fileCheckers = FileUtil.getPriorityFile(handler.getOptionFile(OptionFileType.CHECKERS_MSVC_ADDIN),
                handler.getOptionFile(OptionFileType.CHECKERS_EDG));
        if (fileCheckers != null && fileCheckers.isFile()) {
            setEnableEdgChecker.addAll(FileUtil.read(fileCheckers));
        }

        // run reads the first element of this list, so it must hold at least one argument set
        // before run is called.
        this.edgArgumentList = handler.getEdgArgumentList(handler.getOptionFile(OptionFileType.MACROS));
        this.cpp = false;
    }

    /**
     * 
     * Run EDG process.<br>
     * 
     * @param prepFileList
     *            preprocessing files<br>
     * @return List<{@link GenFileInfo}><br>
     */
    public List<GenFileInfo> run(File[] prepFileList) {
        // Delegates with runOnce false, so every file is parsed and a failure falls back through
        // all argument sets.
        return run(prepFileList, false);
    }

    /**
     * 
     * Run EDG process.<br>
     * 
     * @param prepFileList
     *            preprocessing files<br>
     * @param runOnce
     *            run once<br>
     * 
     * @return List<{@link GenFileInfo}>
     */
    public List<GenFileInfo> run(File[] prepFileList, boolean runOnce) {
        // A null array yields null rather than an empty list, while an empty array yields an empty
        // list and a 0% summary.
        if (prepFileList == null) {
            return null;
        }

        List<GenFileInfo> genFileInfoList = new ArrayList<>();
        int successCount = 0;
        int skipCount = 0;
        int failCount = 0;
        StringBuilder sbInputList = new StringBuilder();
        ResultHandler resultHandler;
        File genFile;

        // Called once per run, before any output stream for this run is created.
        RuntimeOutputStreamEdg.initSeq();
        String successEdgBinary = null;
        // Each run starts from the first argument set; after that, runEdgArgument keeps the set
        // that parse last used, so a set that succeeds is tried first for the next file.
        runEdgArgument = edgArgumentList.get(0);

        for (int i = 0; i < prepFileList.length; ++i) {
            // control - stop engine
            if (EngineProgressManager.getInstance().isStop(scanId)) {
                return genFileInfoList;
            }

            // The gen file is named after the prep file, so two inputs with the same file name
            // target the same gen file.
            genFile = new File(genPath, prepFileList[i].getName());

            // When the list already holds an entry equal to one built from this gen file, the file
            // is counted as skipped and is not parsed again.
            if (genFileInfoList.contains(new GenFileInfo(genFile))) {
                skipCount++;
            } else {
                // set engine progress - 'Parsing..'
                EngineProgressManager.getInstance().putProgressData(scanId, getProgressData(i + 1, prepFileList.length));

                // EDG execute action
                resultHandler = null;
                try {
                    // With runOnce set and EDG enabled, the first attempt is skipped, which leaves
                    // resultHandler null so that the fallback loop below runs.
                    if (!handler.isNoEdg() && runOnce) {
                        // skip check
                    } else {
                        resultHandler = parse(runEdgArgument, genFile, prepFileList[i]);

                        if (runEdgArgument != null && runEdgArgument.getExecute() != null) {
                            successEdgBinary = runEdgArgument.getExecute().getName();
                        }
                    }

                    // The fallback tries every set in list order, including the one just used,
                    // until one succeeds; with sets A, B and C, A fails, the loop retries A, B
                    // succeeds, and B is tried first for the next file.
                    if (resultHandler == null || resultHandler.isError()) {
                        boolean failedAll = true;
                        for (EdgArgument edgArgument : edgArgumentList) {
                            resultHandler = parse(edgArgument, genFile, prepFileList[i]);
                            // In runOnce mode with EDG enabled, the result is not checked, so the
                            // first set ends the loop whatever its outcome.
                            if (!handler.isNoEdg() && runOnce) {
                                // skip check
                            } else {
                                if (resultHandler != null && resultHandler.isSuccess()) {
                                    // skip - process success
                                } else {
                                    continue;
                                }
                            }
                            if (edgArgument != null && edgArgument.getExecute() != null) {
                                successEdgBinary = edgArgument.getExecute().getName();
                            }
                            failedAll = false;
                            break;
                        }
                        // When no set succeeds, the current set is reset so that the next file
                        // starts from the first set.
                        if (failedAll) {
                            runEdgArgument = edgArgumentList.get(0);
                        }
                    }
                } catch (ExecuteException ee) {
                    logger.error(getClass().getName() + " run failed.");
                }

                // input list log
                sbInputList.append(FileUtil.path(prepFileList[i]));
                // The gen file is recorded with runEdgArgument, which after a success is the set
                // that produced it.
                if (resultHandler != null && resultHandler.isSuccess()) {
                    sbInputList.append(" [success] [").append(successEdgBinary).append("]")
                            .append(Constant.LINE_SEP);
                    logger.debug("process success");
                    successCount++;
                    genFileInfoList.add(new GenFileInfo(genFile, runEdgArgument));
                } else {
                    sbInputList.append(" [failed]").append(Constant.LINE_SEP);
                    logger.error(
                            "process error : " + ((resultHandler != null) ? resultHandler.getExitValue() : "null"));
                    failCount++;
                }

                if (!cpp) {
                    // Checked after every parsed file, whether it succeeded or not; once true, it
                    // stays true.
                    cpp = (runEdgArgument != null && runEdgArgument.isCpp());
                }
            }

            // update engine progress - 'parsing'
            EngineProgressManager.getInstance().putProgressData(scanId, getProgressData(i + 1, prepFileList.length));
        }

        // log result
        int successRatio = 0;
        if (prepFileList.length != 0) {
            // Integer division truncates before rounding, so 7 of 9 files gives 700 / 9 = 77 and
            // 77% is printed; skipped files count in the divisor, and the configured ratio is only
            // printed here.
            successRatio = Math.round((successCount * 100) / prepFileList.length);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(Constant.LINE_SEP);
        sb.append("=== Input list ======================================================================================================")
                .append(Constant.LINE_SEP);
        sb.append(sbInputList.toString());
        sb.append("---------------------------------------------------------------------------------------------------------------------")
                .append(Constant.LINE_SEP);
        sb.append("Process file    : ").append(prepFileList.length).append(Constant.LINE_SEP);
        sb.append("Process success : ").append(successCount).append(Constant.LINE_SEP);
        sb.append("Process skip    : ").append(skipCount).append(Constant.LINE_SEP);
        sb.append("Process failed  : ").append(failCount).append(Constant.LINE_SEP);
        sb.append("Success ratio   : ").append(successRatio).append("% (EngineServer Setting value : ")
                .append(SparrowConfigurer.getEngineEdgStopSuccessRatio()).append("%)").append(Constant.LINE_SEP);
        sb.append("=====================================================================================================================")
                .append(Constant.LINE_SEP);
        // The summary is appended to the per-run log and is also written to edg_summary.log.
        FileUtil.fileWrite(logPath + "/" + logFileName, sb.toString(), true);
        FileUtil.fileWrite(logPath + "/" + "edg_summary.log", sb.toString());

        // set engine progress
        EngineProgressManager.getInstance().putProgressData(scanId, getProgressData(1, 1));

        return genFileInfoList;
    }

    public boolean isCpp() {
        return cpp;
    }

    /**
     * 
     * EDG execute method.
     * 
     * @param edgArgument
     * @param genFile
     *            EDG result file<br>
     * @param prepFile
     *            EDG target file<br>
     * @return {@link ResultHandler}
     * @throws ExecuteException
     */
    private ResultHandler parse(EdgArgument edgArgument, File genFile, File prepFile) throws ExecuteException {
        // A null set returns null without running anything and leaves runEdgArgument unchanged;
        // otherwise it becomes the current set before the command is built.
        if (edgArgument != null) {
            runEdgArgument = edgArgument;
        } else {
            return null;
        }

        CommandLine commandLine = getCommandLine(runEdgArgument, genFile, prepFile);
        if (commandLine != null) {
            // The process runs with the configured timeout, and standard output and standard error
            // each go to a new RuntimeOutputStreamEdg; the command text is appended to the log
            // after run returns.
            ResultHandler resultHandler = new Command(workTimeoutSec).run(commandLine, null, getOutputStream(),
                    getOutputStream());
            FileUtil.fileWrite(logPath + "/" + logFileName, "process command : " + commandLine.toString() + "\n", true);

            return resultHandler;
        }

        return null;
    }

    /**
     * 
     * Create CommandLine.
     * 
     * @param edgArgument
     *            EDG argument<br>
     * @param genFile
     *            EDG Result file<br>
     * @param prepFile
     *            EDG target file<br>
     * @return {@link CommandLine}
     */
    private CommandLine getCommandLine(EdgArgument edgArgument, File genFile, File prepFile) {
        // The argument order is: the executable, the set's fixed arguments, its macros, the EDGOPT
        // option-file values, the pre-include options, and then the gen, base, temp and input
        // placeholders.
        CommandLine commandLine = new CommandLine(edgArgument.getExecute());
        commandLine.addArguments(edgArgument.getArgumentArray());

        if (edgArgument.getMacros() != null) {
            // Macros and option-file values are added with quote handling turned off, so each
            // value is passed as given.
            commandLine.addArguments(edgArgument.getMacros(), false);
        }
        commandLine.addArguments(
                new EngineOptionFileReader().getValueAsArray(handler.getOptionFile(OptionFileType.EDGOPT), true),
                false);

        Map<String, File> fileMap = new HashMap<>();
        // add pre-include condition
        List<File> preincludeFileLIst = EngineCommon.getPreincludeFileList(handler, projectPath);
        for (File preincludeFile : preincludeFileLIst) {
            // Each pre-include is passed as a ${name} placeholder resolved through fileMap, so two
            // pre-include files with the same name share one map entry.
            commandLine.addArgument("--preinclude").addArgument("${" + preincludeFile.getName() + "}");
            fileMap.put(preincludeFile.getName(), preincludeFile);
            // Added postfix for specific pre-include file name (TASKING/c166)
            if ("?".equals(handler.getPreincludeFile())) {
                String sfrName = preincludeFile.getName().toLowerCase();
                if (sfrName.endsWith(".sfr")) {
                    File c166postfix = new File(PathUtil.getEdgConfPath() + File.separator
                            + "c166" + File.separator + "postfix.txt");
                    if (c166postfix.exists()) {
                        for (String postfix : FileUtil.readExcludeSharp(c166postfix)) {
                            String define = "-D" + sfrName.substring(0, sfrName.indexOf(".")).toUpperCase() + postfix;
                            logger.debug("TASKING c166 added define : " + define);
                            commandLine.addArgument(define);
                        }
                    }
                }
            }
        }

        commandLine.addArgument("--gen_c_file_name").addArgument("${genDir}");
        commandLine.addArgument("--edg_base_dir").addArgument("${baseDir}");
        commandLine.addArgument("--temp_dir").addArgument("${tempDir}");
        commandLine.addArgument("${prepFile}");

        File temp = PathUtil.getDataTempEtcDir();
        // The temp directory is created if it is missing before it is passed with --temp_dir.
        if (!temp.exists()) {
            temp.mkdirs();
        }

        fileMap.put("genDir", genFile);
        fileMap.put("baseDir", new File(PathUtil.getEnginePath()));
        fileMap.put("tempDir", temp);
        fileMap.put("prepFile", prepFile);

        // The placeholders are replaced by the mapped files when the command line is turned into
        // process arguments.
        commandLine.setSubstitutionMap(fileMap);

        return commandLine;
    }

    private RuntimeOutputStream getOutputStream() {
        // Builds a new stream on each call, so stdout and stderr in parse never share one
        // instance.
        return new RuntimeOutputStreamEdg(setEnableEdgChecker, projectId, scanId, xmlPath,
                new File(logPath, logFileName));
    }

    private ProgressData getProgressData(int count, int total) {
        // Every progress update from this class is labelled Parsing.. and marked with setDebug.
        return ProgressData.get(count, total, "Parsing..").setDebug();
    }

}
