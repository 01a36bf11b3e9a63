/*
 * Runs a PcwCommand on its own thread against one project file and records whether it ended with a
 * non-negative result. The constructor sends the command's output to the main window's progress
 * text through a ManagerRuntimeOutputStream. Callers start the thread, then read isSuccess.
 */
package com.dalrinex.sparrow.whistle.manager.analyze;

import com.dalrinex.sparrow.whistle.command.PcwCommand;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.progress.ManagerProgressHandler;
import com.dalrinex.sparrow.whistle.manager.progress.ManagerRuntimeOutputStream;

import java.io.File;

public class PcwBuilderManager extends Thread {
	private PcwCommand pcwCommand;
	private File projectFile;
	private boolean success;
	private String makeSpw;

	public PcwBuilderManager(String buildPath, String projectFile, ManagerProgressHandler managerProgressHandler, ManagerMain main, String makeSpw) {
		ManagerRuntimeOutputStream managerRuntimeOutputStream = new ManagerRuntimeOutputStream(main.getProgress().textProgress);
		this.pcwCommand = new PcwCommand(buildPath, managerProgressHandler, managerRuntimeOutputStream, main);
		this.projectFile = new File(projectFile);
		this.makeSpw = makeSpw;
	}

	public boolean isSuccess() {
		return success;
	}
	
	public void run() {
		try {
			if (pcwCommand != null) {
				// A result of zero or more counts as success; a null command or an interrupt
				// leaves success false.
				success = pcwCommand.run(projectFile, makeSpw) >= 0;
			}
		} catch(InterruptedException e) {
			// Catching InterruptedException clears the flag, so this sets it again for any code
			// checking the thread.
			interrupt();
			return;
		}
	}

}
