/*
 * Carries one request record about a defect as a plain serializable bean. It holds numeric ids,
 * user and approver ids with their display names, comments from each side, a file name and line,
 * and the request, response and additional times. Every field is set and read through a matching
 * getter and setter with no checks, conversion or defaults beyond Java's own, so null strings, a
 * null id or a zero line pass through unchanged. Nothing in the class ties fields together, so any
 * rule linking status, comments and times has to be kept by the code that fills it.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

import java.io.Serializable;

public class DefectRequestVo implements Serializable {

	/**
	 * Fixed serial version, so instances written by one build read back in another as long as the
	 * field set stays compatible; change it only when the serialized form must break.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a request that has no id yet holds null rather than zero.
	 */
	private Integer defectRequestId;
	
	private Integer projectId;
	
	private String sparrowUserId;
	
	private String determinant;
	
	private String status;
	
	private String userComment;
	
	private String adminComment;
	
	private String fileName;
	
	/**
	 * Primitive, so it reads 0 when never set.
	 */
	private int line;
	
	private String checkerKey;
	
	private String defectExceptionApprover;
	
	private String defectExceptionApproverName;
	
	private String userName;
	
	/**
	 * Request, response and additional times are kept as text; nothing here parses or formats
	 * them, so whatever format the caller supplies is stored and returned as given.
	 */
	private String requestTime;
	
	private String responseTime;
	
	private String defectId;
	
	/**
	 * Defaults to false and is exposed through isLastest and setLastest, so bean tools see the
	 * property under this exact spelling.
	 */
	private boolean lastest;
	
	/**
	 * The additional approver, name, comment and time sit beside the defectExceptionApprover
	 * fields; each one is set on its own and may be null.
	 */
	private String additionalApprover;
	
	private String additionalApproverName;
	
	private String additionalComment;
	
	private String additionalTime;

	public Integer getDefectRequestId() {
		return defectRequestId;
	}

	public void setDefectRequestId(Integer defectRequestId) {
		this.defectRequestId = defectRequestId;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getSparrowUserId() {
		return sparrowUserId;
	}

	public void setSparrowUserId(String sparrowUserId) {
		this.sparrowUserId = sparrowUserId;
	}

	public String getDeterminant() {
		return determinant;
	}

	public void setDeterminant(String determinant) {
		this.determinant = determinant;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	public String getAdminComment() {
		return adminComment;
	}

	public void setAdminComment(String adminComment) {
		this.adminComment = adminComment;
	}

	public boolean isLastest() {
		return lastest;
	}

	public void setLastest(boolean lastest) {
		this.lastest = lastest;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public String getCheckerKey() {
		return checkerKey;
	}

	public void setCheckerKey(String checkerKey) {
		this.checkerKey = checkerKey;
	}

	public String getDefectExceptionApprover() {
		return defectExceptionApprover;
	}

	public void setDefectExceptionApprover(String defectExceptionApprover) {
		this.defectExceptionApprover = defectExceptionApprover;
	}

	public String getDefectExceptionApproverName() {
		return defectExceptionApproverName;
	}

	public void setDefectExceptionApproverName(String defectExceptionApproverName) {
		this.defectExceptionApproverName = defectExceptionApproverName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}

	public String getDefectId() {
		return defectId;
	}

	public void setDefectId(String defectId) {
		this.defectId = defectId;
	}

	public String getAdditionalApprover() {
		return additionalApprover;
	}

	public void setAdditionalApprover(String additionalApprover) {
		this.additionalApprover = additionalApprover;
	}

	public String getAdditionalApproverName() {
		return additionalApproverName;
	}

	public void setAdditionalApproverName(String additionalApproverName) {
		this.additionalApproverName = additionalApproverName;
	}

	public String getAdditionalComment() {
		return additionalComment;
	}

	public void setAdditionalComment(String additionalComment) {
		this.additionalComment = additionalComment;
	}

	public String getAdditionalTime() {
		return additionalTime;
	}

	public void setAdditionalTime(String additionalTime) {
		this.additionalTime = additionalTime;
	}
	
}
