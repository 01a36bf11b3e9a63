/*
 * Reads a file line by line using the encoding that StringUtil.findEncoding picks for it, and
 * drops a leading byte order mark from the first line. Each line goes to the subclass's readline
 * with its 1-based number, until the file ends or readline returns false. Errors from opening or
 * reading are logged rather than thrown.
 */
package com.dalrinex.sparrow.commons.base;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 파일 내용을 읽어들인다.
 */
public abstract class BaseFileReader implements SparrowLogger {
    private static final char UTF_BOM_1 = '\uFEFF';
    private static final char UTF_BOM_2 = '\uFFFE';

    /**
     * file 을 읽는다.
     *
     * @param file 읽을 파일
     */
    public void readFile(File file) {
        // If the path is missing or not a regular file, nothing is read and readline is never
        // called.
        if (FileUtil.isFile(file)) {
            InputStreamReader isr = null;
            FileInputStream fis = null;
            BufferedReader br = null;

            try {
                fis = new FileInputStream(file);
                isr = new InputStreamReader(fis, StringUtil.findEncoding(file));
                br = new BufferedReader(isr);
                String lineContent = null;
                int line = 0;

                while ((lineContent = br.readLine()) != null) {
                    // If the first line starts with a byte order mark character, remove it.
                    if (line == 0
                            && lineContent.length() > 0
                            && (lineContent.charAt(0) == UTF_BOM_1 || lineContent.charAt(0) == UTF_BOM_2)
                            ) {
                        lineContent = lineContent.substring(1);
                    }
                    // The counter goes up before the call, so the first line is reported as 1.
                    line++;

                    if (!readline(line, lineContent)) {
                        break;
                    }
                }
            } catch (Exception e) {
                logger.error(e, e);
            } finally {
                try {
                    if (br != null) {
                        // Closing the BufferedReader also closes the InputStreamReader and
                        // FileInputStream it wraps.
                        br.close();
                    }
                } catch (Exception e) {
                    logger.error(e, e);
                }
            }
        }
    }

    /**
     * 한줄 한줄 읽은 내용에 대해 처리한다.
     *
     * @param line        라인 번호
     * @param lineContent 라인 컨텐츠
     * @return 성공 여부
     */
    protected abstract boolean readline(int line, String lineContent);
}
