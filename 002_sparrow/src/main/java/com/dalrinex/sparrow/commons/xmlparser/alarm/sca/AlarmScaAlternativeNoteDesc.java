/*
 * Has the same shape as the alternative description, an id plus ordered arguments, but is indented
 * sixteen spaces so it nests inside a note element.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.sca;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class AlarmScaAlternativeNoteDesc {
    private String       id;
    private List<String> argList = new ArrayList<String>();
    
    /**
     * Each call adds one more argument, and toString writes the arguments in call order.
     */
    public void setArg(String inArg) {
        this.argList.add(inArg);
    }
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public List<String> getArgList() {
        return argList;
    }
    public void setArgList(List<String> argList) {
        this.argList = argList;
    }
    public String toString() {
        StringBuffer buf = new StringBuffer();
        
        buf.append("                <desc id=\"" + this.id + "\">").append(Constant.LINE_SEP);
        for (String arg : argList) {
            // escapeXml turns markup characters in each argument into entities, so an argument
            // such as a<b stays inside its arg element as plain text.
            buf.append("                    <arg>" + StringEscapeUtils.escapeXml(arg) + "</arg>").append(Constant.LINE_SEP);
        }
        buf.append("                </desc>").append(Constant.LINE_SEP);
        
        return buf.toString();
    }
}
