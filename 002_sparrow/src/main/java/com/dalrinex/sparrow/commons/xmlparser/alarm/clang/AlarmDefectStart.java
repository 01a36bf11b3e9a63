/*
 * Records the cid and bid where a defect starts and renders them as a <start> fragment for
 * AlarmDefect. Like AlarmCtxParent, it writes each child only when it is non-null.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmDefectStart {

    private String cid;
    private String bid;
    
    public String getCid() {
        return cid;
    }
    public void setCid(String cid) {
        this.cid = cid;
    }
    public String getBid() {
        return bid;
    }
    public void setBid(String bid) {
        this.bid = bid;
    }
    
    /**
     * Eight-space indentation places this one level inside the defect element.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("        <start>").append(Constant.LINE_SEP);
        if(cid != null){
            sb.append("            <cid>"+cid+"</cid>").append(Constant.LINE_SEP);
        }
        if(bid != null){
            sb.append("            <bid>"+bid+"</bid>").append(Constant.LINE_SEP);
        }
        sb.append("        </start>").append(Constant.LINE_SEP);
        
        return sb.toString();
    }
}
