/*
 * Holds rule settings as categories keyed by alias, and each category holds checkers keyed by rule
 * name. A lookup by rule name alone scans every category. toString emits a full XML document: a
 * declaration, a <configuration> root, and each category's own fragment inside it.
 */
package com.dalrinex.sparrow.commons.xmlparser.configuration;

import com.dalrinex.sparrow.commons.Constant;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Configuration {

    
    
    private Map<String, ConfigurationCategory> categoryMap = new HashMap<String, ConfigurationCategory>();

    
    
    
    
    
    /**
     * Checker 이름만으로 ConfigurationCategoryChecker 객체를 찾아 반환
     * @param rule Checker 이름.
     * @return 찾은 ConfigurationCategoryChecker객체. 없으면 null.
     **/
    public ConfigurationCategoryChecker getChecker(String rule) {
        // Categories are tried in HashMap order and the first hit wins, so a rule present in two
        // categories may come from either one. With no categories or no match the result is null.
        Collection<ConfigurationCategory> categoryCol = categoryMap.values();
        Iterator<ConfigurationCategory> categoryIt = categoryCol.iterator();
        ConfigurationCategoryChecker checker = null;
        
        while (categoryIt.hasNext()) {
            checker = categoryIt.next().getChecker(rule);
            
            if (checker != null) {
                break;
            }
        }
        
        return checker;
    }

    
    
    
    
    /**
     * ConfigurationCategory객체를 Map에 추가 
     * @param category 추가할 ConfigurationCategory객체.
     **/
    public void putCategory(ConfigurationCategory category) {
        // A category whose alias is already present replaces the earlier one.
        categoryMap.put(category.getAlias(), category);
    }
    
    
    public Map<String, ConfigurationCategory> getCategoryMap() { return categoryMap; }
    public void setCategoryMap(Map<String, ConfigurationCategory> categoryMap) { this.categoryMap = categoryMap; }
    
    
    
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("<?xml version='1.0' encoding='UTF-8'?>"+Constant.LINE_SEP);
        sb.append("<configuration>"+Constant.LINE_SEP);

        // Category order in the output follows HashMap iteration, not insertion order.
        Collection<ConfigurationCategory> categoryCol = categoryMap.values();
        Iterator<ConfigurationCategory> categoryIt = categoryCol.iterator();
        
        while (categoryIt.hasNext()) {
            sb.append(categoryIt.next().toString());
         }
        
        sb.append("</configuration>"+Constant.LINE_SEP);
        
        return sb.toString();
    }
    
    
}
