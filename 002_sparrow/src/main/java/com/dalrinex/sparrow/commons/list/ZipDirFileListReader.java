/*
 * Builds a ZipFileInfo entry for each regular file under a path. Each getList call replaces the
 * public result list, then file picks the entry form: with a non-empty zip path it uses that path;
 * otherwise, with an existing base file, it uses that file; otherwise it uses the file alone.
 */
package com.dalrinex.sparrow.commons.list;

import com.dalrinex.sparrow.commons.base.BaseFileListReader;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ZipDirFileListReader extends BaseFileListReader {
	private String zipPath;
	private File baseFile;

	/**
	 * Public, and replaced on every getList call, so anyone holding an earlier list keeps the old
	 * entries.
	 */
	public List<ZipFileInfo> zipFileList;

	public ZipDirFileListReader() {
		super(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return true;
			}
		});
	}

	/**
	 * Does not clear baseFile, so one left from an earlier call stays set, though a non-empty
	 * zipPath wins over it in file.
	 */
	public List<ZipFileInfo> getList(String path, String zipPath) {
		this.zipPath = zipPath;
		this.zipFileList = new ArrayList<ZipFileInfo>();
		this.readList(new File(path));
		return this.zipFileList;
	}

	/**
	 * Does not clear zipPath, so a non-empty value from an earlier call still takes precedence
	 * over this baseFile.
	 */
	public List<ZipFileInfo> getList(String path, File baseFile) {
		this.baseFile = baseFile;
		this.zipFileList = new ArrayList<ZipFileInfo>();
		this.readList(new File(path));
		return this.zipFileList;
	}

	@Override
	protected boolean file(File baseFile, File beforeFile, File currentFile) {
		if (FileUtil.isFile(currentFile)) {
			// A null or empty zipPath falls through to the baseFile test, and a missing baseFile
			// falls through to the plain form.
			if (StringUtils.isEmpty(this.zipPath) == false) {
				this.zipFileList.add(new ZipFileInfo(this.zipPath, currentFile));
			} else if (FileUtil.exists(this.baseFile)) {
				this.zipFileList.add(new ZipFileInfo(this.baseFile, currentFile));
			} else {
				this.zipFileList.add(new ZipFileInfo(currentFile));
			}
		}

		return true;
	}
}
