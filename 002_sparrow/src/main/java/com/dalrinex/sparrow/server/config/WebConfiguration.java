/*
 * Opens an XML web deployment descriptor with auto-save on and lets callers change the session
 * timeout, which is written to the file at once.
 */
package com.dalrinex.sparrow.server.config;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

public class WebConfiguration implements SparrowLogger{
	
	private XMLConfiguration config;

	public WebConfiguration(String configPath){
		try {
			this.config = new XMLConfiguration(configPath);
			this.config.setAutoSave(true);
		} catch (ConfigurationException e) {
			logger.error(e, e);
		}
	}

	public void setSessionTimeout(int minute) {
		// The value is in minutes and is stored under session-config/session-timeout.
		config.setProperty("session-config.session-timeout", minute);
	}
}
