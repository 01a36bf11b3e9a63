/*
 * Describes where a defect lies as file, file hash, source line, sink line and function, and
 * renders a <dloc> fragment for AlarmDefect. The sink line also goes into the key that Alarms uses
 * to index alarms by determinant.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.clang;

import com.dalrinex.sparrow.commons.Constant;

public class AlarmDefectLocation {
    private String file;
    private String filehash;
    private String lineSrc;
    /**
     * This value is matched as text in Alarms. A stored "42" matches a lookup with Integer 42
     * because both produce the same concatenated string, but a stored "042" would not match.
     */
    private String lineSink;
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

    public String getLineSrc() {
        return lineSrc;
    }

    public void setLineSrc(String lineSrc) {
        this.lineSrc = lineSrc;
    }

    public String getLineSink() {
        return lineSink;
    }

    public void setLineSink(String lineSink) {
        this.lineSink = lineSink;
    }

    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }
    
    /**
     * Writes only non-null fields, in the fixed order file, filehash, line_src, line_sink, func,
     * indented eight spaces inside the defect element.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("        <dloc>").append(Constant.LINE_SEP);
        if(file != null){
            sb.append("            <file>"+file+"</file>").append(Constant.LINE_SEP);
        }
        if(filehash != null){
            sb.append("            <filehash>"+filehash+"</filehash>").append(Constant.LINE_SEP);
        }
        if(lineSrc != null){
            sb.append("            <line_src>"+lineSrc+"</line_src>").append(Constant.LINE_SEP);
        }
        if(lineSink != null){
            sb.append("            <line_sink>"+lineSink+"</line_sink>").append(Constant.LINE_SEP);
        }
        if(func != null){
            sb.append("            <func>"+func+"</func>").append(Constant.LINE_SEP);
        }
        sb.append("        </dloc>").append(Constant.LINE_SEP);
        return sb.toString();
    }
}
