package com.dalrinex.sparrow.commons.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HexFormat;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 사용자 비밀번호 암호화. 사용자마다 임의의 salt 를 만들고, 비밀번호는 PBKDF2-HMAC-SHA256(salt) 로 저장한다.
 * 로그인 검사는 저장된 salt 로 getCryptedPassword 를 다시 구해 비교한다.
 */
public class UserEncrypter {

	private static final int ITERATIONS = 100000;
	private static final UserEncrypter instance = new UserEncrypter();

	private final SecureRandom random = new SecureRandom();

	public static UserEncrypter getInstance() {
		return instance;
	}

	/**
	 * salt 는 비밀번호에서 만들지 않는다 (salt 로 비밀번호를 추측할 수 없도록).
	 */
	public String getSalt(String userId, String password) {
		byte[] salt = new byte[16];
		random.nextBytes(salt);
		return HexFormat.of().formatHex(salt);
	}

	public String getCryptedPassword(String salt, String password) {
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), ITERATIONS, 256);
			return HexFormat.of().formatHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
