/*
 * Holds one file's PMD-style violations, keyed by each violation's determinant string, and renders
 * them as a file element. addViolation stores a violation under its determinant. The getters read
 * violations back by key or by position. toString writes the name attribute, then the text of each
 * violation.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm.pmd;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PmdFile {
    private String                      name;
    /**
     * Holds one entry per determinant, so adding a second violation with the same determinant
     * replaces the first.
     */
    private Map<String, PmdFileViolation> violationMap = new HashMap<String, PmdFileViolation>();
    
    public void addViolation(PmdFileViolation inPmdFileViolation) {
        this.violationMap.put(inPmdFileViolation.getDeterminant(), inPmdFileViolation);
    }
    /**
     * Rebuilds the list on every call, so positions follow the HashMap's iteration order rather
     * than the order of addViolation calls; an index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public PmdFileViolation getViolation(int inIndex) {
        return this.getViolationList().get(inIndex);
    }
    public PmdFileViolation getViolation(String inDeterminant) {
        return this.violationMap.get(inDeterminant);
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Returns a new list on each call, so changing it leaves the map untouched.
     */
    public List<PmdFileViolation> getViolationList() {
        List<PmdFileViolation> returnValue = new ArrayList<PmdFileViolation>();
        
        for (PmdFileViolation pfv : this.violationMap.values()) {
            returnValue.add(pfv);
        }
        
        return returnValue;
    }
    
    public String toString() {
        StringBuffer returnValue = new StringBuffer();
        
        returnValue.append("    <file");
        returnValue.append(" name='").append(name).append("'");
        returnValue.append(">").append(Constant.LINE_SEP);
        
        for (PmdFileViolation pfv : this.violationMap.values()) {
            returnValue.append(pfv.toString());
        }
        
        returnValue.append("    </file").append(">").append(Constant.LINE_SEP);
        
        return returnValue.toString();
    }
}
