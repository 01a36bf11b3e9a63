package com.dalrinex.sparrow.commons;

public interface LogConstant {
	/** category_code */
	public static final String CATEGORY_CODE_ANALYSIS = "A";
	public static final String CATEGORY_CODE_DATA = "D";
	public static final String CATEGORY_CODE_AUTH = "U";
	public static final String CATEGORY_CODE_SYSTEM = "S";
	public static final String CATEGORY_CODE_WARN = "W";

	/** data_category */
	public static final String DATA_CATEGORY_SCAN = "scan";
	public static final String DATA_CATEGORY_DEFECT = "defect";
	public static final String DATA_CATEGORY_DEFECT_DEFINITION = "defect_definition";
	public static final String DATA_CATEGORY_CHECKER_GROUP = "checker_group";
	public static final String DATA_CATEGORY_CHECKER_GROUP_DESIGN = "checker_group_design";
	public static final String DATA_CATEGORY_EXCLUSION_ANALYSES = "exclusion_analyses";
	public static final String DATA_CATEGORY_PROJECT_GROUP = "project_group";
	public static final String DATA_CATEGORY_PROJECT = "project";
	public static final String DATA_CATEGORY_ENGINE_SERVER = "engine_server";
	public static final String DATA_CATEGORY_USER = "sparrow_user";
	public static final String DATA_CATEGORY_EXTENDED_LIBRARY = "extended_library";
	public static final String DATA_CATEGORY_ANALYSIS_SUMMARY = "analysis_summary";
	public static final String DATA_CATEGORY_DASHBOARD = "dashboard";
	public static final String DATA_CATEGORY_REDMINE_SERVER = "redmine_server";
	public static final String DATA_CATEGORY_JIRA_SERVER = "jira_server";
	public static final String DATA_CATEGORY_LOGS = "logs";
	public static final String DATA_CATEGORY_AUTH_NEST = "UN";
	public static final String DATA_CATEGORY_AUTH_WHISTLE = "UW";
	public static final String DATA_CATEGORY_AUTH_ECLIPSE = "UE";
	public static final String DATA_CATEGORY_AUTH_REST = "UR";
	public static final String DATA_CATEGORY_AUTH_VS = "UV";
	public static final String DATA_CATEGORY_SYSTEM_NEST_DB = "SND";
	public static final String DATA_CATEGORY_SYSTEM_NEST_WEB = "SNW";
	public static final String DATA_CATEGORY_SYSTEM_NEST_RMI = "SNR";
	public static final String DATA_CATEGORY_SYSTEM_ENGINE_RMI = "SER";
	public static final String DATA_CATEGORY_WARN_PERM = "WP";
	public static final String DATA_CATEGORY_WARN_STORAGE = "WS";
	public static final String DATA_CATEGORY_WARN_INTEGRITY = "WI";

	/** action_code(2 or 3 characters) */
	public static final String ACTION_CODE_ANALYSIS_READY = "AR";
	public static final String ACTION_CODE_ANALYSIS_START = "AS";
	public static final String ACTION_CODE_ANALYSIS_END = "AE";
	public static final String ACTION_CODE_DATA_INSERT = "DI";
	public static final String ACTION_CODE_DATA_UPDATE = "DU";
	public static final String ACTION_CODE_DATA_DELETE = "DD";
	public static final String ACTION_CODE_DATA_BATCH_INSERTS = "DBI";
	public static final String ACTION_CODE_DATA_BATCH_UPDATES = "DBU";
	public static final String ACTION_CODE_DATA_BATCH_DELETES = "DBD";
	public static final String ACTION_CODE_DATA_EXPORT = "DE";
	public static final String ACTION_CODE_AUTH_LOG_IN = "UO";
	public static final String ACTION_CODE_AUTH_LOG_OUT = "UL";
	// S: system is started, stopped
	public static final String ACTION_CODE_SYSTEM_START = "SS";
	public static final String ACTION_CODE_SYSTEM_STOP = "ST";

	/** action_result_code(1 character) */
	public static final String ACTION_RESULT_CODE_SUCCESS = "S";
	public static final String ACTION_RESULT_CODE_FAIL = "F";

}
