package com.dalrinex.sparrow.commons.util;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * NEST 웹 서버는 자체 서명 인증서를 쓰므로 HTTPS 연결에서 인증서와 호스트 이름을 검사하지 않도록 설정한다.
 */
public class SslUtil implements SparrowLogger {

	private static final TrustManager[] TRUST_ALL = { new X509TrustManager() {
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	} };

	public static void init() {
		try {
			SSLContext context = getContext();
			context.init(null, TRUST_ALL, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
		} catch (Exception e) {
			logger.error(e, e);
		}
	}

	/** sparrow.ssl.protocol (기본값 SSL), 설정이 없거나 잘못되었으면 TLS */
	private static SSLContext getContext() throws Exception {
		try {
			return SSLContext.getInstance(SparrowConfigurer.getSparrowSslProtocol());
		} catch (Exception e) {
			logger.warn("sparrow.ssl.protocol is not usable, TLS is used : " + e);
			return SSLContext.getInstance("TLS");
		}
	}
}
