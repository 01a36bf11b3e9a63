package com.dalrinex.sparrow.commons.filter;

import java.io.File;
import java.io.FileFilter;

public class XmlDirFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".xml");
	}
}
