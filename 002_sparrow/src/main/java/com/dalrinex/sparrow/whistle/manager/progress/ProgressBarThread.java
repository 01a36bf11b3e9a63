/*
 * Runnable holding a ratio that sets a progress bar's selection when run, skipping a disposed bar;
 * ManagerProgressHandler runs it through syncExec.
 */
package com.dalrinex.sparrow.whistle.manager.progress;

import org.eclipse.swt.widgets.ProgressBar;

public class ProgressBarThread extends Thread{
	private ProgressBar progressBar;
	private int ratio = 0;
	
	public ProgressBarThread(ProgressBar progressBar){
		this.progressBar = progressBar;
	}
	
	@Override
	public void run(){
		if(progressBar.isDisposed())
			return;
		progressBar.setSelection(ratio);
	}
	
	public void setRatio(int ratio){
		this.ratio = ratio;
	}
}
