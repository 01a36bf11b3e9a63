/*
 * Loads and saves user settings kept in several files: a key=value preference file, the shared
 * Sparrow configuration file for toolchain paths, a one-line CodeWarrior path file, an XML file of
 * system header paths, and two plain text option files. load() builds a fresh Preferences by
 * reading the preference file, then copying toolchain paths from SparrowConfigurer and header
 * paths from the XML. save() and saveProperties() write those same fields back to their own files.
 * saveProperties() then makes SparrowConfigurer reload, so the next load() sees the new paths. I/O
 * errors are logged and otherwise swallowed, which leaves defaults or earlier file contents in
 * place.
 */
package com.dalrinex.sparrow.whistle.manager.preference;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.command.lib.parse.SystemHeaderPathHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SystemHeaderPathInfo;
import com.dalrinex.sparrow.whistle.manager.constant.Const;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * preference 를 관리하는 class
 */
public class PreferenceManager implements SparrowLogger {
	// Key for preference File
	private final static String SHOW_PROJECT = "project";
	private final static String LANGUAGE = "language";
	private final static String DEFAULT_ANNOTATION = "defaultAnnotation";
	private final static String SHOW_ONLY_MY_PROJECT = "showOnlyMyProject";
	private final static String UPDATE = "update";
	private final static String NEST_URL = "url";
	private final static String LOCALHOST = "local";
	private final static String USER = "user";
	private final static String LOG = "log";

	/**
	 * Created on the first getInstance() call and reused after that; the private constructor makes
	 * getInstance() the only way to get a manager.
	 */
	private static PreferenceManager instance = null;

	private PreferenceManager() {
	}

	public static PreferenceManager getInstance() {
		if(instance == null) {
			instance = new PreferenceManager();
		}
		return instance;
	}


	/**
	 * Starts from the Preferences defaults, so any key missing from the file, or a file that
	 * cannot be read, keeps the constructor value. Each call returns a new object.
	 */
	public Preferences load() {
		Preferences preferences = new Preferences();
		File nest = new File(PathUtil.getSparrowHome()+File.separator+"nest");

		// With no "nest" directory under the Sparrow home, local defaults to false; a "local="
		// line in the preference file, read afterwards, still overrides it.
		if (!nest.isDirectory()) {
			preferences.local = false;
		}

		File file = new File(Const.FILE_PREFERENCE);
		if (file.isFile()) {
			BufferedReader inFile = null;
			try {
				inFile = new BufferedReader(new FileReader(file));
				String line = null;
				String key = null;
				String value = null;
				int index = -1;
				while ((line = inFile.readLine()) != null) {
					// Splits at the first '=' only, so a value may itself contain '=';
					// "url=host:80/?a=b" gives key "url" and value "host:80/?a=b". Keys are
					// compared exactly, without trimming, and unknown keys are ignored.
					index = line.indexOf("=");
					if (index < 0) continue;
					key = line.substring(0, index);
					value = line.substring(index+1, line.length());
					if (SHOW_PROJECT.equals(key)) {
						try {
							preferences.showProject = Integer.parseInt(value);
							// The init copy is set only when parsing succeeds, so after a bad
							// value both fields keep 0.
							preferences.initShowProject = preferences.showProject;
						} catch(NumberFormatException e) {
							// ignore an unparsable value and keep the default
						}
					} else if (LANGUAGE.equals(key)) {
						preferences.language = value;
						preferences.initLanguage = value;
					} else if (DEFAULT_ANNOTATION.equals(key)) {
						// Boolean.valueOf yields true only for "true" in any case; "yes", "1" or
						// an empty value all give false.
						preferences.defaultAnnotation = Boolean.valueOf(value);
					} else if (SHOW_ONLY_MY_PROJECT.equals(key)) {
						preferences.showOnlyMyProject = Boolean.valueOf(value);
					} else if (UPDATE.equals(key)) {
						preferences.update = Boolean.valueOf(value);
					} else if (NEST_URL.equals(key)) {
						preferences.serverUrl = value;
					} else if (USER.equals(key)) {
						preferences.userId = value;
					} else if (LOCALHOST.equals(key)) {
						preferences.local =Boolean.valueOf(value);
					} else if (LOG.equals(key)) {
						preferences.logFileLocation = value;
					}
				}
			} catch (IOException e) {
				logger.error(e, e);
			} finally {
				if (inFile != null) {
					try {inFile.close();} catch (IOException e) {logger.error(e, e);}
				}
			}
		}

		// Toolchain paths come from SparrowConfigurer, not the preference file. A null becomes ""
		// so that saveProperties() can call replace on every path field loaded here.
		preferences.msvc6 = SparrowConfigurer.getMsvc6BinPath() == null ? "" : SparrowConfigurer.getMsvc6BinPath();
		preferences.msvc8 = SparrowConfigurer.getMsvc8BinPath() == null ? "" : SparrowConfigurer.getMsvc8BinPath();
		preferences.msvc9 = SparrowConfigurer.getMsvc9BinPath() == null ? "" : SparrowConfigurer.getMsvc9BinPath();
		preferences.msvc10 = SparrowConfigurer.getMsvc10BinPath() == null ? "" : SparrowConfigurer.getMsvc10BinPath();
		preferences.msvc11 = SparrowConfigurer.getMsvc11BinPath() == null ? "" : SparrowConfigurer.getMsvc11BinPath();
		preferences.msvc12 = SparrowConfigurer.getMsvc12BinPath() == null ? "" : SparrowConfigurer.getMsvc12BinPath();
		preferences.msvc14 = SparrowConfigurer.getMsvc14BinPath() == null ? "" : SparrowConfigurer.getMsvc14BinPath();
		preferences.msvc15 = SparrowConfigurer.getMsvc15BinPath() == null ? "" : SparrowConfigurer.getMsvc15BinPath();
		preferences.pcwPath = SparrowConfigurer.getPcwPath() == null ? "" : SparrowConfigurer.getPcwPath();
		preferences.ccs3Path = SparrowConfigurer.getCcs3Path() == null ? "" : SparrowConfigurer.getCcs3Path();
		preferences.ccs5Path = SparrowConfigurer.getCcs5Path() == null ? "" : SparrowConfigurer.getCcs5Path();
		preferences.windriverPath = SparrowConfigurer.getWindriverPath() == null ? "" : SparrowConfigurer.getWindriverPath();
		preferences.vxworksVersion = SparrowConfigurer.getVxworksVersion() == null ? "" : SparrowConfigurer.getVxworksVersion();
		preferences.antHome = SparrowConfigurer.getAntHome() == null ? "" : SparrowConfigurer.getAntHome();

		preferences.mapSystemHeader = loadSystemHeader(PathUtil.getSparrowHome() + File.separator + "/system_header_path.xml");
		return preferences;
	}

	/**
	 * Writes all nine keys in a fixed order and overwrites the previous file. It returns false
	 * only for null input; an IOException is logged and true is still returned.
	 */
	public boolean save(Preferences preferences) {
		if (preferences == null) return false;

		StringBuffer sb = new StringBuffer();
		// A null String field is appended as the text "null", and load() would read that back as
		// the value "null".
		sb.append(SHOW_PROJECT).append("=").append(preferences.showProject).append(Const.LINE_SEP);
		sb.append(LANGUAGE).append("=").append(preferences.language).append(Const.LINE_SEP);
		sb.append(DEFAULT_ANNOTATION).append("=").append(preferences.defaultAnnotation).append(Const.LINE_SEP);
		sb.append(SHOW_ONLY_MY_PROJECT).append("=").append(preferences.showOnlyMyProject).append(Const.LINE_SEP);
		sb.append(UPDATE).append("=").append(preferences.update).append(Const.LINE_SEP);
		sb.append(NEST_URL).append("=").append(preferences.serverUrl).append(Const.LINE_SEP);
		sb.append(LOCALHOST).append("=").append(preferences.local).append(Const.LINE_SEP);
		sb.append(USER).append("=").append(preferences.userId).append(Const.LINE_SEP);
		sb.append(LOG).append("=").append(preferences.logFileLocation).append(Const.LINE_SEP);

		FileOutputStream fout = null;
		try {
			File filePreference = new File(Const.FILE_PREFERENCE);
			// Parent directories are created first so that opening the stream does not fail on a
			// missing directory.
			if (!filePreference.exists()) {
				File parentFile = filePreference.getParentFile();
				if (parentFile != null) parentFile.mkdirs();
				filePreference.createNewFile();
			}
			fout = new FileOutputStream(Const.FILE_PREFERENCE);
			// getBytes() uses the platform default charset, as FileReader does in load(), so a
			// round trip on the same machine reads back the same text.
			fout.write(sb.toString().getBytes());
		} catch(IOException e) {
			logger.error(e, e);
		} finally {
			try {
				if (fout != null) fout.close();
			} catch (IOException e) {
				logger.error(e, e);
			}
		}

		return true;
	}

	/**
	 * Rewrites the configuration file in place. Lines for managed keys get the new values, every
	 * other line is copied unchanged, and managed keys not yet present are appended. It returns
	 * false without touching anything when the file is absent.
	 */
	public boolean saveProperties(Preferences preferences) {
		File fileProperties = new File(PathUtil.getSparrowConf());
		if (!fileProperties.exists()) {
			return false;
		}

		// One flag per managed key records whether the file already had a line for it; only keys
		// whose flag stays false are appended later.
		boolean existMsvc6 = false;
		boolean existMsvc8 = false;
		boolean existMsvc9 = false;
		boolean existMsvc10 = false;
		boolean existMsvc11 = false;
		boolean existMsvc12 = false;
		boolean existMsvc14 = false;
		boolean existMsvc15 = false;
		boolean existPcwPath = false;
		boolean existCcs3Path = false;
		boolean existCcs5Path = false;
		boolean existWindriverPath = false;
		boolean existVxworksVersion = false;
		boolean existAntHome = false;
		
		BufferedReader inFile = null;
		FileOutputStream fout = null;
		String line = null;
		String[] lineArr = null;
		StringBuffer sb = new StringBuffer();
		boolean result = true;
		try {
			inFile = new BufferedReader(new FileReader(fileProperties));
			while ((line = inFile.readLine()) != null) {
				// The match uses contains() on the text before the first '=', so any key that
				// includes the name is replaced, and the first branch that matches wins. An
				// existing line is rewritten even when the new value is empty, giving e.g.
				// "ant.home=". Backslashes become forward slashes: "C:\VS\bin" is written as
				// "C:/VS/bin".
				if (line.indexOf("=") >= 0) {
	        		lineArr = line.split("=");
	        		if (lineArr[0].contains("msvc6.bin.path")){
	        			existMsvc6 = true;
						line = "msvc6.bin.path=" + preferences.msvc6.replace("\\", "/");
					} else if (lineArr[0].contains("msvc8.bin.path")) {
						existMsvc8 = true;
						line = "msvc8.bin.path=" + preferences.msvc8.replace("\\", "/");
					} else if (lineArr[0].contains("msvc9.bin.path")) {
						existMsvc9 = true;
						line = "msvc9.bin.path=" + preferences.msvc9.replace("\\", "/");
					} else if (lineArr[0].contains("msvc10.bin.path")) {
						existMsvc10 = true;
						line = "msvc10.bin.path=" + preferences.msvc10.replace("\\", "/");
					} else if (lineArr[0].contains("msvc11.bin.path")) {
						existMsvc11 = true;
						line = "msvc11.bin.path=" + preferences.msvc11.replace("\\", "/");
					} else if (lineArr[0].contains("msvc12.bin.path")) {
						existMsvc12 = true;
						line = "msvc12.bin.path=" + preferences.msvc12.replace("\\", "/");
					} else if (lineArr[0].contains("msvc14.bin.path")) {
						existMsvc14 = true;
						line = "msvc14.bin.path=" + preferences.msvc14.replace("\\", "/");
					} else if (lineArr[0].contains("msvc15.bin.path")) {
						existMsvc15 = true;
						line = "msvc15.bin.path=" + preferences.msvc15.replace("\\", "/");
					} else if (lineArr[0].contains("pcw.path")) {
						existPcwPath = true;
						line = "pcw.path=" + preferences.pcwPath.replace("\\", "/");
					} else if (lineArr[0].contains("ccs3.path")) {
						existCcs3Path = true;
						line = "ccs3.path=" + preferences.ccs3Path.replace("\\", "/");
					} else if (lineArr[0].contains("ccs5.path")) {
						existCcs5Path = true;
						line = "ccs5.path=" + preferences.ccs5Path.replace("\\", "/");
					} else if (lineArr[0].contains("windriver.path")) {
						existWindriverPath = true;
						line = "windriver.path=" + preferences.windriverPath.replace("\\", "/");
					} else if (lineArr[0].contains("vxworks.version")) {
						existVxworksVersion = true;
						line = "vxworks.version=" + preferences.vxworksVersion.replace("\\", "/");
					} else if (lineArr[0].contains("ant.home")) {
						existAntHome = true;
						line = "ant.home=" + preferences.antHome.replace("\\", "/");
					}
				} 
				// Lines without '=', such as blanks or comments, fall through here and keep their
				// original text.
				sb.append(line).append(Const.LINE_SEP);
			}
			// The reader is closed before the same file is opened for output, because
			// FileOutputStream truncates it; the close in finally then has no further effect.
			inFile.close();
	
			// Unlike existing lines, a missing key is added only when its value is non-empty, so
			// an empty path never creates a new entry.
			appendProperty(!existMsvc6, "msvc6.bin.path", preferences.msvc6, sb);
			appendProperty(!existMsvc8, "msvc8.bin.path", preferences.msvc8, sb);
			appendProperty(!existMsvc9, "msvc9.bin.path", preferences.msvc9, sb);
			appendProperty(!existMsvc10, "msvc10.bin.path", preferences.msvc10, sb);
			appendProperty(!existMsvc11, "msvc11.bin.path", preferences.msvc11, sb);
			appendProperty(!existMsvc12, "msvc12.bin.path", preferences.msvc12, sb);
			appendProperty(!existMsvc14, "msvc14.bin.path", preferences.msvc14, sb);
			appendProperty(!existMsvc15, "msvc15.bin.path", preferences.msvc15, sb);
			appendProperty(!existPcwPath, "pcw.path", preferences.pcwPath, sb);
			appendProperty(!existCcs3Path, "ccs3.path", preferences.ccs3Path, sb);
			appendProperty(!existCcs5Path, "ccs5.path", preferences.ccs5Path, sb);
			appendProperty(!existWindriverPath, "windriver.path", preferences.windriverPath, sb);
			appendProperty(!existVxworksVersion, "vxworks.version", preferences.vxworksVersion, sb);
			appendProperty(!existAntHome, "ant.home", preferences.antHome, sb);
			
			fout = new FileOutputStream(fileProperties);
			fout.write(sb.toString().getBytes());
			
			// Reloads the configuration so SparrowConfigurer getters, which load() reads, return
			// the values just written.
			SparrowConfigurer.initLoad();
		} catch (Exception e) {
			logger.error(e, e);
			result = false;
		} finally {
			if (inFile != null) {
				try {
					inFile.close();
				} catch (IOException e) {
					logger.error(e, e);
					result = false;
				}
			}
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					logger.error(e, e);
					result = false;
				}
			}
		}
		return result;
	}

	
	/**
	 * A null or empty path deletes the file instead of writing an empty line; otherwise the file
	 * is overwritten with the path and one line separator.
	 */
	public void saveCodeWarrior(String path) {
		File file = new File(Const.FILE_CODE_WARRIOR);
		if (StringUtils.isEmpty(path)) {
			file.delete();
			return;
		}

		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch(IOException e) {
				logger.error(e, e);
				return;
			}
		}

		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file);
			fout.write((path + Const.LINE_SEP).getBytes());
		} catch (IOException e) {
			logger.error(e, e);
		} finally {
			try {
				if (fout != null) fout.close();
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Returns only the first line, or "" when the file is missing, empty or unreadable.
	 */
	public String loadCodeWarrior() {
		String path = "";
		File file = new File(Const.FILE_CODE_WARRIOR);
		if (file.exists()) {
			BufferedReader inFile = null;
			try {
				inFile = new BufferedReader(new FileReader(file));
				String line = null;
				if ((line = inFile.readLine()) != null) {
					path = line;
				}
			} catch (IOException e) {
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
		}
		return path;
	}

	/**
	 * An empty or null path gives an empty map. LinkedHashMap keeps the compilers in the order the
	 * handler lists them.
	 */
	public Map<String, List<String>> loadSystemHeader(String xmlPath) {
		if(StringUtils.isEmpty(xmlPath)) {
			return new LinkedHashMap<String, List<String>>();
		} else {
			return loadSystemHeader(new File(xmlPath));
		}
	}
	public Map<String, List<String>> loadSystemHeader(File xmlFile) {
		if(xmlFile == null || !xmlFile.exists()) {
			return new LinkedHashMap<String, List<String>>();
		}

		Map<String, List<String>> mapSystemHeader = new LinkedHashMap<String, List<String>>();
		List<SystemHeaderPathInfo> listSystemHeaderPathInfo = 
				new SystemHeaderPathHandler(xmlFile).getListSystemHeaderPathInfo();

		if(listSystemHeaderPathInfo != null) {
			for(SystemHeaderPathInfo shpi: listSystemHeaderPathInfo) {
				// If a compiler appears twice, the later path list replaces the earlier one but
				// keeps the first entry's position, as LinkedHashMap does on re-insertion.
				mapSystemHeader.put(shpi.getCompiler(), shpi.getSystemHeaderPathList());
			}
		}
		return mapSystemHeader;
	}
	/**
	 * Null arguments do nothing. An empty map deletes the file instead of writing an empty XML, so
	 * a later loadSystemHeader() also returns an empty map.
	 */
	public void saveSystemHeader(String systemHeaderFilePath, Map<String, List<String>> mapSystemHeader) {
		if(systemHeaderFilePath == null || mapSystemHeader == null) {
			return;
		}

		if(mapSystemHeader.isEmpty()) {
			new File(systemHeaderFilePath).delete();
		} else {
			List<SystemHeaderPathInfo> listSystemHeaderPathInfo = new ArrayList<SystemHeaderPathInfo>();
			for(Map.Entry<String, List<String>> e: mapSystemHeader.entrySet()) {
				listSystemHeaderPathInfo.add(
						new SystemHeaderPathInfo(e.getKey(), e.getValue()));
			}
			new SystemHeaderPathHandler(listSystemHeaderPathInfo).write(systemHeaderFilePath);
		}
	}

	/**
	 * Returns the whole file with each line ending changed to Const.LINE_SEP, so a last line
	 * without a newline gains one; a missing file gives "".
	 */
	private String loadFile (File file) {
		StringBuilder sb = new StringBuilder();
		if (file.exists()) {
			BufferedReader inFile = null;
			try {
				inFile =  new BufferedReader(new FileReader(file));
				String line = null;
				while ((line = inFile.readLine()) != null) {
					sb.append(line).append(Const.LINE_SEP);
				}
			} catch (IOException e) {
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
		}
		return sb.toString();
	}

	/**
	 * Overwrites the file with the given text and, unlike save(), does not create parent
	 * directories first. Null arguments skip the write.
	 */
	private void saveFile (String file, String str) {
		if (file == null || str == null) {
			return;
		}
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file);
			fout.write(str.getBytes());
		} catch (IOException e) {
			logger.error(e, e);
		} finally {
			try {
				if (fout != null)
					fout.close();
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
		return;
	}

	public String loadCcscOpt() {
		return loadFile(new File(Const.FILE_CCSC_OPT));
	}

	public void saveCcscOpt (String ccscOpt) {
		saveFile(Const.FILE_CCSC_OPT, ccscOpt);
	}

	public String loadCcscSed() {
		return loadFile(new File(Const.FILE_CCSC_SED));
	}

	public void saveCcscSed (String ccscSed) {
		saveFile(Const.FILE_CCSC_SED, ccscSed);
	}

	/**
	 * Adds "property=value" with backslashes changed to slashes, only when run is true and the
	 * value is non-empty.
	 */
	private void appendProperty(boolean run, String property, String value, StringBuffer sb) {
		if(run && !StringUtils.isEmpty(value)) {
			sb.append(property).append("=")
				.append(value.replace("\\", "/"))
				.append(Const.LINE_SEP);
		}
	}
}
