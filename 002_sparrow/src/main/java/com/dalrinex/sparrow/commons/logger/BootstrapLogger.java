package com.dalrinex.sparrow.commons.logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The base of the loggers used by the server's bootstrap (command line or Gui).
 */
public abstract class BootstrapLogger implements SparrowLogger {

    public abstract void debug(String msg);

    public abstract void printError(String msg);

    public abstract void printInfo(String msg);

    public abstract void printStackTrace(Throwable t);

    public abstract void print(String msg);

    protected String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

}
