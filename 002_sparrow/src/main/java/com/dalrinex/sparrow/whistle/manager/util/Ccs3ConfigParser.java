/*
 * Reads a text configuration file line by line and collects the values of its Config= entries, or
 * returns null when the file is null or cannot be read.
 */
package com.dalrinex.sparrow.whistle.manager.util;

import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Ccs3ConfigParser {
	public List<String> getConfigList(File file) {
		if(file == null) {
			return null;
		}
		
		List<String> list = new ArrayList<String>();
		
		List<String> contents = FileUtil.read(file);
		
		if(contents == null) {
			return null;
		}
		
		String line = null;
		
		boolean projectSection = false;
		
		for(Iterator<String> iterator = contents.iterator(); iterator.hasNext();) {
			line = iterator.next();
			
			line = line.trim();
			
			// Lines starting with a semicolon are comments and are skipped.
			if(line.startsWith(";")) {
				continue;
			}
			
			if(line.equals("[Project Settings]")) {
				projectSection = true;
				continue;
			}
			
			// Once the [Project Settings] header has been seen, the next section header ends the
			// scan; Config= lines that come before that header are collected too.
			if(projectSection && line.startsWith("[") && line.endsWith("]")) {
				break;
			}
			
			if(line.startsWith("Config=")) {
				line = line.substring(7);
				if(line.length() > 0) {
					// For example, Config="Debug" yields Debug, while a bare Config= adds nothing.
					if(line.startsWith("\"") && line.endsWith("\"")) {
						line = line.substring(1, line.length() - 1);
					}
					list.add(line);
				}
			}
			
			
		}
		
		return list;
	}
}
