/*
 * Holds a desc id and an ordered list of arg strings and renders them as a <desc id="...">
 * fragment. It is indented by twelve spaces so it sits inside AlarmBoxSecondary's output.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class AlarmBoxSecondaryDesc {
    
    private String id;
    private List<String> argList = new ArrayList<String>();
    
    /**
     * Appends rather than replaces, so two calls give two arg elements in call order.
     */
    public void setArg(String arg){
        argList.add(arg);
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
    
    
    /**
     * Only arg text passes through escapeXml. The id is written as is, so a null id appears as
     * id="null".
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("            <desc id=\""+id +"\">").append(Constant.LINE_SEP);
        for(String arg : argList){
            sb.append("                <arg>"+StringEscapeUtils.escapeXml(arg)+"</arg>").append(Constant.LINE_SEP);
        }
        sb.append("            </desc>").append(Constant.LINE_SEP);
        return sb.toString();
    }
}
