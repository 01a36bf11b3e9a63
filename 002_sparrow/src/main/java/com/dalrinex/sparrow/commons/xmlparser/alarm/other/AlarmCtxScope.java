/*
 * Holds the code scope of an alarm context (file, namespace, class, function, and a start and end
 * line) and renders it as a scope XML fragment placed inside the ctx element.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.other;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

/**
 * Scope XML을 저장하는 클래스<br>
 * Store scope XML information
 * 
 *
 */
public class AlarmCtxScope {
	
	private String file;
	private String namespace;
	/**
	 * Written under the tag class.
	 */
	private String clazz;
	private String func;
	/**
	 * lineStart and lineEnd stay strings as read, so nothing here checks that they are numbers or
	 * that the start precedes the end.
	 */
	private String lineStart;
	private String lineEnd;
	
	
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public String getNamespace() {
		return namespace;
	}
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	public String getClazz() {
		return clazz;
	}
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
	public String getFunc() {
		return func;
	}
	public void setFunc(String func) {
		this.func = func;
	}
	public String getLineStart() {
		return lineStart;
	}
	public void setLineStart(String lineStart) {
		this.lineStart = lineStart;
	}
	public String getLineEnd() {
		return lineEnd;
	}
	public void setLineEnd(String lineEnd) {
		this.lineEnd = lineEnd;
	}
	
	/**
	 * file is written with no null check, so a scope without a file shows the text null inside its
	 * file element; every other child appears only when set. namespace, class and func pass
	 * through StringUtil.convertCdata, while file and the line values are appended as given. The
	 * order is file, namespace, class, func, line_start, line_end.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("      <scope>")
						.append(Constant.LINE_SEP);
		sb.append("        <file>")
						.append(file)
						.append("</file>")
						.append(Constant.LINE_SEP);
		if(namespace != null) {
			sb.append("        <namespace>")
							.append(StringUtil.convertCdata(namespace))
							.append("</namespace>")
							.append(Constant.LINE_SEP);
		}
		if(clazz != null) {
			sb.append("        <class>")
							.append(StringUtil.convertCdata(clazz))
							.append("</class>")
							.append(Constant.LINE_SEP);
		}
		if(func != null) {
			sb.append("        <func>")
							.append(StringUtil.convertCdata(func))
							.append("</func>")
							.append(Constant.LINE_SEP);
		}
		if(lineStart != null) {
			sb.append("        <line_start>")
							.append(lineStart)
							.append("</line_start>")
							.append(Constant.LINE_SEP);
		}
		if(lineEnd != null) {
			sb.append("        <line_end>")
							.append(lineEnd)
							.append("</line_end>")
							.append(Constant.LINE_SEP);
		}
		sb.append("      </scope>")
						.append(Constant.LINE_SEP);
		return sb.toString();
	}
}
