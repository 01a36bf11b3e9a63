/*
 * Collects timing records for named pieces of work in one process-wide TimeManager. logElapsedTime
 * builds a TimeLogDto, adds it to the shared list when asked, and logs its times through log4j.
 * writeAll then builds a report of build and engine settings followed by every collected record.
 * It logs the report, writes it to a file and resets the list. Records must be added before
 * writeAll, because each writeAll call empties the list.
 */
package com.dalrinex.sparrow.whistle.command.time;

import static com.dalrinex.sparrow.commons.Constant.LINE_SEP;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.config.VersionConfigurer;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TimeManager {

	private static TimeManager instance;

	/**
	 * Formats every start and end time in the log lines and in the report.
	 */
	private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 

	private List<TimeLogDto> listTimeLog;

	private TimeManager() {
		init();
	}

	/**
	 * Clearing before replacing also empties any list a caller obtained earlier from
	 * getListTimeLog.
	 */
	public void init() {
		if(listTimeLog != null) {
			listTimeLog.clear();
		}
		listTimeLog = new ArrayList<>();
	}

	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static TimeManager getInstance() {
		if(instance == null) {
			instance = new TimeManager();
		}
		return instance;
	}

	public TimeLogDto logElapsedTime(Logger logger, long startTime, String workName) {
		return logElapsedTime(logger, startTime, workName, true, (String)null);
	}
	public TimeLogDto logElapsedTime(Logger logger, long startTime, String workName, boolean addList) {
		return logElapsedTime(logger, startTime, workName, addList, (String)null);
	}
	public TimeLogDto logElapsedTime(Logger logger, long startTime, String workName, boolean addList, int count) {
		return logElapsedTime(logger, startTime, workName, addList, (String)null, count, (List<Integer>)null);
	}
	public TimeLogDto logElapsedTime(Logger logger, long startTime, String workName, boolean addList, String version) {
		return logElapsedTime(logger, startTime, workName, addList, version, 0, (List<Integer>)null);
	}
	public TimeLogDto logElapsedTime(Logger logger, long startTime, String workName, boolean addList, String version, List<Integer> listExitValue) {
		return logElapsedTime(logger, startTime, workName, addList, version, 0, listExitValue);
	}
	/**
	 * A positive count selects the count constructor and drops version; otherwise the version
	 * constructor is used, and version may be null.
	 */
	public TimeLogDto logElapsedTime(Logger logger, long startTime, String workName, boolean addList, String version, int count, List<Integer> listExitValue) {
		TimeLogDto timeLog = null;
		if(count > 0) {
			timeLog = new TimeLogDto(workName, startTime, count);
		}else {
			timeLog = new TimeLogDto(workName, startTime, version);
		}

		timeLog.setListExitValue(listExitValue);

		// With addList false the record is only logged and never appears in the writeAll report.
		if(addList) {
			listTimeLog.add(timeLog);
		}

		long elapsedTime = timeLog.getEndTime() - timeLog.getStartTime();

		logger.info("TIME for " + timeLog.getWorkName());
		if(timeLog.getVersion() != null) {
			logger.info("VERSION      : " + timeLog.getVersion());
		}
		logger.info("START TIME   : " + SDF.format(timeLog.getStartTime()));
		logger.info("END TIME     : " + SDF.format(timeLog.getEndTime()));
		// For example, 3725000 ms is logged as "3725000ms (1h 2m 5s)".
		logger.info("ELAPSED TIME : " + elapsedTime + "ms " + convertLongToString(elapsedTime));
		if(timeLog.getCount() > 0) {
			logger.info("COUNT        : " + timeLog.getCount());
		}
		// Exit values are logged only when the list is non-null and non-empty.
		if(listExitValue != null && !listExitValue.isEmpty()) {
			logger.info("EXIT VALUE   : " + listExitValue);
		}
		return timeLog;
	}

	public void writeAll(Logger logger, String summary, String logPath, String buildPath) {
		StringBuilder sb = new StringBuilder();
		sb.append("### SPARROW ANALYSIS SUMMARY ###").append(LINE_SEP).append(LINE_SEP);
		sb.append("PROJECT PATH       : ").append(buildPath).append(LINE_SEP);
		sb.append("SPARROW HOME       : ").append(PathUtil.getSparrowHome()).append(LINE_SEP);
		sb.append("SPARROW VERSRION   : ").append(VersionConfigurer.getSparrowVersion()).append(LINE_SEP);
		sb.append("SPARROW BUILD ID   : ").append(VersionConfigurer.getBuildId()).append(LINE_SEP);
		sb.append("SPARROW BUILD DATE : ").append(VersionConfigurer.getBuildDate()).append(LINE_SEP);
		sb.append("REMOTE ENGINE      : ").append(SparrowConfigurer.isEngineAnalyzeRemote()).append(LINE_SEP);
		sb.append("REMOTE ENGINE JAVA : ").append(SparrowConfigurer.isEngineAnalyzeRemoteJava()).append(LINE_SEP);;
		sb.append(summary).append("\n\n");
		sb.append("### SPARROW ANALYSIS TIME ###").append(LINE_SEP);
		long elapsedTime = 0;
		// Null entries are skipped rather than reported.
		for(TimeLogDto timeLog : listTimeLog) {
			if(timeLog == null) {
				continue;
			}
			elapsedTime = timeLog.getEndTime() - timeLog.getStartTime();
			sb.append(LINE_SEP);
			sb.append("== ").append(timeLog.getWorkName()).append(" ==").append(LINE_SEP);
			if(timeLog.getVersion() != null) {
				sb.append("VERSION      : ").append(timeLog.getVersion()).append(LINE_SEP);
			}
			sb.append("START TIME   : ").append(SDF.format(timeLog.getStartTime())).append(LINE_SEP);
			sb.append("END TIME     : ").append(SDF.format(timeLog.getEndTime())).append(LINE_SEP);
			sb.append("ELAPSED TIME : ").append(elapsedTime).append("ms ").append(convertLongToString(elapsedTime)).append(LINE_SEP);
			if(timeLog.getCount() > 0) {
				sb.append("COUNT        : ").append(timeLog.getCount()).append(LINE_SEP);
			}
			if(timeLog.getListExitValue() != null && !timeLog.getListExitValue().isEmpty()) {
				sb.append("EXIT VALUE   : ").append(timeLog.getListExitValue()).append(LINE_SEP);
			}
		}
		logger.info(LINE_SEP + sb.toString());
		// The same report text that was logged is written to logPath as UTF-8.
		FileUtil.write(logPath, sb.toString(), "UTF-8");
		// Resets the list so the next run's report starts empty.
		init();
	}

	private String convertLongToString(long elapsedTime) {
		// Milliseconds are truncated to whole seconds and hours do not wrap at 24: 90061000 ms
		// gives "(25h 1m 1s)".
		long sec = elapsedTime / 1000;
		int h = (int) (sec / 3600);
		int m = (int) (sec % 3600 / 60);
		int s = (int) (sec % 3600 % 60);
		return "(" + h + "h " + m + "m " + s + "s)";
	}

	/**
	 * Returns the same list the manager appends to, not a copy, so changes to it show up in
	 * writeAll.
	 */
	public List<TimeLogDto> getListTimeLog() {
		return listTimeLog;
	}
}
