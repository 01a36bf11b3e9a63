package com.dalrinex.sparrow.whistle.argument.cli;

/**
 * Exception thrown when an option that is not defined is given.
 */
public class UnrecognizedOptionException extends ParseException
{
    /** The unrecognized option, as given */
    private final String option;

    public UnrecognizedOptionException(String message, String option)
    {
        super(message);
        this.option = option;
    }

    public String getOption()
    {
        return option;
    }

	private static final long serialVersionUID = -252504690284625623L;
}
