package com.dalrinex.sparrow.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * NEST 웹 서버에 form POST 를 보내고 응답 본문을 돌려준다. url 은 "ip:port/page" 또는 scheme 을 포함한 URL.
 */
public class WebConnector {

	public static String connectHttp(String url, Map<String, String> parameters) throws IOException, URISyntaxException {
		return connect("http://", url, parameters);
	}

	public static String connectHttps(String url, Map<String, String> parameters) throws IOException, URISyntaxException {
		SslUtil.init();
		return connect("https://", url, parameters);
	}

	private static String connect(String scheme, String url, Map<String, String> parameters) throws IOException, URISyntaxException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}

		URI uri = new URI(url.contains("://") ? url : scheme + url);
		HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			conn.disconnect();
		}
	}
}
