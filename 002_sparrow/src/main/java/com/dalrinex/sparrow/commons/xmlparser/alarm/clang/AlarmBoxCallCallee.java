package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmBoxCallCallee {
	private String cid;
	private String bid;
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("            <callee>").append(Constant.LINE_SEP);
		if(this.cid != null){
			sb.append("                <cid>"+cid+"</cid>").append(Constant.LINE_SEP);
		}
		if(this.bid != null){
			sb.append("                <bid>"+bid+"</bid>").append(Constant.LINE_SEP);
		}
		sb.append("            </callee>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
