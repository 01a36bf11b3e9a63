/*
 * Groups the events of one context together with its cid, scope and callsite. Each event is kept
 * twice: in a list that keeps every event in arrival order and drives rendering, and in a map by
 * eid that serves getEvent lookups.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.java;

import com.dalrinex.sparrow.commons.Constant;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class AlarmCtx {
	private String cid;
	private AlarmCtxScope scope;
	private AlarmCtxCallsite callsite;
	private List<AlarmCtxEvent> eventList = new LinkedList<AlarmCtxEvent>();
	private Map<String, AlarmCtxEvent> eventMap= new LinkedHashMap<String, AlarmCtxEvent>();
	
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public AlarmCtxScope getScope() {
		return scope;
	}
	public void setScope(AlarmCtxScope scope) {
		this.scope = scope;
	}
	public AlarmCtxCallsite getCallsite() {
		return callsite;
	}
	public void setCallsite(AlarmCtxCallsite callsite) {
		this.callsite = callsite;
	}
	public void setEventList(List<AlarmCtxEvent> eventList) {
		this.eventList = eventList;
	}
	public List<AlarmCtxEvent> getEventList() {
		return eventList;
	}
	
	public AlarmCtxEvent getEvent(String eid) {
		return eventMap.get(eid);
	}
	
	/**
	 * Events with a null or empty eid go only into the list. A repeated eid replaces the map
	 * entry, while both events stay in the list.
	 */
	public void addEvent(AlarmCtxEvent event) {
		if(StringUtils.isNotEmpty(event.getEid()))
			eventMap.put(event.getEid(), event);
		eventList.add(event);
	}
	
	/**
	 * The callsite is stored but not written here, so only cid, scope and the listed events appear
	 * in the output.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("    <ctx>").append(Constant.LINE_SEP);
		if(cid != null) {
			sb.append("        <cid>").append(cid).append("</cid>").append(Constant.LINE_SEP);
		}
		
		if(scope != null) {
			sb.append(scope.toString());
		}
		
		for(AlarmCtxEvent event : eventList) {
			sb.append(event.toString());
		}
		
		sb.append("    </ctx>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
