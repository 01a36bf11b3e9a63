/*
 * Sets a control's visibility when run, defaulting to visible. SWT rejects widget calls made off
 * the display thread, so run() must execute there.
 */
package com.dalrinex.sparrow.whistle.manager.util;

import org.eclipse.swt.widgets.Control;

public class ControlVisibleThread extends Thread {
	private Control control;
	private boolean visible;
	
	public ControlVisibleThread(Control control) {
		this.control = control;
		setVisible(true);
	}
	
	public ControlVisibleThread(Control control, boolean visible) {
		this.control = control;
		setVisible(visible);
	}
	
	@Override
	public void run() {
		control.setVisible(visible);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
