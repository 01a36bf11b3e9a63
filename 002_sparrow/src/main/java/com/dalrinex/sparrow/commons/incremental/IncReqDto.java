/*
 * Request holder for an incremental run, carrying a scan id, the engine names to use and the
 * IncDataDto entries. Getters return the stored list references, so callers share the same lists.
 */
package com.dalrinex.sparrow.commons.incremental;

import java.util.List;

public class IncReqDto {
	private Integer scanId;
	private List<String> engineNames;
	private List<IncDataDto> incDatas;

	public Integer getScanId() {
		return scanId;
	}

	public void setScanId(Integer scanId) {
		this.scanId = scanId;
	}

	public List<String> getEngineNames() {
		return engineNames;
	}

	public void setEngineNames(List<String> engineNames) {
		this.engineNames = engineNames;
	}

	public List<IncDataDto> getIncDatas() {
		return incDatas;
	}

	public void setIncDatas(List<IncDataDto> incDatas) {
		this.incDatas = incDatas;
	}
}
