/*
 * Installs or uninstalls the SPARROW database and data from the command line. main first rejects a
 * home path that is null, contains a space, or has non-single-byte characters. It then strips the
 * flags --installer, -d, -nocc and -cm and may run the first-time custom settings before handling
 * "setup" or "uninstall". Setting up PgSQL runs initdb, starts the server, creates the database
 * (with retries) and migrates it through Bootstrap.statupMigrate. It then seeds the checker data,
 * optionally registers the remote engine, stops the server and writes the config file.
 * Uninstalling deletes the database first and offers to delete data files only after that step
 * returns true.
 */
package com.dalrinex.sparrow.server;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.MessageUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.SystemId;
import com.dalrinex.sparrow.server.config.PgsqlConfiguration;
import com.dalrinex.sparrow.server.custom.CustomSetting;
import com.dalrinex.sparrow.server.mgr.RegContextMenu;
import com.dalrinex.sparrow.server.mgr.SparrowDataFileManager;
import com.dalrinex.sparrow.whistle.command.WhistleApi;
import com.dalrinex.sparrow.whistle.command.progress.Color;
import com.dalrinex.sparrow.whistle.command.util.InsertCheckerUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * <pre>
 * 설치, 설치 해제 명령어들  
 * </pre>
 *
 * @Class Name : Setup
 */
public class Setup extends AbstractCommand implements SparrowLogger {

    /**
     * Used only by deleteSparrowDataFile to remove the data files.
     */
    protected SparrowDataFileManager  analyzeResultFileManager;
    
    /**
     * private constructor
     */
    private Setup() {
        // The superclass constructor checks sparrow.home and creates the pgsqlMgr used by both
        // setup and uninstall.
        this.analyzeResultFileManager = new SparrowDataFileManager();
    }

    /**
     * <pre>
     * 설치 
     * </pre>
     *
     * @method's name : setupAll
     * @method's args : 
     * @return : void
     */
    private void setupAll() {
        setupPgsql();
    }

    /**
     * <pre>
     * PgSQL 설치 
     * </pre>
     *
     * @method's name : setupPgsql
     * @method's args : 
     * @return : void
     */
    private void setupPgsql() {

        PrintLogger.printInfo("Installing SPARROW PgSQL...");

        // A missing PgSQL bin directory returns without exiting, so main still reaches its final
        // exit.
        if (FileUtil.isExists(PathUtil.getNestPgsqlBinPath()) == false) {
            PrintLogger.printError("Not found PgSQL Bin path : " + PathUtil.getNestPgsqlBinPath());
            return;
        }
        Bootstrap bootstrap;
        logger.info("[Setup]Initdb..");
        // Create Data Dir & PGSQL Init
        if (!pgsqlMgr.initDb()) {
            System.exit(0);
        }

        // PgSQL startup
        logger.info("[Setup]startup pgsql..");
        pgsqlMgr.startup();

        // Create DB
        logger.info("Setup : createDb..");
        // Retries createDb until it succeeds; declining the prompt exits the process.
        while (true) {
            if (pgsqlMgr.createDb()) {
                break;
            }

            if (!MessageUtil.confirm("Do you want to try to create database again?(Y/N)")) {
                System.exit(0);
            }
        }

        // migration
        logger.info("Setup : migration..");
        // A Bootstrap is built to reuse its migration loop; its constructor repeats the
        // sparrow.home check. A false result returns before the checker data, remote-engine
        // registration, server stop and config-file steps.
        bootstrap = new Bootstrap();
        if(bootstrap.statupMigrate(true) == false) {
            return;
        }

        new InsertCheckerUtil().run();
        logger.debug("SparrowConfigurer.isEngineRmiServerStartup() : " + SparrowConfigurer.isEngineRmiServerStartup());
        if (SparrowConfigurer.isEngineRmiServerStartup() == true) {
            logger.info("Setup : registryRemoteEngine..");
            WhistleApi whistleApi = new WhistleApi();
            whistleApi.registryRemoteEngine();
        }

        // The server is stopped before the initial config file is written under the DataDB path.
        pgsqlMgr.stop(false);

        // config 파일 생성 
        new PgsqlConfiguration(PathUtil.getDataDBPath()).makeInitConfigFile();
    }
    
    private void uninstallAll() throws IOException {
        // Data files are offered for deletion only when uninstallPgsql returns true: either no
        // database directory exists or deleteDB succeeded.
        if(this.uninstallPgsql()) {
            this.deleteSparrowDataFile();
        }
    }
    
    private boolean uninstallPgsql() throws IOException {
        // Returns true when no database directory exists, so uninstallAll continues; declining the
        // prompt returns false.
        if (FileUtil.isExists(PathUtil.getDataDBPath())) {
            if(MessageUtil.confirm("Do you want to delete SPARROW databases?(Y/N)")) {
                return pgsqlMgr.deleteDB();
            } else {
                return false;
            }
        }
        return true;
    }
    
    private void deleteSparrowDataFile() throws IOException {
        if (FileUtil.isExists(PathUtil.getDataPath())) {
            if(MessageUtil.confirm("Do you want to delete all SPARROW data?(Y/N)")) {
                this.analyzeResultFileManager.deleteSparrowDataFile();
            }
        }
    }

    public static void main(String[] args) throws IOException {
    	String sparrowHome = PathUtil.getSparrowHome();
        // Under a UTF-8 default charset, a home path containing "é" has one more byte than
        // characters, so it is rejected here just like a path with a space.
        if (sparrowHome == null || sparrowHome.contains(" ") || sparrowHome.length() != sparrowHome.getBytes().length) {
            Color.println("\u001b[31;1m", "Cannot setup the directory : " + sparrowHome);
            System.exit(0);
        }
    
    	ArrayList<String> listArg = new ArrayList<String>();
    	for (String arg : args) {
			listArg.add(arg);
		}

    	// The flags are recorded and removed so that the positional indices below work. For
    	// example, "--installer setup pgsql" leaves ["setup", "pgsql"].
    	boolean bInstaller = listArg.contains("--installer");
        boolean bDefaultMode = listArg.contains("-d");
        boolean bNocc = listArg.contains("-nocc");
        boolean bConextMenu = listArg.contains("-cm");
        boolean executeCM = true;


    	listArg.remove("--installer");
    	listArg.remove("-d");
    	listArg.remove("-nocc");
    	listArg.remove("-cm");

    	boolean bSetup = listArg.size() >= 1 && "setup".equals(listArg.get(0));
    	boolean bUninstall = listArg.size() >= 1 && "uninstall".equals(listArg.get(0));
    	
    	Setup setup = new Setup();

    	//설치 최초 실행
    	if (!bUninstall&& (listArg.size() == 1 || bInstaller)) {

    	    boolean isDefaultOrNocc = bDefaultMode || bNocc;

            new CustomSetting(isDefaultOrNocc, bNocc).run();
            SparrowConfigurer.initLoad();

            if (!SparrowConfigurer.isLoaging()) {
                System.exit(0);
            }
            if (OSValidator.isWindows()) {
                new RegContextMenu().registry(bConextMenu);
            }

            executeCM = false;

            boolean isServer = new File(PathUtil.getSparrowHome() + File.separator + "nest").isDirectory();

            if (!isServer) {
                System.exit(0);
            }
    	} 
    	
    	String showErrorMsg = null;
        String systemId = SystemId.getSystemId(); 
        // The file name is appended directly to PathUtil.getSparrowLicense(), with no separator
        // added.
        boolean existLicenseFile = new File(PathUtil.getSparrowLicense()+"license.xml").exists();
    	if (bSetup) {
    		
    		if (setup.isValidSparrowHome() == false) {
    			System.exit(0);
    		}
    		
    		PrintLogger.printInfo("Installing SPARROW...");
    		
    		// Full setup runs for "setup" alone or "setup all"; otherwise the second argument must
    		// be "pgsql".
    		if (listArg.size() != 1 && !(listArg.size() > 1 && "all".equals(listArg.get(1)))) {
    			
    			if ("pgsql".equals(listArg.get(1))) {
    			    setup.setupPgsql();
    			    
    			} else {
    			    if(OSValidator.isWindows()) {
                        showErrorMsg =  "setup {all|pgsql}";
                    } else {
                        showErrorMsg =  "setup.sh {all|pgsql}";
                    }
    			}
    			
    		} else {
                if (executeCM) {
                    if(OSValidator.isWindows()) {
                        new RegContextMenu().registry(bConextMenu);
                    }
                }
    			setup.setupAll();
    			// The System ID is shown only if one exists and license.xml is absent. On Windows
    			// without --installer, it is shown through showSystemId, and only when the OS arch
    			// is "64". Every other case prints it to the console.
    			if(!StringUtils.isEmpty(systemId) && !existLicenseFile ) {
    			    if(OSValidator.isWindows() && !bInstaller) {
    			        if(SparrowConfigurer.getOsArch().equals("64")) {
                            SystemId.showSystemId();
    			        }
    			    } else {
                        System.out.println("System ID : " + systemId);
    			    }
    			}
    			
    		}
    		
    	} else if (bUninstall) {
    		
    		PrintLogger.printInfo("Uninstalling SPARROW...");
    		
    		// "uninstall pgsql" removes only the database and keeps the data files; "uninstall" or
    		// "uninstall all" runs both steps.
    		if (listArg.size() != 1 && !"all".equals(listArg.get(1))) {
    			if ("pgsql".equals(listArg.get(1))) {
    				setup.uninstallPgsql();
    			} else {
    				if(OSValidator.isWindows()) {
    					showErrorMsg = "uninstall {all|pgsql}";
    				} else {
    					showErrorMsg = "uninstall.sh {all|pgsql}";
    				}
    			}
    		} else {
    			setup.uninstallAll();
    		}
    		
    	} else {
            // Any first argument other than setup or uninstall, or none, falls through to the
            // general usage text.
            showErrorMsg = "com.dalrinex.sparrow.server.Setup [setup|uninstall] {all|pgsql}";
    	}
    	
    	if(showErrorMsg != null) {
    		PrintLogger.printError("Argument missing");
    		PrintLogger.printInfo("Usage: " + showErrorMsg);
    	}
    	
        // The process exits with status 0 on every path, including after usage errors.
        System.exit(0);
    }
}
