package com.dalrinex.sparrow.commons.xmlparser.alarm;

import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.Alarm;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmBox;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmBoxBranch;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmBoxCall;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmBoxCallCallee;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmBoxEvent;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmBoxEventDesc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmBoxEventNext;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmBoxEventPrev;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmBoxLocation;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmBoxSecondary;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmBoxSecondaryDesc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmCtx;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmCtxLocation;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmCtxParent;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmDefect;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmDefectEvents;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmDefectLocation;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmDefectRank;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmDefectStart;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.Alarms;
import com.dalrinex.sparrow.commons.xmlparser.alarm.sca.AlarmSca;
import com.dalrinex.sparrow.commons.xmlparser.alarm.sca.AlarmScaAlternative;
import com.dalrinex.sparrow.commons.xmlparser.alarm.sca.AlarmScaAlternativeCode;
import com.dalrinex.sparrow.commons.xmlparser.alarm.sca.AlarmScaAlternativeDesc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.sca.AlarmScaAlternativeNote;
import com.dalrinex.sparrow.commons.xmlparser.alarm.sca.AlarmScaAlternativeNoteDesc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.sca.AlarmScaAlternativeNoteValue;
import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * A Parser of C/C++ engine (opus, edg, crulechk) xml file.
 * 
 */
public class ClangXmlParser {

	/**
	 * one alarm per file (opus, edg)
	 */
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

	/**
	 * alarms file (crulechk)
	 */
	public Alarms parse(File xmlFile) throws SAXException, IOException {
		if (!xmlFile.isFile()) {
			return null;
		}
		SAXParserHandler handler = new SAXParserHandler();
		handler.addObjectCreate("alarms", Alarms.class);
		addAlarm(handler, "alarms/alarm");
		handler.addSetNext("alarms/alarm", "putAlarm");
		return (Alarms) handler.parse(xmlFile);
	}

	private void addAlarm(SAXParserHandler handler, String alarm) {
		handler.addObjectCreate(alarm, Alarm.class);
		handler.addSetPropertie(alarm, "localId");

		String defect = alarm + "/defect";
		handler.addObjectCreate(defect, AlarmDefect.class);
		handler.addBeanPropertySetter(defect + "/did");
		handler.addObjectCreate(defect + "/dloc", AlarmDefectLocation.class);
		handler.addBeanPropertySetter(defect + "/dloc/file");
		handler.addBeanPropertySetter(defect + "/dloc/filehash");
		handler.addBeanPropertySetter(defect + "/dloc/line_src", "lineSrc");
		handler.addBeanPropertySetter(defect + "/dloc/line_sink", "lineSink");
		handler.addBeanPropertySetter(defect + "/dloc/func");
		handler.addBeanPropertySetter(defect + "/type");
		handler.addObjectCreate(defect + "/rank", AlarmDefectRank.class);
		handler.addBeanPropertySetter(defect + "/rank/path_len", "pathLen");
		handler.addBeanPropertySetter(defect + "/rank/path_num", "pathNum");
		handler.addObjectCreate(defect + "/events", AlarmDefectEvents.class);
		handler.addBeanPropertySetter(defect + "/events/bid");
		handler.addObjectCreate(defect + "/start", AlarmDefectStart.class);
		handler.addBeanPropertySetter(defect + "/start/cid");
		handler.addBeanPropertySetter(defect + "/start/bid");
		handler.addBeanPropertySetter(defect + "/determinant");

		String ctx = alarm + "/ctx";
		handler.addObjectCreate(ctx, AlarmCtx.class);
		handler.addBeanPropertySetter(ctx + "/cid");
		handler.addObjectCreate(ctx + "/cloc", AlarmCtxLocation.class);
		handler.addBeanPropertySetter(ctx + "/cloc/file");
		handler.addBeanPropertySetter(ctx + "/cloc/filehash");
		handler.addBeanPropertySetter(ctx + "/cloc/line_start", "lineStart");
		handler.addBeanPropertySetter(ctx + "/cloc/line_end", "lineEnd");
		handler.addBeanPropertySetter(ctx + "/cloc/func");
		handler.addObjectCreate(ctx + "/parent", AlarmCtxParent.class);
		handler.addBeanPropertySetter(ctx + "/parent/cid");
		handler.addBeanPropertySetter(ctx + "/parent/bid");
		handler.addBeanPropertySetter(ctx + "/bid");
		handler.addSetNext(ctx, "putCtx");

		String box = alarm + "/box";
		handler.addObjectCreate(box, AlarmBox.class);
		handler.addBeanPropertySetter(box + "/bid");
		handler.addObjectCreate(box + "/bloc", AlarmBoxLocation.class);
		handler.addBeanPropertySetter(box + "/bloc/file");
		handler.addBeanPropertySetter(box + "/bloc/filehash");
		handler.addBeanPropertySetter(box + "/bloc/line");
		handler.addBeanPropertySetter(box + "/bloc/func");
		handler.addBeanPropertySetter(box + "/bloc/exp");
		handler.addObjectCreate(box + "/event", AlarmBoxEvent.class);
		handler.addBeanPropertySetter(box + "/event/msg");
		handler.addObjectCreate(box + "/event/desc", AlarmBoxEventDesc.class);
		handler.addSetPropertie(box + "/event/desc", "id");
		handler.addBeanPropertySetter(box + "/event/desc/arg");
		handler.addObjectCreate(box + "/event/next", AlarmBoxEventNext.class);
		handler.addBeanPropertySetter(box + "/event/next/cid");
		handler.addBeanPropertySetter(box + "/event/next/bid");
		handler.addObjectCreate(box + "/event/prev", AlarmBoxEventPrev.class);
		handler.addBeanPropertySetter(box + "/event/prev/cid");
		handler.addBeanPropertySetter(box + "/event/prev/bid");
		handler.addObjectCreate(box + "/branch", AlarmBoxBranch.class);
		handler.addBeanPropertySetter(box + "/branch/truth");
		handler.addObjectCreate(box + "/call", AlarmBoxCall.class);
		handler.addObjectCreate(box + "/call/callee", AlarmBoxCallCallee.class);
		handler.addBeanPropertySetter(box + "/call/callee/cid");
		handler.addBeanPropertySetter(box + "/call/callee/bid");
		handler.addObjectCreate(box + "/secondary", AlarmBoxSecondary.class);
		handler.addBeanPropertySetter(box + "/secondary/msg");
		handler.addObjectCreate(box + "/secondary/desc", AlarmBoxSecondaryDesc.class);
		handler.addSetPropertie(box + "/secondary/desc", "id");
		handler.addBeanPropertySetter(box + "/secondary/desc/arg");
		handler.addBeanPropertySetter(box + "/secondary/did");
		handler.addSetNext(box, "putBox");

		String alternative = alarm + "/sca/alternative";
		handler.addObjectCreate(alarm + "/sca", AlarmSca.class);
		handler.addObjectCreate(alternative, AlarmScaAlternative.class);
		handler.addSetPropertie(alternative, "id");
		handler.addObjectCreate(alternative + "/desc", AlarmScaAlternativeDesc.class);
		handler.addSetPropertie(alternative + "/desc", "id");
		handler.addBeanPropertySetter(alternative + "/desc/arg");
		handler.addObjectCreateNoTrim(alternative + "/code", AlarmScaAlternativeCode.class);
		handler.addSetPropertie(alternative + "/code", "type");
		handler.addSetPropertie(alternative + "/code", "src");
		handler.addSetPropertie(alternative + "/code", "startline");
		handler.addSetPropertie(alternative + "/code", "endline");
		handler.addSetNext(alternative + "/code", "addCode");
		handler.addObjectCreate(alternative + "/note", AlarmScaAlternativeNote.class);
		handler.addSetPropertie(alternative + "/note", "type");
		handler.addObjectCreate(alternative + "/note/desc", AlarmScaAlternativeNoteDesc.class);
		handler.addSetPropertie(alternative + "/note/desc", "id");
		handler.addBeanPropertySetter(alternative + "/note/desc/arg");
		handler.addObjectCreate(alternative + "/note/value", AlarmScaAlternativeNoteValue.class);
		handler.addSetPropertie(alternative + "/note/value", "type");
		handler.addSetNext(alternative + "/note/value", "addValue");
		handler.addSetNext(alternative + "/note", "addNote");
		handler.addSetNext(alternative, "addAlternative");
	}
}
