/*
 * Maps Opus1 output lines onto three bands of progress. Each "IL Generation: " line fills 0 to 33
 * by its count over opus1.getGenFileCount(). After a "Step: Transform: finished:" line, a timer
 * thread fills 33 to 66 from elapsed seconds against that count. "Analyzing " lines fill 66 to 99
 * from a current and total number. The constructor starts an OpusMonitor when the SIGAR class
 * loads, and end() stops it and reports 100.
 */
package com.dalrinex.sparrow.engine.rmi.run.output;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.engine.rmi.assist.OpusMonitor;
import com.dalrinex.sparrow.engine.rmi.run.Opus1;

import java.io.File;
import java.util.regex.Matcher;

public class RuntimeOutputStreamOpus1 extends RuntimeOutputStream implements SparrowLogger {

	private Opus1 opus1;
	private OpusMonitor opusMonitor;

	private int total = 0;
	/**
	 * Counted by IL Generation lines and reused by the timer as its divisor.
	 */
	private int curIlCount = 0;

	private Thread threadIng;

	public RuntimeOutputStreamOpus1(Opus1 opus1, String scanId, File logFile, String projectPath) {
		super(logFile, true);
		this.opus1 = opus1;

		try {
			// If the class is not on the classpath, the error is logged, opusMonitor stays null
			// and end() skips it.
			Class.forName("org.hyperic.sigar.Sigar");

			opusMonitor = new OpusMonitor(opus1, scanId, projectPath);
			opusMonitor.start();

		} catch (ClassNotFoundException e) {
			logger.error(e, e);
		}
	}

	synchronized public void print(String line) {
		if (line == null)
			return;

		if (line.startsWith("Step: Transform: finished:")) {
			// A repeated finished line does not start a second timer while one is set.
			if (threadIng == null) {
				threadIng = new Thread() {
					public void run() {
						int time = 1;
						int percent = 1;
						while (true) {
							// Example: curIlCount 30 after 9 ticks gives 1800 / 3 / 30 = 20,
							// reported as 20 / 3 + 33 = 39.
							percent = time * 100 * 2 / 3 / curIlCount;

							if (percent > 99)
								percent = 99;

							opus1.setAnalyzeProgress(percent / 3 + 33);

							++time;

							try {
								sleep(1000);
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				};

				threadIng.start();
			}
		} else {
			// Any other line stops the timer and clears it, so a later finished line can start a
			// new one.
			if (threadIng != null && !threadIng.isInterrupted()) {
				threadIng.interrupt();
				threadIng = null;
			}

			if (line.startsWith("Analyzing ")) {
				Matcher matcher = null;

				matcher = Constant.PATTERN_NUMBER.matcher(line);
				if (!matcher.find())
					return;

				int curr = Integer.valueOf(matcher.group());

				if (total == 0 && matcher.find()) {
					total = Integer.valueOf(matcher.group());
				}

				if (total == 0)
					return;

				// Example: "Analyzing 5 of 20" gives 500 / 20 = 25, reported as 25 / 3 + 66 = 74.
				opus1.setAnalyzeProgress(curr * 100 / total / 3 + 66);
			}
			else if (line.startsWith("IL Generation: ")) {
				++curIlCount;
				// Example: the 10th line of 30 generated files gives 1000 / 30 = 33, reported as
				// 11.
				opus1.setAnalyzeProgress(curIlCount * 100 / opus1.getGenFileCount() / 3);
			}
		}
	}

	public void end() {
		if (opusMonitor != null)
			opusMonitor.interrupt();

		opus1.setAnalyzeProgress(100);

		logger.debug("CommandResult thread end..");
	}
}
