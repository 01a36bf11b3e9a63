/*
 * Kills Linux processes with kill -9, either for given PIDs or for PIDs that LinuxProcessFinder
 * looks up from a process name and find argument. The lookup is deferred until kill() and its
 * result is stored in pidList, so a second kill() on the same instance reuses those PIDs instead
 * of searching again.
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

public class LinuxProcessKiller implements SparrowLogger {
    /**
     * Stays null for the name-and-argument constructor until kill() fills it.
     */
    private List<Integer> pidList;
    private String processName;
    private String findArg;
    private RuntimeOutputStream runtimeOutputStream;

    public LinuxProcessKiller(List<Integer> pidList, RuntimeOutputStream runtimeOutputStream) {
        this.pidList = pidList;
        this.runtimeOutputStream = runtimeOutputStream;
    }
    
    public LinuxProcessKiller(Integer pid, RuntimeOutputStream runtimeOutputStream) {
        this(Arrays.asList(pid), runtimeOutputStream);
    }

    public LinuxProcessKiller(String processName, String findArg,
            RuntimeOutputStream runtimeOutputStream) {
        this.processName = processName;
        this.findArg = findArg;
        this.runtimeOutputStream = runtimeOutputStream;
    }


    public void kill() {
        if (pidList == null) {
            pidList = (new LinuxProcessFinder(processName, findArg)).find();
        }

        logger.info("kill engine pid list : " + pidList);

        // A null or empty list means no command runs.
        if ((pidList != null) && !pidList.isEmpty()) {
            // All PIDs go into one command: [12, 34] gives kill -9 12 34.
            CommandLine commandLine = new CommandLine("kill");
            commandLine.addArgument("-9");

            for (Integer pid : pidList) {
                commandLine.addArgument(String.valueOf(pid));
            }

            Command command = new Command();
            ResultHandler resultHandler = command.run(commandLine, null, runtimeOutputStream,
                    runtimeOutputStream);

            // Waits in 50 ms steps only when a watchdog is present; interrupts are logged and
            // waiting goes on.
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
}
