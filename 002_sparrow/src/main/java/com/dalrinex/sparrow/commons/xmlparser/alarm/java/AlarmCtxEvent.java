/*
 * Models one event in an alarm context, classifies it as sink, source, framework, branch or call,
 * and renders it as an event element. The type attribute decides first. isBranch and isCall also
 * fall back to whether a branch or call child is present, and isSink falls back to the defect flag
 * and then to comparing locations.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.java;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AlarmCtxEvent {
	private String defect;
	private String type;
	private String eid;
	private AlarmDefectLoc loc;
	private String tag;
	private String exp;
	private List<AlarmCtxEventDesc> descList = new ArrayList<AlarmCtxEventDesc>();
	private AlarmCtxEventBranch branch;
	private AlarmCtxEventCall call;
	
	/**
	 * Descriptions are appended and rendered in call order, and duplicates are kept.
	 */
	public void addDesc(AlarmCtxEventDesc desc) {
		this.descList.add(desc);
	}
	
	/**
	 * The checks run in a fixed order, and the first that applies decides. Example: with type null
	 * and defect null, an event with a tag, no call or branch, and a loc whose class and line
	 * equal defectLoc's gives true. With a different line, the same event is still a sink if its
	 * tag contains dereferenced here, and otherwise gives false.
	 */
	public boolean isSink(AlarmDefectLoc defectLoc) {
		if(StringUtils.equals(type, "sink")) {
			return true;
		} else if(StringUtils.isNotEmpty(defect)) {
			// Any non-empty defect value other than exactly true, such as TRUE, makes the event a
			// non-sink without looking at locations.
			if("true".equals(defect))
				return true;
			else 
				return false;
		}
		// type이 따로 없을경우 defect loc과 event loc을 비교해야한다.
		else if(call == null && branch == null && tag != null && loc != null && defectLoc != null){
			
			if(StringUtils.equals(loc.getClassName(), defectLoc.getClassName()) && 
					StringUtils.equals(loc.getLine(), defectLoc.getLine())){
				return true;
			}
			// dereference 이벤트는 line이 달라도 sink로 본다.
			else if(tag != null && tag.indexOf("dereferenced here") > -1){
				return true;
			}
		}
		else {
			return false;
		}
		return false;
	}
	
	/**
	 * Only an exact, case-sensitive type of source counts, and a null type gives false.
	 * isFramework follows the same rule and consults no child element.
	 */
	public boolean isSource() {
		if(StringUtils.equals(type, "source")) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isFramework() {
		if(StringUtils.equals(type, "framework"))
			return true;
		else 
			return false;
	}
	
	public boolean isBranch() {
		if(StringUtils.equals(type, "branch")) 
			return true;
		else {
			return branch != null;
		}
	}
	
	public boolean isCall() {
		if(StringUtils.equals(type, "call"))
			return true;
		else {
			return call != null;
		}
	}
	
	public AlarmDefectLoc getLoc() {
		return loc;
	}
	public void setLoc(AlarmDefectLoc loc) {
		this.loc = loc;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public AlarmCtxEventBranch getBranch() {
		return branch;
	}
	public void setBranch(AlarmCtxEventBranch branch) {
		this.branch = branch;
	}
	public AlarmCtxEventCall getCall() {
		return call;
	}
	public void setCall(AlarmCtxEventCall call) {
		this.call = call;
	}
	public String getDefect() {
		return defect;
	}
	public void setDefect(String defect) {
		this.defect = defect;
	}
	public String getEid() {
		return eid;
	}
	public void setEid(String eid) {
		this.eid = eid;
	}
	public String getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}
	public List<AlarmCtxEventDesc> getDescList() {
		return descList;
	}

	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The defect and type attributes, then eid, loc, tag, descriptions, exp, branch and call are
	 * written in that fixed order, each only when present.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("      <event");
		if(defect != null) {
			sb.append(" defect=\"").append(defect).append("\"");
		}
		
		if(type != null) {
			sb.append(" type=\"").append(type).append("\"");
		}
		
		sb.append(">").append(Constant.LINE_SEP);
		
		if(eid != null) {
			sb.append("        <eid>").append(eid).append("</eid>").append(Constant.LINE_SEP);
		}
		
		if(loc != null) {
			sb.append(loc.toString());
		}
		
		if(tag != null) {
			sb.append("        <tag>").append(tag).append("</tag>").append(Constant.LINE_SEP);
		}
		
		for(AlarmCtxEventDesc desc : descList) {
			sb.append(desc.toString());
		}
		
		if(exp != null) {
			sb.append("        <exp>").append(exp).append("</exp>").append(Constant.LINE_SEP);;
		}
		
		if(branch != null) {
			sb.append(branch.toString());
		}
		
		if(call != null) {
			sb.append(call.toString());
		}
		
		sb.append("      </event>").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
}
