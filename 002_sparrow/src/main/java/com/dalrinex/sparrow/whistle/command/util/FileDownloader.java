/*
 * Downloads one file from a Sparrow server over HTTP or HTTPS into a local path. A constructor
 * fixes the download base once from the server URL, optionally forcing the SSL choice. download()
 * then appends the URL-encoded server path to that base and streams the response to disk. It
 * reports success only when the resulting file exists and is non-empty.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.UrlUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 
 * @brief HTTP/HTTPS 프로토콜(SSL 설정에 따라 switching) 파일 다운로드<br>
 * <br>
 *        flow<br>
 *        <ul>
 *        <li>1. server file download</li>
 *        </ul>
 * 
 **/
public class FileDownloader implements SparrowLogger {

    /**
     * Kept after construction but only read inside the constructors that build downloadUrl.
     */
    private UrlUtil urlUtil;
    private String  downloadUrl;

    public FileDownloader(String url) {
        urlUtil = new UrlUtil(url);
        downloadUrl = urlUtil.getProtoctolUrl() + "/whistleUpdate.spw?file=";
    }
    
    /**
     * setSsl runs before getProtoctolUrl so that the forced SSL choice decides the scheme of
     * downloadUrl.
     */
    public FileDownloader(String url, boolean ssl) {
        urlUtil = new UrlUtil(url);
        urlUtil.setSsl(ssl);
        downloadUrl = urlUtil.getProtoctolUrl() + "/whistleUpdate.spw?file=";
    }

    /**
     * All exceptions are caught and logged, and they return false. The output, input and
     * connection are released in the finally block, whichever step failed.
     */
    public boolean download(String serverFilepath, String targetFile) {
        logger.info("Downloading server file : " + serverFilepath);
        HttpURLConnection httpURLConnection = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        byte[] data = new byte[1024];
        int timeoutSec = 30000;
        
        try {
            // Missing parent directories of the target are created first; a bare file name has no
            // parent and skips this step.
            if(new File(targetFile).getParentFile() != null){
                new File(targetFile).getParentFile().mkdirs();
            }
            // The whole path is encoded, separators included; for example, "whistle/lib/a.jar"
            // becomes "whistle%2Flib%2Fa.jar" in the query.
            serverFilepath = URLEncoder.encode(serverFilepath, "UTF-8");
            httpURLConnection = (HttpURLConnection) new URL(downloadUrl + serverFilepath).openConnection();
            httpURLConnection.setConnectTimeout(timeoutSec);
            httpURLConnection.setReadTimeout(timeoutSec);
            bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile), 1024);
            int dataLength;
            while((dataLength = bufferedInputStream.read(data, 0, data.length)) != -1) {
                bufferedOutputStream.write(data, 0, dataLength);
            }
            httpURLConnection.disconnect();
            // The buffered stream is closed here so that its last buffered bytes reach the disk
            // before the length check below; closing it again in finally is harmless.
            bufferedOutputStream.close();
            
            File file = new File(targetFile);
            // An empty response body counts as a failure even though the request itself succeeded.
            if(file.exists() && file.length() > 0)
                return true;
            else
                return false;
        }  catch (Exception e) {
            logger.error(e.getMessage(), e);
            return false;
        } finally {
            if(bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
            if(bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
            if(httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();                    
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        }
    }
}
