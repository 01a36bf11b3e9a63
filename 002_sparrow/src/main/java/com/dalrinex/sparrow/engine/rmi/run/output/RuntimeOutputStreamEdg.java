/*
 * Reads EDG compiler diagnostics line by line and turns messages of enabled checkers into one XML
 * alarm file each in xmlPath. A matching line starts an EdgDefectInfo, and following lines are
 * added to it until its parse() succeeds. Then writeDefect filters, deduplicates by hash and
 * writes the file. The sequence number and hash set are static and shared by all instances.
 * initSeq must be called before any defect is written, because setDefectHash starts as null.
 */
package com.dalrinex.sparrow.engine.rmi.run.output;

import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.engine.rmi.assist.EdgDefectInfo;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

public class RuntimeOutputStreamEdg extends RuntimeOutputStream implements SparrowLogger {
	
	/**
	 * Checker names that are switched on; only their messages start a defect.
	 */
	private Set<String> setEnableEdgChecker;
	private String projectId;
	private String scanId;
	private String xmlPath;
	private EdgDefectInfo defectInfo;
	/**
	 * Running number used in output file names; shared by all instances until initSeq resets it.
	 */
	private static int seq;
	/**
	 * Hashes of type, line and file of defects already written in the current initSeq period.
	 */
	private static Set<String> setDefectHash;
	/**
	 * C source extensions; used only to limit MISSING_FUNCTION_RETURN_TYPE reports.
	 */
	private Collection<String> cSourceExts = ExtManager.getExt(ExtType.C);
	
	public static void initSeq(){
		seq = 0;
		setDefectHash = new HashSet<String>();
	}
	
	public RuntimeOutputStreamEdg(Set<String> setEnableEdgChecker, String projectId, String scanId,
			String xmlPath, File logFile) {
		super(logFile, true);
		this.setEnableEdgChecker = setEnableEdgChecker;
		this.projectId = projectId;
		this.scanId = scanId;
		this.xmlPath = xmlPath;
	}

	@Override
	public synchronized void print(String line) {
		// A new defect is looked for only when none is being collected, so while one is open no
		// line is tested against the messages.
		if(defectInfo == null){
			defectInfo = getDefectInfo(line);
		}
		if(defectInfo != null){
			// The starting line is added as well; parse() is called after each added line, and
			// when it returns true the defect is written and collection ends.
			defectInfo.lineList.add(line);
			if(defectInfo.parse()){
				writeDefect();
				defectInfo = null;
			}
		}
	}
	
	/**
	 * Matches the line's ending against fixed diagnostic texts for each enabled checker; the tests
	 * run in order and a later match replaces an earlier one. Returns null when nothing matches.
	 * Where one checker has several texts, the number argument tells them apart, e.g.
	 * FORMAT_STRING uses 1 to 3.
	 */
	private EdgDefectInfo getDefectInfo(String line) {
		EdgDefectInfo edgDefectInfo = null;
	
		if(setEnableEdgChecker.contains("UNREACHABLE_CODE") && 
				line.endsWith(": statement is unreachable")){
			edgDefectInfo = new EdgDefectInfo("UNREACHABLE_CODE");
		}
		if(setEnableEdgChecker.contains("FORMAT_STRING")){
			if(line.endsWith(": the format string ends before this argument")){
				edgDefectInfo = new EdgDefectInfo("FORMAT_STRING", 1);
			}else if(line.endsWith(": the format string requires additional arguments")){
				edgDefectInfo = new EdgDefectInfo("FORMAT_STRING", 2);
			}else if(line.endsWith(": argument is incompatible with corresponding format string conversion")){
				edgDefectInfo = new EdgDefectInfo("FORMAT_STRING", 3);
			}
		}
		if(setEnableEdgChecker.contains("ARGUMENT_NUMBER_MISMATCH")){
			if(line.endsWith(": too few arguments in function call")){
				edgDefectInfo = new EdgDefectInfo("ARGUMENT_NUMBER_MISMATCH", 1);
			}else if(line.endsWith(": too many arguments in function call")){
				edgDefectInfo = new EdgDefectInfo("ARGUMENT_NUMBER_MISMATCH", 2);
			}
		}
		if(setEnableEdgChecker.contains("MISSING_FUNCTION_RETURN_TYPE") && 
				line.endsWith(": explicit type is missing (\"int\" assumed)")){
			edgDefectInfo = new EdgDefectInfo("MISSING_FUNCTION_RETURN_TYPE");
		}
		// Needs both the ': variable "' marker and one of the two endings.
		if(setEnableEdgChecker.contains("UNUSED_VARIABLE") && 
				line.contains(": variable \"") && 
				(line.endsWith("\" was set but never used") 
						|| line.endsWith("\" was declared but never referenced"))){
			edgDefectInfo = new EdgDefectInfo("UNUSED_VARIABLE");
		}
		if(setEnableEdgChecker.contains("NEVER_QUALIFY_REFERENCE_TYPE") && 
				line.endsWith(": type qualifier on a reference type is not allowed")){
			edgDefectInfo = new EdgDefectInfo("NEVER_QUALIFY_REFERENCE_TYPE");
		}
		if(setEnableEdgChecker.contains("PROHIBIT_DELETE_CONTAIN_ELEMENT_NUM") && 
				line.contains(": delete array size expression used")){
			edgDefectInfo = new EdgDefectInfo("PROHIBIT_DELETE_CONTAIN_ELEMENT_NUM");
		}
        if(setEnableEdgChecker.contains("VOID_PARAMETER_SHALL_NOT_BE_USED") && 
                line.endsWith(": a parameter may not have void type")){
            edgDefectInfo = new EdgDefectInfo("VOID_PARAMETER_SHALL_NOT_BE_USED");
        }
        // Both bit-field messages map to the same checker without a variant number.
        if(setEnableEdgChecker.contains("OFFSETOF_BIT_FIELD")){
        	if(line.endsWith(": operand of offsetof may not be a bit field")){
        		edgDefectInfo = new EdgDefectInfo("OFFSETOF_BIT_FIELD");
        	} else if (line.endsWith(": taking the address of a bit field is not allowed")){
        		edgDefectInfo = new EdgDefectInfo("OFFSETOF_BIT_FIELD");
        	}
        }
 		if(setEnableEdgChecker.contains("VOID_RETURN_VALUE_SHALL_NOT_BE_USED") && 
				line.endsWith(": invalid type conversion")){
			edgDefectInfo = new EdgDefectInfo("VOID_RETURN_VALUE_SHALL_NOT_BE_USED");
		}

		return edgDefectInfo;
	}

	private void writeDefect() {
		// MISSING_FUNCTION_RETURN_TYPE is dropped for any file whose lower-cased extension is not
		// among the C extensions.
		if(defectInfo.defectType.equals("MISSING_FUNCTION_RETURN_TYPE")
				&& !cSourceExts.contains(FilenameUtils.getExtension(FileUtil.pathString(defectInfo.file)).toLowerCase())){
			return;
		}
		
    	// The key joins type, line and path, so the same type at the same line of the same file is
    	// written only once per initSeq period; a rejected add means it was already written.
    	String hash = SHA1HashGenerator.getInstance().getValue(defectInfo.defectType + 
    			defectInfo.line + 
    			FileUtil.pathString(defectInfo.file));
    	if(!setDefectHash.add(hash)){
    		logger.debug("Skip write EDG defect.");
    		return;
    	}
    	// Incremented only for written defects and shared across types, so names stay distinct
    	// within a run; e.g. the third written defect overall, if FORMAT_STRING, goes to
    	// "EDG.FORMAT_STRING.3.0.xml".
    	seq++;
		
		// Fixed alarm layout: one location serves as source, sink, context and box; filehash is
		// left empty and rank is path length 0 with one path.
		StringBuilder contents = new StringBuilder("");
		contents.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		contents.append("<alarm>\n");
		contents.append("    <defect>\n");
		contents.append("        <did>").append(projectId).append(".").append(scanId).append("</did>\n");
		contents.append("        <dloc>\n");
		contents.append("            <file>").append(defectInfo.file).append("</file>\n");
		contents.append("            <filehash></filehash>\n");
		contents.append("            <line_src>").append(defectInfo.line).append("</line_src>\n");
		contents.append("            <line_sink>").append(defectInfo.line).append("</line_sink>\n");
		contents.append("            <func>").append(defectInfo.func).append("</func>\n");
		contents.append("        </dloc>\n");
		contents.append("        <type>").append(defectInfo.defectType).append("</type>\n");
		contents.append("        <rank>\n");
		contents.append("            <path_len>0</path_len>\n");
		contents.append("            <path_num>1</path_num>\n");
		contents.append("        </rank>\n");
		contents.append("        <events>\n");
		contents.append("            <bid>2.0</bid>\n");
		contents.append("        </events>\n");
		contents.append("        <start>\n");
		contents.append("            <cid>0</cid>\n");
		contents.append("            <bid>2.0</bid>\n");
		contents.append("        </start>\n");
		contents.append("    </defect>\n");
		contents.append("    <ctx>\n");
		contents.append("        <cid>0</cid>\n");
		contents.append("        <cloc>\n");
		contents.append("            <file>").append(defectInfo.file).append("</file>\n");
		contents.append("            <filehash></filehash>\n");
		contents.append("            <line_start>").append(defectInfo.line).append("</line_start>\n");
		contents.append("            <line_end>").append(defectInfo.line).append("</line_end>\n");
		contents.append("            <func>").append(defectInfo.func).append("</func>\n");
		contents.append("        </cloc>\n");
		contents.append("        <bid>2.0</bid>\n");
		contents.append("    </ctx>\n");
		contents.append("    <box>\n");
		contents.append("        <bid>2.0</bid>\n");
		contents.append("        <bloc>\n");
		contents.append("            <file>").append(defectInfo.file).append("</file>\n");
		contents.append("            <filehash></filehash>\n");
		contents.append("            <line>").append(defectInfo.line).append("</line>\n");
		contents.append("            <func>").append(defectInfo.func).append("</func>\n");
		contents.append("            <exp></exp>\n");
		contents.append("        </bloc>\n");
		contents.append("        <event>\n");
		contents.append("            <msg>\n");
		contents.append("                <![CDATA[\n");
		// The message sits in a CDATA section, so characters such as < or & need no escaping.
		contents.append("                    ").append(defectInfo.msg).append("\n");
		contents.append("                ]]>\n");
		contents.append("            </msg>\n");
		contents.append(getDescTag(defectInfo));
		contents.append("        </event>\n");
		contents.append("    </box>\n");
		contents.append("</alarm>");
		
		FileUtil.fileWrite(xmlPath + "/" + EngineType.EDG.name() + "." 
				+ defectInfo.defectType + "." + seq + ".0.xml", 
				contents.toString(), "UTF-8");
	}
	
	/**
	 * Types in the list below get no desc element. Others get id "edg.<type>", followed by
	 * ".<msgNumber>" when set, then either an arg element or a ".brief" ending. E.g. FORMAT_STRING
	 * with msgNumber 2 and no arg yields <desc id="edg.FORMAT_STRING.2.brief" />.
	 */
	private String getDescTag(EdgDefectInfo defectInfo){
		if("NEVER_QUALIFY_REFERENCE_TYPE".equals(defectInfo.defectType) 
				|| "PROHIBIT_DELETE_CONTAIN_ELEMENT_NUM".equals(defectInfo.defectType) 
				|| "VOID_PARAMETER_SHALL_NOT_BE_USED".equals(defectInfo.defectType) 
				|| "OFFSETOF_BIT_FIELD".equals(defectInfo.defectType)
				|| "VOID_RETURN_VALUE_SHALL_NOT_BE_USED".equals(defectInfo.defectType)){
			return "";
		}
		
		StringBuffer contents = new StringBuffer();
		contents.append("            <desc id=\"edg.").append(defectInfo.defectType);
		if(defectInfo.msgNumber != null){
			contents.append(".").append(defectInfo.msgNumber);
		}
		if(defectInfo.arg != null){
			contents.append("\">\n");
			contents.append("                <arg>\n");
			contents.append("                    <![CDATA[\n");
			contents.append("                        ").append(defectInfo.arg).append("\n");
			contents.append("                    ]]>\n");
			contents.append("                </arg>\n");
			contents.append("            </desc>\n");
		}else{
			contents.append(".brief\" />\n");
		}
		return contents.toString();
	}
	
}
