/*
 * Runs the C analysis command with the given arguments on its own thread, sending progress to a
 * ManagerProgressHandler and output to the shared text area; a nonzero exit code clears the
 * window's running flag.
 */
package com.dalrinex.sparrow.whistle.manager.analyze;

import com.dalrinex.sparrow.whistle.command.WhistleCommand;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.progress.ManagerProgressHandler;
import com.dalrinex.sparrow.whistle.manager.progress.ManagerRuntimeOutputStream;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressDto;

public class CRunThread extends Thread {
	private ManagerMain main;
	private ProgressDto progress;

	private String[] args;

	private ProgressHandler progressHandler;

	public CRunThread(String[] args, ManagerMain main, ProgressDto progress) {
		this.args = args;
		this.main = main;
		this.progress = progress;
	}

	@Override
	public void run() {
		if (args != null) {
			int errorCode = exe(args);
			if (errorCode != 0) {
				main.setRunning(false);
			}
		}
	}

	private int exe(String[] args) {
		progressHandler = new ManagerProgressHandler(progress);
		return WhistleCommand.run(args,
				progressHandler,
				new ManagerRuntimeOutputStream(progress.textProgress));
	}

	@Override
	public void interrupt() {
		// Replaces Thread.interrupt, so the stop request goes only to the handler created in
		// exe(); before exe() starts, this does nothing.
		if (progressHandler != null) {
			progressHandler.analyzeStop();
			progressHandler.error(-999);
		}
	}

}
