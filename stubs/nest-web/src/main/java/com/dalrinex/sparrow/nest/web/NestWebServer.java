/*
 * STAND-IN for the NEST web application (served by Tomcat in the product; not in the first commit):
 * the HTTP(S) transport. Every call is a POST to <path>.json (or /xmlrpc.spw) with a JSON, form or
 * empty body; NestWebController answers it, a String as it is, anything else as JSON.
 */
package com.dalrinex.sparrow.nest.web;

import com.dalrinex.sparrow.commons.json.WhistleJsonParser;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NestWebServer implements SparrowLogger {

	private final HttpServer server;
	private final CountDownLatch stopped = new CountDownLatch(1);
	private final NestWebController controller = new NestWebController(this);

	/**
	 * @param ssl null: HTTP
	 */
	public NestWebServer(InetSocketAddress address, SSLContext ssl) throws IOException {
		if (ssl == null) {
			server = HttpServer.create(address, 50);
		} else {
			HttpsServer https = HttpsServer.create(address, 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server = https;
		}
		server.createContext("/", this::handle);
		server.createContext("/help/", this::help);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "nest-web");
			t.setDaemon(true);
			return t;
		}));
	}

	/** the TLS context of a keystore whose key has the keystore's password (as Tomcat's keystoreFile and keystorePass) */
	public static SSLContext sslContext(File keystore, String password) throws GeneralSecurityException, IOException {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(KeyStore.getInstance(keystore, password.toCharArray()), password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	public void start() {
		server.start();
		logger.info("NEST web (stand-in) started on " + server.getAddress());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (stopped.getCount() > 0) {
			server.stop(1);
			stopped.countDown();
			logger.info("NEST web (stand-in) stopped.");
		}
	}

	public void await() throws InterruptedException {
		stopped.await();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, Object> in = new HashMap<String, Object>(parseForm(exchange.getRequestURI().getRawQuery()));
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("application/x-www-form-urlencoded")) {
				in.putAll(parseForm(body));
			} else if (body.trim().startsWith("{")) {
				in.putAll(WhistleJsonParser.readValue(body, Map.class));
			}
			Object answer = controller.answer(path.endsWith(".json") ? path.substring(0, path.length() - 5) : path, in, body, exchange);
			if (answer == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			boolean text = answer instanceof String;
			byte[] out = (text ? (String) answer : WhistleJsonParser.writeValueAsString(answer)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", (text ? "text/plain" : "application/json") + ";charset=UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			logger.error(exchange.getRequestURI(), e);
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** GET of the help pages the Whistle Manager opens, from <home>/nest/web/help/ */
	private void help(HttpExchange exchange) throws IOException {
		try {
			File root = new File(PathUtil.getNestWebPath(), "help").getCanonicalFile();
			File file = new File(root, exchange.getRequestURI().getPath().substring("/help/".length())).getCanonicalFile();
			if (!file.isFile() || !file.toPath().startsWith(root.toPath())) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream");
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream os = exchange.getResponseBody()) {
				java.nio.file.Files.copy(file.toPath(), os);
			}
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> map = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
