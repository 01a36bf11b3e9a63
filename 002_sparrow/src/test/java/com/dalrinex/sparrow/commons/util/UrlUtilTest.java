package com.dalrinex.sparrow.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;

class UrlUtilTest {

	@Test
	void schemeDecidesSslAndIsStripped() {
		UrlUtil https = new UrlUtil("https://10.0.0.5:18443/nest/");
		assertEquals("10.0.0.5", https.getIp());
		assertEquals("18443", https.getPort());
		assertTrue(https.isSsl());
		assertEquals("https://10.0.0.5:18443", https.getProtoctolUrl());
		assertFalse(new UrlUtil("HTTP://host:80").isSsl());
	}

	@Test
	void plainAddressFollowsSettingsAndDefaultPort() {
		UrlUtil url = new UrlUtil("127.0.0.1:10100");
		assertEquals("127.0.0.1:10100", url.getIpPort());
		assertEquals(SparrowConfigurer.isSparrowSsl(), url.isSsl());
		assertEquals(SparrowConfigurer.getNestWebConnectorHttpPort(), new UrlUtil("nest-host").getPort());
	}
}
