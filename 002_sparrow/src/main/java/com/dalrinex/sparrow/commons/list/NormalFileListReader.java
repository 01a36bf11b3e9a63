/*
 * Collects regular files under a path into a new list. The filter accepts everything, and file
 * keeps only entries that FileUtil.isFile confirms, leaving out directories.
 */
package com.dalrinex.sparrow.commons.list;

import com.dalrinex.sparrow.commons.base.BaseFileListReader;
import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class NormalFileListReader extends BaseFileListReader {
	private List<File> fileList;

	public NormalFileListReader() {
		super(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return true;
			}
		});
	}

	public List<File> getList(String path) {
		// A fresh list on each call keeps results of an earlier getList call out; the returned
		// list is the same object the field holds until the next call.
		this.fileList = new ArrayList<File>();
		this.readList(new File(path), new File(path));
		return fileList;
	}

	@Override
	protected boolean file(File baseFile, File beforeFile, File currentFile) {
		if (FileUtil.isFile(currentFile)) {
			this.fileList.add(currentFile);
		}

		return true;
	}
}
