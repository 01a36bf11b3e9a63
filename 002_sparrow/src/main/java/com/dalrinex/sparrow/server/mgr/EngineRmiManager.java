/*
 * Starts and stops a local engine server process, and judges whether it is up by trying an HTTP
 * connection to the configured registry port on 127.0.0.1. The start and stop actions each run on
 * a dedicated thread created once in the constructor. Because a Java thread can be started only
 * once, startup and stop can each launch their action at most once per manager instance. After
 * launching, both methods poll isRunning once a second for up to five tries.
 */
package com.dalrinex.sparrow.server.mgr;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.exec.CommandExecutor;
import com.dalrinex.sparrow.commons.logger.BootstrapLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.license.LicenseInfo;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.exec.CommandLine;

public class EngineRmiManager {
	
	/* Timeout 5sec */
	private final int TIMEOUT = 5;
	
	/**
	 * Passed to getCommandLine to pick the launch command or the kill command.
	 */
	private static final boolean START = true;
	private static final boolean STOP  = false;
	
	/* .exe */
	private static final String SPARROW_ENGINE_RMI = "sparrow-engine-server.exe";
	
	/* .exe thread. */
	private Thread threadStart;
	private Thread threadStop;
	
	/* command executor */
	private CommandExecutor executor;
	
	/* logger */
	private BootstrapLogger logger;
	
	public EngineRmiManager(BootstrapLogger logger) {
		this.logger = logger;
		
		// Started at most once, by startup. The outcome of execute is only logged, since startup
		// judges success by polling isRunning instead.
		threadStart = new Thread() {
			@Override
			public void run() {
				executor = new CommandExecutor();
				logger.printInfo("Starting Remote Engine Server...");
				if (executor.execute(getCommandLine(START), true) == false) {
					logger.printError("Starting Remote Engine Server failed.");
				}
			}
		};
		
		threadStop = new Thread() {
			@Override
			public void run() {
				executor = new CommandExecutor();
				logger.printInfo("Stopping Remote Engine Server Server...");
				if (executor.execute(getCommandLine(STOP), true) == false) {
					logger.printError("Stopping Remote Engine Server Server failed.");
				}
			}
		};
	}
	
	/**
	 * Start Sparrow Remote Engine.
	 * 
	 * @return Boolean
	 */
	public boolean startup() {
		if (isRunning()) {
			logger.printError("Remote Engine Server " + SparrowConfigurer.getEngineRmiRegistryPort() + " port has already been started.");
			return false;
		} else if (threadStart.getState() != Thread.State.NEW) {
			return false;
		} else {
			// Check the contents of license.
			String licenseXml = PathUtil.getSparrowLicenseXml();
			LicenseInfo.loadLicense(licenseXml);
			// Any nonzero check result stops the start, and the result is logged as the reason.
			int licensechk = LicenseInfo.sparrowchk();
			
			if (licensechk != 0) {
				logger.printError("License invalid - " + licensechk);
				return false;
			}
			
			threadStart.start();
			
			/* Time out from 5 seconds until the server is started */
			for (int wait = 0; wait < TIMEOUT; wait++) {
				// Polls up to five times with one-second gaps. If the port never answers, false is
				// returned even though the launch thread may still be running.
				if (isRunning() == true) {
					return true;
				}
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt is logged and polling continues.
					logger.printStackTrace(e);
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Stop Sparrow Remote Engine
	 * 
	 * @return Boolean
	 */
	public boolean stop() {
		if (!isRunning()) {
			logger.printInfo("Remote Engine Server has already been stopped.");
			return false;
		} else if (threadStop.getState() != Thread.State.NEW) {
			return false;
		} else {
			threadStop.start();
			
			/* Time out from 5 seconds until the server is stoped */
			for (int wait = 0; wait < TIMEOUT; wait++) {
				if (isRunning() == false) {
					return true;
				}
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					logger.printStackTrace(e);
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Whether the Remote Engine service is connected or not.
	 * 
	 * @return Boolean
	 */
	public boolean isRunning() {	
		boolean result = true;

		try
		{
			// Any connect failure, such as refusal or the 1000 ms timeout, counts as not running.
			// A successful connect counts as running without reading any response.
			URL url = new URL("http://127.0.0.1:" + SparrowConfigurer.getEngineRmiRegistryPort());
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(1000);
			conn.connect();
		}
		catch (MalformedURLException e) {
			result = false;
		}
		catch (IOException e) {
			result = false;
		}
		
		return result;
	}

	/**
	 * Make CommandLine for Executor.
	 * 
	 * @param start
	 * @return CommandLine
	 */
	private CommandLine getCommandLine(boolean start) {
		CommandLine commandLine = null;
		
		if (start) {
			// The executable is expected directly in the Sparrow home directory.
			commandLine = new CommandLine(PathUtil.getSparrowHome() + File.separator + SPARROW_ENGINE_RMI);
		} else {
			// Stopping uses Windows taskkill to forcibly end (/F) every process with this image
			// name, together with its child processes (/T).
			commandLine = new CommandLine("taskkill");
			commandLine.addArgument("/F");
			commandLine.addArgument("/T");
			commandLine.addArgument("/IM");
			commandLine.addArgument(SPARROW_ENGINE_RMI);
		}

		return commandLine;
	}
}
