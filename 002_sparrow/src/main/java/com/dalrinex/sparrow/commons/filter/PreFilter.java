/*
 * Accepts names whose lower-cased form ends with a dot plus any extension ExtManager lists for
 * ExtType.PREP; with no list, nothing passes.
 */
package com.dalrinex.sparrow.commons.filter;

import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;

import java.io.File;
import java.util.Collection;

public class PreFilter implements java.io.FilenameFilter {
	public PreFilter() {
	}

	@Override
	public boolean accept(File dir, String name) {
		name = name.toLowerCase();
		Collection<String> exts = ExtManager.getExt(ExtType.PREP);

		if (exts == null) {
			return false;
		}

		for (String ext : exts) {
			// Only the name is lower-cased, so listed extensions must be lower-case to match:
			// "A.I" with extension "i" passes.
			if (name.endsWith("." + ext)) return true;
		}

		return false;
	}
}
