/*
 * Runnable that replaces a status label's text only while it still starts with "Preparing or
 * Compiling"; otherwise it records that it stopped.
 */
package com.dalrinex.sparrow.whistle.manager.progress;

import org.eclipse.swt.widgets.Label;

public class ProgressPreparingThread extends Thread{
	private Label lblStatus;
	private String status = "";
	private boolean interrupted = false;
	
	public ProgressPreparingThread(Label lblStatus){
		this.lblStatus = lblStatus;
		interrupted = false;
	}
	
	@Override
	public void run(){
		if(lblStatus.isDisposed() || !lblStatus.getText().startsWith("Preparing or Compiling")){
			super.interrupt();
			interrupted = true;
			return;
		}
		lblStatus.setText(status);
	}
	
	public void setStatus(String status){
		this.status = status;
	}
	
	/**
	 * Returns only the flag set in run, not the thread's interrupt status.
	 */
	@Override
	public boolean isInterrupted(){
		return interrupted;
	}
}
