/*
 * Deletes the directories named in marker files: each file whose name starts with F_NAME holds a
 * path, which is removed recursively when it is a directory. delete stores the caller class used
 * in the log line and then walks the directory with readList.
 */
package com.dalrinex.sparrow.engine.rmi.summary;

import com.dalrinex.sparrow.commons.base.BaseFileListReader;
import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.File;
import java.io.FileFilter;

public class SummaryDeleteFileListReader extends BaseFileListReader {
	public static final String F_NAME = "sd";
	private Class<?> runClass;
	
	public SummaryDeleteFileListReader() {
		super(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.getName().startsWith(F_NAME);
			}
		});
	}

	public void delete(File dir, Class<?> runClass) {
		this.runClass = runClass;
		readList(dir);
	}
	
	@Override
	protected boolean file(File baseFile, File beforeFile, File currentFile) {
		String path = FileUtil.fileRead(currentFile);
		if (FileUtil.isDirectory(path)) {
			logger.debug("SummaryDeleteScheduler summary delete start.");
			logger.debug("SummaryDeleteScheduler summary delete : " + path + " [" + FileUtil.rm(path, true) + "]");
		}		
		// The marker is removed even when its path is not a directory, so each marker is consumed
		// once.
		FileUtil.rm(currentFile);
		
		logger.debug("SummaryDeleteScheduler processed : " + runClass);
		
		return true;
	}	
	
}
