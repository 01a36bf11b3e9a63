/*
 * Sends POST requests to one server, whose host and port are fixed at construction, and returns
 * the reply as text or as a parsed JSON object. The JSON helpers add ".json" to the path and go
 * through getJson, which calls getText; getText picks the HTTPS or plain HTTP method by the ssl
 * flag. Both methods join the stored host:port with the caller's path, send data as the body only
 * when it is non-empty, and concatenate the reply lines. connect uses the same route with
 * "/connect".
 */
package com.dalrinex.sparrow.restclient;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.SslUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import sun.net.www.protocol.https.Handler;

public class RestClient implements SparrowLogger{
	/**
	 * Only "ip:port", e.g. ip "h" and port 8443 give "h:8443"; the scheme is added per request and
	 * paths are appended directly, hence the leading "/" in "/connect".
	 */
	private String url;

	private boolean ssl;

	/**
	 * Takes ssl from the caller instead of from UrlUtil, as the other two constructors do.
	 */
	public RestClient(String url, boolean ssl) {
		UrlUtil urlUtil = new UrlUtil(url);
		this.url = urlUtil.getIp() + ":" + urlUtil.getPort();
		this.ssl = ssl;
	}

	public RestClient(String url) {
		UrlUtil urlUtil = new UrlUtil(url);
		this.url = urlUtil.getIp() + ":" + urlUtil.getPort();
		this.ssl = urlUtil.isSsl();
	}

	/**
	 * Any non-zero value passes true to UrlUtil, and 0 passes false.
	 */
	public RestClient(String url, int autoModifyConfig) {
		UrlUtil urlUtil = new UrlUtil(url, autoModifyConfig != 0);
		this.url = urlUtil.getIp() + ":" + urlUtil.getPort();
		this.ssl = urlUtil.isSsl();
	}

	public JSONObject getJsonByJson(String url, Map<String, ?> map) throws IOException{
		return getJson("application/json", url+".json", JSONObject.fromObject(map).toString());
	}

	public JSONObject getJsonByText(String url) throws IOException{
		return getJson("application/text", url+".json", null);
	}
	/**
	 * param is appended unencoded: "/list" with "a=1" requests "/list.json?a=1", and no body is
	 * sent.
	 */
	public JSONObject getJsonByText(String url, String param) throws IOException{
		return getJson("application/text", url+".json?"+param, null);
	}
	/**
	 * Returns null for an empty reply and for text that fails to parse, logging only the parse
	 * error, so callers must check for null rather than catch.
	 */
	public JSONObject getJson(String contentType, String url, String data) throws IOException{
		String result = getText(contentType, url, data);

		if(StringUtils.isNotEmpty(result)) {
			try {
				return (JSONObject) JSONSerializer.toJSON(result);
			} catch (JSONException e) {
				logger.error(e,e);
			}
		}
		return null;

	}

	public String getText(String contentType, String url, String data) throws IOException{
		String result = null;
		if(ssl) {
			result = getHttpsContents(contentType, url, data);
		}else {
			result = getHttpContents(contentType, url, data);
		}

		return result;
	}

	/**
	 * True only when the reply parses and its "result" is true; an empty reply or an IOException
	 * gives false.
	 */
	public boolean connect() {
		try {
			JSONObject jsonObject = getJsonByText("/connect");
			if(jsonObject == null) {
				return false;
			}
			return jsonObject.getBoolean("result");
		}catch (IOException e) {
			logger.error(e,e);
		}
		return false;
	}

	/**
	 * A refused connection is logged and yields an empty string; other IOExceptions reach the
	 * caller after the finally block has run.
	 */
	private String getHttpContents(String contentType, String url, String data) throws IOException{
		StringBuffer sb = new StringBuffer();
		BufferedReader rd = null;
		InputStreamReader isr = null;
		
	    HttpClient httpClient = new DefaultHttpClient();
	    try{
	        HttpPost httpPost = new HttpPost("http://" + this.url + url);
	        httpPost.addHeader("content-type", contentType);
	        if(StringUtils.isNotEmpty(data)){
	        	httpPost.setEntity(new StringEntity(data, "UTF-8"));
	        }
	        HttpResponse response = httpClient.execute(httpPost);
	        isr = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
        	rd = new BufferedReader(isr);

		    String line = null;
		    // Lines are joined without separators, so a reply "a\nb" comes back as "ab".
		    while ((line = rd.readLine()) != null){
		        sb.append(line);
		    }
	    }catch(HttpHostConnectException e){
	    	logger.error(e,e);
	    }finally{
	    	try {
				if(rd != null){
					rd.close();
				}
			} catch (IOException e) {
				logger.error(e,e);
			}
	    	try {
				if(isr != null){
					isr.close();
				}
			} catch (IOException e) {
				logger.error(e,e);
			}
	    	// The client is built per call, so its connections are released here.
	    	httpClient.getConnectionManager().shutdown();
	    }

	    return sb.toString();
	}

	private String getHttpsContents(String contentType, String url, String data) throws IOException{
		StringBuffer sb = new StringBuffer();
		HttpsURLConnection conn = null;
		OutputStreamWriter osw = null;
		InputStreamReader isr = null;
		BufferedReader br = null;


		try {
			SslUtil.init();

			URL sendUrl = new URL(null, "https://"+this.url+url, new Handler());

			conn =  (HttpsURLConnection) sendUrl.openConnection();
			conn.setHostnameVerifier(new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession session) { return true; }
			});
			conn.setRequestProperty("Content-Type", contentType);
			conn.setDoOutput(true);
		    conn.setDoInput(true);
		    conn.setUseCaches(false);

		    // Opened and flushed even with no data, so the request goes out with an empty body; it
		    // is closed before the response is read.
		    osw = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
		    if(StringUtils.isNotEmpty(data)) {
		    	osw.write(data);
		    }
		    osw.flush();
		    osw.close();
		    isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
		    br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				// Lines are trimmed here, unlike the plain HTTP path, so leading and trailing
				// spaces on each line are lost.
				sb.append(line.trim());
			}
		}finally{
			try {
				if(br != null){
					br.close();
				}
			} catch (IOException e) {
				logger.error(e,e);
			}
			try {
				if(isr != null){
					isr.close();
				}
			} catch (Exception e) {
				logger.error(e,e);
			}
			try {
				if(osw != null){
					osw.close();
				}
			} catch (Exception e) {
				logger.error(e,e);
			}
			if(conn != null){
				conn.disconnect();
			}
		}

		return sb.toString();
	}

	/**
	 * Null for an absent key, otherwise the value's toString form, numbers and booleans included.
	 */
	protected String getString(JSONObject jObj, String key){
		Object obj = jObj.get(key);
		return (obj != null)?obj.toString():null;
	}
}
