/*
 * Plain holder that pairs a checker, identified by its language and checkerKey, with one section
 * code. Every field is a String that starts as null.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

public class CheckerSectionVo {

	private String language;
	private String checkerKey;
	private String sectionCode;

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

	public String getSectionCode() {
		return sectionCode;
	}

	public void setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
	}
}
