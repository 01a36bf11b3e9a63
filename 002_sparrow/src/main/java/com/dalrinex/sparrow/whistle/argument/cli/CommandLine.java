package com.dalrinex.sparrow.whistle.argument.cli;

import java.util.Arrays;

/**
 * The parsed command line: the options given, in order and with repeats.
 */
public class CommandLine {

	private final org.apache.commons.cli.CommandLine commandLine;

	CommandLine(org.apache.commons.cli.CommandLine commandLine) {
		this.commandLine = commandLine;
	}

	public Option[] getOptions() {
		return Arrays.stream(commandLine.getOptions()).map(Option.class::cast).toArray(Option[]::new);
	}

	public boolean hasOption(String opt) {
		return commandLine.hasOption(opt);
	}

	public String getOptionValue(String opt) {
		return commandLine.getOptionValue(opt);
	}
}
