package com.dalrinex.sparrow.nest.rmi.dao.vo;

/**
 * Holds one type-code replacement, from oriTypeCode to newTypeCode, for the given engineCode and
 * scanId. This class does not implement Serializable.
 */
public class UpdateTypeCodeVo {
	private String oriTypeCode;
	private String newTypeCode;
	private String engineCode;
	private Integer scanId;

	/**
	 * No argument is checked, and scanId is an Integer, so nulls are stored as given.
	 */
	public UpdateTypeCodeVo(String oriTypeCode, String newTypeCode, String engineCode, Integer scanId) {
		this.oriTypeCode = oriTypeCode;
		this.newTypeCode = newTypeCode;
		this.engineCode = engineCode;
		this.scanId = scanId;
	}

	/**
	 * @return the oriTypeCode
	 */
	public String getOriTypeCode() {
		return oriTypeCode;
	}

	/**
	 * @param oriTypeCode
	 *            the oriTypeCode to set
	 */
	public void setOriTypeCode(String oriTypeCode) {
		this.oriTypeCode = oriTypeCode;
	}

	/**
	 * @return the newTypeCode
	 */
	public String getNewTypeCode() {
		return newTypeCode;
	}

	/**
	 * @param newTypeCode
	 *            the newTypeCode to set
	 */
	public void setNewTypeCode(String newTypeCode) {
		this.newTypeCode = newTypeCode;
	}

	/**
	 * @return the engineCode
	 */
	public String getEngineCode() {
		return engineCode;
	}

	/**
	 * @param engineCode
	 *            the engineCode to set
	 */
	public void setEngineCode(String engineCode) {
		this.engineCode = engineCode;
	}

	/**
	 * @return the scanId
	 */
	public Integer getScanId() {
		return scanId;
	}

	/**
	 * @param scanId
	 *            the scanId to set
	 */
	public void setScanId(Integer scanId) {
		this.scanId = scanId;
	}

}
