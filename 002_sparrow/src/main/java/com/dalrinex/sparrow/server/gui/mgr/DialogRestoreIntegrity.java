/*
 * Shows a modal dialog that recomputes integrity hashes when the user presses Start, and reports
 * whether that succeeded. The Start handler launches a background thread that first runs
 * WidgetEnablerThread for the button on the UI thread. It then calls
 * IntegrityUtil.updateIntegrityHashAll with an IntegrityProgressHandler that feeds the label and
 * progress bar. The result is stored in done, which open returns after the shell is disposed.
 */
package com.dalrinex.sparrow.server.gui.mgr;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.command.integrity.IntegrityUtil;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;
import com.dalrinex.sparrow.whistle.manager.util.WidgetEnablerThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class DialogRestoreIntegrity extends Dialog implements SparrowLogger {
	private Shell shell;
	private Point parentLocation;
	private Point parentSize;
	private Button btnStart;
	private ProgressBar progressBar;
	private Label label;
	
	/**
	 * Starts false and is set only from the worker thread's result; it is left unchanged if that
	 * call throws.
	 */
	private boolean done;
	
	public DialogRestoreIntegrity(Shell parent) {
		super(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		this.parentLocation = parent.getLocation();
		this.parentSize = parent.getSize();
	}
	
	public boolean open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Returns whatever done holds at disposal, so closing the window before the work finishes
		// yields the value set so far, or false if nothing was set.
		return done;
	}
	
	private void createContents() {
		this.shell = new Shell(this.getParent(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MAX | SWT.MIN);
		this.shell.setImage(Const.IMG_LOGO);
		this.shell.setText("Restore Integrity");
		this.shell.setLayout(new FillLayout(SWT.HORIZONTAL));

		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));

		label = new Label(comp, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		progressBar = new ProgressBar(comp, SWT.NONE);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		btnStart = new Button(comp, SWT.NONE);
		btnStart.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eventStart();
			}
		});
		btnStart.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		btnStart.setText("    Start    ");
		
		shell.pack();
		
		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));
	}
	
	private void eventStart() {
		// The hash update runs off the UI thread so the event loop keeps dispatching; widget
		// changes made from here must go through the display, as syncExec does.
		Thread thread = new Thread() {
			public void run() {
				btnStart.getDisplay().syncExec(new WidgetEnablerThread(btnStart));
				
				try {
					done = IntegrityUtil.getInstance().updateIntegrityHashAll(new IntegrityProgressHandler(label, progressBar));
				} catch (Exception e) {
					logger.error(e, e);
				}
			}
		};
		thread.start();
	}
}
