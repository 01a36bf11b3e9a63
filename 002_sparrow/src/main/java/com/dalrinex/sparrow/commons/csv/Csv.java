package com.dalrinex.sparrow.commons.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * description : CSV는 정형화된 표형을 기준으로 한다.
 */
public interface Csv {

    /**
     * Cells are addressed by row and column, and the data is treated as a regular table.
     */
    public void add(int row, int col, String str);

    public String get(int row, int col);

    public boolean remove(int row, int col);

    /**
     * Loads the table from a reader; store writes it out to a stream.
     */
    public void load(BufferedReader reader) throws IOException;

    public void store(OutputStream outputStream) throws IOException;

    /**
     * 현재 CSV데이터를 String형태로 제공한다.
     */
    public String getContents();

    /**
     * 현재 CSV데이터의 Column수를 제공한다.
     */
    public int  getColumns();

    /**
     * 현재 CSV데이터의 Rows수를 제공한다.
     */
    public int getRows();
}
