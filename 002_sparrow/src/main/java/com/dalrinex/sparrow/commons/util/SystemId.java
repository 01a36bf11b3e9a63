package com.dalrinex.sparrow.commons.util;

import com.dalrinex.sparrow.commons.util.hash.SHA256HashGenerator;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 라이선스 발급에 쓰는 장비 식별자: MAC 주소와 호스트 이름의 SHA-256 앞 16자리 (XXXX-XXXX-XXXX-XXXX).
 */
public class SystemId {

	public static String getSystemId() {
		String hostName;
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			hostName = "";
		}
		String hash = SHA256HashGenerator.getInstance().getValue(new NetAddressUtil().getMacAddress() + "/" + hostName).toUpperCase();
		return hash.substring(0, 4) + "-" + hash.substring(4, 8) + "-" + hash.substring(8, 12) + "-" + hash.substring(12, 16);
	}

	public static void showSystemId() {
		System.out.println("System ID : " + getSystemId());
	}
}
