/*
 * Wraps the location of a context's scope and renders it as a scope element, leaving the element
 * empty when no location is set.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.java;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmCtxScope {
	private AlarmCtxScopeLoc loc;
	
	public void setLoc(AlarmCtxScopeLoc loc) {
		this.loc = loc;
	}

	public AlarmCtxScopeLoc getLoc() {
		return loc;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("        <scope>").append(Constant.LINE_SEP);
		
		if(loc != null) {
			sb.append(loc.toString());
		}
		
		sb.append("        </scope>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
