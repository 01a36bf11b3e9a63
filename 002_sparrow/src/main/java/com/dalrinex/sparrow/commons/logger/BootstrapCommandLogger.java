/*
 * Echoes bootstrap messages to standard output and records each one through the inherited log4j
 * logger; debug messages go only to the log. Errors are printed through Color with an escape
 * prefix and an "[ERROR] " tag, info with "[INFO ] ", and stack traces as full text on both sides.
 */
package com.dalrinex.sparrow.commons.logger;

import com.dalrinex.sparrow.whistle.command.progress.Color;

/**
 * The implement of BootstrapLogger class Command.
 */
public class BootstrapCommandLogger extends BootstrapLogger {

    @Override
    public void debug(String msg) {
        logger.debug(msg);
    }

    @Override
    public void printError(String msg) {
        Color.println("\u001b[31;1m", "[ERROR] " + msg);
        logger.error(msg);
    }

    @Override
    public void printInfo(String msg) {
        System.out.println("[INFO ] " + msg);
        logger.info(msg);
    }

    @Override
    public void printStackTrace(Throwable t) {
        String stackTrace = getStackTrace(t);
        System.out.println(stackTrace);
        logger.error(stackTrace);
    }

    @Override
    public void print(String msg) {
        System.out.println(msg);
        logger.info(msg);
    }

}
