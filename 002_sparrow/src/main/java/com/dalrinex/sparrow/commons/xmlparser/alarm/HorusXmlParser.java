/*
 * Builds an Alarms object tree from a Horus alarm XML file by registering rules on a fresh
 * SAXParserHandler and then running one parse. Each rule is keyed by a slash-separated element
 * path, nesting from alarms through alarm, defect, ctx, scope, event and desc. For a level, the
 * rules give a class to create, the attributes or child elements to copy into it, and, for some
 * levels, a method that hands the finished object to its parent.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm;

import com.dalrinex.sparrow.commons.xmlparser.alarm.horus.Alarm;
import com.dalrinex.sparrow.commons.xmlparser.alarm.horus.AlarmCtx;
import com.dalrinex.sparrow.commons.xmlparser.alarm.horus.AlarmCtxEvent;
import com.dalrinex.sparrow.commons.xmlparser.alarm.horus.AlarmCtxEventDesc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.horus.AlarmCtxEventScope;
import com.dalrinex.sparrow.commons.xmlparser.alarm.horus.AlarmCtxScope;
import com.dalrinex.sparrow.commons.xmlparser.alarm.horus.AlarmDefect;
import com.dalrinex.sparrow.commons.xmlparser.alarm.horus.Alarms;
import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * A Parser of Horus xml file.
 * 
 */
public class HorusXmlParser {

	/**
	 * Wraps the path in a File and delegates; a null path makes the File constructor throw
	 * NullPointerException.
	 */
	public Alarms parse(String xmlFile) throws SAXException, IOException {
		return parse(new File(xmlFile));
	}
	
	public Alarms parse(File xmlFile) throws SAXException, IOException {	    	    	
    	SAXParserHandler handler = new SAXParserHandler();
    	
       	handler.addObjectCreate("alarms", Alarms.class);
    	
       	handler.addObjectCreate("alarms/alarm", Alarm.class);
    	// The two-name form pairs the XML name local_id with the property name localId, while
    	// single-name calls such as id use one name for both.
    	handler.addSetPropertie("alarms/alarm", "local_id", "localId");
    	
       	handler.addObjectCreate("alarms/alarm/defect", AlarmDefect.class);
       	handler.addBeanPropertySetter("alarms/alarm/defect/checker");
       	handler.addBeanPropertySetter("alarms/alarm/defect/file");
       	handler.addBeanPropertySetter("alarms/alarm/defect/func");
        handler.addBeanPropertySetter("alarms/alarm/defect/line");
        handler.addBeanPropertySetter("alarms/alarm/defect/start_cid", "startCid");
       	handler.addBeanPropertySetter("alarms/alarm/defect/determinant");
       	
       	handler.addObjectCreate("alarms/alarm/ctx", AlarmCtx.class);
       	handler.addSetPropertie("alarms/alarm/ctx", "id");
       	handler.addBeanPropertySetter("alarms/alarm/ctx/file");
       	handler.addBeanPropertySetter("alarms/alarm/ctx/func");
       	
       	// Scope under ctx and scope under event are created as separate classes from separate
       	// paths, though both read start_line and end_line.
       	handler.addObjectCreate("alarms/alarm/ctx/scope", AlarmCtxScope.class);
       	handler.addSetPropertie("alarms/alarm/ctx/scope", "start_line", "startLine");
       	handler.addSetPropertie("alarms/alarm/ctx/scope", "end_line", "endLine");

     	handler.addObjectCreate("alarms/alarm/ctx/event", AlarmCtxEvent.class);
       	handler.addSetPropertie("alarms/alarm/ctx/event", "type");
       	
       	handler.addObjectCreate("alarms/alarm/ctx/event/scope", AlarmCtxEventScope.class);
       	handler.addSetPropertie("alarms/alarm/ctx/event/scope", "start_line", "startLine");
       	handler.addSetPropertie("alarms/alarm/ctx/event/scope", "end_line", "endLine");        
       	
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/seq");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/line");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/tag");
	
       	handler.addObjectCreate("alarms/alarm/ctx/event/desc", AlarmCtxEventDesc.class);
       	handler.addSetPropertie("alarms/alarm/ctx/event/desc", "id");
        // Desc objects reach their event through addDesc, events reach their ctx through putEvent,
        // ctxs reach their alarm through putCtx, and alarms reach the root through putAlarm; these
        // attach rules are registered innermost first.
        handler.addSetNext	   ("alarms/alarm/ctx/event/desc", "addDesc");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/desc/arg");
	
       	handler.addBeanPropertySetter("alarms/alarm/ctx/event/call");
        
        handler.addSetNext("alarms/alarm/ctx/event", "putEvent");
        
        handler.addBeanPropertySetter("alarms/alarm/ctx/callsite");
        
        handler.addSetNext("alarms/alarm/ctx", "putCtx");
        
        handler.addSetNext("alarms/alarm", "putAlarm");
                
        // The cast assumes the handler returns the Alarms object created for the alarms root
        // element.
        return (Alarms)handler.parse(xmlFile);   
    }
}
