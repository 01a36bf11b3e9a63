/*
 * Runs an external command with Apache Commons Exec and reports success as a boolean instead of
 * throwing. Standard output is logged line by line at DEBUG and standard error at ERROR through
 * ExecLogOutputStream. A watchdog is attached only when workTimeoutSec is positive, and the run is
 * either blocking or asynchronous with a bounded wait.
 */
package com.dalrinex.sparrow.commons.exec;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.File;
import java.io.IOException;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.log4j.Level;

public class CommandExecutor implements SparrowLogger {
    /**
     * Timeout in seconds; zero or less means no watchdog, so the command can run without limit.
     */
    protected long workTimeoutSec = 0;

    /**
     * The shorter overloads default to the current working directory and a blocking run.
     */
    public boolean execute(CommandLine commandLine) {
        return execute(commandLine, null, false);
    }

    public boolean execute(CommandLine commandLine, boolean workInBackground) {
        return execute(commandLine, null, workInBackground);
    }

    public boolean execute(CommandLine commandLine, String commandDir) {
        return execute(commandLine, commandDir, false);
    }

    public boolean execute(CommandLine commandLine, String commandDir, boolean printInBackground) {

        Executor executor = new DefaultExecutor();

        ExecuteWatchdog executeWatchdog = null;
        PrintResultHandler resultHandler = null;

        ExecLogOutputStream debugLogHangler = new ExecLogOutputStream(Level.DEBUG);
        ExecLogOutputStream errorLogHangler = new ExecLogOutputStream(Level.ERROR);
        PumpStreamHandler psh = new PumpStreamHandler(debugLogHangler, errorLogHangler);

        executor.setStreamHandler(psh);
        // In a blocking run, any exit value other than 0 makes execute throw ExecuteException,
        // which the catch below logs.
        executor.setExitValue(0);

        if (commandDir != null) {
            executor.setWorkingDirectory(new File(commandDir));
        }

        if (workTimeoutSec > 0) {
            // Seconds become milliseconds, e.g. 30 gives a 30000 ms kill timer.
            executeWatchdog = new ExecuteWatchdog(workTimeoutSec * 1000);
            executor.setWatchdog(executeWatchdog);
        }

        boolean success = false;

        try {
            if (printInBackground) {
                logger.debug("Command Executing non-blocking print job: " + commandLine);
                resultHandler = new PrintResultHandler(executeWatchdog);
                executor.execute(commandLine, resultHandler);
                // The wait is given a 1000 ms argument rather than waiting indefinitely, and then
                // the handler is checked.
                resultHandler.waitFor(1000);
            } else {
                logger.debug("Command blocking print job: " + commandLine);
                resultHandler = new PrintResultHandler(executor.execute(commandLine));
                resultHandler.waitFor();
            }
            // success becomes true only when no exception was thrown and the handler reports no
            // error.
            if (!resultHandler.isError()) {
                success = true;
            }
        } catch (InterruptedException e) {
            logger.error("Command Executing failed: ", e);
        } catch (ExecuteException e) {
            logger.error("Command Executing failed: ", e);
        } catch (IOException e) {
            logger.error("Command Executing failed: ", e);
        }

        return success;
    }

}
