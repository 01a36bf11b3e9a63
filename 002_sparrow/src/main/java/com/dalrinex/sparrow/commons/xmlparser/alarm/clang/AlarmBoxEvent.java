/*
 * Holds a box event's message, description and next and previous links, and prints each part as a
 * nested element only when it is set.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmBoxEvent {
	private String msg;
	private AlarmBoxEventDesc desc;
	private AlarmBoxEventNext next;
	private AlarmBoxEventPrev prev;
	/**
	 * Returns empty text for a null msg, but toString checks the raw field, so a null msg reads as
	 * "" here and prints no msg element at all.
	 */
	public String getMsg() {
		return msg == null ? "" : msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public AlarmBoxEventDesc getDesc() {
		return desc;
	}
	public void setDesc(AlarmBoxEventDesc desc) {
		this.desc = desc;
	}
	public AlarmBoxEventNext getNext() {
		return next;
	}
	public void setNext(AlarmBoxEventNext next) {
		this.next = next;
	}
	public AlarmBoxEventPrev getPrev() {
		return prev;
	}
	public void setPrev(AlarmBoxEventPrev prev) {
		this.prev = prev;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("        <event>").append(Constant.LINE_SEP);
		if(this.msg != null){
			sb.append("            <msg>"+msg+"</msg>").append(Constant.LINE_SEP);
		}
		if(this.desc != null){
			sb.append(this.desc.toString());
		}
		if(this.next != null){
			sb.append(this.next.toString());
		}
		if(this.prev != null){
			sb.append(this.prev.toString());
		}
		sb.append("        </event>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
