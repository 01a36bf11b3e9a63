/*
 * Holds one alarm's local id, version, did, project name and defect, and renders them as an
 * indented alarm XML fragment; the defect part comes from AlarmDefect.toString.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.html;

import com.dalrinex.sparrow.commons.Constant;

public class Alarm {
	
	private String localId;
	private String version;
	private String did;
	private String projectName;
	private AlarmDefect defect;
	
	public String getLocalId() {
		return localId;
	}
	public void setLocalId(String localId) {
		this.localId = localId;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDid() {
		return did;
	}
	/**
	 * Keeps only the first 40 characters, so the argument must be at least 40 characters long. A
	 * shorter value makes substring throw StringIndexOutOfBoundsException, and null throws
	 * NullPointerException.
	 */
	public void setDid(String did) {
		this.did = did.substring(0, 40);
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public AlarmDefect getDefect() {
		return defect;
	}
	public void setDefect(AlarmDefect defect) {
		this.defect = defect;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("  <alarm");
		
		// Only the localId attribute is optional, and it is written in single quotes; the other
		// elements are always written, and a null field shows up as the text null.
		if(localId != null) {
			sb.append(" localId='").append(localId).append("'");
		}
		sb.append(">").append(Constant.LINE_SEP);
		sb.append("    <version>").append(version).append("</version>").append(Constant.LINE_SEP);
		sb.append("    <did>").append(did).append("</did>").append(Constant.LINE_SEP);
		sb.append("    <project_name>").append(projectName).append("</project_name>").append(Constant.LINE_SEP);
		sb.append(defect).append(Constant.LINE_SEP);
		sb.append("</alarm>").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
	
}
