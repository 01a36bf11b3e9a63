/*
 * Holds the defect part of an alarm in this package: project name, defect id, location, rule, cid
 * and eid. Its toString writes most fields unconditionally, unlike the location classes, which
 * skip unset fields.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.other;

import com.dalrinex.sparrow.commons.Constant;

/**
 * Defect XML을 저장하는 클래스<br>
 * Store Defect XML information
 * 
 *
 */
public class AlarmDefect {
	
	private String prjName;
	/**
	 * The defect id that Alarms.putAlarm uses as one of its two keys.
	 */
	private String did;
	private AlarmDefectLoc loc;
	private String rule;
	private String cid;
	private String eid;
	
	public String getPrjName() {
		return prjName;
	}
	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public AlarmDefectLoc getLoc() {
		return loc;
	}
	public void setLoc(AlarmDefectLoc loc) {
		this.loc = loc;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getEid() {
		return eid;
	}
	public void setEid(String eid) {
		this.eid = eid;
	}
	/**
	 * prj_name, did, rule, cid and eid are always emitted, and StringBuffer appends an unset one
	 * as the text null, for example a rule element containing null. Only loc is optional, and its
	 * fragment sits between did and rule.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("    <defect>")
						.append(Constant.LINE_SEP);
		sb.append("      <prj_name>")
						.append(prjName)
						.append("</prj_name>")
						.append(Constant.LINE_SEP);
		sb.append("      <did>")
						.append(did)
						.append("</did>")
						.append(Constant.LINE_SEP);
		if(loc != null) {
			sb.append(loc.toString());
		}
		sb.append("      <rule>")
						.append(rule)
						.append("</rule>")
						.append(Constant.LINE_SEP);
		sb.append("      <cid>")
						.append(cid)
						.append("</cid>")
						.append(Constant.LINE_SEP);
		sb.append("      <eid>")
						.append(eid)
						.append("</eid>")
						.append(Constant.LINE_SEP);
		sb.append("    </defect>")
						.append(Constant.LINE_SEP);
		return sb.toString();
	}
	
}
