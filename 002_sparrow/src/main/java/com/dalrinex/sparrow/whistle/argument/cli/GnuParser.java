package com.dalrinex.sparrow.whistle.argument.cli;

/**
 * The GNU style parser of commons-cli, reporting its errors as this package's exceptions.
 */
@SuppressWarnings("deprecation")
public class GnuParser implements CommandLineParser {

	@Override
	public CommandLine parse(Options options, String[] arguments) throws ParseException {
		try {
			return new CommandLine(new org.apache.commons.cli.GnuParser().parse(options, arguments));
		} catch (org.apache.commons.cli.UnrecognizedOptionException e) {
			throw new UnrecognizedOptionException(e.getMessage(), e.getOption());
		} catch (org.apache.commons.cli.ParseException e) {
			throw new ParseException(e.getMessage());
		}
	}
}
