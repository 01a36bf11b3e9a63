/*
 * Checks the file behind a PropertiesConfiguration every 5 seconds and calls config.refresh() when
 * the file has changed. startMonitor starts one shared thread. stopMonitor interrupts it, and the
 * loop ends when it next sleeps. Changes are found by comparing the last-modified time, or by
 * comparing a SHA-1 hash of the file once the time reads 0.
 */
package com.dalrinex.sparrow.commons.config;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * 설정 파일의 변경을 주기적으로 감시하여 다시 읽어들인다.
 */
public class PropertiesRefreshThread extends Thread implements SparrowLogger {
	private final static int INTERVAL = 5000;
	
	private static PropertiesRefreshThread instance = null;

	private PropertiesConfiguration config;
	private long lastModified;

	private boolean hashMode;
	private String lastHash;
	private boolean first;

	public static void startMonitor(PropertiesConfiguration config) {
		// While a monitor is running, later calls are ignored, even if they pass a different
		// config.
		if(instance == null) {
			instance = new PropertiesRefreshThread(config);
			instance.start();
		}
	}
	
	public static void stopMonitor() {
		if(instance != null && !instance.isInterrupted()) {
			instance.interrupt();
			instance = null;
		}
	}
	
	private PropertiesRefreshThread(PropertiesConfiguration config) {
		this.config = config;
		this.first = true;
	}
	
	@Override
	public void run() {
		while(true) {
			try {
				sleep(INTERVAL);
			} catch (InterruptedException e) {
				logger.info("[RefreshProperties] Stop monitoring sparrow.properties");
				break;
			}
			
			if(config != null && config.getFile() != null) {
				// Once hash mode is switched on, it stays on for the life of the thread.
				if(!hashMode && config.getFile().lastModified() == 0) {
					logger.info("[RefreshProperties] Cannot find sparrow.properties last modified time. Change to hashmode.");
					hashMode = true;
				}
				if(hashMode) {
					// On the first hash pass lastHash is null, so the hash is only stored as a
					// baseline.
					if(lastHash != null) {
						if(!SHA1HashGenerator.getInstance().getValue(config.getFile()).equals(lastHash)) {
							refresh();
						}
					}
					lastHash = SHA1HashGenerator.getInstance().getValue(config.getFile());
				} else {
					// lastModified starts at 0, so the first pass with a real timestamp always
					// refreshes. The first flag keeps that initial refresh out of the log.
					if(lastModified != config.getFile().lastModified()) {
						refresh();
					}
					lastModified = config.getFile().lastModified();
				}
			}
		}
	}
	
	private void refresh() {
		if(first) {
			first = false;
		} else {
			logger.info("[RefreshProperties] sparrow.properties");
		}
		try {
			config.refresh();
		} catch (ConfigurationException e) {
			logger.error(e, e);
		}
	}
}
