package com.dalrinex.sparrow.commons.exec;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import org.apache.commons.exec.DefaultExecuteResultHandler;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.ExecuteWatchdog;

/**
 * The result handler of the commands run by CommandExecutor: its wait lasts until the process
 * ends (or the given time passes), and a job still running has no error yet.
 */
public class PrintResultHandler extends DefaultExecuteResultHandler implements SparrowLogger {

    private ExecuteWatchdog executeWatchdog;

    /** a job run in the background, completed by the executor */
    public PrintResultHandler(ExecuteWatchdog executeWatchdog) {
        this.executeWatchdog = executeWatchdog;
    }

    /** a job that has already ended with this exit value */
    public PrintResultHandler(int exitValue) {
        super.onProcessComplete(exitValue);
    }

    @Override
    public void onProcessFailed(ExecuteException e) {
        super.onProcessFailed(e);
        logger.error(executeWatchdog != null && executeWatchdog.killedProcess() ? "The process timed out." : "The process failed.", e);
    }

    /**
     * @return true if the job has ended and failed
     */
    public boolean isError() {
        return hasResult() && getException() != null;
    }
}
