/*
 * Reads and rewrites the server's key=value configuration file at PathUtil.getSparrowConf() for
 * the GUI preference screen. load parses the keys it recognises into a fresh Preferences,
 * lowercasing values and keeping the raw jdbc.url text in the static jdbcUrl. saveProperties later
 * rewrites the same file from the shared BootstrapGui.PREFERENCE object, using that kept URL as
 * the base for the new database port. saveProperties therefore relies on load having run first,
 * and it calls load again after writing so that jdbcUrl follows the file on disk.
 */
package com.dalrinex.sparrow.server.gui.preference;

import com.dalrinex.sparrow.commons.config.PropertyKey;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.server.custom.CustomSetting;
import com.dalrinex.sparrow.server.gui.BootstrapGui;
import com.dalrinex.sparrow.whistle.command.integrity.IntegrityUtil;
import com.dalrinex.sparrow.whistle.manager.constant.Const;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class PreferenceManager implements PropertyKey, SparrowLogger {
    
    /**
     * Raw jdbc.url value from the most recent load, with its case kept; saveProperties rebuilds
     * the URL from it and stores the rebuilt text back here.
     */
    private static String jdbcUrl = "";
    
    /**
     * Builds a Preferences from the config file; if opening or reading fails, the error is logged
     * and the fields parsed before the failing line are still returned.
     */
    public static Preferences load(){
        
        Preferences preference = new Preferences();
        
        File fileProperties = new File(PathUtil.getSparrowConf());
        
        // With no file, the defaults come back unchanged: web and database enabled, every port
        // empty, autoStart false, and initAllPort left null because the snapshot step further down
        // is skipped.
        if(!fileProperties.exists()) {
            
            return preference;            
        }
        
        BufferedReader inFile = null;
        
        String line = null;
        int index = -1;
        String property = null;
        String value = null;
        
        try {
            
            inFile = new BufferedReader(new FileReader(fileProperties));
            
            while((line = inFile.readLine()) != null){
                                
                // Splits on the first '=' only, so for "jdbc.url=jdbc:x?a=b" the key is "jdbc.url"
                // and the value is "jdbc:x?a=b"; keys are compared exactly, with no trimming, so
                // "nest.web.enable =true" matches nothing.
                index = line.indexOf("=");
                
                if(index < 0 ){
                    
                    continue;
                }
                
                property = line.substring(0, index);
                // Values are lowercased, so flags accept "TRUE" or "True"; any other text,
                // including an empty value, reads as false.
                value = line.substring(index + 1, line.length()).toLowerCase();
                
                if("nest.web.enable".equals(property)){
                    
                    preference.enableWeb = "true".equals(value);
                }
                else if("nest.web.connector.http.port".equals(property)){
                    
                    preference.nestWebConnectorHttpPort = value;
                }
                else if("nest.web.connector.ajp.port".equals(property)){
                    
                    preference.nestWebConnectorAjpPort = value;
                }
                else if("nest.web.connector.redirect.port".equals(property)){
                    
                    preference.nestWebConnectorRedirectPort = value;
                }
                else if("nest.web.server.port".equals(property)){
                    
                    preference.nestWebServerPort = value;
                }
                else if("nest.pgsql.enable".equals(property)){
                    
                    preference.enableDatabase = "true".equals(value);
                }
                else if("jdbc.url".equals(property)){
                    
                    // Keeps the original-case text for rewriting on save, while the port passed to
                    // the preference comes from the lowercased copy.
                    jdbcUrl = line.substring(index + 1, line.length());
                    
                    preference.jdbcPort = CustomSetting.convertJdbcUrlToPort(value);
                }   
                else if("nest.rmi.server.startup".equals(property)){
                    
                    preference.nestRmiServerStartup = "true".equals(value);
                }
                else if("nest.rmi.registry.port".equals(property)){
                    
                    preference.nestRmiRegistryPort = value;
                }                
                else if("nest.rmi.service.port".equals(property)){
                    
                    preference.nestRmiServicePort = value;
                }
                else if("engine.rmi.server.startup".equals(property)){
                    
                    preference.engineRmiServerStartup = "true".equals(value);
                }   
                else if("engine.rmi.registry.port".equals(property)){
                    
                    preference.engineRmiRegistryPort = value;
                }
                else if("engine.rmi.service.port".equals(property)){
                    
                    preference.engineRmiServicePort = value;
                }
                else if("server.auto.start".equals(property)){
                    
                    preference.autoStart = "true".equals(value.toLowerCase());
                }
                
                // auto start is always enabled, whatever the file says
                preference.autoStart = true;
            }
        } catch (Exception e) {
            
            // Catches failures from opening, reading or parsing; the loop stops at the failing
            // line and the remaining keys keep their defaults.
            logger.error(e , e);

        } finally {
            try {
                if(inFile != null){
                    inFile.close();
                }
            } catch (IOException e) {
                logger.error(e , e);
            }
        }
        
        // Snapshot of the port strings as read, taken before the minimal-mode block, which changes
        // only flags and never ports.
        preference.initAllPort = preference.getAllPort();
        
        // minimal mode forces every service on
        if (SparrowConfigurer.isWhistleManagerMinimal()) {
            
            preference.enableDatabase = true;
            preference.enableWeb = true;
            preference.nestRmiServerStartup = true;
            preference.engineRmiServerStartup = true;
        }
        
        return preference;
    }
    
    /**
     * Writes the values held in BootstrapGui.PREFERENCE back into the config file in place; if the
     * file does not exist nothing is written, nothing is reloaded and initLoad is not called.
     */
    public static void saveProperties() {
        
        File fileProperties = new File(PathUtil.getSparrowConf());
        
        if(!fileProperties.exists()){
            
            return;
        }
        
        // One flag per known key records whether the file already had a line for it; keys still
        // false after the scan are appended at the end.
        boolean existNestWebEnable = false;
        boolean existNestConnectorHttpPort = false;
        boolean existNestConnectorAjpPort = false;
        boolean existNestConnectorRedirectPort = false;
        boolean existNestWebServerPort = false;        
        boolean existNestPgsqlEnable = false;
        boolean existJdbcUrl = false;
        boolean existNestRmiServerStartup = false;
        boolean existNestRmiRegistryPort = false;
        boolean existNestRmiServicePort = false;        
        boolean existEngineRmiServerStartup = false;
        boolean existEngineRmiRegistryPort = false;
        boolean existEngineRmiServicePort = false;
        boolean existServerAutoStart = false;
        
        BufferedReader inFile = null;
        FileOutputStream fout = null;
        
        String line = null;
        String[] lineArr = null;
        
        StringBuffer sb = new StringBuffer();

        try {
            
            inFile = new BufferedReader(new FileReader(fileProperties));
            
            while((line = inFile.readLine()) != null){

                // Lines without '=', such as blanks, are copied through unchanged.
                if(line.indexOf("=") >= 0){

                    lineArr = line.split("=");

                    // Matching uses contains on the text before the first '=', so a key with extra
                    // spaces around it still matches, and the first branch that matches wins; a
                    // key that appears on several lines has each of those lines replaced with the
                    // same value.
                    if(lineArr[0].contains("nest.web.enable")){

                        existNestWebEnable = true;
                        
                        line = "nest.web.enable=" + BootstrapGui.PREFERENCE.enableWeb;
                    }
                    else if(lineArr[0].contains("nest.web.connector.http.port")){

                        existNestConnectorHttpPort = true;
                        
                        line = "nest.web.connector.http.port=" + BootstrapGui.PREFERENCE.nestWebConnectorHttpPort;
                    }
                    else if(lineArr[0].contains("nest.web.connector.ajp.port")){

                        existNestConnectorAjpPort = true;
                        
                        line = "nest.web.connector.ajp.port=" +BootstrapGui.PREFERENCE.nestWebConnectorAjpPort;
                    }
                    else if(lineArr[0].contains("nest.web.connector.redirect.port")){

                        existNestConnectorRedirectPort = true;
                        
                        line = "nest.web.connector.redirect.port=" +BootstrapGui.PREFERENCE.nestWebConnectorRedirectPort;
                    }
                    else if(lineArr[0].contains("nest.web.server.port")){

                        existNestWebServerPort = true;
                        
                        line = "nest.web.server.port=" +BootstrapGui.PREFERENCE.nestWebServerPort;
                    }
                    else if(lineArr[0].contains("nest.pgsql.enable")){

                        existNestPgsqlEnable = true;
                        line = "nest.pgsql.enable=" + BootstrapGui.PREFERENCE.enableDatabase;
                    }                    
                    else if(lineArr[0].contains("jdbc.url")){

                        existJdbcUrl = true;
                        // The new URL is built from the text captured by load together with the
                        // port now in the GUI, and the result replaces jdbcUrl.
                        jdbcUrl = CustomSetting.convertPortToJdbcUrl(jdbcUrl, BootstrapGui.PREFERENCE.jdbcPort);
                        line = "jdbc.url=" + jdbcUrl;
                    }
                    else if(lineArr[0].contains("nest.rmi.server.startup")){

                        existNestRmiServerStartup = true;
                        line = "nest.rmi.server.startup=" + convertBoolean(BootstrapGui.PREFERENCE.nestRmiServerStartup);
                    }
                    else if(lineArr[0].contains("nest.rmi.registry.port")){

                        existNestRmiRegistryPort = true;
                        
                        line = "nest.rmi.registry.port=" + BootstrapGui.PREFERENCE.nestRmiRegistryPort;
                    }
                    else if(lineArr[0].contains("nest.rmi.service.port")){

                        existNestRmiServicePort = true;
                        
                        line = "nest.rmi.service.port=" +BootstrapGui.PREFERENCE.nestRmiServicePort;
                    }
                    else if(lineArr[0].contains("engine.rmi.server.startup")){

                        existEngineRmiServerStartup = true;
                        line = "engine.rmi.server.startup=" + convertBoolean(BootstrapGui.PREFERENCE.engineRmiServerStartup);
                    }
                    else if(lineArr[0].contains("engine.rmi.registry.port")){

                        existEngineRmiRegistryPort = true;
                        line = "engine.rmi.registry.port=" + BootstrapGui.PREFERENCE.engineRmiRegistryPort;
                    }
                    else if(lineArr[0].contains("engine.rmi.service.port")){

                        existEngineRmiServicePort = true;
                        line = "engine.rmi.service.port=" + BootstrapGui.PREFERENCE.engineRmiServicePort;
                    }
                    else if(lineArr[0].contains("server.auto.start")){

                        existServerAutoStart = true;
                        line = "server.auto.start=" + BootstrapGui.PREFERENCE.autoStart;
                    }
                }
                
                // Every line, replaced or not, is written back followed by Const.LINE_SEP, so the
                // file's line endings all become that separator.
                sb.append(line).append(Const.LINE_SEP);
            }

            // The reader is closed before the same file is opened for writing; the finally block
            // closes it again, which BufferedReader treats as a no-op.
            inFile.close();

            // Keys missing from the file are appended in this fixed order; booleans come out as
            // "true" or "false" whether they go through convertBoolean or plain string
            // concatenation.
            if(!existNestWebEnable){
                sb.append("nest.web.enable").append("=").append(convertBoolean(BootstrapGui.PREFERENCE.enableWeb)).append(Const.LINE_SEP);
            }
            if(!existNestConnectorHttpPort){
                sb.append("nest.web.connector.http.port").append("=").append(BootstrapGui.PREFERENCE.nestWebConnectorHttpPort).append(Const.LINE_SEP);
            }
            if(!existNestConnectorAjpPort){
                sb.append("nest.web.connector.ajp.port").append("=").append(BootstrapGui.PREFERENCE.nestWebConnectorAjpPort).append(Const.LINE_SEP);
            }
            if(!existNestConnectorRedirectPort){
                sb.append("nest.web.connector.redirect.port").append("=").append(BootstrapGui.PREFERENCE.nestWebConnectorRedirectPort).append(Const.LINE_SEP);
            }
            if(!existNestWebServerPort){
                sb.append("nest.web.server.port").append("=").append(BootstrapGui.PREFERENCE.nestWebServerPort).append(Const.LINE_SEP);
            }            
            if(!existNestPgsqlEnable){
                sb.append("nest.pgsql.enable").append("=").append(convertBoolean(BootstrapGui.PREFERENCE.enableDatabase)).append(Const.LINE_SEP);
            }            
            if(!existJdbcUrl){
                // With no jdbc.url line in the file, the URL is built from whatever jdbcUrl holds
                // at this point, which is the value left by the last load.
                sb.append("jdbc.url").append("=").append(CustomSetting.convertPortToJdbcUrl(jdbcUrl, BootstrapGui.PREFERENCE.jdbcPort)).append(Const.LINE_SEP);
            }
            if(!existNestRmiServerStartup){
                sb.append("nest.rmi.server.startup").append("=").append(convertBoolean(BootstrapGui.PREFERENCE.nestRmiServerStartup)).append(Const.LINE_SEP);
            }            
            if(!existNestRmiRegistryPort){
                sb.append("nest.rmi.registry.port").append("=").append(BootstrapGui.PREFERENCE.nestRmiRegistryPort).append(Const.LINE_SEP);
            }
            if(!existNestRmiServicePort){
                sb.append("nest.rmi.service.port").append("=").append(BootstrapGui.PREFERENCE.nestRmiServicePort).append(Const.LINE_SEP);
            }            
            if(!existEngineRmiServerStartup){
                sb.append("engine.rmi.server.startup").append("=").append(convertBoolean(BootstrapGui.PREFERENCE.engineRmiServerStartup)).append(Const.LINE_SEP);
            }            
            if(!existEngineRmiRegistryPort){
                sb.append("engine.rmi.registry.port").append("=").append(BootstrapGui.PREFERENCE.engineRmiRegistryPort).append(Const.LINE_SEP);
            }
            if(!existEngineRmiServicePort){
                sb.append("engine.rmi.service.port").append("=").append(BootstrapGui.PREFERENCE.engineRmiServicePort).append(Const.LINE_SEP);
            }
            if(!existServerAutoStart){
                sb.append("server.auto.start").append("=").append(BootstrapGui.PREFERENCE.autoStart).append(Const.LINE_SEP);
            }

            // Opening the stream truncates the file, so the whole text collected in sb replaces
            // it; getBytes encodes with the platform default charset.
            fout = new FileOutputStream(fileProperties);
            fout.write(sb.toString().getBytes());
            
            // The integrity hash is refreshed only after the new bytes are written, so the stored
            // hash is computed over the rewritten file.
            if(SparrowConfigurer.isIntegrityInspection()){
                IntegrityUtil.getInstance().updateIntegrityHash(fileProperties);
            }
            
        } catch (Exception e) {
            
            // Failures are only logged; the reload and initLoad below still run.
            logger.error(e , e);
            
        } finally {
            
            try {
                
                if(inFile != null){
                    inFile.close();
                }                
            } catch (IOException e) {
                logger.error(e , e);
            }
            try {
                if(fout != null){
                    fout.close();
                }
            } catch (IOException e) {
                logger.error(e , e);
            }
        }        
        
        // Re-reads the file so jdbcUrl matches the line just written; the returned Preferences is
        // not kept here.
        load();
        
        // Runs after the reload, once the new file content is on disk.
        SparrowConfigurer.initLoad();        
    }
    
    /**
     * Maps a flag to the literal "true" or "false" written into the file.
     */
    private static String convertBoolean(boolean b){
        
        if(b){
            return "true";
        }
        
        return "false";
    }
}
