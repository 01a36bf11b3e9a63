/*
 * Accepts a file only when its name's extension, compared case-insensitively, is "language"; a
 * name without an extension is rejected.
 */
package com.dalrinex.sparrow.whistle.manager.project;

import java.io.File;
import java.io.FileFilter;

import org.apache.commons.io.FilenameUtils;

public class FileFilterProject implements FileFilter {
	@Override
	public boolean accept(File file) {
		String ext = FilenameUtils.getExtension(file.getName());
		
		if (ext.toLowerCase().equals("language")) {
			return true;
		}
		
		return false;
	}
}
