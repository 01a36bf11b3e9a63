/*
 * Turns lines of a Horus run's output into an analysis percentage on the given Horus object.
 * start() launches a timer thread that raises an estimated percentage once a second against
 * prepCount. The first non-null line passed to print() interrupts that thread. From then on, each
 * line's first number is read as the current count and a total is taken once, so the percentage
 * follows real counts. end() stops the timer and reports 100.
 */
package com.dalrinex.sparrow.engine.rmi.run.output;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.engine.rmi.run.Horus;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RuntimeOutputStreamHorus extends RuntimeOutputStream implements SparrowLogger {

	/**
	 * Matches each run of decimal digits; on a line the first match is the current count and the
	 * second is the total.
	 */
	private static Pattern PATTERN_NUMBER = Pattern.compile("[0-9]+");

	private Horus horus;

	/**
	 * Zero means the total is not known yet; once set it is never changed.
	 */
	private int total;
	/**
	 * Divisor for the timer estimate, so about prepCount seconds pass before the estimate reaches
	 * 99.
	 */
	private int prepCount;

	private Thread threadIng;

	public RuntimeOutputStreamHorus(Horus horus, File logFile, int prepCount) {
		super(null, false);
		this.horus = horus;
		this.prepCount = prepCount;
	}

	synchronized public void print(String line) {
		if (line == null) {
			return;
		}

		try {

			// Any non-null line ends the timed estimate, even one without a number.
			if (threadIng != null && !threadIng.isInterrupted()) {
				threadIng.interrupt();
			}

			Matcher matcher = null;

			matcher = PATTERN_NUMBER.matcher(line);
			if (!matcher.find())
				return;

			int curr = Integer.valueOf(matcher.group());

			// Example: "12/340" with no total yet gives curr 12 and total 340, so percent is 1200
			// / 340 = 3.
			if (total == 0 && matcher.find()) {
				total = Integer.valueOf(matcher.group());
			}

			if (total == 0)
				return;

			int percent = curr * 100 / total;

			// Held at 99 so that only end() reports completion.
			if (percent >= 100) {
				logger.debug("Over progress in HORUS.. (" + curr + "/" + total + ")");
				percent = 99;
			}

			horus.setAnalyzeProgress(percent);

		} catch (Exception e) {
		}
	}

	public void end() {
		if (threadIng != null && !threadIng.isInterrupted()) {
			threadIng.interrupt();
		}

		horus.setAnalyzeProgress(100);

		logger.debug("CommandResult thread end..");
	}

	public void start() {

		threadIng = new Thread() {
			public void run() {
				int count = 0;
				int time = 1;

				int percent = 1;

				while (true) {
					if (count > 10) {
						count = 0;
					}

					// Example: prepCount 50 after 10 ticks gives 10 * 100 / 50 = 20.
					percent = time * 100 / prepCount;
					if (percent > 99)
						percent = 99;

					horus.setAnalyzeProgress(percent);

					++count;
					++time;

					try {
						sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt during the sleep ends the thread.
						return;
					}
				}
			}
		};

		threadIng.start();
	}

}
