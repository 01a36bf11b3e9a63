/*
 * Runs one MSVC build on its own thread and records whether it succeeded. The constructor routes
 * build output into the window's text progress area through a RuntimeOutputStreamMsvc. run() then
 * calls MsvcCommand.build with the solution or project file and the options, and callers read
 * isSuccess() after the thread ends.
 */
package com.dalrinex.sparrow.whistle.manager.analyze;

import com.dalrinex.sparrow.whistle.command.MsvcCommand;
import com.dalrinex.sparrow.whistle.command.lib.RuntimeOutputStreamMsvc;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.progress.ManagerProgressHandler;
import com.dalrinex.sparrow.whistle.manager.progress.ManagerRuntimeOutputStream;

import java.io.File;
import java.util.List;

public class MsvcBuilderManager extends Thread {

	private MsvcCommand msvcCommand;
	private File fileSlnVc;
	/**
	 * Stays false until build() returns, and an interrupted build leaves it false.
	 */
	private boolean success;
	private List<String> listOption;

	public MsvcBuilderManager(int version, String buildPath, String slnVcPath, ManagerProgressHandler managerProgressHandler, List<String> listOption, ManagerMain main) {

		RuntimeOutputStreamMsvc runtimeOutputStreamMsvc = 
				new RuntimeOutputStreamMsvc(new ManagerRuntimeOutputStream(main.getProgress().textProgress));
		
		this.msvcCommand = new MsvcCommand(version, buildPath, 
				managerProgressHandler, 
				runtimeOutputStreamMsvc,
				runtimeOutputStreamMsvc,
				main);
		this.fileSlnVc = new File(slnVcPath);
		this.listOption = listOption;
	}

	public boolean isSuccess() {
		return success;
	}

	public void run() {
		try {
			if (msvcCommand != null) {
				this.success = msvcCommand.build(this.fileSlnVc, this.listOption);
			}
		} catch (InterruptedException e) {
			// Marks this thread as interrupted again, because catching InterruptedException
			// cleared the flag.
			interrupt();
		}
	}

}
