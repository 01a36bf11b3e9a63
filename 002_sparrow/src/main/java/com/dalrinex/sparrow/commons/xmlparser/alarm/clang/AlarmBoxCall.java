/*
 * Wraps the callee of a call box and prints it inside call tags; when no callee is set, the call
 * block prints empty.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmBoxCall {
	private AlarmBoxCallCallee callee;

	public AlarmBoxCallCallee getCallee() {
		return callee;
	}

	public void setCallee(AlarmBoxCallCallee callee) {
		this.callee = callee;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("        <call>").append(Constant.LINE_SEP);
		if(this.callee != null){
			sb.append(this.callee.toString());
		}
		sb.append("        </call>").append(Constant.LINE_SEP);
		return sb.toString();
	}
	
}
