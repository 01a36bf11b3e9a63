/*
 * Parses JEM engine output lines into a current step and percent, which pollers read through
 * getProgressData. JSPCONV lines map their value 0 to 100 directly. SRCINFO values are scaled into
 * 0 to 20, and Total values into 20 to 100. Any other line is ignored.
 */
package com.dalrinex.sparrow.engine.rmi.jem;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

public class RuntimeOutputStreamJem extends RuntimeOutputStream {
	private static final String JSP_CONV = "JSPCONV : ";
	private static final String SRC_INFO = "SRCINFO : ";
	private static final String TOTAL = "Total : ";
	
	private String step;
	private Integer percent;
	
	@Override
	public synchronized void print(String line) {
		if (logger.isDebugEnabled()) {
			logger.debug("[JEM Progress] : " + line);
		}
		
		try {
			String step = null;
			// The number is taken from two characters past the first colon, so "Total : 50" gives
			// "50".
			String sPercent = line.substring(line.indexOf(":") + 2);
			
			int startPercent = 0;
			double weight = 1;
			
			//JSP 컨버팅 진행 상황인지 조사
			if (line.startsWith(JSP_CONV)) {
				step = "Jsp converting..";
			} else if (line.startsWith(SRC_INFO)) {
				step = "Engine is analyzing..";
				weight = 0.2;
			} else if (line.startsWith(TOTAL)) {
				weight = 0.8;
				startPercent = (int) Math.round(100 * (1 - weight));
				step = "Engine is analyzing..";
			} else {
				return;
			}
			
			// Worked example: Total 50 gives (int)(50*0.8)+20 = 60, and SRCINFO 50 gives 10. A
			// non-numeric value throws, is logged at debug, and leaves step and percent unchanged.
			int percent = (int) (Integer.parseInt(sPercent) * weight) + startPercent;
			
			this.step = step;
			this.percent = percent;
		} catch (Exception e) {
			logger.debug(e, e);
		}
	}
	
	/**
	 * 현재 진행 사항을 가져온다.
	 * @return 현재 진행 사항
	 */
	public ProgressData getProgressData() {
		// Returns null until the first recognised line has set both fields.
		if (null != step && null != percent) {
			ProgressData progressData = new ProgressData();
			progressData.setProgressData(step, percent);

			return progressData;
		}
		
		return null;
	}
}
