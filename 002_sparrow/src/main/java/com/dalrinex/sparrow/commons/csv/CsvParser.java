package com.dalrinex.sparrow.commons.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

/**
 * description : CSV를 파상하기 위한 인터페이스.
 * 실제적으로 로드, 저장이 되는 부분을 이것으로 통습하고자 한다.
 */
public interface CsvParser {

    /**
     * Loading and storing a Csv are both done through the parser, so each format keeps its reading
     * and writing together.
     */
    public void    writeFile(Csv csv, OutputStream outputStream) throws IOException;

    public void    loadFile(Csv csv, BufferedReader reader)      throws IOException;

    public String getFileContents(Csv csv);                /** 현재 Csv를 Parser method별로 문자열로 반환한다. */
}
