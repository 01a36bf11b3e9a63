package com.dalrinex.sparrow.commons.util.aria;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class AriaUtilTest {

	@Test
	void selfTestPassesRfc5794Vectors() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			ARIA.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buffer.toString().contains("ARIA test passed."), buffer.toString());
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
