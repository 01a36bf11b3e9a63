/*
 * Holds one alarm: a local id, a version, an AlarmInfo, one AlarmDefect and any number of AlarmCtx
 * entries keyed by their cid. toString builds the alarm XML element by appending each nested
 * object's own fragment, so every child class decides its own indentation and element set.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.other;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Alarm XML을 해석 후 저장하고 있는 클래스<br>
 * Store alarm XML information
 * 
 *
 */
public class Alarm {
	
	private String localId;
	private String version;
	private AlarmDefect defect;
	private AlarmInfo info;
	/**
	 * Insertion ordered map from ctx cid to AlarmCtx; putting a cid already present replaces the
	 * value but keeps its first position, and toString writes ctxs in this order.
	 */
	private Map<String, AlarmCtx> ctxMap = new LinkedHashMap<String, AlarmCtx>();
	
	public String getLocalId() {
		return localId;
	}
	public void setLocalId(String localId) {
		this.localId = localId;
	}
	public Map<String, AlarmCtx> getCtxMap() {
		return ctxMap;
	}

	public void setCtxMap(Map<String, AlarmCtx> ctxMap) {
		this.ctxMap = ctxMap;
	}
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
	 * Keys on ctx.getCid(). A null ctx throws NullPointerException, while a null cid is accepted
	 * by LinkedHashMap as a single shared key.
	 */
	public void putCtx(AlarmCtx ctx) {
		ctxMap.put(ctx.getCid(), ctx);
	}
	
	public AlarmCtx getCtx(String cid) {
		return ctxMap.get(cid);
	}
	
	public Collection<AlarmCtx> getCtxCollection(){
		return ctxMap.values();
	}
	
	/**
	 * Output order is fixed: the localId attribute when set, then version, info, defect, and every
	 * ctx. The info fragment's format comes from AlarmInfo in the common package.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("  <alarm");
		
		if(localId != null) {
			sb.append(" localId=\"")
							.append(localId).append("\"");
		}
			
		sb.append(">")
						.append(Constant.LINE_SEP);
		
		if(version != null) {
			sb.append("    <version>")
							.append(version)
							.append("</version>")
							.append(Constant.LINE_SEP);
		}
		
		if(info != null) {
			sb.append(info.toString());
		}
		
		if(defect != null) {
			sb.append(defect.toString());
		}
		
		for(Iterator<AlarmCtx> alarmCtxIt = ctxMap.values().iterator(); alarmCtxIt.hasNext();) {
			sb.append(alarmCtxIt.next().toString());
		}
		
		sb.append("  </alarm>")
						.append(Constant.LINE_SEP);
		return sb.toString();
	}
}
