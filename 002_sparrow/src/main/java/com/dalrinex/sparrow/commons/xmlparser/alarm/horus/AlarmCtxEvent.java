/*
 * Models one event inside a horus-style context and renders it as an event element four spaces
 * deep, with every child optional. Descriptions are kept in a list and written in the order
 * addDesc was called.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.horus;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AlarmCtxEvent {
	private String 						type;
	private String 						seq;
	private String 						line;
	private AlarmCtxEventScope 			scope;
	private List<AlarmCtxEventDesc> 	descList;
	private String 						tag;
	private String						call;

	public AlarmCtxEvent() {
		this.descList = new ArrayList<AlarmCtxEventDesc>();
	}

	/**
	 * Descriptions accumulate; nothing is replaced or deduplicated.
	 */
	public void addDesc(AlarmCtxEventDesc desc) {
		this.descList.add(desc);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public AlarmCtxEventScope getScope() {
		return scope;
	}

	public void setScope(AlarmCtxEventScope scope) {
		this.scope = scope;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getCall() {
		return call;
	}

	public void setCall(String call) {
		this.call = call;
	}

	public List<AlarmCtxEventDesc> getDescList() {
		return descList;
	}

	public void setDescList(List<AlarmCtxEventDesc> descList) {
		this.descList = descList;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {		
		StringBuffer sb = new StringBuffer();
		
		sb.append("    <event");
		// type becomes an attribute only when non-empty, so both null and an empty string give a
		// bare event tag.
		if (StringUtils.isNotEmpty(this.type)) {
			sb.append(" type=\"").append(this.type).append("\"");
		}
		sb.append(">").append(Constant.LINE_SEP);
		
		// Children come out in a fixed order, regardless of setter order: scope, seq, line, tag,
		// each desc, then call. The string fields are skipped when null or empty.
		if (this.scope != null) {
			sb.append(this.scope );
		}		

		if (StringUtils.isNotEmpty(this.seq)) {
			sb.append("      <seq>").append(this.seq).append("</seq>").append(Constant.LINE_SEP);
		}
		if (StringUtils.isNotEmpty(this.line)) {
			sb.append("      <line>").append(this.line).append("</line>").append(Constant.LINE_SEP);
		}		

		if (StringUtils.isNotEmpty(this.tag)) {
			sb.append("      <tag>").append(this.tag).append("</tag>").append(Constant.LINE_SEP);
		}
		
		// Each desc renders itself through AlarmCtxEventDesc.toString, which chooses a one-line or
		// multi-line form depending on whether it has args.
		for (AlarmCtxEventDesc desc : this.descList) {
			sb.append(desc.toString());
		}
		
		if (StringUtils.isNotEmpty(this.call)) {
			sb.append("      <call>").append(this.call).append("</call>").append(Constant.LINE_SEP);
		}

		sb.append("    </event>").append(Constant.LINE_SEP);

		
		return sb.toString();
	}
}
