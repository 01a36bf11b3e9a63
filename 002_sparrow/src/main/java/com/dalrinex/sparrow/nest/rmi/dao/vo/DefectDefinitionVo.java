/*
 * Serializable record of how a defect is classified within a project, keyed by its determinant and
 * defectDefinitionId. Several fields start with non-null defaults, so a new instance carries
 * usable values before any setter runs.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

import java.io.Serializable;

public class DefectDefinitionVo implements Serializable {

	/**
	 * The version stays fixed at 1L while the field set is unchanged, so serialized instances
	 * remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * projectId is a primitive int, so it reads as 0 until set. annotationProjectId is an Integer
	 * and can therefore stay null.
	 */
	private int projectId;
	private String determinant;
	private int defectDefinitionId;
	/**
	 * The classification and priority codes both default to "0".
	 */
	private String classificationCode = "0";
	private String priorityCode = "0";
	private String insertedTime;
	/**
	 * owner and author default to ".", while comments and updatedBy default to an empty string.
	 * insertedTime, authorName and defectId have no default and are null until set.
	 */
	private String owner = ".";
	private String comments = "";
	private String author = ".";
	private String authorName;
	private String updatedBy = "";
	private String defectId;
	private Integer annotationProjectId;
	
	public int getProjectId() {
		return projectId;
	}
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	public String getDeterminant() {
		return determinant;
	}
	public void setDeterminant(String determinant) {
		this.determinant = determinant;
	}
	public int getDefectDefinitionId() {
		return defectDefinitionId;
	}
	public void setDefectDefinitionId(int defectDefinitionId) {
		this.defectDefinitionId = defectDefinitionId;
	}
	public String getClassificationCode() {
		return classificationCode;
	}
	public void setClassificationCode(String classificationCode) {
		this.classificationCode = classificationCode;
	}
	public String getPriorityCode() {
		return priorityCode;
	}
	public void setPriorityCode(String priorityCode) {
		this.priorityCode = priorityCode;
	}
	public String getInsertedTime() {
		return insertedTime;
	}
	public void setInsertedTime(String insertedTime) {
		this.insertedTime = insertedTime;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getUpdatedBy() {
		return updatedBy;
	}
	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}
	public String getDefectId() {
		return defectId;
	}
	public void setDefectId(String defectId) {
		this.defectId = defectId;
	}
	public Integer getAnnotationProjectId() {
		return annotationProjectId;
	}
	public void setAnnotationProjectId(Integer annotationProjectId) {
		this.annotationProjectId = annotationProjectId;
	}
	public String getAuthorName() {
		return authorName;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
}
