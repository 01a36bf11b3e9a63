package com.dalrinex.sparrow.whistle.manager.lock;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.login.DialogLogin;
import com.dalrinex.sparrow.whistle.manager.login.LoginLogic;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Locks the manager after whistle.manager.lock.time minutes without user input, or on menu Lock.
 * Unlocking asks for the password of the logged-in user and checks it as the login does.
 * Display filters (and callers after modal dialogs, with null) report user input to handleEvent.
 */
public class ManagerLocker extends Thread implements Listener, SparrowLogger {
	private final ManagerMain main;
	private volatile long lastInput = System.currentTimeMillis();
	private volatile boolean sleeping;
	private volatile boolean locked;

	public ManagerLocker(ManagerMain main) {
		super("ManagerLocker");
		setDaemon(true);
		this.main = main;
	}

	/** user input: restart the idle timer */
	public void handleEvent(Event event) {
		lastInput = System.currentTimeMillis();
	}

	/** pause the idle timer while a native file/directory dialog is open */
	public void setSleep(boolean sleep) {
		sleeping = sleep;
		handleEvent(null);
	}

	boolean isIdle(long now) {
		long limit = SparrowConfigurer.getWhistleManagerLockTime() * 60000L;
		return limit > 0 && !sleeping && !locked && now - lastInput >= limit;
	}

	@Override
	public void run() {
		// no password to ask offline or after an SSO login
		if (ManagerMain.PREFERENCES.offline || DialogLogin.ssoLogin) {
			return;
		}
		Shell shell = main.getShell();
		try {
			while (!shell.isDisposed()) {
				Thread.sleep(1000L);
				if (isIdle(System.currentTimeMillis())) {
					shell.getDisplay().syncExec(this::lock);
				}
			}
		} catch (InterruptedException | SWTException e) {
			logger.debug("ManagerLocker end : " + e);
		}
	}

	/**
	 * Hides the manager's windows until the user's password is given again;
	 * closing the lock window ends the manager.
	 */
	public void lock() {
		final Shell shell = main.getShell();
		if (locked || shell.isDisposed()) {
			return;
		}
		locked = true;
		logger.info("WHISTLE MANAGER locked.");
		Display display = shell.getDisplay();
		List<Shell> hidden = new ArrayList<Shell>();
		for (Shell s : display.getShells()) {
			if (s.isVisible()) {
				s.setVisible(false);
				hidden.add(s);
			}
		}

		final Shell dialog = new Shell(display, SWT.DIALOG_TRIM | SWT.ON_TOP);
		dialog.setText(shell.getText() + " - " + Language.getInstance().get("menu.lock"));
		dialog.setImage(Const.IMG_LOGO);
		dialog.setLayout(new GridLayout(3, false));
		new Label(dialog, SWT.NONE).setImage(Const.IMG_LOCK);
		Label lblMsg = new Label(dialog, SWT.NONE);
		lblMsg.setText(Language.getInstance().get("msg.lock"));
		lblMsg.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(dialog, SWT.NONE).setText(Language.getInstance().get("user") + " : " + ManagerMain.PREFERENCES.userId);
		final Text textPass = new Text(dialog, SWT.BORDER | SWT.PASSWORD);
		textPass.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button btnUnlock = new Button(dialog, SWT.NONE);
		btnUnlock.setText(Language.getInstance().get("unlock"));
		dialog.setDefaultButton(btnUnlock);
		btnUnlock.addListener(SWT.Selection, e -> {
			if (unlock(textPass.getText().trim(), dialog)) {
				dialog.dispose();
			} else {
				textPass.setText("");
				textPass.setFocus();
			}
		});
		dialog.addListener(SWT.Close, e -> {
			if (locked) {
				shell.dispose();
			}
		});
		dialog.pack();
		dialog.open();
		while (!dialog.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		for (Shell s : hidden) {
			if (!s.isDisposed()) {
				s.setVisible(true);
			}
		}
		locked = false;
		handleEvent(null);
	}

	private boolean unlock(String pass, Shell dialog) {
		if (pass.isEmpty()) {
			SWTUtil.error(dialog.getText(), Language.getInstance().get("msg.inputPass"), dialog);
			return false;
		}
		final String[] error = new String[1];
		BusyIndicator.showWhile(dialog.getDisplay(), () -> {
			try {
				error[0] = new LoginLogic().login(ManagerMain.PREFERENCES.serverUrl, ManagerMain.PREFERENCES.userId,
						pass, !ManagerMain.PREFERENCES.local, false);
			} catch (Exception e) {
				logger.error(e, e);
				error[0] = Language.getInstance().get("msg.connectFail");
			}
		});
		if (error[0] != null) {
			SWTUtil.error(Language.getInstance().get("loginFail"), error[0], dialog);
			return false;
		}
		locked = false;
		logger.info("WHISTLE MANAGER unlocked.");
		return true;
	}
}
