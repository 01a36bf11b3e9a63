/*
 * Converts lines of the form "n/…" from the Comchk process into progress, adding an offset
 * accumulated through addCurrentStepCount before dividing by the expected total.
 */
package com.dalrinex.sparrow.engine.rmi.run.output;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.engine.rmi.run.Comchk;

import org.apache.commons.lang.StringUtils;

public class RuntimeOutputStreamComchk extends RuntimeOutputStream {
	
	private Comchk comchk;
	private int total;
	private int currentStepCount;
	
	public RuntimeOutputStreamComchk(Comchk comchk, int total) {
		this.comchk = comchk;
		this.total = total;
		// A zero total is replaced with -1 so the division never throws; percentages then come out
		// zero or negative.
		if(this.total == 0){
			this.total = -1;
		}
	}

	public void addCurrentStepCount(int count) {
		this.currentStepCount += count;
	}

	@Override
	public synchronized void print(String line) {
		if(!StringUtils.isEmpty(line) && 
				line.contains("/")){
			try {
				// E.g. line "30/200" with an offset of 20 and total 200 gives 50 * 100 / 200 = 25;
				// a non-numeric prefix is logged at debug level and ignored.
				int curr = Integer.valueOf(line.split("/")[0]) + currentStepCount;
				int percent = curr * 100 / total;
				if(percent > 100){
					logger.debug("Over progress in Comchk.. (" + curr + "/" + total + ")");
					percent = 100;
				}
				comchk.setAnalyzeProgress(percent);
			} catch (Exception e) {
				logger.debug(e, e);
			}
		}
	}

}
