/*
 * Holds one log entry as a plain mutable bean: an id, a timestamp, a user id and name, an address,
 * a category, a data id and name, action and result codes, free-text contents and an overwrite
 * flag. Setters store values as given with no checks, and unlike DefectRequestVo and ProjectFileVo
 * this class does not implement Serializable.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

import java.sql.Timestamp;

public class LogVo {

	/**
	 * Boxed, so it stays null until assigned.
	 */
	private Integer sparrowLogId;
	/**
	 * A java.sql.Timestamp keeps nanosecond precision and maps directly to a JDBC timestamp
	 * column.
	 */
	private Timestamp logTime;
	private String categoryCode;
	private String sparrowUserId;
	private String sparrowUserName;
	private String ipAddress;
	private String dataCategory;
	private Integer dataId;
	private String dataName;
	private String actionCode;
	private String actionResultCode;
	private String contents;
	/**
	 * Primitive flag that defaults to false and is read through isOverwrite.
	 */
	private boolean overwrite;

	public Integer getSparrowLogId() {
		return sparrowLogId;
	}

	public void setSparrowLogId(Integer sparrowLogId) {
		this.sparrowLogId = sparrowLogId;
	}

	public Timestamp getLogTime() {
		return logTime;
	}

	public void setLogTime(Timestamp logTime) {
		this.logTime = logTime;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getSparrowUserId() {
		return sparrowUserId;
	}

	public void setSparrowUserId(String sparrowUserId) {
		this.sparrowUserId = sparrowUserId;
	}

	public String getSparrowUserName() {
		return sparrowUserName;
	}

	public void setSparrowUserName(String sparrowUserName) {
		this.sparrowUserName = sparrowUserName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getDataCategory() {
		return dataCategory;
	}

	public void setDataCategory(String dataCategory) {
		this.dataCategory = dataCategory;
	}

	public Integer getDataId() {
		return dataId;
	}

	public void setDataId(Integer dataId) {
		this.dataId = dataId;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public String getActionCode() {
		return actionCode;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	public String getActionResultCode() {
		return actionResultCode;
	}

	public void setActionResultCode(String actionResultCode) {
		this.actionResultCode = actionResultCode;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

}
