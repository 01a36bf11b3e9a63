package com.dalrinex.sparrow.commons.xmlparser.alarm;

import com.dalrinex.sparrow.commons.xmlparser.alarm.comment.Alarm;
import com.dalrinex.sparrow.commons.xmlparser.alarm.comment.AlarmDefect;
import com.dalrinex.sparrow.commons.xmlparser.alarm.comment.AlarmDefectLoc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.comment.AlarmDefectRule;
import com.dalrinex.sparrow.commons.xmlparser.alarm.comment.AlarmDefectTodo;
import com.dalrinex.sparrow.commons.xmlparser.alarm.comment.AlarmDefectTodoDesc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.comment.Alarms;
import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * A Parser of comment checker (comchk) xml file.
 * 
 */
public class CommentXmlParser {

	public Alarm parseOne(File xmlFile) throws SAXException, IOException {
		if (!xmlFile.isFile()) {
			return null;
		}
		SAXParserHandler handler = new SAXParserHandler();
		addAlarm(handler, "alarm");
		return (Alarm) handler.parse(xmlFile);
	}

	public Alarms parse(String xmlFile) throws SAXException, IOException {
		return parse(new File(xmlFile));
	}

	public Alarms parse(File xmlFile) throws SAXException, IOException {
		if (!xmlFile.isFile()) {
			return null;
		}
		SAXParserHandler handler = new SAXParserHandler();
		handler.addObjectCreate("alarms", Alarms.class);
		handler.addSetPropertie("alarms", "version");
		addAlarm(handler, "alarms/alarm");
		handler.addSetNext("alarms/alarm", "putAlarm");
		return (Alarms) handler.parse(xmlFile);
	}

	private void addAlarm(SAXParserHandler handler, String alarm) {
		handler.addObjectCreate(alarm, Alarm.class);
		handler.addSetPropertie(alarm, "localId");

		String defect = alarm + "/defect";
		handler.addObjectCreate(defect, AlarmDefect.class);
		handler.addObjectCreate(defect + "/rule", AlarmDefectRule.class);
		handler.addBeanPropertySetter(defect + "/prj_name", "prjName");
		handler.addBeanPropertySetter(defect + "/did");

		handler.addObjectCreate(defect + "/loc", AlarmDefectLoc.class);
		handler.addBeanPropertySetter(defect + "/loc/file");
		handler.addBeanPropertySetter(defect + "/loc/filehash");
		handler.addBeanPropertySetter(defect + "/loc/line");
		handler.addBeanPropertySetter(defect + "/loc/package", "packageName");
		handler.addBeanPropertySetter(defect + "/loc/class", "className");
		handler.addBeanPropertySetter(defect + "/loc/method");
		handler.addBeanPropertySetter(defect + "/loc/field");

		handler.addObjectCreate(defect + "/todo", AlarmDefectTodo.class);
		handler.addBeanPropertySetter(defect + "/todo/message");
		handler.addObjectCreate(defect + "/todo/desc", AlarmDefectTodoDesc.class);
		handler.addSetPropertie(defect + "/todo/desc", "id");
		handler.addBeanPropertySetter(defect + "/todo/desc/arg");
		handler.addBeanPropertySetter(defect + "/todo/targetline");
		handler.addBeanPropertySetter(defect + "/todo/value");
	}
}
