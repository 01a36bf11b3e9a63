/*
 * Runs the Whistle command line and turns every outcome into an integer exit code, with failures
 * reported through the ProgressHandler's error method. It first checks that properties loaded,
 * then parses arguments into a WhistleHandler and assigns a run UUID. After that comes either an
 * informational action that returns at once, or validation, a lock file in the build path,
 * execution, log backup and an analysis-end log sent to the server. Server listings use the
 * language code "c". Any lock taken before execution is released in the finally block, whichever
 * path the method leaves by.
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
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.ProgressCommand;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.ProgressMinimum;

import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Command line entry point of Whistle.
 * 
 */
public class WhistleCommand implements SparrowLogger {

	/**
	 * Returns 0 for informational actions, the handler's error value on failure, or the execution
	 * result's code; main hands this to System.exit.
	 */
	public static int run(String[] args, ProgressHandler progressHandler,
			RuntimeOutputStream runtimeOutputStream) {
		// Sparrow msg loading
		logger.debug("[TIME] Loading properties..");
		if (!SparrowConfigurer.isLoaging()) {
			// When property loading failed, the run stops with -1 before any argument is read.
			return progressHandler.error(-1);
		}
		logger.debug("[TIME] Loading properties..end");

		// Setup handler (argument parsing)
		WhistleHandler whistleHandler = null;
		logger.debug("[TIME] Parsing arguments..");
		try {
			whistleHandler = new WhistleHandler(args, progressHandler);
		} catch (IllegalArgumentException iae) {
			// ignore other argument check
			return progressHandler.error(-22, iae.getMessage());
		} catch (ParseException pe) {
			// For an unknown option only the option name is reported, otherwise the parser's
			// message; either way it is prefixed with a newline.
			return progressHandler.error(-28, "\n" + (pe instanceof UnrecognizedOptionException
					? ((UnrecognizedOptionException) pe).getOption() : pe.getMessage()));
		}
		logger.debug("[TIME] Parsing arguments..end");

		if (whistleHandler.isMinimumProgress()) {
			whistleHandler.setProgressHandler(new ProgressMinimum());
			// The local variable is switched too, so every later error in this method goes to the
			// minimal handler rather than the one passed in.
			progressHandler = whistleHandler.getProgressHandler();
		}

		// set UUID
		String uuid = whistleHandler.getUuid();
		if ((uuid == null) || (uuid.length() == 0)) {
			// A missing or empty UUID from the arguments is replaced by a random one, so each run
			// carries an id.
			uuid = UUID.randomUUID().toString();
		}
		whistleHandler.setUuid(uuid);

		// Executing phase
		ResultObject<?> result = null;
		FileLockUtil fileLockUtil = null;

		try {
			long startTime = System.currentTimeMillis();

			// print help, version or list information and return
			if (whistleHandler.isHelp()) {
				// Informational actions return before validation and locking; finally still runs
				// but finds no lock to release.
				whistleHandler.printHelp();
				return 0;
			}
			if (whistleHandler.isVersion()) {
				VersionConfigurer.printVersion();
				return 0;
			}
			if (whistleHandler.isPresetList()) {
				whistleHandler.printPresetList();
				return 0;
			}
			if (whistleHandler.isCheckerGroupList()) {
				ResultObject<NestService> resultObject =
						new NestServiceManager().getResultService(whistleHandler);
				if (!resultObject.isSuccess()) {
					return resultObject.getResult();
				}

				whistleHandler.printCheckerGrouptList(
						resultObject.getObject().getCheckerGroupList("c"));
				return 0;
			} else if (whistleHandler.isProjectList()) {
				// Listing projects needs a user: -46 without one, and -48 when the server has no
				// Sparrow user id for that name.
				if (StringUtils.isEmpty(whistleHandler.getUser())) {
					return progressHandler.error(-46);
				}
				ResultObject<NestService> resultObject =
						new NestServiceManager().getResultService(whistleHandler);
				if (!resultObject.isSuccess()) {
					return resultObject.getResult();
				}
				if (resultObject.getObject().getSparrowUserId(whistleHandler.getUser()) == null) {
					return progressHandler.error(-48, whistleHandler.getUser());
				}
				whistleHandler.printProjectList(
						resultObject.getObject().getProjectList(whistleHandler.getUser(), "c"),
						resultObject.getObject().getCheckerGroupList("c"));
				return 0;
			}

			// check that all necessary steps are executed at least 1 step
			logger.debug("[TIME] handler.validExecute..");
			// Execute steps are checked first (-15), then handler data (-11), both before the
			// lock, so a rejected run never touches the build path lock.
			if (!whistleHandler.validExecute()) {
				return progressHandler.error(-15);
			}
			logger.debug("[TIME] handler.validExecute..end");

			// check whistle handler data
			logger.debug("[TIME] handler.isValid..");
			if (!whistleHandler.isValid()) {
				return progressHandler.error(-11);
			}
			logger.debug("[TIME] handler.isValid..end");

			// lock stuff for Build Path
			fileLockUtil = new FileLockUtil(whistleHandler.getBuildPath() + "/" + ".sparrow_lock");
			// A run on a build path whose .sparrow_lock cannot be taken stops with -140 instead of
			// executing.
			if (!fileLockUtil.lock()) {
				return progressHandler.error(-140);
			}

			// execute
			logger.debug("[TIME] handler.execute..");
			result = whistleHandler.execute(startTime, runtimeOutputStream);
			logger.debug("[TIME] handler.execute..end");

			// Back up stuff
			logger.debug("[TIME] backup logfile..");
			// The Whistle log is moved under the project name right after execution, whether it
			// succeeded or not.
			PathUtil.moveWhistleLog(whistleHandler.getProjectName());
			logger.debug("[TIME] backup logfile..end");

			if (!result.isSuccess()) {
				// A failure is reported with its code, extra message and map, but the method still
				// goes on to the server log and returns that code.
				progressHandler.error(result.getResult(), result.getAddMessage(), result.getMap());
			}

			// The analysis-end log is sent only when the run did not come from the prebuilder and
			// the execute step is empty, "analysis" or "xml-update". For example, execute
			// "analysis" sends it, while any other step value does not.
			if (!whistleHandler.isFromPrebuilder()
					&& (StringUtils.isEmpty(whistleHandler.getExecute())
							|| "analysis".equals(whistleHandler.getExecute())
							|| "xml-update".equals(whistleHandler.getExecute()))) {
				new WhistleApi().logAnalysisEnd(whistleHandler.getServer(),
						whistleHandler.getUser(), whistleHandler.getProjectName(),
						whistleHandler.getScanId(), result.isSuccess(), null);
			}

			return result.getResult();
		} catch (IllegalArgumentException e) {
			logger.error(e, e);
			// An IllegalArgumentException while running becomes -27 with its message, and finally
			// still releases the lock.
			return progressHandler.error(-27, e.getMessage());
		} finally {
			logger.debug("[TIME] END Whistle");
			if (fileLockUtil != null) {
				fileLockUtil.release();
			}
		}
	}

	public static void main(String[] args) {
		logger.debug("[TIME] START Whistle");
		// The exit code from run becomes the process status, using console progress and the
		// default output stream.
		System.exit(run(args, new ProgressCommand(),
				RuntimeOutputStream.getDefaultRuntimeOutputStream()));
	}
}
