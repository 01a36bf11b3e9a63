package com.dalrinex.sparrow.whistle.xmlrpc;

import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.xmlrpc.CommonXmlRpcClient;

import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

@Deprecated
public class WhistleXmlRpcClient extends CommonXmlRpcClient {

	public WhistleXmlRpcClient(String serverUrl) throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException {
		super(serverUrl);
	}

	/**
	 * Naming Service를 사용하기 위한 포트 정보 가져오기
	 *
	 * @return Integer
	 */
	@Deprecated
	public Integer getNestRmiRegistryPort() {
		Integer port = null;

		try {
			port = (Integer) this.client.execute("publisher.getNestRmiRegistryPort", this.getParams());
		}
		catch (XmlRpcException e) {
			PrintLogger.printStackTrace(e);
		}

		// Null when the remote call fails.
		return port;
	}

	/**
	 * 클라이언트 인증 정보 가져오기
	 *
	 * @param category
	 * @param id
	 * @param password
	 * @return WhistleXmlRpcAuthResultDto
	 */
	@Deprecated
	public WhistleXmlRpcAuthResultDto getAuthenticateInfo(String category, String id, String password) {
		// Language defaults to "ko".
		return this.getAuthenticateInfo("ko", category, id, password);
	}

	/**
	 * 클라이언트 인증 정보 가져오기
	 *
	 * @param lang 언어
	 * @param category 카테고리
	 * @param id ID
	 * @param password 패스워드
	 * @return WhistleXmlRpcAuthResultDto
	 */
	@Deprecated
	public WhistleXmlRpcAuthResultDto getAuthenticateInfo(String lang, String category, String id, String password) {
		WhistleXmlRpcAuthResultDto rs = new WhistleXmlRpcAuthResultDto();
		Vector<String> params = this.getParams();
		// XML-RPC arguments are positional, so lang, category, id and password must follow the
		// base parameters in this order.
		params.add(lang);
		params.add(category);
		params.add(id);
		params.add(password);

		try {
			Map<String, String> map = (Map<String, String>) this.client.execute("publisher.getAuthenticateClient", params);
			// The reply map must carry "code" as a numeric string and "msg"; only XmlRpcException
			// is caught here.
			rs.setCode(Integer.valueOf(map.get("code")));
			rs.setMsg(map.get("msg"));
		}
		catch (XmlRpcException e) {
			PrintLogger.printStackTrace(e);
		}

		// When the call fails, the result object is returned as constructed, without code or msg
		// set.
		return rs;
	}

	/**
	 * Sparrow Server에 로그아웃 요청
	 *
	 * @param category
	 * @param id
	 */
	@Deprecated
	public void logout(String category, String id) {
		Vector<String> params = this.getParams();
		params.add(category);
		params.add(id);

		try {
			// The result is ignored, and a failure is only logged.
			this.client.execute("publisher.isLogout", params);
		}
		catch (XmlRpcException e) {
			PrintLogger.printStackTrace(e);
		}
	}
}
