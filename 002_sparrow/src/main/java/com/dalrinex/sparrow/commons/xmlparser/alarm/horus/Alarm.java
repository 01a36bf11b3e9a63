/*
 * Holds one alarm of the horus-style format, made of a defect plus context entries keyed by id. It
 * renders this as an alarm element, with a local_id attribute when set, followed by the defect and
 * then each context.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.horus;

import com.dalrinex.sparrow.commons.Constant;

import java.util.HashMap;
import java.util.Map;

public class Alarm {
	private String 				localId;
	private AlarmDefect 		defect;
	private Map<String, AlarmCtx> 	ctxMap;
	
	public Alarm() {
		this.ctxMap = new HashMap<String, AlarmCtx>();
	}
	
	public String getLocalId() {
		return localId;
	}
	public void setLocalId(String localId) {
		this.localId = localId;
	}
	
	public AlarmDefect getDefect() {
		return defect;
	}
	public void setDefect(AlarmDefect defect) {
		this.defect = defect;
	}
	
	public void putCtx(AlarmCtx ctx) {
		// Contexts are keyed by their id, so putting a second context with the same id replaces
		// the first.
		this.ctxMap.put(ctx.getId(), ctx);
	}
	
	public AlarmCtx  getCtx(String id) {
		return this.ctxMap.get(id);
	}

	public Map<String, AlarmCtx> getCtxMap() {
		return ctxMap;
	}

	public void setCtxMap(Map<String, AlarmCtx> ctxMap) {
		this.ctxMap = ctxMap;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<alarm");
		if (this.localId != null) {
			sb.append(" local_id=\"").append(this.localId).append("\"");
		}
		sb.append(">").append(Constant.LINE_SEP);
		
		// defect
		sb.append(this.defect);
		
		// ctx		
		for (AlarmCtx ctx : this.ctxMap.values()) {
			// With the default HashMap, contexts come out in hash order rather than in the order
			// they were put.
			sb.append(ctx);
		}
		
		sb.append("</alarm>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
