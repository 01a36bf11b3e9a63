/*
 * Collects targets for a Makefile project whose build has to run inside an environment launcher
 * (wrenv). valid finds the configured install directory and requires a configured version. It
 * picks the launcher, wrenv.exe on Windows and otherwise wrenv.linux falling back to wrenv.sh, and
 * stores it in wrenv. It also requires a Makefile in the build path. build relies on that field,
 * so valid must succeed first. build runs sbuild --init, writes a wrapper that runs "make clean
 * all" through the launcher, and runs that wrapper through sbuild. It then edits the prep script
 * with a sed expression and runs it through the launcher, and success depends only on files in
 * sparrow/prep_files.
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
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.SedCommand;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang.StringUtils;

public class BuildWindriver extends Build {

	/**
	 * Set only in valid, once the install directory and version checks pass; build and
	 * makeBuildBatch dereference it.
	 */
	private File wrenv;
	private WhistleHandler handler;

	public BuildWindriver(SparrowHandler sparrowHandler, RuntimeOutputStream runtimeOutputStream) {
		super(sparrowHandler, runtimeOutputStream);
		handler = (WhistleHandler) sparrowHandler;
	}

	@Override
	public ResultObject<?> valid() {
		if (!PathUtil.isSBuildFile()) {
			return new ResultObject<Integer>(-2);
		}

		String windriverHome = SparrowConfigurer.getWindriverPath();
		// The checks run in order: install directory, version, launcher file, Makefile; a missing
		// launcher returns -72 with its absolute path attached as the extra message.
		if (StringUtils.isEmpty(windriverHome) || !(new File(windriverHome).isDirectory())) {
			return new ResultObject<Integer>(-72);
		} else if (StringUtils.isEmpty(SparrowConfigurer.getVxworksVersion())) {
			return new ResultObject<Integer>(-77);
		} else {

			if (OSValidator.isWindows()) {
				wrenv = new File(windriverHome, "wrenv.exe");
			} else {
				wrenv = new File(windriverHome, "wrenv.linux");
				if (!wrenv.exists()) {
					wrenv = new File(windriverHome, "wrenv.sh");
				}
			}

			if (!wrenv.isFile()) {
				ResultObject<Object> resultObject = new ResultObject<Object>(-72);
				resultObject.setAddMessage(wrenv.getAbsolutePath());
				return resultObject;
			}
			File makefile = new File(handler.getBuildPath(), "Makefile");
			if (!makefile.isFile()) {
				return new ResultObject<Integer>(-78);
			}
		}
		return new ResultObject<Object>();
	}

	@Override
	public ResultObject<?> build() {
		CommandLine commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile()));
		commandLine.addArgument("--init");
		commandLine.addArgument("-c");
		commandLine.addArgument(handler.getCompilerName());
		// Windows init gets -f with a fixed value and --prep_script_only, and other systems get -p
		// instead.
		if (OSValidator.isWindows()) {
			commandLine.addArgument("-f");
			commandLine.addArgument("vxworks");
			commandLine.addArgument("--prep_script_only");
		} else {
			commandLine.addArgument("-p");
		}

		logger.info("Collecting target.. Start.");
		ResultHandler resultHandler = new Command().run(commandLine, handler.getBuildPath(), runtimeOutputStream, runtimeOutputStream);
		if (resultHandler == null || resultHandler.isError()) {
			return new ResultObject<Integer>(-101);
		}

		File buildBatch = makeBuildBatch();
		if (buildBatch == null || !buildBatch.isFile()) {
			return new ResultObject<Integer>(102);
		}

		commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile()));
		// Windows runs the wrapper through sbuild -b and other systems through sbuild sh, both
		// with its absolute path.
		if (OSValidator.isWindows()) {
			commandLine.addArgument("-b");
		} else {
			commandLine.addArgument("sh");
		}
		commandLine.addArgument(buildBatch.getAbsolutePath());

		resultHandler = exeBuild(handler, commandLine);

		File prepScript = null;
		if (OSValidator.isWindows()) {
			prepScript = new File(handler.getBuildPath() + "/sparrow" + "/prep_script.bat");
		} else {
			prepScript = new File(handler.getBuildPath() + "/sparrow" + "/prep_script.sh");
		}
		// Unlike the other builders, no force flag bypasses this check.
		if (resultHandler == null || resultHandler.isError() || !prepScript.isFile()) {
			logger.error(prepScript + " is not created.");
			return new ResultObject<Integer>(-102);
		}

		// An untouched copy is kept as .org before the in-place edit.
		FileUtil.cp(prepScript, new File(prepScript + ".org"));
		SedCommand sedCommand = new SedCommand(null, true);
		// Removes, once per line, an "@" followed by a run of dots, slashes, letters and
		// underscores and one space; for example, "@./cc -c a.c" becomes "-c a.c".
		sedCommand.sed(prepScript, Arrays.asList("s/@[\\.\\/a-zA-Z_]*[ ]//"));

		// The prep script runs as `wrenv -p <version> <script>` so it sees the launcher's
		// environment; on other systems it is first set to 755, and a failure is only logged at
		// debug level.
		commandLine = new CommandLine(wrenv);
		commandLine.addArgument("-p");
		commandLine.addArgument(SparrowConfigurer.getVxworksVersion());
		if (OSValidator.isWindows()) {
			commandLine.addArgument(prepScript.getAbsolutePath());
		} else {
			try {
				FileUtil.chmod(prepScript, "755");
			} catch (IOException e) {
				logger.debug(e, e);
			} catch (InterruptedException e) {
				logger.debug(e, e);
			}
			commandLine.addArgument(prepScript.getAbsolutePath());
		}

		// The result of this run is not checked; only the prep_files content decides success.
		resultHandler = new Command().run(commandLine, handler.getBuildPath(), runtimeOutputStream, runtimeOutputStream);
		File[] resultFiles = (new File(handler.getBuildPath() + "/sparrow" + "/prep_files")).listFiles(new PreFilter());
		if (resultFiles == null || resultFiles.length == 0) {
			return new ResultObject<Integer>(-103);
		}
		return new ResultObject<Object>();
	}

	private File makeBuildBatch() {
		File makeFile = null;
		if (OSValidator.isWindows()) {
			makeFile = new File(sparrowHandler.getBuildPath() + File.separator + "sparrow" + File.separator + "sparrow_build.bat");
		} else {
			makeFile = new File(sparrowHandler.getBuildPath() + File.separator + "sparrow" + File.separator + "sparrow_build.sh");
		}

		StringBuffer content = new StringBuffer();
		if (OSValidator.isWindows()) {
			content.append("@ECHO OFF").append(Constant.LINE_SEP);
		}
		content.append("\"").append(wrenv.getAbsolutePath()).append("\" ");
		content.append("-p ");
		content.append(SparrowConfigurer.getVxworksVersion()).append(" ");
		content.append("make clean all").append(Constant.LINE_SEP);

		if (FileUtil.write(makeFile.getAbsolutePath(), content.toString(), OSValidator.isWindows() ? "EUC-KR" : "UTF-8")) {
			if (!OSValidator.isWindows()) {
				try {
					FileUtil.chmod(makeFile, "755");
				} catch (IOException e) {
					logger.debug(e, e);
				} catch (InterruptedException e) {
					logger.debug(e, e);
				}
			}
			return makeFile;
		}
		return null;
	}
}
