/*
 * Sets a label's foreground colour when run, using the colour from the constructor or setColor; if
 * neither supplied one, null is passed to setForeground.
 */
package com.dalrinex.sparrow.server.gui.thread;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Label;

public class ControlColorThread extends Thread {
	
	private Label label = null;
	private Color color = null;
	
	public ControlColorThread(Label label) {
		this.label = label;
	}
	
	public ControlColorThread(Label label, Color color) {
		this(label);
		this.color = color;
	}
	
	@Override
	public void run()
	{
		label.setForeground(color);
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
