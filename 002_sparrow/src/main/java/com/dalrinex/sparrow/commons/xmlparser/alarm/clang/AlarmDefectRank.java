/*
 * Holds a defect's path_len and path_num as strings and renders them into a <rank> fragment,
 * leaving out whichever one is null.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmDefectRank {
    private String pathLen;
    private String pathNum;

    public String getPathLen() {
        return pathLen;
    }

    public void setPathLen(String pathLen) {
        this.pathLen = pathLen;
    }

    public String getPathNum() {
        return pathNum;
    }

    public void setPathNum(String pathNum) {
        this.pathNum = pathNum;
    }
    
    /**
     * No parsing happens here, so non-numeric text passes straight through. With both fields
     * unset, the output is an empty rank element spread over two lines.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("        <rank>").append(Constant.LINE_SEP);
        if(pathLen != null){
            sb.append("            <path_len>"+pathLen+"</path_len>").append(Constant.LINE_SEP);
        }
        if(pathNum != null){
            sb.append("            <path_num>"+pathNum+"</path_num>").append(Constant.LINE_SEP);
        }
        sb.append("        </rank>").append(Constant.LINE_SEP);
        return sb.toString();
    }
}
