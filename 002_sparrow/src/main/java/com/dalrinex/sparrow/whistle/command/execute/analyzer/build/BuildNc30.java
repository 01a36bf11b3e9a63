/*
 * Collects preprocessed targets for a tool chain that is driven by a generated prep batch script.
 * build runs sbuild --init with a fixed -f value and -s, then runs the user's build through sbuild
 * -b with the raw build arguments. It then takes sparrow/prep_script.bat, puts four SET lines for
 * tool directories beside the build command in front of it, and keeps the original as .bak. The
 * rewritten script is run, and success requires sparrow/prep_files to hold files that PreFilter
 * accepts; valid has the same checks as BuildMakefile.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.build;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.filter.PreFilter;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang.StringUtils;

public class BuildNc30 extends Build {
	private WhistleHandler handler;

	public BuildNc30(SparrowHandler sparrowHandler, RuntimeOutputStream runtimeOutputStream) {
		super(sparrowHandler, runtimeOutputStream);
		handler = (WhistleHandler) sparrowHandler;
	}

	@Override
	public ResultObject<?> valid() {
		if (!PathUtil.isSBuildFile()) {
			return new ResultObject<Integer>(-2);
		}
		if (StringUtils.isEmpty(handler.getBuild())) {
			return new ResultObject<Integer>(-43);
		}
		return new ResultObject<Object>();
	}

	@Override
	public ResultObject<?> build() {
		CommandLine commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile()));
		commandLine.addArgument("--init");
		commandLine.addArgument("-c");
		commandLine.addArgument(handler.getCompilerName());
		commandLine.addArgument("-f");
		commandLine.addArgument("hew");
		commandLine.addArgument("-s");

		logger.info("Collecting target.. Start.");
		ResultHandler resultHandler = new Command().run(commandLine, handler.getBuildPath(), runtimeOutputStream, runtimeOutputStream);
		if (resultHandler == null || resultHandler.isError()) {
			return new ResultObject<Integer>(-101);
		}

		// The rewritten script is written in the JVM's sun.jnu.encoding, falling back to EUC-KR on
		// Windows or UTF-8 elsewhere; reading uses an encoding detected from the file instead.
		String encoding = System.getProperty("sun.jnu.encoding");
		if (encoding == null) {
			if (OSValidator.isWindows()) {
				encoding = "EUC-KR";
			} else {
				encoding = "UTF-8";
			}
		}

		commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile())).addArgument("-b");
		commandLine.addArguments(this.getBuildArguments(handler.getBuild()));

		resultHandler = exeBuild(handler, commandLine);

		File prepScript = new File(handler.getBuildPath() + "/sparrow" + "/prep_script.bat");
		// Force skips this check, so the steps below run on whatever file is present.
		if (!handler.isForce()) {
			if (resultHandler == null || resultHandler.isError() || !prepScript.isFile()) {
				logger.error(prepScript + " is not created.");
				return new ResultObject<Integer>(-102);
			}
		}

		String script = FileUtil.readStr(prepScript, StringUtil.findEncoding(prepScript, SparrowConfigurer.getSparrowAutoEncodingNation()));
		// The build command is taken as a file path and its parent directory is the tool root; for
		// example, a build of C:\ide\make.exe gives lines such as "SET
		// BIN30=C:\ide\tools\...\BIN".
		String hewPath = (new File(handler.getBuild())).getParent();

		// prepend the NC30 tool environment to the generated prep script
		StringBuffer sb = new StringBuffer();
		sb.append("SET BIN30=" + hewPath + "\\tools\\renesas\\nc30wa\\v545r01\\BIN").append(Constant.LINE_SEP);
		sb.append("SET LIB30=" + hewPath + "\\tools\\renesas\\nc30wa\\v545r01\\LIB30").append(Constant.LINE_SEP);
		sb.append("SET INC30=" + hewPath + "\\tools\\renesas\\nc30wa\\v545r01\\INC30").append(Constant.LINE_SEP);
		sb.append("SET TMP30=" + hewPath + "\\tools\\renesas\\nc30wa\\v545r01\\TMP").append(Constant.LINE_SEP);
		sb.append(script);
		// The original is renamed to prep_script.bat.bak before the new content is written under
		// the old name; renameTo's boolean result is not checked.
		prepScript.renameTo(new File(prepScript.getAbsolutePath() + ".bak"));
		FileUtil.write(prepScript.getAbsolutePath(), sb.toString(), encoding);

		resultHandler = new Command().run(new CommandLine(prepScript), handler.getBuildPath(), runtimeOutputStream, runtimeOutputStream);

		// Force skips the result check of the rewritten script, leaving the prep_files check as
		// the only gate.
		if (!handler.isForce()) {
			if (resultHandler == null || resultHandler.isError()) {
				return new ResultObject<Integer>(-102);
			}
		}
		logger.info("Collecting target.. Done.");

		File[] resultFiles = (new File(handler.getBuildPath() + "/sparrow" + "/prep_files")).listFiles(new PreFilter());
		if (resultFiles == null || resultFiles.length == 0) {
			return new ResultObject<Integer>(-103);
		}

		return new ResultObject<Object>();
	}
}
