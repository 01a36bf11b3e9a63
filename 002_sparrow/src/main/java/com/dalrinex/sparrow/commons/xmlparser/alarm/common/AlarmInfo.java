/*
 * Holds an ordered list of info elements and renders them, in list order, inside an info element
 * indented four spaces; an empty list yields just the opening and closing tags.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.common;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

public class AlarmInfo {
	private List<AlarmInfoElem> elemList;
	
	public AlarmInfo() {
		this.elemList = new ArrayList<AlarmInfoElem>();
	}

	/**
	 * Elements are appended, so output order follows call order.
	 */
	public void addElem(AlarmInfoElem elem) {
		this.elemList.add(elem);
	}

	public List<AlarmInfoElem> getElemList() {
		return elemList;
	}

	public void setElemList(List<AlarmInfoElem> elemList) {
		this.elemList = elemList;
	}
	


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("    <info>").append(Constant.LINE_SEP);
			
		for (AlarmInfoElem elem : this.elemList) {
			sb.append(elem.toString());
		}
		sb.append("    </info>").append(Constant.LINE_SEP);
		
		return sb.toString();
		
	}
}
