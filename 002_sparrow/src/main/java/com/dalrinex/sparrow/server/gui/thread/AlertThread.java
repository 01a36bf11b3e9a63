/*
 * Shows a caution dialog over the given shell with the message set beforehand through setMsg; a
 * null message is shown as empty text.
 */
package com.dalrinex.sparrow.server.gui.thread;

import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import org.eclipse.swt.widgets.Shell;

public class AlertThread extends Thread {

	private Shell shell = null;
	private String msg = null;
	
	public AlertThread(Shell shell) {
		this.shell = shell;
	}
	
	@Override
	public void run() {
		
		if (this.msg == null)
		{
			this.msg = "";
		}
		
		SWTUtil.caution(msg, shell);
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
