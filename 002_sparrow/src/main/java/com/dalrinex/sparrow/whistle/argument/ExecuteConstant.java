/*
 * Groups string constants under the EXECUTE_, BUILD_TYPE_ and IDE_BUILD_ prefixes, each a
 * lower-case word. As interface fields, they are compile-time constants copied into every class
 * that reads them.
 */
package com.dalrinex.sparrow.whistle.argument;

public interface ExecuteConstant {

	public static final String BLANK = "";
	
	/**
	 * Each EXECUTE_ value is its constant name's suffix lower-cased with underscores turned into
	 * hyphens, as XML_UPDATE becomes "xml-update".
	 */
	public static final String EXECUTE_PREP = "prep";
	public static final String EXECUTE_EXTRACT = "extract";
	public static final String EXECUTE_ANALYSIS = "analysis";
	public static final String EXECUTE_XML_UPDATE = "xml-update";
	
	public static final String BUILD_TYPE_ANT = "ant";
	public static final String BUILD_TYPE_MAVEN = "maven";
	public static final String BUILD_TYPE_ECLIPSE = "eclipse";
	public static final String BUILD_TYPE_MAKEFILE = "makefile";
	public static final String BUILD_TYPE_GENERAL = "general";

    public static final String IDE_BUILD_CCS3 = "ccs3";
    public static final String IDE_BUILD_CCS5 = "ccs5";
    /**
     * Unlike its neighbours, the value "vxworks" is not the lower-cased suffix of its constant
     * name, so search for it by value.
     */
    public static final String IDE_BUILD_WINDRIVER = "vxworks";
    public static final String IDE_BUILD_KEIL = "keil";
    public static final String IDE_BUILD_XCODE = "xcode";
    public static final String IDE_BUILD_NC30 = "nc30";
}
