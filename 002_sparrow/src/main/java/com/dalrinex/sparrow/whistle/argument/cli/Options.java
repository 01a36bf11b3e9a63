package com.dalrinex.sparrow.whistle.argument.cli;

/**
 * The options a command accepts (commons-cli).
 */
public class Options extends org.apache.commons.cli.Options {

	private static final long serialVersionUID = -2206924783290217417L;
}
