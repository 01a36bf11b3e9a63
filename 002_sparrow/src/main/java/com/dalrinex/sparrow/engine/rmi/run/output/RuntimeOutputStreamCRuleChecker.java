/*
 * Turns CRuleChecker process output into progress percentages. start() launches a timer thread
 * that raises progress each second by a share based on prepCount while no real progress is known.
 * The first non-null line passed to print interrupts that thread, and from then on the first one
 * or two numbers in each line give current and total. end() stops the timer and reports 100, the
 * only place 100 is set.
 */
package com.dalrinex.sparrow.engine.rmi.run.output;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.engine.rmi.run.CRuleChecker;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RuntimeOutputStreamCRuleChecker extends RuntimeOutputStream  implements SparrowLogger {
	
	private CRuleChecker cRuleChecker;
	private Pattern patternNumber = Pattern.compile("[0-9]+");
	private int total;
	private int prepCount;
	/**
	 * Timer thread created by start(); print and end interrupt it, which ends its loop.
	 */
	private Thread threadIng;
	
	public RuntimeOutputStreamCRuleChecker(CRuleChecker cRuleChecker, File logFile, int prepCount) {
		super(null, false);
		this.cRuleChecker = cRuleChecker;
		this.prepCount = prepCount;
	}

	@Override
	public synchronized void print(String line) {	
		if(line == null) return;
		
		try {
			if(threadIng != null && !threadIng.isInterrupted()){
				threadIng.interrupt();
			}

			Matcher matcher = patternNumber.matcher(line);
			// Lines without any digit are ignored.
			if(!matcher.find()) return;
			
			int curr = Integer.valueOf(matcher.group());
			// Total is fixed from the second number of the first line that has one; e.g. "12 of
			// 40" gives curr 12 and total 40, so percent is 30.
			if(total == 0 && matcher.find()){
				total = Integer.valueOf(matcher.group());
			}
			
			if(total != 0){
				int percent = curr * 100 / total;
				if(percent >= 100){
					logger.debug("Over progress in CRULECHK.. (" + curr + "/" + total + ")");
					// Capped at 99 so that only end() reports completion.
					percent = 99;
				}
				cRuleChecker.setAnalyzeProgress(percent);
			}else{
				return;
			}
		} catch (Exception e) {
			// Parse failures, such as a number too large for an int, leave progress unchanged.
			return;
		}
	}

	public void end() {
		if(threadIng != null && !threadIng.isInterrupted()){
			threadIng.interrupt();
		}
		cRuleChecker.setAnalyzeProgress(100);
		logger.debug("CommandResult thread end..");
	}
	
	public void start(){
		threadIng = new Thread(){
			@Override
			public void run() {
				int count = 0;
				int time = 1;
				int percent = 1;
				while(true){
					if(count > 10){
						count = 0;
					}
					// Elapsed seconds as a share of prepCount; e.g. prepCount 50 gives 2, 4, 6
					// percent on successive seconds, held at 99.
					percent = (time * 100 / prepCount);
					if(percent > 99){
						percent = 99;
					}
					cRuleChecker.setAnalyzeProgress(percent);
					count++;
					time++;
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		};
		
		threadIng.start();
	}

}
