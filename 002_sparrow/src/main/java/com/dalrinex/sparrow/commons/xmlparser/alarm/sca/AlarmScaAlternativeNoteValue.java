package com.dalrinex.sparrow.commons.xmlparser.alarm.sca;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

public class AlarmScaAlternativeNoteValue {
    private String type;
    private String value;

    public void setType(String type) {
        this.type = type;
    }
    public void setValue(String value) {
        this.value = value;
    }

    public String toString() {
        return "                <value type=\"" + this.type + "\">" + StringUtil.convertCdata(this.value) + "</value>"
                + Constant.LINE_SEP;
    }
}
