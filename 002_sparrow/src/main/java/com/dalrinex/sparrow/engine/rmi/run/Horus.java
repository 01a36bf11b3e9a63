/*
 * Runs the horus binary once per compiler type key of typeMappingMap, in the map's iteration
 * order, and each run reads the rule_mapping.<type>.list file that InitEdgopt.run writes for that
 * type. runEngine copies horus_stdlib.c into option_files once. For each type it then builds a
 * command line whose ${name} placeholders are filled from a map of project directories and files,
 * runs it while a RuntimeOutputStreamHorus watches the log, and adds the exit value to the base
 * class. interrupt kills the processes of every binary that runEngine would pick for the same
 * keys.
 */
package com.dalrinex.sparrow.engine.rmi.run;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.engine.rmi.EngineOptionFileReader;
import com.dalrinex.sparrow.engine.rmi.assist.OpusProcess;
import com.dalrinex.sparrow.engine.rmi.run.output.RuntimeOutputStreamHorus;
import com.dalrinex.sparrow.engine.rmi.thread.RunnableEngine;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.io.FilenameUtils;

public class Horus extends RunnableEngine implements SparrowLogger {

    private String projectPath;
    private WhistleHandler handler;
    /**
     * Only its length is used here, as the count handed to each output stream.
     */
    private File[] prepFileList;
    /**
     * Keys select the binary and the list file; the values are the source mapping files per type
     * and are used here only for their count in the metric step.
     */
    private Map<String, List<File>> typeMappingMap;
    private boolean existCpp;
    private String uuid;

    public Horus(String projectPath, WhistleHandler handler, File[] prepFileList, Map<String, List<File>> typeMappingMap, boolean existCpp, String uuid) {
        super(EngineType.HORUS);
        this.projectPath = projectPath;
        this.handler = handler;
        this.prepFileList = prepFileList;
        this.typeMappingMap = typeMappingMap;
        this.existCpp = existCpp;
        this.uuid = uuid;
    }

    /**
     * Builds the path under the engine directory as horus.<type>, plus .exe on Windows, e.g. type
     * gnu gives horus.gnu or horus.gnu.exe; the file may not exist.
     */
    private File getHorusBinary(String type) {
        return new File(PathUtil.getEnginePath(), "horus." + type + (OSValidator.isWindows() ? ".exe" : ""));
    }

    @Override
    protected void runEngine() {
        String optionPath = FilenameUtils.normalize(projectPath + "/option_files" + "/checker_option"); // option_files/checker_option
        String logPath = projectPath + "/log_files";
        String xmlPath = projectPath + "/xml_files";
        // The ${scaffoldListFile} placeholder resolves to this copy of horus_stdlib.c, which is
        // copied once before the loop and shared by every run.
        File stdlibFile = new File(projectPath + "/option_files", OptionFileType.HORUS_STDLIB.getFilename());

        FileUtil.cp(PathUtil.getHorusConfPath() + File.separator + "horus_stdlib.c", stdlibFile.getPath());
        ResultHandler resultHandler = null;

        // index is passed as --xml_header and only advances for types whose binary exists, so the
        // runs that happen get 0, 1, 2 and so on without gaps.
        int index = 0;
        // Highest source mapping count seen so far; it decides which runs write metrics.
        int maxSourceCount = 0;
        for (String type : typeMappingMap.keySet()) {
            List<File> listSourceMappingFile = typeMappingMap.get(type);

            // A ccsc key runs the gnu binary, and from here on the list file name also uses gnu.
            if ("ccsc".equals(type)) {
                type = "gnu";
            }

            File horusBinary = getHorusBinary(type);

            // A type without a binary is skipped with only a debug log, so resultHandler keeps the
            // value of the previous run.
            if (horusBinary == null || !horusBinary.exists()) {
                logger.debug("[HORUS] Matching Binary not found. " + horusBinary);
                continue;
            }

            File targetListFile = new File(projectPath, "rule_mapping." + type + ".list");
            EngineOptionFileReader fileReader = new EngineOptionFileReader();

            CommandLine commandLine = new CommandLine(horusBinary);
            commandLine.addArgument("--mode").addArgument("multi");
            commandLine.addArgument("--build_dir").addArgument("${buildDir}");
            commandLine.addArgument("--scaffold_list_file").addArgument("${scaffoldListFile}");
            commandLine.addArgument("--checkers").addArgument("${checkersFile}");
            commandLine.addArgument("--opt_dir").addArgument("${optDir}");
            // Options come first from the default HORUSOPT file in the conf directory, then from
            // the project's own HORUSOPT file, with quote handling off so each value is passed as
            // read.
            commandLine.addArguments(fileReader.getValueAsArray(new File(PathUtil.getHorusConfPath(), OptionFileType.HORUSOPT.getFilename()), true), false);
            commandLine.addArguments(fileReader.getValueAsArray(handler.getOptionFile(OptionFileType.HORUSOPT), true), false);
            commandLine.addArgument("--result_dir").addArgument("${xmlDir}");
            commandLine.addArgument("--log_dir").addArgument("${logPath}");
            commandLine.addArgument("--log_file").addArgument(OptionFileType.HORUS_LOG_FILE.getFilename());
            commandLine.addArgument("--edg_log_file").addArgument(OptionFileType.HORUS_EDG_LOG_FILE.getFilename());
            commandLine.addArgument("--target_list_file").addArgument("${targetListFile}");
            commandLine.addArgument("--cil_dir").addArgument("${cilDir}");

            commandLine.addArgument("--xml_header").addArgument(Integer.toString(index++));

            // C++ analysis is requested only when the engine is enabled in the configuration and
            // the caller reported C++ sources.
            if (SparrowConfigurer.isEngineHorusEnable() && true == existCpp) {
                commandLine.addArgument("--cpp_analysis");
            }

            File crulechkMappingTable = new File(projectPath, "crulechk_mappingtable");
            // The mapping table is passed only when it exists as a regular file; its map entry
            // below is still added, but no placeholder refers to it otherwise.
            if (crulechkMappingTable.exists() && crulechkMappingTable.isFile()) {
                commandLine.addArgument("--mapping_file").addArgument("${crulechkMappingTable}");
            }
            commandLine.addArgument("--uuid");
            commandLine.addArgument(uuid);

            // FileUtil.getPriorityFile chooses between the MSVC add-in checkers file and the horus
            // checkers file.
            File fileCheckers = FileUtil.getPriorityFile(handler.getOptionFile(OptionFileType.CHECKERS_MSVC_ADDIN),
                    handler.getOptionFile(OptionFileType.CHECKERS_HORUS));

            // With the engine disabled in the configuration, the checkers file is rewritten with
            // DISABLE as its first line and each former line prefixed by '#'; this rewrite runs on
            // every pass of the loop.
            if (!SparrowConfigurer.isEngineHorusEnable()) {
                StringBuffer sb = new StringBuffer();
                sb.append("DISABLE").append(Constant.LINE_SEP);

                List<String> lines = FileUtil.read(fileCheckers);

                for (String line : lines) {
                    sb.append("#").append(line).append(Constant.LINE_SEP);
                }

                FileUtil.write(fileCheckers, sb.toString());
            }

            File cilDir = new File(projectPath, "cil_files");
            // The cil_files directory is created before the run because it is handed over as
            // --cil_dir.
            cilDir.mkdirs();

            // Each key matches a ${key} placeholder added above, and commons-exec replaces the
            // placeholders with the mapped values when the command line is expanded.
            Map<String, File> fileMap = new HashMap<String, File>();
            fileMap.put("buildDir", new File(handler.getBuildPath()));
            fileMap.put("checkersFile", fileCheckers);
            fileMap.put("optDir", new File(optionPath));
            fileMap.put("xmlDir", new File(xmlPath));
            fileMap.put("logPath", new File(logPath));
            fileMap.put("targetListFile", targetListFile);
            fileMap.put("crulechkMappingTable", crulechkMappingTable);
            fileMap.put("scaffoldListFile", stdlibFile);
            fileMap.put("cilDir", cilDir);

            /**
             * Metric
             */
            if (SparrowConfigurer.isEngineAnalyzeMetric()) {
                File metricXmlDir = new File(projectPath, "metric");

                int sourceCount = listSourceMappingFile.size();

                // Only a run whose source count exceeds every earlier count clears the metric
                // directory and gets --metrics_xml_dir. With counts 3, 5, 2 the first and second
                // runs get the flag, the second wipes the first's output, and the third gets
                // neither.
                if (maxSourceCount < sourceCount) {
                    maxSourceCount = sourceCount;
                    FileUtil.rm(metricXmlDir, true);

                    commandLine.addArgument("--metrics_xml_dir").addArgument("${metricsXmlDir}");
                }

                fileMap.put("metricsXmlDir", metricXmlDir);
            }

            commandLine.setSubstitutionMap(fileMap);

            // The stream gets the horus log file and the prep file count; it is started before the
            // command and ended after run returns.
            RuntimeOutputStreamHorus runtimeOutputStreamHorus = new RuntimeOutputStreamHorus(this, new File(logPath, OptionFileType.HORUS_LOG_FILE.getFilename()), prepFileList.length);
            runtimeOutputStreamHorus.start();
            resultHandler = new Command().run(commandLine, PathUtil.getEnginePath(), runtimeOutputStreamHorus, runtimeOutputStreamHorus);
            runtimeOutputStreamHorus.end();

            logger.info("horus run exit value. [" + (resultHandler != null ? resultHandler.getExitValue() : "null") + "]");

            // A null or failed result logs the -608 error for this type, and the remaining types
            // still run.
            if (resultHandler == null || resultHandler.isError()) {
                logger.error(ErrorMessage.getInstance().get(Integer.valueOf(-608)));
            }

            if (resultHandler != null) {
                super.addExitValue(resultHandler.getExitValue()); // horus의 종료 코드값을 추가한다.
            }
        }

        // After the loop, null means no run took place, for example because the map was empty or
        // no binary was found, or that the last run to take place gave no result.
        if (resultHandler == null) {
            logger.error(ErrorMessage.getInstance().get(Integer.valueOf(-608)));
        }
    }

    @Override
    public void interrupt() {
        // Iterates the same keys as runEngine, so it also targets types whose run was skipped or
        // has already finished.
        for (String type : typeMappingMap.keySet()) {
            // runEngine 과 동일하게 ccsc 타입은 gnu 바이너리로 실행된다.
            File horusBinary = getHorusBinary("ccsc".equals(type) ? "gnu" : type);

            // Each binary is killed by its lowercased path with signal 9, three times, 150 ms
            // apart; an interruption during the sleep is logged and the attempts continue.
            for (int i = 0; i < 3; ++i) {
                new OpusProcess(FileUtil.path(horusBinary).toLowerCase()).kill(9);

                try {
                    sleep(150);
                } catch (InterruptedException e) {
                    logger.error(e, e);
                }
            }
        }
    }
}
