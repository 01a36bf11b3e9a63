package com.dalrinex.sparrow.commons.util.aria;

import static org.junit.jupiter.api.Assertions.*;

import com.dalrinex.sparrow.MainProcess;

import org.junit.jupiter.api.Test;

class AriaUtilTest {

	@Test
	void selfTestPassesRfc5794Vectors() {
		String printed = MainProcess.printed(() -> ARIA.main(new String[0]));
		assertTrue(printed.contains("ARIA test passed."), printed);
	}

	@Test
	void jdbcPasswordRoundTrip() {
		// jdbc.password as CustomSetting writes it and PgsqlManager/SqlSessionFactoryManager read it
		for (String password : new String[] { "1111", "p", "sixteen-chars-pw", "비밀번호 with spaces" }) {
			String encrypted = AriaUtil.encrypt(password, "UTF-8");
			assertNotEquals(password, encrypted);
			assertEquals(0, Base64.toByte(encrypted).length % 16);
			assertEquals(password, AriaUtil.decrypt(encrypted, "UTF-8"));
		}
		assertEquals("1111", AriaUtil.decrypt(AriaUtil.encrypt("1111")));
		assertNull(AriaUtil.decrypt("not base64!"));
	}
}
