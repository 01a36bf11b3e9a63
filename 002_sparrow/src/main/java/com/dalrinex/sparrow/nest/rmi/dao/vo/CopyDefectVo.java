package com.dalrinex.sparrow.nest.rmi.dao.vo;

/**
 * Parameter of the bulk load statements (copyDefect, copyDefectInfo): the server-side data file.
 */
public class CopyDefectVo {

	private String filename;

	public CopyDefectVo(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}
}
