/*
 * Indexes horus-style alarms by localId and renders them by concatenating each alarm's XML, with
 * no enclosing element.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.horus;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Alarms {
	private Map<String, Alarm> alarmMap;
	
	public Alarms() {
		this.alarmMap = new HashMap<String, Alarm>();
	}

	public void putAlarm(Alarm alarm) {
		// A repeated localId replaces the earlier alarm, and a null localId is stored as the
		// HashMap's single null key.
		this.alarmMap.put(alarm.getLocalId(), alarm);
	}
	
	public Alarm getAlarm(String localId) {
		return this.alarmMap.get(localId);
	}

	public Collection<Alarm> getAlarmCollection() {
		return this.alarmMap.values();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		for (Alarm alarm : this.alarmMap.values()) {
			sb.append(alarm);
		}

		return sb.toString();
	}
}
