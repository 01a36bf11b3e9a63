/*
 * Carries the source position of a ctx as strings: file, file hash, start and end line, and
 * function. It renders them as a <cloc> fragment indented to nest inside AlarmCtx output.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmCtxLocation {
    private String file;
    private String filehash;
    /**
     * Line values stay strings, so no parsing or numeric range check happens here.
     */
    private String lineStart;
    private String lineEnd;
    private String func;
    
    public String getFile() {
        return file;
    }
    public void setFile(String file) {
        this.file = file;
    }
    public String getFilehash() {
        return filehash;
    }
    public void setFilehash(String filehash) {
        this.filehash = filehash;
    }
    public String getLineStart() {
        return lineStart;
    }
    public void setLineStart(String lineStart) {
        this.lineStart = lineStart;
    }
    public String getLineEnd() {
        return lineEnd;
    }
    public void setLineEnd(String lineEnd) {
        this.lineEnd = lineEnd;
    }
    public String getFunc() {
        return func;
    }
    public void setFunc(String func) {
        this.func = func;
    }
    
    
    /**
     * Emits each non-null field in the fixed order file, filehash, line_start, line_end, func,
     * with camel-case field names mapped to underscore tag names. Null fields are left out rather
     * than written empty, so a location with nothing set gives only the <cloc> and </cloc> lines.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("        <cloc>").append(Constant.LINE_SEP);
        if(file != null){
            sb.append("            <file>"+file+"</file>").append(Constant.LINE_SEP);
        }
        if(filehash != null){
            sb.append("            <filehash>"+filehash+"</filehash>").append(Constant.LINE_SEP);
        }
        if(lineStart != null){
            sb.append("            <line_start>"+lineStart+"</line_start>").append(Constant.LINE_SEP);
        }
        if(lineEnd != null){
            sb.append("            <line_end>"+lineEnd+"</line_end>").append(Constant.LINE_SEP);
        }
        if(func != null){
            sb.append("            <func>"+func+"</func>").append(Constant.LINE_SEP);
        }
        sb.append("        </cloc>").append(Constant.LINE_SEP);
        return sb.toString();
        
    }
}
