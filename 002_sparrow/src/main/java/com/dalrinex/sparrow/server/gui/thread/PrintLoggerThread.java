/*
 * Appends the message set by setMsg and a platform line separator to a styled text, then puts the
 * selection at the very end so the newest line is where the caret sits.
 */
package com.dalrinex.sparrow.server.gui.thread;

import org.eclipse.swt.custom.StyledText;

public class PrintLoggerThread extends Thread {

	private StyledText text = null;
	private String msg = null;
	
	public PrintLoggerThread(StyledText text) {
		this.text = text;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	@Override
	public void run() {
		text.append(msg);
		text.append(System.getProperty("line.separator"));
		text.setSelection(text.getText().length(), text.getText().length());
	}
}
