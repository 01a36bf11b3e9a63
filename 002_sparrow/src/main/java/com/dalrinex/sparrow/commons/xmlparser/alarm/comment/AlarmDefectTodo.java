package com.dalrinex.sparrow.commons.xmlparser.alarm.comment;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

/**
 * Follow-up data for a defect: message, optional desc, target line and value.
 */
public class AlarmDefectTodo {
	private String 					message;
	private AlarmDefectTodoDesc		desc;
	private String					targetline;
	private String					value;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public String getTargetline() {
		return targetline;
	}
	public void setTargetline(String targetline) {
		this.targetline = targetline;
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	public AlarmDefectTodoDesc getDesc() {
		return desc;
	}
	public void setDesc(AlarmDefectTodoDesc desc) {
		this.desc = desc;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {		
		// Null fields are left out. Written fields keep the order message, desc, targetline,
		// value.
		StringBuffer sb = new StringBuffer();
		sb.append("      <todo>").append(Constant.LINE_SEP);

		// message
		if (this.message != null) {
			sb.append("        <message>").append(this.message).append("</message>").append(Constant.LINE_SEP);
		}

		// desc
		if (this.desc != null) {
			sb.append(this.desc.toString());
		}
		
		// targetline
		if (this.targetline != null) {
			sb.append("        <targetline>").append(this.targetline).append("</targetline>").append(Constant.LINE_SEP);
		}

		// value
		if (this.value != null) {
			// Only value goes through StringUtil.convertCdata here. Message and targetline are
			// appended as given.
			sb.append("        <value>").append(StringUtil.convertCdata(this.value)).append("</value>").append(Constant.LINE_SEP);
		}

		sb.append("      </todo>").append(Constant.LINE_SEP);

		return sb.toString();
	}
}
