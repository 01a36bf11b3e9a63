/*
 * Counts blank and comment lines of a PHP file, where only text between "<?" and "?>" can hold
 * comments and all other non-blank text is code. classify keeps inPhpCode and inPhpComment across
 * lines and runs itself again on the text after each marker. Its first flag is true only while
 * that text still starts the line, and only then is the line counted. Build lines are physical
 * minus blank minus comment.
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
 * The Class PhpLineCounter.
 */
public class PhpLineCounter extends AbstractLineCounter {
	private static PhpLineCounter instance;
	
	private boolean inPhpCode, inPhpComment;
	private int spaceLoc, commentLoc;
	
	/**
	 * Gets the single instance of PhpLineCounter.
	 * 
	 * @param encoding
	 *            the encoding
	 * @return single instance of PhpLineCounter
	 */
	public static PhpLineCounter getInstance(String encoding) {
		if(instance == null) instance = new PhpLineCounter(encoding);
		instance.setEncoding(encoding);
		return instance;
	}
	
	/**
	 * Instantiates a new php line counter.
	 * 
	 * @param encoding
	 *            the encoding
	 */
	private PhpLineCounter(String encoding) {
		super(encoding);
	}

	/* (non-Javadoc)
	 * @see com.dalrinex.sparrow.whistle.command.util.counter.AbstractLineCounter#count(java.io.File)
	 */
	@SuppressWarnings("resource")
	@Override
	public Map<String, Integer> count(File file) throws IOException {
		Map<String, Integer> map = createResultData();
		
		// The instance is shared through getInstance, so the counters and flags are reset for each
		// file.
		spaceLoc = 0;
		commentLoc = 0;
		inPhpCode = false;
		inPhpComment = false;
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
	 * @param first
	 *            the first
	 */
	private void classify(String line, boolean first) {
		line = line.trim();
		int i = 0;
		if(StringUtils.isEmpty(line)) {
			if(first) {
				if(inPhpComment) {
					commentLoc++;
				} else {
					spaceLoc++;
				}
			}
		} else if(line.length() < 2) {
			if(first && inPhpComment) commentLoc++;
		} else {
			char c1 = line.charAt(0);
			char c2 = line.charAt(1);
			if(inPhpCode) {
				if((i = line.indexOf("?>")) != -1) {
					inPhpCode = inPhpComment = false;
					if(StringUtils.isNotEmpty(line.substring(i + 2))) {
						classify(line.substring(i + 2), false);
						return;
					}
				}
				
				if(inPhpComment) {
					if((i = indexOfNotQuot(line, '*', '/')) != -1) {
						inPhpComment = false;
						if(StringUtils.isNotEmpty(line.substring(i + 2))) {
							classify(line.substring(i + 2), i == 0);
							return;
						} else if(first) {
							commentLoc++;
						}
					} else if(first) {
						commentLoc++;
					}
				} else {
					// A line starting with // is a comment only when first is true. After text
					// such as "<?" on the same line, as in "<? // x", the line is code.
					if(c1 == '/' && c2 == '/') {
						if(first) commentLoc++;
						return;
					} else if((i = indexOfNotQuot(line, '/', '*')) != -1) {
						int lineComment = indexOfNotQuot(line, '/', '/');
						if(lineComment != -1 && lineComment < i) return;
						inPhpComment = true;
						if(StringUtils.isNotEmpty(line.substring(i + 2))) {
							classify(line.substring(i + 2), i == 0);
							return;
						}
					}
				}
			} else {
				// peek(line, i + 3) reads the char right after "<?", so "<?=" does not open PHP
				// code and its line stays code.
				if((i = line.indexOf("<?")) != -1 && !"=".equals(peek(line, i + 3))) {
					inPhpCode = true;
					if(StringUtils.isNotEmpty(line.substring(i + 2))) {
						classify(line.substring(i + 2), false);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Prints the counts for one fixed file read as UTF-8.
	 */
	public static void main(String[] args) throws IOException {
		System.out.println(new PhpLineCounter("utf-8").count(new File("D:\\temp\\php\\aaa.php")));
	}
}
