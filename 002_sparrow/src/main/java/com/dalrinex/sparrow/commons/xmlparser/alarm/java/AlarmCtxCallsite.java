/*
 * Pairs a callsite cid with its location and renders both inside a callsite element, delegating
 * the location part to AlarmCtxCallsiteLoc.toString.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.java;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmCtxCallsite {
	private String cid;
	private AlarmCtxCallsiteLoc loc;
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public AlarmCtxCallsiteLoc getLoc() {
		return loc;
	}
	public void setLoc(AlarmCtxCallsiteLoc loc) {
		this.loc = loc;
	}
	
	/**
	 * Either part may be null and is then left out, which gives an empty callsite element.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("      <callsite>").append(Constant.LINE_SEP);
		if(cid != null) {
			sb.append("        <cid>").append(cid).append(Constant.LINE_SEP).append("</cid>");
		}
		
		if(loc != null) {
			sb.append(loc.toString());
		}
		
		sb.append("      </callsite>").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
}
