/*
 * Drives the sbuild wrapper for a Keil build. An init pass names the compiler and the keil format,
 * then the user's build command runs from a generated batch file through `sbuild -b`. In
 * prep-script-only mode, that run must also leave `sparrow/prep_script.bat`, which is then
 * executed. Success is decided by whether `sparrow/prep_files` contains any file accepted by
 * PreFilter.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.build;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.filter.PreFilter;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang.StringUtils;

public class BuildKeil extends Build {
	
	private WhistleHandler handler;
	/**
	 * Read once from configuration. It adds --prep_script_only to the init call and adds the
	 * prep-script step after the batch run.
	 */
	private boolean prepScriptOnly;

	public BuildKeil(SparrowHandler sparrowHandler, RuntimeOutputStream runtimeOutputStream) {
		super(sparrowHandler, runtimeOutputStream);
		this.handler = (WhistleHandler) sparrowHandler;
		prepScriptOnly = SparrowConfigurer.isWhistleKeilPrepScript();
	}

	@Override
	public ResultObject<?> valid() {
		if (!PathUtil.isSBuildFile()) {
			return new ResultObject<>(-2);
		}
		if (StringUtils.isEmpty(handler.getBuild())) {
			return new ResultObject<>(-43);
		}
		return new ResultObject<>();
	}

	@Override
	public ResultObject<?> build() {

		ResultHandler resultHandler;
		CommandLine commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile()));
		commandLine.addArgument("--init");
		commandLine.addArgument("-c");
		commandLine.addArgument(handler.getCompilerName());
		commandLine.addArgument("-f");
		commandLine.addArgument("keil");
		if (prepScriptOnly) {
			commandLine.addArgument("--prep_script_only");
		}
		
		logger.info("Collecting target.. Start.");
		resultHandler = new Command().run(commandLine, handler.getBuildPath(), runtimeOutputStream, runtimeOutputStream);
		if (resultHandler != null && !resultHandler.isError()) {
	
			File buildBatch = makeBuildBatch(handler.getBuild());
			if (buildBatch != null && buildBatch.isFile()) {
				commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile()))
						.addArgument("-b");
				commandLine.addArgument(buildBatch.getAbsolutePath());
				// Outside prep-script mode, the result of this run is not checked; only the
				// prep_files check below decides the outcome.
				resultHandler = exeBuild(handler, commandLine);
				if (prepScriptOnly) {
					File prepScript = new File(handler.getBuildPath() + "/sparrow" + "/prep_script.bat");
					if (resultHandler == null || resultHandler.isError() || !prepScript.isFile()) {
						logger.error(prepScript + " is not created.");
						return new ResultObject<>(-102);
					}
					// The script's own result is not inspected here either; the prep_files listing
					// decides.
					resultHandler = new Command().run(new CommandLine(prepScript), handler.getBuildPath(), runtimeOutputStream, runtimeOutputStream);
				}
				
				// listFiles returns null when the directory is missing, so that case also ends in
				// -103.
				File[] resultFiles = new File(handler.getBuildPath() + "/sparrow" + "/prep_files").listFiles(new PreFilter());
				if (resultFiles != null && resultFiles.length != 0) {
					return new ResultObject<>();
				}
				return new ResultObject<>(-103);
			} else {
				return new ResultObject<>(102);
			}
		} else {
			return new ResultObject<>(-101);
		}
	}
	
	private File makeBuildBatch(String build) {
		File makeFile = new File(sparrowHandler.getBuildPath() + File.separator + "sparrow" + File.separator + "sparrow_build.bat");
		StringBuffer content = new StringBuffer();
		content.append("@ECHO OFF").append(Constant.LINE_SEP);
		content.append(build).append(Constant.LINE_SEP);
		if (FileUtil.write(makeFile.getAbsolutePath(), content.toString(), "EUC-KR"))
			return makeFile;
		else 
			return null;
	}
}
