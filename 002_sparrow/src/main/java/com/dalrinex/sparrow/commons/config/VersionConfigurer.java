package com.dalrinex.sparrow.commons.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;

/**
 * The product's version, read from &lt;sparrow.home&gt;/VERSION (a properties file:
 * sparrow.version, whistle.manager.version, server.manager.version, build.id, build.date).
 */
public class VersionConfigurer implements SparrowLogger {

	private static Properties version;

	private VersionConfigurer() {
	}

	public static synchronized void initLoad(String versionFile) {
		Properties properties = new Properties();
		if (versionFile != null) {
			try (InputStream in = new FileInputStream(versionFile)) {
				properties.load(in);
			} catch (IOException e) {
				logger.error("Version file load failed : " + versionFile);
			}
		}
		version = properties;
	}

	private static synchronized String get(String key) {
		if (version == null) {
			initLoad(PathUtil.getVersionFile());
		}
		return version.getProperty(key, "");
	}

	public static String getSparrowVersion() {
		return get("sparrow.version");
	}

	public static String getSparrowWhistleManagerVersion() {
		return get("whistle.manager.version");
	}

	public static String getSparrowServerManagerVersion() {
		return get("server.manager.version");
	}

	public static String getBuildId() {
		return get("build.id");
	}

	public static String getBuildDate() {
		return get("build.date");
	}

	public static void printVersion() {
		System.out.println("SPARROW V" + getSparrowVersion() + " (Build " + getBuildId() + ", " + getBuildDate() + ")");
	}
}
