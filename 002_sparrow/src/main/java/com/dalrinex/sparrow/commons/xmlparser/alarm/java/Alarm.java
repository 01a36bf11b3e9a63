/*
 * Represents one alarm as a version, info, defect, an ordered set of contexts and an optional SCA
 * part, and renders them as an alarm XML element. Contexts are keyed by cid in a LinkedHashMap, so
 * rendering follows insertion order. A putCtx call with a repeated cid replaces the earlier
 * context but keeps its original position.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.java;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfo;
import com.dalrinex.sparrow.commons.xmlparser.alarm.sca.AlarmSca;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Alarm {
	private String localId;
	private String version;
	private AlarmInfo info;
	private AlarmDefect defect;

	private Map<String, AlarmCtx> ctxMap = new LinkedHashMap<String, AlarmCtx>();

	private AlarmSca sca;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public AlarmInfo getInfo() {
		return info;
	}
	public void setInfo(AlarmInfo info) {
		this.info = info;
	}
	public AlarmDefect getDefect() {
		return defect;
	}
	public void setDefect(AlarmDefect defect) {
		this.defect = defect;
	}
	/**
	 * Replaces the whole context map, and later putCtx calls write into the map passed here. A
	 * null argument makes putCtx and toString throw NullPointerException.
	 */
	public void setCtxMap(Map<String, AlarmCtx> ctxMap) {
		this.ctxMap = ctxMap;
	}
	public Map<String, AlarmCtx> getCtxMap() {
		return ctxMap;
	}
	
	/**
	 * The cid is read only at insertion, so changing the context's cid afterwards does not re-key
	 * the entry.
	 */
	public void putCtx(AlarmCtx ctx) {
		ctxMap.put(ctx.getCid(), ctx);
	}
	
	public AlarmCtx getCtx(String cid) {
		return ctxMap.get(cid);
	}
	
	public String getLocalId() {
		return localId;
	}
	public void setLocalId(String localId) {
		this.localId = localId;
	}
	public AlarmSca getSca() {
		return sca;
	}
	public void setSca(AlarmSca sca) {
		this.sca = sca;
	}
	/**
	 * Every part is optional and null parts are skipped, so an empty alarm yields just the open
	 * and close tags. The localId attribute uses double quotes, and contexts follow the map's
	 * insertion order.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("  <alarm");
		
		if(localId != null) {
			sb.append(" localId=\"").append(localId).append("\"");
		}
		sb.append(">").append(Constant.LINE_SEP);
		
		if(version != null) {
			sb.append("    <version>").append(version).append("</version>").append(Constant.LINE_SEP);
		}
		
		if(info != null) {
			sb.append(info.toString());
		}
		
		if(defect != null) {
			sb.append(defect.toString());
		}

		Iterator<AlarmCtx> ctxIt = ctxMap.values().iterator();
		while(ctxIt.hasNext()) {
			sb.append(ctxIt.next().toString());
		}
		
		if(sca != null) {
			sb.append(sca.toString());
		}
		
		sb.append("  </alarm>").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
}
