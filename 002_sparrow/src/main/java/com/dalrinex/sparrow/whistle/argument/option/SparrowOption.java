/*
 * Wraps a GNU-style parser around an option set that each subclass builds in initOptions. The
 * constructor builds that set once, and every later parse call checks raw arguments against it.
 */
package com.dalrinex.sparrow.whistle.argument.option;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.argument.ArgumentConstant;
import com.dalrinex.sparrow.whistle.argument.cli.CommandLine;
import com.dalrinex.sparrow.whistle.argument.cli.CommandLineParser;
import com.dalrinex.sparrow.whistle.argument.cli.GnuParser;
import com.dalrinex.sparrow.whistle.argument.cli.Options;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;

public abstract class SparrowOption implements SparrowLogger, ArgumentConstant {

	private CommandLineParser commandLineParser;
	private Options options;
	
	protected SparrowOption() {
		this.commandLineParser = new GnuParser();
		// initOptions runs inside this superclass constructor, so an implementation must not read
		// its own subclass fields, which are still unassigned at this point.
		this.options = initOptions();
	}

	public CommandLine parse(String[] args) throws ParseException {		
		return commandLineParser.parse(options, args);
	}

	public Options getOptions() {
		return options;
	}

	/**
	 * Package-private, so only subclasses in this package can supply the option set.
	 */
	abstract Options initOptions();
}
