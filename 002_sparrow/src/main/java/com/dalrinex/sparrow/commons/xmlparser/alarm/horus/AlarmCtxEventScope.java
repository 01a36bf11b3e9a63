package com.dalrinex.sparrow.commons.xmlparser.alarm.horus;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmCtxEventScope {
	private String startLine;
	private String endLine;

	public void setStartLine(String startLine) {
		this.startLine = startLine;
	}

	public void setEndLine(String endLine) {
		this.endLine = endLine;
	}

	@Override
	public String toString() {
		return "      <scope start_line=\"" + this.startLine + "\" end_line=\"" + this.endLine + "\"/>" + Constant.LINE_SEP;
	}
}
