package com.dalrinex.sparrow.whistle.command.util.counter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The Class ShellLineCounter.
 */
public class ShellLineCounter extends AbstractLineCounter {
	private static ShellLineCounter instance;
	
	
	/**
	 * The counters live on the shared instance and are reset at the start of every count.
	 */
	private int spaceLoc, commentLoc;
	
	/**
	 * Gets the single instance of ShellLineCounter.
	 * 
	 * @param encoding
	 *            the encoding
	 * @return single instance of ShellLineCounter
	 */
	public static ShellLineCounter getInstance(String encoding) {
		if(instance == null) instance = new ShellLineCounter(encoding);
		instance.setEncoding(encoding);
		return instance;
	}
	
	/**
	 * Instantiates a new shell line counter.
	 * 
	 * @param encoding
	 *            the encoding
	 */
	private ShellLineCounter(String encoding) {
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
			// For example, 12 lines with 3 blank and 4 '#' lines give 5 build lines.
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
		// Whitespace-only lines count as blank. Empty text reached on a later pass counts as
		// nothing.
		if(StringUtils.isEmpty(line) && first) {
			spaceLoc++;
		} else if(line.length() >= 1) {
			char c = line.charAt(0);
			// Only a line whose first non-space char is '#' counts as a comment. This includes a
			// "#!" first line. Any other text counts toward build lines.
			if(c == '#' && first) {
				commentLoc++;
			}
		}
	}
}
