/*
 * Counts blank and comment lines of a Python file, treating lines that start with '#' and text
 * inside ''' blocks as comments. classify keeps inComment across lines to track an open ''' block.
 * Its first flag is false only when it runs again on the text after a closing marker. Build lines
 * are physical minus blank minus comment.
 */
package com.dalrinex.sparrow.whistle.command.util.counter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The Class PythonLineCounter.
 */
public class PythonLineCounter extends AbstractLineCounter {
	private static PythonLineCounter instance;
	
	private int spaceLoc, commentLoc;
	private boolean inComment;
	
	/**
	 * Gets the single instance of PythonLineCounter.
	 * 
	 * @param encoding
	 *            the encoding
	 * @return single instance of PythonLineCounter
	 */
	public static PythonLineCounter getInstance(String encoding) {
		if(instance == null) instance = new PythonLineCounter(encoding);
		instance.setEncoding(encoding);
		return instance;
	}
	
	/**
	 * Instantiates a new python line counter.
	 * 
	 * @param encoding
	 *            the encoding
	 */
	private PythonLineCounter(String encoding) {
		super(encoding);
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.dalrinex.sparrow.whistle.command.util.counter.AbstractLineCounter#count(
	 * java.io.File)
	 */
	@Override
	@SuppressWarnings("resource")
	public Map<String, Integer> count(File file) throws IOException {
		Map<String, Integer> map = createResultData();
		
		spaceLoc = 0;
		commentLoc = 0;
		inComment = false;
		int physicalLoc = 0;
		BufferedReader inFile = null;
		
		try {
			inFile = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
			String line = null;
			boolean firstLine = true;
			while((line = inFile.readLine()) != null) {
				// UTF8 BOM, UTF16BE, UTF16LE (some files have BOM in first line)
				if(firstLine && line.length() > 0 && (line.charAt(0) == UTF_BOM_1 || line.charAt(0) == UTF_BOM_2)) {
					line = line.substring(1);
					firstLine = false;
				}
				
				physicalLoc++;
				classify(line, true);
			}
		} finally {
			if(inFile != null) inFile.close();
		}
		
		// These puts run only when reading has finished without an exception.
		map.put(SparrowLineCounter.BUILD_LOC, physicalLoc - spaceLoc - commentLoc);
		map.put(SparrowLineCounter.PHYSICAL_LOC, physicalLoc);
		map.put(SparrowLineCounter.COMMENT_LOC, commentLoc);
		return map;
	}
	
	/**
	 * Classify.
	 * 
	 * @param line
	 *            the line
	 * @param first
	 *            the first
	 */
	private void classify(String line, boolean first) {
		line = line.trim();
		if(StringUtils.isEmpty(line) && first) {
			if(inComment) commentLoc++;
			else spaceLoc++;
		} else if(line.trim().toLowerCase().startsWith("#")) {
			commentLoc++;
		} else {
			if(inComment) {
				// A closing ''' ends the block, and the rest of the line is classified with first
				// false. "''' x = 1" then counts as code, while a bare closing ''' counts as a
				// comment.
				if(line.contains("'''")) {
					inComment = false;
					line = line.substring(line.indexOf("'''") + 3).trim();
					if(line.length() > 0) classify(line, false);
					else if(first) commentLoc++;
				} else {
					commentLoc++;
				}
			} else {
				// A line of six or more chars that starts and ends with ''' is a one-line
				// docstring, such as '''doc''' with length 9.
				if(line.length() >= 6 && line.startsWith("'''") && line.endsWith("'''")) commentLoc++;
				else if(line.contains("'''") && line.indexOf("'''", line.indexOf("'''") + 3) < 0) {
					inComment = true;
					if(first) commentLoc++;
				}
			}
		}
	}
}
