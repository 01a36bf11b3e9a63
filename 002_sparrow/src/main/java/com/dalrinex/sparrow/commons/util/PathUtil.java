/*
 * Builds file-system path strings for an installation rooted at the "sparrow.home" system
 * property. The paths cover config files, the nest web app and its database tools, whistle engine
 * binaries and jars, and per-project data folders. Most getters append fixed segments to a parent
 * getter, so the home directory flows down through getNestPath, getWhistlePath, getEngineConfPath
 * and getDataPath. Seven roots (pgsql bin, sbuild, ctags, engine, data, analyze result, web
 * analysis) are computed once and cached in static fields; the first six first ask
 * SparrowConfigurer and resolve a relative answer against the home. Several data getters also
 * create directories on disk as a side effect.
 */
package com.dalrinex.sparrow.commons.util;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;

import java.io.File;
import java.io.FileFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * All members are static, and the cached fields below are shared by every caller in the JVM.
 */
public class PathUtil {

    /**
     * Cached sbuild bin directory; it stays null until getWhistleSbuildPath first runs and is not
     * recomputed after that.
     */
    private static String whistleSbuildPath;

    // whistle - tool
    private static String whistleCtagsPath;

    // whistle - engine
    private static String whistleEnginePath;

    /**
     * Cached data root, always ending with a separator, filled by getDataPath.
     */
    private static String dataFilePath;
    /**
     * Cached analyze_result folder under the data root, filled and created by
     * getDataAnalyzeResultPath.
     */
    private static String dataAnalyzeResultPath;

    // nest
    private static String nestPgsqlPath;

    /**
     * Cached web analysis root, filled by getDataWebAnalysisPath.
     */
    private static String dataWebAnalysisPath;

    /**
     * Sparrow Installed Full Path
     */
    public static String getSparrowHome() {
        // Read on every call, with no caching. If the JVM was started without the property this
        // returns null, and getters that concatenate it then build strings whose first segment is
        // the text "null".
        return System.getProperty("sparrow.home");
    }

    /**
     * VERSION File Paths
     */
    public static String getVersionFile() {
        // Of the getters in this class, only this one checks for a missing home before
        // concatenating, and it returns null in that case.
        if (getSparrowHome() == null) {
            return null;
        }
        return getSparrowHome() + File.separator + "VERSION";
    }

    /**
     * sparrow.conf paths
     */
    public static String getSparrowConf() {
        // Taken directly from its own system property, not derived from the home directory.
        return System.getProperty("sparrow.configuration");
    }

    /**
     * sparrow-svn.properties
     */
    public static String getSvnConf() {
        return getSparrowHome() + File.separator + "util" + File.separator + "svn" + File.separator + "sparrow-svn.properties";
    }

    // sparrow licence
    public static String getSparrowLicense() {
        // Ends with a separator so a file name can be appended directly.
        return getSparrowHome() + File.separator + "license" + File.separator;
    }

    public static String getSparrowLicenseXml() {
        return getSparrowHome() + File.separator + "license" + File.separator + "license.xml";
    }

    /**
     * nest paths
     */
    public static String getNestPath() {
        // Ends with a separator, so the children below append their segment without adding one.
        // For example, home /opt/s gives /opt/s/nest/, and getNestWebPath then gives
        // /opt/s/nest/web/.
        return getSparrowHome() + File.separator + "nest" + File.separator;
    }

    public static String getNestWebPath() {
        return getNestPath() + "web" + File.separator;
    }

    public static String getNestWebXml() {
        return getNestWebPath() + File.separator + "WEB-INF" + File.separator + "web.xml";
    }

    public static String getNestBoardAttachPath() {
        return getNestWebPath() + "board_attach" + File.separator;
    }

    public static String getNestBoardAttachPath(String codeFile) {
        // codeFile is appended right after board_attach/. For example, codeFile a.png with home
        // /opt/s yields /opt/s/nest/web/board_attach/a.png.
        return getNestWebPath() + "board_attach" + File.separator + codeFile;
    }

    public static String getSampleCsv() {
        return getNestWebPath() + File.separator + "sample.csv";
    }

    public static String getMigrationDir() {
        // The result has no trailing separator, so the migrate and config getters below insert
        // their own.
        return getNestPath() + "migration";
    }

    public static String getMigrateCmd() {
        // Neither this getter nor getMigrate looks at the OS; the caller chooses between the .cmd
        // script and the bare one.
        return getMigrationDir() + File.separator + "bin" + File.separator + "migrate.cmd";
    }

    public static String getMigrate() {
        return getMigrationDir() + File.separator + "bin" + File.separator + "migrate";
    }

    public static String getMigrationConf() {
        return getMigrationDir() + File.separator + "environments" + File.separator + "development.properties";
    }

    public static String getTomcatDir() {
        // Same shape as getMigrationDir: no trailing separator, and the bin, logs and conf getters
        // add one.
        return getNestPath() + "tomcat";
    }

    public static String getTomcatBinDir() {
        return getTomcatDir() + File.separator + "bin";
    }

    public static String getTomcatLogsDir() {
        return getTomcatDir() + File.separator + "logs";
    }

    public static String getTomcatConf() {
        return getTomcatDir() + File.separator + "conf" + File.separator + "server.xml";
    }

    /**
     * Nest PgSql
     */
    public static String getNestPgsqlBinPath() {
        // Resolution order: an unset or empty configured value selects nest/pgsql/bin under the
        // home, an absolute value is used as given, and a relative value is joined to the home.
        // For example, home /opt/s with value db/../pg/bin becomes /opt/s/db/../pg/bin, which
        // normalize turns into /opt/s/pg/bin.
        if (nestPgsqlPath == null) {
            String value = SparrowConfigurer.getNestPgsqlPath();

            if (StringUtils.isEmpty(value)) {
                nestPgsqlPath = getNestPath() + "pgsql" + File.separator + "bin";
            } else {
                File resultDir = new File(value);

                if (resultDir.isAbsolute()) {
                    nestPgsqlPath = resultDir.getAbsolutePath();
                } else {
                    nestPgsqlPath = getSparrowHome() + File.separator + value ;
                }
            }

            // FilenameUtils.normalize collapses doubled separators and . and .. segments, and
            // returns null when a .. climbs above the root. In that case the field stays null and
            // the next call resolves again.
            nestPgsqlPath = FilenameUtils.normalize(nestPgsqlPath);
        }
        return nestPgsqlPath;
    }

    public static String getPgCtl() {
        // pg_ctl, initdb and createdb all sit in the one resolved bin directory, so changing
        // getNestPgsqlBinPath moves all three.
        return getNestPgsqlBinPath() + File.separator + "pg_ctl";
    }

    public static String getInitdb() {
        return getNestPgsqlBinPath() + File.separator + "initdb";
    }

    public static String getCreatedb() {
        return getNestPgsqlBinPath() + File.separator + "createdb";
    }

    public static String getDbLogFile() {
        // Read on every call, not cached. A configured log directory is passed to FileUtil.mkdirs
        // on each call before the file name is appended; otherwise the log goes under logs in the
        // home.
        String nestPgsqlLogPath = SparrowConfigurer.getNestPgsqlLogPath();
        if (StringUtils.isNotEmpty(nestPgsqlLogPath)) {
            FileUtil.mkdirs(nestPgsqlLogPath);
            return nestPgsqlLogPath + File.separator + "sparrow-pgsql.log";
        }

        return getSparrowHome() + File.separator + "logs" + File.separator + "sparrow-pgsql.log";
    }

    public static String getPwfileTmp() {
        // Only builds the path; unlike getDataTempEtcDir, it does not create the etc folder.
        return getDataTempEtcPath() + File.separator + "pwfile.tmp";
    }

    /**
     * whistle paths
     */
    public static String getWhistlePath() {
        // Ends with a separator and is the root for the conf, engine, sbuild and ctags paths
        // below.
        return getSparrowHome() + File.separator + "whistle" + File.separator;
    }

    public static String getClientTrustStore() {
        // The truststore, keystore, mapper config and the three integrity files all live under
        // whistle/conf.
        return getWhistlePath() + "conf" + File.separator + "client.truststore";
    }

    public static String getServerKeyStore() {
        return getWhistlePath() + "conf" + File.separator + "server.keystore";
    }

    public static String getMapperConfigPath() {
        return  getWhistlePath() + "conf" + File.separator + "MapperConfig.xml";
    }
    public static String getIntegrityServerPath() {
        return getWhistlePath() + "conf" + File.separator + "integrity" + File.separator + "integrity-server.txt";
    }

    public static String getIntegrityClientPath() {
        return getWhistlePath() + "conf" + File.separator + "integrity" + File.separator + "integrity-client.txt";
    }

    public static String getIntegrityListPath() {
        return getWhistlePath() + "conf" + File.separator + "integrity" + File.separator + "integrity-list.xml";
    }

    //sbuild
    public static String getWhistleSbuildPath() {
        // Uses the same three-way resolution as getNestPgsqlBinPath, with whistle/sbuild/bin as
        // the default.
        if (whistleSbuildPath == null) {
            String value = SparrowConfigurer.getWhistleSbuildPath();

            if (StringUtils.isEmpty(value)) {
                whistleSbuildPath = getWhistlePath() + "sbuild" + File.separator + "bin";
            } else {
                File resultDir = new File(value);

                if (resultDir.isAbsolute()) {
                    whistleSbuildPath = resultDir.getAbsolutePath();
                } else {
                    whistleSbuildPath = getSparrowHome() + File.separator + value;
                }
            }

            // A separator is added after normalizing, so getWhistleSbuildFile and
            // getWhistleSbuildJavaFile append the executable name directly.
            whistleSbuildPath = FilenameUtils.normalize(whistleSbuildPath) + File.separator;
        }
        return whistleSbuildPath;
    }

    public static String getWhistleSbuildFile() {
        return getWhistleSbuildPath() + "sbuild";
    }

    public static String getWhistleSbuildJavaFile() {
        return getWhistleSbuildPath() + "sbuild_java";
    }

    public static boolean isSBuildFile() {
        // Tests both the bare name and the .exe name, so one check serves Linux and Windows
        // without asking OSValidator. It is true if FileUtil.isFile accepts either.
        return FileUtil.isFile(getWhistleSbuildFile()) || FileUtil.isFile(getWhistleSbuildFile() + ".exe");
    }

    public static boolean isSBuildJavaFile() {
        return FileUtil.isFile(getWhistleSbuildJavaFile()) || FileUtil.isFile(getWhistleSbuildJavaFile() + ".exe");
    }

    //ctags
    public static String getWhistleCtagsPath() {
        // Resolved like getNestPgsqlBinPath, with whistle/ctags/ under the home as the default.
        if (whistleCtagsPath == null) {
            String value = SparrowConfigurer.getWhistleCtagsPath();

            if (StringUtils.isEmpty(value)) {
                whistleCtagsPath = getWhistlePath() + "ctags" + File.separator;
            } else {
                File resultDir = new File(value);
                if (resultDir.isAbsolute()) {
                    whistleCtagsPath = resultDir.getAbsolutePath();
                } else {

                    whistleCtagsPath = getSparrowHome() + File.separator + value ;
                }

            }

            whistleCtagsPath = FilenameUtils.normalize(whistleCtagsPath);
        }
        return whistleCtagsPath;
    }

    public static String getWhistleCtags() {
        return getWhistleCtagsPath() + File.separator + "ctags";
    }

    public static String getWhistleTargetExt() {
        return getWhistlePath() + File.separator + "conf" + "/target_ext.txt";
    }


    /**
     * Engine Paths
     */
    public static String getEnginePath() {
        // Unlike the other cached roots, this result is not passed through normalize. Every branch
        // ends with a separator so the binary and jar getters can append names directly. With no
        // configured value, OSValidator picks the windows or linux engine subtree, e.g.
        // <whistle>/engine/linux/libexec/sparrow/ outside Windows.
        if (whistleEnginePath == null) {
            String value = SparrowConfigurer.getEnginePath();

            if (StringUtils.isEmpty(value)) {
                if (OSValidator.isWindows()) {
                    whistleEnginePath = getWhistlePath() + File.separator + "engine" + File.separator + "windows" + File.separator + "libexec" + File.separator + "sparrow" + File.separator;
                } else {
                    whistleEnginePath = getWhistlePath() + File.separator + "engine" + File.separator + "linux" + File.separator + "libexec" + File.separator + "sparrow" + File.separator;
                }
            } else {
                File resultDir = new File(value);

                if (resultDir.isAbsolute()) {
                    whistleEnginePath = resultDir.getAbsolutePath() + File.separator ;
                } else {
                    whistleEnginePath = getSparrowHome() + File.separator + value + File.separator ;
                }
            }
        }
        return whistleEnginePath;
    }

    public static String getEngineOpus1Bin() {
        return getEnginePath() + "opus1.bin";
    }

    public static String getEngineOpus1pfBin() {
        return getEnginePath() + "opus1pf.bin";
    }

    public static String getEngineOpus2Bin() {
        return getEnginePath() + "opus2.bin";
    }

    public static String getEngineObjsemBin() {
        // Only objsem gets an .exe suffix on Windows; the opus binaries keep the .bin name on
        // every OS.
        return getEnginePath() + "objsem" + (OSValidator.isWindows() ? ".exe" : "");
    }

    public static String getEngineObjsemJar() {
        return getEngineJar("objsem-");
    }

    public static String getEnginePmdJar() {
        return getEngineJar("sparrow-pmd-");
    }

    public static String getEngineJspConvJar() {
        return getEngineJar("jspconv-runnable-");
    }


    public static String getEngineJspConvCoreJar() {
        return getEngineJar("jspconv-core-");
    }

    public static String getEngineJspConvToolsJar() {
        // Falls back to the core jar when no tools jar matches, so null comes back only if neither
        // prefix is found.
        String ret = getEngineJar("jspconv-tools-");

        if(ret==null){
            ret = getEngineJar("jspconv-core-");
        }

        return ret;
    }

    public static String getEngineAspConvJar() {
        return getEngineJar("aspnetconv-runnable-");
    }



    public static String getEngineAspConvToolsJar() {
        return getEngineJar("aspnetconv-tools-");
    }

    public static String getEngineCsrexJar() {
        return getEngineJar("csharprex-");
    }

    public static String getEngineFinchSemJar() {
        return getEngineJar("jf_sem-");
    }

    public static String getEngineFinchSynJar() {
        return getEngineJar("jf_syn-");
    }

    public static String getEngineComchkJar() { return getEngineJar("comchk-"); }

    public static String getEngineHtmlJar() { return getEngineJar("htmlchecker-"); }

    public static String getEngineObjchkJar() { return getEngineJar("objchk-"); }

    public static String getEnginePhpchkJar() {
        return getEngineJar("phpchk-");
    }

    public static String getEngineStrchkJar() { return getEngineJar("strchk-"); }

    public static String getEngineCschkJar() { return getEngineJar("csharpchk-"); }

    public static String getEngineSqlchkJar() { return getEngineJar("sqlchk-"); }

    public static String getEngineCppcheckJar() {
        return getEngineJar("cppcheck-sparrow-");
    }

    public static String getEngineYakJar() {
        return getEngineJar("yak-");
    }

    //1. jschkJar
    public static String getEngineJschkJar() { return getEngineJar("jschk-"); }

    //2. vbschkJar
    public static String getEngineVbschkJar() { return getEngineJar("vbschk-"); }

    //3. abapchkJar
    public static String getEngineAbapchkJar() { return getEngineJar("abapchk-"); }

    //4. configchkJar
    public static String getEngineConfigchkJar() { return getEngineJar("configchk-"); }

    //5. vbnetchkJar
    public static String getEngineVbnetchkJar() { return getEngineJar("vbnetchk-"); }

    //6. swiftchkJar
    public static String getEngineSwiftchkJar() { return getEngineJar("swiftchk-"); }

    //7. pythonchkJar
    public static  String getEnginePythonchkJar() { return getEngineJar("pythonchk-"); }

    public static String getEngineJemJar() { return getEngineJar("jem-"); }

    public static String getEngineMachineLearningJar() {
        return getEngineJar("sparrow-ml-");
    }

    public static String getEngineWeblinkJar() {
        return getEngineJar("weblink-");
    }

    public static String getEngineWebinfoExtractorJar() {
        return getEngineJar("webinfo-extractor-");
    }

    public static String getEngineSourceinfoCommonJar() {
        return getEngineJar("sourceinfo-common-");
    }

    public static String getEngineSourceinfoExtractorJar() {
        return getEngineJar("sourceinfo-extractor-");
    }

    // returns the first jar in engine/lib whose lower-cased name starts with the given prefix
    private static String getEngineJar(final String engineStartWith) {
        // Lists engine/lib again on every call; nothing is cached. The prefix is compared with the
        // lower-cased file name, so it must be passed in lower case, and anything may follow it
        // before .jar.
        File[] files = new File(getWhistlePath() + File.separator + "engine" + File.separator + "lib").listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName().toLowerCase();
                return name.endsWith(".jar") && name.startsWith(engineStartWith);
            }
        });

        // listFiles returns null when the lib folder is missing or unreadable. In that case, or
        // when nothing matches, the method returns null. With several matches the first one in
        // listing order wins, and File.listFiles does not guarantee any order.
        if (files != null) {
            for (File file : files) {
                return file.getAbsolutePath();
            }
        }

        return null;
    }

    public static String getEngineConfPath() {
        // Trailing separator lets the conf getters below append folder and file names directly.
        return getWhistlePath() + File.separator + "engine" + File.separator + "conf" + File.separator;
    }

    public static String getEdgConfPath() {
        return getEngineConfPath() + "edg";
    }

    public static String getOpus1ConfPath() {
        return getEngineConfPath() + "opus1";
    }

    public static String getOpus1pfConfPath() {
        return getEngineConfPath() + "opus1pf";
    }

    public static String getCrulechkConfPath() {
        return getEngineConfPath() + "crulechk";
    }

    public static String getHorusConfPath() {
        return getEngineConfPath() + "horus";
    }

    public static String getComchkConfPath() {
        return getEngineConfPath() + "comchk";
    }

    public static String getFinchSemConfPath() {
        return getEngineConfPath() + "finch_sem";
    }

    public static String getFinchSynConfPath() {
        return getEngineConfPath() + "finch_syn";
    }

    public static String getCheckerDescPath() {
        return getEngineConfPath() + "checker_desc" + File.separator;
    }

    public static String getCheckerDescJsonPath(String userLang,String language) {
        // A null userLang falls back to ko. For example, userLang en and language java give
        // <engine conf>checker_desc/en/checker_desc_java.json. language is concatenated as given,
        // so null yields checker_desc_null.json.
        if(userLang == null){
            userLang = "ko";
        }
        return getCheckerDescPath() + userLang + File.separator + "checker_desc_" + language + ".json";
    }

    public static String getCheckerInfoPath() {
        return getEngineConfPath() + "checker_info" + File.separator;
    }

    public static String getCheckerOptionPath(String language) {
        return getEngineConfPath() + "checker_option" + File.separator + language;
    }

    public static String getGlobalExcludePath() {
        return getEngineConfPath() + "global_exclude_path.txt";
    }
    public static String getGlobalExcludeFunction() {
        return getEngineConfPath() + "global_exclude_function.txt";
    }
    public static String getGlobalCustomExcludePath() {
        return getEngineConfPath() + "global_custom_exclude_path.txt";
    }
    public static String getGlobalCustomExcludeFunction() {
        return getEngineConfPath() + "global_custom_exclude_function.txt";
    }

    public static String getEnginePreincludePath() {
        return getEdgConfPath() + File.separator + "preincludefile" +  File.separator;
    }


    /**
     * sed executable
     */
    public static String getSed() {
        // Outside Windows the bare name sed is returned and left to the PATH of whatever process
        // runs it; on Windows the bundled sed.exe under the engine folder is used.
        if (OSValidator.isWindows()) {
            return getSedForWindows();
        } else {
            return "sed";
        }
    }

    public static String getSedForWindows() {
        return getWhistlePath() + "engine" + File.separator + "windows" + File.separator + "sed" + File.separator + "sed.exe";
    }


    /**
     * Data Paths
     */
    public static String getDataPath() {
        // Resolved once like the other cached roots, but every branch ends with a separator and
        // the value is not normalized. With home /opt/s and no configured value the result is
        // /opt/s/data/. The directory is created when missing, so callers can write under it
        // straight away.
        if (dataFilePath== null) {
            // check config
            String value = SparrowConfigurer.getSparrowDataFilePath();

            if (StringUtils.isEmpty(value)) {
                dataFilePath = getSparrowHome() + File.separator + "data" + File.separator;
            } else {
                File resultDir = new File(value);

                if (resultDir.isAbsolute()) {
                    dataFilePath = resultDir.getAbsolutePath()+ File.separator;
                } else {
                    dataFilePath = getSparrowHome() + File.separator + value + File.separator;
                }
            }

            if (!FileUtil.exists(dataFilePath)) {
                FileUtil.mkdirs(dataFilePath);
            }
        }

        return dataFilePath;
    }

    public static String getDataDownloadFilePath() {
        return getDataPath() + File.separator + "download_file" + File.separator;
    }

    public static String getDataDownloadFile(String filename) {
        return getDataDownloadFilePath() + filename;
    }

    public static String getDataDBPath() {
        // A configured database path is read on every call and returned as configured. Unlike the
        // default data/database/ below, it is not resolved against the home and gets no trailing
        // separator.
        if (StringUtils.isNotEmpty(SparrowConfigurer.getSparrowDataDbFilePath())) {
            return SparrowConfigurer.getSparrowDataDbFilePath();
        }
        return getDataPath() + File.separator + "database" + File.separator;
    }

    public static String getDataAnalyzeResultPath() {
        if (dataAnalyzeResultPath == null) {
            // Built once from getDataPath and created if missing. Because it is cached, it keeps
            // pointing at the data root seen on the first call.
            dataAnalyzeResultPath = getDataPath() + File.separator + "analyze_result" + File.separator ;
            File file = new File(dataAnalyzeResultPath);
            if(!file.exists()){
                FileUtil.mkdirs(dataAnalyzeResultPath);
            }
        }
        return  dataAnalyzeResultPath;
    }

    public static String getDataAnalyzeResultPath(Integer projectId) {
        // The id is appended by string concatenation, so a null id becomes a null segment. For
        // example, project 3 gives <data>analyze_result/3/.
        return getDataAnalyzeResultPath() + projectId + File.separator;
    }

    public static String getDataAnalyzeResultPath(Integer projectId, Integer scanId) {
        // Project 3 and scan 12 give <data>analyze_result/3/12/. The String overload below builds
        // the same folder for "3" and "12".
        return getDataAnalyzeResultPath() + projectId + File.separator + scanId + File.separator;
    }

    public static String getDataAnalyzeResultPath(String projectId, String scanId) {
        return getDataAnalyzeResultPath() + projectId + File.separator + scanId + File.separator;
    }

    public static String getDataAnalyzeResultXmlPath(Integer projectId, Integer scanId) {
    	// xml_files, metric, source_files, option_files and log_files sit side by side in one scan
    	// folder; none of these getters creates a folder.
    	return getDataAnalyzeResultPath(projectId, scanId) + "/xml_files" + File.separator;
    }

    public static String getDataAnalyzeResultMetricPath(Integer projectId, Integer scanId) {
    	return getDataAnalyzeResultPath(projectId, scanId) + "/metric" + File.separator;
    }

    public static String getDataAnalyzeResultSourceFilePath(Integer projectId, Integer scanId) {
        return getDataAnalyzeResultPath(projectId, scanId) + "/source_files" + File.separator;
    }

    public static String getDataAnalyzeResultOptionFilesPath(Integer projectId, Integer scanId) {
        return getDataAnalyzeResultPath(projectId, scanId) + "/option_files" + File.separator;
    }

    public static String getDataAnalyzeResultLogFilesPath(Integer projectId, Integer scanId) {
        return getDataAnalyzeResultPath(projectId, scanId) + "/log_files" + File.separator;
    }

    public static String getDataIncrementalPath() {
        // getDataPath already ends with a separator, so incremental is appended without one.
        return getDataPath() + "incremental" + File.separator;
    }

    public static String getDataIncrementalPath(String projectId) {
        return getDataIncrementalPath() + projectId + File.separator;
    }

    public static String getDataIncrementalPath(Integer projectId) {
        return getDataIncrementalPath() + projectId + File.separator;
    }


    private static String getDataTempPath() {
        // Not created here; of the temp getters, only getDataTempSummary, getDataTempEtcDir and
        // getTempFile call FileUtil.mkdirs.
        return getDataPath() + "temp" + File.separator;
    }

    public static String getDataTempDeletePath() {
        return getDataTempPath() + "delete" + File.separator;
    }

    public static File getDataTempSummary() {
        // Passes temp/sd to FileUtil.mkdirs and wraps the string it returns in a File.
        return new File(FileUtil.mkdirs(getDataTempPath() + "/sd"));
    }

    public static String getDataTempEtcPath() {
        return getDataTempPath() + "etc" + File.separator;
    }
    
    public static File getDataTempEtcDir() {
        return new File(FileUtil.mkdirs(getDataTempEtcPath()));
    }

    public static File getDataTempEtcFile(String filename) {
        return getTempFile(getDataTempEtcPath(), filename);
    }

    public static File getDataTempEtcEasyAnalyzer() {
        // This and the lock getter only build File handles and create nothing, so callers decide
        // whether the file and its lock exist.
        return new File(getDataTempEtcPath() + "easy_analyzer");
    }

    public static File getDataTempEtcEasyAnalyzerLock() {
        return new File(getDataTempEtcPath() + ".easy_analyzer_lock");
    }

    public static String getDataTempUserHomePath() {
        // Calls FileUtil.mkdirs on .sparrow under the user's home on every call and returns it
        // with a trailing separator; moveWhistleLog uses it as the base in multi-user mode.
        return new File(FileUtil.mkdirs(
            System.getProperty("user.home") + File.separator + ".sparrow"
        )) + File.separator;
    }

    public static File getTempFile(String dir, String filename) {
        // The folder is created first; the full name then goes through
        // FileUtil.changeUniqueFileName and the result is wrapped in a File.
        return new File(FileUtil.changeUniqueFileName(FileUtil.mkdirs(dir) + File.separator + filename));
    }

    public static String getExecuteJavaPath() {
        // Lookup order: first the java under the home's jre/bin, if it is a file; then bin/java
        // under the running JVM's java.home; otherwise the bare name java, left to the PATH. On
        // Windows each candidate gets .exe.
        String sparrowJava =
            getSparrowHome() + File.separator +
                "jre" + File.separator + "bin" + File.separator + "java";
        if (OSValidator.isWindows()) {
            sparrowJava += ".exe";
        }

        if (new File(sparrowJava).isFile()) {
            return FilenameUtils.normalize(sparrowJava);
        }

        Object javaHome = System.getProperties().get("java.home");

        if (javaHome != null) {
            if (OSValidator.isWindows()) {
                return FilenameUtils.normalize(javaHome + "/bin/java.exe");
            } else {
                return FilenameUtils.normalize(javaHome + "/bin/java");
            }
        }

        return "java";
    }

    public static void moveWhistleLog(String projectName) {
        /**
         * move sparrow whistle log
         * new_file -> 1.log, 1.log -> 2.log
         */
        File logFile = null;
        File logFile1 = null;
        File logFile2 = null;
        // Single-user mode keeps logs under the home's logs folder; multi-user mode keeps them
        // under the user's .sparrow folder. The whistle subfolder is created before any copy or
        // move touches it.
        if(!SparrowConfigurer.isWhistleMultiUser()) {
            logFile = new File(PathUtil.getSparrowHome(), "logs/sparrow-whistle.log");
            logFile1 = new File(PathUtil.getSparrowHome(), "logs/whistle/" + projectName + "_1.log");
            logFile2 = new File(PathUtil.getSparrowHome(), "logs/whistle/" + projectName + "_2.log");
            FileUtil.mkdirs(PathUtil.getSparrowHome() + "/logs/whistle");
        } else {
            logFile = new File(PathUtil.getDataTempUserHomePath(), "logs/sparrow-whistle.log");
            logFile1 = new File(PathUtil.getDataTempUserHomePath(), "logs/whistle/" + projectName + "_1.log");
            logFile2 = new File(PathUtil.getDataTempUserHomePath(), "logs/whistle/" + projectName + "_2.log");
            FileUtil.mkdirs(PathUtil.getDataTempUserHomePath() + "/logs/whistle");
        }
        // Keeps two older copies per project. On the first call the live log is copied to _1;
        // after that, _2 is removed, _1 is moved to _2, and the live log is copied to _1. The
        // removal must come first so _2 is free, and the copy must come last so the old _1 is not
        // overwritten. The live log is copied, not moved, so it stays in place.
        if(!FileUtil.isFile(logFile1)) {
            FileUtil.cp(logFile, logFile1);
        } else {
            FileUtil.rm(logFile2);
            FileUtil.mv(logFile1, logFile2);
            FileUtil.cp(logFile, logFile1);
        }
    }

    /**
     * Machine Learning
     */
    public static String getMachineLearningRepository() {
        return getDataPath() + "/machine_learning";
    }

    public static String getMachineLearningClassifier() {
        return getEngineConfPath() + "ml/classifier.ini";
    }

    public static String getMachineLearningProperty() {
        return getEngineConfPath() + "ml/clustering.ini";
    }

    /**
     * sparrow.jar checker data directory.
     */
    @Deprecated
    public static String getDataCheckerPmdPath() {
        return "";
    }

    /**
     * Java Checker Data
     */
    @Deprecated
    public static String getDataCheckerPath() {
        return "";
    }

    /**
     * Web Analysis Paths
     */
    public static String getDataWebAnalysisPath() {
        // Same resolution, caching and directory creation as getDataPath, but the default is
        // data/project/ under the home. It does not follow a configured data root, so relocating
        // the data folder leaves this one at its own setting.
        if (dataWebAnalysisPath== null) {
            // check config
            String value = SparrowConfigurer.getSparrowDataWebAnalysisPath();

            if (StringUtils.isEmpty(value)) {
                dataWebAnalysisPath = getSparrowHome() + File.separator + "data" + File.separator + "project" + File.separator;
            } else {
                File resultDir = new File(value);

                if (resultDir.isAbsolute()) {
                    dataWebAnalysisPath = resultDir.getAbsolutePath() + File.separator;
                } else {
                    dataWebAnalysisPath = getSparrowHome() + File.separator + value + File.separator;
                }
            }

            if (!FileUtil.exists(dataWebAnalysisPath)) {
                FileUtil.mkdirs(dataWebAnalysisPath);
            }
        }

        return dataWebAnalysisPath;
    }
}
