/*
 * Stores the shellex analysis settings as KEY=value lines in a UTF-8 file and turns them, with the
 * general preferences, into command-line arguments for an analysis run. save and load use the same
 * eleven keys and one shared file path. makeWhistleArgument calls load on every call, so settings
 * changed on disk take effect on the next run. The class is reached through a single instance that
 * getInstance creates on first use.
 */
package com.dalrinex.sparrow.whistle.manager.shellex.preference;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.preference.PreferenceManager;
import com.dalrinex.sparrow.whistle.manager.preference.Preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class ShellexManager implements SparrowLogger {

	public static final String DEFAULT_PROJECT_NAME = "Quick_Analysis";

	private static final String ENABLE = "ENABLE";
	private static final String PROJECT_NAME = "PROJECT_NAME";
	private static final String JAVA = "JAVA";
	private static final String JSP = "JSP";
	private static final String XML = "XML";
	private static final String HTML = "HTML";
	private static final String OBJC = "OBJC";
	private static final String PHP = "PHP";
	private static final String CS = "CS";
	private static final String ASP = "ASP";
	private static final String ABAP = "ABAP";

	private static ShellexManager instance;

	/**
	 * ShellexManager getInstance.
	 * 
	 * @return instance
	 */
	public static ShellexManager getInstance() {
		if (instance == null) {
			instance = new ShellexManager();
		}
		return instance;
	}

	/**
	 * Save.
	 * 
	 * @param shellexPreference . shellex's preference
	 * @return Save. true or false
	 */
	public boolean save(ShellexPreference shellexPreference) {
		// A null preference writes nothing and reports failure.
		if (shellexPreference == null) {
			return false;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(ENABLE).append("=").append(shellexPreference.enable).append(Const.LINE_SEP);
		// String append turns a null projectName into the text null, which load reads back as that
		// string.
		sb.append(PROJECT_NAME).append("=").append(shellexPreference.projectName).append(Const.LINE_SEP);
		sb.append(JAVA).append("=").append(shellexPreference.java).append(Const.LINE_SEP);
		sb.append(JSP).append("=").append(shellexPreference.jsp).append(Const.LINE_SEP);
		sb.append(XML).append("=").append(shellexPreference.xml).append(Const.LINE_SEP);
		sb.append(HTML).append("=").append(shellexPreference.html).append(Const.LINE_SEP);
		sb.append(OBJC).append("=").append(shellexPreference.objc).append(Const.LINE_SEP);
		sb.append(PHP).append("=").append(shellexPreference.php).append(Const.LINE_SEP);
		sb.append(CS).append("=").append(shellexPreference.cs).append(Const.LINE_SEP);
		sb.append(ASP).append("=").append(shellexPreference.asp).append(Const.LINE_SEP);
		sb.append(ABAP).append("=").append(shellexPreference.abap).append(Const.LINE_SEP);
		// Booleans are written as true or false, one key per line; the return value is whatever
		// FileUtil.write reports.
		return FileUtil.write(Const.FILE_SHELLEX_PREFERENCE, sb.toString(), "UTF-8");
	}

	/**
	 * Builds the analyzer argument array, or returns null when there is no user ID or no shellex
	 * settings file. The order is fixed: -BP dir, -F, -P project, optional -FL, optional -SD
	 * srcRoot, a flag plus the target for each enabled language, optional -S server, then -U user.
	 * With java and jsp on in local mode, the result is -BP dir -F -P name -SD root -JSP target -U
	 * user.
	 */
	public String[] makeWhistleArgument(String targetPath, String srcRoot) {

		PreferenceManager preferenceManager = PreferenceManager.getInstance();
		Preferences preferences = preferenceManager.load();
		if (preferences == null || StringUtils.isEmpty(preferences.userId)) {
			return null;
		}

		List<String> list = new ArrayList<String>();
		ShellexPreference shellexPreference = load();
		if (shellexPreference == null) {
			return null;
		}

		File buildPath = PathUtil.getDataTempEtcEasyAnalyzer();
		// Makes sure the build directory exists before its path is passed with -BP.
		buildPath.mkdirs();
		list.add("-BP");
		list.add(buildPath.getAbsolutePath());

		list.add("-F");

		list.add("-P");
		list.add(shellexPreference.projectName);

		// Case-insensitive match on a backslash separator, so C:\proj\.Sparrow\PATHS.TXT adds -FL
		// but the same path with forward slashes does not.
		if (targetPath.toLowerCase().endsWith(".sparrow\\paths.txt")) {
			list.add("-FL");
		}

		if (shellexPreference.java) {
			list.add("-SD");
			list.add(srcRoot);
		}

		if (shellexPreference.jsp) {
			list.add("-JSP");
			list.add(targetPath);
		}
		if (shellexPreference.xml) {
			list.add("-XML");
			list.add(targetPath);
		}
		if (shellexPreference.html) {
			list.add("-HTML");
			list.add(targetPath);
		}
		if (shellexPreference.objc) {
			list.add("-OBJC");
			list.add(targetPath);
		}
		if (shellexPreference.php) {
			list.add("-PHP");
			list.add(targetPath);
		}
		if (shellexPreference.cs) {
			list.add("-CS");
			list.add(targetPath);
		}
		if (shellexPreference.asp) {
			list.add("-ASP");
			list.add(targetPath);
		}
		if (shellexPreference.abap) {
			list.add("-ABAP");
			list.add(targetPath);
		}

		// The server is passed only in non-local mode with a non-empty URL.
		if (!preferences.local && !StringUtils.isEmpty(preferences.serverUrl)) {
			list.add("-S");
			list.add(preferences.serverUrl);
		}
		list.add("-U");
		list.add(preferences.userId);

		return list.toArray(new String[list.size()]);
	}

	/**
	 * Returns null when the file does not exist. Otherwise it starts from defaults (all flags
	 * false, project name null) and overwrites only the keys found in the file.
	 */
	public ShellexPreference load() {

		File file = new File(Const.FILE_SHELLEX_PREFERENCE);
		if (!file.isFile()) {
			return null;
		}
		ShellexPreference shellexPreference = new ShellexPreference();

		BufferedReader inFile = null;

		try {
			inFile = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line = null;
			String key = null;
			String value = null;
			int index = -1;

			while ((line = inFile.readLine()) != null) {
				// Splits at the first '=', so PROJECT_NAME=a=b yields key PROJECT_NAME and value
				// a=b; lines without '=' are skipped and unknown keys are ignored.
				index = line.indexOf("=");
				if (index < 0) {
					continue;
				}
				key = line.substring(0, index);
				value = line.substring(index + 1, line.length());

				if (ENABLE.equals(key)) {
					// Boolean.valueOf is true only for true in any letter case; anything else,
					// including an empty value, gives false.
					shellexPreference.enable = Boolean.valueOf(value);
				} else if (PROJECT_NAME.equals(key)) {
					shellexPreference.projectName = value;
				} else if (JAVA.equals(key)) {
					shellexPreference.java = Boolean.valueOf(value);
				} else if (JSP.equals(key)) {
					shellexPreference.jsp = Boolean.valueOf(value);
				} else if (XML.equals(key)) {
					shellexPreference.xml = Boolean.valueOf(value);
				} else if (HTML.equals(key)) {
					shellexPreference.html = Boolean.valueOf(value);
				} else if (OBJC.equals(key)) {
					shellexPreference.objc = Boolean.valueOf(value);
				} else if (PHP.equals(key)) {
					shellexPreference.php = Boolean.valueOf(value);
				} else if (CS.equals(key)) {
					shellexPreference.cs = Boolean.valueOf(value);
				} else if (ASP.equals(key)) {
					shellexPreference.asp = Boolean.valueOf(value);
				} else if (ABAP.equals(key)) {
					shellexPreference.abap = Boolean.valueOf(value);
				}
			}
		} catch (IOException e) {
			// A read failure is only logged; the keys read so far are still returned.
			logger.error(e, e);
		} finally {
			if (inFile != null) {
				try {
					inFile.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
		return shellexPreference;
	}
}
