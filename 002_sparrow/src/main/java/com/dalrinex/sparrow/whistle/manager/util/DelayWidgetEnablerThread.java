/*
 * Re-enables a widget after a delay without blocking the caller. run() starts a second thread that
 * sleeps for delay milliseconds (2500 by default), then hands a WidgetEnablerThread to the
 * widget's display through syncExec.
 */
package com.dalrinex.sparrow.whistle.manager.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import org.eclipse.swt.widgets.Widget;

public class DelayWidgetEnablerThread extends Thread implements SparrowLogger {
	private int delay = 2500;
	private Widget widget;
	
	public DelayWidgetEnablerThread(Widget widget) {
		this.widget = widget;
	}
	
	public DelayWidgetEnablerThread(Widget widget, int delay) {
		this.widget = widget;
		this.delay = delay;
	}
	
	@Override
	public void run() {
		Thread threadChanger = new Thread() {
			public void run() {
				try {
					// An interrupt is logged, and the widget is still enabled afterwards.
					sleep(delay);
				} catch (InterruptedException e) {
					logger.error(e, e);
				}
				
				WidgetEnablerThread thread = new WidgetEnablerThread(widget);
				thread.setRunnable(true);
				
				// Checked before getDisplay, which SWT rejects on a disposed widget.
				if(widget.isDisposed()) {
					return;
				}
				
				widget.getDisplay().syncExec(thread);
			}
		};
		
		threadChanger.start();
	}
	

}
