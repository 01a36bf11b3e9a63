/*
 * Starts or stops the SPARROW services named on the command line, then always ends the process
 * with status 0. main reads "start" or "stop" and an optional target, builds one Bootstrap and
 * calls the matching step; with no target or "all", every enabled service is handled. Starting
 * runs PgSQL first, because its database migration and engine-server reset must come before the
 * web server, and then the RMI servers. Stopping runs in the opposite order. statupPgsql and
 * startupTomcat share the initEngineServer flag, so the engine-server reset runs only once in a
 * run that starts both.
 */
package com.dalrinex.sparrow.server;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.BootstrapCommandLogger;
import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.util.MessageUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.license.LicenseInfo;
import com.dalrinex.sparrow.nest.rmi.dao.EngineServerDao;
import com.dalrinex.sparrow.server.mgr.EngineRmiManager;
import com.dalrinex.sparrow.server.mgr.MigrationManager;
import com.dalrinex.sparrow.server.mgr.NestRmiManager;
import com.dalrinex.sparrow.server.mgr.PgsqlManager;
import com.dalrinex.sparrow.server.mgr.TomcatBootstrap;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * <pre>
 * 부팅 명령어
 * </pre>
 *
 * @Class Name : Bootstrap
 */
public class Bootstrap extends AbstractCommand {
    
    /* MigrationManager */
    private MigrationManager    migrationMgr;
    
    /* TomcatBootstrap */
    private TomcatBootstrap     tomcatBootstrap = new TomcatBootstrap(new BootstrapCommandLogger());
    
    /* NestRmiManager */
    private NestRmiManager      nestRmiMgr;
    
    /* EngineRmiManager Server check */
    private EngineRmiManager    engineRmiMgr;
    
    /**
     * Set to true only by statupPgsql, after it has called updateInitEngineServer; startupTomcat
     * reads it so that it does not repeat that call.
     */
    private boolean             initEngineServer;
    
    /**
     * default constructor
     */
    public Bootstrap() {
        // The superclass constructor runs before these lines: it exits if sparrow.home does not
        // exist and creates pgsqlMgr, which the PgSQL steps here use.
        this.migrationMgr   = new MigrationManager();
        this.nestRmiMgr     = new NestRmiManager(new BootstrapCommandLogger());
        this.engineRmiMgr   = new EngineRmiManager(new BootstrapCommandLogger());
        this.initEngineServer = false;
    }
    
    /**
     * <pre>
     * PgsqlServer, Web Server, NestRmiServer, 엔진서버 등을 기동하는 메소드
     * </pre>
     *
     * @method's name : statupAll
     * @method's args : 
     * @return : void
     */
    private void statupAll() {
        if (SparrowConfigurer.isNestPgsqlEnable()) {
            
            // A failed PgSQL start ends the sequence, so the web server and RMI steps are not
            // reached.
            if(!statupPgsql()) {
                return;
            }
            
        }
        
        if (SparrowConfigurer.isNestWebEnable()) {
            startupTomcat();
        }
        
        // On Windows, each RMI server is started only when its own startup flag is set.
        if (OSValidator.isWindows()) {
            if (SparrowConfigurer.isNestRmiServerStartup()) {
                startNestRmi();
            }

            if (SparrowConfigurer.isEngineRmiServerStartup()) {
                startEngineRmi();
            }
        } else {
            // On other systems, with either RMI flag set, the license XML is loaded; a non-zero
            // result code, or an UnsatisfiedLinkError from the license library, prints the reason
            // and returns.
            if ((SparrowConfigurer.isEngineRmiServerStartup() || SparrowConfigurer.isNestRmiServerStartup())) {
                String licenseXml = PathUtil.getSparrowLicenseXml();
                int licensechk;
                try {
                    licensechk = LicenseInfo.loadLicense(licenseXml);
                } catch (UnsatisfiedLinkError e) { // no licence library: the check refuses
                    PrintLogger.printError("SPARROW RMI : License invalid - " + e.getMessage());
                    return;
                }

                if (licensechk != 0) {
                    PrintLogger.printError("SPARROW RMI : License invalid - " + licensechk);
                    return;
                }
            }

        }
    }
    
    /**
     * <pre>
     * PgsqlServer 기동
     * 기동성공시 migration 수행 
     * </pre>
     *
     * @method's name : statupPgsql
     * @method's args : 
     * @return : boolean
     */
    private boolean statupPgsql() {
        if (pgsqlMgr.startup()) {
            // Migration runs with retries; if it still fails and the user declines to retry, the
            // process exits before the engine-server reset.
            if(statupMigrate(true) == false) {
                System.exit(0);
            }
            new EngineServerDao().updateInitEngineServer();
            this.initEngineServer = true;
            return true;
        } else {
            PrintLogger.printError("Start SPARROW PgSQL failed.");
            return false;
        }
    }
    
    /**
     * <pre>
     * Web Server 기동 
     * </pre>
     *
     * @method's name : startupTomcat
     * @method's args : 
     * @return : void
     */
    private void startupTomcat() {
        // The database step and the URL message run only when Tomcat reports a successful start.
        if (tomcatBootstrap.startup()) {
            
            // The reset needs a live database connection; a fresh PgsqlManager is used for this
            // check.
            if(new PgsqlManager().isConnect()){
                // statupPgsql already initialized the engine servers in this run
                if(!initEngineServer) {
                    new EngineServerDao().updateInitEngineServer();
                } 
            }
            
            // WEB I/F
            String ip = tomcatBootstrap.getIp();
            if(StringUtils.isEmpty(ip)) {
                ip = "127.0.0.1";
            }
            PrintLogger.printInfo("SPARROW Web Server - " + new UrlUtil(ip + ":" + SparrowConfigurer.getNestWebConnectorHttpPort()).getProtoctolUrl());
        }
    }
    
    /**
     * <pre>
     * migration 수행 
     * </pre>
     *
     * @method's name : statupMigrate
     * @method's args : boolean loop
     * @return : boolean
     */
    public boolean statupMigrate(boolean loop) {
        // With loop false, it makes one attempt and returns that result. With loop true, it
        // repeats until migrateUp succeeds or the user answers no. For example, fail, answer Y,
        // fail, answer N returns false after two attempts.
        boolean success = false;
        
        do {
            if (migrationMgr.migrateUp(loop)) {
                success = true;
                break;
            } else if (loop) {
                if (!MessageUtil.confirm("Would you like to try again (Y/N)?")) {
                    success = false;
                    break;
                }
            }
        } while (loop);
        return success;
    }
    
    /**
     * <pre>동작중인 서버들을 중지 시키는 메소드</pre>
     *
     * @method's name : stopAll
     * @method's args : 
     * @return : void
     */
    private void stopAll() {
        // Shutdown mirrors startup in reverse: the RMI servers (Windows only, by the same flags),
        // then Tomcat, with PgSQL last.
        if (OSValidator.isWindows()) {
            if (SparrowConfigurer.isNestRmiServerStartup()) {
                stopNestRmi();
            }
            
            if (SparrowConfigurer.isEngineRmiServerStartup()) {
                stopEngineRmi();
            }
        }
        if (SparrowConfigurer.isNestWebEnable()) {
            stopTomcat();
        }
        if (SparrowConfigurer.isNestPgsqlEnable()) {
            stopPgsql();
        }
    }
    
    private void stopTomcat() {
        tomcatBootstrap.stop();
    }
    
    private void stopPgsql() {
        pgsqlMgr.stop(true);
    }
    
    private void startNestRmi() {
        nestRmiMgr.startup();
    }

    private void stopNestRmi() {
        nestRmiMgr.stop();
    }

    private void startEngineRmi() {
        engineRmiMgr.startup();
    }

    private void stopEngineRmi() {
        engineRmiMgr.stop();
    }

    public static void main(String[] args) throws IOException {

        // Exits with no output if SparrowConfigurer.isLoaging() returns false.
        if (!SparrowConfigurer.isLoaging()) {
            System.exit(0);
        }
        String showErrorMsg = null;

        // Accepts one or two arguments. A missing second argument means "all"; for example, "start
        // pgsql" runs only statupPgsql.
        if ((args.length == 1 || args.length == 2) && "start".equals(args[0])) {
            Bootstrap command = new Bootstrap();

            // Only the start path checks the home path: a path whose byte count differs from its
            // character count is rejected.
            if (command.isValidSparrowHome() == false) {
                System.exit(0);
            }

            if (args.length == 1 || "all".equals(args[1])) {
                command.statupAll();
            } else if ("tomcat".equals(args[1])) {
                command.startupTomcat();
            } else if ("pgsql".equals(args[1])) {
                command.statupPgsql();
            } else if ("nest_rmi".equals(args[1])) {
                command.startNestRmi();
            } else if ("engine_rmi".equals(args[1])) {
                command.startEngineRmi();
            } else {
                // An unknown target sets an OS-specific usage text instead of acting.
                if (OSValidator.isWindows()) {
                    showErrorMsg = "sparrow-startup|sparrow-run start {all|tomcat|pgsql|nest_rmi|engine_rmi}";
                } else {
                    showErrorMsg = "sparrow-run start {all|tomcat|pgsql|nest_rmi|engine_rmi}";
                }
            }

        } else if ((args.length == 1 || args.length == 2) && "stop".equals(args[0])) {
            Bootstrap command = new Bootstrap();

            if (args.length == 1 || "all".equals(args[1])) {
                command.stopAll();
            } else if ("tomcat".equals(args[1])) {
                command.stopTomcat();
            } else if ("pgsql".equals(args[1])) {
                command.stopPgsql();
            } else if ("nest_rmi".equals(args[1])) {
                command.stopNestRmi();
            } else if ("engine_rmi".equals(args[1])) {
                command.stopEngineRmi();
            } else {
                if (OSValidator.isWindows()) {
                    showErrorMsg = "sparrow-stop|sparrow-run stop {all|tomcat|pgsql|nest_rmi|engine_rmi}";
                } else {
                    showErrorMsg = "sparrow-run stop {all|tomcat|pgsql|nest_rmi|engine_rmi}";
                }
            }
        } else {
            // Any other argument count or first word gets the general usage text.
            showErrorMsg = "sparrow-run [start|stop] {all|tomcat|pgsql|nest_rmi|engine_rmi}";
        }

        if (showErrorMsg != null) {
            PrintLogger.printError("Argument missing");
            PrintLogger.printInfo("Usage: " + showErrorMsg);
        }

        // Exits whichever branch ran, including after services have been started.
        System.exit(0);
    }
}
