/*
 * Holds a description id plus an ordered list of arguments and renders them as a desc element,
 * with one arg child per list entry, each passed through StringUtil.convertCdata.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.comment;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmDefectTodoDesc {
	private String 				id;
	private List<String> 		argList;

	public AlarmDefectTodoDesc() {
		this.argList = new ArrayList<String>();
	}
	
	/**
	 * Despite its name this appends to the argument list, so calling it twice yields two args in
	 * call order.
	 */
	public void setArg(String arg) {
		this.argList.add(arg);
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

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The id attribute is always written, even when unset.
		sb.append("        <desc id=\"").append(this.id).append("\">").append(Constant.LINE_SEP);

		for (String arg : this.argList) {
			sb.append("          <arg>").append(StringUtil.convertCdata(arg)).append("</arg>").append(Constant.LINE_SEP);
		}
		sb.append("        </desc>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
