/*
 * Models a PMD ruleset and writes it out as XML. Rules go into one of two insertion-ordered maps:
 * named rules keyed by name, and rule references keyed by ref. toString writes the root attributes
 * first, then the escaped description, then every reference rule, then every named rule, each
 * through RulesetRule.toString.
 */
package com.dalrinex.sparrow.commons.xmlparser.pmdruleset;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Custom PMD Ruleset을 XML로 표현하기 위한 Class
 *
 */
public class Ruleset {

	private String name;
	private String xmlns;
	private String xmlns_xsi;
	private String xsi_schemaLocation;
	private String xsi_noNamespaceSchemaLocation;
	private String description;
	/**
	 * Both maps are LinkedHashMaps, so rules come out in the order they were first put, and a
	 * re-put with the same key keeps its original position.
	 */
	private Map<String, RulesetRule> ruleMap;
	private Map<String, RulesetRule> ruleRefMap;
	
	public Ruleset() {
		ruleMap = new LinkedHashMap<String, RulesetRule>();
		ruleRefMap = new LinkedHashMap<String, RulesetRule>();
	}
	
	/**
	 * Name takes precedence over ref. A rule with both a name and a ref goes only into ruleMap,
	 * and a rule with neither is dropped without notice. A rule with a null name and ref "x" goes
	 * into ruleRefMap under "x".
	 */
	public void putRule(RulesetRule rule) {
		
		if ( StringUtils.isNotEmpty(rule.getName()) ) {
			ruleMap.put(rule.getName(), rule);
		} else if ( StringUtils.isNotEmpty(rule.getRef()) ) {
			ruleRefMap.put(rule.getRef(), rule);
		}
	}
	
	public RulesetRule getRule(String name) {
		return ruleMap.get(name);
	}
	
	public RulesetRule removeRule(String name) {
		return ruleMap.remove(name);
	}
	
	/**
	 * Returns a new list each call, so adding to or removing from it does not change the ruleset.
	 */
	public List<RulesetRule> getRuleList() {
		return new ArrayList<RulesetRule>(ruleMap.values());
	}
	
	public RulesetRule getRuleRef(String name) {
		return ruleRefMap.get(name);
	}
	
	public RulesetRule removeRuleRef(String name) {
		return ruleRefMap.remove(name);
	}
	
	/**
	 * Same as getRuleList, but copied from the reference map.
	 */
	public List<RulesetRule> getRuleRefList() {
		return new ArrayList<RulesetRule>(ruleRefMap.values());
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getXmlns() {
		return xmlns;
	}

	public void setXmlns(String xmlns) {
		this.xmlns = xmlns;
	}

	public String getXmlns_xsi() {
		return xmlns_xsi;
	}

	public void setXmlns_xsi(String xmlnsXsi) {
		xmlns_xsi = xmlnsXsi;
	}

	public String getXsi_schemaLocation() {
		return xsi_schemaLocation;
	}

	public void setXsi_schemaLocation(String xsiSchemaLocation) {
		xsi_schemaLocation = xsiSchemaLocation;
	}

	public String getXsi_noNamespaceSchemaLocation() {
		return xsi_noNamespaceSchemaLocation;
	}

	public void setXsi_noNamespaceSchemaLocation(
			String xsiNoNamespaceSchemaLocation) {
		xsi_noNamespaceSchemaLocation = xsiNoNamespaceSchemaLocation;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Unlike getRuleList, this hands out the live map, so changes made through it show up in
	 * toString.
	 */
	public Map<String, RulesetRule> getRuleMap() {
		return ruleMap;
	}

	public void setRuleMap(Map<String, RulesetRule> ruleMap) {
		this.ruleMap = ruleMap;
	}

	public Map<String, RulesetRule> getRuleRefMap() {
		return ruleRefMap;
	}

	public void setRuleRefMap(Map<String, RulesetRule> ruleRefMap) {
		this.ruleRefMap = ruleRefMap;
	}

	/**
	 * Attribute values go inside single quotes with no escaping, and each attribute after the
	 * first starts on its own indented line. Only the description text is XML-escaped.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<ruleset");
		if ( StringUtils.isNotEmpty(name) ) {
			sb.append(" name='").append(name).append("'");
		}
		if ( StringUtils.isNotEmpty(xmlns) ) {
			sb.append(Constant.LINE_SEP).append("    xmlns='").append(xmlns).append("'");
		}
		if ( StringUtils.isNotEmpty(xmlns_xsi) ) {
			sb.append(Constant.LINE_SEP).append("    xmlns:xsi='").append(xmlns_xsi).append("'");
		}
		if ( StringUtils.isNotEmpty(xsi_schemaLocation) ) {
			sb.append(Constant.LINE_SEP).append("    xsi:schemaLocation='").append(xsi_schemaLocation).append("'");
		}
		if ( StringUtils.isNotEmpty(xsi_noNamespaceSchemaLocation) ) {
			sb.append(Constant.LINE_SEP).append("    xsi:noNamespaceSchemaLocation='").append(xsi_noNamespaceSchemaLocation).append("'");
		}
		sb.append(">").append(Constant.LINE_SEP);
		if ( StringUtils.isNotEmpty(description) ) {
			sb.append("    <description>").append(Constant.LINE_SEP);
			sb.append(StringEscapeUtils.escapeXml(description)).append(Constant.LINE_SEP);
			sb.append("    </description>").append(Constant.LINE_SEP);
		}
		// All references are written before all named rules, whatever order they were put in.
		// Putting named rule A and then reference B outputs B first.
		for ( RulesetRule rule : this.getRuleRefList() ) {
			sb.append(rule.toString());
		}
		for ( RulesetRule rule : this.getRuleList() ) {
			sb.append(rule.toString());
		}
		sb.append("</ruleset>").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
}
