/*
 * Indexes Alarm objects in two HashMaps, one keyed by determinant plus sink line and one keyed by
 * local id. It serializes whichever map getAlarmCollection picks inside an <alarms> root element.
 * putAlarm always fills the first map but fills the second only for a non-empty local id.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class Alarms {

	/**
	 * The key is the determinant string joined directly to the sink line text, for example "X" and
	 * "42" give "X42".
	 */
	@Deprecated
	private Map<String, Alarm> alarmDeterminantMap;
    private Map<String, Alarm> alarmMap = new HashMap<String, Alarm>();
    
    public Alarms() {
        alarmDeterminantMap = new HashMap<String, Alarm>();
    }
    
    /**
     * Needs a non-null defect and dloc, because both are dereferenced to build the key. A later
     * alarm with an equal key replaces the earlier one.
     */
    public void putAlarm(Alarm alarm) {
        this.alarmDeterminantMap.put(alarm.getDefect().getDeterminant() + alarm.getDefect().getDloc().getLineSink(), 
                alarm);
        if(StringUtils.isNotEmpty(alarm.getLocalId())){
            this.alarmMap.put(alarm.getLocalId(), 
                    alarm);
        }
    }
    
    public Alarm getAlarm(String localId){
        return this.alarmMap.get(localId);
    }
    
    public Alarm getAlarm(String determinant, Integer lineSink) {
        return this.alarmDeterminantMap.get(determinant + lineSink);
    }
    
    /**
     * Uses the local id map as soon as it holds any entry, so in that case alarms without a local
     * id are left out. The result is the map's live values view, in HashMap order.
     */
    public Collection<Alarm> getAlarmCollection(){
        if(alarmMap.size() > 0){
            return this.alarmMap.values();
        } else {
            return this.alarmDeterminantMap.values();
        }
    }
    
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("<alarms>").append(Constant.LINE_SEP);
        
        Iterator<Alarm> alarmIt = getAlarmCollection().iterator();
        while(alarmIt.hasNext()) {
            sb.append(alarmIt.next().toString());
        }
        
        sb.append("</alarms>").append(Constant.LINE_SEP);
        return sb.toString();
    }
    
}
