/*
 * Carries the defect summary of a horus-style alarm, namely checker, file, function, line,
 * startCid and determinant, and renders it as a defect element two spaces deep.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.horus;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmDefect {
	private String checker;
	private String file;
	private String func;
	private String line;
	private String startCid;
	private String determinant;

	public String getChecker() {
		return checker;
	}

	public void setChecker(String checker) {
		this.checker = checker;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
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

	public String getStartCid() {
		return startCid;
	}

	public void setStartCid(String startCid) {
		this.startCid = startCid;
	}

	public String getDeterminant() {
		return determinant;
	}

	public void setDeterminant(String determinant) {
		this.determinant = determinant;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// All six children are written unconditionally and appended as they are.
		// StringBuffer.append writes a null String as the text null, so an unset field gives a
		// line such as <line>null</line> instead of being omitted.
		sb.append("  <defect>").append(Constant.LINE_SEP);
		// Tag names use underscores, as in start_cid, while the Java fields use camel case.
		sb.append("    <checker>").append(this.checker).append("</checker>").append(Constant.LINE_SEP);
		sb.append("    <file>").append(this.file).append("</file>").append(Constant.LINE_SEP);
		sb.append("    <func>").append(this.func).append("</func>").append(Constant.LINE_SEP);
		sb.append("    <line>").append(this.line).append("</line>").append(Constant.LINE_SEP);
		sb.append("    <start_cid>").append(this.startCid).append("</start_cid>").append(Constant.LINE_SEP);
		sb.append("    <determinant>").append(this.determinant).append("</determinant>").append(Constant.LINE_SEP);
		sb.append("  </defect>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
