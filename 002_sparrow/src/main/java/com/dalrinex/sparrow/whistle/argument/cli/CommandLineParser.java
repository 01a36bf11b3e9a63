package com.dalrinex.sparrow.whistle.argument.cli;

/**
 * Parses command line arguments against the options.
 */
public interface CommandLineParser {

	CommandLine parse(Options options, String[] arguments) throws ParseException;
}
