/*
 * Holds a reference id and its ordered categories and renders them as a reference element indented
 * twelve spaces, so it nests inside the references wrapper that Checker writes.
 */
package com.dalrinex.sparrow.commons.xmlparser.checker;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

public class CheckerReference {
    private String id;
    private List<CheckerReferenceCategory> categoryList = new ArrayList<CheckerReferenceCategory>();
    
    public void addCategory(CheckerReferenceCategory inCategory) {
        this.categoryList.add(inCategory);
    }
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public List<CheckerReferenceCategory> getCategoryList() {
        return categoryList;
    }
    public void setCategoryList(List<CheckerReferenceCategory> categoryList) {
        this.categoryList = categoryList;
    }
    
    public String toString() {
        StringBuffer returnValue = new StringBuffer();
        
        // The id is appended as given, so a null id appears as the text null inside the attribute.
        returnValue.append("            <reference id=\"").append(this.id).append("\">").append(Constant.LINE_SEP);
        
        // Each category writes its own markup, in the order addCategory was called; with no
        // categories the element is left empty.
        for (CheckerReferenceCategory crc : this.categoryList) {
            returnValue.append(crc);
        }
        
        returnValue.append("            </reference>").append(Constant.LINE_SEP);
        
        return returnValue.toString();
    }
}
