/*
 * Wraps the location of a branch event and renders it as a branch element, indented deeper than
 * the event's own children, with the location written by AlarmCtxEventBranchLoc.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.java;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmCtxEventBranch {
	private AlarmCtxEventBranchLoc loc;

	public AlarmCtxEventBranchLoc getLoc() {
		return loc;
	}

	public void setLoc(AlarmCtxEventBranchLoc loc) {
		this.loc = loc;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("          <branch>").append(Constant.LINE_SEP);
		
		if(loc != null) {
			sb.append(loc.toString());
		}
		
		sb.append("          </branch>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
