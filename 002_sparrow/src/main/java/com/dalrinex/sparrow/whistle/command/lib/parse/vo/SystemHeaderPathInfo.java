/*
 * Pairs a compiler name with its list of system header directories; sourceFileGenerate asks
 * SystemHeaderPathHandler for one by compiler and passes the list to include conversion.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import java.util.List;

public class SystemHeaderPathInfo {
	
	private String compiler;
	private List<String> systemHeaderPathList;

	public SystemHeaderPathInfo(String compiler, List<String> systemHeaderPathList) {
		this.compiler = compiler;
		this.systemHeaderPathList = systemHeaderPathList;
	}

	public String getCompiler() {
		return compiler;
	}

	public List<String> getSystemHeaderPathList() {
		return systemHeaderPathList;
	}

	public void setSystemHeaderPathList(List<String> systemHeaderPathList) {
		this.systemHeaderPathList = systemHeaderPathList;
	}

	public void setCompiler(String compiler) {
		this.compiler = compiler;
	}


}
