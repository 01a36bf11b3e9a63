/*
 * Collects parsed alarms under two keys at once and writes them out as a complete alarms XML
 * document that opens with a utf-8 declaration. Each alarm is indexed by its defect id and also by
 * its local id when that is non-empty, and lookups try the local id first.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.java;

import com.dalrinex.sparrow.commons.Constant;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Sub alarm defect XML을 해석 후 저장하고 있는 클래스<br>
 * Store sub alarm defect XML information
 * 
 *
 */
public class Alarms {

	@Deprecated
	private Map<String, Alarm> alarmDeterminantMap; 
	/**
	 * Public and insertion ordered, so toString emits alarms in the order their local ids were
	 * first put; re-putting a local id replaces the alarm but keeps its position.
	 */
	public Map<String, Alarm> alarmMap = new LinkedHashMap<String, Alarm>();

	public Alarms(){
		alarmDeterminantMap = new HashMap<String, Alarm>();
	}

	/**
	 * A later alarm with the same defect id or local id replaces the earlier one in that map. A
	 * null or empty local id stores the alarm only under its defect id.
	 */
	public void putAlarm(Alarm alarm) {
		//Defect Id
		alarmDeterminantMap.put(alarm.getDefect().getDid(), alarm);
		//id tag
		if(StringUtils.isNotEmpty(alarm.getLocalId())) {
			alarmMap.put(alarm.getLocalId(), alarm);
		}
	}
	
	/**
	 * The argument is tried as a local id first and only then as a defect id, so a string that is
	 * both returns the local-id match.
	 */
	public Alarm getAlarm(String localId) {
		if(alarmMap.containsKey(localId)) {
			return alarmMap.get(localId);
		} else {
			return alarmDeterminantMap.get(localId);
		}
	}
	public Collection<Alarm> getAlarmCollection(){
		if(!alarmMap.isEmpty()) {
			return alarmMap.values();
		} else {
			return alarmDeterminantMap.values();
		}
	}
	/**
	 * Only alarmMap is iterated, so alarms put without a local id are not part of the written
	 * document.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append(Constant.LINE_SEP);
		sb.append("<alarms>").append(Constant.LINE_SEP);
		for(Alarm alarm : alarmMap.values()) {
			sb.append(alarm.toString());
		}
		sb.append("</alarms>").append(Constant.LINE_SEP);
		return sb.toString();
	}

}
