/*
 * Base for remote objects that export themselves over RMI and register under a name in an RMI
 * registry. One constructor exports through SSL socket factories built from the server keystore;
 * the other exports plainly and also starts a registry on the given registry port. Both then call
 * construct, which records the logger, registry port and name and prints the settings. Subclasses
 * call bind to publish and unbind to withdraw, and each of these confirms the binding by a lookup.
 */
package com.dalrinex.sparrow.commons.rmi;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.BootstrapLogger;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.rmi.ssl.SparrowSslRmiClientFactory;
import com.dalrinex.sparrow.commons.rmi.ssl.SparrowSslRmiServerFactory;
import com.dalrinex.sparrow.commons.util.PathUtil;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * Rmi server base class.
 */
public class RmiServer extends UnicastRemoteObject implements SparrowLogger {

	private static final long serialVersionUID = 1149269952061485587L;
	
	protected int registryPort;
	protected String serverName = "RMServer";
	protected BootstrapLogger bootstrapLogger;

	/**
	 * SSL constructor.
	 * 
	 * @throws Exception
	 */
	protected RmiServer(String name, int port, int rmiPort, BootstrapLogger bootstrapLogger) throws Exception {
		// This constructor creates no registry itself, unlike the non-SSL one, so bind needs a
		// registry already listening at the configured host and registry port.
		super(port, new SparrowSslRmiClientFactory(), new SparrowSslRmiServerFactory(PathUtil.getServerKeyStore()));
		construct(name, port, rmiPort, bootstrapLogger);
	}
	
	/**
	 * Non-SSL constructor; the last argument only selects this variant.
	 * 
	 * @throws RemoteException
	 */
	protected RmiServer(String name, int port, int rmiPort, BootstrapLogger bootstrapLogger, Object o) throws RemoteException {
		super(port);
		construct(name, port, rmiPort, bootstrapLogger);
		logger.debug("No SSL rmi server start");
        LocateRegistry.createRegistry(rmiPort);
	}
	
	/**
	 * registryPort is set before the registry info is printed because getRegistry reads it;
	 * serverName keeps its default "RMServer" until the last step.
	 */
	private void construct(String name, int port, int rmiPort, BootstrapLogger bootstrapLogger) throws RemoteException {
		this.bootstrapLogger = bootstrapLogger;
		bootstrapLogger.print("[" + name + "] Listening RMI Server.");
		if (!SparrowConfigurer.isSparrowSsl()) {
			bootstrapLogger.print(" SSL : false");
		}
		bootstrapLogger.print("[" + name + "] Service port : " + port);
		bootstrapLogger.print("[" + name + "] Registry port : " + rmiPort);
        this.registryPort = rmiPort;
		bootstrapLogger.print("[" + name + "] Registry info : " + getRegistry());
		
        this.serverName = name;
	}
	
	private Registry getRegistry() throws RemoteException {
		return LocateRegistry.getRegistry(SparrowConfigurer.getRmiServerIp(), registryPort);
	}
	
	protected void bind() throws RemoteException {
		// rebind replaces any object already bound under the same name instead of failing.
		getRegistry().rebind(serverName, this);
		bootstrapLogger.print("[" + serverName + "] RMCheck bind [" + _check() + "]");
	}
	
	/**
	 * The check runs before the unbind, so it reports whether the name was bound beforehand, not
	 * the result of unbinding.
	 */
	protected void unbind() throws RemoteException, NotBoundException {
        bootstrapLogger.print("[" + serverName + "] RMCheck unbind [" + _check() + "]");
        getRegistry().unbind(serverName);
	}
	
    /**
     * True only when a lookup of serverName succeeds; a missing binding or a registry failure is
     * logged and gives false instead of propagating.
     */
    private boolean _check() {
        try {
			getRegistry().lookup(serverName);
			return true;
		} catch (NotBoundException nbe) {
			logger.error("Rmi bound failed.", nbe);
		} catch (RemoteException re) {
			logger.error("Rmi check failed.", re);
		}
		return false;
    }

}
