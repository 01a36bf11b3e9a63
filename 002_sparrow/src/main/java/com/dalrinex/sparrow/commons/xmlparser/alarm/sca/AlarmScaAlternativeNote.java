/*
 * Models a typed note inside an alternative: an optional description followed by ordered values,
 * rendered as a note element indented twelve spaces. Its text ends at the closing tag with no line
 * separator, so whoever appends it must add one.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.sca;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

public class AlarmScaAlternativeNote {
    private String                          type;
    private AlarmScaAlternativeNoteDesc     desc;
    private List<AlarmScaAlternativeNoteValue> valueList = new ArrayList<AlarmScaAlternativeNoteValue>();
    
    public void addValue(AlarmScaAlternativeNoteValue inAlarmScaAlternativeNoteValue) {
        this.valueList.add(inAlarmScaAlternativeNoteValue);
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public AlarmScaAlternativeNoteDesc getDesc() {
        return desc;
    }
    public void setDesc(AlarmScaAlternativeNoteDesc desc) {
        this.desc = desc;
    }
    public List<AlarmScaAlternativeNoteValue> getValueList() {
        return valueList;
    }
    public void setValueList(List<AlarmScaAlternativeNoteValue> valueList) {
        this.valueList = valueList;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        
        buf.append("            <note type=\"" + this.type + "\">").append(Constant.LINE_SEP);
        // When a description is present, it is written before all of the values.
        if (this.desc != null) {
            buf.append(this.desc.toString());
        }
        for (AlarmScaAlternativeNoteValue value : this.valueList) {
            buf.append(value.toString());
        }
        // No separator follows the closing tag; AlarmScaAlternative adds it after each note.
        buf.append("            </note>");
        
        return buf.toString();
    }
}
