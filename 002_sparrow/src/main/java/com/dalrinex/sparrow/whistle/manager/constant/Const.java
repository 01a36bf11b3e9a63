/*
 * Holds the constants for the manager: fonts, colors and images obtained from SWTResourceManager,
 * directory and file paths rooted at the sparrow.home system property, option keys for the command
 * line, and lists loaded from disk. All values are computed once when the class loads. Java runs
 * static field initializers and static blocks in the order they appear in the source, so a field
 * that reads another field must stay below it. Loading this class reads the encoding file and
 * loads the compiler and preset lists. It also requests every font, color and image listed here.
 */
package com.dalrinex.sparrow.whistle.manager.constant;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.config.VersionConfigurer;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.command.lib.parse.CompilerTypeHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.PresetHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.CompilerInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.PresetInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class Const {
	
	/* Environment Variables */
	public static final boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().contains("win");
	public static final String FACE = "tahoma";
	/**
	 * Each font is requested once at class load with the FACE family, a point size and an SWT
	 * style flag.
	 */
	public static final Font FONT_NORMAL = SWTResourceManager.getFont(FACE, 9, SWT.NORMAL);
	public static final Font FONT_BIG = SWTResourceManager.getFont(FACE, 11, SWT.BOLD);
	public static final Font FONT_BOLD = SWTResourceManager.getBoldFont(FONT_NORMAL);
	public static final Font FONT_SMALL = SWTResourceManager.getFont(FACE, 7, SWT.BOLD);
	public static final Font FONT_SMALL_SMALL_NOBOLD = SWTResourceManager.getFont(FACE, 7, SWT.NORMAL);
	public static final Font FONT_SMALL_NOBOLD = SWTResourceManager.getFont(FACE, 8, SWT.NORMAL);
	public static final Font FONT_COURIER_NEW = SWTResourceManager.getFont("courier new", 9, SWT.NORMAL);
	public static final Font FONT_LINK = SWTResourceManager.getFont(FACE, 9, 4);
	public static final String MANAGER_LOCKER = "MANAGER_LOCKER"; 
	public static final Color COLOR_WHITE = SWTResourceManager.getColor(SWT.COLOR_WHITE);
	public static final Color COLOR_BLACK = SWTResourceManager.getColor(SWT.COLOR_BLACK);
	public static final Color COLOR_LIGHT_GRAY = SWTResourceManager.getColor(SWT.COLOR_GRAY);
	public static final Color COLOR_GRAY = SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND);
	public static final Color COLOR_RED = SWTResourceManager.getColor(SWT.COLOR_RED);
	public static final Color COLOR_BLUE = SWTResourceManager.getColor(SWT.COLOR_BLUE);
	public static final Color COLOR_CYAN = SWTResourceManager.getColor(SWT.COLOR_CYAN);
	public static final Color COLOR_YELLOW = SWTResourceManager.getColor(SWT.COLOR_YELLOW);
	public static final Color COLOR_DARK_YELLOW = SWTResourceManager.getColor(SWT.COLOR_DARK_YELLOW);
	public static final Color COLOR_DARK_GRAY = SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY);
	public static final Color COLOR_DARK_GREEN = SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN);
	public static final Color COLOR_DARK_BLUE = SWTResourceManager.getColor(SWT.COLOR_DARK_BLUE);
	public static final Color COLOR_DARK_CYAN = SWTResourceManager.getColor(SWT.COLOR_DARK_CYAN);
	public static final String SAVE_FILE_EXP = "ini";
	public static final String PATH_SEP = Constant.PATH_SEP;
	public static final String LINE_SEP = Constant.LINE_SEP;
	/**
	 * Used to join shell commands on one line: cmd.exe runs commands separated by "&" in sequence,
	 * and POSIX shells do the same with ";".
	 */
	public static final String CMD_SEP = OSValidator.isWindows() ? "&" : ";";
	public static final String ABOUT_SPARROW = "(C) 2007-2018 Example Software Inc. All rights reserved." + LINE_SEP 
			+ "Third-party software included in SPARROW." + LINE_SEP
			+ "For more detail refer to Thirdparty_copyright_license.txt in package." + LINE_SEP + LINE_SEP + "Visit http://www.vendor.example";
	/**
	 * Must be initialized before DIR_WHISTLE, DIR_DATA and the other paths that concatenate it.
	 */
	public static final String SPARROW_HOME = getSparrowHome();
	/**
	 * Reads the sparrow.home system property and makes sure it ends with exactly one platform
	 * separator, so callers can append a name directly. For example, "/opt/sparrow" becomes
	 * "/opt/sparrow/", while "/opt/sparrow/" is returned unchanged. If the property is unset, the
	 * method returns null.
	 */
	private static String getSparrowHome(){
		String sparrowHome = System.getProperty("sparrow.home");
		if (sparrowHome != null && !sparrowHome.endsWith(File.separator)) {
			sparrowHome += File.separator;
		}
		return sparrowHome;
	}
	public static final String DIR_WHISTLE = SPARROW_HOME + "whistle" + File.separator;
	/**
	 * Resolves the data path against SPARROW_HOME when it is relative, so this line depends on
	 * SPARROW_HOME already being set above.
	 */
	public static final String DIR_DATA = getAbsolutePath(PathUtil.getDataPath());
	public static final String DIR_DATA_MANAGER = DIR_DATA + "manager" + File.separator;
	public static final String DIR_DATA_PROJECT = DIR_DATA_MANAGER + "project" + File.separator;
	public static final String DIR_CONF_MANAGER = DIR_WHISTLE + "conf" + File.separator + "manager" + File.separator;
	
	/* Configurations */
	public static final String FILE_PREFERENCE = DIR_DATA_MANAGER + "preference.dat";
	public static final String FILE_SHELLEX_PREFERENCE = DIR_DATA_MANAGER + "shellex_preference.dat";
	/**
	 * Read by loadEncoding when ENCODINGS is initialized, so this field must stay above ENCODINGS.
	 */
	public static final String FILE_ENCODING = DIR_CONF_MANAGER + "encoding.dat";
	public static final String FILE_DEFAULT_LOG = SPARROW_HOME + "logs" + File.separator + "sparrow-whistle-manager.log";
	public static final String FILE_CODE_WARRIOR = PathUtil.getWhistleSbuildPath() + File.separator + "cwdll_path.txt";
	public static final String FILE_SYSTEM_HEADER = SPARROW_HOME + "/system_header_path.xml";
	public static final String FILE_CCSC_OPT = DIR_WHISTLE + "engine" + File.separator + "conf" + File.separator + "ccsc" + File.separator + "ccscopt.txt";
	public static final String FILE_CCSC_SED = DIR_WHISTLE + "engine" + File.separator + "conf" + File.separator + "ccsc" + File.separator + "ccscsed.txt";
	public static final String FILENAME_PROJECT_SETTING = "project.spw";
	public static final String FILENAME_OPT = "opt";
	public static final String FILENAME_USE_SYSTEM_HEADER = ".useHeader";
	
	/* UI */	
	public static final String MSG_PREPARING = "Preparing or Compiling";
	public static final String CMB_DEFAULT = "General";
	public static final String NONE_DEFAULT = "-- NONE --";
	public static final String COMPILER_TYPE_DEFAULT = "Automatic";
	/**
	 * Each image is loaded from the img folder under DIR_WHISTLE when the class loads.
	 */
	public static final Image IMG_LOGO = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "logo.gif");
	public static final Image IMG_SERVER_LOGO = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "serverLogo.gif");
	public static final Image IMG_NEW = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "new.png");
	public static final Image IMG_SAVE = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "save.png");
	public static final Image IMG_REFRESH = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "refresh.png");
	public static final Image IMG_PREFERENCE = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "preference.png");
	public static final Image IMG_LOGIN = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "login.png");
	public static final Image IMG_SPARROW = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "sparrow.png");
	public static final Image IMG_NEST = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "nest.png");
	public static final Image IMG_ANALYZE_SPW = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "analyze_spw.png");
	public static final Image IMG_ALL_EXPAND = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "all_expand.png");
	public static final Image IMG_ALL_COLLAPSE = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "all_collapse.png");
	public static final Image IMG_MODIFY = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "modify.png");
	public static final Image IMG_LOCK = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "lock.png");
	public static final Image IMG_EXPORT = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "export.png");
	public static final Image IMG_IMPORT = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "import.png");
	public static final Image IMG_PLUS = SWTResourceManager.getImage(DIR_WHISTLE + "img" + File.separator + "plus.png");
	public static final int LIMIT_TEXTAREA = 1000000;
	public static final int SAVE_AUTO = 0;
	public static final int SAVE_INTENTION = 1;
	public static final String STR_PROJECT_C = "C / C++";
	public static final String STR_PROJECT_JAVA = "Java / Others";
	public static final int MANAGE_PROJECT_ALL = 0;
	public static final int MANAGE_PROJECT_C = 1;
	public static final int MANAGE_PROJECT_JAVA = 2;
	public static final int EXECUTE_ALL = 0;
	public static final int EXECUTE_ANALYSIS = 1;
	public static final int EXECUTE_PREPROCESSING = 2;
	public static final int EXECUTE_EXTRACT = 3;
	/**
	 * The first entry joins several project-file patterns with semicolons in a single string; the
	 * second matches any file.
	 */
	public static final String[] PROJECT_FILE_EXT = {"*.sln;*.vcproj;*.vcxproj;*.dsw;*.dsp;*.pjt", "*.*"};
	/**
	 * Left blank here and assigned in the static block after COMPILER_INFO_LIST.
	 */
	public static final String[] DEBUG_COMPILER_TYPES_C;
	public static final String[] BUILD_TYPES_C = {"General", "IDE"};
	public static final String[] BUILD_TYPES_JAVA = {"General", "ANT", "Eclipse", "Makefile"};
	
	/* Command Line */
	public static final String KEY_USER = "-U";
	public static final String KEY_PROJECT_NAME = "-P";
	public static final String KEY_BUILD_PATH = "-BP";
	public static final String KEY_BUILD_COMMAND = "-B";
	public static final String KEY_EXECUTE = "-E";
	public static final String KEY_SERVER = "-S";
	public static final String KEY_INCREMENTAL = "-I";
	public static final String KEY_FORCE_ANALYZE = "-F";
	public static final String KEY_REPLACE = "-R";
	public static final String KEY_OPT_DIR = "-OD";
	public static final String KEY_MAKE_SPW = "-MS";
	public static final String KEY_MAKE_SPW_ON = "#MS";
	public static final String KEY_ANALYZE_SPW = "-AS";
	public static final String KEY_LANGUAGE = "-L";
	public static final String KEY_DEFECT_STATUS = "-DS";
	public static final String KEY_CHECKER_GROUP = "-CG";
	public static final String KEY_EXTENDED_LIB = "-EL";
	public static final String KEY_MAX_SCANS = "-MAX";
	public static final String KEY_ALL = "all";
	public static final String KEY_ANALYSIS = "analysis";
	public static final String KEY_PREP = "prep";
	public static final String KEY_EXTRACT = "extract";
	public static final String KEY_PROJECT_GROUP = "-PG";
	public static final String KEY_UUID = "-UUID";
	public static final String KEY_C_PRESET = "-PR";
	public static final String KEY_C_COMPILER_NAME = "-CN";
	public static final String KEY_C_VERSION = "-CV";
	public static final String KEY_C_COMPLEX = "-COM";
	public static final String KEY_C_64BIT = "-64BIT";
	public static final String KEY_C_PRE_COMMAND = "#PreCommand";
	public static final String KEY_C_PROJECT_FILE = "#ProjectFile";
	public static final String KEY_C_CONFIGURATION = "#Configuration";
	public static final String KEY_C_OPTION = "#Option";
	public static final String KEY_C_PREBUILD = "#PreBuild";
	public static final String KEY_C_DEPEND = "#Depend";
	public static final String KEY_C_NMAKE = "#Nmake";
	public static final String KEY_C_NOEDG = "-NOEDG";
	public static final String KEY_C_DEBUG_CT = "-DC";
	public static final String KEY_C_DEBUG_SED = "-DS";
	public static final String KEY_C_DEBUG_ENGINE_NAME = "-DE";
	public static final String KEY_C_DEBUG_REMOTE_LOG = "-DRL";
	public static final String KEY_C_MSVC = "#MSVC";
	public static final String KEY_C_WORKSPACE = "#Workspace";
	public static final String KEY_C_CCS_PROJECT = "#CcsProject";
	public static final String KEY_DEBUG_EXTRACT = "#Extract";
	public static final String KEY_SQL_PATH = "-SQL";
	public static final String KEY_OBJC_PATH = "-OBJC";
	public static final String KEY_JAVA = "";
	public static final String KEY_JAVA_BUILD_TYPE = "-BT";
	public static final String KEY_JAVA_SOURCE_PATH = "-SD";
	public static final String KEY_JAVA_CLASS_PATH = "-CD";
	public static final String KEY_JAVA_JSP_PATH = "-JSP";
	public static final String KEY_JAVA_HTML_PATH = "-HTML";
	public static final String KEY_JAVA_PHP_PATH = "-PHP";
	public static final String KEY_JAVA_CS_PATH = "-CS";
	public static final String KEY_JAVA_ASP_PATH = "-ASP";
	public static final String KEY_JAVA_ABAP_PATH = "-ABAP"; 
	public static final String KEY_JAVA_ANT_BUILD_FILE = "-AB";
	public static final String KEY_JAVA_ANT_TARGET = "-AT";
	public static final String KEY_JAVA_PREP_JAR = "-PJ";
	public static final String KEY_JAVA_JSP_EXT = "-JE";
	public static final String KEY_JAVA_WITHOUT_CLASS = "-WOC";
	public static final String KEY_JAVA_AUTO_PACKAGE = "-AP";
	public static final String KEY_JAVA_C_PROJECT_NAME = "-CP";
	public static final String KEY_EXCLUDE_ISSUE_PATH = "-EI";
	public static final String KEY_JAVA_EXCLUDE_EXTRACT_PATH = "-EX";
	public static final String KEY_JAVA_EXCLUDE_ANALYSIS_TARGET = "#ExcludeAnalysisTarget";
	/**
	 * Maps lower-case build-type names to the display spellings used in BUILD_TYPES_JAVA.
	 * "General" has no entry, so looking up "general" returns null.
	 */
	public static final Map<String, String> MAP_BUILD_TYPE = new HashMap<String, String>();
	static {
		MAP_BUILD_TYPE.put("ant", "ANT");
		MAP_BUILD_TYPE.put("eclipse", "Eclipse");
		MAP_BUILD_TYPE.put("makefile", "Makefile");
	}
	
	/* Others */
	public static final String DEFAULT_ENCODING = "ko".equals(Locale.getDefault().getLanguage()) ?  "EUC-KR" : "UTF-8";
	/**
	 * The array comes from loadEncoding, sorted and without duplicates.
	 */
	public static final String[] ENCODINGS = loadEncoding();
	/**
	 * Both lists are built by their handlers at class load. The static block below reads
	 * COMPILER_INFO_LIST, so it must come after this line.
	 */
	public static final List<CompilerInfo> COMPILER_INFO_LIST = new CompilerTypeHandler().getCompilerInfoList();
	public static final List<PresetInfo> PRESET_INFO_LIST = new PresetHandler().getPresetInfoList();
	static {
		// Compiler types from the loaded compiler list, without duplicates, in load order
		Set<String> set = new LinkedHashSet<String>();
		Set<String> debugSet = new LinkedHashSet<String>();
		set.add(COMPILER_TYPE_DEFAULT);
		// NONE_DEFAULT is added first, so it is always element 0 of DEBUG_COMPILER_TYPES_C. If
		// COMPILER_INFO_LIST is null, the array holds only that entry.
		debugSet.add(NONE_DEFAULT);
		if (COMPILER_INFO_LIST != null) {
			for (CompilerInfo ci : COMPILER_INFO_LIST) {
				set.add(ci.compilerType);
				debugSet.add(ci.compilerType);
			}
		}
		// For example, compiler types "gcc", "gcc", "armcc" produce {"-- NONE --", "gcc",
		// "armcc"}. Moving this block above the COMPILER_INFO_LIST initializer would make the list
		// still null at this point, leaving only "-- NONE --".
		DEBUG_COMPILER_TYPES_C = debugSet.toArray(new String[0]);
	}
	
	/**
	 * These Integer codes and the numeric String codes below are separate key sets with different
	 * types. A lookup must use the matching type: Integer 1 and String "1" are different map keys.
	 */
	public static final Integer DATA_CHECKER_GROUP = 1;
	public static final Integer DATA_SCANNED_DATE = 2;
	public static final Integer DATA_ANALYSIS_TIME = 3;
	public static final Integer DATA_PROJECT_GROUP = 4;
	public static final Integer DATA_INFO = 999;
	public static final String DATA_CHECKER_GROUP_ID = "100";
	public static final String DATA_CHECKER_COUNT = "101";
	public static final String DATA_LANGUAGE = "102";
	public static final String DATA_CHECKER_INFO = "103";
	public static final String DATA_PROJECT_GROUP_ID = "104";
	
	/**
	 * Each label joins a fixed product prefix with the version string returned by
	 * VersionConfigurer.
	 */
	public static final String VERSION_SPARROW = "SPARROW V" + VersionConfigurer.getSparrowVersion();
	public static final String VERSION_WHISTLE_MANAGER = "WHISTLE MANAGER V" + VersionConfigurer.getSparrowWhistleManagerVersion();
	public static final String VERSION_SERVER_MANAGER = "SERVER MANAGER V" + VersionConfigurer.getSparrowServerManagerVersion();
	public static final String XML_CONF_NAME_USER = "WhistleManager";
	
	/**
	 * Reads FILE_ENCODING one line per encoding name. Empty lines and lines already collected are
	 * skipped. For example, the lines "UTF-8", "", "EUC-KR", "UTF-8" produce {"EUC-KR", "UTF-8"}
	 * after sorting. If the file does not exist, the result is the single entry "ERROR".
	 */
	private static String[] loadEncoding() {
		final File file = new File(FILE_ENCODING);
		if (!file.exists()) {
			// Returns a one-element marker array instead of an empty array, so callers always
			// receive at least one entry.
			return new String[] { "ERROR" };
		}
		final List<String> list = new ArrayList<String>();
		BufferedReader inFile = null;
		try {
			inFile = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = inFile.readLine()) != null) {
				// The duplicate check uses List.contains, which scans the list for every line, so
				// the first occurrence of a name wins.
				if (!StringUtils.isEmpty(line) && !list.contains(line)) {
					list.add(line);
				}
			}
		} catch (final IOException e) {
			// On a read error, the names collected so far are returned unsorted. The finally block
			// still runs afterwards and closes the reader.
			return list.toArray(new String[0]);
		} finally {
			if (inFile != null) {
				try {
					inFile.close();
				} catch (final IOException e) {
					// A return in a finally block replaces any result already chosen. If close
					// fails, the unsorted partial list is returned even when reading had
					// succeeded.
					return list.toArray(new String[0]);
				}
			}
		}
		// Sorting happens only on the success path. Both early returns above skip this step, so
		// their arrays keep file order.
		Collections.sort(list);
		return list.toArray(new String[0]);
	}

	/**
	 * Turns a directory path into a string ending with a separator. Null input gives null. An
	 * absolute path is returned as is, and java.io.File normalization drops any trailing separator
	 * before exactly one is appended, so "/var/data/" stays "/var/data/". A relative path is
	 * prefixed with SPARROW_HOME: with home "/opt/sparrow/" and path "data", the result is
	 * "/opt/sparrow/data/".
	 */
	private static String getAbsolutePath(final String path) {
		if (path == null) {
			return null;
		}
		final File file = new File(path);
		if (file.isAbsolute()) {
			return file + File.separator;
		}
		// SPARROW_HOME already ends with a separator from getSparrowHome, so no separator is
		// inserted between it and the path.
		return SPARROW_HOME + path + File.separator;
	}
}
