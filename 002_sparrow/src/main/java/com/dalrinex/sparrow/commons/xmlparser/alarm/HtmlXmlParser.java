/*
 * Reads an HTML-report alarm XML file into an Alarms tree of Alarm and AlarmDefect objects, using
 * the same path-keyed SAXParserHandler rules as the Horus parser but for fewer elements. Unlike
 * that parser, missing input gives null rather than an exception.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm;

import com.dalrinex.sparrow.commons.xmlparser.alarm.html.Alarm;
import com.dalrinex.sparrow.commons.xmlparser.alarm.html.AlarmDefect;
import com.dalrinex.sparrow.commons.xmlparser.alarm.html.Alarms;
import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * A Parser of Html xml file.
 * 
 */
public class HtmlXmlParser {
	
	public Alarms parse(String xmlFile) throws SAXException, IOException {
		 // A null path returns null here instead of reaching the File constructor.
		 if(xmlFile == null) return null;
		 
		 return parse(new File(xmlFile));
	}
	
	public Alarms parse(File xmlFile) throws SAXException, IOException {
		 // Null, a path that does not exist, or anything that is not a regular file all yield
		 // null, so callers must check the result; malformed XML still surfaces as SAXException or
		 // IOException.
		 if(xmlFile == null || !xmlFile.exists() || !xmlFile.isFile()) return null;
		 
	     SAXParserHandler handler = new SAXParserHandler();
	    		
	     handler.addObjectCreate("alarms", Alarms.class);
	    	
	     handler.addObjectCreate("alarms/alarm", Alarm.class);
	     // Only one name is given, so attribute and property are both localId, unlike local_id in
	     // the Horus format.
	     handler.addSetPropertie("alarms/alarm", "localId");
	         
	     handler.addBeanPropertySetter("alarms/alarm/version");
	     handler.addBeanPropertySetter("alarms/alarm/did");
	     handler.addBeanPropertySetter("alarms/alarm/project_name", "projectName");

	     handler.addObjectCreate("alarms/alarm/defect", AlarmDefect.class);        
	     handler.addBeanPropertySetter("alarms/alarm/defect/file_name", "fileName");
	     handler.addBeanPropertySetter("alarms/alarm/defect/line");
	     handler.addBeanPropertySetter("alarms/alarm/defect/checker_name", "checkerName");

	     handler.addSetNext("alarms/alarm", "putAlarm");
	     

	     return (Alarms)handler.parse(xmlFile);   
	}
	
	
}
