package com.dalrinex.sparrow.commons.config;

/**
 * The section comments written into sparrow.properties.
 */
public interface PropertyKey {

	String CMT_LANGUAGE = "### Language (en, ko) ###";
	String CMT_SPARROW_SETTING = "### Sparrow setting ###";
	String CMT_RMI_SERVER_IP = "### RMI server IP ###";
	String CMT_NEST = "### NEST ###";
	String CMT_WHISTLE = "### WHISTLE ###";
	String CMT_ENGINE = "### ENGINE ###";
	String CMT_JDBC = "### JDBC ###";
	String CMT_WHISTLE_JAVA = "### WHISTLE JAVA ###";
	String CMT_IDE = "### IDE ###";
}
