/*
 * Runs a login off the UI thread. A helper thread opens the progress dialog on the display thread,
 * and this thread meanwhile calls LoginLogic.login and passes the resulting message to the
 * NotifyLogin callback. interrupt() only clears the logic, so a login not yet begun is skipped and
 * a finished one is not reported. setForceLogin must be called before start().
 */
package com.dalrinex.sparrow.whistle.manager.login;

/**
 * Login Thread
 * 
 * 
 */
public class ThreadLogin extends Thread {
	private String url;
	private String id;
	private String pass;
	private boolean remote;
	private LoginLogic loginLogic;
	private NotifyLogin parent;
	private DialogProgress dialogProgress;
	private boolean forceLogin;

	public ThreadLogin(String url, String id, String pass, boolean remote, NotifyLogin parent, DialogProgress dialogProgress) {
		this.url = url;
		this.id = id;
		this.pass = pass;
		this.remote = remote;
		this.parent = parent;
		loginLogic = new LoginLogic();
		this.dialogProgress = dialogProgress;
	}

	@Override
	public void run() {
		/*
		 * show progress dialog
		 */
		Thread t = new Thread() {
			public void run() {
				// syncExec blocks the helper thread for as long as the dialog's event loop runs,
				// which is why the dialog is opened from a separate thread instead of this one.
				dialogProgress.getParent().getDisplay().syncExec(new Thread() {
					public void run() {
						dialogProgress.open();
					}
				});
			}
		};

		if (loginLogic != null) {
			t.start();
			String msg = loginLogic.login(url, id, pass, remote, forceLogin);
			// A null loginLogic here means interrupt() was called during the login, so the result
			// is dropped.
			if (!isInterrupted() && loginLogic != null) {
				parent.notifyLogin(msg);
			}
		}
	};

	/**
	 * Replaces Thread.interrupt and does not set the interrupt flag. It only nulls loginLogic.
	 */
	public void interrupt() {
		/*
		 * remove logic
		 */
		loginLogic = null;
	}

	public void setForceLogin(boolean forceLogin) {
		this.forceLogin = forceLogin;
	}
}
