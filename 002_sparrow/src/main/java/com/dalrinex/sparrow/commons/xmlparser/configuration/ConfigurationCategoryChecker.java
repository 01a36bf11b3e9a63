/*
 * Carries one rule's settings, namely its name, its risk, and optional description and example
 * text, and renders them as a <checker> XML fragment. ConfigurationCategory files these objects by
 * rule name.
 */
package com.dalrinex.sparrow.commons.xmlparser.configuration;

import com.dalrinex.sparrow.commons.Constant;

import org.apache.commons.lang.StringUtils;

public class ConfigurationCategoryChecker {
    
    
    
    private String rule;
    private String risk;
    private String description;
    private String example;
    

    
    public String getRule() { return rule; }
    public void setRule(String rule) { this.rule = rule; }
 
    public String getRisk() { return risk; }
    public void setRisk(String risk) { this.risk = risk; }
    
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getExample() { return example; }
    public void setExample(String example) { this.example = example; }
    
    
    
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Rule and risk are always written, and a null value prints as "null".
        sb.append("        <checker>"+Constant.LINE_SEP);
        sb.append("            <rule>"+this.rule+"</rule>"+Constant.LINE_SEP);
        sb.append("            <risk>"+this.risk+"</risk>"+Constant.LINE_SEP);
        
        // The description is written only when it is non-empty, wrapped in CDATA so markup
        // characters in it need no escaping. The CDATA ends right before the closing tag's indent,
        // so "abc" gives <![CDATA[abc]]>            </description>.
        if (StringUtils.isNotEmpty(this.description)) { // description nullable
            sb.append("            <description>"+Constant.LINE_SEP);
            sb.append("<![CDATA[");
            sb.append(this.description);
            sb.append("]]>");
            sb.append("            </description>"+Constant.LINE_SEP);
        }

        // The example follows the same rule: if it is null or empty, the whole element is left
        // out.
        if (StringUtils.isNotEmpty(this.example)) { // example nullable
            sb.append("            <example>"+Constant.LINE_SEP);
            sb.append("<![CDATA[");
            sb.append(this.example);
            sb.append("]]>");
            sb.append("            </example>"+Constant.LINE_SEP);
        }

        sb.append("        </checker>"+Constant.LINE_SEP);
        
        return sb.toString();
    }
    
    
    
}
