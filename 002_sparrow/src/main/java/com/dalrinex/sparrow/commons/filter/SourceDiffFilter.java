/*
 * Selects source files for packaging, rejecting every directory. Without FileData it accepts names
 * ending in .c or .cpp, plus .h and .hpp when appendHeader is set. With FileData it accepts only
 * files whose name equals the new path name of an incremental entry, or ends with a dot plus that
 * name.
 */
package com.dalrinex.sparrow.commons.filter;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;

import java.io.File;
import java.io.FileFilter;

public class SourceDiffFilter implements FileFilter {
	private FileData fileData = null;
	private boolean appendHeader;

	public SourceDiffFilter() {
		this(null, false);
	}

	/**
	 * Header inclusion is switched on, but it only takes effect when fileData is null, since the
	 * FileData branch never reads appendHeader.
	 */
	public SourceDiffFilter(FileData fileData) {
		this(fileData, true);

	}

	public SourceDiffFilter(FileData fileData, boolean appendHeader) {
		this.fileData = fileData;
		this.appendHeader = appendHeader;
	}

	@Override
	public boolean accept(File file) {
		if (FileUtil.isDirectory(file)) return false;

		if( file == null ||  file.getName() == null ){
			return false ;
		}
		
		String filename = file.getName().toLowerCase();

		if (fileData == null) {
			// Extensions are checked on the lower-cased name, so "Main.CPP" passes; "util.h"
			// passes only when appendHeader is true.
			return (appendHeader && (filename.endsWith(".h") || filename.endsWith(".hpp"))) || (filename.endsWith(".c") || filename.endsWith(".cpp"));
		} else {
			for (FileDataInfo fileDataInfo : fileData.getIncrementalSrcFileMap().values()) {
				// Compares the original name, with case kept, so the match is exact: "x.Foo.c"
				// matches the entry name "Foo.c", but "foo.c" does not.
				if (file.getName().equals(fileDataInfo.getNewPathName()) || file.getName().endsWith("." + fileDataInfo.getNewPathName())) {
					return true;
				}
			}
			return false;
		}
	}
}
