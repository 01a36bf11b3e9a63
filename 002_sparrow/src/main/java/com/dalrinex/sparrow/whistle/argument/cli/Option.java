package com.dalrinex.sparrow.whistle.argument.cli;

/**
 * A command line option (commons-cli), made of its short name, long name and whether it takes a value.
 * Help is printed from the help files, so an option has no description.
 */
public class Option extends org.apache.commons.cli.Option {

	public Option(String opt, String longOpt, boolean hasArg) {
		super(opt, longOpt, hasArg, null);
	}

	private static final long serialVersionUID = 3141270582496302876L;
}
