package com.dalrinex.sparrow.whistle.command.util.counter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The Class DefaultLineCounter.
 */
public class DefaultLineCounter extends AbstractLineCounter {
	private static DefaultLineCounter instance;
	
	private boolean inComment;
	private int spaceLoc, commentCount;
	
	/**
	 * Gets the single instance of DefaultLineCounter.
	 * 
	 * @param encoding
	 *            the encoding
	 * @return single instance of DefaultLineCounter
	 */
	public static DefaultLineCounter getInstance(String encoding) {
		// One shared instance is created on the first call, and each later call only replaces its
		// encoding. count resets the per-file fields, so counts from one file do not carry into
		// the next.
		if(instance == null) instance = new DefaultLineCounter(encoding);
		instance.setEncoding(encoding);
		return instance;
	}
	
	/**
	 * Instantiates a new default line counter.
	 * 
	 * @param encoding
	 *            the encoding
	 */
	private DefaultLineCounter(String encoding) {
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
		
		inComment = false;
		spaceLoc = 0;
		commentCount = 1;
		int commentLoc = 0, physicalLoc = 0;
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
				
				commentCount = 1;
				classify(line);
				physicalLoc++;
				commentLoc += commentCount;
			}
			map.put(SparrowLineCounter.BUILD_LOC, physicalLoc - spaceLoc - commentLoc);
			map.put(SparrowLineCounter.PHYSICAL_LOC, physicalLoc);
			map.put(SparrowLineCounter.COMMENT_LOC, commentLoc);
			
		} finally {
			if(inFile != null) inFile.close();
		}
		return map;
	}
	
	/**
	 * Classify.
	 * 
	 * @param line
	 *            the line
	 */
	private void classify(String line) {
		line = line.trim();
		int ndx = -1;
		
		if(StringUtils.isEmpty(line)) {
			if(!inComment) {
				commentCount = 0;
				spaceLoc++;
			}
		} else {
			if(line.length() >= 2) {
				char c1 = line.charAt(0);
				char c2 = line.charAt(1);
				if(!inComment) {
					if(c1 == '/') {
						if(c2 == '/') return;
						else if(c2 == '*') {
							inComment = true;
							if(!StringUtils.isEmpty(line.substring(2))) classify(line.substring(2));
							return;
						}
					}
				} else {
					if((ndx = indexOfNotQuot(line, '*', '/')) != -1) {
						inComment = false;
						if(!StringUtils.isEmpty(line.substring(ndx + 2))) classify(line.substring(ndx + 2));
						return;
					}
				}
			}
			if(!inComment) commentCount = 0;
			if((ndx = indexOfNotQuot(line, '/', '*')) != -1) {
				int lineCommentNdx = indexOfNotQuot(line, '/', '/');
				if(lineCommentNdx != -1 && lineCommentNdx < ndx) return;
				inComment = true;
				classify(line.substring(ndx + 2));
			}
		}
	}
}
