package com.dalrinex.sparrow.commons.util;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;

/**
 * Splits a server address given as "ip:port" or "http[s]://ip:port[/...]".
 * Without a scheme, SSL follows the sparrow.ssl setting; without a port, the NEST web port is used.
 */
public class UrlUtil {

	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";

	private String ip;
	private String port;
	private boolean ssl;

	public UrlUtil(String url) {
		this(url, false);
	}

	/**
	 * @param autoModifyConfig when the address names its scheme, sparrow.ssl is set to follow it
	 */
	public UrlUtil(String url, boolean autoModifyConfig) {
		String address = url == null ? "" : url.trim();
		String lower = address.toLowerCase();
		if (lower.startsWith(HTTPS) || lower.startsWith(HTTP)) {
			ssl = lower.startsWith(HTTPS);
			address = address.substring(ssl ? HTTPS.length() : HTTP.length());
			if (autoModifyConfig) {
				SparrowConfigurer.setSparrowSsl(ssl);
			}
		} else {
			ssl = SparrowConfigurer.isSparrowSsl();
		}
		int slash = address.indexOf('/');
		if (slash >= 0) {
			address = address.substring(0, slash);
		}
		int colon = address.lastIndexOf(':');
		if (colon >= 0) {
			ip = address.substring(0, colon);
			port = address.substring(colon + 1);
		} else {
			ip = address;
			port = SparrowConfigurer.getNestWebConnectorHttpPort();
		}
	}

	public String getIp() {
		return ip;
	}

	public String getPort() {
		return port;
	}

	public String getIpPort() {
		return ip + ":" + port;
	}

	/**
	 * @return "http[s]://ip:port"
	 */
	public String getProtoctolUrl() {
		return (ssl ? HTTPS : HTTP) + getIpPort();
	}

	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}
}
