package com.dalrinex.sparrow.whistle.command.time;

import java.io.Serializable;
import java.util.List;

/**
 * Elapsed time of one work, from its start time to the creation of this record.
 */
public class TimeLogDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String workName;
	private long startTime;
	private long endTime;
	private String version;
	private int count;
	private List<Integer> listExitValue;

	public TimeLogDto(String workName, long startTime) {
		this(workName, startTime, null);
	}

	public TimeLogDto(String workName, long startTime, int count) {
		this(workName, startTime, null);
		this.count = count;
	}

	public TimeLogDto(String workName, long startTime, String version) {
		this.workName = workName;
		this.startTime = startTime;
		this.endTime = System.currentTimeMillis();
		this.version = version;
	}

	public String getWorkName() {
		return workName;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getVersion() {
		return version;
	}

	public int getCount() {
		return count;
	}

	public List<Integer> getListExitValue() {
		return listExitValue;
	}

	public void setListExitValue(List<Integer> listExitValue) {
		this.listExitValue = listExitValue;
	}
}
