/*
 * Holds a description id with an ordered list of arguments and renders them as a desc element with
 * one arg child per argument.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.java;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmCtxEventDesc {
	private String id;
	
	private List<String> argList = new ArrayList<String>();

	/**
	 * Each call appends one more argument to the list rather than replacing it. setArgList is the
	 * way to replace the whole list.
	 */
	public void setArg(String arg) {
		argList.add(arg);
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getArgList() {
		return argList;
	}

	public void setArgList(List<String> argList) {
		this.argList = argList;
	}

	/**
	 * The id attribute is always written and shows null when unset. Each argument passes through
	 * StringUtil.convertCdata, in list order.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("        <desc id=\"").append(id).append("\">").append(Constant.LINE_SEP);
		for(String arg : argList) {
			sb.append("          <arg>").append(StringUtil.convertCdata(arg)).append("</arg>").append(Constant.LINE_SEP);
		}
		sb.append("        </desc>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
