package com.dalrinex.sparrow.nest.rmi.dao.vo;

public class SparrowUserVo {

	private String sparrowUserId;
	private String name;
	private String password;
	private String role;
	private String roleCode;
	private String expirationDate;
	private String updCode;
	private String comments;

	public String getSparrowUserId() {
		return sparrowUserId;
	}

	public void setSparrowUserId(String sparrowUserId) {
		this.sparrowUserId = sparrowUserId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getUpdCode() {
		return updCode;
	}

	public void setUpdCode(String updCode) {
		this.updCode = updCode;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
