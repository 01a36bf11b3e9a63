/*
 * Holds a rule's properties in an insertion-ordered map keyed by property name, and writes them as
 * a properties XML element. Each property's own toString supplies its line.
 */
package com.dalrinex.sparrow.commons.xmlparser.pmdruleset;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom PMD Ruleset을 XML로 표현하기 위한 Class
 *
 */
public class RulesetRuleProperties {

	private Map<String, RulesetRulePropertiesProperty> propertyMap;
	
	public RulesetRuleProperties() {
		propertyMap = new LinkedHashMap<String, RulesetRulePropertiesProperty>(); 
	}
	
	/**
	 * The key comes from property.getName(). Putting a second property with the same name replaces
	 * the first but keeps its original position.
	 */
	public void putProperty(RulesetRulePropertiesProperty property) {
		propertyMap.put(property.getName(), property);
	}
	
	public RulesetRulePropertiesProperty getProperty(String name) {
		return propertyMap.get(name);
	}
	
	/**
	 * Returns a copy, so changes to the list do not reach the stored properties.
	 */
	public List<RulesetRulePropertiesProperty> getPropertyList() {
		return new ArrayList<RulesetRulePropertiesProperty>(propertyMap.values());
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("        <properties>").append(Constant.LINE_SEP);
		// The iterator follows LinkedHashMap order, so properties are written in the order they
		// were first put.
		Iterator<RulesetRulePropertiesProperty> propertyIt = propertyMap.values().iterator();
		while ( propertyIt.hasNext() ) {
			sb.append(propertyIt.next().toString());
		}
		
		sb.append("        </properties>").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
	
}
