/*
 * Carries the file name, line and checker name of one defect and serializes them as a defect
 * element, indented to match the children that Alarm writes.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.html;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmDefect {

	private String fileName;
	private String line;
	private String checkerName;
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public String getCheckerName() {
		return checkerName;
	}
	public void setCheckerName(String checkerName) {
		this.checkerName = checkerName;
	}
	
	/**
	 * No field is checked, so a null value is appended as the literal text null inside its
	 * element, and the element itself is still written.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("    <defect>").append(Constant.LINE_SEP);
		sb.append("      <file_name>").append(fileName).append("</file_name>").append(Constant.LINE_SEP);
		sb.append("      <line>").append(line).append("</line>").append(Constant.LINE_SEP);
		sb.append("      <checker_name>").append(checkerName).append("</checker_name>").append(Constant.LINE_SEP);
		sb.append("    </defect>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
