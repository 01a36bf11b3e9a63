package com.dalrinex.sparrow.commons.xmlparser.alarm.sca;

import com.dalrinex.sparrow.commons.util.StringUtil;

public class AlarmScaAlternativeCode {
    private String type;
    private String src;
    private String startline;
    private String endline;
    private String code;

    public void setType(String type) {
        this.type = type;
    }
    public void setSrc(String src) {
        this.src = src;
    }
    public void setStartline(String startline) {
        this.startline = startline;
    }
    public void setEndline(String endline) {
        this.endline = endline;
    }
    public void setCode(String code) {
        this.code = code;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("            <code");
        String[][] attrs = { { "type", type }, { "src", src }, { "startline", startline }, { "endline", endline } };
        for (String[] attr : attrs) {
            if (attr[1] != null) {
                buf.append(" " + attr[0] + "=\"" + attr[1] + "\"");
            }
        }
        buf.append(">");
        buf.append(StringUtil.convertCdata(this.code));
        buf.append("</code>");

        return buf.toString();
    }
}
