package com.dalrinex.sparrow.commons.xmlparser.metric.system;

import com.dalrinex.sparrow.commons.Constant;

/**
 * Metric 의 XML을 Parsing 하기 위한 Class
 *
 */
public class MetricSystemWorstFilesFile {

	private String filePath;

	private String value;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("            <file>").append(Constant.LINE_SEP);
		sb.append("                <file_path>").append(this.filePath).append("</file_path>").append(Constant.LINE_SEP);
		sb.append("                <value>").append(this.value).append("</value>").append(Constant.LINE_SEP);
		sb.append("            </file>").append(Constant.LINE_SEP);

		return sb.toString();
	}
}
