package com.dalrinex.sparrow.commons.xmlparser.checker;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

public class CheckerDescription {
    private String language;
    private String description;

    public void setLanguage(String language) {
        this.language = language;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public String toString() {
        StringBuffer returnValue = new StringBuffer();

        returnValue.append("            <description language=\"").append(this.language).append("\">");
        returnValue.append(StringUtil.convertCdata(this.description)).append("</description>").append(Constant.LINE_SEP);

        return returnValue.toString();
    }
}
