/*
 * Models one alternative: an id, an optional description, and ordered code and note entries that
 * toString writes inside an alternative element. The element is indented eight spaces, and its
 * description and notes write themselves at twelve, so the output nests under the sca wrapper.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.sca;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

public class AlarmScaAlternative {
    private String                    id;
    private AlarmScaAlternativeDesc   desc;
    private List<AlarmScaAlternativeCode> codeList = new ArrayList<AlarmScaAlternativeCode>();
    private List<AlarmScaAlternativeNote> noteList = new ArrayList<AlarmScaAlternativeNote>();
    
    public void addCode(AlarmScaAlternativeCode inAlarmScaAlternativeCode) {
        this.codeList.add(inAlarmScaAlternativeCode);
    }
    public void addNote(AlarmScaAlternativeNote inAlarmScaAlternativeNote) {
        this.noteList.add(inAlarmScaAlternativeNote);
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public AlarmScaAlternativeDesc getDesc() {
        return desc;
    }
    public void setDesc(AlarmScaAlternativeDesc desc) {
        this.desc = desc;
    }
    public List<AlarmScaAlternativeCode> getCodeList() {
        return codeList;
    }
    public void setCodeList(List<AlarmScaAlternativeCode> codeList) {
        this.codeList = codeList;
    }
    public List<AlarmScaAlternativeNote> getNoteList() {
        return noteList;
    }
    public void setNoteList(List<AlarmScaAlternativeNote> noteList) {
        this.noteList = noteList;
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        
        // The id is written as given, so a null id produces the text null inside the attribute.
        buf.append("        <alternative id=\"" + this.id + "\">").append(Constant.LINE_SEP);
        // The description is optional; when it is unset, no desc element is written.
        if (this.desc != null) {
            buf.append(this.desc.toString());
        }
        // Codes are written before notes, and a line separator follows each entry. For notes, that
        // separator is what ends the closing note tag, because their toString stops without one.
        for (AlarmScaAlternativeCode asac : codeList) {
            buf.append(asac.toString()).append(Constant.LINE_SEP);
        }
        for (AlarmScaAlternativeNote asan : noteList) {
            buf.append(asan.toString()).append(Constant.LINE_SEP);
        }
        buf.append("        </alternative>").append(Constant.LINE_SEP);
        
        return buf.toString();
    }
}
