/*
 * Reports version strings for the analysis engines, read from file names rather than file
 * contents. Native engines are identified by a marker file named prefix plus version plus ".md" in
 * an engine directory; jar-based engines by their jar file name with a fixed number of leading
 * characters cut off and the extension dropped. getVersion() builds an ordered map of three
 * sections (Linux native, Windows native, Java and other engines) for display, while
 * getVersion(EngineType) answers for one engine type. Missing files yield "Unknown".
 */
package com.dalrinex.sparrow.commons.util;

import com.dalrinex.sparrow.commons.EngineType;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class EngineVersion {
    /**
     * Prefixes are compared against lower-cased file names, so they must stay lower case to match
     * anything.
     */
    private static final String VERSION_PREFIX_EDG48 = "edgcpfe48_";
    private static final String VERSION_PREFIX_EDG413 = "edgcpfe413_";
    private static final String VERSION_PREFIX_EDG50 = "edgcpfe50_";
    private static final String VERSION_PREFIX_OPUS1 = "opus1_";
    private static final String VERSION_PREFIX_CRULECHK = "crulechk_";
    private static final String VERSION_PREFIX_HORUS = "horus_";

    public static Map<String, Map<String, String>> getVersion() {
        // LinkedHashMap keeps sections and entries in insertion order, so callers see them in the
        // order they are put here.
        Map<String, Map<String, String>> map = new LinkedHashMap<String, Map<String, String>>();

        // Native engines for each OS are read from their own directory under the whistle path, not
        // from PathUtil.getEnginePath.
        String enginePathLinux = PathUtil.getWhistlePath() + "/engine/linux/libexec/sparrow";
        Map<String, String> mapCLinux = new LinkedHashMap<String, String>();
        mapCLinux.put("EDG48", getVersionFromMD(false, VERSION_PREFIX_EDG48, enginePathLinux));
        mapCLinux.put("EDG413", getVersionFromMD(false, VERSION_PREFIX_EDG413, enginePathLinux));
        mapCLinux.put("EDG50", getVersionFromMD(false, VERSION_PREFIX_EDG50, enginePathLinux));
        mapCLinux.put("Opus1", getVersionFromMD(false, VERSION_PREFIX_OPUS1, enginePathLinux));
        mapCLinux.put("Crulechk", getVersionFromMD(false, VERSION_PREFIX_CRULECHK, enginePathLinux));
        mapCLinux.put("Horus", getVersionFromMD(false, VERSION_PREFIX_HORUS, enginePathLinux));
        // Cppcheck comes from a single jar, so the Linux and Windows sections report the same
        // value.
        mapCLinux.put("Cppcheck", getCppcheckVersion());

        map.put("C/C++ Engine Info (Linux)", mapCLinux);

        Map<String, String> mapCWindows = new LinkedHashMap<String, String>();
        String enginePathWindows = PathUtil.getWhistlePath() + "/engine/windows/libexec/sparrow";
        mapCWindows.put("EDG48", getVersionFromMD(false, VERSION_PREFIX_EDG48, enginePathWindows));
        mapCWindows.put("EDG413", getVersionFromMD(false, VERSION_PREFIX_EDG413, enginePathWindows));
        mapCWindows.put("EDG50", getVersionFromMD(false, VERSION_PREFIX_EDG50, enginePathWindows));
        mapCWindows.put("Opus1", getVersionFromMD(false, VERSION_PREFIX_OPUS1, enginePathWindows));
        mapCWindows.put("Crulechk", getVersionFromMD(false, VERSION_PREFIX_CRULECHK, enginePathWindows));
        mapCWindows.put("Horus", getVersionFromMD(false, VERSION_PREFIX_HORUS, enginePathWindows));
        
        mapCWindows.put("Cppcheck", getCppcheckVersion());

        map.put("C/C++ Engine Info (Windows)", mapCWindows);
        
        // Entries for Cppcheck, VB.Net, Swift, Python, SPARROW-ML, Webinfo-extractor,
        // Sourceinfo-common, Sourceinfo-extractor and JEM appear only in this map;
        // getVersion(EngineType) has no branch for them.
        Map<String, String> mapJava = new LinkedHashMap<String, String>();
        mapJava.put("Finch Syn", getFinchSynVersion());
        mapJava.put("Finch Sem", getFinchSemVersion());
        mapJava.put("Comment", getComchkVersion());
        mapJava.put("PMD", getPmdVersion());
        mapJava.put("HTML Checker", getHtmlCheckerVersion());
        mapJava.put("PHP Checker", getPhpchkVersion());
        mapJava.put("CS Checker", getCschkVersion());
        mapJava.put("CS Rex", getCsrexVersion());
        mapJava.put("SQL Checker", getSqlchkVersion());
        mapJava.put("JSP Convert", getJspConvVersion());
        mapJava.put("ASP Convert", getAspConvVersion());
        mapJava.put("String Checker", getStrchkVersion());
        mapJava.put("Objective-C Syn", getObjsynVersion());
        mapJava.put("Javascript Checker", getJschkVersion());
        mapJava.put("VBS Checker", getVbschkVersion());
        mapJava.put("ABAP Checker", getAbapchkVersion());
        mapJava.put("Config Checker", getConfigchkVersion());
        mapJava.put("VB.Net Checker", getVbnetchkVersion());
        mapJava.put("Swift Checker", getSwiftchkVersion());
        mapJava.put("Python Checker", getPythonchkVersion());
        mapJava.put("SPARROW-ML", getSparrowMlVersion());
        mapJava.put("Weblink", getWeblinkVersion());
        mapJava.put("Webinfo-extractor", getWebinfoExtractorVersion());
        mapJava.put("Sourceinfo-common", getSourceinfoCommonVersion());
        mapJava.put("Sourceinfo-extractor", getSourceinfoExtractorVersion());
        mapJava.put("JEM", getJemVersion());
        
        map.put("Java/Others Engine Info", mapJava);

        return map;
    }

    /**
     * Native engines are looked up in PathUtil.getEnginePath; jar-based ones delegate to the same
     * getters the full map uses. A type with no branch here, or null, falls to the final else and
     * yields null rather than "Unknown".
     */
    public static String getVersion(EngineType type) {
        if (EngineType.EDG.equals(type)) {
            // The three EDG front-end versions are joined with ", ", so with no marker files the
            // result is "Unknown, Unknown, Unknown".
            return getVersionFromMD(true, VERSION_PREFIX_EDG48, PathUtil.getEnginePath()) + ", " +
                getVersionFromMD(true, VERSION_PREFIX_EDG413, PathUtil.getEnginePath()) + ", " + 
                getVersionFromMD(true, VERSION_PREFIX_EDG50, PathUtil.getEnginePath());
        } else if (EngineType.OPUS1.equals(type)) {
            return getVersionFromMD(true, VERSION_PREFIX_OPUS1, PathUtil.getEnginePath());
        } else  if (EngineType.CRULECHK.equals(type)) {
            return getVersionFromMD(true, VERSION_PREFIX_CRULECHK, PathUtil.getEnginePath());
        } else  if (EngineType.HORUS.equals(type)) {
            return getVersionFromMD(true, VERSION_PREFIX_HORUS, PathUtil.getEnginePath());
        } else if (EngineType.FINCH_SYN.equals(type)) {
            return getFinchSynVersion();
        } else if (EngineType.FINCH_SEM.equals(type)) {
            return getFinchSemVersion();
        } else if (EngineType.COMMENT.equals(type)) {
            return getComchkVersion();
        } else if (EngineType.PMD.equals(type)) {
            return getPmdVersion();
        } else if (EngineType.HTML_CHECKER.equals(type)) {
            return getHtmlCheckerVersion();
        }  else if (EngineType.OBJCHK.equals(type)) {
            // OBJCHK is answered by the Objective-C syntax jar getter.
            return getObjsynVersion();
        } else if (EngineType.PHPCHK.equals(type)) {
            return getPhpchkVersion();
        } else if (EngineType.CSCHK.equals(type)) {
            return getCschkVersion();
        } else if (EngineType.SQLCHK.equals(type)) {
            return getSqlchkVersion();
        } else if (EngineType.JSPCONV.equals(type)) {
            return getJspConvVersion();
        } else if (EngineType.ASPCONV.equals(type)) {
            return getAspConvVersion();
        } else if (EngineType.CSREX.equals(type)) {
            return getCsrexVersion();
        } else if (EngineType.STRCHK.equals(type)) {
            return getStrchkVersion();
        } else if (EngineType.JSCHK.equals(type)) {
            return getJschkVersion();
        } else if (EngineType.VBSCHK.equals(type)) {
            return getVbschkVersion();
        } else if (EngineType.ABAPCHK.equals(type)) {
            return getAbapchkVersion();
        } else if (EngineType.WEBLINK.equals(type)) {
            return getWeblinkVersion();
        } else if (EngineType.CONFIGCHK.equals(type)) {
            return getConfigchkVersion();
        } else {
        	return null;
        }
    }

    /**
     * Reads the version from the name of the first "&lt;prefix&gt;*.md" file in the engine path.
     */
    private static String getVersionFromMD(boolean showOs, final String versionFilePrefix, String enginePath) {
        // A null prefix gives null, unlike the "Unknown" returned when nothing matches.
        if (versionFilePrefix == null) {
            return null;
        }

        // listFiles returns null when the path is not a readable directory, which falls through to
        // "Unknown".
        File[] files = (new File(enginePath)).listFiles(new FileFilter() {
            public boolean accept(File file) {
                String name = file.getName().toLowerCase();
                return name.startsWith(versionFilePrefix) && name.endsWith(".md");
            }
        });

        if (files != null) {
            // Only the first match is used; listFiles guarantees no order, so with several
            // matching files the result can differ between systems.
            for (File file : files) {
                String name = file.getName().toLowerCase();

                // The name is lower-cased before cutting, so "horus_2.1.MD" gives "2.1"; replace
                // removes every ".md" occurrence, not only the suffix.
                return name.substring(versionFilePrefix.length()).replace(".md", "");
            }
        }

        // no version file found
        return "Unknown";
    }

    private static String getStrchkVersion() {
        String jarFileStringChecker = PathUtil.getEngineStrchkJar();
        // Drops the first 7 characters of the jar file name; each getter below follows this
        // pattern with its own count.
        return convertJarVersion(jarFileStringChecker, 7);
    }

    private static String getJschkVersion() {
        String jarFileJSChecker = PathUtil.getEngineJschkJar();
        return convertJarVersion(jarFileJSChecker, 6);
    }

    /**
     * Public, unlike the other jar getters, and called directly by main.
     */
    public static String getJemVersion() {
        String jarFileJEM = PathUtil.getEngineJemJar();
        return convertJarVersion(jarFileJEM, 4);
    }

    private static String getVbschkVersion() {
        String jarFileVBSChecker = PathUtil.getEngineVbschkJar();
        return convertJarVersion(jarFileVBSChecker, 7);
    }

    private static String getAbapchkVersion() {
        String jarFileAbapChecker = PathUtil.getEngineAbapchkJar();
        return convertJarVersion(jarFileAbapChecker, 8);
    }
    
    private static String getConfigchkVersion() {
        String jarFileConfigChecker = PathUtil.getEngineConfigchkJar();
        return convertJarVersion(jarFileConfigChecker, 10);
    }

    private static String getVbnetchkVersion() {
        String jarFileVbNetChecker = PathUtil.getEngineVbnetchkJar();
        // VB.Net and Swift both cut 9 characters; these two getters are reached only through the
        // full map.
        return convertJarVersion(jarFileVbNetChecker, 9);
    }
    
    private static String getSwiftchkVersion() {
        String jarFileSwiftChecker = PathUtil.getEngineSwiftchkJar();
        return convertJarVersion(jarFileSwiftChecker, 9);
    }

    private static String getPythonchkVersion() {
        String jarFilePythonChecker = PathUtil.getEnginePythonchkJar();
        return convertJarVersion(jarFilePythonChecker, 10);
    }

    private static String getCppcheckVersion() {
        String jarFileCppcheck = PathUtil.getEngineCppcheckJar();
        // Cuts 17 characters; the result is shared by both native sections of the full map.
        return convertJarVersion(jarFileCppcheck, 17);
    }

    private static String getComchkVersion() {
        String jarFileComchk = PathUtil.getEngineComchkJar();
        return convertJarVersion(jarFileComchk, 7);
    }
    
    private static String getObjsynVersion() {
        String jarFileObjchk = PathUtil.getEngineObjchkJar();
        return convertJarVersion(jarFileObjchk, 7);
    }

    private static String getPmdVersion() {
        String jarFilePmd = PathUtil.getEnginePmdJar();
        return convertJarVersion(jarFilePmd, 12);
    }

    private static String getFinchSynVersion() {
        String jarFileFinch = PathUtil.getEngineFinchSynJar();
        return convertJarVersion(jarFileFinch, 7);
    }

    private static String getFinchSemVersion() {
        String jarFileFinch = PathUtil.getEngineFinchSemJar();
        return convertJarVersion(jarFileFinch, 7);
    }

    private static String getHtmlCheckerVersion() {
        String jarFileHtmlChecker = PathUtil.getEngineHtmlJar();
        return convertJarVersion(jarFileHtmlChecker, 12);
    }

    private static String getPhpchkVersion() {
        String jarFilePhpChecker = PathUtil.getEnginePhpchkJar();
        return convertJarVersion(jarFilePhpChecker, 7);
    }

    private static String getCschkVersion() {
        String jarFileCSChecker = PathUtil.getEngineCschkJar();
        return convertJarVersion(jarFileCSChecker, 10);
    }
    
    private static String getCsrexVersion() {
        String jarFileCSChecker = PathUtil.getEngineCsrexJar();
        return convertJarVersion(jarFileCSChecker, 10);
    }

    private static String getSqlchkVersion() {
        String jarFileSQLChecker = PathUtil.getEngineSqlchkJar();
        return convertJarVersion(jarFileSQLChecker, 7);
    }

    private static String getJspConvVersion() {
        String jarFileJspConvet = PathUtil.getEngineJspConvJar();
        return convertJarVersion(jarFileJspConvet, 17);
    }

    private static String getAspConvVersion() {
        String jarFileAspConvert = PathUtil.getEngineAspConvJar();
        // The largest cut, 20 characters, so the last dot of the name must sit beyond index 20 for
        // a version to be found.
        return convertJarVersion(jarFileAspConvert, 20);
    }

    private static String getSparrowMlVersion() {
        String jarFileSPARROWML = PathUtil.getEngineMachineLearningJar();
        return convertJarVersion(jarFileSPARROWML, 11);
    }
    
    private static String getWeblinkVersion() {
        String engineWeblinkJar = PathUtil.getEngineWeblinkJar();
        return convertJarVersion(engineWeblinkJar, 8);
    }
    
    private static String getWebinfoExtractorVersion() {
		String engineWebinfoExtractorJar = PathUtil.getEngineWebinfoExtractorJar();
		// Webinfo-extractor and Sourceinfo-common both cut 18 characters, Sourceinfo-extractor 21.
		return convertJarVersion(engineWebinfoExtractorJar, 18);
	}
    
    private static String getSourceinfoCommonVersion() {
    	String engineSourceinfoCommonJar = PathUtil.getEngineSourceinfoCommonJar();
    	return convertJarVersion(engineSourceinfoCommonJar, 18);
	}
    
    private static String getSourceinfoExtractorVersion() {
    	String engineSourceinfoExtractorJar = PathUtil.getEngineSourceinfoExtractorJar();
    	return convertJarVersion(engineSourceinfoExtractorJar, 21);
	}

    /**
     * headIndex is how many leading characters of the file name to drop; the text up to the last
     * dot is the version. With headIndex 7, "abcdef-1.2.jar" gives "1.2".
     */
    private static String convertJarVersion(String jarPath, int headIndex) {
        if (jarPath == null) {
            return "Unknown";
        }
        // Only the file name matters; the directory part of jarPath is ignored and the file need
        // not exist.
        File f = new File(jarPath);
        String name = f.getName();
        int extIndex = name.lastIndexOf(".");

        // The last dot must lie after the cut point, so the version is at least one character; a
        // name with no dot (index -1) or one too short returns "Unknown".
        if (name.length() > headIndex && extIndex > headIndex) {
            return name.substring(headIndex, name.lastIndexOf("."));
        }

        return "Unknown";
    }

    public static void main(String[] args) {
        // When sparrow.home is unset, it is derived as the parent of the working directory, and
        // the related configuration properties are set before the first lookup.
        String sparrowHome = System.getProperty("sparrow.home");
        if (sparrowHome == null) {
            sparrowHome = FilenameUtils.normalize(System.getProperty("user.dir") + File.separator + ".." + File.separator);
            System.setProperty("sparrow.home", sparrowHome);

            System.setProperty("java.security.policy", sparrowHome + "whistle\\conf\\policy");
            System.setProperty("log4j.configuration", "file:" + sparrowHome + "whistle\\conf\\log4j-whistle.properties");
            System.setProperty("sparrow.configuration", sparrowHome + File.separator + "sparrow.properties");
        }

        // Prints one line per engine type through getVersion(EngineType), plus JEM through its own
        // getter.
        System.out.println("EDG " + getVersion(EngineType.EDG));
        System.out.println("OPUS1 " + getVersion(EngineType.OPUS1));
        System.out.println("CRULECHK " + getVersion(EngineType.CRULECHK));
        System.out.println("COMCHK " + getVersion(EngineType.COMMENT));
        System.out.println("PMD " + getVersion(EngineType.PMD));
        System.out.println("SYN " + getVersion(EngineType.FINCH_SYN));
        System.out.println("SEM " + getVersion(EngineType.FINCH_SEM));
        System.out.println("HTML " + getVersion(EngineType.HTML_CHECKER));
        System.out.println("OBJCHK " + getVersion(EngineType.OBJCHK));
        System.out.println("PHPCHK " + getVersion(EngineType.PHPCHK));
        System.out.println("CSCHK " + getVersion(EngineType.CSCHK));
        System.out.println("CSREX " + getVersion(EngineType.CSREX));
        System.out.println("SQLCHK " + getVersion(EngineType.SQLCHK));
        System.out.println("JSPCONV " + getVersion(EngineType.JSPCONV));
        System.out.println("ASPCONV " + getVersion(EngineType.ASPCONV));
        System.out.println("CSREX " + getVersion(EngineType.CSREX));
        System.out.println("JSCHK " + getVersion(EngineType.JSCHK));
        System.out.println("STRCHK " + getVersion(EngineType.STRCHK));
        System.out.println("VBSCHK " + getVersion(EngineType.VBSCHK));
        System.out.println("ABAPCHK " + getVersion(EngineType.ABAPCHK));
        System.out.println("WEBLINK " + getVersion(EngineType.WEBLINK));
        System.out.println("JEM " + getJemVersion());
    }

}
