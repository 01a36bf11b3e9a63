/*
 * Holds one info entry for a defect in a scan. It carries its position (infoOrder), its infoType
 * and infoKind codes, and a name and qualified name.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

public class DefectInfoDto {

	/**
	 * The ids are Strings, while scanId and the three info numbers are primitive ints, which read
	 * as 0 until they are set.
	 */
	private String defectInfoId;
	private String defectId;
	private int scanId;
	private int infoOrder;
	private int infoType;
	private int infoKind;
	private String name;
	private String qualifiedName;
	
	public String getDefectInfoId() {
		return defectInfoId;
	}
	public void setDefectInfoId(String defectInfoId) {
		this.defectInfoId = defectInfoId;
	}
	public String getDefectId() {
		return defectId;
	}
	public void setDefectId(String defectId) {
		this.defectId = defectId;
	}
	public int getScanId() {
		return scanId;
	}
	public void setScanId(int scanId) {
		this.scanId = scanId;
	}
	public int getInfoOrder() {
		return infoOrder;
	}
	public void setInfoOrder(int infoOrder) {
		this.infoOrder = infoOrder;
	}
	public int getInfoType() {
		return infoType;
	}
	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}
	public int getInfoKind() {
		return infoKind;
	}
	public void setInfoKind(int infoKind) {
		this.infoKind = infoKind;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQualifiedName() {
		return qualifiedName;
	}
	public void setQualifiedName(String qualifiedName) {
		this.qualifiedName = qualifiedName;
	}
}
