package com.dalrinex.sparrow.commons.rmi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.BootstrapCommandLogger;
import com.dalrinex.sparrow.commons.logger.BootstrapLogger;
import com.dalrinex.sparrow.commons.rmi.ssl.SparrowSslRmiClientFactory;
import com.dalrinex.sparrow.commons.rmi.ssl.SparrowSslRmiServerFactory;
import com.dalrinex.sparrow.commons.util.PathUtil;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The RMI servers of the tests: the settings of home/sparrow.properties with test lines, and
 * NestServer / EngineServer bound as their mains bind them just behind the licence check.
 */
public class RmiTestSupport {
	private static final List<Remote> EXPORTED = new ArrayList<>();

	public static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** SparrowConfigurer.initLoad() restores the home's settings */
	public static void configure(Path dir, String... lines) throws Exception {
		Path conf = dir.resolve("sparrow.properties");
		Files.writeString(conf, Files.readString(Path.of(PathUtil.getSparrowConf())) + "\n" + String.join("\n", lines) + "\n");
		assertTrue(SparrowConfigurer.initLoad(conf.toString()));
	}

	/** what NestServer.run and EngineServer.main do after the licence check, with sparrow.ssl=true or false */
	public static <T extends RmiServer> T bind(Class<T> type, String name, int servicePort, int registryPort, boolean ssl) throws Exception {
		System.setProperty("java.rmi.server.hostname", SparrowConfigurer.getRmiPublicIp());
		Registry registry = ssl ? LocateRegistry.createRegistry(registryPort, new SparrowSslRmiClientFactory(),
				new SparrowSslRmiServerFactory(PathUtil.getServerKeyStore())) : null;
		Constructor<T> constructor = ssl ? type.getDeclaredConstructor(String.class, int.class, int.class, BootstrapLogger.class)
				: type.getDeclaredConstructor(String.class, int.class, int.class, BootstrapLogger.class, Object.class);
		constructor.setAccessible(true);
		T server = ssl ? constructor.newInstance(name, servicePort, registryPort, new BootstrapCommandLogger())
				: constructor.newInstance(name, servicePort, registryPort, new BootstrapCommandLogger(), null);
		EXPORTED.add(server);
		if (ssl) {
			EXPORTED.add(registry);
			registry.bind(name, server);
		} else {
			server.bind();
		}
		return server;
	}

	/**
	 * NEST web's /rmi/port over HTTPS (sparrow.ssl=true), answered from the settings as the
	 * stand-in in stubs/nest-web answers it: NestServiceManager finds the NEST registry there.
	 */
	public static HttpsServer nestWeb() throws Exception {
		char[] password = "sparrow-rmi-ssl".toCharArray();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(KeyStore.getInstance(new File(PathUtil.getServerKeyStore()), password), password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer web = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.setHttpsConfigurator(new HttpsConfigurator(ssl));
		web.createContext("/rmi/port.json", exchange -> {
			byte[] body = ("{\"port\":" + SparrowConfigurer.getNestRmiRegistryPort() + "}").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		web.start();
		return web;
	}

	public static void unexportAll() throws Exception {
		for (Remote remote : EXPORTED) {
			UnicastRemoteObject.unexportObject(remote, true);
		}
		EXPORTED.clear();
		SparrowConfigurer.initLoad();
	}
}
