/*
 * STAND-IN for Tomcat's org.apache.catalina.startup.Bootstrap (nest/tomcat/bin/bootstrap.jar; Tomcat
 * is not in the first commit), as server/mgr/TomcatBootstrap runs it with -Dcatalina.base=<home>/nest/tomcat:
 * "start" serves the NEST web application stand-in on the HTTP/1.1 Connector of conf/server.xml until
 * the Server's shutdown command comes to its port (or the web application's /shutdown is called);
 * "stop" sends that command.
 */
package org.apache.catalina.startup;

import com.dalrinex.sparrow.nest.web.NestWebServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;

import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class Bootstrap {

	public static void main(String[] args) throws Exception {
		File base = new File(System.getProperty("catalina.base", ".")).getCanonicalFile();
		String command = args.length > 0 ? args[args.length - 1] : "";
		if ("start".equals(command)) {
			// the Sparrow home holds nest/tomcat; the output goes to logs/catalina.out as catalina.sh would send it
			File home = base.getParentFile().getParentFile();
			System.setProperty("sparrow.home", home.getPath());
			System.setProperty("sparrow.configuration", new File(home, "sparrow.properties").getPath());
			new File(base, "logs").mkdirs();
			PrintStream out = new PrintStream(new FileOutputStream(new File(base, "logs/catalina.out"), true), true, "UTF-8");
			System.setOut(out);
			System.setErr(out);
		} else if (!"stop".equals(command)) {
			System.err.println("Usage: java org.apache.catalina.startup.Bootstrap start|stop");
			System.exit(1);
		}
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);

		XMLConfiguration server = new XMLConfiguration(new File(base, "conf/server.xml"));
		int shutdownPort = server.getInt("[@port]");
		String shutdown = server.getString("[@shutdown]", "SHUTDOWN");
		if ("stop".equals(command)) {
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), shutdownPort)) {
				socket.getOutputStream().write(shutdown.getBytes(StandardCharsets.US_ASCII));
			}
			return;
		}

		HierarchicalConfiguration http = null;
		for (HierarchicalConfiguration connector : server.configurationsAt("Service.Connector")) {
			if (http == null && "HTTP/1.1".equals(connector.getString("[@protocol]"))) {
				http = connector;
			}
		}
		SSLContext ssl = http.getBoolean("[@SSLEnabled]", false)
				? NestWebServer.sslContext(new File(base, http.getString("[@keystoreFile]")), http.getString("[@keystorePass]")) : null;
		String address = http.getString("[@address]");
		int port = http.getInt("[@port]");
		// as Tomcat: every local address when the Connector names none
		NestWebServer web = new NestWebServer(address == null ? new InetSocketAddress(port) : new InetSocketAddress(address, port), ssl);
		web.start();

		Thread await = new Thread(() -> awaitShutdown(shutdownPort, shutdown, web), "shutdown");
		await.setDaemon(true);
		await.start();
		web.await();
		System.exit(0);
	}

	private static void awaitShutdown(int port, String shutdown, NestWebServer web) {
		try (ServerSocket serverSocket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			while (true) {
				try (Socket socket = serverSocket.accept(); InputStream in = socket.getInputStream()) {
					socket.setSoTimeout(10000);
					if (shutdown.equals(new String(in.readNBytes(shutdown.length()), StandardCharsets.US_ASCII))) {
						web.stop();
						return;
					}
				}
			}
		} catch (Exception e) {
			Logger.getRootLogger().error("Shutdown port " + port, e);
		}
	}
}
