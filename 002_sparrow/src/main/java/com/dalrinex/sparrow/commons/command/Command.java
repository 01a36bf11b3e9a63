package com.dalrinex.sparrow.commons.command;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.exec.ShutdownHookProcessDestroyer;
import org.apache.commons.lang.StringUtils;

/**
 * 외부 프로그램이나 명령을 실행한다.
 */
public final class Command implements SparrowLogger {

    /**
     * Job이 실행되는 시간. 기본값은 0으로 timeout이 없다.
     */
    protected long workTimeoutSec = 0;

    /**
     * Back ground에서 Job이 실행되도록 설정한다. 기본값으로 False로 실행되면 다 끝난 후 리턴한다.
     */
    protected boolean workInBackground = false;

    /**
     * Commander를 제작한다.
     */
    public Command() {
        this(0, false);
    }

    /**
     * Commander를 제작한다.
     *
     * @param workTimeoutSec Job timeout. 기본 값 0은 timeout이 없다
     */
    public Command(long workTimeoutSec) {
        this(workTimeoutSec, false);
    }

    /**
     * Commander를 제작한다.
     *
     * @param workInBackground 동시에 여러 작업을 할 것인지 여부 (true일 경우 백그라운드로 작업한다)
     */
    public Command(boolean workInBackground) {
        this(0, workInBackground);
    }

    /**
     * Commander를 제작한다.
     *
     * @param workTimeoutSec   Job timeout. 기본 값 0은 timeout이 없다
     * @param workInBackground Back ground 에서 Job이 실행되도록 설정한다. 기본값으로 False로 실행되면
     *                         다 끝난 후 리턴한다.
     */
    public Command(long workTimeoutSec, boolean workInBackground) {

        // 설정값 저장
        this.workTimeoutSec = workTimeoutSec;
        this.workInBackground = workInBackground;
    }

    /**
     * 외부 프로그램이나 명령을 실행한다.
     *
     * @param commandLine 커맨드라인
     * @return Job 리턴 값
     */
    public ResultHandler run(CommandLine commandLine) {
        return run(commandLine, null, null, null, null);
    }

    /**
     * 외부 프로그램이나 명령을 실행한다.
     *
     * @param commandLine      커맨드라인
     * @param workingDirectory 현재 작업 디렉토리
     * @return Job 리턴 값
     */
    public ResultHandler run(CommandLine commandLine, String workingDirectory) {
        return run(commandLine, workingDirectory, null, null, null);
    }

    /**
     * 외부 프로그램이나 명령을 실행한다.
     *
     * @param commandLine      커맨드라인
     * @param workingDirectory 현재 작업 디렉토리
     * @param rosOut           프로그램의 STDOUT 출력 스트림
     * @param rosErr           프로그램의 STDERR 출력 스트림
     * @return Job 리턴 값
     */
    public ResultHandler run(CommandLine commandLine, String workingDirectory, RuntimeOutputStream rosOut, RuntimeOutputStream rosErr) {
        return run(commandLine, workingDirectory, null, rosOut, rosErr);
    }

    /**
     * 외부 프로그램이나 명령을 실행한다.
     *
     * @param commandLine      커맨드라인
     * @param workingDirectory 현재 작업 디렉토리
     * @param env              현재 작업을 수행하는 환경변수 정보 (null일 경우 시스템의 환경변수를 그대로 쓴다)
     * @param rosOut           프로그램의 STDOUT 출력 스트림
     * @param rosErr           프로그램의 STDERR 출력 스트림
     * @return Job 리턴 값
     */
    public ResultHandler run(CommandLine commandLine, String workingDirectory, Map<?, ?> env, RuntimeOutputStream rosOut, RuntimeOutputStream rosErr) {
        // A new executor per call keeps stream, watchdog and directory settings from carrying over
        // between runs.
        Executor executor = new DefaultExecutor();
        ExecuteWatchdog executeWatchdog = null;
        ResultHandler resultHandler = null;
        PumpStreamHandler pumpStreamHandler = null;

        // Setup runtime output stream
        if (rosOut != null && rosErr != null) {
            // Both streams given: STDOUT goes to rosOut and STDERR to rosErr.
            pumpStreamHandler = new PumpStreamHandler(rosOut, rosErr);
        } else if (rosOut != null) {
            // With a single stream, PumpStreamHandler sends both STDOUT and STDERR to it.
            pumpStreamHandler = new PumpStreamHandler(rosOut);
        } else if (rosErr != null) {
            pumpStreamHandler = new PumpStreamHandler(rosErr);
        } else {
            // Discard both STDOUT and STDERR of the process
            pumpStreamHandler = new PumpStreamHandler(new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                }
            }, new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                }
            });
        }
        // Always true here; every branch above assigns a handler.
        if (pumpStreamHandler != null) {
            executor.setStreamHandler(pumpStreamHandler);
        }

        // Only exit value 0 is considered successful.
        executor.setExitValue(0);

        // Setup working directory
        if (!StringUtils.isEmpty(workingDirectory)) {
            executor.setWorkingDirectory(new File(workingDirectory));
        }

        // Setup timeout infinite if input argument is -1 (positive number, wait the job to be completed.)
        if (workTimeoutSec > 0 || workTimeoutSec == -1) {
            if (workTimeoutSec == -1) {
                executeWatchdog = new ExecuteWatchdog(ExecuteWatchdog.INFINITE_TIMEOUT);
            } else {
                // 실행할 Job이 타임아웃 내에 완료되지 않았을 때, 종료시킨다
                executeWatchdog = new ExecuteWatchdog(workTimeoutSec * 1000);
            }

            executor.setWatchdog(executeWatchdog);

            // shutdown hook
            executor.setProcessDestroyer(new ShutdownHookProcessDestroyer());
        }

        try {
            // Work in back ground
            if (workInBackground) {
                logger.debug("Executing non-blocking job : " + commandLine);
                // The watchdog is null here when workTimeoutSec gives none; execute returns
                // without waiting for the process.
                resultHandler = new ResultHandler(executeWatchdog);
                executor.execute(commandLine, env, resultHandler);
            } else { // Work in blocking mode
                logger.debug("Executing blocking job : " + commandLine);
                // execute blocks until the process ends and returns its exit value.
                resultHandler = new ResultHandler(executor.execute(commandLine, env));
            }

            // Wait for the job to complete.
            try {
                resultHandler.waitFor();
                logger.debug("The job has finished : " + commandLine);
            } catch (InterruptedException e) {
                logger.error("The job has failed : " + commandLine);
                logger.error(e.getMessage());
                // A null result tells the caller the job was interrupted.
                resultHandler = null;
            }
        } catch (IOException e) {
            logger.error("The job has failed : " + commandLine);
            logger.error(e.getMessage());
            // Null also covers launch failures and nonzero exit values in blocking mode.
            resultHandler = null;
        } finally {
            // Both streams are closed after every run, so a RuntimeOutputStream cannot be passed
            // to a second run.
            if (rosOut != null) {
                try {
                    rosOut.close();
                } catch (IOException e) {
                    logger.error(e, e);
                }
            }
            if (rosErr != null) {
                try {
                    rosErr.close();
                } catch (IOException e) {
                    logger.error(e, e);
                }
            }
        }
        return resultHandler;
    }
}
