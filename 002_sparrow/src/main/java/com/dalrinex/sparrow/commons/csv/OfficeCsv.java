package com.dalrinex.sparrow.commons.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * description : Excel(Office) 형식의 CSV. 쉼표로 구분하고, 쉼표/따옴표/줄바꿈이 있는 값은
 * 따옴표로 감싸며 따옴표는 두 번 쓴다. 줄 끝은 CRLF.
 */
public class OfficeCsv implements Csv {

    private static final String LINE_END = "\r\n";

    private final List<List<String>> table = new ArrayList<List<String>>();

    private int columns;

    @Override
    public void add(int row, int col, String str) {
        while (table.size() <= row) {
            table.add(new ArrayList<String>());
        }
        List<String> cells = table.get(row);
        while (cells.size() <= col) {
            cells.add(null);
        }
        cells.set(col, str);
        columns = Math.max(columns, col + 1);
    }

    @Override
    public String get(int row, int col) {
        if (row < 0 || row >= table.size() || col < 0 || col >= table.get(row).size()) {
            return null;
        }
        return table.get(row).get(col);
    }

    @Override
    public boolean remove(int row, int col) {
        if (get(row, col) == null) {
            return false;
        }
        table.get(row).set(col, null);
        return true;
    }

    @Override
    public void load(BufferedReader reader) throws IOException {
        table.clear();
        columns = 0;
        int row = 0;
        int col = 0;
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        boolean pending = false;
        int c;
        while ((c = reader.read()) != -1) {
            if (quoted) {
                if (c == '"') {
                    reader.mark(1);
                    if (reader.read() == '"') {
                        cell.append('"');
                    } else {
                        reader.reset();
                        quoted = false;
                    }
                } else {
                    cell.append((char) c);
                }
            } else if (c == '"') {
                quoted = true;
                pending = true;
            } else if (c == ',') {
                add(row, col++, cell.toString());
                cell.setLength(0);
                pending = true;
            } else if (c == '\n' || c == '\r') {
                if (c == '\r') {
                    reader.mark(1);
                    if (reader.read() != '\n') {
                        reader.reset();
                    }
                }
                add(row++, col, cell.toString());
                cell.setLength(0);
                col = 0;
                pending = false;
            } else {
                cell.append((char) c);
                pending = true;
            }
        }
        if (pending || cell.length() > 0) {
            add(row, col, cell.toString());
        }
    }

    @Override
    public void store(OutputStream outputStream) throws IOException {
        Writer writer = new OutputStreamWriter(outputStream);
        writer.write(getContents());
        writer.flush();
    }

    @Override
    public String getContents() {
        StringBuilder sb = new StringBuilder();
        for (int row = 0; row < table.size(); row++) {
            for (int col = 0; col < columns; col++) {
                if (col > 0) {
                    sb.append(',');
                }
                sb.append(escape(get(row, col)));
            }
            sb.append(LINE_END);
        }
        return sb.toString();
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    @Override
    public int getColumns() {
        return columns;
    }

    @Override
    public int getRows() {
        return table.size();
    }
}
