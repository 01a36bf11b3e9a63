package com.dalrinex.sparrow.commons.logger;

/**
 * Prints to the console and to the log.
 */
public class PrintLogger {

    private static final BootstrapLogger LOGGER = new BootstrapCommandLogger();

    private PrintLogger() {
    }

    public static void debug(String msg) {
        LOGGER.debug(msg);
    }

    public static void info(String msg) {
        SparrowLogger.logger.info(msg);
    }

    public static void error(String msg) {
        SparrowLogger.logger.error(msg);
    }

    public static void printError(String msg) {
        LOGGER.printError(msg);
    }

    public static void printInfo(String msg) {
        LOGGER.printInfo(msg);
    }

    public static void printStackTrace(Throwable t) {
        LOGGER.printStackTrace(t);
    }

}
