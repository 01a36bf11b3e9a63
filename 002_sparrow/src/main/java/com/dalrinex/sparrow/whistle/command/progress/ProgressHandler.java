/*
 * Background thread that polls scan progress every 500 ms and passes it to the subclass's
 * print(ProgressData). analyzeStart and registStart pick the engine or the nest service as the
 * source. The stop methods print a last update and clear both modes. Interrupting ends the loop,
 * may stop or remove the scan remotely, and wakes the thread from its sleep.
 */
package com.dalrinex.sparrow.whistle.command.progress;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.engine.rmi.service.EngineService;
import com.dalrinex.sparrow.nest.rmi.service.NestService;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressTextThread;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.util.Map;

import org.eclipse.swt.custom.StyledText;

public abstract class ProgressHandler extends Thread implements SparrowLogger {

	private boolean stopped = false;

	/**
	 * Poll mode flags. The start methods set exactly one of them, threadAnalyze wins when both are
	 * set, and with both false printProgress polls nothing.
	 */
	private boolean threadAnalyze;

	private boolean threadRegist;

	protected ProgressData progressData;

	protected StyledText textProgress;

	protected ProgressTextThread managerProgressTextThread;

	protected NestService nestService;

	protected EngineService engineService;

	protected String scanId;

	protected String uuid;

	protected boolean enableScancnt;

	protected ProgressHandler() {
		super("WhistleProgressThread");
	}

	public String getErrorMessage(int errorCode) {
		if (ErrorMessage.getInstance().get(errorCode) == null) {
			return "Cause unknown error code. [" + errorCode + "]";
		} else {
			return ErrorMessage.getInstance().get(errorCode);
		}
	}

	public void setNestClientIF(NestService nestClientIF) {
		this.nestService = nestClientIF;
	}

	public void setEngineClientIF(EngineService engineClientIF) {
		this.engineService = engineClientIF;
	}

	public void setScanId(String scanId) {
		this.scanId = scanId;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	@Override
	public void run() {
		logger.debug("WhistleProgress thread start.");
		while (!stopped) {
			printProgress();
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				logger.debug("WhistleProgress Interrupted.");
			}
		}
		logger.debug("WhistleProgress thread end.");
	}

	@Override
	public void interrupt() {
		threadAnalyze = true;
		interrupt(false, false);
	}

	/**
	 * scanId must parse as an integer when removeScan is requested with a nest service set and
	 * enableScancnt false. analyzeStop runs while the mode flags are still set, so it prints the
	 * final update; registStop then finds both flags cleared and polls nothing. super.interrupt
	 * comes last to wake run from its sleep.
	 */
	protected void interrupt(boolean stop, boolean removeScan) {
		stopped = true;

		if(scanId != null) {
			if (stop) {
				if(threadAnalyze) {
					if(engineService != null) {
						engineService.stop(scanId);
					}
				}
				if(threadRegist) {
					if(nestService != null) {
						nestService.stop(scanId);
					}
				}
			}
			if(removeScan && nestService != null && !enableScancnt) {
				this.nestService.removeScan(Integer.valueOf(scanId));
			}
		}

		analyzeStop();
		registStop();


		super.interrupt();
	}

	private void printProgress() {
		ProgressData progressData = null;
		if (threadAnalyze) {
			if(engineService != null){
				progressData = engineService.analyzePercent(scanId);
			}
		} else if (threadRegist) {
			if(nestService != null) {
				progressData = nestService.analyzePercent(scanId);
			}
		}

		if (progressData != null) {
			print(progressData);
		}
	}

	/**
	 * Unless unlimited engine clients are configured, records the engine's server id on the scan
	 * before polling switches to the engine.
	 */
	public void analyzeStart() {
		if(!SparrowConfigurer.isEngineRmiUnlimitedClient()) {
			// insert engine server info.
			if(nestService != null && engineService != null) {
					nestService.updateScanEngineServer(scanId, engineService.getServerInfo().engineServerId);
			}
		}
		threadAnalyze = true;
		threadRegist = false;
	}

	public void analyzeStop() {
		logger.debug("ProgressHandler.analyzeStop()");
		if (threadAnalyze) {
			if(nestService != null && engineService != null) {
				engineService.stop(scanId);
				nestService.updateEngineServerState(engineService.getServerInfo(), "0");
			}
		}
		printProgress();
		threadAnalyze = false;
			
		threadRegist = false;
	}

	public void killEngine() {
		logger.debug(getClass() + ".killEngine : " + uuid);
		if(threadAnalyze && nestService != null && engineService != null && uuid != null) { 
			logger.debug("engineService.killEngineProcess(uuid) : " + uuid);
			engineService.killEngineProcess(uuid);
		}
	}

	public void registStart() {
		threadAnalyze = false;
		threadRegist = true;
	}

	public void registStop() {
		printProgress();
		threadAnalyze = false;
		threadRegist = false;
	}
	
	/**
	 * Stops polling before drawing the 100 percent Completed. line, then clears the nest progress
	 * with an empty string. Only the console subclass gets a newline, because its bar ends with a
	 * carriage return.
	 */
	public void end() {
		interrupt(false, false);
		print(new ProgressData(100, "Completed.", null));
		if (nestService != null) {
			nestService.updateScanProgress(scanId, "");
		}
		if (this instanceof ProgressCommand) {
			System.out.println();
		}
	}

	public abstract void print(int code);

	public abstract void print(int code, String appendMessage);
	
	public abstract void printColor(int code, String appendMessage, String color);

	public abstract void print(String str);
	
	public abstract void printColor(String str, String color);
	
	public abstract void printColorDefault(String codeAndStr);

	public abstract void print(ProgressData progressData);

	public abstract void print(int code, Map<String, String> map);
		
	public abstract int error(int errorCode);
	
	public abstract int error(int errorCode, String appendMessage);
	
	public abstract int error(int errorCode, Map<String, String> map);
	
	public abstract int error(int errorCode, String appendMessage, Map<String, String> map);
	
	
	/**
	 * A non-zero code stops the handler and requests scan removal; only -999 also asks the
	 * services to stop the scan. The message is padded to 151 bytes, so a 20-byte message gets 131
	 * spaces. It is printed plain for -999 and in red otherwise.
	 */
	protected int errorConsole(int errorCode, String message) {
		if (errorCode != 0){
            interrupt((errorCode == -999), true);
		}
		
		int length = message.getBytes().length;
		for (int i=length;i<=150;i++) {
			message += " ";
		}

		if (errorCode == -999) {
			System.out.println(message);
		} else {
			Color.println(Color.RED, message);
		}
		logger.error(message);
		
		return errorCode;
	}

	/**
	 * Uses the same interrupt rule as errorConsole, but hands the message to the progress text
	 * runnable, which runs synchronously on the SWT display thread of textProgress.
	 */
	protected int errorManager(int errorCode, String message) {
		if (errorCode != 0){
			interrupt((errorCode == -999), true);
		}
		if (managerProgressTextThread != null) {
			managerProgressTextThread.setStr(message);
		}
		if (textProgress != null) {
			textProgress.getDisplay().syncExec(managerProgressTextThread);
		}

		return errorCode;
	}

	public void setEnableScancnt(boolean enableScancnt) {
		this.enableScancnt = enableScancnt;
	}
}
