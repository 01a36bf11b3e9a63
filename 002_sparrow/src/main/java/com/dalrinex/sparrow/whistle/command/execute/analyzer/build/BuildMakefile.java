/*
 * Drives a make-style build through the sbuild helper to collect preprocessed targets, then checks
 * that some were produced. valid checks that the sbuild file exists and that a build command is
 * set, and build picks the Windows or the non-Windows path. Each path first runs sbuild with
 * --init in the build directory, then runs the user's build through sbuild. The build is passed
 * either as raw build arguments (old build) or through a wrapper script written under sparrow in
 * the build path. The result is judged last by whether sparrow/prep_files holds any file that
 * PreFilter accepts, and each failing stage returns its own negative code.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.build;

import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.filter.PreFilter;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.BuiltinPrepHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.PresetHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang.StringUtils;

public class BuildMakefile extends Build {
	/**
	 * The same object as the superclass's sparrowHandler, cast once so the whistle-specific
	 * getters can be used; the constructor throws ClassCastException if it is given another
	 * handler type.
	 */
	private WhistleHandler handler;
	/**
	 * Last trimmed stdout line printed by `which sh`, written only by the callback in existSh and
	 * never reset, so a value from an earlier call remains if a later run prints nothing.
	 */
	private String sh;

	public BuildMakefile(SparrowHandler sparrowHandler, RuntimeOutputStream runtimeOutputStream) {
		super(sparrowHandler, runtimeOutputStream);
		handler = (WhistleHandler) sparrowHandler;
	}

	@Override
	public ResultObject<?> valid() {
		// The checks run in order, so a missing sbuild file is reported before an empty build
		// command.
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
		if (OSValidator.isWindows()) {
			return sbuildWin(handler);
		} else {
			return sbuild(handler);
		}
	}

	/**
	 * The Windows path adds the -f parsing list, prep-script-only mode and header options, which
	 * the non-Windows path does not pass.
	 */
	private ResultObject<?> sbuildWin(WhistleHandler handler) {
		CommandLine commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile()));
		commandLine.addArgument("--init");
		commandLine.addArgument("-c");
		commandLine.addArgument(handler.getCompiler());
		commandLine.addArgument("-f");
		commandLine.addArgument(handler.getParsingListName());
		if (handler.isPrepScriptOnly()) {
			commandLine.addArgument("-s");
		}
		// setting BuiltinPrep. <-- -dir, -a
		File fileBuiltinDir = handler.getOptionFile(OptionFileType.BUILTIN_DIR);
		File fileAddIncludeDir = handler.getOptionFile(OptionFileType.ADD_INCLUDE_DIR);
		// Since && binds tighter than ||, this reads as "builtin dir exists, or add-include file
		// exists"; the header list is built only then.
		if ((fileBuiltinDir != null && fileBuiltinDir.exists()) || fileAddIncludeDir != null && fileAddIncludeDir.exists()) {
			Set<String> builtinPrepSet = new BuiltinPrepHandler(fileBuiltinDir).getBuiltinPrepSet();
			List<String> addIncludeList = FileUtil.read(fileAddIncludeDir, StringUtil.getSystemEncoding(), Integer.MAX_VALUE);
			if (builtinPrepSet != null || addIncludeList != null) {
				// -t is added only when the selected preset's builtinprep field equals "yes",
				// ignoring case.
				if ("yes".equalsIgnoreCase((new PresetHandler().getPreset(handler.getPreset())).builtinprep)) {
					commandLine.addArgument("-t");
				}
				commandLine.addArgument("--headers");
				StringBuilder sb = new StringBuilder();
				if (builtinPrepSet != null) {
					for (String builtinPrep : builtinPrepSet) {
						// Entries containing "/" are dropped and each kept entry gets a trailing
						// ";"; for example, a set {"stdio.h", "sys/types.h"} plus the list
						// ["my.h"] gives "stdio.h;my.h;".
						if (!builtinPrep.contains("/")) {
							sb.append(builtinPrep).append(";");
						}
					}
				}
				if (addIncludeList != null) {
					for (String addInclude : addIncludeList) {
						if (!addInclude.contains("/")) {
							sb.append(addInclude).append(";");
						}
					}
				}
				String headers = sb.toString();
				// The trailing ";" is cut, so "stdio.h;my.h;" becomes "stdio.h;my.h"; if every
				// entry was dropped, --headers has already been added with no value after it.
				if (headers.length() > 0) {
					commandLine.addArgument(headers.substring(0, headers.length() - 1));
				}
			}
		}
		logger.info("Collecting target.. Start.");
		// Stdout and stderr both go to runtimeOutputStream; a null or failed result stops with
		// -101 before the build runs.
		ResultHandler resultHandler = new Command().run(commandLine, handler.getBuildPath(), runtimeOutputStream, runtimeOutputStream);
		if (resultHandler == null || resultHandler.isError()) {
			return new ResultObject<Integer>(-101);
		}

		commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile())).addArgument("-b");
		// Old build splits the build string through the superclass's getBuildArguments; otherwise
		// the text from getBuildCommand is written to sparrow\sparrow_build.bat under the build
		// path, and that relative path is passed after -b.
		if (handler.isOldBuild()) {
			commandLine.addArguments(this.getBuildArguments(handler.getBuild()));
		} else {
			String tempBuild = "sparrow" + File.separator + "sparrow_build.bat";

			String makeFile = handler.getBuildPath() + File.separator + tempBuild;
			String build = handler.getBuild();
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(makeFile);
				// getBytes uses the platform default charset; a write failure is only logged, and
				// the script path is still passed to sbuild.
				fout.write(getBuildCommand(build, handler).getBytes());
			} catch (IOException e) {
				logger.error(e, e);
			} finally {
				try {
					if (fout != null) {
						fout.close();
					}
				} catch (IOException e) {
					logger.error(e, e);
				}
			}

			commandLine.addArgument(tempBuild);
		}

		resultHandler = exeBuild(handler, commandLine);

		// In prep-script-only mode the build should leave sparrow/prep_script, which is then run
		// as its own command, and its result replaces the build's result.
		if (handler.isPrepScriptOnly()) {
			File prepScript = null;
			if (OSValidator.isWindows()) {
				prepScript = new File(handler.getBuildPath() + "/sparrow" + "/prep_script.bat");
			} else {
				prepScript = new File(handler.getBuildPath() + "/sparrow" + "/prep_script.sh");
			}

			// Either force flag skips this existence check, so the script is run even when it was
			// not created.
			if (!handler.isForce() && !handler.isPrepForce()) {
				if (resultHandler == null || resultHandler.isError() || !prepScript.isFile()) {
					logger.error(prepScript + " is not created.");
					return new ResultObject<Integer>(-102);
				}
			}
			resultHandler = new Command().run(new CommandLine(prepScript), handler.getBuildPath(), runtimeOutputStream, runtimeOutputStream);
		}

		// With neither force flag set, this checks the last command run: the prep script in
		// prep-only mode, otherwise the build.
		if (!handler.isForce() && !handler.isPrepForce()) {
			if (resultHandler == null || resultHandler.isError()) {
				return new ResultObject<Integer>(-102);
			}
		}
		logger.info("Collecting target.. Done.");

		// listFiles gives null when the directory is missing; both that and an empty result return
		// -103.
		File[] resultFiles = (new File(handler.getBuildPath() + "/sparrow" + "/prep_files")).listFiles(new PreFilter());
		if (resultFiles == null || resultFiles.length == 0) {
			return new ResultObject<Integer>(-103);
		}
		return new ResultObject<Object>();
	}

	/**
	 * The non-Windows path passes no -f, -s or headers; only the "iar" and "icc430" presets add
	 * -iar to the init call.
	 */
	private ResultObject<?> sbuild(WhistleHandler handler) {
		CommandLine commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile()));
		commandLine.addArgument("--init");
		commandLine.addArgument("-c");
		commandLine.addArgument(handler.getCompiler());
		if ("iar".equals(handler.getPreset()) || "icc430".equals(handler.getPreset()))
			commandLine.addArgument("-iar");

		logger.info("Collecting target.. Start.");
		ResultHandler resultHandler = new Command().run(commandLine, handler.getBuildPath(), runtimeOutputStream, runtimeOutputStream);
		if (resultHandler == null || resultHandler.isError()) {
			return new ResultObject<Integer>(-101);
		}

		logger.info("Collecting target..");
		commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile()));

		String makeFile = null;
		boolean existSh = existSh();
		// The new-style build needs sh: the wrapper is written to sparrow/sparrow_build.sh, set to
		// 755, and run as `sbuild sh sparrow/sparrow_build.sh`, without -b.
		if (!handler.isOldBuild() && existSh) {
			String tempBuild = "sparrow" + File.separator + "sparrow_build.sh";
			makeFile = handler.getBuildPath() + File.separator + tempBuild;
			try {
				File file = new File(makeFile);
				file.createNewFile();
			} catch (IOException e1) {
				logger.error(e1, e1);
			}

			String build = handler.getBuild();
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(makeFile);
				fout.write(getBuildCommand(build, handler).getBytes());
				if (!OSValidator.isWindows()) {
					FileUtil.chmod(new File(makeFile), "755");
				}
			} catch (IOException e) {
				logger.error(e, e);
			} catch (InterruptedException e) {
				logger.error(e, e);
			} finally {
				try {
					if (fout != null) {
						fout.close();
					}
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
			commandLine.addArgument("sh");
			commandLine.addArgument(tempBuild);

		} else {
			// Raw build arguments are used either when old build is requested or when sh was not
			// found, and only the second case is logged.
			if (!existSh) {
				logger.info("Not exist sh.. Set -OB (old build) build.");
			}
			commandLine.addArguments(getBuildArguments(handler.getBuild()));
		}
		resultHandler = exeBuild(handler, commandLine);

		// Only isForce skips this check; isPrepForce is not read on this path.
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

	/**
	 * On Windows this returns true without running anything. Otherwise it runs `which sh` from the
	 * Sparrow home and keeps the last stdout line in sh. Output that is empty or starts with "no "
	 * passes only if a whitespace-separated token ends with "/sh", and any other non-null output
	 * passes. For example, "/bin/sh" gives true, while "no sh in (/usr/bin /bin)" splits into
	 * tokens none ending in "/sh" and gives false.
	 */
	private boolean existSh() {
		if (OSValidator.isWindows()) {
			return true;
		}
		CommandLine commandLine = new CommandLine("which");
		commandLine.addArgument("sh");

		new Command().run(commandLine, PathUtil.getSparrowHome(), new RuntimeOutputStream() {
			@Override
			public void print(String line) {
				if (line != null) {
					sh = line.trim();
				}
			}
		}, null);
		if (sh != null) {
			if (sh.length() == 0 || sh.startsWith("no ")) {
				sh = sh.replace("\r", "\n").replace("\n", " ");
				String[] split = sh.split(" ");
				for (String s : split) {
					if (s.endsWith("/sh")) {
						return true;// sh path exist
					}
				}
				return false;
			}
		} else {
			return false;// no sh
		}
		return true;// sh path exist
	}
}
