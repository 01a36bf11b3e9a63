/*
 * Exception that carries a process exit status, readable through getStatus, with the message
 * "status : " followed by that status.
 */
package com.dalrinex.sparrow.commons.util;

/**
 * Sparrow exit exception.
 */
public class ExitException extends SecurityException {
	
	private static final long serialVersionUID = 2772487854280543363L;

	private int status;

    public ExitException(int status) {
        super("status : " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public Throwable fillInStackTrace() {
        return status == 0 ? null : super.fillInStackTrace();
    }

}
