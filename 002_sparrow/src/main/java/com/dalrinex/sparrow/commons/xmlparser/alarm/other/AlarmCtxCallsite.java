/*
 * Holds a call site inside an alarm context, a cid and a location, rendered as a callsite XML
 * fragment in which each part appears only when it is not null.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.other;

import com.dalrinex.sparrow.commons.Constant;

/**
 * Callsite XML을 저장하는 클래스<br>
 * Store callsite XML information
 * 
 *
 */
public class AlarmCtxCallsite {
	
	private String cid;
	private AlarmDefectLoc loc;
	
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public AlarmDefectLoc getLoc() {
		return loc;
	}
	public void setLoc(AlarmDefectLoc loc) {
		this.loc = loc;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("        <callsite>")
						.append(Constant.LINE_SEP);
		
		if(cid != null) {
			sb.append("          <cid>").append(cid).append("</cid>").append(Constant.LINE_SEP);
		}
		
		// The loc fragment opens at eight spaces, the same depth as the callsite tag, because
		// AlarmDefectLoc uses its own fixed indent.
		if(loc != null) {
			sb.append(loc.toString());
		}
		
		sb.append("        </callsite>")
						.append(Constant.LINE_SEP);
		return sb.toString();
	}

}
