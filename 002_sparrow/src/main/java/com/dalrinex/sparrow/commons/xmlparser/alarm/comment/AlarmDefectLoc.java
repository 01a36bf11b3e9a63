/*
 * Holds where a defect was found and renders it as a loc element nested six spaces deep, with one
 * child line for each field that is set. File, file hash and line are written as they are, while
 * package, class, method and field names first pass through StringUtil.convertCdata.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.comment;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

public class AlarmDefectLoc {
	private String file;
	private String filehash;
	private String line;
	private String packageName;
	private String className;
	private String method;
	private String field;
	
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
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	
	public String getField() {
		return field;
	}
	
	public void setField(String field) {
		this.field = field;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		// Each child below is written only when its field is non-null, so a loc with no fields set
		// renders as just the opening and closing tags. The output order is fixed by these steps,
		// not by the order in which the setters ran.
		sb.append("      <loc>").append(Constant.LINE_SEP);
		
		// file
		if (this.file != null) {
			sb.append("        <file>").append(this.file).append("</file>").append(Constant.LINE_SEP);
		}
		
		// filehash
		if (this.filehash != null) {
			sb.append("        <filehash>").append(this.filehash).append("</filehash>").append(Constant.LINE_SEP);
		}		
		// line
		if (this.line != null) {
			sb.append("        <line>").append(this.line).append("</line>").append(Constant.LINE_SEP);
		}		
		
		// package
		if (this.packageName != null) {
			// Unlike the three entries above, package, class, method and field values are passed
			// through StringUtil.convertCdata before being placed between the tags.
			sb.append("        <package>").append(StringUtil.convertCdata(this.packageName)).append("</package>").append(Constant.LINE_SEP);
		}
		// class
		if (this.className != null) {
			sb.append("        <class>").append(StringUtil.convertCdata(this.className)).append("</class>").append(Constant.LINE_SEP);
		}
		// method
		if (this.method != null) {
			sb.append("        <method>").append(StringUtil.convertCdata(this.method)).append("</method>").append(Constant.LINE_SEP);		
		}
		
		// field
		if (this.field != null) {
			sb.append("        <field>").append(StringUtil.convertCdata(this.field)).append("</field>").append(Constant.LINE_SEP);		
		}
		
		sb.append("      </loc>").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
}
