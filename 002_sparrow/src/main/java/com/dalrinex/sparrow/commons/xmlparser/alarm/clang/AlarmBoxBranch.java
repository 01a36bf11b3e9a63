/*
 * Wraps a branch's truth value as text and prints it as a branch block, leaving out the truth
 * element when it is null.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmBoxBranch {
	private String truth;
	public String getTruth() {
		return truth;
	}
	public void setTruth(String truth) {
		this.truth = truth;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("        <branch>").append(Constant.LINE_SEP);
		if(this.truth != null){
			sb.append("            <truth>"+truth+"</truth>").append(Constant.LINE_SEP);
		}
		sb.append("        </branch>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
