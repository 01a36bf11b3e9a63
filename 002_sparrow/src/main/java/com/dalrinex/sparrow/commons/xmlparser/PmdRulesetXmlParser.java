/*
 * Reads a complete PMD ruleset XML file into a Ruleset object that holds its rules. parse(String)
 * wraps the path in a File and delegates to parse(File). parse(File) configures a new
 * SAXParserHandler with rules keyed by element paths under ruleset and runs it on the file. Each
 * nested rule element becomes a RulesetRule linked through putRule, and its properties/property
 * children become RulesetRulePropertiesProperty objects linked through putProperty. main parses
 * the file named by its first argument and prints the result.
 */
package com.dalrinex.sparrow.commons.xmlparser;

import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;
import com.dalrinex.sparrow.commons.xmlparser.pmdruleset.Ruleset;
import com.dalrinex.sparrow.commons.xmlparser.pmdruleset.RulesetRule;
import com.dalrinex.sparrow.commons.xmlparser.pmdruleset.RulesetRuleProperties;
import com.dalrinex.sparrow.commons.xmlparser.pmdruleset.RulesetRulePropertiesProperty;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.xml.sax.SAXException;

public class PmdRulesetXmlParser {
	/**
	 * The string is a file path, not XML contents.
	 */
	public Ruleset parse(String xmlFile) throws SAXException, IOException {
		return this.parse(new File(xmlFile));
	}

	public Ruleset parse(File xmlFile) throws SAXException, IOException {
		// Returns null for a missing path or a directory, so callers must check the result before
		// using it.
		if(!xmlFile.isFile()) {
			return null;
		}
		
        SAXParserHandler saxParserHandler = new SAXParserHandler();

    	saxParserHandler.addObjectCreate("ruleset", Ruleset.class);
    	saxParserHandler.addSetPropertie("ruleset", "name");
    	saxParserHandler.addSetPropertie("ruleset", "xmlns");
    	// Attribute names that contain a colon are mapped to names with an underscore, since a
    	// colon cannot appear in a Java identifier; for example, xmlns:xsi fills xmlns_xsi.
    	saxParserHandler.addSetPropertie("ruleset", "xmlns:xsi", "xmlns_xsi");
    	saxParserHandler.addSetPropertie("ruleset", "xsi:schemaLocation", "xsi_schemaLocation");
    	saxParserHandler.addSetPropertie("ruleset", "xsi:noNamespaceSchemaLocation", "xsi_noNamespaceSchemaLocation");
    	saxParserHandler.addBeanPropertySetter("ruleset/description");

    	
    	saxParserHandler.addObjectCreate("ruleset/rule", RulesetRule.class);
    	saxParserHandler.addSetPropertie("ruleset/rule", "ref");
    	saxParserHandler.addSetPropertie("ruleset/rule", "name");
    	saxParserHandler.addSetPropertie("ruleset/rule", "since");
    	saxParserHandler.addSetPropertie("ruleset/rule", "message");
    	// class is read into className because class is a reserved word in Java.
    	saxParserHandler.addSetPropertie("ruleset/rule", "class", "className");
    	saxParserHandler.addSetPropertie("ruleset/rule", "externalInfoUrl");
    	saxParserHandler.addBeanPropertySetter("ruleset/rule/description");
    	saxParserHandler.addBeanPropertySetter("ruleset/rule/priority");
    	
    	saxParserHandler.addObjectCreate("ruleset/rule/properties", RulesetRuleProperties.class);
    	saxParserHandler.addObjectCreate("ruleset/rule/properties/property", RulesetRulePropertiesProperty.class);
    	// Only the name, description, value and vartype attributes of a property are mapped here,
    	// while PmdRuleXmlParser also maps type, min and max.
    	saxParserHandler.addSetPropertie("ruleset/rule/properties/property", "name");
    	saxParserHandler.addSetPropertie("ruleset/rule/properties/property", "description");
    	saxParserHandler.addSetPropertie("ruleset/rule/properties/property", "value");
    	saxParserHandler.addSetPropertie("ruleset/rule/properties/property", "vartype");
    	saxParserHandler.addBeanPropertySetter("ruleset/rule/properties/property/value");
    	saxParserHandler.addSetNext("ruleset/rule/properties/property", "putProperty");
    	
    	saxParserHandler.addBeanPropertySetter("ruleset/rule/example");
    	saxParserHandler.addSetNext("ruleset/rule", "putRule");    	
        return (Ruleset)saxParserHandler.parse(xmlFile);

	}

	public static void main(String[] args) throws Exception {

		if(args.length == 0) {
			System.out.println("error: Args does not exist");
			return;
		}
		
		File xmlFile = new File(args[0]);
		// A directory passes exists(), and parse then returns null, so only the start, end and
		// success lines are printed.
		if(!xmlFile.exists()) {
			System.out.println("error: File does not exist");
			return;
		}
		System.out.println("info: Parsing start - " + new Date());
		PmdRulesetXmlParser pmdRulesetXmlParser = new PmdRulesetXmlParser();
		Ruleset ruleset = pmdRulesetXmlParser.parse(xmlFile);
		if(ruleset != null) {
			System.out.println(ruleset.toString());
		}
		System.out.println("info: Parsing end - " + new Date());
		System.out.println("info: Parsing successeful");
	}
}
