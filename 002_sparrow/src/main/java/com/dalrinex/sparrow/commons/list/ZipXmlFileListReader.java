/*
 * Lists files ending in .xml or .out, ignoring case, as ZipFileInfo entries. They go under a zip
 * path given to getList, or are built from the file alone when that path is null; each call starts
 * a new list.
 */
package com.dalrinex.sparrow.commons.list;

import com.dalrinex.sparrow.commons.base.BaseFileListReader;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class ZipXmlFileListReader extends BaseFileListReader {
	private String zipPath;
	private List<ZipFileInfo> zipFileList;

	public ZipXmlFileListReader() {
		super(new FileFilter() {
			@Override
			public boolean accept(File file) {
				// There is no directory check, so a directory named like "report.xml" is accepted
				// as well.
				return file.getName().toLowerCase().endsWith(".xml") || file.getName().toLowerCase().endsWith(".out");
			}
		});
	}

	public List<ZipFileInfo> getList(String path, String zipPath) {
		this.zipPath = zipPath;
		this.zipFileList = new ArrayList<ZipFileInfo>();
		this.readList(path);
		return this.zipFileList;
	}

	@Override
	protected boolean file(File baseFile, File beforeFile, File currentFile) {
		// Only null picks the plain form; an empty string is still passed on as a zip path,
		// whereas ZipDirFileListReader treats an empty path as absent.
		if (this.zipPath == null) {
			this.zipFileList.add(new ZipFileInfo(currentFile));
		} else {
			this.zipFileList.add(new ZipFileInfo(this.zipPath, currentFile));
		}
		return true;
	}
}
