package com.dalrinex.sparrow.commons.command;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import org.apache.commons.exec.DefaultExecuteResultHandler;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.ExecuteWatchdog;

/**
 * Job의 실행 결과를 저장하고 job의 상태를 관리한다.
 */
public class ResultHandler extends DefaultExecuteResultHandler implements SparrowLogger {

    private ExecuteWatchdog executeWatchdog;

    private int exitValue;

    private boolean completed;

    private boolean error;

    /**
     * 실행결과가 성공인지 실패인지에 대한 여부를 보여주는 플래그
     */
    public boolean isSuccess() {
        if (exitValue == getExitValue()) {
            return true;
        }
        return false;
    }

    /**
     * 결과값이 정상 종료인지 여부를 판별한다.
     * @return 에러 보유 여부 [true : 에러 있음, false : 에러 없음]
     */
    public boolean isError() {
        if (exitValue != getExitValue()) {
            return true;
        }

        return this.error;
    }

    /**
     * ResultHandler를 제작한다.
     *
     * @param executeWatchdog 실행이 timeout된 후에 실패할 경우 관리할 watchdog의 instance
     */
    public ResultHandler(ExecuteWatchdog executeWatchdog) {
        this(0);
        this.completed = false;
        this.executeWatchdog = executeWatchdog;
    }

    /**
     * ResultHandler를 제작한다.
     *
     * @param exitValue exit 값
     */
    public ResultHandler(int exitValue) {
        this.exitValue = exitValue;
        super.onProcessComplete(this.exitValue);
        this.completed = true;
        this.error = false;
    }

    @Override
    public void onProcessComplete(int exitValue) {
        super.onProcessComplete(exitValue);
        this.completed = true;
        logger.info("successfully.");
    }

    @Override
    public void onProcessFailed(ExecuteException e) {
        super.onProcessFailed(e);

        if (executeWatchdog != null && executeWatchdog.killedProcess()) {
            logger.error("The process timed out.", e);
            this.error = true;
        } else {
            logger.error("The process failed.", e);
            this.error = true;
        }
        this.completed = true;
    }

    /**
     * 실행된 Process를 관리하는 watchdog instance를 제공한다.
     *
     * @return executeWatchdog
     */
    public ExecuteWatchdog getExecuteWatchdog() {
        return executeWatchdog;
    }

    /**
     * 현재 Job이 실행완료되었는지 확인한다.
     *
     * @return completed
     */
    public boolean isCompleted() {
        return completed;
    }
}
