package com.dalrinex.sparrow.commons.rmi.ssl;

import javax.rmi.ssl.SslRMIClientSocketFactory;

/**
 * RMI 서버 stub 과 함께 클라이언트로 전달되는 SSL 소켓 팩토리.
 * 클라이언트는 javax.net.ssl.trustStore (whistle/conf/client.truststore) 로 서버 인증서를 검사한다.
 */
public class SparrowSslRmiClientFactory extends SslRMIClientSocketFactory {

	private static final long serialVersionUID = 4236734823515290412L;

}
