/*
 * Reads defect checker definitions from XML into a DefectConfManager. As a parser callback, it
 * records the alias of each configuration/category element and opens a DefectConf for each checker
 * inside it. It fills that object's fields from the checker's child elements and adds it to the
 * manager when the checker element closes. The static methods create a new handler for every parse
 * and return its manager. The C and Java loaders gather every checker resource in their language
 * folder and then append the comment checkers.
 */
package com.dalrinex.sparrow.whistle.defect;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.whistle.defect.vo.DefectConf;
import com.dalrinex.sparrow.whistle.defect.vo.DefectConfManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 결함 검출 설정 XML 파일을 분석해주는 클래스.
 */
public class DefectConfHandler extends XmlParser {

	/**
	 * Collects every checker finished during one parse; each handler instance serves a single
	 * document.
	 */
	private DefectConfManager defectConfManager = new DefectConfManager();
	/**
	 * Checker being filled; it is replaced on each checker start tag, so the field elements are
	 * only recorded when they sit inside a checker.
	 */
	private DefectConf defectConf;
	/**
	 * Alias of the category opened last, copied into each DefectConf created after it.
	 */
	private String category;

	@Override
	protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {
	}

	@Override
	protected void startElement(String node) {
		// Node names are absolute element paths, so only checkers directly under
		// configuration/category are picked up.
		if(node.equals("/configuration/category")) {
			this.category = this.getAttribute("alias"); 
		} else if(node.equals("/configuration/category/checker")) {
			this.defectConf = new DefectConf(this.category);
		}
	}

	@Override
	protected void endElement(String node, String value) {
		// The checker is added when its end tag arrives, after its child elements have set the
		// fields.
		if(node.equals("/configuration/category/checker")) {
			this.defectConfManager.addDefectConfList(this.defectConf);
		} else if(node.equals("/configuration/category/checker/name")) {
			this.defectConf.name = value;
		} else if(node.equals("/configuration/category/checker/rule")) {
			this.defectConf.rule = value;
		} else if(node.equals("/configuration/category/checker/severity")) {
			this.defectConf.severity = value;
		} else if(node.equals("/configuration/category/checker/risk")) {
			this.defectConf.risk = value;
		} else if(node.equals("/configuration/category/checker/description")) {
			this.defectConf.description = value;
		} else if(node.equals("/configuration/category/checker/example")) {
			this.defectConf.example = value;
		} 
	}
	
	/**
	 * Each resource under checker/clang is parsed separately and its checkers are appended in
	 * listing order, with the comment checkers appended last. The stream is opened by a name
	 * relative to this class's package, which matches the absolute folder given for the listing.
	 */
	public static DefectConfManager getDefectConfManagerC() {
		// C/C++ 항목 읽기.
		DefectConfManager defectConfManager = new DefectConfManager();
		List<String> clangFilenameList = FileUtil.getResourceFilenameList(DefectConfHandler.class, "com/dalrinex/sparrow/whistle/defect/checker/clang/");
		for(String clangFilename : clangFilenameList) {
			InputStream is = null; 
			try {
				is = DefectConfHandler.class.getResourceAsStream("checker/clang/" + clangFilename);
				defectConfManager.addAllDefectConfList(getDefectConfManager(is).getDefectConfList());
			} finally {
				// Each resource stream is closed here whether or not parsing threw; a close
				// failure is only logged.
				try {
					if(is != null) {
						is.close();
					}
				}catch(IOException e) {
					logger.error(e, e);
				}
			}
		}
		
		defectConfManager.addAllDefectConfList(getDefectConfManagerComment().getDefectConfList());
		
		return defectConfManager;
	}
	
	/**
	 * Same steps as getDefectConfManagerC but over the checker/java folder; the comment checkers
	 * are appended after the Java ones, so every call parses them again.
	 */
	public static DefectConfManager getDefectConfManagerJava() {
		// Java 항목 읽기.
		DefectConfManager defectConfManager = new DefectConfManager();
		List<String> javaFilenameList = FileUtil.getResourceFilenameList(DefectConfHandler.class, "com/dalrinex/sparrow/whistle/defect/checker/java/");
		for(String javaFilename : javaFilenameList) {
			InputStream is = null; 
			try {
				is = DefectConfHandler.class.getResourceAsStream("checker/java/" + javaFilename);
				defectConfManager.addAllDefectConfList(getDefectConfManager(is).getDefectConfList());
			} finally {
				try {
					if(is != null) {
						is.close();
					}
				}catch(IOException e) {
					logger.error(e, e);
				}
			}
		}
		
		defectConfManager.addAllDefectConfList(getDefectConfManagerComment().getDefectConfList());
		
		return defectConfManager;
		
	}
	
	/**
	 * Helper shared by both language loaders; it builds a fresh manager from every checker/comment
	 * resource on each call.
	 */
	private static DefectConfManager getDefectConfManagerComment() {
		// 주석 항목 읽기.
		DefectConfManager defectConfManager = new DefectConfManager();
		List<String> commentFilenameList = FileUtil.getResourceFilenameList(DefectConfHandler.class, "com/dalrinex/sparrow/whistle/defect/checker/comment/");
		for(String commentFilename : commentFilenameList) {
			InputStream is = null; 
			try {
				is = DefectConfHandler.class.getResourceAsStream("checker/comment/" + commentFilename);
				defectConfManager.addAllDefectConfList(getDefectConfManager(is).getDefectConfList());
			} finally {
				try {
					if(is != null) {
						is.close();
					}
				}catch(IOException e) {
					logger.error(e, e);
				}
			}
		}
		
		return defectConfManager;
		
	}

	/**
	 * Returns null when the path is not a file or when parsing throws; the exception is dropped
	 * without logging, so callers cannot tell the two cases apart.
	 */
	public static DefectConfManager getDefectConfManager(String xmlPath) {
		if(!FileUtil.isFile(xmlPath)) {
			return null;
		}
		try {
			return parse(new DefectConfHandler(), xmlPath).defectConfManager;
		} catch (Exception e) {
		}
		return null;	
	}

	/**
	 * File variant with the same null results.
	 */
	public static DefectConfManager getDefectConfManager(File xmlPath) {
		if(!FileUtil.isFile(xmlPath)) {
			return null;
		}
		try {
			return parse(new DefectConfHandler(), xmlPath).defectConfManager;
		} catch (Exception e) {
		}
		return null;	
	}
	
	/**
	 * No existence check here; any exception from parsing yields null.
	 */
	public static DefectConfManager getDefectConfManager(InputStream xmlPath) {
		try {
			return parse(new DefectConfHandler(), xmlPath).defectConfManager;
		} catch (Exception e) {
		}
		return null;	
	}
	
}
