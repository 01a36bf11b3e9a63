/*
 * Bundles a ProjectInfo, an argument array and a FileData into one object that only stores and
 * returns them, with no checks.
 */
package com.dalrinex.sparrow.engine.rmi.assist;

import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;

public class AnalyzeDto {
	private ProjectInfo projectInfo;
	private String[] args;
	private FileData fileData;

	/**
	 * The args array is kept by reference, so later changes to it by the caller show through
	 * getArgs.
	 */
	public AnalyzeDto(ProjectInfo projectInfo, String[] args, FileData fileData) {
		this.projectInfo = projectInfo;
		this.args = args;
		this.fileData = fileData;
	}

	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}

	public void setProjectInfo(ProjectInfo projectInfo) {
		this.projectInfo = projectInfo;
	}

	public String[] getArgs() {
		return args;
	}

	public void setArgs(String[] args) {
		this.args = args;
	}

	public FileData getFileData() {
		return fileData;
	}

	public void setFileData(FileData fileData) {
		this.fileData = fileData;
	}
}
