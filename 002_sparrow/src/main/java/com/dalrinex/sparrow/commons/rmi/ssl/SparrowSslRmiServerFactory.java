package com.dalrinex.sparrow.commons.rmi.ssl;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.rmi.ssl.SslRMIServerSocketFactory;

/**
 * RMI 레지스트리와 서버 객체의 SSL 서버 소켓 팩토리. 서버 키는 whistle/conf/server.keystore 에 있다.
 */
public class SparrowSslRmiServerFactory extends SslRMIServerSocketFactory {

	/** server.keystore 와 그 안의 키의 비밀번호 */
	private static final char[] KEYSTORE_PASSWORD = "sparrow-rmi-ssl".toCharArray();

	public SparrowSslRmiServerFactory(String keystorePath) throws GeneralSecurityException, IOException {
		super(createContext(keystorePath), null, null, false);
	}

	private static SSLContext createContext(String keystorePath) throws GeneralSecurityException, IOException {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(KeyStore.getInstance(new File(keystorePath), KEYSTORE_PASSWORD), KEYSTORE_PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}
}
