/*
 * Builds an Alarms object tree from an alarm XML file. It registers a set of rules on a
 * SAXParserHandler, keyed by slash-separated element paths, and then runs one parse. The String
 * overload only wraps the path in a File. The File overload screens its input and returns null,
 * rather than throwing, when the argument is null, does not exist or is not a regular file. Under
 * each alarm, rules cover three branches: info with its elems, defect with its loc, and ctx with
 * its scope, callsite and events.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm;

import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfo;
import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfoElem;
import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfoElemCall;
import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfoElemConstant;
import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfoElemVariable;
import com.dalrinex.sparrow.commons.xmlparser.alarm.other.Alarm;
import com.dalrinex.sparrow.commons.xmlparser.alarm.other.AlarmCtx;
import com.dalrinex.sparrow.commons.xmlparser.alarm.other.AlarmCtxCallsite;
import com.dalrinex.sparrow.commons.xmlparser.alarm.other.AlarmCtxEvent;
import com.dalrinex.sparrow.commons.xmlparser.alarm.other.AlarmCtxEventDesc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.other.AlarmCtxScope;
import com.dalrinex.sparrow.commons.xmlparser.alarm.other.AlarmDefect;
import com.dalrinex.sparrow.commons.xmlparser.alarm.other.AlarmDefectLoc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.other.Alarms;
import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

public class OtherXmlParser {
	
	/**
	 * A null path returns null before any File is built, so callers must null-check the result as
	 * well as catch the parse exceptions.
	 */
	public Alarms parse(String xmlFile) throws SAXException, IOException{
		if(xmlFile == null){
			return null;
		}
		return this.parse(new File(xmlFile));
	}
	
	public Alarms parse(File xmlFile) throws SAXException, IOException{
		if(xmlFile == null){
			return null;
		}
		// A directory path or a path that does not exist yields null instead of an exception, so
		// only an existing regular file reaches the parser.
		if(!xmlFile.exists() || !xmlFile.isFile()){
			return null;
		}
		
		// The handler is local, so the rules registered below apply to this parse alone and every
		// call starts from an empty rule set.
		SAXParserHandler parser = new SAXParserHandler();
		
		parser.addObjectCreate("alarms", Alarms.class);
		
		parser.addObjectCreate("alarms/alarm", Alarm.class);
		// localId is registered on the alarm element path itself, while version is registered as a
		// child path beneath it.
		parser.addSetPropertie("alarms/alarm", "localId");
		parser.addBeanPropertySetter("alarms/alarm/version");
		
		parser.addObjectCreate("alarms/alarm/info", AlarmInfo.class);
		parser.addObjectCreate("alarms/alarm/info/elem", AlarmInfoElem.class);
		parser.addSetPropertie("alarms/alarm/info/elem", "order");
		// An elem may hold a call, a variable or a constant; each gets its own object type, and
		// all three register the same kind property.
		parser.addObjectCreate("alarms/alarm/info/elem/call", AlarmInfoElemCall.class);
		parser.addSetPropertie("alarms/alarm/info/elem/call", "kind");
		parser.addBeanPropertySetter("alarms/alarm/info/elem/call/name");
		// The hyphenated element qualified-name cannot be a Java property name, so the second
		// argument names qualifiedName; the same two-argument form maps prj_name, class,
		// line_start and line_end below.
		parser.addBeanPropertySetter("alarms/alarm/info/elem/call/qualified-name", "qualifiedName");
		parser.addObjectCreate("alarms/alarm/info/elem/variable", AlarmInfoElemVariable.class);
		parser.addSetPropertie("alarms/alarm/info/elem/variable", "kind");
		parser.addBeanPropertySetter("alarms/alarm/info/elem/variable/name");
		parser.addBeanPropertySetter("alarms/alarm/info/elem/variable/qualified-name", "qualifiedName");
		parser.addObjectCreate("alarms/alarm/info/elem/constant", AlarmInfoElemConstant.class);
		parser.addSetPropertie("alarms/alarm/info/elem/constant", "kind");
		parser.addBeanPropertySetter("alarms/alarm/info/elem/constant/value");
		// Names addElem as the method that receives each finished elem; putEvent, putCtx and
		// putAlarm below follow the same pattern for events, contexts and alarms.
		parser.addSetNext("alarms/alarm/info/elem", "addElem");
		
		parser.addObjectCreate("alarms/alarm/defect", AlarmDefect.class);
		parser.addBeanPropertySetter("alarms/alarm/defect/prj_name", "prjName");
		parser.addBeanPropertySetter("alarms/alarm/defect/did");
		parser.addObjectCreate("alarms/alarm/defect/loc", AlarmDefectLoc.class);
		parser.addBeanPropertySetter("alarms/alarm/defect/loc/file");
		parser.addBeanPropertySetter("alarms/alarm/defect/loc/namespace");
		// class is a Java keyword, so the element fills the property clazz.
		parser.addBeanPropertySetter("alarms/alarm/defect/loc/class", "clazz");
		parser.addBeanPropertySetter("alarms/alarm/defect/loc/func");
		parser.addBeanPropertySetter("alarms/alarm/defect/loc/line");
		parser.addBeanPropertySetter("alarms/alarm/defect/rule");
		parser.addBeanPropertySetter("alarms/alarm/defect/cid");
		parser.addBeanPropertySetter("alarms/alarm/defect/eid");
		
		parser.addObjectCreate("alarms/alarm/ctx", AlarmCtx.class);
		parser.addBeanPropertySetter("alarms/alarm/ctx/cid");
		parser.addObjectCreate("alarms/alarm/ctx/scope", AlarmCtxScope.class);
		parser.addBeanPropertySetter("alarms/alarm/ctx/scope/file");
		parser.addBeanPropertySetter("alarms/alarm/ctx/scope/namespace");
		parser.addBeanPropertySetter("alarms/alarm/ctx/scope/class", "clazz");
		parser.addBeanPropertySetter("alarms/alarm/ctx/scope/func");
		parser.addBeanPropertySetter("alarms/alarm/ctx/scope/line_start", "lineStart");
		parser.addBeanPropertySetter("alarms/alarm/ctx/scope/line_end", "lineEnd");
		parser.addObjectCreate("alarms/alarm/ctx/callsite", AlarmCtxCallsite.class);
		parser.addBeanPropertySetter("alarms/alarm/ctx/callsite/cid");
		// The same AlarmDefectLoc type serves defect/loc, callsite/loc and event/loc, so all three
		// locations carry file, namespace, clazz, func and line.
		parser.addObjectCreate("alarms/alarm/ctx/callsite/loc", AlarmDefectLoc.class);
		parser.addBeanPropertySetter("alarms/alarm/ctx/callsite/loc/file");
		parser.addBeanPropertySetter("alarms/alarm/ctx/callsite/loc/namespace");
		parser.addBeanPropertySetter("alarms/alarm/ctx/callsite/loc/class", "clazz");
		parser.addBeanPropertySetter("alarms/alarm/ctx/callsite/loc/func");
		parser.addBeanPropertySetter("alarms/alarm/ctx/callsite/loc/line");
		parser.addObjectCreate("alarms/alarm/ctx/event", AlarmCtxEvent.class);
		// defect is registered on the event element path itself, alongside the eid child path.
		parser.addSetPropertie("alarms/alarm/ctx/event", "defect");
		parser.addBeanPropertySetter("alarms/alarm/ctx/event/eid");
		parser.addObjectCreate("alarms/alarm/ctx/event/loc", AlarmDefectLoc.class);
		parser.addBeanPropertySetter("alarms/alarm/ctx/event/loc/file");
		parser.addBeanPropertySetter("alarms/alarm/ctx/event/loc/namespace");
		parser.addBeanPropertySetter("alarms/alarm/ctx/event/loc/class", "clazz");
		parser.addBeanPropertySetter("alarms/alarm/ctx/event/loc/func");
		parser.addBeanPropertySetter("alarms/alarm/ctx/event/loc/line");
		parser.addBeanPropertySetter("alarms/alarm/ctx/event/branch");
		parser.addBeanPropertySetter("alarms/alarm/ctx/event/call");
		parser.addBeanPropertySetter("alarms/alarm/ctx/event/tag");
		parser.addObjectCreate("alarms/alarm/ctx/event/desc", AlarmCtxEventDesc.class);
		parser.addSetPropertie("alarms/alarm/ctx/event/desc", "id");
		parser.addBeanPropertySetter("alarms/alarm/ctx/event/desc/arg");
		parser.addBeanPropertySetter("alarms/alarm/ctx/event/exp");
		// The linking rules are registered innermost first: event, then ctx, then alarm.
		parser.addSetNext("alarms/alarm/ctx/event","putEvent");
		
		parser.addSetNext("alarms/alarm/ctx","putCtx");
		
		parser.addSetNext("alarms/alarm","putAlarm");
		
		// The result is cast to Alarms, the type created for the root path; XML and I/O failures
		// surface from this call as SAXException or IOException.
		return (Alarms)parser.parse(xmlFile);
	}
}
