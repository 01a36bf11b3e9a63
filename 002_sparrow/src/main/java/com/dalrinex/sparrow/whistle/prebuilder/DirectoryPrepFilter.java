package com.dalrinex.sparrow.whistle.prebuilder;

import com.dalrinex.sparrow.commons.filter.DirFilter;
import com.dalrinex.sparrow.commons.filter.PreFilter;

import java.io.File;

/**
 * Accepts directories and preprocessed files (PREP extensions).
 */
public class DirectoryPrepFilter extends DirFilter {
	@Override
	public boolean accept(File file) {
		return super.accept(file) || new PreFilter().accept(file.getParentFile(), file.getName());
	}
}
