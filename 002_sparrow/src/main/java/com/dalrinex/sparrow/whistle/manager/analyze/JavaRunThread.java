/*
 * Runs the Java analysis command on its own thread for an owner held as Object, either an
 * EasyAnalyzer or a ManagerMain. An EasyAnalyzer is told the result code on every finish, while a
 * ManagerMain only has its running flag cleared when the code is nonzero.
 */
package com.dalrinex.sparrow.whistle.manager.analyze;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.command.WhistleJavaCommand;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.progress.ManagerProgressHandler;
import com.dalrinex.sparrow.whistle.manager.progress.ManagerRuntimeOutputStream;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressDto;
import com.dalrinex.sparrow.whistle.manager.shellex.EasyAnalyzer;

public class JavaRunThread extends Thread implements SparrowLogger {

	private Object main;
	private ProgressDto progress;

	private String[] args;

	private ProgressHandler progressHandler;

	public JavaRunThread(String[] args, Object main, ProgressDto progress) {
		this.args = args;
		this.main = main;
		this.progress = progress;
	}

	@Override
	public void run() {
		if (args != null) {
			int errorCode = exe(args);
			if (main != null && main instanceof EasyAnalyzer) {
				((EasyAnalyzer) main).endAnalysis(errorCode);
			} else if (errorCode != 0 && main != null && main instanceof ManagerMain) {
				((ManagerMain) main).setRunning(false);
			}
		}
	}

	private int exe(String[] args) {

		logger.debug("WhistleJavaCommand.run!");

		// Without a progress target no command runs and -1 is returned, which still reaches the
		// owner as a failure code.
		if (progress == null) {
			return -1;
		}

		// The extra flag is true only when the owner is a ManagerMain.
		progressHandler = new ManagerProgressHandler(progress, (main instanceof ManagerMain) ? true : false);

		int result = WhistleJavaCommand.run(args,
				progressHandler,
				new ManagerRuntimeOutputStream(progress.textProgress));

		logger.debug("WhistleJavaCommand result : " + result);

		return result;
	}

	@Override
	public void interrupt() {
		// Signals only the handler, which exists once exe() has passed the progress check; before
		// that this does nothing.
		if (progressHandler != null) {
			progressHandler.analyzeStop();
			progressHandler.error(-999);
		}
	}

}
