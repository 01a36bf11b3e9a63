package com.dalrinex.sparrow.commons.exec;

import com.dalrinex.sparrow.commons.command.ResultHandler;

import org.apache.commons.exec.ExecuteWatchdog;

/**
 * The result handler of the commands run by CommandExecutor (see ResultHandler).
 */
public class PrintResultHandler extends ResultHandler {

    public PrintResultHandler(ExecuteWatchdog executeWatchdog) {
        super(executeWatchdog);
    }

    public PrintResultHandler(int exitValue) {
        super(exitValue);
    }

}
