package com.dalrinex.sparrow.whistle.command.util.counter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The Class JspLineCounter.
 */
public class JspLineCounter extends AbstractLineCounter {
	private static JspLineCounter instance;
	
	private boolean inJspComment, inJavaCode, inJavaComment;
	private int spaceLoc, commentLoc;
	
	/**
	 * Gets the single instance of JspLineCounter.
	 * 
	 * @param encoding
	 *            the encoding
	 * @return single instance of JspLineCounter
	 */
	public static JspLineCounter getInstance(String encoding) {
		if(instance == null) instance = new JspLineCounter(encoding);
		instance.setEncoding(encoding);
		return instance;
	}
	
	/**
	 * Instantiates a new jsp line counter.
	 * 
	 * @param encoding
	 *            the encoding
	 */
	private JspLineCounter(String encoding) {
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
		inJspComment = false;
		inJavaCode = false;
		inJavaComment = false;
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
				if(inJavaComment || inJspComment) {
					commentLoc++;
				} else {
					spaceLoc++;
				}
			}
		} else if(line.length() < 2) {
			// A one-char line counts as a comment only inside a comment; otherwise it is left as
			// code.
			if(first && (inJavaComment || inJspComment)) commentLoc++;
		} else {
			char c1 = line.charAt(0);
			char c2 = line.charAt(1);
			if(inJspComment) {
				if((i = line.indexOf("--%>")) != -1) {
					inJspComment = false;
					if(StringUtils.isNotEmpty(line.substring(i + 4))) {
						classify(line.substring(i + 4), i == line.length() - 4);
						return;
					} else if(first) {
						commentLoc++;
					}
				} else if(first) {
					commentLoc++;
				}
			} else if(inJavaCode) {
				if((i = line.indexOf("%>")) != -1) {
					inJavaCode = inJavaComment = false;
					if(StringUtils.isNotEmpty(line.substring(i + 2))) {
						classify(line.substring(i + 2), false);
						return;
					}
				}
				
				if(inJavaComment) {
					if((i = indexOfNotQuot(line, '*', '/')) != -1) {
						inJavaComment = false;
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
					if(c1 == '/' && c2 == '/') {
						if(first) commentLoc++;
						return;
					} else if((i = indexOfNotQuot(line, '/', '*')) != -1) {
						int lineComment = indexOfNotQuot(line, '/', '/');
						if(lineComment != -1 && lineComment < i) return;
						inJavaComment = true;
						if(StringUtils.isNotEmpty(line.substring(i + 2))) {
							classify(line.substring(i + 2), i == 0);
							return;
						}
					}
				}
			} else {
				// With "<%-- c --%>", the marker is at index 0, so the remainder "c --%>" is
				// classified with first true. The closer ends the comment with nothing after it,
				// so commentLoc rises by one.
				if((i = line.indexOf("<%--")) != -1) {
					inJspComment = true;
					if(StringUtils.isNotEmpty(line.substring(i + 4))) {
						classify(line.substring(i + 4), i == 0);
						return;
					} else if(first) {
						commentLoc++;
					}
				} else if((i = line.indexOf("<%")) != -1 && !"=".equals(peek(line, i + 3)) && !"@".equals(peek(line, i + 3))) {
					inJavaCode = true;
					if(StringUtils.isNotEmpty(line.substring(i + 2))) {
						classify(line.substring(i + 2), false);
						return;
					}
				}
			}
		}
	}
}
