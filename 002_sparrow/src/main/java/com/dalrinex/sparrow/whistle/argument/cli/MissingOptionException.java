package com.dalrinex.sparrow.whistle.argument.cli;

import java.util.Iterator;
import java.util.List;

/**
 * Exception thrown when a required option has not been provided.
 */
public class MissingOptionException extends ParseException
{
    /** The missing options */
    private List<?> missingOptions;

    /**
     * Construct a new <code>MissingOptionException</code>
     * with the specified detail message. 
     *
     * @param message the detail message
     */
    public MissingOptionException(String message)
    {
        super(message);
    }

    /**
     * Construct a new <code>MissingOptionException</code> with the
     * specified missing options.
     *
     * @param missingOptions the required options missing.
     */
    public MissingOptionException(List<?> missingOptions)
    {
        // this(...) must come first, so the message is built before the list is stored;
        // getMissingOptions() returns null after the String constructor.
        this(createMessage(missingOptions));
        this.missingOptions = missingOptions;
    }

    /**
     * Returns the required options missing.
     *
     * @return the required options missing.
     */
    public List<?> getMissingOptions()
    {
        return missingOptions;
    }

    /**
     * Build the exception message from the specified list of options.
     *
     * @param missingOptions list of missing options
     * @return the exception message
     */
    private static String createMessage(List<?> missingOptions)
    {
        StringBuilder stringBuilder = new StringBuilder("Missing required option");
        // A single option gives "Missing required option: a" and two give "Missing required
        // options: a, b"; an empty list also takes the "s" and ends at ": ".
        stringBuilder.append(missingOptions.size() == 1 ? "" : "s");
        stringBuilder.append(": ");

        // Each element is appended by its toString, with ", " only between elements.
        Iterator<?> it = missingOptions.iterator();
        while (it.hasNext())
        {
            stringBuilder.append(it.next());
            if (it.hasNext())
            {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.toString();
    }

	private static final long serialVersionUID = 5377123643279514106L;
}
