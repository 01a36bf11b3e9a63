package com.dalrinex.sparrow.whistle.command.util.dto;

/**
 * A user row of the user CSV, and the parameter of the user insert statement.
 */
public class UserCsvDto {
	private String sparrowUserId;
	private String name;
	private String email;
	private String password;
	private String cryptedPassword;
	private String salt;
	private String roleCode;
	private String comments;
	private String language;

	public UserCsvDto(String sparrowUserId, String name, String email, String password, String cryptedPassword,
			String salt, String roleCode, String comments, String language) {
		this.sparrowUserId = sparrowUserId;
		this.name = name;
		this.email = email;
		this.password = password;
		this.cryptedPassword = cryptedPassword;
		this.salt = salt;
		this.roleCode = roleCode;
		this.comments = comments;
		this.language = language;
	}

	public String getSparrowUserId() {
		return sparrowUserId;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public String getCryptedPassword() {
		return cryptedPassword;
	}

	public String getSalt() {
		return salt;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public String getComments() {
		return comments;
	}

	public String getLanguage() {
		return language;
	}
}
