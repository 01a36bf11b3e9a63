/*
 * Checks integrity once and shows the result on an optional label. On a failed check, it keeps
 * notifying a server until the server acknowledges or the retries run out. Label changes go
 * through the label's display with syncExec using the small runnable classes. They therefore run
 * on the UI thread while this thread waits for each one in turn: text, then bold font, then red
 * colour, then visibility.
 */
package com.dalrinex.sparrow.server.gui.thread;

import com.dalrinex.sparrow.whistle.command.WhistleApi;
import com.dalrinex.sparrow.whistle.command.integrity.IntegrityUtil;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.util.ControlVisibleThread;

import org.eclipse.swt.widgets.Label;

public class IntegrityCheckThread extends Thread {

	private Label 	label;
	private boolean notify;
	private int 	maxTryCount;
	private String 	serverUrl;
	private String 	sparrowUserId;
	
	public IntegrityCheckThread(Label label, int maxTryCount, String serverUrl, String sparrowUserId) {
		this.label 			= label;
		this.notify 		= false;
		this.maxTryCount 	= maxTryCount;
		this.serverUrl 		= serverUrl;
		this.sparrowUserId 	= sparrowUserId;
	}
	
	@Override 
	public void run() {
		
		if (IntegrityUtil.getInstance().isIntegrity()) {
			if (label != null) {
				label.getDisplay().syncExec( new ControlVisibleThread(label, false));
			}
			return;
		} else {

			if (label != null) {
				label.getDisplay().syncExec( new LabelEditThread(label, "Break Integrity"));
				label.getDisplay().syncExec( new ControlFontThread(label, Const.FONT_BOLD));
				label.getDisplay().syncExec( new ControlColorThread(label, Const.COLOR_RED));
				label.getDisplay().syncExec( new ControlVisibleThread(label));
			}
			
			int count = 0;
			// Each attempt is followed by a 5 second sleep, even after success. With maxTryCount 3
			// the loop stops after the fourth attempt (count 4 > 3). A maxTryCount of zero or less
			// retries until notified or interrupted.
			while (notify != true) {
				count++;
				
				notify = new WhistleApi().notifyBreakIntegrity(serverUrl, sparrowUserId);
				
				try 
				{
					this.sleep(5000);
				} 
				catch (InterruptedException e) {
					break;
				}
				
				if (maxTryCount > 0 && count > maxTryCount) {
					break;
				}
			}
		}
	}
}
