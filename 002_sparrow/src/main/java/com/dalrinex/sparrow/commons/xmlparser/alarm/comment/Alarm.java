/*
 * Holds one alarm from the comment-style alarm format and renders it as an XML fragment: an alarm
 * element with an optional localId attribute, wrapping the text its defect produces.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.comment;

import com.dalrinex.sparrow.commons.Constant;

public class Alarm {
	private String localId;
	private AlarmDefect defect;

	public AlarmDefect getDefect() {
		return defect;
	}

	public void setDefect(AlarmDefect defect) {
		this.defect = defect;
	}

	public String getLocalId() {
		return localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<alarm");
		if (this.localId != null) {
			sb.append(" localId=\"").append(this.localId).append("\"");
		}
		sb.append(">").append(Constant.LINE_SEP);
		
		// The defect is dereferenced here, so it must be set before toString is called.
		sb.append(this.defect.toString());
		
		sb.append("</alarm>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
