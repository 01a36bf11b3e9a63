/*
 * Registers checkers in a LinkedHashMap under a composite language-key string and renders every
 * registered checker inside a checkers element, in insertion order.
 */
package com.dalrinex.sparrow.commons.xmlparser.checker;

import com.dalrinex.sparrow.commons.Constant;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Checkers {
    private Map<String, Checker> checkerMap = new LinkedHashMap<String, Checker>();
    private String certification;
    
    public void putChecker(Checker inChecker) {
        // The key is the language, a dash, then the key, so language java and key NPE give
        // java-NPE. Registering the same pair again replaces the checker but keeps its original
        // position.
        this.checkerMap.put(inChecker.getLanguage() + "-" + inChecker.getKey() , inChecker);
    }
    public Checker getChecker(String inLanguage, String inKey) {
        // Builds the same composite key, so a lookup must pass the same language and key used when
        // the checker was put; when nothing matches, it returns null.
        return this.checkerMap.get(inLanguage + "-" + inKey);
    }
    public Map<String, Checker> getCheckerMap() {
        return checkerMap;
    }
    /**
     * Returns a live view of the map's values, so it reflects later putChecker calls and keeps
     * insertion order.
     */
    public Collection<Checker> getCheckerCollection() {
        return this.checkerMap.values();
    }
    public String getCertification() {
        return certification;
    }
    public void setCertification(String certification) {
        this.certification = certification;
    }

    /**
     * The certification value is not written into this output.
     */
    public String toString() {
        StringBuffer returnValue = new StringBuffer();
        
        returnValue.append("<checkers>").append(Constant.LINE_SEP);
        Iterator<Checker> checkerIt = this.checkerMap.values().iterator();
        while (checkerIt.hasNext()) {
            Checker checker = checkerIt.next();
            returnValue.append(checker.toString());
        }
        returnValue.append("</checkers>").append(Constant.LINE_SEP);
        
        return returnValue.toString();
    }
}
