/*
 * Holds a description id with its argument list for a horus-style event and renders it as a desc
 * element six spaces deep.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.horus;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

public class AlarmCtxEventDesc {
	private String 				id;
	private List<String> 		argList;

	public AlarmCtxEventDesc() {
		this.argList = new ArrayList<String>();
	}
	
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
		sb.append("      <desc id=\"").append(this.id).append("\">");
		
		// With no args the element closes on the same line, as in <desc id="x"></desc>. With two
		// args it spans four lines, with the closing tag indented to match the opening one, and
		// the args appended as they are.
		if (!this.argList.isEmpty()) {
			sb.append(Constant.LINE_SEP);
			for (String arg : this.argList) {
				sb.append("        <arg>").append(arg).append("</arg>").append(Constant.LINE_SEP);
			}
			
			sb.append("      ");
		}
		sb.append("</desc>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
