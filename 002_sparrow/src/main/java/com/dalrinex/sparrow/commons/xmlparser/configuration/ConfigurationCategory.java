/*
 * Groups checker settings under one alias, keyed by rule name, and renders them as a <category
 * alias='...'> fragment with each checker's fragment nested inside. Configuration stores these by
 * alias and asks each one for a rule in turn.
 */
package com.dalrinex.sparrow.commons.xmlparser.configuration;

import com.dalrinex.sparrow.commons.Constant;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfigurationCategory {

    
    
    private String alias;
    private Map<String, ConfigurationCategoryChecker> checkerMap = new HashMap<String, ConfigurationCategoryChecker>();

    
    
    
    
    /**
     * Checker 이름으로 ConfigurationCategoryChecker객체를 Map에서 반환
     * @param rule Checker이름.
     * @return ConfigurationCategoryChecker객체. 없으면 null.
     **/
    public ConfigurationCategoryChecker getChecker(String rule) {
        // Exact, case-sensitive match on the rule name.
        return checkerMap.get(rule);
    }

    
    
    
    
    /**
     * ConfigurationCategoryChecker객체를 Map에 추가
     * @param checker 추가할 ConfigurationCategoryChecker객체.
     **/
    public void putChecker(ConfigurationCategoryChecker checker) {
        // The key is read when the checker is added, so a checker with the same rule replaces the
        // earlier one. Changing the checker's rule later does not move its entry.
        checkerMap.put(checker.getRule(), checker);
    }
    
    
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }

    public Map<String, ConfigurationCategoryChecker> getCheckerMap() { return checkerMap; }
    public void setCheckerMap(Map<String, ConfigurationCategoryChecker> checkerMap) { this.checkerMap = checkerMap; }

    
    
    
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("    <category");
        // The alias goes inside single quotes as it is, and a null alias prints as alias='null'.
        sb.append(" alias='"+this.alias+"'");
        sb.append(">"+Constant.LINE_SEP);
        
        
        // Checkers appear in HashMap order.
        Collection<ConfigurationCategoryChecker> checkerCol = checkerMap.values();
        Iterator<ConfigurationCategoryChecker> checkerIt = checkerCol.iterator();
        
        while (checkerIt.hasNext()) {
            sb.append(checkerIt.next().toString());
        }
        
        sb.append("    </category>"+Constant.LINE_SEP);
        
        return sb.toString();
    }

}
