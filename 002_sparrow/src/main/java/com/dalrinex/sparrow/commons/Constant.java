package com.dalrinex.sparrow.commons;

import java.util.regex.Pattern;

public interface Constant {

	// Constant for Common

	public static final String STRING_DELIMITER   = "\007";

	public static final String LINE_SEP           = System.getProperty("line.separator");
	public static final String PATH_SEP		      = System.getProperty("path.separator");

	public static final String LANG_C             = "c";
	public static final String LANG_JAVA          = "j";
	public static final String LANG_JAVA_FULL     = "java";
	public static final String LANG_OTHERS_OBJC   = "objc";
	public static final String LANG_OTHERS_PHP    = "php";

	public static final String SPARROW_ZIP        = ".sparrow_zip";


	public static final String SERVLET_PACKAGE_NAME = "dalrinex";

	// Constant for Prep Files
	public static final Pattern PATTERN_PERP  = Pattern.compile("^((\\s*#[ \t]?[0-9]+[ \t]+)|(\\s*#line[ \t]+[0-9]+[ \t]+))(.)(.+)$");  //# 'line number' (/dev/null or file name) is the pattern of prep file when gcc is used
	public static final Pattern PATTERN_NUMBER  = Pattern.compile("[0-9]+");

	// Patterns for File Types
	public static final Pattern PATTERN_CPP        = Pattern.compile("^(.*)(.[cC][pP][pP](.[0-9]*)*[.]([iI]+))$");

	// Constant for XML File
	public static final String DEFECT_XML_EXT_C       = ".0.xml";
	public static final String DEFECT_XML_STARTS_SIMILIARS = "opus";
	public static final String DEFECT_XML_EXT_JAVA    = ".xml";
	public static final String VERSION_FILE           = "VERSION";

	// Constant for Sparrow Path

	public static final String SPARROW_PATH                 = "/sparrow";
	public static final String SPARROW_BACKUP_PATH          = "/sparrow.bak";
	public static final String PMD_RULESET                  = "/pmd_ruleset";
	public static final String SPARROW_PREP_PATH            = "/prep_files";
	public static final String SPARROW_PREP_JARS_PATH       = "/prep_jars";
	public static final String SPARROW_SOURCES_PATH         = "/source_files";
	public static final String SPARROW_CRULECHK_SOURCES_PATH= "/crulechk_source_files";
	public static final String SPARROW_SOURCES_MAPPING_PATH = "/source_mapping_files";
	public static final String SPARROW_PREINCLUDE_PATH      = "/preinclude_files";
	public static final String SPARROW_META_CLASS_PATH      = "/meta_class_files";
	public static final String SPARROW_META_SOURCE_PATH     = "/meta_source_files";
	public static final String SPARROW_JSP_PATH             = "/jsp_files";
	public static final String SPARROW_HTML_PATH            = "/html_files";
	public static final String SPARROW_OBJCHK_PATH          = "/objchk_files";
	public static final String SPARROW_PHP_PATH             = "/php_files";
	public static final String SPARROW_CS_PATH              = "/cs_files";
	public static final String SPARROW_ASP_PATH             = "/asp_files";
	public static final String SPARROW_ABAP_PATH            = "/abap_files";
	public static final String JAR_EXTRACT_PATH             = "/jar_extract";
	public static final String REPO_DIR_PATH                = "/repo_dir";

	public static final String SPARROW_LOCK                 = "/.sparrow_lock";
	public static final String SPARROW_PROGRESS             = ".sparrow_progress";
	public static final String SPARROW_PREP_SCRIPT_WIN      = "/prep_script.bat";
	public static final String SPARROW_PREP_SCRIPT_LINUX    = "/prep_script.sh";
	public static final String SPARROW_SQL_PATH             = "/sql_files";
	public static final String PREP_FILE_LIST               = "/normalized_prep_file_list.dat";
	public static final String SRC_FILE_LIST                = "/extracted_src_file_list.dat";

	public static final String THIRD_PARTY_API_SCAFFOLD     = "3rd_party_api.scaffold";

	// Constant for XML File Prefixes
	public static final String CRULECHK_XML = "crulechk";
	public static final String PMD_XML      = "pmd_";
	public static final String COMMENT_XML  = "comment";
	public static final String STRCHK_XML   = "strchk";
	public static final String OBJSEM_XML   = "objsem";
	public static final String JSCHK_XML    = "jschk";

	public static final String VBSCHK_XML   = "vbschk";
	public static final String FINCH_SYN_XML  = "finch_syn";
	public static final String FINCH_SEM_XML  = "finch_sem";
	public static final String FINCH_XML_XML  = "finch_xml";

	public static final String HTML_XML     = "html";

	public static final String OBJCHK_XML   = "objchk";

	public static final String PHPCHK_XML   = "phpchk";

	public static final String CSCHK_XML   = "cschk";

	public static final String CSREX_XML   = "csrex";

	public static final String SQLCHK_XML   = "sqlchk";


	public static final String ABAPCHK_XML   = "abapchk";

	public static final String YAK_XML = "yak";
	
	public static final String CONFIGCHK_XML = "configchk";
	
	public static final String VBNETCHK_XML = "vbnetchk";

	public static final String SWIFTCHK_XML = "swiftchk";

	public static final String PYTHONCHK_XML = "pythonchk";

	public static final String OPUS1_XML = "opus1";
	public static final String OPUS2_XML = "opus2";
	public static final String OPUS1PF_XML = "opus1pf";

	public static final String EDG_XML = "edg";
	public static final String HORUS_XML = "horus";

	public static final String CPPCHECK_XML = "cppcheck";

	// Constant for Sparrow Directory Names

	public static final String SPARROW_USER_OPTION          = "/user_option";
	public static final String SPARROW_TOP_RISK             = "/sparrow_top_risk";

	public static final String CRULECHK_MAPPING_TABLE       = "crulechk_mappingtable";
	public static final String INTER_MAPPING_TABLE          = "inter_mappingtable";
	public static final String CWDMAP                       = "/cwdmap.dat";

	public static final String META_MAPPINGTABLE            = "/meta_mappingtable";
	public static final String JAVA_MAPPINGTABLE            = "/java_mappingtable";
	public static final String PREDEFINED_MACROS            = "/predefined_macros.txt";

	//C/NC PROJECT
	public static final String PROJECTS = "/projects";

	// Constant for Engine Option Files
	public static final String GEN_FILES_PATH = "/gen_files";
	public static final String XML_FILES_PATH = "/xml_files";
	public static final String METRIC_PATH = "/metric";
	public static final String OPTION_FILES = "/option_files";
	public static final String CHECKER_OPTION = "/checker_option";
	public static final String TARGET_EXT_FILE = "/target_ext.txt";
	public static final String EXCLUDE_COMMENT_FILE = "/exclude_comment.txt";
	public static final String OPUS1_JNI_OUT = "/opus1.jni_memory.out";

	public static final String INCREMENTAL_PATH = "/incremental";
	
	public static final String INC_OUTPUT_FILE = "/inc_output.dat";
	public static final String INC_INPUT_FILE = "/inc_input.dat";

	public static final String INC_INFO_FILE = "/inc_info";
	public static final String INC_FILE_LIST_FILE = "/inc_file_list";
	public static final String PREV_XML_FILES = "/prev_xml_files.zip";
	public static final String PREV_FILE_LIST = "/prev_file_list.json";
	public static final String INC_ENGINE_LIST = "/inc_engine_list";
	public static final String EDG_SUMMARY_LOG_FILE = "edg_summary.log";
	public static final String CHECKER_GROUP_REFERENCE_ENABLE_FILE = "checker_group_reference_enable.json";
	public static final String SYSTEM_HEADER_PATH_FILE = "/system_header_path.xml";
	
	public static final String PREINCLUDE_SED_FILE_LIST = "/preinclude_sed_file.list";
	
	public static final String SED_FILE_LIST = "/sed_file.list";
	
	public static final String GEN_FILE_LIST = "/gen_files.txt";
	
	public static final String CRULECHK_EDG_OPT = "/crulechk_edg_opt.txt";
	
	public static final String SYSTEM_METRIC_PREFIX = "system_metric";
	
	public static final String METRIC_PREFIX = "metric_";
	
	
	public static final String DUPLICATE_CHECKER = "/duplicate_checker.txt";
	
	public static final String TAINT_RULE = "/taint.rule";
	
	public static final String TAINT_ALIAS = "/taint.alias";

	// FINCH SEM ANALYSIS MAP DIRECTORY
	public static final String FINCH_SEM_ANALYSIS_MAP 	= "/finch_sem_map";
	// FINCH SYN MAP DIRECTORY
	public static final String FINCH_SYN_MAP 	= "/finch_syn_map";
	public static final String FINCH_SEM_XML_CHECKERS 	= "/xml_checkers.txt";

	public static final String JSP_ANALYSIS_MAP		= "/jsp_map";
	public static final String ASP_ANALYSIS_MAP		= "/asp_map";

	public static final String PMD_ANALYSIS_MAP 	= "/pmd_map";

	public static final String HTML_ANALYSIS_MAP	= "/html_map";

	public static final String OBJC_ANALYSIS_MAP 	= "/objc_map";

	public static final String PHP_ANALYSIS_MAP 	= "/php_map";

	public static final String STR_ANALYSIS_MAP 	= "/str_map";

	public static final String VBS_ANALYSIS_MAP 	= "/vbs_map";

	public static final String CS_ANALYSIS_MAP 	= "/cs_map";

	public static final String CSREX_ANALYSIS_MAP 	= "/csrex_map";

	public static final String JSCHK_ANALYSIS_MAP 	= "/jschk_map";

	public static final String SQL_ANALYSIS_MAP 	= "/sql_map";

	public static final String YAK_ANALYSIS_MAP 	= "/yak_map";

	public static final String COMCHK_ANALYSIS_MAP 	= "/comchk_map";
	
	public static final String CPPCHECK_ANALYSIS_MAP 	= "/cppcheck_map";

	public static final String OBJSEM_ANALYSIS_LIST = "/objsem_list";

	public static final String FINCH_SEM_JSPCONV 	= "/jspconv.dat";

	/**
	 * Sparrow MAP Files
	 */
	public static final String SPARROW_MAP_FILES = "/map_files";

	/**
	 * Machine Learning Source Map path
	 * */
	 public static final String MACHINE_LEARNING_PATH = "/machine_learning";
	 public static final String MACHINE_LEARNING_SOURCE_MAP = "/sparrow_ml_src_map.txt";
	 public static final String MACHINE_LEARNING_ALARM_SET = "/sparrow_ml_alarm_set.txt";

	public static final String LOG_FILES_PATH = "/log_files";
	public static final String LOG_FILE_NAME = "all_log.zip";

	public static final String DEBUG_SPARROW_ZIP = "sparrow.zip";

	public static final String CTAG_FILE_NAME = "tags";
	public static final String CTAG_RESULT_DIR = "ctag";
	public static final String CTAG_BUCKET_FILE_NAME = "_bucket_tagfile";

	public static final String BOARD_ATTACH_PATH = "board_attach";
	public static final String CHECKERS_INFO = "### checker group : ";

	/**
	 * PostgreSQL log file and temporary password file names
	 */
	public static final String PGSQL_LOG_FILE_NAME = "sparrow-pgsql.log";
	public static final String PGSQL_TMP_PW_FILE_NAME = "pwfile.tmp";

	public static final String ACTION_SETUP = "setup";
	public static final String ACTION_START = "start";
	public static final String ACTION_STOP = "stop";
	public static final String ACTION_UNINSTALL = "uninstall";

	public static final String TARGET_ALL = "all";
	public static final String TARGET_TOMCAT = "tomcat";
	public static final String TARGET_PGSQL = "pgsql";
	public static final String TARGET_MIGRATE = "migrate";
	public static final String TARGET_ENGINE_RMI = "engine_rmi";
	public static final String TARGET_NEST_RMI = "nest_rmi";

	public static final String ENGINE_STATUS_ACTIVE = "0";
	public static final String ENGINE_STATUS_INACTIVE = "1";
	public static final String ENGINE_STATUS_ANALYSIS = "2";

	public static final String WHISTLE_RESULT = "whistle_result";
	public static final String PROJECT_INFO_C = "project_info_c.xml";
	public static final String PROJECT_INFO_JAVA = "project_info_java.xml";

	public static final String REMOTE_COMMAND_END = "\007";
	public static final String REMOTE_COMMAND_STDOUT = "\005";
	public static final String REMOTE_COMMAND_STDERR = "\006";

}
