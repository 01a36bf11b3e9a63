/*
 * Result holder for an incremental run, carrying project and scan ids, IncDataDto entries, a file
 * map, a base64XmlFiles string and an incEngineList string. The ids are boxed Integer, so an id
 * that was never set stays null rather than zero. Lists and the map are stored and returned by
 * reference, with no copying or validation.
 */
package com.dalrinex.sparrow.commons.incremental;

import java.util.List;
import java.util.Map;

public class IncResDto {
	private Integer projectId;
	private Integer scanId;
	private List<IncDataDto> incDatas;
	private Map<String, String> fileList;
	private String base64XmlFiles;
	private String incEngineList;

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Integer getScanId() {
		return scanId;
	}

	public void setScanId(Integer scanId) {
		this.scanId = scanId;
	}

	public List<IncDataDto> getIncDatas() {
		return incDatas;
	}

	public void setIncDatas(List<IncDataDto> incDatas) {
		this.incDatas = incDatas;
	}

	public Map<String, String> getFileList() {
		return fileList;
	}

	public void setFileList(Map<String, String> fileList) {
		this.fileList = fileList;
	}

	public String getBase64XmlFiles() {
		return base64XmlFiles;
	}

	public void setBase64XmlFiles(String base64XmlFiles) {
		this.base64XmlFiles = base64XmlFiles;
	}

	public String getIncEngineList() {
		return incEngineList;
	}

	public void setIncEngineList(String incEngineList) {
		this.incEngineList = incEngineList;
	}
}
