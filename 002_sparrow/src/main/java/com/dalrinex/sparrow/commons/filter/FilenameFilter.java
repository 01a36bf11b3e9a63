/*
 * Accepts only entries that FileUtil.isFile confirms as files and whose name equals the configured
 * name, so directories never match.
 */
package com.dalrinex.sparrow.commons.filter;

import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.File;
import java.io.FileFilter;

public class FilenameFilter implements FileFilter {
	private String filename;

	public FilenameFilter(String filename) {
		this.filename = filename;
	}

	@Override
	public boolean accept(File file) {
		// Both names are lower-cased before comparing, so a file named "Data.ZIP" matches the
		// configured name "data.zip"; the configured name must not be null.
		if (FileUtil.isFile(file)) return filename.toLowerCase().equals(file.getName().toLowerCase());
		else return false;
	}
}
