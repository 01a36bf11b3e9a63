package com.dalrinex.sparrow.commons.csv;

/**
 * description : Csv 구현체를 생성한다.
 */
public class CsvFactory {

    private CsvFactory() {
    }

    /**
     * Excel(Office) 형식의 CSV를 생성한다.
     */
    public static Csv createOfficeCsv() {
        return new OfficeCsv();
    }
}
