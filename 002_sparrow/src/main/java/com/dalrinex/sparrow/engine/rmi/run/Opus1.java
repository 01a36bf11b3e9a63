/*
 * Runs the Opus1 native analysis binary for one scan as a separate process, then tidies its
 * outputs. The constructor only stores paths and scan data. runEngine builds an Apache Commons
 * Exec command line from the handler's flags, two OPUSOPT option files and optional keyword files.
 * It runs the binary in the project directory with one RuntimeOutputStreamOpus1 taking both stdout
 * and stderr. It then deletes or moves the summary directory, moves skipped-item reports into the
 * log directory and records exit values. interrupt kills the running binary by its path, and
 * stopProcess logs an error code and clears a pending stop flag for the scan.
 */
package com.dalrinex.sparrow.engine.rmi.run;

import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.engine.rmi.EngineOptionFileReader;
import com.dalrinex.sparrow.engine.rmi.EngineProgressManager;
import com.dalrinex.sparrow.engine.rmi.assist.EngineCommon;
import com.dalrinex.sparrow.engine.rmi.assist.OpusProcess;
import com.dalrinex.sparrow.engine.rmi.run.output.RuntimeOutputStreamOpus1;
import com.dalrinex.sparrow.engine.rmi.thread.RunnableEngine;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/***************************************
 * <pre>
 * Opus1 engine runner
 * </pre>
 ***************************************/
public class Opus1 extends RunnableEngine implements SparrowLogger {
	private String projectPath;
	private WhistleHandler whistleHandler;
	private FileData fileData;
	private File genListFile;
	private String xmlPath;
	private String logPath;
	/**
	 * Summary directory handed to the binary as -o1_db2. After the run it is either deleted or
	 * moved to opus1CurrSummaryDir, depending on the summary history setting.
	 */
	private File opus1SummaryDir;
	private File opus1CurrSummaryDir;
	/**
	 * Starts at the count passed in and is raised by one in runEngine when the stdlib option file
	 * exists. getGenFileCount reports the current value.
	 */
	private int genFileCount;
	private String uuid;

	/****************************************************
	 *
	 * Opus1
	 *
	 * @param projectPath
	 * @param whistleHandler
	 * @param fileData
	 * @param genListFile
	 * @param xmlPath
	 * @param logPath
	 * @param opus1SummaryDir
	 * @param opus1CurrSummaryDir
	 * @param genFileCount
	 * @param uuid
	 *
	 ****************************************************/
	public Opus1(String projectPath, WhistleHandler whistleHandler, FileData fileData, File genListFile, String xmlPath, String logPath, File opus1SummaryDir, File opus1CurrSummaryDir, int genFileCount, String uuid) {
		super(EngineType.OPUS1);
		this.projectPath = projectPath;
		this.whistleHandler = whistleHandler;
		this.fileData = fileData;
		this.genListFile = genListFile;
		this.xmlPath = xmlPath;
		this.logPath = logPath;
		this.opus1CurrSummaryDir = opus1CurrSummaryDir;
		this.opus1SummaryDir = opus1SummaryDir;
		this.genFileCount = genFileCount;
		this.uuid = uuid;
	}

	/****************************************************
	 *
	 * getGenFileCount
	 *
	 * @return
	 *
	 ****************************************************/
	public int getGenFileCount() {
		return genFileCount;
	}
	

	/****************************************************
	 *
	 * スキャン中断チェックメソッド
	 *
	 * @param scanId
	 * @return
	 *
	 ****************************************************/
	public boolean isStop(String scanId) {
		// Delegates to the shared EngineProgressManager singleton, so the answer reflects a stop
		// request registered for this scan id from anywhere.
		return EngineProgressManager.getInstance().isStop(scanId);
	}
	
	/****************************************************
	 *
	 * スキャン中断処理メソッド
	 *
	 * @param result
	 * @param scanId
	 * @return
	 *
	 ****************************************************/
	public ResultObject<?> stopProcess(int result, String scanId) {
		// A code with no message yields null here and is logged with the message for -699 instead,
		// still followed by the numeric code. For example, code 123 with no entry logs the -699
		// text plus " [123]".
		String errorMessage = ErrorMessage.getInstance().get(result);
		logger.error( (errorMessage == null ?  ErrorMessage.getInstance().get(-699) : errorMessage) + " [" + result + "]");
		// The stop flag is removed only if it was set, and removeStop's return value goes into the
		// log line. The returned object carries the original code either way.
		if(isStop(scanId)) {
			logger.info("Engine stopped. [" + EngineProgressManager.getInstance().removeStop(scanId) + "]");
		}
		return new ResultObject<>(result);
	}

	/****************************************************
	 *
	 * runEngine
	 *
	 ****************************************************/
	@Override
	public void runEngine() {

		// The stdlib file is looked up in the project's option_files directory and is passed to
		// the binary only if it exists.
		File stdlibFile = new File(projectPath + "/option_files", OptionFileType.STDLIB.getFilename());
		String optionDir = FilenameUtils.normalize(projectPath + "/option_files" + "/checker_option");
		File fileCheckers = FileUtil.getPriorityFile(
				whistleHandler.getOptionFile(OptionFileType.CHECKERS_MSVC_ADDIN)
				,whistleHandler.getOptionFile(OptionFileType.CHECKERS_OPUS1));

		EngineOptionFileReader fileReader = new EngineOptionFileReader();

		CommandLine commandLine = new CommandLine(new File(PathUtil.getEngineOpus1Bin()));

		// Flag-only switches are added only when enabled, while -o1_detect_complex always gets an
		// explicit true or false value.
		if (whistleHandler.isExhaustive()) {
			commandLine.addArgument("-o1_full_detection");
		}

		commandLine.addArgument("-o1_detect_complex").addArgument(whistleHandler.isComplex() ? "true" : "false");

		if (whistleHandler.isArchitecture64()) {
			commandLine.addArgument("-o1_arch64");
		}

		// The default OPUSOPT from the Opus1 conf directory is appended before the handler's
		// OPUSOPT, so user options follow the defaults. Passing false to addArguments turns off
		// Commons Exec quote handling for these values.
		commandLine.addArguments(fileReader.getValueAsArray(new File(PathUtil.getOpus1ConfPath(), OptionFileType.OPUSOPT
			.getFilename()), true), false);
		commandLine.addArguments(fileReader.getValueAsArray(whistleHandler.getOptionFile(OptionFileType.OPUSOPT), true), false);

		commandLine.addArgument("-o1_project_id").addArgument(fileData.getProjectId());
		commandLine.addArgument("-o1_scan_id").addArgument(fileData.getScanId());
		commandLine.addArgument("-timeout").addArgument(SparrowConfigurer.getEngineOpus1FuncTimeout());

		// ${genListFile} and the other placeholders are not real paths. Commons Exec replaces them
		// from the substitution map set below when the command is expanded, so each placeholder
		// name must match a key put into fileMap.
		commandLine.addArgument("-fl").addArgument("${genListFile}");

		if (FileUtil.isFile(stdlibFile)) {
			commandLine.addArgument("-o1_stdlib").addArgument("${stdlibFile}");
			// The stdlib file counts as one more generated file, e.g. a count of 40 becomes 41
			// when the file is present.
			genFileCount++;
		}
		// Each optional keyword file is looked up in the handler with a default under the Opus1
		// conf directory. Its argument pair is added only when the resolved file exists, and the
		// same lookup is repeated when filling fileMap.
		if (FileUtil.isFile(whistleHandler.getOptionFile(OptionFileType.EXTS, new File(PathUtil.getOpus1ConfPath(), OptionFileType.EXTS.getFilename())))) {
			commandLine.addArgument("-o1_exts").addArgument("${extsFile}");
		}
		if (FileUtil.isFile(whistleHandler.getOptionFile(OptionFileType.ML_SAFE_KEYWORDS, new File(PathUtil.getOpus1ConfPath(), OptionFileType.ML_SAFE_KEYWORDS.getFilename())))) {
			commandLine.addArgument("-o1_ml_safe_keywords").addArgument("${mlSafeKeywords}");
		}
		if (FileUtil.isFile(whistleHandler.getOptionFile(OptionFileType.EXIT_KEYWORDS, new File(PathUtil.getOpus1ConfPath(), OptionFileType.EXIT_KEYWORDS.getFilename())))) {
			commandLine.addArgument("-o1_exit_keywords").addArgument("${exitKeywords}");
		}
		// Unlike the optional files above, the checkers argument is always added, using the file
		// chosen by getPriorityFile.
		commandLine.addArgument("-o1_checkers").addArgument("${checkersFile}");

		// The result database and option directory paths go through getQuatingSlash before being
		// added, whereas the placeholder arguments are expanded from fileMap.
		commandLine.addArgument("-o1_db1").addArgument(EngineCommon.getQuatingSlash(xmlPath));
		commandLine.addArgument("-o1_db2").addArgument(EngineCommon.getQuatingSlash(opus1SummaryDir.getAbsolutePath()));
		commandLine.addArgument("-o1_option_dir").addArgument(EngineCommon.getQuatingSlash(optionDir));
		commandLine.addArgument("--uuid").addArgument(uuid);
		
		// stdlibFile is mapped even when it does not exist; its placeholder only appears on the
		// command line when the file exists.
		Map<String, File> fileMap = new HashMap<String, File>();
		fileMap.put("genListFile", genListFile);
		fileMap.put("stdlibFile", stdlibFile);
		fileMap.put("extsFile", whistleHandler.getOptionFile(OptionFileType.EXTS, new File(PathUtil.getOpus1ConfPath(), OptionFileType.EXTS.getFilename())));
		fileMap.put("mlSafeKeywords", whistleHandler.getOptionFile(OptionFileType.ML_SAFE_KEYWORDS, new File(PathUtil.getOpus1ConfPath(),
			OptionFileType.ML_SAFE_KEYWORDS.getFilename())));
		fileMap.put("exitKeywords", whistleHandler.getOptionFile(OptionFileType.EXIT_KEYWORDS, new File(PathUtil.getOpus1ConfPath(), OptionFileType.EXIT_KEYWORDS
			.getFilename())));
		fileMap.put("checkersFile", fileCheckers);
		commandLine.setSubstitutionMap(fileMap);
		// One stream instance receives both the binary's stdout and stderr and is given the Opus1
		// log file under logPath.
		RuntimeOutputStreamOpus1 runtimeOutputStreamOpus1 = new RuntimeOutputStreamOpus1(this, fileData.getScanId(), new File(logPath, OptionFileType.OPUS1_LOG_FILE
			.getFilename()), projectPath);

		// Runs the binary with the project directory as working directory. A null handler is
		// treated below as a failed run.
		ResultHandler resultHandler = new Command().run(commandLine, FileUtil.path(projectPath), runtimeOutputStreamOpus1, runtimeOutputStreamOpus1);

		runtimeOutputStreamOpus1.end();

		// A history setting of zero or less keeps no summaries, so the directory is deleted.
		// Otherwise it is moved with commons-io moveDirectory, which rejects an existing target. A
		// move failure is logged and the method carries on.
		if (SparrowConfigurer.getEngineSummaryHistory() <= 0) {
			FileUtil.rm(opus1SummaryDir, true);
		} else {
			try {
				FileUtils.moveDirectory(opus1SummaryDir, opus1CurrSummaryDir);
				logger.info("Summary backup copy : " + opus1SummaryDir + " to " + opus1CurrSummaryDir);
			} catch (IOException ioe) {
				logger.error("Summary backup copy error", ioe);
			}
		}

		// Skipped-file and skipped-function reports found in the result directory are moved to the
		// log directory.
		File skippedFiles = new File(xmlPath, OptionFileType.OPUS1_SKIPPED_FILES.getFilename());
		File skippedFunctions = new File(xmlPath, OptionFileType.OPUS1_SKIPPED_FUNCTIONS.getFilename());
		if (skippedFiles.exists()) {
			skippedFiles.renameTo(new File(logPath, skippedFiles.getName()));
		}
		if (skippedFunctions.exists()) {
			skippedFunctions.renameTo(new File(logPath, skippedFunctions.getName()));
		}
		logger.info("opus1 run exit value. [" + (resultHandler != null ? resultHandler.getExitValue() : "null") + "]");
		// A null handler or an error result records -1. When a handler exists its real exit value
		// is also recorded, so a failing run with exit value 3 adds both -1 and 3.
		if (resultHandler == null || resultHandler.isError()) {
			logger.error(ErrorMessage.getInstance().get(-605));
			super.addExitValue(-1);
		}
		if (resultHandler != null)
			super.addExitValue(resultHandler.getExitValue());
	}

	/****************************************************
	 *
	 * interrupt
	 *
	 ****************************************************/
	@Override
	public void interrupt() {

		// Makes five kill attempts with signal 9, 200 ms apart (about one second in total),
		// against processes matched by the lower-cased binary path. An interrupted sleep is logged
		// and the loop continues.
		for (int i = 0; i < 5; i++) {
			new OpusProcess(FileUtil.path(PathUtil.getEngineOpus1Bin()).toLowerCase()).kill(9);
			try {
				sleep(200);
			} catch (InterruptedException e) {
				logger.error(e, e);
			}
		}
	}
}
