package com.dalrinex.sparrow.nest.rmi.dao.vo;

public class PcmsVo {

	private Integer scanId;
	private String requestId;

	public Integer getScanId() {
		return scanId;
	}

	public void setScanId(Integer scanId) {
		this.scanId = scanId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
}
