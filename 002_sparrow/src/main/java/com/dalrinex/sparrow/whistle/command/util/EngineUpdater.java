/*
 * Client for fetching analysis engine files from a Sparrow server. The constructor builds an
 * XML-RPC client from the given URL and derives a fixed download base from that URL's protocol and
 * authority. It also sets up SSL handling when the URL calls for it. download() streams one named
 * file from that base into a local file. getEngineInfo() asks the inherited REST client for the
 * engine list as JSON and returns it as strings.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.SslUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.restclient.RestClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class EngineUpdater extends RestClient implements SparrowLogger {
    /**
     * XML-RPC settings with a 5000 ms connection timeout; its server URL also supplies the
     * protocol and host used for downloadUrl.
     */
    private XmlRpcClientConfigImpl  config;
    private XmlRpcClient            client;
    private String                  downloadUrl;

    public EngineUpdater(String url) {
        super(url);
        
        UrlUtil urlUtil = new UrlUtil(url);
        
        config = new XmlRpcClientConfigImpl();
        config.setConnectionTimeout(5000);
        config.setEnabledForExtensions(true);
        
        client = new XmlRpcClient();
        
        try {
            config.setServerURL(new URL(urlUtil.getProtoctolUrl()));
        } catch (MalformedURLException e) {
            logger.error(e, e);
        }
        
        client.setConfig(config);
        
        downloadUrl = config.getServerURL().getProtocol() + "://"
                + config.getServerURL().getAuthority() + "/whistleUpdate.spw?file=whistle/engine/lib/";
        
        if(urlUtil.isSsl()) {
            SslUtil.init();
        }
    }
    
    /**
     * Copies the response body to targetFile in 1024-byte chunks, with 30000 ms connect and read
     * timeouts. Any exception is logged and returns false. The finally block closes the output,
     * then the input, then disconnects, whichever step was reached.
     */
    public boolean download(String engineJar, String targetFile) {
        HttpURLConnection httpURLConnection = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        byte[] data = new byte[1024];
        int timeoutSec = 30000;
        logger.debug("download url : " + downloadUrl + engineJar);
        try {
            // The name is URL-encoded as UTF-8 because it becomes part of the query string; for
            // example, "engine 1.jar" becomes "engine+1.jar".
            engineJar = URLEncoder.encode(engineJar, "UTF-8");
            httpURLConnection = (HttpURLConnection) new URL(downloadUrl + engineJar).openConnection();
            httpURLConnection.setConnectTimeout(timeoutSec);
            httpURLConnection.setReadTimeout(timeoutSec);
            bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile), 1024);
            int dataLength;
            while((dataLength = bufferedInputStream.read(data, 0, data.length)) != -1) {
                bufferedOutputStream.write(data, 0, dataLength);
            }
            httpURLConnection.disconnect();
            File file = new File(targetFile);
            if(!file.isFile() || file.length() > 0)
                return true;
            else
                return false;
        }  catch (Exception e) {
            logger.error(e, e);
            return false;
        } finally {
            if(bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    logger.error(e, e);
                }
            }
            if(bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    logger.error(e, e);
                }
            }
            if(httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();                    
                } catch (Exception e) {
                    logger.error(e, e);
                }
            }
        }
    }

    /**
     * Returns null when the response has no JSON object, has no "list" entry, or the request
     * throws IOException; an empty array gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public Collection<String> getEngineInfo() {
        try {
            JSONObject jsonObject = getJsonByText("/engineInfo");
            if(jsonObject == null) {
                return null;
            }
            
            List<?> list = (List<Object>)jsonObject.get("list");
            
            if(list == null) {
                return null;
            }
            
            List<String> retList = new ArrayList<String>();
            for(Object o : list) {
                // Each element must be a String; any other element type throws ClassCastException,
                // which is not caught here.
                retList.add((String)o);
            }
            return retList; 
            
        } catch (IOException e) {
            logger.error(e, e);
            return null;
        }
    }
}
