/*
 * Holds one engine's incremental payload: the engine name, the base64data string and a list of
 * file names to exclude. It only stores and returns what is set on it, with no checks.
 */
package com.dalrinex.sparrow.commons.incremental;

import java.util.List;

public class IncDataDto {
	private String engineName;
	private String base64data;
	private List<String> excludeFiles;

	public String getEngineName() {
		return engineName;
	}

	public void setEngineName(String engineName) {
		this.engineName = engineName;
	}

	public String getBase64data() {
		return base64data;
	}

	public void setBase64data(String base64data) {
		this.base64data = base64data;
	}

	public List<String> getExcludeFiles() {
		return excludeFiles;
	}

	public void setExcludeFiles(List<String> excludeFiles) {
		this.excludeFiles = excludeFiles;
	}
}
