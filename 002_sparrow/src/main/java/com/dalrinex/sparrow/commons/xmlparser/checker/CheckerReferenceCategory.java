package com.dalrinex.sparrow.commons.xmlparser.checker;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

public class CheckerReferenceCategory {
    private String id;
    private List<String> nameList = new ArrayList<String>();

    public void setName(String inName) {
        this.nameList.add(inName);
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public List<String> getNameList() {
        return nameList;
    }

    public String toString() {
        StringBuffer returnValue = new StringBuffer();

        returnValue.append("                <category id=\"").append(this.id).append("\">").append(Constant.LINE_SEP);
        for (String name : this.nameList) {
            returnValue.append("                    <name>").append(name).append("</name>").append(Constant.LINE_SEP);
        }
        returnValue.append("                </category>").append(Constant.LINE_SEP);

        return returnValue.toString();
    }
}
