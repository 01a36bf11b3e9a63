/*
 * Plain holder that ties one reference entry to a checker, identified by its language and
 * checkerKey. It stores the reference together with its category and name as strings. It has no
 * defaults or validation, so a field left unset is null.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

public class CheckerReferenceVo {

	private String language;
	private String checkerKey;
	private String reference;
	private String referenceCategory;
	private String referenceName;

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

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getReferenceCategory() {
		return referenceCategory;
	}

	public void setReferenceCategory(String referenceCategory) {
		this.referenceCategory = referenceCategory;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public void setReferenceName(String referenceName) {
		this.referenceName = referenceName;
	}
}
