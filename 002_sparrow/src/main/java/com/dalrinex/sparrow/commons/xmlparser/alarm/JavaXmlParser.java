/*
 * Builds an object tree from XML alarm reports by registering path-keyed rules on a fresh
 * SAXParserHandler and then handing it the file. parseOne expects a single alarm as the root
 * element; parse expects an alarms root holding many alarm elements. Both methods register the
 * same rule set for alarm content, with parse putting the prefix alarms/ on every path. The alarm
 * content covers info elements, defect details with a location, context scopes, callsites and
 * events, and sca alternatives. A path that neither method registers gets no rule, so any change
 * to the element layout has to be made in both methods.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm;

import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfo;
import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfoElem;
import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfoElemCall;
import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfoElemConstant;
import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfoElemVariable;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.Alarm;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmCtx;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmCtxCallsite;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmCtxCallsiteLoc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmCtxEvent;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmCtxEventBranch;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmCtxEventBranchLoc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmCtxEventCall;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmCtxEventDesc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmCtxScope;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmCtxScopeLoc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmDefect;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmDefectLoc;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.Alarms;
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
 * Has no fields: each call builds and fills its own handler, so no rules or parse state carry over
 * from one call to the next.
 */
public class JavaXmlParser
{
    /**
     * Wraps the path in a File and uses the File overload, so both entry points share the same
     * existence check and rules.
     */
    public Alarm parseOne(String file) throws SAXException, IOException
    {
        return parseOne(new File(file));
    }

    /**
     * Reads one report whose root element is alarm and returns the Alarm built for that root
     * element.
     */
    public Alarm parseOne(File file) throws SAXException, IOException
    {
        // File.isFile is false for a missing path and for a directory, so either case returns null
        // instead of throwing; callers must check for null. Read or XML errors from the parse
        // itself still come out as IOException or SAXException.
        if (file.isFile() == false)
        {
            return null;
        }

        SAXParserHandler handler = new SAXParserHandler();

        // Each path is the chain of element names from the document root, joined by slashes, so
        // every path in this method begins with alarm. The object made for this root path is what
        // the final cast expects.
        handler.addObjectCreate("alarm", Alarm.class);

        // version is a child element of the root. Its path is given with no property name, unlike
        // the renamed entries further down.
        handler.addBeanPropertySetter("alarm/version");

        handler.addObjectCreate("alarm/info", AlarmInfo.class);

        // Each info/elem gets its own AlarmInfoElem. order is passed as a bare name rather than a
        // child path, as are kind, id, type, defect, src, startline and endline below.
        handler.addObjectCreate("alarm/info/elem", AlarmInfoElem.class);
        handler.addSetPropertie("alarm/info/elem", "order");

        // An elem can hold call, variable or constant children, each with its own type and a kind
        // name. call and variable both read name and qualified-name, while constant reads only
        // value.
        handler.addObjectCreate("alarm/info/elem/call", AlarmInfoElemCall.class);
        handler.addSetPropertie("alarm/info/elem/call", "kind");
        handler.addBeanPropertySetter("alarm/info/elem/call/name");
        // qualified-name carries a hyphen, which a Java identifier cannot hold, so the path is
        // paired with the explicit property name qualifiedName.
        handler.addBeanPropertySetter("alarm/info/elem/call/qualified-name", "qualifiedName");

        handler.addObjectCreate("alarm/info/elem/variable", AlarmInfoElemVariable.class);
        handler.addSetPropertie("alarm/info/elem/variable", "kind");
        handler.addBeanPropertySetter("alarm/info/elem/variable/name");
        handler.addBeanPropertySetter("alarm/info/elem/variable/qualified-name", "qualifiedName");

        handler.addObjectCreate("alarm/info/elem/constant", AlarmInfoElemConstant.class);
        handler.addSetPropertie("alarm/info/elem/constant", "kind");
        handler.addBeanPropertySetter("alarm/info/elem/constant/value");

        // Under info, elem is the only path that gets an addSetNext entry (addElem). The info path
        // and the call, variable and constant paths get none in this method.
        handler.addSetNext("alarm/info/elem", "addElem");

        handler.addObjectCreate("alarm/defect", AlarmDefect.class);

        // prj_name is paired with prjName, and did is taken under its own element name.
        handler.addBeanPropertySetter("alarm/defect/prj_name", "prjName");
        handler.addBeanPropertySetter("alarm/defect/did");

        // The defect location reads five child elements. class is a Java keyword and cannot be a
        // field name, so it maps to className here and in every other loc block.
        handler.addObjectCreate("alarm/defect/loc", AlarmDefectLoc.class);
        handler.addBeanPropertySetter("alarm/defect/loc/file");
        handler.addBeanPropertySetter("alarm/defect/loc/filehash");
        handler.addBeanPropertySetter("alarm/defect/loc/class", "className");
        handler.addBeanPropertySetter("alarm/defect/loc/func");
        handler.addBeanPropertySetter("alarm/defect/loc/line");

        // These defect fields are plain text children read under their own names. They sit beside
        // loc, not inside it.
        handler.addBeanPropertySetter("alarm/defect/category");
        handler.addBeanPropertySetter("alarm/defect/rule");
        handler.addBeanPropertySetter("alarm/defect/rank");
        handler.addBeanPropertySetter("alarm/defect/cid");
        handler.addBeanPropertySetter("alarm/defect/eid");
        handler.addBeanPropertySetter("alarm/defect/description");
        handler.addBeanPropertySetter("alarm/defect/example");

        // The ctx block has its own cid, which is separate from the cid read under defect and
        // under callsite.
        handler.addObjectCreate("alarm/ctx", AlarmCtx.class);
        handler.addBeanPropertySetter("alarm/ctx/cid");
        // Unlike the other loc blocks, a scope location gives a line range through line_start and
        // line_end, mapped to lineStart and lineEnd, instead of a single line.
        handler.addObjectCreate("alarm/ctx/scope", AlarmCtxScope.class);
        handler.addObjectCreate("alarm/ctx/scope/loc", AlarmCtxScopeLoc.class);
        handler.addBeanPropertySetter("alarm/ctx/scope/loc/file");
        handler.addBeanPropertySetter("alarm/ctx/scope/loc/filehash");
        handler.addBeanPropertySetter("alarm/ctx/scope/loc/class", "className");
        handler.addBeanPropertySetter("alarm/ctx/scope/loc/func");
        handler.addBeanPropertySetter("alarm/ctx/scope/loc/line_start", "lineStart");
        handler.addBeanPropertySetter("alarm/ctx/scope/loc/line_end", "lineEnd");
        // A callsite carries its own cid and a loc of type AlarmCtxCallsiteLoc, with the same five
        // child names as the defect location.
        handler.addObjectCreate("alarm/ctx/callsite", AlarmCtxCallsite.class);
        handler.addBeanPropertySetter("alarm/ctx/callsite/cid");
        handler.addObjectCreate("alarm/ctx/callsite/loc", AlarmCtxCallsiteLoc.class);
        handler.addBeanPropertySetter("alarm/ctx/callsite/loc/file");
        handler.addBeanPropertySetter("alarm/ctx/callsite/loc/filehash");
        handler.addBeanPropertySetter("alarm/ctx/callsite/loc/class", "className");
        handler.addBeanPropertySetter("alarm/ctx/callsite/loc/func");
        handler.addBeanPropertySetter("alarm/ctx/callsite/loc/line");
        // Each event takes two bare names, defect and type, plus an eid child element.
        handler.addObjectCreate("alarm/ctx/event", AlarmCtxEvent.class);
        handler.addSetPropertie("alarm/ctx/event", "defect");
        handler.addSetPropertie("alarm/ctx/event", "type");
        handler.addBeanPropertySetter("alarm/ctx/event/eid");
        // Event locations reuse the AlarmDefectLoc type, so they read the same five children as
        // the defect location rather than using a context-specific loc class.
        handler.addObjectCreate("alarm/ctx/event/loc", AlarmDefectLoc.class);
        handler.addBeanPropertySetter("alarm/ctx/event/loc/file");
        handler.addBeanPropertySetter("alarm/ctx/event/loc/filehash");
        handler.addBeanPropertySetter("alarm/ctx/event/loc/class", "className");
        handler.addBeanPropertySetter("alarm/ctx/event/loc/func");
        handler.addBeanPropertySetter("alarm/ctx/event/loc/line");
        // tag and exp are plain text children of the event, read under their own names.
        handler.addBeanPropertySetter("alarm/ctx/event/tag");
        handler.addBeanPropertySetter("alarm/ctx/event/exp");
        // Each event desc takes an id and an arg child. Its addSetNext entry (addDesc) is
        // registered before the arg setter for the same element.
        handler.addObjectCreate("alarm/ctx/event/desc", AlarmCtxEventDesc.class);
        handler.addSetPropertie("alarm/ctx/event/desc", "id");
        handler.addSetNext("alarm/ctx/event/desc", "addDesc");
        handler.addBeanPropertySetter("alarm/ctx/event/desc/arg");
        // A branch holds a loc of its own type, AlarmCtxEventBranchLoc, with a single line like
        // the defect location. The branch path itself gets no addSetNext entry.
        handler.addObjectCreate("alarm/ctx/event/branch", AlarmCtxEventBranch.class);
        handler.addObjectCreate("alarm/ctx/event/branch/loc", AlarmCtxEventBranchLoc.class);
        handler.addBeanPropertySetter("alarm/ctx/event/branch/loc/file");
        handler.addBeanPropertySetter("alarm/ctx/event/branch/loc/filehash");
        handler.addBeanPropertySetter("alarm/ctx/event/branch/loc/class", "className");
        handler.addBeanPropertySetter("alarm/ctx/event/branch/loc/func");
        handler.addBeanPropertySetter("alarm/ctx/event/branch/loc/line");
        // An event call reads only a cid child.
        handler.addObjectCreate("alarm/ctx/event/call", AlarmCtxEventCall.class);
        handler.addBeanPropertySetter("alarm/ctx/event/call/cid");
        // Events are linked through addEvent and ctx through putCtx. scope, callsite, branch and
        // call get no addSetNext entry of their own.
        handler.addSetNext("alarm/ctx/event", "addEvent");
        handler.addSetNext("alarm/ctx", "putCtx");

        // The sca block nests alternative, then desc, code or note, and within a note, desc and
        // value.
        handler.addObjectCreate("alarm/sca", AlarmSca.class);
        handler.addObjectCreate("alarm/sca/alternative", AlarmScaAlternative.class);
        handler.addSetPropertie("alarm/sca/alternative", "id");
        handler.addObjectCreate("alarm/sca/alternative/desc", AlarmScaAlternativeDesc.class);
        handler.addSetPropertie("alarm/sca/alternative/desc", "id");
        handler.addBeanPropertySetter("alarm/sca/alternative/desc/arg");
        // code is the only path in this method registered through addObjectCreateNoTrim. Its four
        // bare names are type, src, startline and endline.
        handler.addObjectCreateNoTrim("alarm/sca/alternative/code", AlarmScaAlternativeCode.class);
        handler.addSetPropertie("alarm/sca/alternative/code", "type");
        handler.addSetPropertie("alarm/sca/alternative/code", "src");
        handler.addSetPropertie("alarm/sca/alternative/code", "startline");
        handler.addSetPropertie("alarm/sca/alternative/code", "endline");
        handler.addSetNext("alarm/sca/alternative/code", "addCode");
        // A note takes a type, and it holds a desc with an id and an arg, plus value entries that
        // each have a type.
        handler.addObjectCreate("alarm/sca/alternative/note", AlarmScaAlternativeNote.class);
        handler.addSetPropertie("alarm/sca/alternative/note", "type");
        handler.addObjectCreate("alarm/sca/alternative/note/desc", AlarmScaAlternativeNoteDesc.class);
        handler.addSetPropertie("alarm/sca/alternative/note/desc", "id");
        handler.addBeanPropertySetter("alarm/sca/alternative/note/desc/arg");
        handler.addObjectCreate("alarm/sca/alternative/note/value", AlarmScaAlternativeNoteValue.class);
        handler.addSetPropertie("alarm/sca/alternative/note/value", "type");
        // The addSetNext entries run from the innermost element outward: value through addValue,
        // note through addNote, and alternative through addAlternative. The desc under alternative
        // and the sca path itself get none.
        handler.addSetNext("alarm/sca/alternative/note/value", "addValue");
        handler.addSetNext("alarm/sca/alternative/note", "addNote");
        handler.addSetNext("alarm/sca/alternative", "addAlternative");

        // The cast assumes the root object is an Alarm. Any other root type ends in
        // ClassCastException, and parse failures reach the caller as SAXException or IOException.
        return (Alarm) handler.parse(file);
    }

    /**
     * String overload of the batch reader. It delegates to the File version below, so it gets the
     * same null return for a missing path.
     */
    public Alarms parse(String file) throws SAXException, IOException
    {
        return parse(new File(file));
    }

    /**
     * Reads a report whose root element is alarms and returns an Alarms object holding an Alarm
     * for each alarm child that putAlarm receives.
     */
    public Alarms parse(File file) throws SAXException, IOException
    {
        // Same isFile check as parseOne: a missing file or a directory gives null rather than an
        // exception.
        if (file.isFile() == false)
        {
            return null;
        }

        // A separate handler instance, so none of the single-alarm rules registered in parseOne
        // apply here.
        SAXParserHandler handler = new SAXParserHandler();

        handler.addObjectCreate("alarms", Alarms.class);

        // Each alarm element in the batch also takes localId, a name that parseOne never
        // registers.
        handler.addObjectCreate("alarms/alarm", Alarm.class);
        handler.addSetPropertie("alarms/alarm", "localId");

        handler.addBeanPropertySetter("alarms/alarm/version");

        // Here the defect object is registered before info, which is the reverse of the order in
        // parseOne. The defect child setters follow after the info block.
        handler.addObjectCreate("alarms/alarm/defect", AlarmDefect.class);

        handler.addObjectCreate("alarms/alarm/info", AlarmInfo.class);

        handler.addObjectCreate("alarms/alarm/info/elem", AlarmInfoElem.class);
        handler.addSetPropertie("alarms/alarm/info/elem", "order");

        handler.addObjectCreate("alarms/alarm/info/elem/call", AlarmInfoElemCall.class);
        handler.addSetPropertie("alarms/alarm/info/elem/call", "kind");
        handler.addBeanPropertySetter("alarms/alarm/info/elem/call/name");
        handler.addBeanPropertySetter("alarms/alarm/info/elem/call/qualified-name", "qualifiedName");

        handler.addObjectCreate("alarms/alarm/info/elem/variable", AlarmInfoElemVariable.class);
        handler.addSetPropertie("alarms/alarm/info/elem/variable", "kind");
        handler.addBeanPropertySetter("alarms/alarm/info/elem/variable/name");
        handler.addBeanPropertySetter("alarms/alarm/info/elem/variable/qualified-name", "qualifiedName");

        handler.addObjectCreate("alarms/alarm/info/elem/constant", AlarmInfoElemConstant.class);
        handler.addSetPropertie("alarms/alarm/info/elem/constant", "kind");
        handler.addBeanPropertySetter("alarms/alarm/info/elem/constant/value");

        // As in parseOne, elem is the only path under info that is linked, here through addElem.
        handler.addSetNext("alarms/alarm/info/elem", "addElem");

        // prj_name maps to prjName, and the loc class child maps to className, as in the
        // single-alarm rules.
        handler.addBeanPropertySetter("alarms/alarm/defect/prj_name", "prjName");
        handler.addBeanPropertySetter("alarms/alarm/defect/did");

        handler.addObjectCreate("alarms/alarm/defect/loc", AlarmDefectLoc.class);
        handler.addBeanPropertySetter("alarms/alarm/defect/loc/file");
        handler.addBeanPropertySetter("alarms/alarm/defect/loc/filehash");
        handler.addBeanPropertySetter("alarms/alarm/defect/loc/class", "className");
        handler.addBeanPropertySetter("alarms/alarm/defect/loc/func");
        handler.addBeanPropertySetter("alarms/alarm/defect/loc/line");

        handler.addBeanPropertySetter("alarms/alarm/defect/category");
        handler.addBeanPropertySetter("alarms/alarm/defect/rule");
        handler.addBeanPropertySetter("alarms/alarm/defect/rank");
        handler.addBeanPropertySetter("alarms/alarm/defect/cid");
        handler.addBeanPropertySetter("alarms/alarm/defect/eid");
        handler.addBeanPropertySetter("alarms/alarm/defect/description");
        handler.addBeanPropertySetter("alarms/alarm/defect/example");

        // The ctx rules repeat the single-alarm set under the alarms/alarm prefix, including the
        // AlarmDefectLoc type for event locations.
        handler.addObjectCreate("alarms/alarm/ctx", AlarmCtx.class);
        handler.addBeanPropertySetter("alarms/alarm/ctx/cid");
        handler.addObjectCreate("alarms/alarm/ctx/scope", AlarmCtxScope.class);
        handler.addObjectCreate("alarms/alarm/ctx/scope/loc", AlarmCtxScopeLoc.class);
        handler.addBeanPropertySetter("alarms/alarm/ctx/scope/loc/file");
        handler.addBeanPropertySetter("alarms/alarm/ctx/scope/loc/filehash");
        handler.addBeanPropertySetter("alarms/alarm/ctx/scope/loc/class", "className");
        handler.addBeanPropertySetter("alarms/alarm/ctx/scope/loc/func");
        handler.addBeanPropertySetter("alarms/alarm/ctx/scope/loc/line_start", "lineStart");
        handler.addBeanPropertySetter("alarms/alarm/ctx/scope/loc/line_end", "lineEnd");
        handler.addObjectCreate("alarms/alarm/ctx/callsite", AlarmCtxCallsite.class);
        handler.addBeanPropertySetter("alarms/alarm/ctx/callsite/cid");
        handler.addObjectCreate("alarms/alarm/ctx/callsite/loc", AlarmCtxCallsiteLoc.class);
        handler.addBeanPropertySetter("alarms/alarm/ctx/callsite/loc/file");
        handler.addBeanPropertySetter("alarms/alarm/ctx/callsite/loc/filehash");
        handler.addBeanPropertySetter("alarms/alarm/ctx/callsite/loc/class", "className");
        handler.addBeanPropertySetter("alarms/alarm/ctx/callsite/loc/func");
        handler.addBeanPropertySetter("alarms/alarm/ctx/callsite/loc/line");
        handler.addObjectCreate("alarms/alarm/ctx/event", AlarmCtxEvent.class);
        handler.addSetPropertie("alarms/alarm/ctx/event", "defect");
        handler.addSetPropertie("alarms/alarm/ctx/event", "type");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/eid");
        handler.addObjectCreate("alarms/alarm/ctx/event/loc", AlarmDefectLoc.class);
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/loc/file");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/loc/filehash");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/loc/class", "className");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/loc/func");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/loc/line");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/tag");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/exp");
        handler.addObjectCreate("alarms/alarm/ctx/event/desc", AlarmCtxEventDesc.class);
        handler.addSetPropertie("alarms/alarm/ctx/event/desc", "id");
        // The desc link is again registered ahead of its arg setter, matching the order used in
        // parseOne.
        handler.addSetNext("alarms/alarm/ctx/event/desc", "addDesc");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/desc/arg");
        handler.addObjectCreate("alarms/alarm/ctx/event/branch", AlarmCtxEventBranch.class);
        handler.addObjectCreate("alarms/alarm/ctx/event/branch/loc", AlarmCtxEventBranchLoc.class);
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/branch/loc/file");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/branch/loc/filehash");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/branch/loc/class", "className");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/branch/loc/func");
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/branch/loc/line");
        handler.addObjectCreate("alarms/alarm/ctx/event/call", AlarmCtxEventCall.class);
        handler.addBeanPropertySetter("alarms/alarm/ctx/event/call/cid");
        // The event and ctx links use the same method names as in parseOne, so the Alarm built in
        // batch mode receives contexts the same way.
        handler.addSetNext("alarms/alarm/ctx/event", "addEvent");
        handler.addSetNext("alarms/alarm/ctx", "putCtx");

        // The sca rules mirror parseOne, with code again the only path registered through
        // addObjectCreateNoTrim.
        handler.addObjectCreate("alarms/alarm/sca", AlarmSca.class);
        handler.addObjectCreate("alarms/alarm/sca/alternative", AlarmScaAlternative.class);
        handler.addSetPropertie("alarms/alarm/sca/alternative", "id");
        handler.addObjectCreate("alarms/alarm/sca/alternative/desc", AlarmScaAlternativeDesc.class);
        handler.addSetPropertie("alarms/alarm/sca/alternative/desc", "id");
        handler.addBeanPropertySetter("alarms/alarm/sca/alternative/desc/arg");
        handler.addObjectCreateNoTrim("alarms/alarm/sca/alternative/code", AlarmScaAlternativeCode.class);
        handler.addSetPropertie("alarms/alarm/sca/alternative/code", "type");
        handler.addSetPropertie("alarms/alarm/sca/alternative/code", "src");
        handler.addSetPropertie("alarms/alarm/sca/alternative/code", "startline");
        handler.addSetPropertie("alarms/alarm/sca/alternative/code", "endline");
        handler.addSetNext("alarms/alarm/sca/alternative/code", "addCode");
        handler.addObjectCreate("alarms/alarm/sca/alternative/note", AlarmScaAlternativeNote.class);
        handler.addSetPropertie("alarms/alarm/sca/alternative/note", "type");
        handler.addObjectCreate("alarms/alarm/sca/alternative/note/desc", AlarmScaAlternativeNoteDesc.class);
        handler.addSetPropertie("alarms/alarm/sca/alternative/note/desc", "id");
        handler.addBeanPropertySetter("alarms/alarm/sca/alternative/note/desc/arg");
        handler.addObjectCreate("alarms/alarm/sca/alternative/note/value", AlarmScaAlternativeNoteValue.class);
        handler.addSetPropertie("alarms/alarm/sca/alternative/note/value", "type");
        handler.addSetNext("alarms/alarm/sca/alternative/note/value", "addValue");
        handler.addSetNext("alarms/alarm/sca/alternative/note", "addNote");
        // The alternative links run from the innermost element outward, as in parseOne.
        handler.addSetNext("alarms/alarm/sca/alternative", "addAlternative");
        // putAlarm is registered for each alarms/alarm element. It is the only entry that differs
        // in kind from the single-alarm set, because parseOne's root Alarm has no parent to be
        // linked to.
        handler.addSetNext("alarms/alarm", "putAlarm");

        // The cast assumes the alarms root yields an Alarms object. Any other root type ends in
        // ClassCastException, and parse errors propagate to the caller unchanged.
        return (Alarms) handler.parse(file);
    }
}
