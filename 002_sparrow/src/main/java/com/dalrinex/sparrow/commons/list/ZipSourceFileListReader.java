/*
 * Gathers the source files chosen by SourceDiffFilter as ZipFileInfo entries under the fixed zip
 * path "/source_files". Selection happens entirely in the filter, and file only wraps each
 * accepted file; each getList call starts a new list.
 */
package com.dalrinex.sparrow.commons.list;

import com.dalrinex.sparrow.commons.base.BaseFileListReader;
import com.dalrinex.sparrow.commons.filter.SourceDiffFilter;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipSourceFileListReader extends BaseFileListReader {
	private List<ZipFileInfo> zipFileList;

	public ZipSourceFileListReader(FileData fileData) {
		// The one-argument SourceDiffFilter constructor turns header inclusion on, so with null
		// fileData the .h and .hpp files are also listed.
		super(new SourceDiffFilter(fileData));
	}

	public List<ZipFileInfo> getList(String path) {
		this.zipFileList = new ArrayList<ZipFileInfo>();
		this.readList(path);
		return this.zipFileList;
	}

	@Override
	protected boolean file(File baseFile, File beforeFile, File currentFile) {
		this.zipFileList.add(new ZipFileInfo("/source_files", currentFile));
		return true;
	}
}
