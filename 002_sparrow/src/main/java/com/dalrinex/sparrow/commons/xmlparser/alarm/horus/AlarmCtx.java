/*
 * Describes one context of a horus-style alarm, made of its file, function, scope and a sequence
 * of events, and renders it as a ctx element two spaces deep. Events are kept in a LinkedHashMap
 * keyed by seq, so they render in the order they were first added.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.horus;

import com.dalrinex.sparrow.commons.Constant;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class AlarmCtx {
	private String 						id;
	private String 						file;
	private String 						func;
	private AlarmCtxScope 				scope;
	private Map<String, AlarmCtxEvent> 	eventMap;
	private String callsite;

	public AlarmCtx() {
		this.eventMap	= new LinkedHashMap<String, AlarmCtxEvent>();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public AlarmCtxScope getScope() {
		return scope;
	}

	public void setScope(AlarmCtxScope scope) {
		this.scope = scope;
	}
	
	public Map<String, AlarmCtxEvent> getEventMap() {
		return eventMap;
	}
	
	public void setEventMap(Map<String, AlarmCtxEvent> eventMap) {
		this.eventMap = eventMap;
	}
	
	public AlarmCtxEvent getEvent(String seq) {
		return this.eventMap.get(seq);
	}
	
	public void putEvent(AlarmCtxEvent event) {
		// An event whose seq is already present replaces the stored event but, in a LinkedHashMap,
		// keeps the original position in the output.
		this.eventMap.put(event.getSeq(), event);
	}

	public String getCallsite() {
		return callsite;
	}

	public void setCallsite(String callsite) {
		this.callsite = callsite;
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("  <ctx id=\"").append(this.id).append("\">").append(Constant.LINE_SEP);
		sb.append("    <file>").append(this.file).append("</file>").append(Constant.LINE_SEP);
		sb.append("    <func>").append(this.func).append("</func>").append(Constant.LINE_SEP);
		
		// append(Object) renders scope via String.valueOf, so an unset scope appears as the text
		// null rather than being skipped.
		sb.append(this.scope);
		
		for (AlarmCtxEvent event : this.eventMap.values()) {
			sb.append(event);
		}
		
		// A null or empty callsite produces no callsite line.
		if (StringUtils.isNotEmpty(this.callsite)) {
			sb.append("    <callsite>").append(this.callsite).append("</callsite>").append(Constant.LINE_SEP);
		}

		sb.append("  </ctx>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
