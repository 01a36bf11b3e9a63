/*
 * Indexes this package's alarms by defect id and, when present, by local id, and writes them as an
 * alarms XML fragment with no XML declaration.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.other;

import com.dalrinex.sparrow.commons.Constant;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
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
	 * A plain HashMap, so toString and getAlarmCollection return alarms in no fixed order.
	 */
	private Map<String, Alarm> alarmMap = new HashMap<String, Alarm>();

	public Alarms(){
		alarmDeterminantMap = new HashMap<String, Alarm>();
	}

	/**
	 * alarm.getDefect() must be non-null, because its did is read before anything is stored. An
	 * alarm with a null or empty local id is stored only in the defect-id map.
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
	 * Local ids take priority over defect ids when the same string is both.
	 */
	public Alarm getAlarm(String localId) {
		if(alarmMap.containsKey(localId)) {
			return alarmMap.get(localId);
		} else {
			return alarmDeterminantMap.get(localId);
		}
	}
	/**
	 * Uses the defect-id map only when no alarm had a local id; the two maps' values are never
	 * merged.
	 */
	public Collection<Alarm> getAlarmCollection(){
		if(!alarmMap.isEmpty()) {
			return alarmMap.values();
		} else {
			return alarmDeterminantMap.values();
		}
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<alarms>").append(Constant.LINE_SEP);
		for(Iterator<Alarm> alarmIt = alarmMap.values().iterator(); alarmIt.hasNext();) {
			sb.append(alarmIt.next().toString());
		}
		sb.append("</alarms>").append(Constant.LINE_SEP);
		return sb.toString();
	}

}
