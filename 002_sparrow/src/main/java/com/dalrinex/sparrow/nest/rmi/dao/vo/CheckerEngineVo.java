/*
 * Plain holder that ties one checker, identified by its language and checkerKey, to an engine
 * code, an XML file and a class name. It has only getters and setters, with no defaults or checks,
 * so any field never set reads as null.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

public class CheckerEngineVo {

	private String language;
	private String checkerKey;
	private String engineCode;
	private String xmlFile;
	private String className;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCheckerKey() {
		return checkerKey;
	}

	public void setCheckerKey(String checkerKey) {
		this.checkerKey = checkerKey;
	}

	public String getEngineCode() {
		return engineCode;
	}

	public void setEngineCode(String engineCode) {
		this.engineCode = engineCode;
	}

	public String getXmlFile() {
		return xmlFile;
	}

	public void setXmlFile(String xmlFile) {
		this.xmlFile = xmlFile;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
