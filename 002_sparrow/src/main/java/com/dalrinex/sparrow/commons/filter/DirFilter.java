/*
 * Accepts only existing directories; plain files and missing paths are rejected.
 */
package com.dalrinex.sparrow.commons.filter;

import java.io.File;
import java.io.FileFilter;

public class DirFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		return file.isDirectory();
	}
}
