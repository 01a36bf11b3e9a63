/*
 * Static access to the SVN connector's properties file. The static block loads the file once
 * through initLoad, and each getter reads one key from the shared PropertiesConfiguration. Getters
 * return null or a given default when nothing is loaded or the key is absent.
 */
package com.dalrinex.sparrow.whistle.command.util.svn;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;

/**
 * SVN Connector Configuration
 */
public class SvnConfiguration implements SparrowLogger {
	
	private static final String NEST_URL = "NEST_URL";
	private static final String EXCLUDE_PATTERN = "EXCLUDE_PATTERN";
	private static final String SVN_BIN = "SVN_BIN";
	private static final String USER_ID = "USER_ID";
	private static final String PROJECT_GROUP_ID = "PROJECT_GROUP_ID";
	private static final String PROJECT_NAME_PREFIX = "PROJECT_NAME_PREFIX";
	private static final String LOCAL_REPOSITORY_PATH = "LOCAL_REPOSITORY_PATH";
	
	private static PropertiesConfiguration config;
	private static boolean loading;
	
	static {
		initLoad();
	}
	
	
	public static boolean initLoad() {
		return initLoad(PathUtil.getSvnConf());
	}
	
	/**
	 * loading reports the outcome of this call only. config is replaced only on success, so a
	 * failed reload leaves any earlier configuration in use.
	 */
	public static boolean initLoad(final String configFilename) {
		loading = false;
		if (FileUtil.isExists(configFilename)) {
			try {
				config = new PropertiesConfiguration("file:///" + configFilename);
				loading = true;
			} catch (ConfigurationException e) {
				logger.error(e, e);
			}
		}
		
		return loading;
	}
	
	public static String getNestUrl() {
		return getConfigString(NEST_URL, "");
	}
	
	/**
	 * Splits the value on commas into a set, which drops duplicates and order but does not trim.
	 * So 'a, b' gives 'a' and ' b', and no value gives an empty set.
	 */
	public static Collection<String> getExcludePattern() {
		final Set<String> set = new HashSet<String>();
		final String values = getConfigString(EXCLUDE_PATTERN);
		if (values != null) {
			for (final String value : values.split(",")) {
				set.add(value);
			}
		}
		
		return set;
	}
	
	public static String getSvnBin() {
		return getConfigString(SVN_BIN);
	}
	
	public static String getUserId() {
		return getConfigString(USER_ID);
	}
	
	public static String getProjectGroupId() {
		return getConfigString(PROJECT_GROUP_ID);
	}

	public static String getProjectNamePrefix() {
		return getConfigString(PROJECT_NAME_PREFIX, "");
	}

	public static String getLocalRepositoryPath() {
		return getConfigString(LOCAL_REPOSITORY_PATH, "");
	}
	
	private static String getConfigString(final String key) {
		if (config == null)
			return null;
		
		final String[] array = config.getStringArray(key);
		if (array == null || array.length == 0)
			return null;
		
		// The last value wins, so when a key appears more than once in the file, only the later
		// value is used.
		return array[array.length -1];
	}
	
	private static String getConfigString(final String key, final String strDefault) {
		final String value = getConfigString(key);
		// Empty values fall back to the default, the same as missing ones.
		if (StringUtils.isEmpty(value))
			return strDefault;
		
		return value;
	}

}
