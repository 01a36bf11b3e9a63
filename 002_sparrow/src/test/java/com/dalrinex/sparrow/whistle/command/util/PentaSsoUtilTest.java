package com.dalrinex.sparrow.whistle.command.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.PathUtil;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Penta SSO check through the SDK stand-in (stubs/sdk) and a test HTTP server answering /connect and /user/list as NEST does. */
class PentaSsoUtilTest {

	private static final String USER = System.getProperty("user.name");

	/** NEST knowing the OS user only */
	private static HttpServer nest() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			JSONObject answer = new JSONObject();
			if (exchange.getRequestURI().getPath().equals("/connect.json")) {
				answer.put("result", true);
			} else {
				JSONArray users = new JSONArray();
				if (JSONObject.fromObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("list").contains(USER)) {
					users.add(Map.of("name", "Dev", "sparrowUserId", USER, "comments", "", "email", "", "roleCode", "3"));
				}
				answer.put("list", users);
			}
			byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** login() with the home (its tmax.env) and whistle.manager.penta.sso.kb.url set to url (null: not set) */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> login(Path home, String url) throws Exception {
		Path conf = home.resolve("sparrow.properties");
		Files.writeString(conf, Files.readString(Path.of(PathUtil.getSparrowConf())) + (url == null ? "" : "whistle.manager.penta.sso.kb.url=" + url + "\n"));
		String sparrowHome = System.getProperty("sparrow.home");
		System.setProperty("sparrow.home", home.toString());
		SparrowConfigurer.initLoad(conf.toString());
		try {
			Method login = PentaSsoUtil.class.getDeclaredMethod("login");
			login.setAccessible(true);
			return (Map<String, Object>) login.invoke(new PentaSsoUtil());
		} finally {
			System.setProperty("sparrow.home", sparrowHome);
			SparrowConfigurer.initLoad();
		}
	}

	@Test
	void signsInTheSsoUserThatNestKnows(@TempDir Path home) throws Exception {
		HttpServer server = nest();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertEquals("{resultCode=0, userId=" + USER + ", errorMsg=null, url=" + url + "}", login(home, url).toString());
			assertTrue(Files.readString(home.resolve("tmax.env")).contains("TMAX_HOST_ADDR="));
			Files.writeString(home.resolve("tmax.env"), "TMAX_HOST_ADDR=sso-host\nEMP_NUM=E1234\n");
			assertEquals(-5, login(home, url).get("resultCode"));
			Files.writeString(home.resolve("tmax.env"), "EMP_NUM=E1234\n");
			Map<String, Object> noAgent = login(home, url);
			assertEquals(-4, noAgent.get("resultCode"));
			assertTrue(noAgent.get("errorMsg").toString().contains("ssoStatusCheck : 0"), noAgent.toString());
		} finally {
			server.stop(0);
		}
		assertEquals(-3, login(home, url).get("resultCode"));
		assertEquals(-1, login(home, null).get("resultCode"));
	}
}
