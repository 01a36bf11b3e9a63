/*
 * Bridges command output to log4j: the level goes to LogOutputStream as its int form, and each
 * line is turned back into a Level and logged.
 */
package com.dalrinex.sparrow.commons.exec;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import org.apache.commons.exec.LogOutputStream;
import org.apache.log4j.Level;

public class ExecLogOutputStream extends LogOutputStream implements SparrowLogger {

    public ExecLogOutputStream(Level level) {
        super(level.toInt());
    }

    @Override
    protected void processLine(String line, int level) {
        logger.log(Level.toLevel(level), line);
    }
}
