/*
 * Forwards each printed line to a StyledText on the UI thread through one reused
 * ProgressTextThread; the base stream uses the system encoding.
 */
package com.dalrinex.sparrow.whistle.manager.progress;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.util.StringUtil;

import org.eclipse.swt.custom.StyledText;

public class ManagerRuntimeOutputStream extends RuntimeOutputStream{
	private StyledText textProgress;
	private ProgressTextThread progressTextThread;
	
	public ManagerRuntimeOutputStream(StyledText textProgress){
		super(StringUtil.getSystemEncoding());
		this.textProgress = textProgress;
		this.progressTextThread = new ProgressTextThread(textProgress);
	}
	
	/**
	 * Synchronized because all callers share one runnable: without it another thread could replace
	 * its string before syncExec ran. Null lines are dropped.
	 */
	@Override
	public synchronized void print(String line) {
		if(line == null)
			return;
		progressTextThread.setStr(line);
		textProgress.getDisplay().syncExec(progressTextThread);
	}
}
