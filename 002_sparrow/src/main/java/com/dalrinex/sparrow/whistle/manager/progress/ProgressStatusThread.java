/*
 * Runnable that copies its stored status into a label when run, skipping a disposed label;
 * ManagerProgressHandler sets the status before each syncExec.
 */
package com.dalrinex.sparrow.whistle.manager.progress;

import org.eclipse.swt.widgets.Label;

public class ProgressStatusThread extends Thread{
	private Label lblStatus;
	private String status = "";
	
	public ProgressStatusThread(Label lblStatus){
		this.lblStatus = lblStatus;
	}
	
	@Override
	public void run(){
		if(lblStatus.isDisposed())
			return;
		lblStatus.setText(status);
	}
	
	public void setStatus(String status){
		this.status = status;
	}
}
