/*
 * Routes bootstrap messages into an SWT StyledText widget and mirrors them to the log4j logger.
 * Each visible message is stored in the one shared PrintLoggerThread through setMsg and then
 * handed to the widget's Display with syncExec, which blocks the caller until the UI thread has
 * run it. Debug output and stack traces go only to the log, never to the widget.
 */
package com.dalrinex.sparrow.commons.logger;

import com.dalrinex.sparrow.server.gui.thread.PrintLoggerThread;

import org.eclipse.swt.custom.StyledText;

/**
 * The implement of BootstrapLogger class used for Gui.
 */
public class BootstrapGuiLogger extends BootstrapLogger {

    private StyledText text = null;
    private PrintLoggerThread printLogger = null;

    public BootstrapGuiLogger(StyledText text) {
        this.text = text;
        this.printLogger = new PrintLoggerThread(text);
    }

    @Override
    public void debug(String msg) {
        logger.debug(msg);
    }

    @Override
    public void printError(String msg) {
        printLogger.setMsg("[ERROR] " + msg);
        text.getDisplay().syncExec(printLogger);
        logger.error(msg);
    }

    @Override
    public void printInfo(String msg) {
        printLogger.setMsg("[INFO ] " + msg);
        text.getDisplay().syncExec(printLogger);
        logger.info(msg);
    }

    @Override
    public void print(String msg) {
        printLogger.setMsg(msg);
        text.getDisplay().syncExec(printLogger);
        logger.info(msg);
    }

    @Override
    public void printStackTrace(Throwable t) {
        logger.error(getStackTrace(t));
    }

}
