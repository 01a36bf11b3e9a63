package com.dalrinex.sparrow.server;

import com.dalrinex.sparrow.commons.logger.BootstrapCommandLogger;
import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.server.mgr.PgsqlManager;

/**
 * <pre>
 * 커맨드를 위한 Abstract Class
 * </pre>
 *
 * @Class Name : AbstractCommand
 */
public abstract class AbstractCommand {

    
    /* PgsqlManager */
    protected PgsqlManager  pgsqlMgr;
    
    /**
     * default constructor
     */
    protected AbstractCommand() {
        // Every subclass runs this first, so a missing SPARROW home ends the process with status 0
        // before any manager is created.
        if(FileUtil.isExists(PathUtil.getSparrowHome()) == false) {
            PrintLogger.printError("Does not exist sparrow.home parameter. (" + PathUtil.getSparrowHome() + ")");
            System.exit(0);
        }
        
        this.pgsqlMgr = new PgsqlManager(new BootstrapCommandLogger());
    }
    
    
    /**
     * <pre>
     * 지정된 경로가 영문인지 확인하는 메소드
     * </pre>
     *
     * @method's name : isEnglishPath
     * @method's args : String path
     * @return : boolean
     */
    private boolean isEnglishPath(String path) {
        if(path == null) {
            return false;
        }
        // Uses the platform default charset, so the check holds only when every character encodes
        // to one byte. For example, "/opt/sparrow" is 12 chars and 12 bytes, but under UTF-8 one
        // Hangul character adds three bytes and fails it.
        return path.length() == path.getBytes().length;
    }
    
    
    /**
     * <pre>
     * 지정된 SPARROW_HOME path가 정상인지 체크하는 메소드
     * </pre>
     *
     * @method's name : isValidSparrowHome
     * @method's args : 
     * @return : boolean
     */
    protected boolean isValidSparrowHome() {
        if (isEnglishPath(PathUtil.getSparrowHome())) {
            return true;
        } else {
            PrintLogger.printError("SPARROW work only in English path.");
            return false;
        }
    }
}
