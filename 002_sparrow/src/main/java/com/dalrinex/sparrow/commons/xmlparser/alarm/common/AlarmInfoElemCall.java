package com.dalrinex.sparrow.commons.xmlparser.alarm.common;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

public class AlarmInfoElemCall {
	private String kind;
	private String name;
	private String qualifiedName;

	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQualifiedName() {
		return qualifiedName;
	}
	public void setQualifiedName(String qualifiedName) {
		this.qualifiedName = qualifiedName;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("          <call kind=\"").append(this.kind).append("\">").append(Constant.LINE_SEP);
		sb.append("            <name>").append(StringUtil.convertCdata(this.name)).append("</name>").append(Constant.LINE_SEP);
		sb.append("            <qualified-name>").append(StringUtil.convertCdata(this.qualifiedName)).append("</qualified-name>").append(Constant.LINE_SEP);
		sb.append("          </call>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
