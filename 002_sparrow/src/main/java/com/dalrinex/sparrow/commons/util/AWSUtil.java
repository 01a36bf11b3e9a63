/*
 * Finds the EC2 instance id by running the external ec2-metadata command with -i and parsing its
 * output. Standard output lines are pumped into a handler that overwrites the instanceId field
 * with each line, so the last line wins; error output is discarded.
 */
package com.dalrinex.sparrow.commons.util;

import com.dalrinex.sparrow.commons.exec.PrintResultHandler;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.LogOutputStream;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.lang.StringUtils;

public class AWSUtil implements SparrowLogger {

    private String instanceId;

    public String getInstanceId() {
        Executor executor = new DefaultExecutor();
        PrintResultHandler resultHandler = null;

        LogOutputStream debugLogHangler = new LogOutputStream(10000) {
            protected void processLine(String line, int level) {
                instanceId = line;
            }
        };

        LogOutputStream errorLogHangler = new LogOutputStream(40000) {
            protected void processLine(String line, int level) {
                // skip
            }
        };

        PumpStreamHandler psh = new PumpStreamHandler(debugLogHangler, errorLogHangler);
        executor.setStreamHandler(psh);
        // Exit value 0 is the only success; any other makes execute throw, which is caught and
        // logged below, and parsing then runs on whatever line was captured.
        executor.setExitValue(0);

        try {
            CommandLine commandLine = new CommandLine("ec2-metadata");
            commandLine.addArgument("-i");
            resultHandler = new PrintResultHandler(executor.execute(commandLine));
            resultHandler.waitFor();
            if (resultHandler.isError()) {
                return null;
            }
        } catch (Exception e) {
            logger.error(e, e);
        }

        if (!StringUtils.isEmpty(instanceId)) {
            try {
                // Keeps the text between the first and second colon, so "instance-id: i-0abc"
                // becomes "i-0abc"; a line with no colon throws, is ignored, and the raw line is
                // returned.
                instanceId = instanceId.split(":")[1].trim();
            } catch (Exception e) {
                logger.debug(e, e);
                // ignore
            }
        }

        return instanceId;
    }

    public static void main(String[] args) {
        String instanceId = new AWSUtil().getInstanceId();
        System.out.println(instanceId);
    }

}
