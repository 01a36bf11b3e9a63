/*
 * Holds a secondary entry's msg, desc and did and renders them as an indented <secondary> XML
 * fragment. The desc body comes from AlarmBoxSecondaryDesc.toString().
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmBoxSecondary {
    
    private String msg;
    private AlarmBoxSecondaryDesc desc;
    private String did;
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getDid() {
        return did;
    }
    public void setDid(String did) {
        this.did = did;
    }
    public AlarmBoxSecondaryDesc getDesc() {
        return desc;
    }
    public void setDesc(AlarmBoxSecondaryDesc desc) {
        this.desc = desc;
    }
    
    /**
     * Writes the children in the fixed order msg, desc, did and skips each one that is null. If
     * all three are null, the result is just the open and close tags. Values go in without
     * escaping, and the wrapper is indented by eight spaces.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("        <secondary>").append(Constant.LINE_SEP);
        if(msg != null){
            sb.append("            <msg>"+msg+"</msg>").append(Constant.LINE_SEP);            
        }
        if(desc != null){
            sb.append(desc.toString());
        }
        if(did != null){
            sb.append("            <did>"+did+"</did>").append(Constant.LINE_SEP);
        }
        sb.append("        </secondary>").append(Constant.LINE_SEP);        
        return sb.toString();
    }
}
