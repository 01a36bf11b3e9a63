/*
 * Serializable description of one checker, with its engine, XML and class data, risk, type code,
 * option contents and group. Most members are plain accessors. Two setters derive values:
 * setEngineCode also resolves engineType through EngineType.getEngineTypeByCode, and
 * setCheckerType maps free text to checkerTypeCode.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

import com.dalrinex.sparrow.commons.EngineType;

import java.io.Serializable;

public class CheckerVo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the set of fields stays
	 * the same.
	 */
	private static final long serialVersionUID = 3506857008770178391L;
	
	private int checkerId;
	private String language;
	private String lang;
	private String engineCode;
	private String xmlFile;
	private String category;
	private String className;
	private String checkerKey;
	private int risk;
	private String checkerTypeCode;
	private String scanYn;
	private String showYn;
	private String opt;
	private String xmlOptionContents;
	private String taintOptionContents; 
	private String textOptionContents;
	private String engineOrder;
	private int checkerGroupId;
	/**
	 * There is no setter for this field. It changes only when setEngineCode runs, so it stays null
	 * until an engine code is set.
	 */
	private EngineType engineType;

	/**
	 * The text is lowercased and tested with contains, in this order: "sem" gives "0", "syn" gives
	 * "1", "com" gives "2". For example, "Semantic" becomes "0". A value that matches none of them
	 * leaves the code unchanged. A null type throws NullPointerException.
	 */
	public void setCheckerType(String type) {
		// Because "sem" is tested first, a value that contains both "sem" and "syn" maps to "0".
		if( type.toLowerCase().contains("sem") ) {
			checkerTypeCode = "0";
		}
		else if( type.toLowerCase().contains("syn") ) {
			checkerTypeCode ="1";
		}
		else if( type.toLowerCase().contains("com") ) {
			checkerTypeCode = "2";
		}
	}
	
	public int getCheckerId() {
		return checkerId;
	}

	public void setCheckerId(int checkerId) {
		this.checkerId = checkerId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getEngineCode() {
		return engineCode;
	}

	public void setEngineCode(String engineCode) {
		this.engineCode = engineCode;
		// engineType is recomputed on every call, so it always follows the latest engineCode.
		engineType = EngineType.getEngineTypeByCode(engineCode);
	}

	public String getXmlFile() {
		return xmlFile;
	}

	public void setXmlFile(String xmlFile) {
		this.xmlFile = xmlFile;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCheckerKey() {
		return checkerKey;
	}

	public void setCheckerKey(String checkerKey) {
		this.checkerKey = checkerKey;
	}

	public int getRisk() {
		return risk;
	}

	public void setRisk(int risk) {
		this.risk = risk;
	}

	public String getCheckerTypeCode() {
		return checkerTypeCode;
	}

	/**
	 * This setter stores the code as given and skips the text mapping done in setCheckerType.
	 */
	public void setCheckerTypeCode(String checkerTypeCode) {
		this.checkerTypeCode = checkerTypeCode;
	}

	public String getScanYn() {
		return scanYn;
	}

	public void setScanYn(String scanYn) {
		this.scanYn = scanYn;
	}

	public String getShowYn() {
		return showYn;
	}

	public void setShowYn(String showYn) {
		this.showYn = showYn;
	}

	public int getCheckerGroupId() {
		return checkerGroupId;
	}

	public void setCheckerGroupId(int checkerGroupId) {
		this.checkerGroupId = checkerGroupId;
	}

	public EngineType getEngineType() {
		return engineType;
	}

	public String getOpt() {
		return opt;
	}

	public void setOpt(String opt) {
		this.opt = opt;
	}

	public String getXmlOptionContents() {
		return xmlOptionContents;
	}

	public void setXmlOptionContents(String xmlOptionContents) {
		this.xmlOptionContents = xmlOptionContents;
	}

	public String getTaintOptionContents() {
		return taintOptionContents;
	}

	public void setTaintOptionContents(String taintOptionContents) {
		this.taintOptionContents = taintOptionContents;
	}

	public String getTextOptionContents() {
		return textOptionContents;
	}

	public void setTextOptionContents(String textOptionContents) {
		this.textOptionContents = textOptionContents;
	}

	public String getEngineOrder() {
		return engineOrder;
	}

	public void setEngineOrder(String engineOrder) {
		this.engineOrder = engineOrder;
	}
}
