/*
 * Quiet ProgressHandler that prints only the total percent, once per change, and prints a plain
 * string only when it differs from the last one. Code-based messages and colour output print
 * nothing, and the error methods just return their code.
 */
package com.dalrinex.sparrow.whistle.command.progress;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.util.Map;

public class ProgressMinimum extends ProgressHandler implements SparrowLogger {

	private Integer totalPercent;
	private String str;

	@Override
	public void print(int code) {
	}
	
	@Override
	public void print(int code, String appendMessage) {
	}
	
	@Override
	public void printColor(int code, String appendMessage, String color) {
	}

	@Override
	public void print(int code, Map<String, String> map) {
	}
	
	@Override
	public void print(String str) {
		// Skips a string equal to the last one printed, so consecutive repeats appear only once.
		if (str != null && str.equals(this.str)) {
			return;
		}
		this.str= str;
		System.out.println(str);
	}
	
	@Override
	public void printColor(String str, String color){
		//ignore color
	}

	@Override
	public void printColorDefault(String codeAndStr) {
		//ignore color
	}

	@Override
	public void print(ProgressData progressData) {
		// Data without a total percent prints nothing, but it still resets the stored value to
		// null and is logged.
		if (progressData != null && progressData.getTotalPercent() != null) {
			// An unchanged total returns before the nest update and before logging.
			if (progressData.getTotalPercent().equals(totalPercent)) {
				return;
			}
			if (nestService != null) {
				nestService.updateScanProgress(scanId, progressData.getProgress());
			}
			System.out.println(progressData.getTotalPercent());
		}
		totalPercent = progressData.getTotalPercent();
		if(progressData.isDebug()) {
			logger.debug("WhistleProgress " + progressData.getMessage());
		} else if(!progressData.getMessage().contains("Engine is analyzing..")) {
			logger.info("WhistleProgress " + progressData.getMessage());
		}
	}

	@Override
	public int error(int errorCode) {
		return errorCode;
	}
	
	@Override
	public int error(int errorCode, String appendMessage) {
		return errorCode;
	}

	@Override
	public int error(int errorCode, Map<String, String> map) {
		return errorCode;
	}

	@Override
	public int error(int errorCode, String appendMessage, Map<String, String> map) {
		return errorCode;
	}

}
