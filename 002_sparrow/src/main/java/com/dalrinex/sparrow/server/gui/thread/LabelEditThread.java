/*
 * Sets a label's text when run. setString maps null to empty text, but text given to the
 * constructor is passed through unchanged.
 */
package com.dalrinex.sparrow.server.gui.thread;

import org.eclipse.swt.widgets.Label;

public class LabelEditThread extends Thread {

	private Label label = null;
	private String str = null;
	
	public LabelEditThread(Label label) {
		this.label =label;
	}
	
	public LabelEditThread(Label label, String str) {
		this(label);
		this.str = str;
	}

	@Override
	public void run()
	{
		label.setText(str);
	}
	
	public void setString(String str) {
		if (str == null) {
			str = "";
		}
		this.str = str;
	}
}
