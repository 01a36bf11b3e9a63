/*
 * Models a ctx record made of a cid, an optional cloc location, an optional parent link and any
 * number of bid values. It serializes them to a <ctx> fragment, and the nested parts come from
 * AlarmCtxLocation and AlarmCtxParent toString. Bid values build up through setBid in the order
 * they arrive.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

public class AlarmCtx {
    private String cid;
    private AlarmCtxLocation cloc;
    private AlarmCtxParent parent;
    /**
     * Starts empty so toString can loop without a null check. setBidList swaps in the caller's own
     * list object, and later setBid calls append to that list.
     */
    private List<String> bidList = new ArrayList<String>();
    
    public void setBid(String bid){
        bidList.add(bid);
    }
    
    public String getCid() {
        return cid;
    }
    public void setCid(String cid) {
        this.cid = cid;
    }
    public AlarmCtxLocation getCloc() {
        return cloc;
    }
    public void setCloc(AlarmCtxLocation cloc) {
        this.cloc = cloc;
    }
    public List<String> getBidList() {
        return bidList;
    }
    public void setBidList(List<String> bidList) {
        this.bidList = bidList;
    }
    public AlarmCtxParent getParent() {
        return parent;
    }
    public void setParent(AlarmCtxParent parent) {
        this.parent = parent;
    }
    
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("    <ctx>").append(Constant.LINE_SEP);
        if(cid != null){
            sb.append("        <cid>"+cid+"</cid>").append(Constant.LINE_SEP);
        }
        if(cloc != null){
            sb.append(cloc.toString());
        }
        if(parent != null){
            sb.append(parent.toString());
        }
        for(String bid : bidList){
            sb.append("        <bid>"+bid+"</bid>").append(Constant.LINE_SEP);
        }
        sb.append("    </ctx>").append(Constant.LINE_SEP);
        return sb.toString();
    }
}
