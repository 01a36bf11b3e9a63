package com.dalrinex.sparrow.commons.xmlparser.alarm.pmd;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

import org.apache.commons.lang.StringEscapeUtils;

public class PmdFileViolation {
    private String priority;
    private String externalInfoUrl;
    private String method;
    private String className;
    private String packageName;
    private String ruleset;
    private String rule;
    private String endcolumn;
    private String begincolumn;
    private String endline;
    private String beginline;
    private String determinant;
    private String deterContents;
    private String violation;

    public String getMethod() {
        return method;
    }
    public void setMethod(String method) {
        this.method = method;
    }
    public String getRule() {
        return rule;
    }
    public void setRule(String rule) {
        this.rule = rule;
    }
    public String getBeginline() {
        return beginline;
    }
    public void setBeginline(String beginline) {
        this.beginline = beginline;
    }
    public String getDeterminant() {
        return determinant;
    }
    public void setDeterminant(String determinant) {
        this.determinant = determinant;
    }
    public void setPriority(String priority) {
        this.priority = priority;
    }
    public void setExternalInfoUrl(String externalInfoUrl) {
        this.externalInfoUrl = externalInfoUrl;
    }
    public void setClassName(String className) {
        this.className = className;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public void setRuleset(String ruleset) {
        this.ruleset = ruleset;
    }
    public void setEndcolumn(String endcolumn) {
        this.endcolumn = endcolumn;
    }
    public void setBegincolumn(String begincolumn) {
        this.begincolumn = begincolumn;
    }
    public void setEndline(String endline) {
        this.endline = endline;
    }
    public void setDeterContents(String deterContents) {
        this.deterContents = deterContents;
    }
    public void setViolation(String violation) {
        this.violation = violation;
    }

    public String toString() {
        StringBuffer returnValue = new StringBuffer();
        String[][] attrs = { { "beginline", beginline }, { "endline", endline }, { "begincolumn", begincolumn },
                { "endcolumn", endcolumn }, { "rule", rule }, { "ruleset", ruleset }, { "package", packageName },
                { "class", className }, { "method", method }, { "externalInfoUrl", externalInfoUrl },
                { "priority", priority }, { "determinant", determinant }, { "deterContents", deterContents } };

        returnValue.append("        <violation");
        for (String[] attr : attrs) {
            if (attr[1] != null) {
                returnValue.append(" ").append(attr[0]).append("='").append(StringEscapeUtils.escapeXml(attr[1])).append("'");
            }
        }
        returnValue.append(">").append(StringUtil.convertCdata(violation)).append("</violation>").append(Constant.LINE_SEP);

        return returnValue.toString();
    }
}
