/*
 * Reads an option file into a list of strings, skipping blank lines and lines that start with #.
 * It can also split each line at its first space into a name and a value. A missing file gives an
 * empty list.
 */
package com.dalrinex.sparrow.engine.rmi;

import com.dalrinex.sparrow.commons.base.BaseFileReader;
import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class EngineOptionFileReader extends BaseFileReader {
	
	private boolean blankSplitOption;
	private List<String> list;
	
	public List<String> getValue(File file, boolean blankSplitOption) {
		this.blankSplitOption = blankSplitOption;
		list = new ArrayList<String>();
		
		if (!FileUtil.exists(file)) {
			return new ArrayList<String>();
		}
		
		readFile(file);
		
		return list;
	}
	
	public String[] getValueAsArray(File file, boolean blankSplitOption) {
		return getValue(file, blankSplitOption).toArray(new String[list.size()]);
	}

	@Override
	protected boolean readline(int line, String lineContent) {
		// Trimming comes first, so an indented "  # note" still counts as a comment line.
		lineContent = lineContent.trim();
		
		// Ignore Blank Line Or Comment Line
		if (StringUtils.isEmpty(lineContent) || lineContent.startsWith("#")) {
			return true;
		}
		
		if (blankSplitOption) {
			// Only the first space splits the line: "-o a  b" gives "-o" and "a  b", which is
			// trimmed only at its ends. A line with no space adds a single entry.
			int pos = lineContent.indexOf(" ");
			String[] options = null;
			
			if (pos == -1) {
				options = new String[] { lineContent };
			} else {
				options = new String[] { lineContent.substring(0, pos), lineContent.substring(pos + 1).trim() };
			}
			
			Collections.addAll(list, options);
		} else {
			list.add(lineContent);
		}
		
		return true;
	}

}
