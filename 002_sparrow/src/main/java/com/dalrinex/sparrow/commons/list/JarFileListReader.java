/*
 * Extracts each file whose lower-cased name ends in "jar" under a library path into one target
 * directory. unpack records the target, then starts readList; file, the reader's callback, unzips
 * each matched entry through ZipUtil and logs the outcome.
 */
package com.dalrinex.sparrow.commons.list;

import com.dalrinex.sparrow.commons.base.BaseFileListReader;
import com.dalrinex.sparrow.commons.filter.FilenameFixFilter;
import com.dalrinex.sparrow.commons.util.zip.ZipUtil;

import java.io.File;

public class JarFileListReader extends BaseFileListReader {
	private String unpackPath;

	public JarFileListReader() {
		// The suffix has no dot, so a name like "xjar" also matches; directorySearch is false, so
		// directories are not accepted by this filter.
		super(new FilenameFixFilter(false, null, "jar"));
	}

	/**
	 * 지정한 위치로 JAR 파일을 해제한다.
	 * 
	 * @param libPath
	 *            jar 파일 경로
	 * @param unpackPath
	 *            jar 해제 위치
	 */
	public void unpack(String libPath, String unpackPath) {
		// Set before readList starts, because file reads this field for every archive.
		this.unpackPath = unpackPath;
		this.readList(new File(libPath));
	}

	@Override
	protected boolean file(File baseFile, File beforeFile, File currentFile) {
		try {
			ZipUtil.unzip(currentFile.getAbsoluteFile(), this.unpackPath);
			logger.info("JAR unpack : " + currentFile);
		} catch (Exception e) {
			// A failed extraction is only logged, and file returns true whether or not it
			// succeeded.
			logger.info("JAR unpack exception : " + currentFile, e);
		}
		return true;
	}
}
