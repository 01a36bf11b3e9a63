/*
 * Writes progress and error text to standard output, turning numeric codes into messages through
 * the ErrorMessage singleton. print(ProgressData) prints only when the new data differs from the
 * last one kept in the inherited progressData field, and it forwards the progress to nestService
 * once an earlier update exists. The error methods build a "failed : <text> <append> [code]" line
 * and return whatever the inherited errorConsole returns for it.
 */
package com.dalrinex.sparrow.whistle.command.progress;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ProgressText extends ProgressHandler implements SparrowLogger {
	
	@Override
	public void print(String str) {
		System.out.println(str);
	}
	
	@Override
	public void printColor(int code, String appendMessage, String color) {
		// Nothing is printed when the code resolves to a null or empty message.
		if( StringUtils.isNotEmpty(ErrorMessage.getInstance().get(code)) ) {
			Color.println(color, ErrorMessage.getInstance().get(code) + (!StringUtils.isEmpty(appendMessage) ? " " + appendMessage : ""));
		}
	}
	
	@Override
	public void printColor(String str, String color) {
		Color.println(color, str);
	}
	
	@Override
	public void printColorDefault(String codeAndStr) {
		System.out.println(codeAndStr);
	}
	
	@Override
	public void print(int code) {
		print(code, "");
	}
	
	@Override
	public void print(int code, String appendMessage) {
		// An empty append adds no trailing space: message "Scan" with append "x" gives "Scan x",
		// and with "" gives "Scan".
		print(ErrorMessage.getInstance().get(code) + (!StringUtils.isEmpty(appendMessage) ? " " + appendMessage : ""));
	}
	
	@Override
	public void print(int code, Map<String, String> map) {
		// "${...}" placeholders in the code's message are filled from the map before printing.
		print(StringUtil.replacePattern(ErrorMessage.getInstance().get(code), "${", "}", map));
	}
	
	@Override
	public void print(ProgressData progressData) {
		// Uses ProgressData.equals, which compares the debug flag, percent and message, so a
		// repeat of the same percent and message is suppressed.
		if(this.progressData == null || !this.progressData.equals(progressData) ) {
			// The server update is skipped for the first update, since nothing is stored yet, and
			// whenever nestService is null; getProgress() may send null for a step missing from
			// the step tables.
			if(this.progressData != null && nestService != null) {
				nestService.updateScanProgress(scanId, progressData.getProgress());
			}
			System.out.println(progressData.getPercent() + "% : " + progressData.getSubstrMessage());
			System.out.flush();
			// Stored after printing so the next call compares against this update.
			this.progressData = progressData;
		}
	}
	
	public void printFlush(String str) {
		System.out.println(str);
	}
	
	@Override
	public int error(int errorCode) {
		return error(errorCode, "");
	}
	
	@Override
	public int error(int errorCode, String appendMessage) {
		String str = "failed : " + ErrorMessage.getInstance().get(errorCode) + (!StringUtils.isEmpty(appendMessage) ? " " + appendMessage : "") + " [" + errorCode + "]";
		return errorConsole(errorCode, str);
	}
	
	@Override
	public int error(int errorCode, Map<String, String> map) {
		// No appended text here; placeholder substitution runs over the whole line, including the
		// "failed" prefix and the code.
		String str = "failed : " + ErrorMessage.getInstance().get(errorCode) + " [" + errorCode + "]";
		return errorConsole(errorCode, StringUtil.replacePattern(str, "${", "}", map));
	}
	
	@Override
	public int error(int errorCode, String appendMessage, Map<String, String> map) {
		String str = "failed : " + ErrorMessage.getInstance().get(errorCode) + (!StringUtils.isEmpty(appendMessage) ? " " + appendMessage : "") + " [" + errorCode + "]";
		return errorConsole(errorCode, StringUtil.replacePattern(str, "${", "}", map));
	}

}
