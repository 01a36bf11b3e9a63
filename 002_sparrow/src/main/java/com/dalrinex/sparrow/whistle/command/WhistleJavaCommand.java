/*
 * Runs the Java variant of the Whistle command line, turning each outcome into an integer exit
 * code and using the language code "j" for server listings. It follows the same sequence as
 * WhistleCommand: properties check, argument parsing into a WhistleJavaHandler, optional minimal
 * progress handler and UUID assignment. Then comes one informational action or a validated, locked
 * execution. Informational branches fall through to a shared return of 0. The execution branch
 * also checks the build type, and its analysis-end log has no prebuilder condition.
 */
package com.dalrinex.sparrow.whistle.command;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.config.VersionConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileLockUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.service.NestService;
import com.dalrinex.sparrow.nest.rmi.service.NestServiceManager;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;
import com.dalrinex.sparrow.whistle.argument.cli.UnrecognizedOptionException;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.ProgressCommand;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.ProgressMinimum;

import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Holds only static entry points and keeps no instance state.
 */
public class WhistleJavaCommand implements SparrowLogger {

	/**
	 * Returns 0 after any informational action, otherwise the progress handler's error value or
	 * the execution result's code.
	 */
	public static int run(String[] args, ProgressHandler progressHandler,
			RuntimeOutputStream runtimeOutputStream) {
		// Sparrow msg loading
		if (!SparrowConfigurer.isLoaging()) {
			return progressHandler.error(-1);
		}

		// Setup handler (argument parsing)
		WhistleJavaHandler whistleJavaHandler = null;
		try {
			whistleJavaHandler = new WhistleJavaHandler(args, progressHandler);
		} catch (IllegalArgumentException iae) {
			// ignore other argument check
			return progressHandler.error(-22, iae.getMessage());
		} catch (ParseException pe) {
			// The unknown option or the parser message is passed as is, without a newline prefix.
			return progressHandler.error(-28, pe instanceof UnrecognizedOptionException
					? ((UnrecognizedOptionException) pe).getOption() : pe.getMessage());
		}

		if (whistleJavaHandler.isMinimumProgress()) {
			whistleJavaHandler.setProgressHandler(new ProgressMinimum());
			// Later errors in this method go to the minimal handler because the local variable is
			// replaced as well.
			progressHandler = whistleJavaHandler.getProgressHandler();
		}

		// set UUID
		String uuid = whistleJavaHandler.getUuid();
		if ((uuid == null) || (uuid.length() == 0)) {
			// An absent or empty UUID gets a random one.
			uuid = UUID.randomUUID().toString();
		}
		whistleJavaHandler.setUuid(uuid);

		// Executing phase
		ResultObject<?> result = null;
		FileLockUtil fileLockUtil = null;

		try {
			long startTime = System.currentTimeMillis();

			// print help, version or list information
			if (whistleJavaHandler.isHelp()) {
				// Help and version only print; control then reaches the shared return of 0 after
				// the branch chain.
				whistleJavaHandler.printHelp();
			} else if (whistleJavaHandler.isVersion()) {
				VersionConfigurer.printVersion();
			} else if (whistleJavaHandler.isCheckerGroupList()) {
				// "j" selects the Java checker groups
				ResultObject<NestService> resultObject =
						new NestServiceManager().getResultService(whistleJavaHandler);
				if (!resultObject.isSuccess()) {
					return resultObject.getResult();
				}

				whistleJavaHandler.printCheckerGrouptList(
						resultObject.getObject().getCheckerGroupList("j"));
			} else if (whistleJavaHandler.isProjectList()) {
				if (StringUtils.isEmpty(whistleJavaHandler.getUser())) {
					// -46 when no user is given, -48 when the server has no Sparrow user id for
					// that name.
					return progressHandler.error(-46);
				}
				ResultObject<NestService> resultObject =
						new NestServiceManager().getResultService(whistleJavaHandler);
				if (!resultObject.isSuccess()) {
					return resultObject.getResult();
				}
				if (resultObject.getObject().getSparrowUserId(whistleJavaHandler.getUser())
						== null) {
					return progressHandler.error(-48, whistleJavaHandler.getUser());
				}
				whistleJavaHandler.printProjectList(
						resultObject.getObject().getProjectList(whistleJavaHandler.getUser(), "j"),
						resultObject.getObject().getCheckerGroupList("j"));
			} else {
				// check that all necessary steps are executed at least 1 step

				if (!whistleJavaHandler.validExecute()) {
					// Validation order is execute steps (-15), then build type (-30), then handler
					// data (-11), all before the lock is taken.
					return progressHandler.error(-15);
				}

				if (!whistleJavaHandler.validBuildType()) {
					return progressHandler.error(-30);
				}

				// check whistle handler data
				if (!whistleJavaHandler.isValid()) {
					return progressHandler.error(-11);
				}

				// lock stuff for Build Path
				fileLockUtil =
						new FileLockUtil(whistleJavaHandler.getBuildPath() + "/" + ".sparrow_lock");
				if (!fileLockUtil.lock()) {
					// When .sparrow_lock in the build path cannot be taken, the run stops with
					// -140.
					return progressHandler.error(-140);
				}

				// execute
				result = whistleJavaHandler.execute(startTime, runtimeOutputStream);

				// Back up stuff
				PathUtil.moveWhistleLog(whistleJavaHandler.getProjectName());

				if (!result.isSuccess()) {
					// A failure is reported but does not skip the server log below, and its code
					// is still returned.
					progressHandler.error(result.getResult(), result.getAddMessage(),
							result.getMap());
				}

				if (StringUtils.isEmpty(whistleJavaHandler.getExecute())
						|| "analysis".equals(whistleJavaHandler.getExecute())
						|| "xml-update".equals(whistleJavaHandler.getExecute())) {
					// Sent when the execute step is empty, "analysis" or "xml-update", with
					// success taken from the result and no contents.
					new WhistleApi().logAnalysisEnd(whistleJavaHandler.getServer(),
							whistleJavaHandler.getUser(), whistleJavaHandler.getProjectName(),
							whistleJavaHandler.getScanId(), result.isSuccess(), null);
				}

				return result.getResult();
			}
			// Reached only from the help, version, checker group list and project list branches.
			return 0;
		} catch (IllegalArgumentException e) {
			logger.error(e, e);
			// An IllegalArgumentException while running becomes -27 with its message; finally
			// still releases any lock.
			return progressHandler.error(-27, e.getMessage());
		} finally {
			if (fileLockUtil != null) {
				// fileLockUtil is only set in the execution branch, so informational runs skip the
				// release.
				fileLockUtil.release();
			}
		}
	}

	public static void main(String[] args) {
		System.exit(run(args, new ProgressCommand(),
				RuntimeOutputStream.getDefaultRuntimeOutputStream()));
	}
}
