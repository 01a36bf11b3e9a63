/*
 * Indexes AlarmResult objects by their determinant string in a HashMap, so a result can be looked
 * up from its determinant.
 */
package com.dalrinex.sparrow.commons.xmlparser.ml;

import java.util.HashMap;
import java.util.Map;

public class ResultSet {

	private Map<String, AlarmResult> mapAlarmResult;

	public ResultSet() {
		mapAlarmResult = new HashMap<String, AlarmResult>();
	}

	public Map<String, AlarmResult> getMapAlarmResult() {
		return mapAlarmResult;
	}

	public void setMapAlarmResult(Map<String, AlarmResult> mapAlarmResult) {
		this.mapAlarmResult = mapAlarmResult;
	}

	/**
	 * A null result is ignored. A repeated determinant overwrites the earlier result, and a null
	 * determinant is accepted as a key because the map is a HashMap.
	 */
	public void putAlarmResult(AlarmResult alarmResult) {
		if ( alarmResult != null ) {
			mapAlarmResult.put(alarmResult.getDeterminant(), alarmResult);
		}
	}
}
