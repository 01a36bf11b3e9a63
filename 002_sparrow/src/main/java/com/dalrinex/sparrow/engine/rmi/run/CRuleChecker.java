/*
 * Runs the C rule checker engine once per source type in typeMappingMap, each time launching the
 * matching crulechk.<type> binary from the engine directory. runEngine() first requires a checkers
 * option file and a non-empty list of generated file info. For each type it builds a command line
 * whose ${...} placeholders are filled from a file map, runs it with a progress stream that tracks
 * the log file, and records the exit value. interrupt() kills running crulechk binaries by path
 * for every type.
 */
package com.dalrinex.sparrow.engine.rmi.run;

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
import com.dalrinex.sparrow.engine.rmi.assist.GenFileInfo;
import com.dalrinex.sparrow.engine.rmi.assist.OpusProcess;
import com.dalrinex.sparrow.engine.rmi.run.output.RuntimeOutputStreamCRuleChecker;
import com.dalrinex.sparrow.engine.rmi.thread.RunnableEngine;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.EdgArgument;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.io.FilenameUtils;

public class CRuleChecker extends RunnableEngine implements SparrowLogger {
    private String projectPath;
    private WhistleHandler handler;
    private FileData fileData;
    private String xmlPath;
    private String logPath;
    /**
     * Only its length is used, handed to the output stream for progress.
     */
    private File[] prepFileList;
    private List<GenFileInfo> genFileInfoList;
    /**
     * Maps a type name to its source files; each key selects one binary and one target list file.
     */
    private Map<String, List<File>> typeMappingMap;
    private String uuid;
    
    public CRuleChecker(String projectPath, WhistleHandler handler, FileData fileData,
            String genPath, String xmlPath, String logPath, File[] prepFileList, List<GenFileInfo> genFileInfoList, Map<String, List<File>> typeMappingMap, 
            String uuid) {
        super(EngineType.CRULECHK);
        this.projectPath = projectPath;
        this.handler = handler;
        this.fileData = fileData;
        this.xmlPath = xmlPath;
        this.logPath = logPath;
        this.prepFileList = prepFileList;
        this.genFileInfoList = genFileInfoList;
        this.typeMappingMap = typeMappingMap;
        this.uuid = uuid;
    }
    
    /**
     * Type x gives crulechk.x.exe on Windows and crulechk.x elsewhere; runEngine() builds the same
     * path inline.
     */
    private File getCrulechkBinary(String type) {
        File crulechkBinary = new File(PathUtil.getEnginePath(), "crulechk." + type
                + (OSValidator.isWindows() ? ".exe" : ""));
        
        return crulechkBinary;
    }

    @Override
    protected void runEngine() {
        
        File crulechkFile = handler.getOptionFile(OptionFileType.CHECKERS_CRULECHK);
        // Without a checkers option file the engine returns before any run and logs nothing.
        if (crulechkFile == null) {
            return;
        }
        
        // Entries are keyed by GenFileInfo, so equal entries collapse into one; the map is only
        // checked for emptiness.
        Map<GenFileInfo, EdgArgument> genFileInfoMap = new HashMap<GenFileInfo, EdgArgument>();
        for (GenFileInfo genFileInfo : genFileInfoList) {
            genFileInfoMap.put(genFileInfo, genFileInfo.getEdgArgument());
        }

        if (genFileInfoList.isEmpty() || genFileInfoMap.isEmpty()) {
            logger.error("[C RULE CHECKER] Gen file not found.");
            return;
        }

        // A projectPath of /p yields /p/option_files/checker_option, normalized to the platform
        // separator.
        String optionDir = FilenameUtils.normalize(new StringBuilder().append(projectPath)
                .append("/option_files").append("/checker_option").toString());
        ResultHandler resultHandler = null;
        
        // A null map ends the run silently, skipping even the error log after the loop.
        if (typeMappingMap == null) {
        	return;
        }
        
        // Types run one after another, and resultHandler keeps only the latest run, so the check
        // after the loop sees the last type that actually ran, or null when none did.
        for (String type : typeMappingMap.keySet()) {
        	List<File> listSourceMappingFile = typeMappingMap.get(type);
        	
        	File crulechkBinary = new File(PathUtil.getEnginePath(), "crulechk." + type
                    + (OSValidator.isWindows() ? ".exe" : ""));
            
            // A missing binary skips only this type; if every binary is missing, resultHandler
            // stays null and the error after the loop is logged.
            if (crulechkBinary == null || !crulechkBinary.exists()) {
            	logger.error("[C RULE CHECKER] Matching Binary not found. " + crulechkBinary);
            	continue;
            }
            

            StringBuilder targetListFileBuilder = new StringBuilder();
            for (File sourceMappingFile : listSourceMappingFile) {
            	logger.debug("[CRuleChecker] Analyze : " + sourceMappingFile);
            	targetListFileBuilder.append(FileUtil.path(sourceMappingFile)).append("\n");
	        }

	        EngineOptionFileReader fileReader = new EngineOptionFileReader();
	        CommandLine commandLine = new CommandLine(crulechkBinary);
	        commandLine.addArgument("--project_name").addArgument(handler.getProjectName());
	        commandLine.addArgument("--project_id").addArgument(fileData.getProjectId());
	        commandLine.addArgument("--scan_id").addArgument(fileData.getScanId());
	        // Placeholders are replaced at execution from the substitution map set below, so each
	        // ${...} key here needs a matching fileMap entry.
	        commandLine.addArgument("--build_dir").addArgument("${buildDir}");
	        commandLine.addArgument("--checkers").addArgument("${checkersFile}");
	        commandLine.addArgument("--opt_dir").addArgument("${optDir}");
	        // Options read from the file under the crulechk conf path come first, then those from
	        // the project's own option file; both are added without quote handling.
	        commandLine.addArguments(fileReader.getValueAsArray(
	                new File(PathUtil.getCrulechkConfPath(), OptionFileType.CRULECHKOPT.getFilename()), true), false);
	        commandLine.addArguments(fileReader.getValueAsArray(
	                handler.getOptionFile(OptionFileType.CRULECHKOPT), true), false);
	        commandLine.addArgument("--result").addArgument("${xmlDir}");
	        commandLine.addArgument("--log_dir").addArgument("${logPath}");
	        commandLine.addArgument("--log_file").addArgument(
	                OptionFileType.CRULECHK_LOG_FILE.getFilename());
	        commandLine.addArgument("--edg_log_file").addArgument("crulechk.edg.log");
	        commandLine.addArgument("--target_list_file").addArgument("${targetListFile}");
	        commandLine.addArgument("--xml_threshold").addArgument(SparrowConfigurer.getEngineXmlThreshold());
	        File crulechkMappingTable = new File(projectPath, "crulechk_mappingtable");
	        // The mapping tables are passed only when they exist as regular files; their fileMap
	        // entries are added either way but only matter when the placeholder is on the command
	        // line.
	        if (crulechkMappingTable.exists() && crulechkMappingTable.isFile()) {
	            commandLine.addArgument("--mapping_file").addArgument("${crulechkMappingTable}");
	        }
	        
	        File interMappingTable = new File(projectPath, "inter_mappingtable");
	        if (interMappingTable.exists() && interMappingTable.isFile()) {
	            commandLine.addArgument("--inter_mapping_file").addArgument("${interMappingTable}");
	        }
	        commandLine.addArgument("--uuid");
            commandLine.addArgument(this.uuid);

	        // Chooses between the MSVC add-in and crulechk checker files through
	        // FileUtil.getPriorityFile; when that yields null, an empty_file in the data temp etc
	        // directory is used instead.
	        File fileCheckers = FileUtil.getPriorityFile(
                    handler.getOptionFile(OptionFileType.CHECKERS_MSVC_ADDIN),
                    handler.getOptionFile(OptionFileType.CHECKERS_CRULECHK));
	        if (fileCheckers == null) { 
	            fileCheckers = PathUtil.getDataTempEtcFile("empty_file");
	        }
	        
	        // Type x reads its targets from rule_mapping.x.list under the project path.
	        File targetListFile = new File(projectPath, "rule_mapping." + type + ".list");
	        
	        // values for the ${...} placeholders in the command line
	        Map<String, File> fileMap = new HashMap<String, File>();
	        fileMap.put("buildDir", new File(handler.getBuildPath()));
	        fileMap.put("checkersFile", fileCheckers);
	        fileMap.put("optDir", new File(optionDir));
	        fileMap.put("xmlDir", new File(xmlPath));
	        fileMap.put("logPath", new File(logPath));
	        fileMap.put("targetListFile", targetListFile);
	        fileMap.put("crulechkMappingTable", crulechkMappingTable);
	        fileMap.put("interMappingTable", interMappingTable);

	        
	        commandLine.setSubstitutionMap(fileMap);
	        
	        // The stream gets this engine, the crulechk log file and the prep file count; start()
	        // and end() bracket the run so tracking covers the whole execution.
	        RuntimeOutputStreamCRuleChecker runtimeOutputStreamCRuleChecker = new RuntimeOutputStreamCRuleChecker(this, new File(logPath, OptionFileType.CRULECHK_LOG_FILE.getFilename()), prepFileList.length);
	        runtimeOutputStreamCRuleChecker.start();
	        // Runs with the engine directory as the working directory, with stdout and stderr both
	        // going to the same stream.
	        resultHandler = new Command().run(commandLine, PathUtil.getEnginePath(),
	                runtimeOutputStreamCRuleChecker, runtimeOutputStreamCRuleChecker);
	        runtimeOutputStreamCRuleChecker.end();

	        logger.info("crulechk run exit value. ["
	                + (resultHandler != null ? resultHandler.getExitValue() : "null") + "]");
	        // A failed or missing result logs error -608 but does not stop the remaining types.
	        if (resultHandler == null || resultHandler.isError()) {
	            logger.error(ErrorMessage.getInstance().get(Integer.valueOf(-608)));
	        }

	        if (resultHandler != null) {
	            // Each run that returns a result adds its exit value, so there is at most one per
	            // type that had a binary.
	            addExitValue(resultHandler.getExitValue());
	        }
        }

        if (resultHandler == null) {
            logger.error(ErrorMessage.getInstance().get(Integer.valueOf(-608)));
        }
    }


    @Override
    public void interrupt() {
        for (String type : typeMappingMap.keySet()) {
            File crulechkBinary = getCrulechkBinary(type);
            // For every type in the map, the binary's lower-cased path is passed to
            // OpusProcess.kill(9) three times, 150 ms apart.
            for (int i = 0; i < 3; i++) {
                new OpusProcess(FileUtil.path(crulechkBinary).toLowerCase()).kill(9);
                try {
                    sleep(150);
                } catch (InterruptedException e) {
                    logger.error(e, e);
                }
            }
        }
    }
}
