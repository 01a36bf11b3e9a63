/*
 * Turns one analysis engine's XML result file into DefectVo records for a project. getDefectList
 * checks that the file exists and is not empty, then picks a format-specific addDefect method from
 * the lowercased file-name prefix, falling back to the C or Finch reader by project language. Each
 * reader parses with its own parser, builds one DefectVo per alarm, normalises the source path
 * through convertProjectFilePath (which depends on the language given to the constructor) and
 * appends to the caller's list. Parse errors are logged, not thrown, and any defects already
 * appended stay in the list.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.DefectInfoKindCode;
import com.dalrinex.sparrow.commons.DefectInfoTypeCode;
import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.commons.xmlparser.alarm.ClangXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.alarm.CommentXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.alarm.HorusXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.alarm.HtmlXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.alarm.JavaXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.alarm.OtherXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.alarm.PmdXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.AlarmBox;
import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfo;
import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfoElem;
import com.dalrinex.sparrow.commons.xmlparser.alarm.horus.Alarm;
import com.dalrinex.sparrow.commons.xmlparser.alarm.horus.Alarms;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmCtx;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmCtxEvent;
import com.dalrinex.sparrow.commons.xmlparser.alarm.pmd.Pmd;
import com.dalrinex.sparrow.commons.xmlparser.alarm.pmd.PmdFile;
import com.dalrinex.sparrow.commons.xmlparser.alarm.pmd.PmdFileViolation;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectInfoDto;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The logger used throughout is not declared here; it comes from the SparrowLogger interface.
 */
public class DefectXmlParserLogic implements SparrowLogger{
	
	/**
	 * Built only when the constructor's language is "c" and null otherwise; addDefectClang uses it
	 * to make a determinant when the alarm carries none.
	 */
	private ClangDeterminantGenerator clangDeterminantGenerator;
	
	/**
	 * Read only by convertProjectFilePath. The fallback choice in getDefectList uses
	 * projectInfo.getLanguage() instead, so the two can differ.
	 */
	private String language;
	
	/**
	 * fileData is passed only to the C determinant generator and is not kept for any other
	 * language.
	 */
	public DefectXmlParserLogic(String language, FileData fileData) {
		this.language = language;
		
		if("c".equals(language)) {
			clangDeterminantGenerator = new ClangDeterminantGenerator(fileData);
		}
	}
	
	/**
	 * Always returns a non-null list, empty when the file is missing, empty, unreadable or
	 * unrecognised. Branches are tried top to bottom and the first matching prefix wins. For
	 * example, "PMD_result.xml" lowercases to "pmd_result.xml" and goes to addDefectPmd.
	 * "finch_sem.xml" matches no prefix and goes to the language fallback.
	 */
	public List<DefectVo> getDefectList(File xmlFile, ProjectInfo projectInfo){
		List<DefectVo> list = new ArrayList<DefectVo>();
		
		// A null file and a missing file are both logged and both give an empty list; "N/A" stands
		// in for the path only in the log text when the file is null.
		if (xmlFile == null || !xmlFile.exists()){
			String filename = null; 
			
			if (xmlFile==null)
				filename = "N/A";
			else
				filename = xmlFile.getAbsolutePath();
			
			logger.error("[DefectXmlParserLogic] Not Found XmlFile:" + filename);
			return list;
		}
		
		// A zero-length file cannot hold any alarm, so no parser is called for it.
		if (xmlFile.length() == 0) {
			logger.error("XmlFile size 0 : "+xmlFile.getAbsolutePath());
			return list;
		}
		
		// Lowercasing makes every prefix test below case-insensitive.
		String name = xmlFile.getName().toLowerCase();
		if(name.startsWith("pmd_")){
			this.addDefectPmd(list, xmlFile, projectInfo);
		}else if(name.startsWith("comment")){
			this.addDefectComment(list, xmlFile, projectInfo);
		}else if(name.startsWith("html")){
			this.addDefectHtml(list, xmlFile, projectInfo);
		}else if(name.startsWith("objchk")
				|| name.startsWith("phpchk")
				|| name.startsWith("cschk")
				|| name.startsWith("sqlchk")
				|| name.startsWith("strchk")
				|| name.startsWith("objsem")
				|| name.startsWith("jschk")
				|| name.startsWith("vbschk")
				|| name.startsWith("abapchk")
				|| name.startsWith("yak")
				|| name.startsWith("configchk")
				|| name.startsWith("vbnetchk")
				|| name.startsWith("swiftchk")
				|| name.startsWith("pythonchk")
				|| name.startsWith("cppcheck")){
			this.addDefectOthers(list, xmlFile, projectInfo);
		}else if (name.startsWith("finch_syn") || name.startsWith("finch_xml")){
			this.addDefectJavaFinch(list, xmlFile, projectInfo);
		}else if(name.startsWith("comment")){
			this.addDefectComment(list, xmlFile, projectInfo);
		}else if(name.startsWith("sqlchk") || name.startsWith("strchk") ){
			this.addDefectOthers(list, xmlFile, projectInfo);				
		}else if(name.startsWith("crulechk")){
			this.addDefectCrulechk(list, xmlFile, projectInfo);
		}else if(name.startsWith("horus")){
			this.addDefectHorus(list, xmlFile, projectInfo);
		}else{
			// Names with no known prefix are read as a single C alarm for C projects and as Finch
			// output for everything else.
			if("c".equals(projectInfo.getLanguage())){
				this.addDefectClang(list, xmlFile, projectInfo);	
			}else{
				this.addDefectJavaFinch(list, xmlFile, projectInfo);
			}
		}
		
		return list;
	}
	
	/**
	 * Each Horus alarm becomes one defect, with its checker name as the type code and its line
	 * read through StringUtil.defaultInt. An exception inside the loop ends it, but defects added
	 * before the failure remain in the list.
	 */
	private void addDefectHorus(List<DefectVo> list, File xmlFile, ProjectInfo projectInfo){
		HorusXmlParser xmlParser = null;
		Alarms alarms = null;
		DefectVo defect = null;

		try {
			xmlParser = new HorusXmlParser();
			alarms = xmlParser.parse(xmlFile);

			for(Alarm alarm : alarms.getAlarmCollection()){
				defect = new DefectVo(projectInfo);
				
				defect.setDeterminant(alarm.getDefect().getDeterminant());
				defect.setProjectFilePath(convertProjectFilePath(alarm.getDefect().getFile()));
				defect.setLine(StringUtil.defaultInt(alarm.getDefect().getLine()));
				defect.setFunc(alarm.getDefect().getFunc());
				defect.setTypeCode(alarm.getDefect().getChecker());
				defect.setEngineType(EngineType.HORUS);
				defect.setXmlLocalId(alarm.getLocalId());
				list.add(defect);
			}
		} catch (Exception e) {
			logger.error("Horus Xml Parsering error:"+xmlFile.getAbsolutePath(), e);
		} 
	}

	/**
	 * Reads exactly one alarm per file through parseOne and adds at most one defect. A null result
	 * is logged, and nothing is added.
	 */
	private void addDefectClang(List<DefectVo> list, File xmlFile, ProjectInfo projectInfo){
		ClangXmlParser xmlParser = null;
		DefectVo defect = null;
		com.dalrinex.sparrow.commons.xmlparser.alarm.clang.Alarm alarm =null;

		try {
			xmlParser = new ClangXmlParser();
			alarm = xmlParser.parseOne(xmlFile);
			
			if(alarm == null){
				logger.error("Opus or EDG parsing error : "+xmlFile.getAbsolutePath());
				return ;
			}
			
			defect = new DefectVo(projectInfo);
			defect.setProjectFilePath(convertProjectFilePath(alarm.getDefect().getDloc().getFile()));
			// An empty or null determinant in the XML is replaced by one generated from the file.
			if(StringUtils.isNotEmpty(alarm.getDefect().getDeterminant())){
				defect.setDeterminant(alarm.getDefect().getDeterminant());
			} else {
				defect.setDeterminant(clangDeterminantGenerator.generate(xmlFile));
			}
			defect.setLine(StringUtil.defaultInt(alarm.getDefect().getDloc().getLineSink()));
			defect.setFunc(alarm.getDefect().getDloc().getFunc());
			defect.setTypeCode(alarm.getDefect().getType());
			
			AlarmBox alarmBox = null;
			// Walks the boxes of the context named by the start event's cid, in bid order. The
			// first non-empty box expression is kept as a provisional value, but a sink box with
			// an expression replaces it and stops the walk. For example, boxes b1 "a" (not sink),
			// b2 empty, b3 "c" (sink) give "c"; without b3 the result is "a".
			for(String bid : alarm.getCtx(alarm.getDefect().getStart().getCid()).getBidList()){
				alarmBox = alarm.getBox(bid);
				
				if(StringUtils.isNotEmpty(alarmBox.getBlocExp())){
					if(alarmBox.isSinkEvent()){
						defect.setExp(alarmBox.getBlocExp());
						break;
					}
					if(StringUtils.isEmpty(defect.getExp())){
						defect.setExp(alarmBox.getBlocExp());
					}
				}
			}

			if(defect.getExp() != null){
				// Length is measured in bytes of the platform default charset, while cutString
				// cuts using the configured encoding, keeping the stored expression within 200
				// bytes.
				if(defect.getExp().getBytes().length > 200){
					defect.setExp(StringUtil.cutString(defect.getExp(),200,SparrowConfigurer.getEncoding()));
				}
			}

			String name = xmlFile.getName().toLowerCase();
			// "opus1pf" must be tested before "opus1" because every "opus1pf" name also starts
			// with "opus1". A name matching none of these leaves the engine type unset.
			if(name.startsWith("opus1pf")){
				defect.setEngineType(EngineType.OPUS1PF);
			}else if(name.startsWith("opus1")){
				defect.setEngineType(EngineType.OPUS1);
			}else if(name.startsWith("opus2")){
				defect.setEngineType(EngineType.OPUS2);
			}else if(name.startsWith("edg")){
				defect.setEngineType(EngineType.EDG);
			}

			list.add(defect);
		} catch (Exception e) {
			logger.error("Opus1 Xml Parsering error:"+xmlFile.getAbsolutePath(), e);
		} 
	}

	/**
	 * Unlike addDefectClang, this reads a whole alarm collection and takes the expression only
	 * from the box named by the start event's bid. No sink search is done here, and there is no
	 * generated determinant.
	 */
	private void addDefectCrulechk(List<DefectVo> list, File xmlFile, ProjectInfo projectInfo){
		ClangXmlParser xmlParser = null;
		com.dalrinex.sparrow.commons.xmlparser.alarm.clang.Alarms alarms = null;
		DefectVo defect = null;

		try {
			xmlParser = new ClangXmlParser();
			alarms = xmlParser.parse(xmlFile);

			if(alarms == null){
				logger.error("CRulechk parsing error : "+xmlFile.getAbsolutePath());
				return ;
			}

			for(com.dalrinex.sparrow.commons.xmlparser.alarm.clang.Alarm alarm : alarms.getAlarmCollection()){
				defect = new DefectVo(projectInfo);
				defect.setProjectFilePath(convertProjectFilePath(alarm.getDefect().getDloc().getFile()));
				defect.setDeterminant(alarm.getDefect().getDeterminant());
				defect.setTypeCode(alarm.getDefect().getType());
				defect.setFunc(alarm.getDefect().getDloc().getFunc());
				defect.setLine(StringUtil.defaultInt(alarm.getDefect().getDloc().getLineSink()));
				defect.setEngineType(EngineType.CRULECHK);

				String bid = alarm.getDefect().getStart().getBid();
				
				AlarmBox box = alarm.getBox(bid);
				defect.setExp(box.getBlocExp());
				// The same 200-byte cap as the other readers; a null expression is stored as null.
				if(defect.getExp() != null){
					if(defect.getExp().getBytes().length > 200){
						defect.setExp(StringUtil.cutString(defect.getExp(),200,SparrowConfigurer.getEncoding()));
					}
				}
				defect.setXmlLocalId(alarm.getLocalId());

				list.add(defect);
			}
		} catch (Exception e) {
			logger.error("C Rule Checker Xml Parsering error:"+xmlFile.getAbsolutePath(), e);
		} 
	}
	
	/**
	 * PMD output groups violations under files, so every violation of one file shares that file's
	 * converted path.
	 */
	private void addDefectPmd(List<DefectVo> list, File xmlFile, ProjectInfo projectInfo){
		PmdXmlParser xmlParser = null;
		Pmd pmd = null;
		DefectVo defect = null;
		
		try {
			xmlParser = new PmdXmlParser();
			pmd =  xmlParser.parse(xmlFile);
			if(pmd == null){
				logger.error("PMD parsing error : "+xmlFile.getAbsolutePath());
				return ;
			}
			
			for(PmdFile file : pmd.getFileList()){				
				for(PmdFileViolation violation : file.getViolationList()){
					defect = new DefectVo(projectInfo);				
					defect.setProjectFilePath(convertProjectFilePath(file.getName()));					
					defect.setDeterminant(violation.getDeterminant());					
					
					// The engine is looked up from the result file's name and defaults to PMD_JAVA
					// when the lookup gives null.
					defect.setEngineType(EngineType.getEngineTypeByFilename(xmlFile.getName()));
					if(defect.getEngineType() == null){
						defect.setEngineType(EngineType.PMD_JAVA);
					}

					defect.setLine(StringUtil.defaultInt(violation.getBeginline()));
					defect.setFunc(violation.getMethod());
					// A violation without a method name gets an empty string rather than null.
					if(defect.getFunc()==null){
						defect.setFunc("");
					}
					defect.setTypeCode(violation.getRule());
					
					list.add(defect);
				}
			}
		} catch (Exception e) {
			logger.error("PMD Xml Parsering error:"+xmlFile.getAbsolutePath(), e);
		} 
	}
    
    /**
     * Handles both multi-alarm and single-alarm Finch files. Each parse attempt has its own try,
     * so one failing attempt does not stop the other.
     */
    private void addDefectJavaFinch(List<DefectVo> list, File xmlFile, ProjectInfo projectInfo){
        JavaXmlParser xmlParser = null;
    	Collection<com.dalrinex.sparrow.commons.xmlparser.alarm.java.Alarm> alarmCollection = new ArrayList<com.dalrinex.sparrow.commons.xmlparser.alarm.java.Alarm>();
    	DefectVo defect = null;
    	
    	try {
    		xmlParser = new JavaXmlParser();
    		
    		String name = xmlFile.getName().toLowerCase();
    		// Only "finch_syn" files are first read as a full alarm list.
    		if(name.startsWith("finch_syn")){
    			try {
    				alarmCollection.addAll(xmlParser.parse(xmlFile).getAlarmCollection());
            	} catch (Exception e) {
                	logger.error("Finch parse error : "+xmlFile.getAbsolutePath(), e);
                }
    		} 
    		
    		// Runs for every other name, and also when the full parse failed or produced no
    		// alarms. If parseOne also fails, the collection stays empty and no defect is added.
    		if(alarmCollection.isEmpty()){
    			try {
    				alarmCollection.add(xmlParser.parseOne(xmlFile));
            	} catch (Exception e) {
                	logger.error("Finch parseOne error : "+xmlFile.getAbsolutePath(), e);
                }
    		}
    		
    		AlarmCtxEvent event = null;
    		AlarmCtx alarmCtx = null;
    		
    		for(com.dalrinex.sparrow.commons.xmlparser.alarm.java.Alarm alarm : alarmCollection){
    			defect = new DefectVo(projectInfo);
    			defect.setDeterminant(alarm.getDefect().getDid());
				defect.setProjectFilePath(convertProjectFilePath(alarm.getDefect().getLoc().getFile()));
				defect.setLine(StringUtil.defaultInt(alarm.getDefect().getLoc().getLine()));
				defect.setFunc(alarm.getDefect().getLoc().getFunc());
				defect.setTypeCode(alarm.getDefect().getRule());
				
				// An expression is looked up only when the alarm names an event id. It is found
				// through the context given by cid and then the event given by eid inside it.
				if(StringUtils.isNotEmpty(alarm.getDefect().getEid())){
    				alarmCtx = alarm.getCtx(alarm.getDefect().getCid());
    				if(alarmCtx != null){
    					event = alarmCtx.getEvent(alarm.getDefect().getEid());
        				if(event != null){
        					defect.setExp(event.getExp());
        				}
    					if(defect.getExp() != null){
    						if(defect.getExp().getBytes().length > 200){
    							defect.setExp(StringUtil.cutString(defect.getExp(),200,SparrowConfigurer.getEncoding()));
    						}
    					}
    				}else{
    					logger.error("Finch Xml ctx error:"+xmlFile.getAbsolutePath()+
    							",cid:"+alarm.getDefect().getCid()+",eid:"+alarm.getDefect().getEid());
    				}
    			}
    			// Any name that is not "finch_syn" or "csrex" is labelled FINCH_SEM, including
    			// "finch_xml" and the fallback names sent here from getDefectList.
    			if(name.startsWith("finch_syn")){
    				defect.setEngineType(EngineType.FINCH_SYN);
    			}else if(name.startsWith("csrex")){
    				defect.setEngineType(EngineType.CSREX);
    			}else {
    				defect.setEngineType(EngineType.FINCH_SEM);
    			}
    			
    			defect.setXmlLocalId(alarm.getLocalId());
    			// Stores null when the alarm has no info block, not an empty list.
    			defect.setInfoList(getDefectInfoList(alarm.getInfo()));
    			
    			list.add(defect);
    		}
		} catch (Exception e) {
			logger.error("Finch Xml Parsering error:"+xmlFile.getAbsolutePath(), e);
		}
    }
  
    /**
     * getDefectList has already rejected empty files, so this size check only matters if the
     * method is reached another way.
     */
    private void addDefectComment(List<DefectVo> list, File xmlFile, ProjectInfo projectInfo){
    	if (xmlFile.length() == 0) {
    		logger.error("XmlFile size 0 : "+xmlFile.getAbsolutePath());
    		return;
    	}
    	
    	CommentXmlParser xmlParser = null;
    	Collection<com.dalrinex.sparrow.commons.xmlparser.alarm.comment.Alarm> alarmCollection = new ArrayList<com.dalrinex.sparrow.commons.xmlparser.alarm.comment.Alarm>();
    	DefectVo defect = null;
    	
    	try {
    		xmlParser = new CommentXmlParser();
    		
    		// The full-document parse is tried first, and a single-alarm parse runs only after it
    		// throws. The second failure is logged without its stack trace.
    		try {
				alarmCollection.addAll(xmlParser.parse(xmlFile).getAlarmCollection());
        	} catch (Exception e) {
        		logger.error("Comchk parse error : "+xmlFile.getAbsolutePath(), e);
        		
        		try {
        			alarmCollection.add(xmlParser.parseOne(xmlFile));
        		}catch(Exception e2) {
        			logger.error("Comchk parseOne error : "+xmlFile.getAbsolutePath());
        		}
            }
    		
    		for(com.dalrinex.sparrow.commons.xmlparser.alarm.comment.Alarm alarm : alarmCollection){
    			defect = new DefectVo(projectInfo);
    			defect.setDeterminant(alarm.getDefect().getDid());
				defect.setProjectFilePath(convertProjectFilePath(alarm.getDefect().getLoc().getFile()));
				defect.setLine(StringUtil.defaultInt(alarm.getDefect().getLoc().getLine()));
				// Comment alarms name the enclosing method through loc.getMethod(), and their rule
				// is a nested object whose own rule string becomes the type code.
				defect.setFunc(alarm.getDefect().getLoc().getMethod());
				defect.setTypeCode(alarm.getDefect().getRule().getRule());
				defect.setEngineType(EngineType.COMMENT);		
				defect.setXmlLocalId(alarm.getLocalId());
				
    			list.add(defect);
    		}
		} catch (Exception e) {
			logger.error("Comment Xml Parsering error:"+xmlFile.getAbsolutePath(), e);
		}
    }
    
    /**
     * A parse exception is only logged at the inner try. alarms then stays null, so the next
     * dereference throws into the outer catch and no defect is added.
     */
    private void addDefectHtml(List<DefectVo> list, File xmlFile, ProjectInfo projectInfo){
    	if (xmlFile.length() == 0) {
    		logger.error("XmlFile size 0 : "+xmlFile.getAbsolutePath());
    		return;
    	}
    	
		HtmlXmlParser xmlParser = null;
    	com.dalrinex.sparrow.commons.xmlparser.alarm.html.Alarms alarms = null;
    	DefectVo defect = null;
    	
    	try {
    		xmlParser = new HtmlXmlParser();
    		
			try {
				alarms = xmlParser.parse(xmlFile);
        	} catch (Exception e) {
        		logger.error("Html Checker parse error : "+xmlFile.getAbsolutePath(), e);
            }
    		
			if(alarms.getAlarmCollection()!=null){
				for(com.dalrinex.sparrow.commons.xmlparser.alarm.html.Alarm h_alarm : alarms.getAlarmCollection()){
					defect = new DefectVo(projectInfo);
					// The determinant comes from the alarm element itself, while the path, line
					// and checker come from its defect element.
					defect.setDeterminant(h_alarm.getDid());
					defect.setProjectFilePath(convertProjectFilePath(h_alarm.getDefect().getFileName()));
					defect.setLine(StringUtil.defaultInt(h_alarm.getDefect().getLine()));
	    			defect.setTypeCode(h_alarm.getDefect().getCheckerName());
	    			defect.setEngineType(EngineType.HTML_CHECKER);
	    			defect.setXmlLocalId(h_alarm.getLocalId());
	    			
	    			list.add(defect);
	    		}
			}
		} catch (Exception e) {
			logger.error("HTML Xml Parsering error:"+xmlFile.getAbsolutePath(), e);
		}
    }
    
    /**
     * Reads the alarm format shared by the listed checker tools and labels every defect with one
     * engine type chosen from the file name.
     */
    private void addDefectOthers(List<DefectVo> list, File xmlFile, ProjectInfo projectInfo){
    	if (xmlFile.length() == 0) {
    		logger.error("XmlFile size 0 : "+xmlFile.getAbsolutePath());
    		return;
    	}
    	
    	OtherXmlParser xmlParser = null;
    	com.dalrinex.sparrow.commons.xmlparser.alarm.other.Alarms alarms = null;
    	DefectVo defect = null;
    	
    	try {
    		xmlParser = new OtherXmlParser();
    		
			try {
				alarms = xmlParser.parse(xmlFile);
        	} catch (Exception e) {
        		logger.error("Others Checker parse error : "+xmlFile.getAbsolutePath(), e);
            }
    		
			EngineType engineType = null;
			
			// Resolved once per file, before the loop. Any name not listed, such as
			// "sqlchk_a.xml", falls to SQLCHK.
			String name = xmlFile.getName().toLowerCase();
			if(name.startsWith("objchk")){
    			engineType = EngineType.OBJCHK;
    	    }else if(name.startsWith("phpchk")){
    	    	engineType = EngineType.PHPCHK;
    	    }else if(name.startsWith("cschk")){
    	    	engineType = EngineType.CSCHK;
    	    }else if(name.startsWith("strchk")){
    	    	engineType = EngineType.STRCHK;
    	    }else if(name.startsWith("objsem")){
    	    	engineType = EngineType.OBJSEM;
    	    }else if(name.startsWith("jschk")){
    	    	engineType = EngineType.JSCHK;
    	    }else if(name.startsWith("vbschk")){
    	    	engineType = EngineType.VBSCHK;
    	    }else if(name.startsWith("abapchk")){
    	    	engineType = EngineType.ABAPCHK;
    	    }else if(name.startsWith("yak")){
    	    	engineType = EngineType.YAK;
    	    }else if(name.startsWith("configchk")){
    	    	engineType = EngineType.CONFIGCHK;
    	    }else if(name.startsWith("vbnetchk")){
    	    	engineType = EngineType.VBNETCHK;
    	    }else if(name.startsWith("swiftchk")){
    	    	engineType = EngineType.SWIFTCHK;
    	    }else if(name.startsWith("pythonchk")){
    	    	engineType = EngineType.PYTHONCHK;
    	    }else if(name.startsWith("cppcheck")){
    	    	engineType = EngineType.CPPCHECK;
    	    }else{
    	    	engineType = EngineType.SQLCHK;
    	    }
    	    
			// A null alarm collection produces no defects and no error.
			if(alarms.getAlarmCollection()!=null){
				com.dalrinex.sparrow.commons.xmlparser.alarm.other.AlarmCtx alarmCtx = null;
				for(com.dalrinex.sparrow.commons.xmlparser.alarm.other.Alarm o_alarm : alarms.getAlarmCollection()){
					defect = new DefectVo(projectInfo);
					defect.setDeterminant(o_alarm.getDefect().getDid());
					defect.setProjectFilePath(convertProjectFilePath(o_alarm.getDefect().getLoc().getFile()));
					defect.setLine(StringUtil.defaultInt(o_alarm.getDefect().getLoc().getLine()));
	    			defect.setTypeCode(o_alarm.getDefect().getRule());
	    			defect.setEngineType(engineType);

					defect.setFunc(o_alarm.getDefect().getLoc().getFunc());

	    			alarmCtx = o_alarm.getCtx(o_alarm.getDefect().getCid());
	    			// The expression is copied only when both the context for cid and its event
	    			// for eid exist; otherwise the defect is kept without one.
	    			if(alarmCtx != null && alarmCtx.getEvent(o_alarm.getDefect().getEid()) != null){
	    				defect.setExp(alarmCtx.getEvent(o_alarm.getDefect().getEid()).getExp());
	    				if(defect.getExp() != null){
	    					if(defect.getExp().getBytes().length > 200){
	    						defect.setExp(StringUtil.cutString(defect.getExp(),200,SparrowConfigurer.getEncoding()));
	    					}
	    				}
	    			}
	    			
	    			defect.setXmlLocalId(o_alarm.getLocalId());
	    			// Like the Finch reader, this attaches the structured call/constant/variable
	    			// details, or null when absent.
	    			defect.setInfoList(getDefectInfoList(o_alarm.getInfo()));
	    			
	    			list.add(defect);
	    		}
			}
		} catch (Exception e) {
			logger.error("Others(OBJC, PHP, CS, SQLCHK, etc..) Xml Parsing error:"+xmlFile.getAbsolutePath(), e);
		}
    }
    
	/**
	 * Only paths containing a backslash are changed. For "c" the path goes through
	 * FileUtil.pathString with "\\" and is then lowercased. For "j" every backslash is doubled, so
	 * "src\a.java" becomes "src\\a.java". Other languages, and paths without backslashes, are
	 * returned unchanged. A null path throws NullPointerException from contains, which the calling
	 * reader's catch logs.
	 */
	private String convertProjectFilePath(String file){
    	//LINUX 와 WINDOWS 환경에 대응되도록 처리.
    	if(file.contains("\\") && "c".equals(language)){
			file = FileUtil.pathString("\\", file).toLowerCase();
		} else if (file.contains("\\") && "j".equals(language)) {
			file = file.replace("\\", "\\\\");
		}
		
		return file;
	}
	
	/**
	 * Returns null when the alarm has no info block; otherwise it returns one DTO per element, in
	 * list order.
	 */
	private List<DefectInfoDto> getDefectInfoList(AlarmInfo alarm_info){
		if (alarm_info != null) {
			DefectInfoDto infoDto = null;
			List<DefectInfoDto> infoList = new ArrayList<DefectInfoDto>();
			
			for(AlarmInfoElem elem : alarm_info.getElemList()){
				infoDto = new DefectInfoDto();
				
				// The order text must parse as an int. A NumberFormatException propagates to the
				// caller's catch and stops that file's remaining alarms.
				infoDto.setInfoOrder(Integer.parseInt(elem.getOrder()));
				// Only the first non-null of call, constant and variable is used. An element with
				// none of them is still added, carrying only its order.
				if(elem.getCall()!=null){
					infoDto.setInfoType(DefectInfoTypeCode.call.getCode());
					// The kind string must match a DefectInfoKindCode constant name exactly;
					// otherwise valueOf throws IllegalArgumentException.
					infoDto.setInfoKind(DefectInfoKindCode.valueOf(elem.getCall().getKind()).getCode());
					infoDto.setName(elem.getCall().getName());
					infoDto.setQualifiedName(elem.getCall().getQualifiedName());
				}else if(elem.getConstant()!=null){
					infoDto.setInfoType(DefectInfoTypeCode.constant.getCode());
					infoDto.setInfoKind(DefectInfoKindCode.valueOf(elem.getConstant().getKind()).getCode());
					// For a constant, its value is stored in the name field, and no qualified name
					// is set.
					infoDto.setName(elem.getConstant().getValue());
				}else if(elem.getVariable()!=null){
					infoDto.setInfoType(DefectInfoTypeCode.variable.getCode());
					infoDto.setInfoKind(DefectInfoKindCode.valueOf(elem.getVariable().getKind()).getCode());
					infoDto.setName(elem.getVariable().getName());
					infoDto.setQualifiedName(elem.getVariable().getQualifiedName());
				}
				
				infoList.add(infoDto);
			}
			return infoList;
		}else{
			return null;
		}
	}
	
}
