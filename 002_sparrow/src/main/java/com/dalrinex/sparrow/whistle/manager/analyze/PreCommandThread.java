/*
 * Runs one or more command strings in turn on a background thread, in an optional working
 * directory, and shows each process's stdout and stderr in the progress text widget. Every
 * constructor feeds the array form. run calls exe for each command, and exe waits for one process
 * to finish before the next starts.
 */
package com.dalrinex.sparrow.whistle.manager.analyze;

import com.dalrinex.sparrow.whistle.manager.progress.ProgressDto;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressTextThread;

import java.io.File;
import java.util.List;

public class PreCommandThread extends Thread {

	private String[] arrCommand;
	private String executeDir;
	private ProgressDto progress;

	public PreCommandThread(String[] arrCommand, String executeDir, ProgressDto  progress) {
		this.arrCommand = arrCommand;
		this.executeDir = executeDir;
		this.progress = progress;
	}

	public PreCommandThread(List<String> listCommand, String executeDir, ProgressDto  progress) {
		this(listCommand.toArray(new String[0]), executeDir, progress);
	}

	public PreCommandThread(String command, String executeDir, ProgressDto  progress) {
		this(new String[] { command }, executeDir, progress);
	}

	@Override
	public void run() {
		if (arrCommand != null) {
			// exe's result is ignored, so a failing command does not stop the later ones.
			for (String command : arrCommand) {
				exe(command, executeDir);
			}
		}
	}
	
	private boolean exe(String command, String executeDir) {
		boolean success = true;
		Process process = null;
		try {
			if (executeDir != null) {
				// With a null environment the child inherits this process's environment.
				process = Runtime.getRuntime().exec(command, null, new File(executeDir));
			} else {
				process = Runtime.getRuntime().exec(command);
			}

			// Each stream gets its own reader thread, so the child does not stall on a full pipe
			// while waitFor waits.
			new ProcessOutputThread(process.getInputStream(), progress.textProgress).start();
			new ProcessOutputThread(process.getErrorStream(), progress.textProgress).start();
			
			process.waitFor();
		} catch (Exception e) {
			// process is still null when exec itself threw, so only a started process is
			// destroyed.
			if (process != null) {
				process.destroy();
			}
			ProgressTextThread progressThread = new ProgressTextThread(progress.textProgress);
			String msg = "Error : Cannot run program \"" + command + "\"";
			if (executeDir != null) {
				msg += " (in directory \"" + executeDir + "\")";
			}
			progressThread.setStr(msg);
			// syncExec runs the update on the widget's UI thread and blocks until it is done.
			progress.textProgress.getDisplay().syncExec(progressThread);
			success = false;
		}
		return success;
	}
}
