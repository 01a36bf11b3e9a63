/*
 * Groups fixed display strings as interface constants, readable as Vocab.NAME or through
 * implementing the interface; the leading and trailing spaces in some values are part of the text
 * shown.
 */
package com.dalrinex.sparrow.server.gui;

public interface Vocab {
	public static final String AUTOSTART_MSG = "Auto start ";
	public static final String MSG_STOP = "  You must stop the server if you modify port.";
	public static final String WEB_SERVER = "NEST WEB Server";
	public static final String DATABASE = "SPARROW Databases";
	public static final String RMI_SERVER = "Integration Server";
	public static final String GENERAL = "General";
	public static final String NEST_RMI = "Remote Analysis Control Server";
	public static final String ENGINE_RMI = "Remote Engine Server";
	public static final String ALREADY_STOP = "Already Stop";
	public static final String ALREADY_RUNNING = "Already Running";
	public static final String SELECT_SERVER = "Select the server";
}
