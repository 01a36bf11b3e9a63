/*
 * Runs the configured java executable with the given arguments through Command and polls for a
 * stop request on the scan so it can destroy the process.
 */
package com.dalrinex.sparrow.engine.rmi.assist;

import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.engine.rmi.EngineProgressManager;

import java.util.List;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.ExecuteWatchdog;

public class JavaExecutor implements SparrowLogger {
	private String scanId;

	public JavaExecutor(String scanId){
		this.scanId = scanId;
	}

	public Integer execute(List<String> listArg, RuntimeOutputStream runtimeOutputStream){
		return execute(listArg, runtimeOutputStream, null);
	}

	/**
	 * Returns the handler's exit value, or null when run gives no handler; without a watchdog it
	 * returns without polling. workPath may be null, as the two-argument form passes.
	 */
	public Integer execute(List<String> listArg, RuntimeOutputStream runtimeOutputStream, String workPath){
		CommandLine commandLine = new CommandLine(PathUtil.getExecuteJavaPath());
		commandLine.addArguments(listArg.toArray(new String[listArg.size()]));
		
		Command command = new Command(-1L, true);
		ResultHandler resultHandler = command.run(commandLine, workPath, runtimeOutputStream, runtimeOutputStream);
		
		if(resultHandler != null){
			ExecuteWatchdog watchdog = resultHandler.getExecuteWatchdog();
			if(watchdog != null){
				// poll until the process ends, destroying it when a stop is requested
				while(resultHandler.isCompleted() == false){
					// Every 500 ms, if scanId is set and flagged as stopped, a failure with exit
					// value -9 is reported and the process destroyed; the loop waits for
					// completion, and an interrupt is only logged.
					try {
						if(scanId != null && EngineProgressManager.getInstance().isStop(scanId)){
							String msg = "Stop the program by user Signal (Ctrl-C), scanId : " + scanId;
							logger.info(msg);
							resultHandler.onProcessFailed(new ExecuteException(msg, -9));
							watchdog.destroyProcess();
						}
						Thread.sleep(500);
					} catch (InterruptedException e) {
						logger.error(e, e);
					}
				}
			}
			return resultHandler.getExitValue();
		}
		return null;
	}
}
