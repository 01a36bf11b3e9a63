/*
 * Holds a box location as plain strings (file, file hash, line, function and expression) and
 * prints each non-null field as its own element inside a bloc block. Only exp has a null-safe
 * getter; the other getters return null when unset.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmBoxLocation {
	private String file;
	private String filehash;
	private String line;
	private String func;
	private String exp;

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
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public String getFunc() {
		return func;
	}
	public void setFunc(String func) {
		this.func = func;
	}
	public String getExp() {
		// An empty string stands in for null here, which is what lets AlarmBox.getBlocExp return
		// non-null text.
		return exp == null ? "" : exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("        <bloc>").append(Constant.LINE_SEP);
		if(this.file != null){
			sb.append("            <file>"+file+"</file>").append(Constant.LINE_SEP);
		}
		if(this.filehash != null){
			sb.append("            <filehash>"+filehash+"</filehash>").append(Constant.LINE_SEP);
		}
		if(this.line != null){
			sb.append("            <line>"+line+"</line>").append(Constant.LINE_SEP);
		}
		if(this.func != null){
			sb.append("            <func>"+func+"</func>").append(Constant.LINE_SEP);
		}
		if(this.exp != null){
			// Values are appended without escaping, unlike desc args, so text containing < or &
			// prints as is.
			sb.append("            <exp>"+exp+"</exp>").append(Constant.LINE_SEP);
		}
		sb.append("        </bloc>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
