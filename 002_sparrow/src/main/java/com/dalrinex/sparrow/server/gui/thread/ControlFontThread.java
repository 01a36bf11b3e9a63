/*
 * Sets a label's font when run, using the font from the constructor or setFont; if neither
 * supplied one, null is passed to setFont.
 */
package com.dalrinex.sparrow.server.gui.thread;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Label;

public class ControlFontThread extends Thread {

	private Label label = null;
	private Font font = null;
	
	public ControlFontThread(Label label) {
		this.label = label;
	}
	
	public ControlFontThread(Label label, Font font) {
		this(label);
		this.font = font;
	}
	
	@Override
	public void run() {
		label.setFont(font);
	}

	public void setFont(Font font) {
		this.font = font;
	}
}
