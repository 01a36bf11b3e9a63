/*
 * Drives a CCS3 build through the sbuild tool. valid checks the sbuild file, the configured CCS3
 * home, timake.exe, the project file and the build configuration, and stores the files it
 * resolves. build relies on those fields, so valid must run first. It runs sbuild --init with the
 * compiler name and ccs flavour, then writes a batch that calls timake on the project. It runs
 * that batch through sbuild -b under the inherited timeout handling and succeeds only if
 * sparrow/prep_files then holds files accepted by PreFilter.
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

public class BuildCcs3 extends Build {
	/**
	 * whistle handler
	 */
	private WhistleHandler handler;
		
	/**
	 * timake.exe
	 */
	private File timake;
	
	/**
	 * dosrun.bat
	 */
	private File dosrun;
	
	/**
	 * project file.
	 */
	private File projectFile;
	
	public BuildCcs3(SparrowHandler sparrowHandler, RuntimeOutputStream runtimeOutputStream) {
		super(sparrowHandler, runtimeOutputStream);
		// The handler passed in must be a WhistleHandler, or this cast throws.
		this.handler = (WhistleHandler)sparrowHandler;
	}

	@Override
	public ResultObject<?> valid() {
		/* sbuild file. */
		if (!PathUtil.isSBuildFile()) {
			return new ResultObject<>(-2);
		}
		
		/* ccs3. */
		String ccsHome = SparrowConfigurer.getCcs3Path();
		if (StringUtils.isEmpty(ccsHome) || !new File(ccsHome).isDirectory()) {
			return new ResultObject<>(-71);
		}
		
		
		/* timake.exe */
		this.timake = new File(ccsHome, "cc/bin/timake.exe");
		if (!this.timake.isFile()) {
			ResultObject<Object> resultTemp = new ResultObject<>(-71);
			resultTemp.setAddMessage(this.timake.getAbsolutePath());
			return resultTemp;
		}
		
		/* project file. */
		if (!StringUtils.isEmpty(this.handler.getProjectFile())) {
			this.projectFile = new File(this.handler.getProjectFile());
		}
		// This check catches both a missing argument and a path that is not a file. The -75 result
		// carries the raw argument.
		if (this.projectFile == null || !this.projectFile.isFile()) {
			ResultObject<Object> resultTemp = new ResultObject<>(-75);
			resultTemp.setAddMessage(this.handler.getProjectFile());
			return resultTemp;
		}
		
		/* configuration. */
		if (StringUtils.isEmpty(this.handler.getBuildConfiguration())){
			return new ResultObject<>(-76);
		}
		
		/* dosrun.bat */
		this.dosrun = new File(ccsHome, "dosrun.bat");

		// dosrun.bat is only located here, not required; makeBuildBatch calls it only if it
		// exists.
		return new ResultObject<>();
	}

	@Override
	public ResultObject<?> build() {
		CommandLine commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile()));
		commandLine.addArgument("--init");
		commandLine.addArgument("-c");
		commandLine.addArgument(this.handler.getCompilerName());
		commandLine.addArgument("-f");
		commandLine.addArgument("ccs");
		
		logger.info("Collecting target.. Start.");
		Command command = new Command();
		// The init step runs through Command directly, without the timeout polling that exeBuild
		// applies to the actual build below.
		ResultHandler result = command.run(commandLine, this.handler.getBuildPath(), runtimeOutputStream, runtimeOutputStream);
		if (result == null || result.isError()) {
			return new ResultObject<>(-101);
		}
		
		File buildBatch = makeBuildBatch();
		if (buildBatch == null || !buildBatch.isFile()) {
			return new ResultObject<>(102);
		}
		commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile())).addArgument("-b");
		commandLine.addArgument(buildBatch.getAbsolutePath());
		// exeBuild polls and may kill this run when the whistle build timeout expires.
		result = super.exeBuild(this.handler, commandLine);
		if (result == null || result.isError()) {
			return new ResultObject<>(-102);
		}
		logger.info("Collecting target.. Done.");

		// Collection counts as successful only if the build left at least one file accepted by
		// PreFilter in prep_files.
		File[] resultFiles = new File(this.handler.getBuildPath() + "/sparrow/prep_files").listFiles(new PreFilter());
		if (resultFiles == null || resultFiles.length == 0) {
			return new ResultObject<>(-103);
		}
		
		return new ResultObject<>();
	}

	private File makeBuildBatch() {
		// The batch goes into the sparrow folder under the build path. Example content: @ECHO OFF,
		// an optional CALL of dosrun.bat, then the quoted timake path, the quoted project path,
		// the configuration and -a.
		File makeFile = new File(this.sparrowHandler.getBuildPath() +File.separator + "sparrow"+ File.separator + "sparrow_build.bat");
		StringBuffer content = new StringBuffer();
		content.append("@ECHO OFF").append(Constant.LINE_SEP);
		if (this.dosrun.isFile()) {
			content.append("CALL \"").append(this.dosrun.getAbsolutePath()).append("\"").append(Constant.LINE_SEP);
		}
		content.append("\"").append(this.timake.getAbsolutePath()).append("\" ");
		content.append("\"").append(this.projectFile.getAbsolutePath()).append("\" ");
		content.append(this.handler.getBuildConfiguration());
		content.append(" -a").append(Constant.LINE_SEP);

	
		// The batch is written in EUC-KR. A failed write returns null, which build treats as an
		// error.
		if (FileUtil.write(makeFile.getAbsolutePath(), content.toString(), "EUC-KR")) {
			return makeFile;
		}
		else {
			return null;
		}
	}
}
