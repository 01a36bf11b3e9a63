package com.dalrinex.sparrow.commons;

/**
 * EngineType Definitions.
 */
public enum EngineType {

	OPUS1        ("100", "/xml_files/opus1",    OptionFileType.CHECKERS_OPUS1),
	PLOVER        ("101", "/xml_files/plover",    null),
	OPUS1PF        ("102", "/xml_files/opus1pf", OptionFileType.CHECKERS_OPUS1PF),
	OPUS2        ("103", "/xml_files/opus2",    OptionFileType.CHECKERS_OPUS2),
	HORUS        ("104", "/xml_files/horus",    OptionFileType.CHECKERS_HORUS),
	YAK          ("105", "/xml_files/yak",      OptionFileType.CHECKERS_YAK),
	CRULECHK     ("120", "/xml_files/crulechk", OptionFileType.CHECKERS_CRULECHK),
	EDG     	 ("150", "/xml_files/edg", 		OptionFileType.CHECKERS_EDG),
	FORMAT_STRING("150", "/xml_files/edg", 		null),
	UNREACHABLE_CODE("150", "/xml_files/edg", 		null),
	MISSING_FUNCTION_RETURN_TYPE("150", "/xml_files/edg", 		null),
	ARGUMENT_NUMBER_MISMATCH("150", "/xml_files/edg", 		null),

	FINCH        ("200", "/xml_files/finch",    null),
	FINCH_SYN    ("210", "/xml_files/finch_syn", OptionFileType.CHECKERS_FINCH_SYN),
	FINCH_SEM    ("211", "/xml_files/finch_sem", OptionFileType.CHECKERS_FINCH_SEM),

	PMD          ("2003", null, null),
	PMD_JAVA     ("201", "/xml_files/pmd", OptionFileType.PMD_JAVA_RULESET_XML_FILE),
	PMD_JSP      ("203", "/xml_files/pmd", OptionFileType.PMD_JSP_RULESET_XML_FILE),
	COMMENT      ("202", "/xml_files/comment",  OptionFileType.CHECKERS_COMMENT),
	HTML_CHECKER    ("204", "/xml_files/html",     OptionFileType.CHECKERS_HTML),
	OBJCHK       ("205", "/xml_files/objchk",   OptionFileType.CHECKERS_OBJCHK),
	PHPCHK       ("206", "/xml_files/phpchk",   OptionFileType.CHECKERS_PHPCHK),
	CSCHK        ("207", "/xml_files/cschk",    OptionFileType.CHECKERS_CSCHK),
	SQLCHK       ("208", "/xml_files/sqlchk",   OptionFileType.CHECKERS_SQLCHK),
	STRCHK       ("209", "/xml_files/strchk",   OptionFileType.CHECKERS_STRCHK),
	OBJSEM       ("212", "/xml_files/objsem",   OptionFileType.CHECKERS_OBJSEM),
	CSREX        ("213", "/xml_files/csrex",    OptionFileType.CHECKERS_CSREX),
	JSCHK        ("214", "/xml_files/jschk",    OptionFileType.CHECKERS_JSCHK),
	VBSCHK       ("215", "/xml_files/vbschk",   OptionFileType.CHECKERS_VBSCHK),
	ABAPCHK      ("216", "/xml_files/abapchk",  OptionFileType.CHECKERS_ABAPCHK),
	CONFIGCHK    ("217", "/xml_files/configchk",OptionFileType.CHECKERS_CONFIGCHK),
	VBNETCHK     ("218", "/xml_files/vbnetchk", OptionFileType.CHECKERS_VBNETCHK),
	SWIFTCHK     ("219", "/xml_files/swiftchk", OptionFileType.CHECKERS_SWIFTCHK),
	PYTHONCHK     ("220", "/xml_files/pythonchk", OptionFileType.CHECKERS_PYTHONCHK),
	CPPCHECK     ("160", "/xml_files/cppcheck", OptionFileType.CHECKERS_CPPCHECK),



	// engineType only, no engineCode available
	JSPCONV      (null, null, null),
	ASPCONV      (null, null, null),
	WEBLINK      (null, null, null);


	private final String engineCode;
	private final String enginePath;    // enginePath: directory where XML files are stored
	private final String checkersFile;

	private EngineType(String engineCode, String enginePath, OptionFileType optionFileType) {
		this.engineCode = engineCode;
		this.enginePath = enginePath;
		if (optionFileType != null) {
			this.checkersFile = optionFileType.getFilename();
		} else {
			this.checkersFile = null;
		}
	}

	public String getEngineCode() {
		return engineCode;
	}

	public String getEnginePath() {
		return enginePath;
	}

	public String getCheckersFile() {
		return checkersFile;
	}

	public boolean equalsEngineCode(String engineCode) {
		return this.engineCode != null && this.engineCode.equals(engineCode);
	}

	/**
	 * Retrieve the EngineType corresponding to the engineCode
	 * @param engineCode code of engine
	 * @return the first matching EngineType, or null
	 */
	public static EngineType getEngineTypeByCode(String engineCode) {
		for (EngineType engineType: EngineType.values()) {
			if (engineType.engineCode != null && engineType.engineCode.equals(engineCode)) {
				return engineType;
			}
		}
		return null;
	}

	/**
	 * Retrieve the EngineType the xmlFileName
	 * @param xmlFileName file name starting with the engine type name followed by '.'
	 * @return the matching EngineType, or null
	 */
	public static EngineType getEngineTypeByFilename(String xmlFileName) {
		for (EngineType engineType: EngineType.values()) {
			if (xmlFileName.toUpperCase().startsWith(engineType.name() + ".")) {
				return engineType;
			}
		}
		return null;
	}

}
