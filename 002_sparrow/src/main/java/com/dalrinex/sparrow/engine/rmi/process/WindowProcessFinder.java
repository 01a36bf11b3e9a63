/*
 * Finds Windows process IDs by running wmic process get processid,commandline, optionally limited
 * to one executable name, and scanning the output for the find argument. An anonymous stream trims
 * each output line and collects it into outputLines. After the run completes, each line containing
 * findArg, checked both as is and lower-cased, gives its last space-separated token as a PID. On
 * other operating systems, or when both name and argument are empty, find() returns an empty list
 * without running anything.
 */
package com.dalrinex.sparrow.engine.rmi.process;

import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.OSValidator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.lang.StringUtils;

public class WindowProcessFinder implements SparrowLogger {
    private String processName;
    private String findArg;
    private List<String> outputLines;


    public WindowProcessFinder(String processName, String findArg) {
        this.processName = processName;
        this.findArg = findArg;
        this.outputLines = new ArrayList<String>();
    }


    public List<Integer> find() {
        logger.debug("[WindowProcessFinder] Find process, processName = " + processName
                + ", arg = " + findArg);

        final List<Integer> pidList = new ArrayList<Integer>();
        if (StringUtils.isEmpty(processName) && StringUtils.isEmpty(findArg)) {
            return pidList;
        }

        if (OSValidator.isWindows()) {
            CommandLine commandLine = new CommandLine("wmic.exe");
            commandLine.addArgument("process");

            if (processName != null) {
                commandLine.addArgument("where");
                // Quote handling is turned off so the where clause reaches wmic exactly as built,
                // for example name="java.exe".
                commandLine.addArgument("name=\"" + processName + "\"",
                        false);
            }

            commandLine.addArgument("get");
            // Passed without quote handling as one argument, so the two column names stay a single
            // comma-joined list.
            commandLine.addArgument("processid,commandline",
                    false);

            Command command = new Command(-1L, true);
            RuntimeOutputStream ros = new RuntimeOutputStream() {
                @Override
                public void print(String line) {
                    outputLines.add(line.trim());
                    logger.debug("[WindowProcessFinder] output : " + line);
                }
            };

            ResultHandler resultHandler = command.run(commandLine, null, ros, ros);

            if (resultHandler != null) {
                ExecuteWatchdog executeWatchdog = resultHandler.getExecuteWatchdog();
                if (executeWatchdog != null) {
                    // Polls every 50 ms so that outputLines is complete before the scan below; an
                    // interrupt is logged and waiting continues.
                    while (!resultHandler.isCompleted()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            logger.debug(e.getMessage(), e);
                        }
                    }
                }
            }
            logger.debug("The argument to find : " + findArg);
            for (String outputLine : outputLines) {
                if (outputLine.contains(findArg) || outputLine.toLowerCase().contains(findArg.toLowerCase())) {
                    // the process id is the last column of the wmic output
                    String[] values = outputLine.split(" ");
                    // A trimmed line such as "app.exe -run 4120" splits into tokens ending in
                    // 4120, which becomes the PID; a last token that is not a number, as in a
                    // header line, is dropped by the catch.
                    String pid = values[values.length - 1];

                    try {
                        pidList.add(Integer.parseInt(pid));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        logger.debug("Found : processName = " + processName + ", arg = " + findArg + " -> PID : "
                + pidList);
        return pidList;
    }


    public int findProcessCount() {
        // Off Windows the count is 0, without calling find().
        if (!OSValidator.isWindows()) {
            return 0;
        }

        return find().size();
    }

}
