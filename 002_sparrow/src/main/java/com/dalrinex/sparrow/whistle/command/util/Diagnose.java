/*
 * Runs a console self-check of a Sparrow installation and prints a coloured ok, fail or warning
 * after each check label. The constructor decides whether this is a server install and reads the
 * properties file into a map once. check() then tests paths and settings taken from that map,
 * resolving relative paths against the Sparrow home. Every pass or failure goes through
 * printResult, which raises the fail flag on any failure. main prepares system properties when
 * none were given, runs check() and reads that flag to decide whether to point the user at the
 * log.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.config.PropertyKey;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.command.progress.Color;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * @brief Sparrow Diagnosis
 *            
 **/
public class Diagnose implements PropertyKey, SparrowLogger{
    /**
     * Raw key/value pairs from the properties file, in file order; filled once by loadProperties
     * and only read afterwards.
     */
    private Map<String, String> mapProperties;
    /**
     * True when a "nest" entry exists under the Sparrow home; it gates the pgsql, RMI IP and JRE
     * checks.
     */
    private boolean server;
    private String  sparrowHome;
    
    /**
     * Set by printResult on any failed check and never cleared; the RMI IP mismatch goes through
     * printWarn and does not set it.
     */
    private boolean fail;
    
    public Diagnose() {
        // The server check and the relative-path base both come from the same
        // PathUtil.getSparrowHome() value.
        this.server = new File(PathUtil.getSparrowHome(), "nest").exists();
        this.sparrowHome = PathUtil.getSparrowHome();
        
        loadProperties();
    }
    
    /**
     * Finishes a line that check() began with System.out.print, so the verdict appears right after
     * the check label.
     */
    private void printResult(boolean result) {
        if(result == true) {
            Color.println("\u001b[32;1m", "ok");
        } else {
            Color.println("\u001b[31;1m", "fail");
            fail = true;
        }
    }
    
    private void printWarn() {
        Color.println("\u001b[33;1m", "warning");
    }
    
    /**
     * Runs the checks in a fixed order, and each label is printed before its test runs. A missing
     * property makes the map return null, which isDirectory and existFile treat as a failure, so a
     * missing or empty properties file fails all the path checks.
     */
    public void check() {
        boolean result = true;
        
        if(server) {
            System.out.print("#Checking pgsql path in sparrow.properties....");
            logger.info("[CHECK] " + mapProperties.get("nest.pgsql.path"));
            result = isDirectory(mapProperties.get("nest.pgsql.path"));
            if( ! result ) {
                logger.error("Pgsql path : " + mapProperties.get("nest.pgsql.path"));
                logger.error("nest.pgsql.path=" + mapProperties.get("nest.pgsql.path"));
            }
            printResult(result);
            
            System.out.print("#Checking RMI IP in sparrow.properties....");
            logger.info("[CHECK] " +  mapProperties.get("rmi.server.ip"));
            // Matches only when the configured value is exactly the string returned by
            // NetAddressUtil; any other value, or an absent key, leads to a warning and not to a
            // failure.
            if( mapProperties.get("rmi.server.ip") != null && mapProperties.get("rmi.server.ip").equals(new NetAddressUtil().getIpAddress())) {
                printResult(true);
            } else {
                printWarn();
                
                System.out.println("  sparrow.properties : " + mapProperties.get("rmi.server.ip"));
                System.out.println("  InetAddress IP     : " + new NetAddressUtil().getIpAddress());
            }
        }
        
        System.out.print("#Checking sbuild path in sparrow.properties....");
        logger.info("[CHECK] " + mapProperties.get("whistle.sbuild.path"));
        result = isDirectory(mapProperties.get("whistle.sbuild.path"));
        if( ! result ) {
            logger.error("Sbuild path : " + mapProperties.get("whistle.sbuild.path"));
            logger.error("whistle.sbuild.path=" + mapProperties.get("whistle.sbuild.path"));
        }
        printResult(result);
        
        System.out.print("#Checking sbuild binary file....");
        logger.info("[CHECK] " + mapProperties.get("whistle.sbuild.path") + "/sbuild");
        result = existFile(mapProperties.get("whistle.sbuild.path"), "sbuild");
        if( ! result ) {
            logger.error("Sbuild binary file is not found : " + mapProperties.get("whistle.sbuild.path"));
        }
        printResult(result);
        
        System.out.print("#Checking ctags path in sparrow.properties....");
        logger.info("[CHECK] " + mapProperties.get("whistle.ctags.path"));
        result = isDirectory(mapProperties.get("whistle.ctags.path"));
        if( ! result ) {
            logger.error("Ctags path : " + mapProperties.get("whistle.ctags.path"));
            logger.error("whistle.ctags.path=" + mapProperties.get("whistle.ctags.path"));
        }
        printResult(result);
        
        System.out.print("#Checking ctags binary file....");
        result = existFile(mapProperties.get("whistle.ctags.path"), "ctags");
        if( ! result ) {
            logger.error("Ctags binary file is not found : " + mapProperties.get("whistle.ctags.path"));
        }
        printResult(result);
        
        // The JRE check runs only on servers, and only when sparrow.ssl is absent or equal to
        // "true" in any letter case.
        if(server && (mapProperties.get("sparrow.ssl") == null
            || "true".equalsIgnoreCase( mapProperties.get("sparrow.ssl")) ) ){
            System.out.print("#Checking jre version....");
            logger.info("[CHECK] Jre version");
            result = isJava7();
            if( ! result ) {
                logger.error("Jre version is less than 1.7 [sparrow.ssl=true]");
            }
            printResult(result);
        }
    }
    
    /**
     * Parses simple key=value lines into the map. The line is trimmed as a whole, but key and
     * value are not, so "a = b" yields the key "a " and the value " b". The split is at the first
     * '=', so "a=b=c" gives key "a" and value "b=c". Blank lines, '#' comments and lines without
     * '=' are skipped, and a repeated key keeps its last value.
     */
    @SuppressWarnings("resource")
    private void loadProperties() {
        mapProperties = new LinkedHashMap<String, String>();
        
        String key = null;
        String value = null;
        
        int index = -1;
        
        List<String> list = FileUtil.read(PathUtil.getSparrowConf());
        
        if(list != null) {
            for(String line : list) {
                line = line.trim();
                if(line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                
                index = line.indexOf("=");
                
                if(index < 0) {
                    continue;
                }
                
                key = line.substring(0, index);
                value = line.substring(index + 1, line.length());
                
                mapProperties.put(key, value);
            }
        }
    }

    /**
     * A relative parent is placed under the Sparrow home. The file counts as found under its bare
     * name or with ".exe" added, so "sbuild" matches sbuild or sbuild.exe.
     */
    private boolean existFile(String parent, String file) {
        if(parent == null) {
            return false;
        }
        if( ! new File(parent).isAbsolute() ) {
            parent = sparrowHome + File.separator + parent;
        }
        return new File(parent, file).exists() || new File(parent, file + ".exe").exists();
    }
    
    /**
     * Null gives false, and a relative path is resolved against the Sparrow home. The result is
     * true only when the path exists and is a directory, so a plain file at that path fails.
     */
    private boolean isDirectory(String dir) {
        if(dir == null) {
            return false;
        }
        
        File file = new File(dir);
        
        if(!file.isAbsolute()) {
            file = new File(sparrowHome, dir);
        }
        
        if(!file.exists()) {
            return false;
        }
        
        if(file.isDirectory()) {
            return true;
        }
        
        return false;         
    }
    
    /**
     * Compares the major class-file version with 51, the Java 7 level. For example, "51.0" splits
     * into "51" and gives true, and "50.0" gives false. A non-numeric value or a missing property
     * also gives false.
     */
    private boolean isJava7() {
        String javaVersion = System.getProperty("java.class.version");
        if(javaVersion != null) {
            try {
                return ( Integer.valueOf(javaVersion.split("[.]")[0]) >= 51);
            } catch (NumberFormatException e) {
            }
        }
        return false;
    }
    
    public static void main(String[] args) {
        String sparrowHome = System.getProperty("sparrow.home");

        // run Diagnose on local system
        if (sparrowHome == null) {
            // Assumes the program runs one level below the home. For example, a user.dir of
            // /opt/sparrow/bin normalizes to /opt/sparrow/, which keeps its trailing separator for
            // the paths built below.
            sparrowHome = FilenameUtils.normalize(System.getProperty("user.dir") + File.separator + ".." + File.separator);

            // These properties are set before the Diagnose object is built, because its
            // constructor reads the home and config locations through PathUtil.
            System.setProperty("sparrow.home",              sparrowHome);
            System.setProperty("java.security.policy",      sparrowHome + "whistle\\conf\\policy");
            System.setProperty("log4j.configuration",       "file:" + sparrowHome + "whistle\\conf\\log4j-whistle.properties");
            System.setProperty("sparrow.configuration",     sparrowHome + File.separator + "sparrow.properties");
        }

        System.out.println("##SPARROW Diagnosis");
        System.out.println("------------------------------------------------------------------");

        Diagnose diagnose = new Diagnose();

        diagnose.check();

        System.out.println("------------------------------------------------------------------");
        System.out.println("done");
        
        // Reads the flag that printResult set while check() ran.
        if(diagnose.fail == true) {
            System.out.println("see detail in sparrow-diagnosis.log");
        }
    }
}
