/*
 * Force-kills Windows processes with taskkill, either for given PIDs or for PIDs that
 * WindowProcessFinder looks up from a process name and find argument. The lookup happens at the
 * first kill() and is kept in pidList, so later calls on the same instance target the same PIDs.
 */
package com.dalrinex.sparrow.engine.rmi.process;

import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.ExecuteWatchdog;

public class WindowProcessKiller implements SparrowLogger {
    /**
     * Null for the name-and-argument constructor until kill() fills it.
     */
    private List<Integer> pidList;
    private String processName;
    private String findArg;
    private RuntimeOutputStream runtimeOutputStream;

    public WindowProcessKiller(List<Integer> pidList, RuntimeOutputStream runtimeOutputStream) {
        this.pidList = pidList;
        this.runtimeOutputStream = runtimeOutputStream;
    }
    
    public WindowProcessKiller(Integer pid, RuntimeOutputStream runtimeOutputStream) {
        this(Arrays.asList(pid), runtimeOutputStream);
    }

    public WindowProcessKiller(String processName, String findArg,
            RuntimeOutputStream runtimeOutputStream) {
        this.processName = processName;
        this.findArg = findArg;
        this.runtimeOutputStream = runtimeOutputStream;
    }

    public void kill() {
        if (pidList == null) {
            pidList = (new WindowProcessFinder(processName, findArg)).find();
        }

        // With nothing to kill, taskkill is not run.
        if ((pidList == null) || pidList.isEmpty()) {
            return;
        }

        CommandLine commandLine = new CommandLine("taskkill");

        // Each PID gets its own /PID switch: [12, 34] gives taskkill /PID 12 /PID 34 /F /T, where
        // /F forces termination and /T also ends child processes.
        for (Integer pid : pidList) {
            commandLine.addArgument("/PID");
            commandLine.addArgument(String.valueOf(pid));
        }
        commandLine.addArgument("/F");
        commandLine.addArgument("/T");

        Command command = new Command();
        ResultHandler resultHandler = command.run(commandLine, null, runtimeOutputStream,
                runtimeOutputStream);
        // Waits in 50 ms steps only when a watchdog exists, logging interrupts and continuing.
        if (resultHandler != null) {
            ExecuteWatchdog executeWatchdog = resultHandler.getExecuteWatchdog();
            if (executeWatchdog != null) {
                while (!resultHandler.isCompleted()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        logger.error(e.getMessage(), e);
                    }
                }
            }
        }
    }
}
