/*
 * Turns a single PMD rule XML document, with rule as its root element, into a RulesetRule. Each
 * parse call gets a new SAXParserHandler from getSAXParserHandler, which registers rules keyed by
 * element paths. Attributes and child elements of rule fill the RulesetRule, and each
 * properties/property element becomes a RulesetRulePropertiesProperty linked through putProperty.
 * No state is kept between calls, so one instance can parse many times. main parses the file named
 * by its first argument and prints the result.
 */
package com.dalrinex.sparrow.commons.xmlparser;

import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;
import com.dalrinex.sparrow.commons.xmlparser.pmdruleset.RulesetRule;
import com.dalrinex.sparrow.commons.xmlparser.pmdruleset.RulesetRuleProperties;
import com.dalrinex.sparrow.commons.xmlparser.pmdruleset.RulesetRulePropertiesProperty;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.xml.sax.SAXException;

public class PmdRuleXmlParser {
	public PmdRuleXmlParser() {
		super();
	}

	/**
	 * Takes the XML text itself, not a file path, unlike PmdRulesetXmlParser.parse(String), which
	 * treats its string as a path.
	 */
	public RulesetRule parse(String xmlContents) throws SAXException, IOException {
		SAXParserHandler saxParserHandler = getSAXParserHandler();
        return (RulesetRule)saxParserHandler.parse(xmlContents);
	}

	public RulesetRule parse(File xmlFile) throws SAXException, IOException {
		// A missing path and a directory both yield null rather than an exception, but errors
		// raised while parsing still propagate as SAXException or IOException.
		if(!xmlFile.isFile()) {
			return null;
		}
		SAXParserHandler saxParserHandler = getSAXParserHandler();
        return (RulesetRule)saxParserHandler.parse(xmlFile);
	}

	private SAXParserHandler getSAXParserHandler() throws SAXException {
		SAXParserHandler saxParserHandler = new SAXParserHandler();

		saxParserHandler.addObjectCreate("rule", RulesetRule.class);
		saxParserHandler.addSetPropertie("rule", "ref");
		saxParserHandler.addSetPropertie("rule", "name");
		saxParserHandler.addSetPropertie("rule", "since");
		saxParserHandler.addSetPropertie("rule", "message");
		// The class attribute is stored as className because class is a reserved word in Java and
		// cannot name a field.
		saxParserHandler.addSetPropertie("rule", "class", "className");
		saxParserHandler.addSetPropertie("rule", "externalInfoUrl");
		saxParserHandler.addBeanPropertySetter("rule/description");
		saxParserHandler.addBeanPropertySetter("rule/priority");

		saxParserHandler.addObjectCreate("rule/properties", RulesetRuleProperties.class);
		saxParserHandler.addObjectCreate("rule/properties/property", RulesetRulePropertiesProperty.class);
		saxParserHandler.addSetPropertie("rule/properties/property", "name");
		saxParserHandler.addSetPropertie("rule/properties/property", "description");
		saxParserHandler.addSetPropertie("rule/properties/property", "value");
		saxParserHandler.addSetPropertie("rule/properties/property", "vartype");
		saxParserHandler.addSetPropertie("rule/properties/property", "type");
		saxParserHandler.addSetPropertie("rule/properties/property", "min");
		saxParserHandler.addSetPropertie("rule/properties/property", "max");
		// value is registered both as an attribute and as nested element text, so either form of a
		// property is captured.
		saxParserHandler.addBeanPropertySetter("rule/properties/property/value");
		saxParserHandler.addSetNext("rule/properties/property", "putProperty");
		
		saxParserHandler.addBeanPropertySetter("rule/example");
		saxParserHandler.addSetNext("rule", "putRule");
		return saxParserHandler;
	}	

	public static void main(String[] args) throws Exception {

		if(args.length == 0) {
			System.out.println("error: Args does not exist");
			return;
		}
		
		File xmlFile = new File(args[0]);
		// exists() lets a directory through, and parse then returns null, so no rule is printed,
		// yet the end and success messages still appear.
		if(!xmlFile.exists()) {
			System.out.println("error: File does not exist");
			return;
		}
		System.out.println("info: Parsing start - " + new Date());
		PmdRuleXmlParser pmdRuleXmlParser = new PmdRuleXmlParser();
		RulesetRule rule = pmdRuleXmlParser.parse(xmlFile);
		if(rule != null) {
			System.out.println(rule.toString());
		}
		System.out.println("info: Parsing end - " + new Date());
		System.out.println("info: Parsing successeful");
	}
}
