/*
 * Lists files whose name matches one given name, ignoring case, as ZipFileInfo entries built from
 * the file alone. Because the filter already rejects directories, file adds each accepted entry
 * without further checks; each getList call starts a new list.
 */
package com.dalrinex.sparrow.commons.list;

import com.dalrinex.sparrow.commons.base.BaseFileListReader;
import com.dalrinex.sparrow.commons.filter.FilenameFilter;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipFileListReader extends BaseFileListReader {
	private List<ZipFileInfo> zipFileList;

	public ZipFileListReader(String filename) {
		super(new FilenameFilter(filename));
	}

	public List<ZipFileInfo> getList(String path) {
		this.zipFileList = new ArrayList<ZipFileInfo>();
		this.readList(path);
		return this.zipFileList;
	}

	@Override
	protected boolean file(File baseFile, File beforeFile, File currentFile) {
		this.zipFileList.add(new ZipFileInfo(currentFile));
		return true;
	}
}
