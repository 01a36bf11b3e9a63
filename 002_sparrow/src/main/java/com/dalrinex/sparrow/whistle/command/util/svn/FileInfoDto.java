package com.dalrinex.sparrow.whistle.command.util.svn;

/**
 * A committed file and its certification on the server.
 */
public class FileInfoDto {
	private String file;
	private String status;
	private String certifiedCode;
	private String hash;
	private String url;

	public FileInfoDto(String file) {
		this.file = file;
	}

	public String getFile() {
		return file;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCertifiedCode() {
		return certifiedCode;
	}

	public void setCertifiedCode(String certifiedCode) {
		this.certifiedCode = certifiedCode;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
