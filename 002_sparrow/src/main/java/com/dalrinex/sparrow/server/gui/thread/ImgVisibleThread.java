/*
 * Shows or hides a browser widget according to the flag fixed at construction, and does nothing
 * when the widget is null.
 */
package com.dalrinex.sparrow.server.gui.thread;

import org.eclipse.swt.browser.Browser;

public class ImgVisibleThread extends Thread {

	private Browser 	imgLabel;
	private boolean 	view;
	
	public ImgVisibleThread(Browser imgLabel, boolean view) {
		this.imgLabel 	= imgLabel;
		this.view 		= view;
	}
	
	@Override
	public void run() {
		if (imgLabel != null) {
			imgLabel.setVisible(view);
		}
	}
}
