package com.dalrinex.sparrow.commons.base;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.File;
import java.io.FileFilter;

/**
 * 경로에 속한 모든 파일의 목록을 읽어드린다
 */
public abstract class BaseFileListReader implements SparrowLogger {
	/**
	 * A null filter makes listFiles return every entry.
	 */
	private FileFilter fileFilter = null;
	
	protected BaseFileListReader(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}
	
	/**
	 * 주어진 경로의 파일을 읽는다.
	 * 
	 * @param filepath 읽을 파일의 경로
	 */
	public void readList(String filepath) {
		readList(new File(filepath), new File(filepath));
	}
	
	/**
	 * 주어진 경로의 파일을 읽는다.
	 * 
	 * @param baseFile 읽을 파일
	 */
	public void readList(File baseFile) {
		readList(baseFile, baseFile);
	}
	
	/**
	 * 경로 하위에 속한 파일을 읽는다.
	 * 
	 * @param baseFile 읽을 베이스 경로
	 * @param beforeFile 실제 읽을 경로 (baseFile의 하위 경로)
	 */
	public void readList(File baseFile, File beforeFile) {
		if(FileUtil.isFile(beforeFile)) {
			// A single file is handed over as its own base and as the file to process.
			file(baseFile, beforeFile, baseFile);
		} else if(FileUtil.isDirectory(beforeFile)) {
			// listFiles returns null when the path is not a directory or cannot be read; such a
			// directory is skipped.
			File []fileList = beforeFile.listFiles(this.fileFilter);
			if(fileList != null) {
				for(File file : fileList) {
					// Subdirectories are walked before file() sees the directory entry itself, so
					// file() receives directories as well as files.
					if(FileUtil.isDirectory(file)) {
						readList(baseFile, file);
					}
					// false only ends the loop over the current directory; parent levels keep
					// going.
					if(!file(baseFile, beforeFile, file)) {
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 주어진 조건 (baseFile, beforeFile)에 속한 파일에 대해 처리한다.
	 * 
	 * @param baseFile 읽을 베이스 경로
	 * @param beforeFile 실제 읽을 경로 (baseFile의 하위 경로)
	 * @param file 처리할 파일
	 * @return 다음 파일을 처리할지 여부 (true인 경우 다음 파일을, false인 경우 그만 종료한다)
	 */
	protected abstract boolean file(File baseFile, File beforeFile, File file);
}
