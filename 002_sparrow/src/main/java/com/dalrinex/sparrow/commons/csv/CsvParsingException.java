/*
 * Checked CSV parsing error carrying only a message; it extends Throwable directly.
 */
package com.dalrinex.sparrow.commons.csv;

public class CsvParsingException extends Throwable {
    private static final long serialVersionUID = -4948562149085225818L;

    public CsvParsingException(String msg) {
        super(msg);
    }

}
