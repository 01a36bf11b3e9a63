/*
 * Holds one progress update: a percent, a display message and a step name. Two static tables give
 * each step name a step number, one for language "c" and one for any other value of the shared
 * static language field. The get factories derive the percent from counts and build the message
 * through getMsg. getSubstrMessage trims or pads that message to a fixed byte width for console
 * output.
 */
package com.dalrinex.sparrow.whistle.command.progress.vo;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.MathUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ProgressData implements Serializable, SparrowLogger {

	/** SerialVersionUID */
	private static final long serialVersionUID = -8644991495232764928L;

	/**
	 * Byte budget in getSubstrMessage when percent is 0 or less; MAX_LENGTH_PERCENT applies when
	 * percent is above 0.
	 */
	public static final int MAX_LENGTH_ZERO 	= 70;
	public static final int MAX_LENGTH_PERCENT 	= 48;

	/**
	 * Shared by all instances; any value other than "c" selects mapStepJ.
	 */
	public static String language = "c";

	private boolean isDebug;

	private int percent;

	private String message;

	private String step;
	
	private Integer waiting;

	public static final String DONE = " Done.";

	public static final String NORMALIZE 			= "Normalizing..";
	public static final String GENERATE_META_SOURCE = "Generating meta source..";

	public static final String EXTRACT			= "Extracting..";
	public static final String LINE_COUNT		= "Counting source files..";
	public static final String PREPARE			= "Preparing for analysis..";

	public static final String UPLOAD_ENGINE	= "Uploading data to engine server..";
	public static final String UPLOAD_NEST		= "Uploading data to nest server..";
	public static final String DOWNLOAD			= "Downloading analysis data..";

	public static final String PREINCLUDE_SED	= "Preinclude sed..";
	public static final String SED				= "Sed..";

	public static final String ARCHIVING_SRC	= "Archiving source..";

	public static final String EDG				= "Parsing..";

	public static final String JSP_CONVERTING	= "Jsp converting..";
	public static final String ASP_CONVERTING	= "Asp converting..";
	

	public static final String ANALYZING		= "Engine is analyzing..";
	
	public static final String ANALYZING_WAIT	= "";
	public static final String ARCHIVING_DEFECT	= "Archiving defects..";

	public static final String INSERT_DEFECT	= "Updating database to NEST..";
	
	public static final String UPDATE_DEFECT_STATUS = "Update defects status";





	public ProgressData() {}

	public static int percent(int value, int total) {
		return percent(value, total, 100);
	}

	public static int percent(long value, long total) {
		return percent(value, total, 100);
	}

	public static int percent(int value, int total, int rate) {
		return percent((long)value, (long)total, rate);
	}

	public static int percent(long value, long total, int rate) {
		// A zero total yields 0. Otherwise the float result is truncated: value 3, total 8, rate
		// 100 gives 37.5, returned as 37.
		return total == 0 ? 0 : (int)((float)value / (float)total * rate);
	}

	public boolean isDebug() {
		return this.isDebug;
	}

	/**
	 * Returns null when the step is not in the active table; otherwise gives, for example, "40 %
	 * [6/total] " for percent 40 on step EDG in C mode.
	 */
	public String getProgress() {
		String totalStep = getTotalStep(this.step);
		if("".equals(totalStep)) {
			return null;
		}
		return this.percent + " % " + totalStep;
	}

	// Overall percent across all steps of the current language
	public Integer getTotalPercent() {
		Integer curStep = null;
		int totalStep = 0;
		if("c".equals(ProgressData.language)) {
			curStep = mapStepC.get(step);
			// The total comes from MathUtil.max over the table's step numbers, not from the number
			// of entries.
			totalStep = MathUtil.max(mapStepC.values());
		}else {
			curStep = mapStepJ.get(step);
			totalStep = MathUtil.max(mapStepJ.values());
		}
		if("".equals(totalStep) || curStep == null) {
			return null;
		}
		// Scales the step's percent into its slice of the whole run. With percent 50, curStep 6
		// and totalStep 9: 50 × (1/9) ≈ 5.56, plus 5 × 100 / 9 = 55 in integer division, gives 60.
		return (int)(percent * (1.0 / totalStep) + (curStep-1) * 100 / totalStep);
	}

	public String getTotalStep() {
		return getTotalStep(this.step);
	}

	public int getPercent() {
		return this.percent;
	}

	public String getStep() {
		return this.step;
	}

	public String getMessage() {
		return this.message;
	}

	public String getSubstrMessage() {
		// Lengths are counted in bytes of the platform default charset, so a multibyte character
		// uses more than one unit of the budget.
		int maxLength = (this.percent > 0) ? MAX_LENGTH_PERCENT : MAX_LENGTH_ZERO;
		int length = this.message.getBytes().length;
		if(maxLength < length) {
			// Trims to two bytes under the budget and appends "..".
			return StringUtil.substrByte(this.message, maxLength - 2, "..");
		}else {
			StringBuilder messageBuffer = new StringBuilder(this.message);
			// The loop bound is inclusive, so maxLength − length + 1 spaces are added; a 40-byte
			// message at percent 50 gets 9 spaces.
			for(int i=length; i<=maxLength; i++) {
				messageBuffer.append(" ");
			}
			return messageBuffer.toString();
		}
	}

	public ProgressData setDebug() {
		this.isDebug = true;
		return this;
	}
	
	public ProgressData(int percent, String message, String step) {
		this.percent = percent;
		this.step = step;
		// 0 is raised to 1 and anything over 100 is capped at 100; negative values are kept as
		// given.
		if(this.percent == 0) {
			this.percent = 1;
		}else if(this.percent > 100) {
			this.percent = 100;
		}
		this.message = message;
	}

	/**
	 * Same clamping as the public constructor, with the percent derived from value and total.
	 */
	private ProgressData(int value, int total, String message, String step) {
		this.percent = percent(value, total);
		this.step = step;
		if(this.percent == 0) {
			this.percent = 1;
		}else if(this.percent > 100) {
			this.percent = 100;
		}
		this.message = message;
	}

	public static ProgressData get(int value, int total, String step) {
		return new ProgressData(value, total, getMsg(step, value, total, true, null), step);
	}

	public static ProgressData get(int value, int total, String step, boolean showCount, String appendMsg) {
		return new ProgressData(value, total, getMsg(step, value, total, showCount, appendMsg), step);
	}
	
	public static ProgressData get(int percent, String step, boolean showCount, String appendMsg) {
		// Passes counts 0 and 0, so with showCount true getMsg sees equal counts and builds the
		// "Done." message.
		return new ProgressData(percent, getMsg(step, 0, 0, showCount, appendMsg), step);
	}

	public static String getMsg(String step, int curCount, int totalCount, boolean showCount, String appengMsg) {
		String message = null;
		// Equal counts with showCount give the step plus " Done." and drop appengMsg. Otherwise,
		// step EXTRACT at 2 of 5 with no appended text gives the prefix, "Extracting.." and "
		// 2/5".
		if(curCount == totalCount && showCount) {
			message = getTotalStep(step) + step + DONE;
		}else{
			message = getTotalStep(step) + step + (appengMsg != null ? appengMsg : "") + (showCount ? (" " + curCount + "/" + totalCount) : "");
		}
		return message;
	}

	private static String getTotalStep(String step) {
		Integer curStep = null;
		int totalStep = 0;
		if("c".equals(ProgressData.language)) {
			curStep = mapStepC.get(step);
			totalStep = MathUtil.max(mapStepC.values());
		}else {
			curStep = mapStepJ.get(step);
			totalStep = MathUtil.max(mapStepJ.values());
		}
		if(curStep == null) {
			return "";
		}
		return "[" + curStep + "/" + totalStep + "] ";
	}

	/**
	 * Several steps share a number (LINE_COUNT and PREPARE, PREINCLUDE_SED and SED, ANALYZING and
	 * ANALYZING_WAIT), so they show as one stage.
	 */
	private static final Map<String, Integer> mapStepC = new HashMap<String, Integer>() {

		private static final long serialVersionUID = -5834860781797145640L;

		{
			put(ProgressData.NORMALIZE, 1);
			put(ProgressData.GENERATE_META_SOURCE, 2);
			put(ProgressData.EXTRACT, 3);
			put(ProgressData.LINE_COUNT, 4);
			put(ProgressData.PREPARE, 4);
			put(ProgressData.PREINCLUDE_SED, 5);
			put(ProgressData.SED, 5);
			put(ProgressData.EDG, 6);
			put(ProgressData.ANALYZING, 7);
			put(ProgressData.ANALYZING_WAIT, 7);
			put(ProgressData.INSERT_DEFECT, 8);
			put(ProgressData.UPDATE_DEFECT_STATUS, 9);
		}
	};

	/**
	 * Step table for any non-"c" language; it has no normalize, meta-source, sed or parse stages.
	 */
	private static final Map<String, Integer> mapStepJ = new HashMap<String, Integer>() {

		private static final long serialVersionUID = 5516709635726480281L;

		{
			put(ProgressData.EXTRACT, 1);
			put(ProgressData.LINE_COUNT, 2);
			put(ProgressData.PREPARE, 2);
			put(ProgressData.JSP_CONVERTING, 3);
			put(ProgressData.ANALYZING, 4);
			put(ProgressData.ANALYZING_WAIT, 4);
			put(ProgressData.INSERT_DEFECT, 5);
			put(ProgressData.UPDATE_DEFECT_STATUS, 6);
		}
	};

	/**
	 * Ignores step and waiting, so two updates with the same flag, percent and message count as
	 * equal even when their steps differ.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(o == null || getClass() != o.getClass()) {
			return false;
		}
		ProgressData that = (ProgressData)o;

		if(isDebug != that.isDebug)
			return false;
		if(percent != that.percent)
			return false;
		if(!message.equals(that.message))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = (isDebug ? 1 : 0);
		// Hashes only the flag and percent, a subset of the fields equals checks, so equal objects
		// still hash alike.
		result = 31 * result + percent;
		return result;
	}

	/**
	 * Skips the constructors' percent clamping and leaves the message unchanged.
	 */
	public void setProgressData(String step, int percent) {
		this.step = step;
		this.percent = percent;
	}

	public Integer getWaiting() {
		return waiting;
	}

	public void setWaiting(Integer waiting) {
		this.waiting = waiting;
	}
}
