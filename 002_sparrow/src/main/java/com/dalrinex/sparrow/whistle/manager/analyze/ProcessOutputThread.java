/*
 * Reads a process output stream line by line, decoding it as EUC-KR. It shows each line in a
 * StyledText by running one reused ProgressTextThread on the widget's display. The reader is
 * closed when the stream ends or fails.
 */
package com.dalrinex.sparrow.whistle.manager.analyze;

import com.dalrinex.sparrow.whistle.manager.progress.ProgressTextThread;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;

public class ProcessOutputThread extends Thread {
	private BufferedReader bufferedReader;
	private Display display;
	private ProgressTextThread progressThread;

	public ProcessOutputThread(InputStream inputStream, StyledText textProgress) throws UnsupportedEncodingException {
		// Throws UnsupportedEncodingException if the runtime lacks the EUC-KR charset.
		bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "EUC-KR"));
		display  = textProgress.getDisplay();
		progressThread = new ProgressTextThread(textProgress);
	}
	
	@Override
	public void run() {
		String line = null;
		try {
			while((line = bufferedReader.readLine()) != null) {
				printProgress(line);
			}
		} catch(IOException e) {
			// A read error is shown in the widget instead of being rethrown.
			printProgress(e.getMessage());
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch(IOException e) {
				printProgress(e.getMessage());
			}
		}
	}

	private void printProgress(String str) {
		progressThread.setStr(str);
		// syncExec blocks this reader until the UI thread has shown the text, so the shared
		// ProgressTextThread is not given a new line before the last one is displayed.
		display.syncExec(progressThread);
	}
}
