package com.dalrinex.sparrow.commons.xmlparser.alarm.common;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

public class AlarmInfoElemConstant {
	private String kind;
	private String value;

	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("          <constant kind=\"").append(this.kind).append("\">").append(Constant.LINE_SEP);
		sb.append("            <value>").append(StringUtil.convertCdata(this.value)).append("</value>").append(Constant.LINE_SEP);
		sb.append("          </constant>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
