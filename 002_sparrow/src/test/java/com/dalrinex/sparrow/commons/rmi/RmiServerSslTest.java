package com.dalrinex.sparrow.commons.rmi;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.rmi.ssl.SslRMIClientSocketFactory;

import org.junit.jupiter.api.Test;

import com.dalrinex.sparrow.commons.logger.BootstrapCommandLogger;
import com.dalrinex.sparrow.commons.rmi.ssl.SparrowSslRmiClientFactory;
import com.dalrinex.sparrow.commons.rmi.ssl.SparrowSslRmiServerFactory;
import com.dalrinex.sparrow.commons.util.PathUtil;

class RmiServerSslTest {

	public interface EchoIF extends Remote {
		String echo(String s) throws RemoteException;
	}

	static class EchoServer extends RmiServer implements EchoIF {
		private static final long serialVersionUID = 1L;

		EchoServer(int registryPort) throws Exception {
			super("EchoRMServer", 0, registryPort, new BootstrapCommandLogger());
		}

		public String echo(String s) {
			return "echo " + s;
		}
	}

	@Test
	void sslRegistryAndServerAnswerJdkSslClient() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// as NestServer.run / EngineServer.main join them with sparrow.ssl=true
		Registry registry = LocateRegistry.createRegistry(port, new SparrowSslRmiClientFactory(),
				new SparrowSslRmiServerFactory(PathUtil.getServerKeyStore()));
		EchoServer server = new EchoServer(port);
		try {
			registry.bind("EchoRMServer", server);

			// as NestServiceImplRemote / EngineServiceImplRemote look it up
			System.setProperty("javax.net.ssl.trustStore", PathUtil.getClientTrustStore());
			EchoIF client = (EchoIF) LocateRegistry.getRegistry("127.0.0.1", port, new SslRMIClientSocketFactory()).lookup("EchoRMServer");
			assertEquals("echo hi", client.echo("hi"));
		} finally {
			UnicastRemoteObject.unexportObject(server, true);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
