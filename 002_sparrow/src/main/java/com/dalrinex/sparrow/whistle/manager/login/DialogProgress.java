/*
 * Shows a modal dialog with a caption, a looping progress bar and a Cancel button while a login
 * runs. open() builds the widgets, starts an animation thread and then runs the event loop until
 * the shell is disposed. Pressing Cancel or closing the window reports the cancellation to the
 * NotifyLogin callback and disposes the shell. close() lets another thread dispose it through
 * syncExec, and the animation thread ends once the bar is disposed.
 */
package com.dalrinex.sparrow.whistle.manager.login;

import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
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

/**
 * Progress Dialog
 * 
 * 
 */
public class DialogProgress extends Dialog {
	/**
	 * Created in createContents, so it stays null until open() is called.
	 */
	private Shell shell;

	/**
	 * Parent bounds are captured at construction and used after pack() to centre the dialog over
	 * the parent.
	 */
	private Point parentLocation;
	private Point parentSize;

	private Thread threadProgress;
	/**
	 * Animation step, shared by the animation thread and the runnable it hands to the display
	 * thread.
	 */
	private int progress;
	private NotifyLogin notifyLogin;

	public DialogProgress(Shell parent, NotifyLogin notifyLogin) {
		super(parent, SWT.DIALOG_TRIM);
		parentLocation = parent.getLocation();
		parentSize = parent.getSize();
		this.notifyLogin = notifyLogin;
	}

	/**
	 * Blocks the caller until the shell is disposed, and must run on the display thread because it
	 * creates widgets and dispatches events.
	 */
	public void open() {
		createContents();
		shell.open();
		shell.layout();
		// Started only after the shell is open, so the progress bar it animates already exists.
		threadProgress.start();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	private void createContents() {
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// showing.
		shell = new Shell(getParent(), SWT.APPLICATION_MODAL);
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		shell.addShellListener(new ShellListener() {

			@Override
			public void shellIconified(ShellEvent arg0) {
			}

			@Override
			public void shellDeiconified(ShellEvent arg0) {
			}

			@Override
			public void shellDeactivated(ShellEvent arg0) {
			}

			@Override
			public void shellClosed(ShellEvent arg0) {
				// Closing the window counts as a cancel, just like the button.
				eventCancel();
			}

			@Override
			public void shellActivated(ShellEvent arg0) {
			}
		});

		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));

		Label lblNewLabel = new Label(comp, SWT.NONE);
		lblNewLabel.setText(Language.getInstance().get("title.login") + "...");

		final ProgressBar progressBar = new ProgressBar(comp, SWT.NONE);
		progressBar.setSelection(0);

		Button btnCancel = new Button(comp, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				eventCancel();
			}
		});
		btnCancel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		btnCancel.setText(Language.getInstance().get("cancel"));
		// Every 300 ms this advances the bar in steps of 10. From progress 0 the runnable sets 0,
		// then 10, leaving progress at 2; later ticks set 20 through 100. Once progress reaches 11
		// it is reset to 0, and the cycle starts again.
		threadProgress = new Thread() {
			public void run() {
				try {
					while (!progressBar.isDisposed()) {
						if (progress > 10) {
							progress = 0;
						}
						if(!progressBar.isDisposed()) {
							// Widgets may only be touched on the display thread. The disposal
							// checks are repeated inside because the dialog can be closed before
							// the runnable gets to run.
							progressBar.getDisplay().syncExec(new Thread() {
								public void run() {
									if (progress == 0) {
										if(!progressBar.isDisposed()) {
											progressBar.setSelection(0);
										}
										progress++;
									}
									
									if(!progressBar.isDisposed()) {
										progressBar.setSelection(progress++ * 10);
									}
								}
							});
						}
						// An interrupt during this sleep ends the loop silently.
						sleep(300);
					}
				} catch (InterruptedException e) {
				}
			}
		};
		shell.pack();
		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));
	}

	private void eventCancel() {
		// The callback is told first, then the shell is disposed if it is still alive.
		notifyLogin.notifyCancel();
		if (!shell.isDisposed()) {
			shell.dispose();
		}
	}

	/**
	 * Can be called from any thread. It does nothing if the dialog was never opened or is already
	 * disposed.
	 */
	public void close() {
		if (shell != null && !shell.isDisposed()) {
			shell.getDisplay().syncExec(new Thread() {
				@Override
				public void run() {
					shell.dispose();
				}
			});
			
		}
	}
}
