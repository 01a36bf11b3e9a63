/*
 * Holds the file, file hash, class, function and line of a branch target and writes each non-null
 * one on its own line inside a loc element. Its indentation places it inside the branch element
 * that AlarmCtxEventBranch writes.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.java;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

public class AlarmCtxEventBranchLoc {
	private String file;
	private String filehash;
	private String className;
	private String func;
	private String line;
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public String getFilehash() {
		return filehash;
	}
	public void setFilehash(String filehash) {
		this.filehash = filehash;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getFunc() {
		return func;
	}
	public void setFunc(String func) {
		this.func = func;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	
	/**
	 * Class and function names go through StringUtil.convertCdata, while the other values are
	 * appended unchanged. Null fields are omitted, so an empty object renders only the loc tags,
	 * and every other element opens and closes on a single output line.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("            <loc>").append(Constant.LINE_SEP);
		
		if(file != null) {
			sb.append("              <file>").append(file).append("</file>").append(Constant.LINE_SEP);
		}
		
		if(filehash != null) {
			sb.append("              <filehash>").append(filehash).append("</filehash>").append(Constant.LINE_SEP);
		}
		
		if(className != null) {
			sb.append("              <class>").append(StringUtil.convertCdata(className)).append("</class>").append(Constant.LINE_SEP);
		}
		
		if(func != null) {
			sb.append("              <func>").append(StringUtil.convertCdata(func)).append("</func>").append(Constant.LINE_SEP);
		}
		
		if(line != null) {
			sb.append("              <line>").append(line).append("</line>").append(Constant.LINE_SEP);
		}
		
		sb.append("            </loc>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
