/*
 * Forwards progress callbacks from the integrity update to an SWT label and progress bar. Only
 * print(String) and print(ProgressData) act; the other print variants are empty and every error
 * method returns 0. The constructor creates one runnable per widget. Each update stores the new
 * value in that runnable and passes it to syncExec, which executes it on the UI thread while the
 * calling thread waits.
 */
package com.dalrinex.sparrow.server.gui.mgr;

import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressBarThread;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressStatusThread;

import java.util.Map;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

public class IntegrityProgressHandler extends ProgressHandler {
	private Label label;
	private ProgressBar progressBar;
	/**
	 * Reused for every update, so each call overwrites the value held from the previous one.
	 */
	private ProgressBarThread progressBarThread;
	private ProgressStatusThread progressStatusThread;

	public IntegrityProgressHandler(Label label, ProgressBar progressBar) {
		super();
		
		this.label = label;
		this.progressBar = progressBar;
		
		progressBarThread = new ProgressBarThread(progressBar);
		progressStatusThread = new ProgressStatusThread(label);
	}

	@Override
	public void print(int code) {
	}
	
	@Override
	public void printColor(int code, String appendMessage, String color) {
	}

	@Override
	public void print(int code, String appendMessage) {
	}

	@Override
	public void print(int code, Map<String, String> params) {
	}

	@Override
	public void print(String message) {
		// Skips the update once the dialog's widgets are disposed, which happens after the user
		// closes the window.
		if(progressBar.isDisposed() || label.isDisposed()) return;
		progressStatusThread.setStatus(message);
		label.getDisplay().syncExec(progressStatusThread);
	}
	
	@Override
	public void printColor(String message, String color) {
	}

	@Override
	public void print(ProgressData progressData) {
		// %3d pads the percent to three characters, so percent 7 with message msg gives "  7 %
		// msg".
		String status = String.format("%3d", progressData.getPercent())+" % "+progressData.getMessage();

		progressBarThread.setRatio(progressData.getPercent());
		// A disposed bar returns before the label is touched, so the status text is not updated
		// either.
		if(progressBar.isDisposed()) return;
		progressBar.getDisplay().syncExec(progressBarThread);
		
		progressStatusThread.setStatus(status);
		if(label.isDisposed()) return;
		label.getDisplay().syncExec(progressStatusThread);
	}
	
	@Override
	public void printColorDefault(String codeAndStr) {
	}

	@Override
	public int error(int errorCode) {
		return 0;
	}

	@Override
	public int error(int errorCode, String appendMessage) {
		return 0;
	}

	@Override
	public int error(int errorCode, Map<String, String> params) {
		return 0;
	}

	@Override
	public int error(int errorCode, String appendMessage, Map<String, String> params) {
		return 0;
	}
}
