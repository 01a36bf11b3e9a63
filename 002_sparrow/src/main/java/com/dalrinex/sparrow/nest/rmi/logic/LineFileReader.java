/*
 * Returns the text of one line of a file: getValue stores the wanted line number, lets the base
 * reader call readline for each line, and keeps the line whose number matches.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.base.BaseFileReader;

import java.io.File;

public class LineFileReader extends BaseFileReader {

    private String value;
    private int selectedLine;

    public String getValue(File file, int selectedLine) {
        this.selectedLine = selectedLine;
        readFile(file);
        return this.value;
    }

    @Override
    protected boolean readline(int currentLine, String lineContent) {

        if(currentLine == selectedLine) {
            this.value = lineContent;
            return true;
        }

        return currentLine != this.selectedLine;
    }
}
