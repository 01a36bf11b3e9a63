/*
 * Stores database connection settings (driver, url, username, password) in a properties file and
 * writes each non-empty value straight back to disk.
 */
package com.dalrinex.sparrow.server.config;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;

public class MigrationConfiguration implements SparrowLogger {

	private PropertiesConfiguration config;

	public MigrationConfiguration(String configPath) {
		try {
			this.config = new PropertiesConfiguration(configPath);
			// Auto-save is on, so every setProperty call below rewrites the file at once and no
			// explicit save is needed.
			this.config.setAutoSave(true);

		} catch (ConfigurationException e) {
			logger.error(e, e);
		}
	}

	public void setDriver(String value) {
		// Null or empty input leaves the stored value unchanged instead of blanking it, and each
		// setter follows this rule.
		if (StringUtils.isEmpty(value))
			return;
		config.setProperty("driver", value);
	}

	public void setUrl(String value) {
		if (StringUtils.isEmpty(value))
			return;
		config.setProperty("url", value);
	}

	public void setUsername(String value) {
		if (StringUtils.isEmpty(value))
			return;
		config.setProperty("username", value);
	}

	public void setPassword(String value) {
		if (StringUtils.isEmpty(value))
			return;
		config.setProperty("password", value);
	}
}
