/*
 * Periodically launches a status check for all servers on a new MgrThread, sleeping the interval
 * between launches.
 */
package com.dalrinex.sparrow.server.gui.thread;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.server.gui.BootstrapGui;
import com.dalrinex.sparrow.server.gui.mgr.MgrThread;

public class StatusMonitorThread extends Thread implements SparrowLogger{
	
	private BootstrapGui	main;
	private int				interval;

	public StatusMonitorThread(BootstrapGui main, int intervalMin) {
		this.main = main;
		// Minutes are converted to milliseconds, e.g. 2 becomes 120000. A value of zero makes run
		// return at once.
		this.interval = intervalMin * 60 * 1000;
	}

	@Override
	public void run() {
		if (interval == 0) {
			return;
		}
		
		for (;;) {
			new MgrThread(main, BootstrapGui.KEY_ALL, BootstrapGui.ACTION_CHECK_STATUS).start();
			
			try {
				this.sleep(interval);
			} 
			catch (InterruptedException e) {
				// An interrupt is only logged and the loop goes on with the next check.
				logger.error(e, e);
			}
		}
	}
}
