/*
 * Indexes comment-style alarms both by defect did and by localId, and renders them as an alarms
 * element. Lookups and the collection view prefer the localId index and fall back to the did
 * index.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.comment;

import com.dalrinex.sparrow.commons.Constant;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class Alarms {
	private String 						version;
	@Deprecated
	private Map<String, Alarm> 			alarmDeterminantMap; // key(=determinant): did
	
	public Map<String, Alarm> 			alarmMap	= new HashMap<String, Alarm>(); // key: localId
	
	public Alarms() {
		this.alarmDeterminantMap = new HashMap<String, Alarm>();
	}

	/**
	 * Every alarm is indexed by its defect's did, so the defect must be set. A repeated did or
	 * localId replaces the earlier entry.
	 */
	public void putAlarm(Alarm alarm) {
		this.alarmDeterminantMap.put(alarm.getDefect().getDid(), alarm);
		if(StringUtils.isNotEmpty(alarm.getLocalId())){
			this.alarmMap.put(alarm.getLocalId(), alarm);
		}
	}
	
	public Alarm getAlarm(String localId) {
		Alarm alarm = this.alarmMap.get(localId);
		if (alarm == null)
			alarm = this.alarmDeterminantMap.get(localId);
		return alarm;
	}

	/**
	 * If any alarm has a localId, only that index is returned: after adding A with localId 1 and B
	 * with none, the result holds just A.
	 */
	public Collection<Alarm> getAlarmCollection() {
		if (!this.alarmMap.isEmpty())
			return this.alarmMap.values();

		return this.alarmDeterminantMap.values();
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<alarms");
		if (this.version != null) {
			sb.append(" version=\"").append(this.version).append("\"");
		}
		sb.append(">").append(Constant.LINE_SEP);
		
		for (Alarm alarm : this.alarmMap.values()) {
			sb.append(alarm.toString());
		}

		sb.append("</alarms>").append(Constant.LINE_SEP);
		return sb.toString();
	}

}
