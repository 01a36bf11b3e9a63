/*
 * Security manager that keeps the status of the latest exit request. When its owner object is a
 * BuildJavaAnt, it throws ExitException, so the exit does not go ahead. Every other permission
 * check returns without objection.
 */
package com.dalrinex.sparrow.commons.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.BuildJavaAnt;

import java.security.Permission;

public class NoExitSecurityManager extends SecurityManager implements SparrowLogger {
    private Object occurObject;
    private int status;

    public NoExitSecurityManager (Object occurObject) {
        this.occurObject = occurObject;
    }

    @Override
    public void checkExit(int status) {
        this.status = status;
        logger.debug("Exit Exception in [" + occurObject + "]");
        if (occurObject instanceof BuildJavaAnt) {
            throw new ExitException (status);
        }
    }

    @Override
    public void checkPermission (Permission perm) {
    }

    public int getStatus () {
        return status;
    }
}
