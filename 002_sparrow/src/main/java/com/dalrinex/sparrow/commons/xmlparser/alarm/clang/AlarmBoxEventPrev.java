/*
 * Holds the same cid and bid pair as the next link, for a prev element, and prints each id only
 * when it is set; an unset pair still prints an empty prev block.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmBoxEventPrev {
	private String cid;
	private String bid;
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("            <prev>").append(Constant.LINE_SEP);
		if(this.cid != null){
			sb.append("                <cid>"+cid+"</cid>").append(Constant.LINE_SEP);
		}
		if(this.bid != null){
			sb.append("                <bid>"+bid+"</bid>").append(Constant.LINE_SEP);
		}
		sb.append("            </prev>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
