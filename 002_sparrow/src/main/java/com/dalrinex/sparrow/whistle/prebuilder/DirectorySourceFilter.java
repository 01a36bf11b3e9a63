package com.dalrinex.sparrow.whistle.prebuilder;

import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.filter.DirFilter;
import com.dalrinex.sparrow.commons.filter.FilenameFixFilter;

import java.io.File;

/**
 * Accepts directories and C/C++ source files (C extensions).
 */
public class DirectorySourceFilter extends DirFilter {
	@Override
	public boolean accept(File file) {
		if (super.accept(file)) {
			return true;
		}
		for (String ext : ExtManager.getExt(ExtType.C)) {
			if (new FilenameFixFilter(false, null, "." + ext).accept(file)) {
				return true;
			}
		}
		return false;
	}
}
