/*
 * Reports whether a path is a .java file or a directory tree that contains one, matching the
 * extension case-insensitively. findSource recurses depth-first and stops as soon as result turns
 * true.
 */
package com.dalrinex.sparrow.whistle.manager.util;

import java.io.File;
import java.io.FileFilter;

public class JavaSourceFinder {

	/**
	 * Never reset, so once it is true every later call on this instance returns true without
	 * searching.
	 */
	private boolean result;
	
	public boolean existJavaFile(String file) {
		if(file == null) {
			return false;
		}
		return existJavaFile(new File(file));
	}
	
	public boolean existJavaFile(File file) {
		if(file == null) {
			return false;
		}
		findSource(file);
		
		return result;
	}
	
	private void findSource(File file) {
		if(result) {
			return;
		}
		if(file.isDirectory()) {
			File[] files = file.listFiles(new FileFilter() {
				public boolean accept(File f) {
					if(f.isFile() && f.getName().toLowerCase().endsWith(".java")) {
						// Setting result inside the filter lets the loop below return before
						// descending into any subdirectory.
						result = true;
						return true;
					}
					return f.isDirectory();
				}
			});
			
			if(files == null) {
				return;
			}
			
			for(File f : files) {
				if(result) {
					return;
				}
				findSource(f);
			}
			
		} else {
			if(file.getName().toLowerCase().endsWith(".java")) {
				result = true;
			}
		}
	}
}
