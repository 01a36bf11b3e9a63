package com.dalrinex.sparrow.commons.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UserEncrypterTest {

	@Test
	void storedSaltAndHashVerifyOnlyTheSamePassword() {
		UserEncrypter encrypter = UserEncrypter.getInstance();
		String salt = encrypter.getSalt("admin", "secret");
		String crypted = encrypter.getCryptedPassword(salt, "secret");

		assertEquals(crypted, encrypter.getCryptedPassword(salt, "secret"));
		assertNotEquals(crypted, encrypter.getCryptedPassword(salt, "secret2"));
		// another user with the same password gets another salt, so another hash
		String otherSalt = encrypter.getSalt("guest", "secret");
		assertNotEquals(salt, otherSalt);
		assertNotEquals(crypted, encrypter.getCryptedPassword(otherSalt, "secret"));
	}
}
