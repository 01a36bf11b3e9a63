package com.dalrinex.sparrow.whistle.command.util.dto;

import java.util.Collection;

/**
 * A project of the import CSV (group, project, users) and the parameter of the project user statements.
 */
public class ProjectUserDto {
	private String projectGroupName;
	private Integer projectGroupId;
	private String projectName;
	private int projectId;
	private Collection<String> sparrowUserIdList;
	private String addUserId;

	public String getProjectGroupName() {
		return projectGroupName;
	}

	public void setProjectGroupName(String projectGroupName) {
		this.projectGroupName = projectGroupName;
	}

	public Integer getProjectGroupId() {
		return projectGroupId;
	}

	public void setProjectGroupId(Integer projectGroupId) {
		this.projectGroupId = projectGroupId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public Collection<String> getSparrowUserIdList() {
		return sparrowUserIdList;
	}

	public void setSparrowUserIdList(Collection<String> sparrowUserIdList) {
		this.sparrowUserIdList = sparrowUserIdList;
	}

	public String getAddUserId() {
		return addUserId;
	}

	public void setAddUserId(String addUserId) {
		this.addUserId = addUserId;
	}
}
