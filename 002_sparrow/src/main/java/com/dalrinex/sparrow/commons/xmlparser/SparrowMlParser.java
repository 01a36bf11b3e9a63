/*
 * Loads an XML result set of alarm results into a map of AlarmResult objects. parse(File) returns
 * null for a null, missing or non-regular file. Otherwise it configures a new SAXParserHandler so
 * that each result-set/alarm-result element becomes an AlarmResult. Each AlarmResult is filled
 * from its engine, rule, determinant, label and probability child elements, not from attributes,
 * and is linked into a ResultSet through putAlarmResult.
 */
package com.dalrinex.sparrow.commons.xmlparser;

import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;
import com.dalrinex.sparrow.commons.xmlparser.ml.AlarmResult;
import com.dalrinex.sparrow.commons.xmlparser.ml.ResultSet;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXException;

public class SparrowMlParser {
	public SparrowMlParser() {
		super();
	}

	public Map<String, AlarmResult> parse(String xmlFile) throws SAXException, IOException {
		// A null path returns null here rather than reaching the File constructor, which would
		// throw a NullPointerException.
		if(xmlFile == null) {
			return null;
		}
		return this.parse(new File(xmlFile));
	}

	public Map<String, AlarmResult> parse(File xmlFile) throws SAXException, IOException {
		if(xmlFile == null || !xmlFile.exists() || !xmlFile.isFile() ) {
			return null;
		}
		
        SAXParserHandler saxParserHandler = new SAXParserHandler();
        saxParserHandler.addObjectCreate("result-set", ResultSet.class);

        saxParserHandler.addObjectCreate("result-set/alarm-result", AlarmResult.class);
        saxParserHandler.addBeanPropertySetter("result-set/alarm-result/engine");
		
        saxParserHandler.addBeanPropertySetter("result-set/alarm-result/rule");
        saxParserHandler.addBeanPropertySetter("result-set/alarm-result/determinant");
        saxParserHandler.addBeanPropertySetter("result-set/alarm-result/label");
        saxParserHandler.addBeanPropertySetter("result-set/alarm-result/probability");
        saxParserHandler.addSetNext("result-set/alarm-result", "putAlarmResult");

		ResultSet resultSet = (ResultSet) saxParserHandler.parse(xmlFile);
		// Callers get null both for a rejected file and for a document that produced no ResultSet,
		// while parse errors still propagate as exceptions.
		if(resultSet == null) {
			return null;
		}
        return resultSet.getMapAlarmResult();
	}	
}
