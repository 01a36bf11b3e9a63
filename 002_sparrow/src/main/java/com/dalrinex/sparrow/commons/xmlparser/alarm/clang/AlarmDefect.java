/*
 * Gathers one defect's did, location, type, rank, events, start and determinant, and builds the
 * <defect> fragment by calling toString on each nested part. Alarms reads getDeterminant and
 * getDloc().getLineSink() from this object to build its lookup key, so dloc must be non-null
 * before the owning alarm is stored there.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmDefect {
    private String did;
    private AlarmDefectLocation dloc;
    private String type;
    private AlarmDefectRank rank;
    private AlarmDefectEvents events;
    private AlarmDefectStart start;
    private String determinant;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public AlarmDefectLocation getDloc() {
        return dloc;
    }

    public void setDloc(AlarmDefectLocation dloc) {
        this.dloc = dloc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AlarmDefectRank getRank() {
        return rank;
    }

    public void setRank(AlarmDefectRank rank) {
        this.rank = rank;
    }

    public AlarmDefectEvents getEvents() {
        return events;
    }

    public void setEvents(AlarmDefectEvents events) {
        this.events = events;
    }

    public AlarmDefectStart getStart() {
        return start;
    }

    public void setStart(AlarmDefectStart start) {
        this.start = start;
    }

    public String getDeterminant() {
        return determinant;
    }

    public void setDeterminant(String determinant) {
        this.determinant = determinant;
    }
    
    /**
     * Children appear in the order did, dloc, type, rank, events, start, determinant. Each nested
     * part adds its own indented fragment.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        
        sb.append("    <defect>").append(Constant.LINE_SEP);
        if(did != null){
            sb.append("        <did>"+did+"</did>").append(Constant.LINE_SEP);
        }
        if(dloc != null){
            sb.append(dloc.toString());
        }
        if(type != null){
            sb.append("        <type>"+type+"</type>").append(Constant.LINE_SEP);
        }
        if(rank != null){
            sb.append(rank.toString());
        }
        if(events != null){
            sb.append(events.toString());
        }
        if(start != null){
            sb.append(start.toString());
        }
        // Unlike the other children, this one has no null guard, so an unset determinant is
        // written as <determinant>null</determinant>.
        sb.append("        <determinant>"+determinant+"</determinant>").append(Constant.LINE_SEP);
        sb.append("    </defect>").append(Constant.LINE_SEP);
        
        return sb.toString();
    }
}
