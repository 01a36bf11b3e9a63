/*
 * Runnable that writes its stored text into a label when run, doing nothing if the label is null
 * or disposed.
 */
package com.dalrinex.sparrow.whistle.manager.progress;

import org.eclipse.swt.widgets.Label;

public class ProgressLabelThread extends Thread{
	private Label label;
	private String status = "";
	
	public ProgressLabelThread(Label label){
		this.label = label;
	}
	
	@Override
	public void run(){
		if (label == null || label.isDisposed())
			return;
		
		label.setText(status);
	}
	
	public void setStatus(String status){
		this.status = status;
	}
}
