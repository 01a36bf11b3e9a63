/*
 * Wraps an SWT selection listener registration as a runnable task. When run, it adds the listener
 * to the button only if both are non-null and the button is not disposed.
 */
package com.dalrinex.sparrow.whistle.manager.util;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Button;

public class ButtonHandleThread extends Thread {
	private Button button;
	private SelectionAdapter selectionAdapter;
	
	public ButtonHandleThread(Button button, SelectionAdapter selectionAdapter) {
		this.button = button;
		this.selectionAdapter = selectionAdapter;
	}

	@Override
	public void run() {
		if(button != null && !button.isDisposed() && selectionAdapter != null) {
			button.addSelectionListener(selectionAdapter);
		}
	}
}
