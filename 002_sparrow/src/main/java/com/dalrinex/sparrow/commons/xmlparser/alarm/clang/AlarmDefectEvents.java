/*
 * Collects the ordered bid values of a defect's events and renders an <events> fragment with one
 * bid element per entry. An empty list still yields the open and close tags.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

public class AlarmDefectEvents {

    private List<String> bidList = new ArrayList<String>();
    
    /**
     * Appends, so each call adds one more bid element.
     */
    public void setBid(String bid){
        bidList.add(bid);
    }
    
    public List<String> getBidList() {
        return bidList;
    }

    public void setBidList(List<String> bidList) {
        this.bidList = bidList;
    }
    
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("        <events>").append(Constant.LINE_SEP);
        for(String bid : bidList){
            sb.append("            <bid>"+bid+"</bid>").append(Constant.LINE_SEP);
        }
        sb.append("        </events>").append(Constant.LINE_SEP);
        return sb.toString();
    }
    
}
