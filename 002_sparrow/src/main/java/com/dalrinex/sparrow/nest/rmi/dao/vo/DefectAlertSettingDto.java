/*
 * Holds the settings for defect alerts. Each of five levels has a "safe" and a "danger" threshold.
 * There are also line-average options, certified-warning and certified-danger flags, and three
 * exclusion strings. The fields start with fixed defaults, so an object that has never been set
 * still returns complete values.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

public class DefectAlertSettingDto implements SparrowLogger {
    
	/**
	 * Every level starts with the same pair of defaults, "10" for safe and "21" for danger. They
	 * are kept as Strings, so any reader must parse them before comparing numbers.
	 */
	private String lv1Safe = "10";
	private String lv1Danger = "21";
	private String lv2Safe = "10";
	private String lv2Danger = "21";
	private String lv3Safe = "10";
	private String lv3Danger = "21";
	private String lv4Safe = "10";
	private String lv4Danger = "21";
	private String lv5Safe = "10";
	private String lv5Danger = "21";
	/**
	 * Line averaging is on by default, and line starts as the string "1000".
	 */
	private boolean useLineAverage = true;
	private String line = "1000";
	/**
	 * By default certified warnings are flagged and certified dangers are not.
	 */
	private boolean certifiedWarning = true;
	private boolean certifiedDanger = false;
	/**
	 * The three exclusion fields have no default and read as null until they are set.
	 */
	private String excludeSystem;
	private String excludeUserId;
	private String excludeFile;
	
	public String getLv1Safe() {
		return lv1Safe;
	}
	public void setLv1Safe(String lv1Safe) {
		this.lv1Safe = lv1Safe;
	}
	public String getLv1Danger() {
		return lv1Danger;
	}
	public void setLv1Danger(String lv1Danger) {
		this.lv1Danger = lv1Danger;
	}
	public String getLv2Safe() {
		return lv2Safe;
	}
	public void setLv2Safe(String lv2Safe) {
		this.lv2Safe = lv2Safe;
	}
	public String getLv2Danger() {
		return lv2Danger;
	}
	public void setLv2Danger(String lv2Danger) {
		this.lv2Danger = lv2Danger;
	}
	public String getLv3Safe() {
		return lv3Safe;
	}
	public void setLv3Safe(String lv3Safe) {
		this.lv3Safe = lv3Safe;
	}
	public String getLv3Danger() {
		return lv3Danger;
	}
	public void setLv3Danger(String lv3Danger) {
		this.lv3Danger = lv3Danger;
	}
	public String getLv4Safe() {
		return lv4Safe;
	}
	public void setLv4Safe(String lv4Safe) {
		this.lv4Safe = lv4Safe;
	}
	public String getLv4Danger() {
		return lv4Danger;
	}
	public void setLv4Danger(String lv4Danger) {
		this.lv4Danger = lv4Danger;
	}
	public String getLv5Safe() {
		return lv5Safe;
	}
	public void setLv5Safe(String lv5Safe) {
		this.lv5Safe = lv5Safe;
	}
	public String getLv5Danger() {
		return lv5Danger;
	}
	public void setLv5Danger(String lv5Danger) {
		this.lv5Danger = lv5Danger;
	}
	public boolean isUseLineAverage() {
		return useLineAverage;
	}
	public void setUseLineAverage(boolean useLineAverage) {
		this.useLineAverage = useLineAverage;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public boolean isCertifiedWarning() {
		return certifiedWarning;
	}
	public void setCertifiedWarning(boolean certifiedWarning) {
		this.certifiedWarning = certifiedWarning;
	}
	public boolean isCertifiedDanger() {
		return certifiedDanger;
	}
	public void setCertifiedDanger(boolean certifiedDanger) {
		this.certifiedDanger = certifiedDanger;
	}
	public String getExcludeSystem() {
		return excludeSystem;
	}
	public void setExcludeSystem(String excludeSystem) {
		this.excludeSystem = excludeSystem;
	}
	public String getExcludeUserId() {
		return excludeUserId;
	}
	public void setExcludeUserId(String excludeUserId) {
		this.excludeUserId = excludeUserId;
	}
	public String getExcludeFile() {
		return excludeFile;
	}
	public void setExcludeFile(String excludeFile) {
		this.excludeFile = excludeFile;
	}
}
