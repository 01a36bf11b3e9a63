package com.dalrinex.sparrow.commons.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class WebConnectorTest {

	@Test
	void postsFormAndReturnsBody() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/fileInfo.json", exchange -> {
			String body = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 500, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		try {
			Map<String, String> parameters = new LinkedHashMap<String, String>();
			parameters.put("file", "/src/a b.c");
			parameters.put("hash", "ab&=cd");
			String url = "127.0.0.1:" + server.getAddress().getPort() + "/fileInfo.json";

			assertEquals("POST application/x-www-form-urlencoded; charset=UTF-8 file=%2Fsrc%2Fa+b.c&hash=ab%26%3Dcd",
					WebConnector.connectHttp(url, parameters));
			assertThrows(IOException.class, () -> WebConnector.connectHttp("http://" + url + "?fail", parameters));
		} finally {
			server.stop(0);
		}
	}
}
