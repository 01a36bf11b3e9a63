/*
 * Accepts files by case-insensitive name prefix, suffix or both, and can also accept directories
 * when directorySearch is set. The constructor turns a null or empty fix into an empty lower-case
 * string, and accept tests the lower-cased file name against whichever fixes are non-empty.
 */
package com.dalrinex.sparrow.commons.filter;

import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.File;
import java.io.FileFilter;

import org.apache.commons.lang.StringUtils;

public class FilenameFixFilter implements FileFilter {
	private boolean directorySearch;

	private String namePrefix;
	private String nameSuffix;

	public FilenameFixFilter(boolean directorySearch, String namePrefix, String nameSuffix) {
		this.directorySearch = directorySearch;
		// Null becomes "", so accept can test emptiness with no null checks, and lower-casing here
		// means only the file name needs lowering per call.
		this.namePrefix = StringUtils.defaultIfEmpty(namePrefix, "").toLowerCase();
		this.nameSuffix = StringUtils.defaultIfEmpty(nameSuffix, "").toLowerCase();
	}

	@Override
	public boolean accept(File file) {
		if (directorySearch && FileUtil.isDirectory(file)) {
			return true;
		}

		if (FileUtil.isFile(file)) {
			String filename = file.getName().toLowerCase();

			// With prefix "lib" and suffix ".jar", "LibCore.JAR" becomes "libcore.jar" and passes
			// both tests.
			if (StringUtils.isEmpty(this.namePrefix) == false && StringUtils.isEmpty(this.nameSuffix) == false) {
				return filename.startsWith(this.namePrefix) && filename.endsWith(this.nameSuffix);
			} else if (StringUtils.isEmpty(this.namePrefix) == false) {
				return filename.startsWith(this.namePrefix);
			} else if (StringUtils.isEmpty(this.nameSuffix) == false) {
				return filename.endsWith(this.nameSuffix);
			}
		}

		// Reached when both fixes are empty, or for an entry that is neither an allowed directory
		// nor a file, so nothing matches.
		return false;
	}
}
