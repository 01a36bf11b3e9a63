package com.dalrinex.sparrow.commons;

public class EngineOptConstant {

	public static final String MAX_PATH_C     = "-o1_max_path";
	public static final String MAX_SUMMARY_C  = "-o1_max_summary";

	public static final String MAX_PATH_J          = "-path_limit";
	public static final String MAX_SUMMARY_J       = "-summary_limit";
	public static final String METHOD_TIMEOUT_J    = "-method_timeout";
	public static final String SOLVER_TIMEOUT_J    = "-solver_timeout";
	public static final String ALARM_LEVEL         = "-alarm_level";
	public static final String INTER_CLASS_LEVEL   = "-inter_class_level";

}
