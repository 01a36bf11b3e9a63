/*
 * Indexes Alarm objects two ways: every alarm by its did, and those with a non-empty localId also
 * by localId. Lookup tries the localId map first and then retries the same key in the did map. The
 * collection view switches to the did map only when no alarm had a localId.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.html;

import com.dalrinex.sparrow.commons.Constant;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class Alarms {
	@Deprecated
	private Map<String, Alarm> alarmDeterminantMap;
	/**
	 * alarm Entry는 localId 를 key값으로 가진다.
	 * did 기준 맵은 localId 조회 실패 시의 대체용으로 남겨둠.
	 */
	private Map<String, Alarm> alarmMap;

	public Alarms() {
		alarmMap = new HashMap<String, Alarm>();
		alarmDeterminantMap = new HashMap<String, Alarm>();
	}
	
	public void putAlarm(Alarm alarm) {
		// getDid is read here, so a later alarm with the same did replaces the earlier one in this
		// map, even when their localIds differ.
		alarmDeterminantMap.put(alarm.getDid(), alarm);
		if(StringUtils.isNotEmpty(alarm.getLocalId()))
			alarmMap.put(alarm.getLocalId(), alarm);
	}
	
	public Alarm getAlarm(String localId) {
		Alarm alarm = alarmMap.get(localId);
		
		if(alarm == null)
			alarm = alarmDeterminantMap.get(localId);
		
		return alarm;
	}
	
	public Collection<Alarm> getAlarmCollection() {
		if(!alarmMap.isEmpty())
			return alarmMap.values();
		else
			return alarmDeterminantMap.values();
	}
	
	/**
	 * Only alarms in the localId map are written, so alarms stored without a localId do not appear
	 * in this output.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<alarms>").append(Constant.LINE_SEP);
		Iterator<Alarm> alarmIt = alarmMap.values().iterator();
		while(alarmIt.hasNext()) {
			sb.append(alarmIt.next().toString());
		}
		sb.append("</alarms>").append(Constant.LINE_SEP);
		return sb.toString();
	}
}
