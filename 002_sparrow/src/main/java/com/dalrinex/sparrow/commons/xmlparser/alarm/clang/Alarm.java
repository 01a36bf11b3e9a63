/*
 * Holds one alarm as a tree: a local id, a defect, contexts keyed by cid, boxes keyed by bid and
 * an optional sca part, and renders that tree back as indented XML-like text. putCtx and putBox
 * key each child by its own id, and getCtx and getBox look it up again, returning null for an
 * unknown id.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.xmlparser.alarm.sca.AlarmSca;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Alarm {
	private String localId;
	private AlarmDefect defect;
	/**
	 * Keyed by each ctx's cid, so a second ctx with the same cid replaces the first; a null cid is
	 * accepted as a HashMap key.
	 */
	private Map<String, AlarmCtx> ctxMap = new HashMap<String, AlarmCtx>();
	private Map<String, AlarmBox> boxMap = new HashMap<String, AlarmBox>();
	private AlarmSca sca;
	
	public String getLocalId() {
		return localId;
	}
	public void setLocalId(String localId) {
		this.localId = localId;
	}
	/**
	 * The cid is read at insertion, so changing the ctx's cid afterwards does not move its entry.
	 */
	public void putCtx(AlarmCtx ctx){
		this.ctxMap.put(ctx.getCid(), ctx);
	}
	public AlarmCtx getCtx(String cid){
		return this.ctxMap.get(cid);
	}
	public void putBox(AlarmBox box){
		this.boxMap.put(box.getBid(), box);
	}
	public AlarmBox getBox(String bid){
		return this.boxMap.get(bid);
	}
	public AlarmDefect getDefect() {
		return defect;
	}
	public void setDefect(AlarmDefect defect) {
		this.defect = defect;
	}
	public Map<String, AlarmCtx> getCtxMap() {
		return ctxMap;
	}
	public void setCtxMap(Map<String, AlarmCtx> ctxMap) {
		this.ctxMap = ctxMap;
	}
	public Map<String, AlarmBox> getBoxMap() {
		return boxMap;
	}
	public void setBoxMap(Map<String, AlarmBox> boxMap) {
		this.boxMap = boxMap;
	}
	public AlarmSca getSca() {
		return sca;
	}
	public void setSca(AlarmSca sca) {
		this.sca = sca;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<alarm");
		if(localId!=null){
			sb.append(" localId='"+localId+"'");
		}
		sb.append(">").append(Constant.LINE_SEP);
		if(defect != null){
			sb.append(defect.toString());
		}
		// HashMap iteration order is unspecified, so contexts and boxes print in no guaranteed
		// order, not in insertion order.
		Collection<AlarmCtx> ctxCol = this.ctxMap.values();
		Iterator<AlarmCtx> ctxIt = ctxCol.iterator();
		while(ctxIt.hasNext()){
			sb.append(ctxIt.next().toString());
		}
		Collection<AlarmBox> boxCol = this.boxMap.values();
		Iterator<AlarmBox> boxIt = boxCol.iterator();
		while(boxIt.hasNext()){
			sb.append(boxIt.next().toString());
		}
		if(sca != null){
			sb.append(sca.toString());
		}
		sb.append("</alarm>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
