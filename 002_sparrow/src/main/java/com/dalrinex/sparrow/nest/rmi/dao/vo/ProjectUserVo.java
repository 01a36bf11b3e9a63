package com.dalrinex.sparrow.nest.rmi.dao.vo;

public class ProjectUserVo {

	private Integer projectId;
	private String sparrowUserId;
	private String userName;
	private String projectRoleCode;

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProjectRoleCode() {
		return projectRoleCode;
	}

	public void setProjectRoleCode(String projectRoleCode) {
		this.projectRoleCode = projectRoleCode;
	}
}
