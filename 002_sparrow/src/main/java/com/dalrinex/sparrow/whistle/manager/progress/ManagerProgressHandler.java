/*
 * Feeds progress updates and messages from a running command into SWT widgets held in a
 * ProgressDto. print(ProgressData) pushes percent and status into the ratio label, status label
 * and bar on the UI thread through reusable runnables. Every text and error overload builds a
 * string and passes it to the two-argument errorManager; the error overloads then call
 * errorManager(int), which may hide the three widgets and calls interrupt before returning the
 * code.
 */
package com.dalrinex.sparrow.whistle.manager.progress;

import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.util.ControlVisibleThread;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.util.Map;

public class ManagerProgressHandler extends ProgressHandler{

	private ProgressData progressData;
	private ProgressDto progress;
	
	private ProgressRatioThread progressRatioThread;
	private ControlVisibleThread progressRatioVisibleThread;
	
	private ProgressStatusThread progressStatusThread;
	private ControlVisibleThread progressStatusVisibleThread;
	
	private ProgressBarThread progressBarThread;
	private ControlVisibleThread progressBarVisibleThread;
	
	/**
	 * When true, the one-argument constructor's default, errorManager hides the ratio label,
	 * status label and bar.
	 */
	private boolean hide;
	
	public ManagerProgressHandler(ProgressDto progress){
		this(progress, true);
	}
	
	public ManagerProgressHandler(ProgressDto progress, boolean hide){
		this.hide = hide;
		
		// textProgress and managerProgressTextThread are inherited fields; with a null progress
		// none of the runnables are created.
		if(progress != null){
			this.textProgress = progress.textProgress;
			managerProgressTextThread = new ProgressTextThread(textProgress);
			
			this.progress = progress;
			progressRatioThread = new ProgressRatioThread(progress.lblRatio);
			progressRatioVisibleThread = new ControlVisibleThread(progress.lblRatio);
			
			progressStatusThread = new ProgressStatusThread(progress.lblStatus);
			progressStatusVisibleThread = new ControlVisibleThread(progress.lblStatus);
			
			progressBarThread = new ProgressBarThread(progress.progressBar);
			progressBarVisibleThread = new ControlVisibleThread(progress.progressBar);
		}
	}
	
	public void error(){
		errorManager(0);
	}
	
	@Override
	public int error(int errorCode){
		return error(errorCode, "");
	}
	
	@Override
	public int error(int errorCode, String appendMessage){
		// The text is line separator, "Error : ", the code's message, separator, appendMessage; an
		// empty appendMessage leaves a trailing separator.
		errorManager(errorCode, Const.LINE_SEP + "Error : " + ErrorMessage.getInstance().get(errorCode) + Const.LINE_SEP + appendMessage);
		return errorManager(errorCode);
	}
	
	@Override
	public int error(int errorCode, Map<String, String> map){
		errorManager(errorCode, StringUtil.replacePattern(Const.LINE_SEP + "Error : " + ErrorMessage.getInstance().get(errorCode), "${", "}", map));
		return errorManager(errorCode);
	}
	
	@Override
	public int error(int errorCode, String appendMessage, Map<String, String> map){
		// A null appendMessage drops the second separator and the appended text rather than
		// printing "null".
		if(appendMessage == null){
			errorManager(errorCode, StringUtil.replacePattern(Const.LINE_SEP + "Error : " + ErrorMessage.getInstance().get(errorCode), "${", "}", map));
		}else{
			errorManager(errorCode, StringUtil.replacePattern(Const.LINE_SEP + "Error : " + ErrorMessage.getInstance().get(errorCode) + Const.LINE_SEP + appendMessage, "${", "}", map));
		}
		return errorManager(errorCode);
	}
	
	@Override
	public void print(String str){
		errorManager(0, str);
	}
	
	public void printFlush(String str){
		errorManager(0, str);
	}

	/**
	 * The color argument is ignored; the text goes out the same way as print.
	 */
	@Override
	public void printColor(String str, String color){
		errorManager(0, str);
	}

	@Override
	public void printColorDefault(String codeAndStr){
		errorManager(0, codeAndStr);
	}
	
	@Override
	public void print(int code){
		print(code, "");
	}
	
	@Override
	public void print(int code, String appendMessage){
		// Wraps the code's message in line separators with appendMessage after it, then sends it
		// through print(String).
		print(Const.LINE_SEP + ErrorMessage.getInstance().get(code) + Const.LINE_SEP + appendMessage);
	}

	@Override
	public void printColor(int code, String appendMessage, String color){
		print(code, appendMessage);
	}
	
	@Override
	public void print(int code, Map<String, String> map){
		print(StringUtil.replacePattern(Const.LINE_SEP + ErrorMessage.getInstance().get(code), "${", "}", map));
	}

	@Override
	public void print(ProgressData progressData){
		// An update equal to the last one is ignored, so repeated identical progress causes no UI
		// work.
		if(this.progressData != null && this.progressData.equals(progressData)){
			return;
		}
		// nestService receives the new progress value only from the second distinct update on; the
		// first only sets the baseline.
		if(this.progressData != null){
			if(nestService != null){
				nestService.updateScanProgress(scanId, progressData.getProgress());
			}
		}

        // Only the exact pair 100 and "Completed." emits a line; 100 with any other message does
        // not.
        if(progressData.getPercent() == 100 && progressData.getMessage().equals("Completed.")){
            errorManager(0, "Completed.");
        }
		
		// Each runnable's value is set before syncExec, which waits for run to finish on the UI
		// thread, so the next set cannot change it mid-run.
		progressRatioThread.setRatio(progressData.getPercent());
		progress.lblRatio.getDisplay().syncExec(progressRatioThread);
		
		progressStatusThread.setStatus(progressData.getMessage());
		progress.lblStatus.getDisplay().syncExec(progressStatusThread);
		
		progressBarThread.setRatio(progressData.getPercent());
		progress.progressBar.getDisplay().syncExec(progressBarThread);
		
		// Stored last so the equality check above compares against the previously shown data.
		this.progressData = progressData;
	}


	
	/**
	 * Returns errorCode unchanged so the error overloads can return it.
	 */
	private int errorManager(int errorCode){
		if(hide){
			progressRatioVisibleThread.setVisible(false);
			progress.lblRatio.getDisplay().syncExec(progressRatioVisibleThread);
			progressStatusVisibleThread.setVisible(false);
			progress.lblStatus.getDisplay().syncExec(progressStatusVisibleThread);
			progressBarVisibleThread.setVisible(false);
			progress.progressBar.getDisplay().syncExec(progressBarVisibleThread);
		}
		
		super.interrupt();
		return errorCode;
	}
}
