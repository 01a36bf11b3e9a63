/*
 * Holds a source location (file, namespace, class, function and line) used by this package's
 * defects, callsites and events, and renders it as a loc XML fragment.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.other;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

/**
 * Defect Loc XML을 저장하는 클래스<br>
 * Store Defect Loc XML information
 * 
 *
 */
public class AlarmDefectLoc {
	private String file;
	private String namespace;
	private String clazz;
	private String func;
	private String line;
	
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
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	/**
	 * The indent is fixed at eight spaces for loc and ten for its children, whichever element
	 * holds it. Every child is optional; namespace, class and func pass through
	 * StringUtil.convertCdata, while file and line are appended as given.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("        <loc>")
						.append(Constant.LINE_SEP);
		if(file != null) {
			sb.append("          <file>")
							.append(file)
							.append("</file>")
							.append(Constant.LINE_SEP);
		}

		if(namespace != null) {
			sb.append("          <namespace>")
							.append(StringUtil.convertCdata(namespace))
							.append("</namespace>")
							.append(Constant.LINE_SEP);
		}
		
		if(clazz != null) {
			sb.append("          <class>")
							.append(StringUtil.convertCdata(clazz))
							.append("</class>")
							.append(Constant.LINE_SEP);
		}
		
		if(func != null) {
			sb.append("          <func>")
							.append(StringUtil.convertCdata(func))
							.append("</func>")
							.append(Constant.LINE_SEP);
		}
		
		if(line != null) {
			sb.append("          <line>")
							.append(line)
							.append("</line>")
							.append(Constant.LINE_SEP);
		}
		sb.append("        </loc>")
						.append(Constant.LINE_SEP);
		return sb.toString();
	}
}
