/*
 * Holds one context of an alarm: its cid, an optional scope, an optional callsite and a set of
 * events keyed by event id. toString writes a ctx element that nests the scope, callsite and event
 * fragments in that order.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.other;

import com.dalrinex.sparrow.commons.Constant;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ctx XML을 저장하는 클래스<br>
 * Store Ctx XML information
 * 
 *
 */
public class AlarmCtx {
	
	private String cid;
	private AlarmCtxScope scope;
	private AlarmCtxCallsite callsite;
	/**
	 * Insertion ordered, so events are written in the order their eids were first put; a repeated
	 * eid replaces the earlier event in place.
	 */
	private Map<String, AlarmCtxEvent> mapEvent = new LinkedHashMap<String, AlarmCtxEvent>();
	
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
	public void putEvent(AlarmCtxEvent alarmCtxEvent) {
		mapEvent.put(alarmCtxEvent.getEid(), alarmCtxEvent);
	}
	
	/**
	 * The argument is matched against event ids, the keys putEvent stores under.
	 */
	public AlarmCtxEvent getEvent(String cid) {
		return mapEvent.get(cid);
	}
	
	public Collection<AlarmCtxEvent> getEventCollection(){
		return mapEvent.values();
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("    <ctx>")
						.append(Constant.LINE_SEP);
		// cid is written without a null check, so an unset cid is appended by StringBuffer as the
		// text null.
		sb.append("      <cid>")
						.append(cid)
						.append("</cid>")
						.append(Constant.LINE_SEP);
		
		if(scope != null) {
			sb.append(scope.toString());
		}
		
		if(callsite != null) {
			sb.append(callsite.toString());
		}
		
		for(Iterator<AlarmCtxEvent> eventIt = this.mapEvent.values().iterator(); eventIt.hasNext();) {
			sb.append(eventIt.next().toString());
		}
		
		sb.append("    </ctx>")
						.append(Constant.LINE_SEP);
		return sb.toString();
	}
}
