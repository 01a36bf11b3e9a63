/*
 * Console implementation of ProgressHandler. Messages are looked up by code in ErrorMessage,
 * padded to a fixed width and printed on their own line. Progress data is drawn as a twenty-slot
 * bar ending in a carriage return, so the next update overwrites it. The error variants format a
 * failed : message [code] line and hand it to errorConsole, which also stops the handler for
 * non-zero codes.
 */
package com.dalrinex.sparrow.whistle.command.progress;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ProgressCommand extends ProgressHandler implements SparrowLogger{

	@Override
	public void print(int code) {
		print(code, "");
	}
	
	@Override
	public void print(int code, String appendMessage) {
		print(ErrorMessage.getInstance().get(code) + ((StringUtils.isEmpty(appendMessage))? "" : " " + appendMessage));
	}
	
	@Override
	public void printColor(int code, String appendMessage, String color) {
		printColor(ErrorMessage.getInstance().get(code) + ((StringUtils.isEmpty(appendMessage))? "" : " " + appendMessage), color);
	}

	@Override
	public void print(int code, Map<String, String> map) {
		print(StringUtil.replacePattern(ErrorMessage.getInstance().get(code), "${", "}", map));
	}
	
	@Override
	public void print(String str) {
		StringBuilder messageBuffer = new StringBuilder(str);
		for (int i=str.getBytes().length;i<=70;i++) {
			messageBuffer.append(" ");
		}
		System.out.println(messageBuffer.toString());
	}
	
	@Override
	public void printColor(String str, String color) {
		StringBuilder messageBuffer = new StringBuilder(str);
		for (int i=str.getBytes().length;i<=70;i++) {
			messageBuffer.append(" ");
		}
		Color.println(color, messageBuffer.toString());
	}

	@Override
	public void printColorDefault(String codeAndStr) {
		Color.println(codeAndStr);
	}
	
	@Override
	public void print(ProgressData progressData) {
		StringBuffer str = new StringBuffer();
		
		// A non-positive percent prints only the message, with no bar and no duplicate check.
		if (progressData.getPercent() <= 0) {
			str.append(progressData.getSubstrMessage());
		} else {			
			// Identical data returns before printing, logging or storing, relying on
			// ProgressData.equals.
			if (this.progressData != null && this.progressData.equals(progressData)) {
				return;
			} else {
				// The nest service is told only when the percent differs from a stored value, so
				// the first update is never sent.
				if (this.progressData != null && this.progressData.getPercent() != progressData.getPercent()) {
					if (nestService != null) {
						nestService.updateScanProgress(scanId, progressData.getProgress());
					}
				}
				str.append("[");
				str.append(Color.GREEN);
				// For 42 percent, the first loop adds 8 marks (5 to 40) and the second adds 12
				// spaces (42 to 97), so the bar stays 20 wide. The percent is then right-aligned
				// to 3 characters.
				for (int j = 5; j <= progressData.getPercent(); j += 5) {
					str.append("#");
				}
				for (int j = progressData.getPercent(); j < 100; j += 5) {
					str.append(" ");
				}
				str.append(Color.DEFAULT);
				str.append("] ");
				
				for (int j = 0; j < 3 - (progressData.getPercent() + "").length(); j++) {
					str.append(" ");
				}
				str.append(progressData.getPercent());
				str.append("% ");				
				str.append(progressData.getSubstrMessage());
			}
		}
		
		Color.print(str.toString() + "\r");
		
		System.out.flush();
		
		this.progressData = progressData;
		
		if(progressData.isDebug()) {
			logger.debug("WhistleProgress " + progressData.getMessage());
		} else if(!progressData.getMessage().contains("Engine is analyzing..")) {
			logger.info("WhistleProgress " + progressData.getMessage());
		}
	}
	
	public void printFlush(String str) {
		System.out.print(str + "\r");
		System.out.flush();
	}

	@Override
	public int error(int errorCode) {
		return error(errorCode, "");
	}

	@Override
	public int error(int errorCode, String appendMessage) {
		return errorConsole(errorCode, "failed : " + ErrorMessage.getInstance().get(errorCode) + ((StringUtils.isEmpty(appendMessage))? "" : " " + appendMessage) + " [" + errorCode + "]");
	}

	@Override
	public int error(int errorCode, Map<String, String> map) {
		return errorConsole(errorCode, StringUtil.replacePattern("failed : " + ErrorMessage.getInstance().get(errorCode) + " [" + errorCode + "]", "${", "}", map));
	}

	@Override
	public int error(int errorCode, String appendMessage, Map<String, String> map) {
		return errorConsole(errorCode, StringUtil.replacePattern("failed : " + ErrorMessage.getInstance().get(errorCode) + ((StringUtils.isEmpty(appendMessage))? "" : " " + appendMessage) + " [" + errorCode + "]", "${", "}", map));
	}

}
