/*
 * Finds Linux process IDs by writing a ps/grep/awk pipeline to a temporary shell script and
 * running it with sh. find() filters the ps -ef output by the optional process name and then by
 * the find argument, keeps the second column, and turns each non-empty output line into an integer
 * PID. When the command reports a watchdog, find() polls until the run completes, so the returned
 * list holds every numeric line the script printed.
 */
package com.dalrinex.sparrow.engine.rmi.process;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.ExecuteWatchdog;

public class LinuxProcessFinder implements SparrowLogger {
    private String processName;
    private String findArg;

    public LinuxProcessFinder(String processName, String findArg) {
        this.processName = processName;
        this.findArg = findArg;
    }

    // Wraps a value in single quotes so the shell takes it literally
    private static String shellQuote(String value) {
        // Each embedded quote becomes '\'' (close, escaped quote, reopen), so it's turns into
        // 'it'\''s'; a null value becomes the quoted text null.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    public List<Integer> find() {
        logger.debug("[LinuxProcessFinder] Find process, processName = " + processName
                + ", arg = " + findArg);

        final List<Integer> pidList = new ArrayList<Integer>();
        StringBuffer sb = new StringBuffer();

        sb.append("ps -ef");
        // With no process name, the find argument is the only filter.
        if (processName != null) {
            sb.append(" | grep ").append(shellQuote(processName));
        }

        sb.append(" | grep ").append(shellQuote(findArg));
        // Column two of ps -ef is the PID, and the trailing line separator ends the script's
        // single command.
        sb.append(" | awk '{print $2}'").append(Constant.LINE_SEP);

        // The file name carries the current time in milliseconds and is placed under the data temp
        // etc directory.
        File tempShFile = new File(PathUtil.getDataTempEtcDir(), "ps_" + System.currentTimeMillis()
                + ".sh");

        FileUtil.write(tempShFile, sb.toString());
        try {
            // A failed chmod is only logged, because passing the script as an argument to sh does
            // not need the execute bit.
            FileUtil.chmod(tempShFile, "755");
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        } catch (InterruptedException e) {
            logger.error(e.getMessage(), e);
        }

        CommandLine commandLine = new CommandLine("sh");
        commandLine.addArgument(tempShFile.getPath());

        Command command = new Command(-1L, true);
        RuntimeOutputStream ros = new RuntimeOutputStream() {
            @Override
            public void print(String line) {
                String pid = line.trim();
                // Blank lines are skipped, and lines that do not parse as integers are dropped by
                // the empty catch.
                if (pid.length() == 0) {
                    return;
                }

                try {
                    pidList.add(Integer.parseInt(pid));
                } catch (NumberFormatException e) {
                }
            }
        };

        logger.debug("Found pid : " + pidList);
        logger.debug("Execute : " + sb.toString());

        ResultHandler resultHandler = command.run(commandLine, null, ros, ros);

        // Polls every 50 ms until completion; an interrupt is logged and the loop keeps waiting.
        if (resultHandler != null) {
            ExecuteWatchdog executeWatchdog = resultHandler.getExecuteWatchdog();
            if (executeWatchdog != null) {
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
        return pidList;
    }

}
