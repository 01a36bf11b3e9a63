/*
 * Carries one widget and an enable flag so SWTUtil.setEnableControl can hand it to
 * Display.syncExec, which calls run on the UI thread; it serves as a Runnable and is not started
 * as a thread.
 */
package com.dalrinex.sparrow.whistle.manager.util;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

public class WidgetEnablerThread extends Thread {

	private Widget widget;
	private boolean enable;
	
	public WidgetEnablerThread( Widget w ){
		this.widget = w;
	}
	
	public void run(){
		
		// Only Button, ToolItem, MenuItem and Text are changed; disposed and other widgets are
		// left alone, and enable stays false until setRunnable is called.
		if( widget.isDisposed() ) return;
		
		if( widget instanceof Button ){
			( ( Button ) widget ).setEnabled( enable );
		} else if( widget instanceof ToolItem ){
			( ( ToolItem ) widget ).setEnabled( enable );
		} else if( widget instanceof MenuItem ){
			( ( MenuItem ) widget ).setEnabled( enable );
		} else if( widget instanceof Text ){
			( ( Text ) widget ).setEnabled( enable );
		}
	}
	
	public void setRunnable( boolean isEnable ){
		this.enable = isEnable;
	}
}
