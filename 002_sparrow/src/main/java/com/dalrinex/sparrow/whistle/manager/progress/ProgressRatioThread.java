/*
 * Runnable that writes its ratio as a percentage into a label: "%3d" pads to three places, so 5
 * becomes "  5 %" and 100 "100 %".
 */
package com.dalrinex.sparrow.whistle.manager.progress;

import org.eclipse.swt.widgets.Label;

public class ProgressRatioThread extends Thread{
	private Label lblRatio;
	private int ratio = 0;
	
	public ProgressRatioThread(Label lblRatio){
		this.lblRatio = lblRatio;
	}
	
	@Override
	public void run(){
		lblRatio.setText(String.format("%3d", ratio) + " %");
	}
	
	public void setRatio(int ratio){
		this.ratio = ratio;
	}
}
