/*
 * Defines command-line option names as string constants, mostly in pairs: a short upper-case value
 * such as "P" and a _FULL long value such as "project". Every field is a literal or a constant
 * expression, so each is a compile-time constant that javac copies into the classes that read it.
 * Changing a value therefore needs those classes recompiled as well. A class may implement the
 * interface to use the names without qualification.
 */
package com.dalrinex.sparrow.whistle.argument;

/**
 * The public static final modifiers below are implied by the interface. Any field added here is a
 * constant whether or not they are written.
 */
public interface ArgumentConstant {
	/**
	 * Short values are case-sensitive strings. "P" here and "PR", "PRL", "PL", "PF", "PP", "PG",
	 * "PGL" and "PB" further down are all distinct, so check a new short value against the whole
	 * list and not only its neighbours.
	 */
	public static final String OPTION_PROJECT_NAME		= "P";
	public static final String OPTION_PROJECT_NAME_FULL	= "project";
	
	public static final String OPTION_SERVER		= "S";
	public static final String OPTION_SERVER_FULL	= "server";
	/**
	 * Long values mostly join lower-case words with hyphens, as "build-path" does for "BP". A few
	 * run the words together, such as "noedg", "noupdate" and "nosignal".
	 */
	public static final String OPTION_BUILD_PATH		= "BP";
	public static final String OPTION_BUILD_PATH_FULL	= "build-path";
	public static final String OPTION_TARGET_PATH		= "TP";
	public static final String OPTION_TARGET_PATH_FULL	= "target-path";
	public static final String OPTION_BUILD				= "B";
	public static final String OPTION_BUILD_FULL		= "build";
	public static final String OPTION_EXECUTE			= "E";
	public static final String OPTION_EXECUTE_FULL		= "execute";
	
	public static final String OPTION_PRESET					= "PR";
	public static final String OPTION_PRESET_FULL				= "preset";
	public static final String OPTION_PRESET_LIST				= "PRL";
	public static final String OPTION_PRESET_LIST_FULL			= "preset-list";
	public static final String OPTION_COMPILER_NAME				= "CN";
	public static final String OPTION_COMPILER_NAME_FULL		= "compiler-name";
	public static final String OPTION_OPT_DIR					= "OD";
	public static final String OPTION_OPT_DIR_FULL				= "opt-dir";
	public static final String OPTION_VERSION 					= "V";
	public static final String OPTION_VERSION_FULL				= "version";
	
	public static final String OPTION_COMPILER_TYPE				= "CT";
	public static final String OPTION_COMPILER_TYPE_FULL		= "compiler-type";
	/**
	 * The long value "compiler-ver" is shorter than the constant name suggests, so search by the
	 * value rather than by a spelling built from the name.
	 */
	public static final String OPTION_COMPILER_VERSION			= "CV";
	public static final String OPTION_COMPILER_VERSION_FULL		= "compiler-ver";
	
	public static final String OPTION_INCREMENTAL 				= "I";
	public static final String OPTION_INCREMENTAL_FULL			= "incremental";
	
	public static final String OPTION_FORCE	= "F";
	public static final String OPTION_FORCE_FULL	= "force";
	
	public static final String OPTION_EXHAUSTIVE	= "X";
	public static final String OPTION_EXHAUSTIVE_FULL	= "exhaustive";
	
	public static final String OPTION_COMPLEX	= "COM";
	public static final String OPTION_COMPLEX_FULL	= "complex";
	
	public static final String OPTION_REPLACE	= "R";
	public static final String OPTION_REPLACE_FULL	= "replace";
	
	/**
	 * Unlike most options, this one has no _FULL partner. Its single value, "64BIT", also starts
	 * with a digit.
	 */
	public static final String OPTION_ARCH_64BIT = "64BIT";
	
	public static final String OPTION_NOEDG 	= "NOEDG";
	public static final String OPTION_NOEDG_FULL 	= "noedg";
	
	public static final String OPTION_DEBUG_SED = "DS";
	public static final String OPTION_DEBUG_SED_FULL = "debug-sed";
	
	public static final String OPTION_DEBUG_CT = "DC";
	public static final String OPTION_DEBUG_CT_FULL = "debug-ct";
	
	/**
	 * The long value writes "enginename" as one word, while the constant name splits ENGINE and
	 * NAME with an underscore.
	 */
	public static final String OPTION_DEBUG_ENGINE_NAME = "DE";
	public static final String OPTION_DEBUG_ENGINE_NAME_FULL = "debug-enginename";
	
	public static final String OPTION_DEBUG_REMOTE_LOG = "DRL";
	public static final String OPTION_DEBUG_REMOTE_LOG_FULL = "debug-remote-log";

	/**
	 * For SQL, XML and ETC the two values differ only in letter case, as "SQL" and "sql" do; so do
	 * NOEDG, PMD, JSP, HTML, PHP, ASP, ABAP, YAK, SWIFT, JAVA and UUID. Any lookup that ignored
	 * case would treat the two forms as the same string.
	 */
	public static final String OPTION_SQL		= "SQL";
	public static final String OPTION_SQL_FULL	= "sql";
	public static final String OPTION_XML		= "XML";
	public static final String OPTION_XML_FULL	= "xml";
	public static final String OPTION_ETC		= "ETC";
	public static final String OPTION_ETC_FULL	= "etc";

	public static final String OPTION_NO_UPDATE 		= "NU";
	public static final String OPTION_NO_UPDATE_FULL 	= "noupdate";
	public static final String OPTION_NO_SIGNAL 		= "NS";
	public static final String OPTION_NO_SIGNAL_FULL 	= "nosignal";
	public static final String OPTION_PROJECT_LIST		= "PL";
	public static final String OPTION_PROJECT_LIST_FULL	= "project-list";

	public static final String OPTION_MAKE_SPW	 			= "MS";
	public static final String OPTION_MAKE_SPW_FULL 		= "make-spw";
	public static final String OPTION_ANALYZE_SPW	 		= "AS";
	public static final String OPTION_ANALYZE_SPW_FULL 		= "analyze-spw";
	/**
	 * Here the short value "SPW" is longer than usual, and the long value "spw-mode" adds "-mode"
	 * to it. The neighbouring pairs instead shorten their hyphenated words to initials, as "MS"
	 * does for "make-spw".
	 */
	public static final String OPTION_SIMPLE_MODE 			= "SPW";
	public static final String OPTION_SIMPLE_MODE_FULL 		= "spw-mode";

	public static final String OPTION_HELP 					= "H";
	public static final String OPTION_HELP_FULL				= "help";
	public static final String OPTION_LANGUAGE				= "L";
	public static final String OPTION_LANGUAGE_FULL			= "language";
	public static final String OPTION_OLD_BUILD 			= "OB";
	public static final String OPTION_OLD_BUILD_FULL 		= "old-build";
	public static final String OPTION_DEFECT_STATUS 		= "DS";
	public static final String OPTION_DEFECT_STATUS_FULL	= "defect-status";
	public static final String OPTION_USER					= "U";
	public static final String OPTION_USER_FULL				= "user";
	public static final String OPTION_CHECKER_GROUP				= "CG";
	public static final String OPTION_CHECKER_GROUP_FULL		= "checker-group";
	public static final String OPTION_CHECKER_GROUP_LIST		= "CL";
	public static final String OPTION_CHECKER_GROUP_LIST_FULL	= "checker-group-list";
	public static final String OPTION_PROJECT_GROUP				= "PG";
	public static final String OPTION_PROJECT_GROUP_FULL		= "project-group";
	public static final String OPTION_PROJECT_GROUP_LIST		= "PGL";
	public static final String OPTION_PROJECT_GROUP_LIST_FULL	= "project-group-list";
	public static final String OPTION_EXTENDED_LIB 				= "EL";
	public static final String OPTION_EXTENDED_LIB_FULL 		= "extended-lib";
	public static final String OPTION_EXTENDED_LIB_VIEW 		= "ELV";
	public static final String OPTION_EXTENDED_LIB_VIEW_FULL 	= "extended-lib-view";
	public static final String OPTION_MAX_SCANS					= "MAX";
	public static final String OPTION_MAX_SCANS_FULL			= "max-scans";
	public static final String OPTION_PUBLIC	= "PB";
	public static final String OPTION_PUBLIC_FULL	= "public";
	
	public static final String OPTION_FILE_NAME		= "FN";
	public static final String OPTION_FILE_NAME_FULL= "file-name";
	/**
	 * Unlike its neighbours, the long value puts "option-" in front of the words of the constant
	 * name, giving "option-save-dir". The short value "OSD" follows that longer form.
	 */
	public static final String OPTION_SAVE_DIR		= "OSD";
	public static final String OPTION_SAVE_DIR_FULL	= "option-save-dir";
	
	public static final String OPTION_C_PROJECT			= "CP";
	public static final String OPTION_C_PROJECT_FULL	= "c-project";
	public static final String OPTION_SOURCE_DIR		= "SD";
	public static final String OPTION_SOURCE_DIR_FULL	= "source-dir";
	/**
	 * Both values are "JAVA" and "java"; neither carries the "dir" found in the constant name.
	 */
	public static final String OPTION_JAVA_DIR			= "JAVA";
	public static final String OPTION_JAVA_DIR_FULL		= "java";
	public static final String OPTION_CLASS_DIR			= "CD";
	public static final String OPTION_CLASS_DIR_FULL	= "class-dir";
	public static final String OPTION_JSP_EXT			= "JE";
	public static final String OPTION_JSP_EXT_FULL		= "jsp-ext";
	public static final String OPTION_BUILD_TYPE		= "BT";
	public static final String OPTION_BUILD_TYPE_FULL	= "build-type";
	public static final String OPTION_PREP_JARS			= "PJ";
	public static final String OPTION_PREP_JARS_FULL	= "prep-jars";
	public static final String OPTION_ANT_BUILDFILE		= "AB";
	public static final String OPTION_ANT_BUILDFILE_FULL= "ant-buildfile";
	public static final String OPTION_ANT_TARGET		= "AT";
	public static final String OPTION_ANT_TARGET_FULL	= "ant-target";
	public static final String OPTION_WITHOUT_CLASS		= "WOC";
	public static final String OPTION_WITHOUT_CLASS_FULL= "without-class";
	public static final String OPTION_RESULT_FILE		= "RF";
	public static final String OPTION_RESULT_FILE_FULL	= "result-file";
	public static final String OPTION_RESULT_XML		= "RX";
	public static final String OPTION_RESULT_XML_FULL	= "result-xml";
	public static final String OPTION_RESULT_CSV		= "RC";
	public static final String OPTION_RESULT_CSV_FULL	= "result-csv";
	public static final String OPTION_RESULT_SCAN_INFO	= "RSI";
	public static final String OPTION_RESULT_SCAN_INFO_FULL	= "result-scan-info";
	
	/**
	 * Most of the entries from here through the PYTHON pair repeat one word in both cases. Only
	 * "OBJC"/"object-c", "CS"/"c-sharp" and "PY"/"python" use a long form that differs from the
	 * short one by more than case.
	 */
	public static final String OPTION_PMD				= "PMD";
	public static final String OPTION_PMD_FULL			= "pmd";
	public static final String OPTION_JSP				= "JSP";
	public static final String OPTION_JSP_FULL			= "jsp";
	public static final String OPTION_HTML				= "HTML";
	public static final String OPTION_HTML_FULL			= "html";
	
	public static final String OPTION_OBJECT_C			= "OBJC";
	public static final String OPTION_OBJECT_C_FULL		= "object-c";
	public static final String OPTION_PHP				= "PHP";
	public static final String OPTION_PHP_FULL			= "php";
	public static final String OPTION_CS				= "CS";
	public static final String OPTION_CS_FULL			= "c-sharp";
	public static final String OPTION_ASP				= "ASP";
	public static final String OPTION_ASP_FULL			= "asp";
	public static final String OPTION_ABAP				= "ABAP";
	public static final String OPTION_ABAP_FULL			= "abap";
	public static final String OPTION_YAK				= "YAK";
	public static final String OPTION_YAK_FULL			= "yak";
	public static final String OPTION_SWIFT				= "SWIFT";
	public static final String OPTION_SWIFT_FULL		= "swift";
	public static final String OPTION_PYTHON			= "PY";
	public static final String OPTION_PYTHON_FULL		= "python";

	public static final String OPTION_AUTO_PACKAGE 				= "AP";
	public static final String OPTION_AUTO_PACKAGE_FULL 		= "auto-package";

	/**
	 * Like OPTION_ARCH_64BIT, this has a single upper-case value and no _FULL partner.
	 */
	public static final String OPTION_DEBUG = "DEBUG";
	/**
	 * The cast makes 0x07 a char, so concatenation inserts that one character between "from_" and
	 * "_prebuilder". Without the cast the int would be appended as the digit "7". A cast to a
	 * primitive type keeps this a constant expression, so it is inlined like the plain literals
	 * even though it is not a single literal.
	 */
	public static final String OPTION_FROM_PREBUILDER = "from_"+(char)0x07+"_prebuilder";
	public static final String OPTION_FILE_LIST		= "FL";
	public static final String OPTION_FILE_LIST_FULL			= "file-list";
	public static final String OPTION_PROJECT_FILE		= "PF";
	public static final String OPTION_PROJECT_FILE_FULL	    = "project-file";

	public static final String OPTION_BUILD_CONFIGURATION	= "BC";
	public static final String OPTION_BUILD_CONFIGURATION_FULL	= "build-configuration";
	

	/**
	 * The _FULL values in these pairs are aligned with spaces rather than tabs. That affects only
	 * layout, not the strings.
	 */
	public static final String OPTION_PROJECT_PATH		    = "PP";
	public static final String OPTION_PROJECT_PATH_FULL	    = "project-path";
	
	public static final String OPTION_RULE_LIST_FILE		= "RLF";
	public static final String OPTION_RULE_LIST_FILE_FULL	= "rule-list-file";
	public static final String OPTION_ENGINE_RMI		= "ER";
	public static final String OPTION_ENGINE_RMI_FULL	= "engine-rmi";
	public static final String OPTION_REMOVE_SPARROW 		= "RS";
	public static final String OPTION_REMOVE_SPARROW_FULL	= "remove-sparrow";

	public static final String OPTION_MINIMUM_PROGRESS 			= "MP";
	public static final String OPTION_MINIMUM_PROGRESS_FULL		= "minimum-progress";

	public static final String OPTION_SAMS_REPORT 		    = "SR";
	public static final String OPTION_SAMS_REPORT_FULL 		= "sams-report";
	
	/**
	 * "RQI" differs from "RS", "RF", "RX", "RC" and "RSI" above. Keep new R-prefixed short values
	 * clear of all of them, since they share a leading letter.
	 */
	public static final String OPTION_REQUEST_ID       = "RQI";
	public static final String OPTION_REQUEST_ID_FULL  = "request-id";
	
	public static final String OPTION_EXCLUDE_PATH       = "EX";
	public static final String OPTION_EXCLUDE_PATH_FULL  = "exclude-path";
	
	public static final String OPTION_EXCLUDE_ISSUE       = "EI";
	public static final String OPTION_EXCLUDE_ISSUE_FULL  = "exclude-issue";
	
	public static final String OPTION_ISSUE_EXCEPTION_USER  = "IEU";
	public static final String OPTION_ISSUE_EXCEPTION_USER_FULL  = "issue-exception-user";
	
	/**
	 * The pair differs only by case, "UUID" and "uuid". It is just an option name; no identifier
	 * is generated here.
	 */
	public static final String OPTION_UUID = "UUID";
	public static final String OPTION_UUID_FULL = "uuid";
}
