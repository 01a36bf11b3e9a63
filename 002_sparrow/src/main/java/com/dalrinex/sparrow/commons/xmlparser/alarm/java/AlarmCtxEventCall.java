package com.dalrinex.sparrow.commons.xmlparser.alarm.java;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmCtxEventCall {
	private String cid;

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("          <call>").append(Constant.LINE_SEP);
		if(cid != null) {
			sb.append("            <cid>").append(cid).append("</cid>").append(Constant.LINE_SEP);
		}
		sb.append("          </call>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
