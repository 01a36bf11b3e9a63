package com.dalrinex.sparrow.commons;

public class CheckerOptionConstant {
	public static final String CHECKER_OPT_TEXT = "txt";
	public static final String CHECKER_OPT_XML = "xml";
	public static final String CHECKER_OPT_TAINT = "taint";
	public static final String CHECKER_OPT_PMD_XML = "pmd.xml";
	public static final String CHECKER_OPT_XML_TAINT = "xml_taint";
}
