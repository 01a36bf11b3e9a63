/*
 * Holds one defect as strings, with its determinant, line, engine and checker keys, XML file and
 * local id, source file, risk and function.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

public class DefectJsonDto {
	private String determinant;
	/**
	 * line and risk are Strings here, unlike the int risk in CheckerVo, so a consumer must convert
	 * them before doing any numeric work.
	 */
	private String line;
	private String engineCode;
	private String checkerKey;
	private String xmlFile;
	private String xmlLocalId;
	private String file;
	private String risk;
	private String func;
	
	public String getDeterminant() {
		return determinant;
	}
	public void setDeterminant(String determinant) {
		this.determinant = determinant;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public String getEngineCode() {
		return engineCode;
	}
	public void setEngineCode(String engineCode) {
		this.engineCode = engineCode;
	}
	public String getCheckerKey() {
		return checkerKey;
	}
	public void setCheckerKey(String checkerKey) {
		this.checkerKey = checkerKey;
	}
	public String getXmlFile() {
		return xmlFile;
	}
	public void setXmlFile(String xmlFile) {
		this.xmlFile = xmlFile;
	}
	public String getXmlLocalId() {
		return xmlLocalId;
	}
	public void setXmlLocalId(String xmlLocalId) {
		this.xmlLocalId = xmlLocalId;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public String getRisk() {
		return risk;
	}
	public void setRisk(String risk) {
		this.risk = risk;
	}
	public String getFunc() {
		return func;
	}
	public void setFunc(String func) {
		this.func = func;
	}
}
