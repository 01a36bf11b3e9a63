/*
 * Lists every option and log file the tool looks for, each with its category, the folder it lives
 * in and its file name. OptionFile walks values() and looks for each name in that folder under a
 * build path, so a new constant is picked up without other changes. parentPath also becomes the
 * folder of the file's zip entry. All OPTION constants come before the LOG ones.
 */
package com.dalrinex.sparrow.commons;

public enum OptionFileType {
	// 0. NON_FUNCTIONAL checkers
	EXCLUDE_FILES(OptionType.OPTION, "/option_files", "exclude_files.txt"),

	// OPUS1
	EXCLUDE_FUNCTION(OptionType.OPTION, "/option_files", "exclude_function.txt"),
	/**
	 * Every OPTION constant uses /option_files; the leading slash does no harm, because
	 * java.io.File resolves an absolute child against the given parent.
	 */
	ENGINE_PRIORITY(OptionType.OPTION, "/option_files", "engine_priority.txt"),
	BUILTIN_DIR(OptionType.OPTION, "/option_files", "builtin_prep.xml"),
	ADD_INCLUDE_DIR(OptionType.OPTION, "/option_files", "add_include_dir.txt"),
	/**
	 * Extensions carry no meaning in this enum; only the exact name is matched on disk.
	 */
	SED(OptionType.OPTION, "/option_files", "sed_list.xml"),
	MACROS(OptionType.OPTION, "/option_files", "macros.xml"),
	PREINCLUDE(OptionType.OPTION, "/option_files", "preinclude.xml"),
	EDGOPT(OptionType.OPTION, "/option_files", "edgopt.txt"),
	CHECKERS_OPUS1(OptionType.OPTION, "/option_files", "checkers_opus1.txt"),
	STDLIB(OptionType.OPTION, "/option_files", "stdlib.c"),
	/**
	 * STDLIB_CUSTOM is a separate type from STDLIB, so both files can be resolved and zipped
	 * together.
	 */
	STDLIB_CUSTOM(OptionType.OPTION, "/option_files", "stdlib.c.custom"),
	OPUSOPT(OptionType.OPTION, "/option_files", "opusopt.txt"),
	LIBM(OptionType.OPTION, "/option_files", "libm.i"),
	EXTS(OptionType.OPTION, "/option_files", "exts.txt"),
	ML_SAFE_KEYWORDS(OptionType.OPTION, "/option_files", "ml_safe_keywords.txt"),
	EXIT_KEYWORDS(OptionType.OPTION, "/option_files", "exit_keywords.txt"),

	// OPUS1PF
	CHECKERS_OPUS1PF(OptionType.OPTION, "/option_files", "checkers_opus1pf.txt"),
	OPUS1PFOPT(OptionType.OPTION, "/option_files", "opus1pfopt.txt"),

	// OPUS2
	CHECKERS_OPUS2(OptionType.OPTION, "/option_files", "checkers_opus2.txt"),

	// CRULECHK
	CHECKERS_EDG(OptionType.OPTION, "/option_files", "checkers_edg.txt"),
	CHECKERS_CRULECHK(OptionType.OPTION, "/option_files", "checkers_crulechk.txt"),
	CRULECHKOPT(OptionType.OPTION, "/option_files", "crulechkopt.txt"),

	// HORUS
	CHECKERS_HORUS(OptionType.OPTION, "/option_files", "checkers_horus.txt"),
	HORUSOPT(OptionType.OPTION, "/option_files", "horusopt.txt"),
	HORUS_STDLIB(OptionType.OPTION, "/option_files", "horus_stdlib.c"),

	// COMCHK
	CHECKERS_MSVC_ADDIN(OptionType.OPTION, "/option_files", "checkers_msvcAddIn.txt"),
	CHECKERS_COMMENT(OptionType.OPTION, "/option_files", "checkers_comment.txt"),
	
	// COMCHK
	COMCHK_OPT(OptionType.OPTION, "/option_files", "comchk_opt.txt"),

	// FINCH
	CHECKERS_FINCH_SYN(OptionType.OPTION, "/option_files", "checkers_finch_syn.txt"),
	CHECKERS_FINCH_SEM(OptionType.OPTION, "/option_files", "checkers_finch_sem.txt"),

	// HTMLCHK
	CHECKERS_HTML(OptionType.OPTION, "/option_files", "checkers_html.txt"),
	// OBJCCHK
	CHECKERS_OBJCHK(OptionType.OPTION, "/option_files", "checkers_objchk.txt"),
	// PHPCHK
	CHECKERS_PHPCHK(OptionType.OPTION, "/option_files", "checkers_phpchk.txt"),
	// CS
	CHECKERS_CSCHK(OptionType.OPTION, "/option_files", "checkers_cschk.txt"),
	CHECKERS_CSREX(OptionType.OPTION, "/option_files", "checkers_csrex.txt"),
	
	// SQLCHK
	CHECKERS_SQLCHK(OptionType.OPTION, "/option_files", "checkers_sqlchk.txt"),

	// ABAPCHK
	CHECKERS_STRCHK(OptionType.OPTION, "/option_files", "checkers_strchk.txt"),
	CHECKERS_OBJSEM(OptionType.OPTION, "/option_files", "checkers_objsem.txt"),

	// JSCHK
	CHECKERS_JSCHK(OptionType.OPTION, "/option_files", "checkers_jschk.txt"),

	// VBSCHK
	CHECKERS_VBSCHK(OptionType.OPTION, "/option_files", "checkers_vbschk.txt"),

	// ABAPCHK
	CHECKERS_ABAPCHK(OptionType.OPTION, "/option_files", "checkers_abapchk.txt"),
	
	// CONFIGCHK
	CHECKERS_CONFIGCHK(OptionType.OPTION, "/option_files", "checkers_configchk.txt"),
	
	// VBNETCHK
	CHECKERS_VBNETCHK(OptionType.OPTION, "/option_files", "checkers_vbnetchk.txt"),

	// SWIFTCHK
	CHECKERS_SWIFTCHK(OptionType.OPTION, "/option_files", "checkers_swiftchk.txt"),
	
	// PYTHONCHK
	CHECKERS_PYTHONCHK(OptionType.OPTION, "/option_files", "checkers_pythonchk.txt"),	
	
	CHECKERS_YAK(OptionType.OPTION, "/option_files", "checkers_yak.txt"),
	
	CHECKERS_CPPCHECK(OptionType.OPTION, "/option_files", "checkers_cppcheck.txt"),
	
	// FINCH_OPT_XML
	FINCHOPT_SYN(OptionType.OPTION, "/option_files", "finch_syn_opt.txt"),
	FINCHOPT_SEM(OptionType.OPTION, "/option_files", "finch_sem_opt.txt"),
	
	// CSHARP
	CSREXOPT(OptionType.OPTION, "/option_files", "csrex_opt.txt"),
	
	// SCAFFOLD
	SCAFFOLD(OptionType.OPTION, "/option_files", "scaffold"),

	// engine order
	ENGINE_ORDER(OptionType.OPTION, "/option_files", "engine_order.txt"),
	/**
	 * Like scaffold above, this name has no extension; OptionFile keeps it only when
	 * FileUtil.isFile accepts the path.
	 */
	CHECKERS_HASH(OptionType.OPTION, "/option_files", "hash_checker_group"),
	
	// PMD Ruleset file
	PMD_JAVA_RULESET_XML_FILE(OptionType.OPTION, "/option_files", "pmd_java_ruleset.xml"),
	PMD_JSP_RULESET_XML_FILE(OptionType.OPTION, "/option_files", "pmd_jsp_ruleset.xml"),
	
	// risk management
	CHECKERS_RISK(OptionType.OPTION, "/option_files", "checkers_risk.txt"),

	// 1. log files
	EDG_LOG_FILE(OptionType.LOG, "/log_files", "edg.log"),
	/**
	 * LOG constants use /log_files and are what getOptionFileZipList(OptionType.LOG) returns when
	 * the files are present.
	 */
	OPUS1_LOG_FILE(OptionType.LOG, "/log_files", "opus1.log"),
	OPUS1PF_LOG_FILE(OptionType.LOG, "/log_files", "opus1pf.log"),
	OPUS2_LOG_FILE(OptionType.LOG, "/log_files", "opus2.log"),
	CRULECHK_LOG_FILE(OptionType.LOG, "/log_files", "crulechk.log"),
	CRULECHK_EDG_LOG_FILE(OptionType.LOG, "/log_files", "crulechk.edg.log"),
	HORUS_LOG_FILE(OptionType.LOG, "/log_files", "horus.log"),
	HORUS_EDG_LOG_FILE(OptionType.LOG, "/log_files", "horus.edg.log"),
	/**
	 * The skipped-item lists share the log folder and LOG category despite their .out suffix.
	 */
	OPUS1_SKIPPED_FILES(OptionType.LOG, "/log_files", "opus1.skipped_files.out"),
	OPUS1_SKIPPED_FUNCTIONS(OptionType.LOG, "/log_files", "opus1.skipped_functions.out"),
	SUMMARY_LOG_FILE(OptionType.LOG, "/log_files", "summary.log"),
	;

	/**
	 * Selects the constant when OptionFile.getOptionFileZipList filters by category.
	 */
	private final OptionType optionType;
	/**
	 * A folder name with a leading slash, joined to the build path and to its sparrow subfolder,
	 * and used as the zip entry folder.
	 */
	private final String parentPath;
	/**
	 * A bare file name, joined to each candidate folder and to the extra option directory.
	 */
	private final String filename;

	/**
	 * All three values are fixed per constant and none is null in the list above.
	 */
	OptionFileType(OptionType optionType, String parentPath, String filename) {
		this.optionType = optionType;
		this.parentPath = parentPath;
		this.filename = filename;
	}

	public OptionType getOptionType() {
		return optionType;
	}

	public String getFilename() {
		return filename;
	}
	
	/**
	 * Returned with its leading slash; OptionFile passes it straight to new File(parent, child).
	 */
	public String getParentPath() {
		return parentPath;
	}
}
