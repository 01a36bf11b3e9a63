/*
 * Holds one event of an alarm context: its eid, location, branch, call, tag, expression, a
 * structured description and a flag marking it as a defect event. toString renders an event
 * element whose defect attribute is always present, followed by child elements for the fields that
 * are not null.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.other;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

/**
 * Event XML을 저장하는 클래스<br>
 * Store event XML information
 * 
 *
 */
public class AlarmCtxEvent {
	
	private String eid;
	private AlarmDefectLoc loc;
	private String branch;
	private String call;
	private String tag;
	private String exp;
	private AlarmCtxEventDesc desc;
	
	/**
	 * Stays false until setDefect is called.
	 */
	private boolean defect;
	
	public String getEid() {
		return eid;
	}
	public void setEid(String eid) {
		this.eid = eid;
	}
	public AlarmDefectLoc getLoc() {
		return loc;
	}
	public void setLoc(AlarmDefectLoc loc) {
		this.loc = loc;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public String getCall() {
		return call;
	}
	public void setCall(String call) {
		this.call = call;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}
	public boolean isDefect() {
		return defect;
	}
	/**
	 * Takes the attribute text rather than a boolean: only "true" in any letter case sets the
	 * flag, so "TRUE" gives true while "yes", "1" or null give false.
	 */
	public void setDefect(String defect) {
		this.defect = "true".equalsIgnoreCase(defect) ? true : false;
	}
	
	public AlarmCtxEventDesc getDesc() {
		return desc;
	}
	public void setDesc(AlarmCtxEventDesc desc) {
		this.desc = desc;
	}
	/**
	 * Element order is eid, loc, branch, call, tag, desc, exp. tag and exp pass through
	 * StringUtil.convertCdata, while eid, branch and call are appended as given. The defect
	 * attribute prints the stored boolean, so it reads true or false in lower case whatever case
	 * the input text used.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("      <event defect=")
						.append("\"")
						.append(defect)
						.append("\"")
						.append(">")
						.append(Constant.LINE_SEP);
		
		if(eid != null) {
			sb.append("        <eid>")
							.append(eid)
							.append("</eid>")
							.append(Constant.LINE_SEP);
		}
		if(loc != null) {
			sb.append(loc.toString());
		}
		if(branch != null) {
			sb.append("        <branch>")
							.append(branch)
							.append("</branch>")
							.append(Constant.LINE_SEP);
		}
		if(call != null) {
			sb.append("        <call>")
							.append(call)
							.append("</call>")
							.append(Constant.LINE_SEP);
		}
		if(tag != null) {
			sb.append("        <tag>")
							.append(StringUtil.convertCdata(tag))
							.append("</tag>")
							.append(Constant.LINE_SEP);
		}
		if(desc != null) {
			sb.append(desc.toString());
		}
		if(exp != null) {
			sb.append("        <exp>")
							.append(StringUtil.convertCdata(exp))
							.append("</exp>")
							.append(Constant.LINE_SEP);
		}
		sb.append("      </event>")
						.append(Constant.LINE_SEP);
		return sb.toString();
	}
}
