package com.dalrinex.sparrow.commons.command;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * 외부 프로그램을 실행한 입출력 스트림을 제공한다.
 *
 */
public abstract class RuntimeOutputStream extends FilterOutputStream implements SparrowLogger {

    /**
     * 현재 Line의 임시 버퍼
     */
    private ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    /**
     * Default decoding charset for buffered lines unless a constructor sets another.
     */
    private String encoding = StringUtil.getSystemEncoding();

    /**
     * 아무것도 출력하지 않는 하위 스트림으로 생성한다.
     */
    protected RuntimeOutputStream() {
        // The wrapped stream drops every byte; output reaches subclasses only through print and
        // outputWriter.
        super(new OutputStream() {
            @Override
            public void write(int b) {
            }
        });
    }

    protected RuntimeOutputStream(String encoding) {
        this();
        this.encoding = encoding;
    }

    /**
     * 외부 프로그램의 결과를 지정된 파일로 쓰는 스트림을 생성한다.
     *
     * @param outputWriteFile 결과를 쓰는 파일의 이름
     * @param append          true이면 이어서 출력
     */
    protected RuntimeOutputStream(File outputWriteFile, boolean append) {
        this();
        if (outputWriteFile != null) {
            FileUtil.mkdirs(outputWriteFile, true);
            try {
                // If opening fails, outputWriter stays null and lines go only to print. FileWriter
                // writes with the platform default charset, not the encoding field.
                this.outputWriter = new BufferedWriter(new FileWriter(outputWriteFile, append));
            } catch (IOException ioe) {
                logger.error("path:" + outputWriteFile, ioe);
            }
        }
    }

    protected Writer outputWriter;

    /*
     * (non-Javadoc)
     * @see java.io.FilterOutputStream#close()
     */
    @Override
    public void close() throws IOException {
        // Closing the writer flushes its buffered lines to the file.
        if (outputWriter != null) {
            try {
                outputWriter.close();
            } catch (IOException e) {
                logger.error(e, e);
            }
        }
        super.close();
    }

    /*
     * (non-Javadoc)
     * @see java.io.FilterOutputStream#write(int)
     */
    @Override
    public void write(int b) {
        // Bytes are checked one at a time, which splits lines correctly for encodings such as
        // UTF-8 where '\n' and '\r' never occur inside a multibyte character. A last line with no
        // '\n' stays buffered and close() does not emit it.
        if ((char) b == '\n') {
            try {
                print(byteArrayOutputStream.toString(encoding));
            } catch (UnsupportedEncodingException e) {
                logger.error(e, e);
            }

            if (outputWriter != null) {
                try {
                    outputWriter.write(byteArrayOutputStream.toString(encoding) + "\n");
                } catch (IOException e) {
                    logger.error(e, e);
                }
            }

            // A fresh buffer starts the next line.
            byteArrayOutputStream = new ByteArrayOutputStream();
        } else if ((char) b != '\r') {
            // '\r' is dropped so CRLF and LF output give the same lines.
            byteArrayOutputStream.write(b);
        }
    }

    /**
     * 현재 콘솔마다 버퍼링된 한라인의 데이터에 대해서 출력루틴을 지정한다.
     *
     * @param line 출력할 한라인의 String
     */
    public abstract void print(String line);

    /**
     * 기본 외부 명령 실행 스트림을 지정한다.
     *
     * @return the defaultRuntimeOutputStream
     */
    public static RuntimeOutputStream getDefaultRuntimeOutputStream() {
        RuntimeOutputStream ros = new RuntimeOutputStream(StringUtil.getSystemEncoding()) {
            @Override
            public synchronized void print(String line) {
                if (line != null) {
                    System.out.println(line);
                }
            }
        };
        return ros;
    }

    /**
     * 외부 명령 실행 스트림중 결과를 지정된 파일로 쓰는 스트림을 생성한다.
     *
     * @param outputStreamFile 출력을 남길 파일
     * @param append           true이면 이어서 출력
     * @return outputStreamFile으로 지정된 로그를 남기는 실행스트림
     */
    public static RuntimeOutputStream getDefaultRuntimeOutputStream(File outputStreamFile, boolean append) {
        // print does nothing, so output goes only to the file.
        RuntimeOutputStream ros = new RuntimeOutputStream(outputStreamFile, append) {
            @Override
            public void print(String line) {
            }
        };
        return ros;
    }

}
