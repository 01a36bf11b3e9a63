/*
 * Adapts the ProgressHandler output calls for a StyledText view by sending every message through
 * the inherited errorManager. Error calls pass their error code and return -1, print calls pass
 * code 0, and colour arguments are dropped.
 */
package com.dalrinex.sparrow.whistle.manager.project;

import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressTextThread;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.util.Map;

import org.eclipse.swt.custom.StyledText;

public class ManagerNewProjectProgressHandler extends ProgressHandler {
	/**
	 * Stores the widget in the inherited textProgress field and creates a ProgressTextThread bound
	 * to the same widget.
	 */
	public ManagerNewProjectProgressHandler(StyledText textProgress) {
		this.textProgress = textProgress;

		managerProgressTextThread = new ProgressTextThread(textProgress);
	}

	public int error(int errorCode) {
		return error(errorCode, "");
	}

	/**
	 * The text is a line separator, "Error : ", the ErrorMessage text for the code, another
	 * separator and appendMessage; error(code) passes an empty appendMessage.
	 */
	public int error(int errorCode, String appendMessage) {
		errorManager(errorCode, Const.LINE_SEP + "Error : " + ErrorMessage.getInstance().get(errorCode) + Const.LINE_SEP + appendMessage);

		return -1;
	}

	/**
	 * The built text and the map are handed to StringUtil.replacePattern with the delimiters "${"
	 * and "}"; this form appends no extra message.
	 */
	public int error(int errorCode, Map<String, String> map) {
		errorManager(errorCode, StringUtil.replacePattern(Const.LINE_SEP + "Error : " + ErrorMessage.getInstance().get(errorCode), "${", "}", map));

		return -1;
	}

	/**
	 * A null appendMessage builds the same text as the map-only overload instead of concatenating
	 * the word null.
	 */
	public int error(int errorCode, String appendMessage, Map<String, String> map) {
		if (appendMessage == null) {
			errorManager(errorCode, StringUtil.replacePattern(Const.LINE_SEP + "Error : " + ErrorMessage.getInstance().get(errorCode), "${", "}", map));
		} else {
			errorManager(errorCode, StringUtil.replacePattern(Const.LINE_SEP + "Error : " + ErrorMessage.getInstance().get(errorCode) + Const.LINE_SEP + appendMessage, "${", "}", map));
			
		}

		return -1;
	}

	public void print(String str) {
		errorManager(0, str);
	}
	
	public void printFlush(String str) {
		errorManager(0, str);
	}

	@Override
	public void printColor(String str, String color) {
		errorManager(0, str);
	}

	@Override
	public void printColorDefault(String codeAndStr) {
		errorManager(0, codeAndStr);
	}

	public void print(int code) {
		print(code, "");
	}

	/**
	 * Same layout as the error form but without the "Error : " prefix, and reported with code 0
	 * through print(String).
	 */
	public void print(int code, String appendMessage) {
		print(Const.LINE_SEP + ErrorMessage.getInstance().get(code) + Const.LINE_SEP + appendMessage);
	}

	@Override
	public void printColor(int code, String appendMessage, String color) {
		print(code, appendMessage);
	}

	public void print(int code, Map<String, String> map) {
		print(StringUtil.replacePattern(Const.LINE_SEP + ErrorMessage.getInstance().get(code), "${", "}", map));
	}
	
	/**
	 * Progress data is ignored; nothing is written for it.
	 */
	public void print(ProgressData progressData) {

	}
	
	@Override
	public void interrupt() {
		interrupt(false, false);
	}
}
