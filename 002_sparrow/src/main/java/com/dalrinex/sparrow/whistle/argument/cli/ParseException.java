package com.dalrinex.sparrow.whistle.argument.cli;

/**
 * An exception to report errors during parsing of the command line arguments.
 */
public class ParseException extends Exception
{
    /**
     * This exception <code>ParseException</code> with the specified
     * detail message. 
     *
     * @param message the detailed message
     */
    public ParseException(String message)
    {
        // Checked base for command line parse errors; MissingOptionException extends it.
        super(message);
    }
    private static final long serialVersionUID = -5766777480636732331L;
}
