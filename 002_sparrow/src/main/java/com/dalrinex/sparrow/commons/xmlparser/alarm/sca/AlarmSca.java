/*
 * Collects SCA alternatives in the order they are added and renders them inside an sca element
 * indented four spaces, with each alternative supplying its own markup.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.sca;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

public class AlarmSca {
    private List<AlarmScaAlternative>  alternativeList = new ArrayList<AlarmScaAlternative> ();
    
    public void addAlternative(AlarmScaAlternative inAlarmScaAlternative) {
        this.alternativeList.add(inAlarmScaAlternative);
    }
    
    public List<AlarmScaAlternative> getAlternativeList() {
        return alternativeList;
    }
    /**
     * Replaces the list that addAlternative appends to and toString walks, so passing null here
     * makes both of them throw NullPointerException.
     */
    public void setAlternativeList(List<AlarmScaAlternative> alternativeList) {
        this.alternativeList = alternativeList;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        
        buf.append("    <sca>").append(Constant.LINE_SEP);
        for (AlarmScaAlternative asa : this.alternativeList) {
            buf.append(asa.toString());
        }
        buf.append("    </sca>").append(Constant.LINE_SEP);
        
        return buf.toString();
    }
}
