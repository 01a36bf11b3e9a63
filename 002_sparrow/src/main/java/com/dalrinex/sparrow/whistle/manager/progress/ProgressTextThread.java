/*
 * Runnable that appends its stored string and then the line separator to a StyledText, so "abc"
 * becomes one line; an empty string still adds a line break.
 */
package com.dalrinex.sparrow.whistle.manager.progress;

import com.dalrinex.sparrow.whistle.manager.constant.Const;

import org.eclipse.swt.custom.StyledText;

public class ProgressTextThread extends Thread {
	private StyledText textProgress;
	private String str = "";
	
	public ProgressTextThread(StyledText textProgress){
		this.textProgress = textProgress;
	}
	
	public void setStr(String str){
		this.str = str;
	}
	
	@Override
	public void run(){
		textProgress.append(str);
        textProgress.append(Const.LINE_SEP);
	}
}
