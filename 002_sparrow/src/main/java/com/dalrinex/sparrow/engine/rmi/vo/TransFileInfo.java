package com.dalrinex.sparrow.engine.rmi.vo;

import java.io.File;
import java.io.Serializable;

/**
 * Describes a server-side file that a client downloads in chunks by its path.
 */
public class TransFileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filePath;
	private String fileName;
	private long fileLength;

	public TransFileInfo(File file) {
		this.filePath = file.getAbsolutePath();
		this.fileName = file.getName();
		this.fileLength = file.length();
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileLength() {
		return fileLength;
	}
}
