package com.dalrinex.sparrow.commons.xmlparser.pmdruleset;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.StringUtil;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Custom PMD Ruleset을 XML로 표현하기 위한 Class
 *
 */
public class RulesetRulePropertiesProperty {

	private String name;
	private String description;
	private String value;
	private String vartype;
	private String type;
	private String min;
	private String max;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setVartype(String vartype) {
		this.vartype = vartype;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setMin(String min) {
		this.min = min;
	}
	public void setMax(String max) {
		this.max = max;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String[][] attrs = { { "name", name }, { "description", description }, { "vartype", vartype },
				{ "type", type }, { "min", min }, { "max", max } };

		sb.append("            <property");
		for (String[] attr : attrs) {
			if (attr[1] != null) {
				sb.append(" ").append(attr[0]).append("='").append(StringEscapeUtils.escapeXml(attr[1])).append("'");
			}
		}
		sb.append(">").append(Constant.LINE_SEP);
		if (value != null) {
			sb.append("                <value>").append(StringUtil.convertCdata(value)).append("</value>").append(Constant.LINE_SEP);
		}
		sb.append("            </property>").append(Constant.LINE_SEP);

		return sb.toString();
	}
}
