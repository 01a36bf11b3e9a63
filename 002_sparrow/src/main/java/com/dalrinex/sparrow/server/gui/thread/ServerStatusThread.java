/*
 * Refreshes one table row from a server record. The three setters choose which text form of the
 * server is written, and a null or disposed row is skipped.
 */
package com.dalrinex.sparrow.server.gui.thread;

import com.dalrinex.sparrow.server.gui.mgr.ServerDto;

import org.eclipse.swt.widgets.TableItem;

public class ServerStatusThread extends Thread {

	private TableItem item;
	private ServerDto server;
	private Boolean key;
	
	public ServerStatusThread(TableItem item, ServerDto server) {
		this.item = item;
		this.server = server;
	}
	
	@Override
	public void run() {
		
		if (item == null || item.isDisposed()) {
			return;
		}
		
		// A null key, the default or after setCurrentStatus, shows the current status. True shows
		// the starting form and false the stopping form.
		if (key == null) {			
			item.setText(this.server.getString());
		} else if (key) {
			item.setText(this.server.getStringStarting());
		}else { 
			item.setText(this.server.getStringStop());
		}
	}
	
	public void setStarting() {
		key = true;
	}
	
	public void setStopping() {
		key = false;
	}

	public void setCurrentStatus() {
		key = null;
	}
	
	public boolean isRun() {
		return this.server.isRunning();
	}
	
	public TableItem getItem() {
		return this.item;
	}
}
