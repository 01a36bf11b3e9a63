package com.dalrinex.sparrow.commons.xmlparser.checker;

import com.dalrinex.sparrow.commons.Constant;

import org.apache.commons.lang.StringUtils;

public class CheckerEngine {
    private String name;
    private String xmlfile;
    private String classname;

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getXmlfile() {
        return xmlfile;
    }
    public void setXmlfile(String xmlfile) {
        this.xmlfile = xmlfile;
    }
    public String getClassname() {
        return classname;
    }
    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String toString() {
        StringBuffer returnValue = new StringBuffer();

        returnValue.append("                <name>").append(StringUtils.defaultString(this.name)).append("</name>").append(Constant.LINE_SEP);
        if (StringUtils.isNotEmpty(this.xmlfile)) {
            returnValue.append("                <xmlfile>").append(this.xmlfile).append("</xmlfile>").append(Constant.LINE_SEP);
        }
        if (StringUtils.isNotEmpty(this.classname)) {
            returnValue.append("                <classname>").append(this.classname).append("</classname>").append(Constant.LINE_SEP);
        }

        return returnValue.toString();
    }
}
