/*
 * Models one PMD rule element and writes it as XML. A rule is either a reference (ref) or a full
 * definition (name, class, message and so on). toString writes only the non-empty parts, either as
 * attributes or as child elements. Ruleset decides which map a rule belongs to from its name and
 * ref, and nests this output under the ruleset element.
 */
package com.dalrinex.sparrow.commons.xmlparser.pmdruleset;

import com.dalrinex.sparrow.commons.Constant;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Custom PMD Ruleset을 XML로 표현하기 위한 Class
 *
 */
public class RulesetRule {

	/**
	 * Ruleset.putRule reads ref and name to choose the rule's key and map.
	 */
	private String ref;
	private String name;
	private String since;
	private String message;
	private String className;
	private String externalInfoUrl;
	private String description;
	private String priority;
	/**
	 * This is optional. When it is set, its toString output is placed inside the rule element.
	 */
	private RulesetRuleProperties properties;
	private String example;
	
	public String getRef() {
		return ref;
	}
	public void setRef(String ref) {
		this.ref = ref;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSince() {
		return since;
	}
	public void setSince(String since) {
		this.since = since;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getExternalInfoUrl() {
		return externalInfoUrl;
	}
	public void setExternalInfoUrl(String externalInfoUrl) {
		this.externalInfoUrl = externalInfoUrl;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public RulesetRuleProperties getProperties() {
		return properties;
	}
	public void setProperties(RulesetRuleProperties properties) {
		this.properties = properties;
	}
	public String getExample() {
		return example;
	}
	public void setExample(String example) {
		this.example = example;
	}
	
	/**
	 * ref and name stay on the opening line, and the other attributes each start an
	 * eight-space-indented line. Empty or null strings are skipped through StringUtils.isNotEmpty.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("    <rule");
		if ( StringUtils.isNotEmpty(ref) ) {
			sb.append(" ref='").append(ref).append("'");
		}
		if ( StringUtils.isNotEmpty(name) ) {
			sb.append(" name='").append(name).append("'");
		}
		if ( StringUtils.isNotEmpty(since) ) {
			sb.append(Constant.LINE_SEP).append("        since='").append(since).append("'");
		}
		if ( StringUtils.isNotEmpty(message) ) {
			// The message is the only attribute that is XML-escaped and double-quoted. The others
			// are single-quoted and written exactly as they are.
			sb.append(Constant.LINE_SEP).append("        message=\"").append(StringEscapeUtils.escapeXml(message)).append("\"");
		}
		if ( StringUtils.isNotEmpty(className) ) {
			sb.append(Constant.LINE_SEP).append("        class='").append(className).append("'");
		}
		if ( StringUtils.isNotEmpty(externalInfoUrl) ) {
			sb.append(Constant.LINE_SEP).append("        externalInfoUrl='").append(externalInfoUrl).append("'");
		}
		sb.append(">").append(Constant.LINE_SEP);
		if ( StringUtils.isNotEmpty(description) ) {
			// The description is escaped, so characters such as < or & in rule text do not break
			// the document.
			sb.append("        <description>").append(StringEscapeUtils.escapeXml(description)).append("</description>").append(Constant.LINE_SEP);
		}
		if ( StringUtils.isNotEmpty(priority) ) {
			sb.append("        <priority>").append(priority).append("</priority>").append(Constant.LINE_SEP);
		}
		// A set but empty properties object still produces an empty properties element.
		if ( properties != null ) {
			sb.append(properties.toString());
		}
		if ( StringUtils.isNotEmpty(example) ) {
			// The example goes into a CDATA section without escaping, so code samples keep their <
			// and & characters unchanged.
			sb.append("        <example><![CDATA[").append(Constant.LINE_SEP);
			sb.append(example).append(Constant.LINE_SEP);
			sb.append("]]>").append(Constant.LINE_SEP);
			sb.append("        </example>").append(Constant.LINE_SEP);
		}
		sb.append("    </rule>").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
	
}
