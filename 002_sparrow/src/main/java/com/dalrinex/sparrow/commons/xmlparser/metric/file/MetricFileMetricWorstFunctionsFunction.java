package com.dalrinex.sparrow.commons.xmlparser.metric.file;

import com.dalrinex.sparrow.commons.Constant;

import org.apache.commons.lang.StringEscapeUtils;

public class MetricFileMetricWorstFunctionsFunction {
	private String name;
	private String value;

	public void setName(String name) {
		this.name = name;
	}
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("                <function").append(">").append(Constant.LINE_SEP);
		sb.append("                    <name>").append(StringEscapeUtils.escapeXml(name)).append("</name>").append(Constant.LINE_SEP);
		sb.append("                    <value>").append(value).append("</value>").append(Constant.LINE_SEP);
		sb.append("                </function").append(">").append(Constant.LINE_SEP);

		return sb.toString();
	}
}
