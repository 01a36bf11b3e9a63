package com.dalrinex.sparrow.commons.xmlparser.alarm.comment;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmDefectRule {
	private String rule;

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("        <rule>").append(this.rule).append("</rule>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
