package com.dalrinex.sparrow.whistle.command.util.counter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class AbstractLineCounter.
 */
public abstract class AbstractLineCounter {
	
	/** The UT f_ bom_1. */
	protected final static char UTF_BOM_1 = (char) 0xFEFF;
	
	/** The UT f_ bom_2. */
	protected final static char UTF_BOM_2 = (char) 0xFFFE;
	
	/** The encoding. */
	protected String encoding;
	
	/**
	 * Instantiates a new abstract line counter.
	 * 
	 * @param encoding
	 *            the encoding
	 */
	public AbstractLineCounter(String encoding) {
		this.encoding = encoding;
		// A null encoding falls back to UTF-8, so the readers in count never get a null charset
		// name.
		if(encoding == null) this.encoding = "UTF-8";
	}
	
	/**
	 * Count.
	 * 
	 * @param file
	 *            the file
	 * @return the map
	 * @throws IOException
	 */
	public abstract Map<String, Integer> count(File file) throws IOException;
	
	/**
	 * Sets the encoding.
	 * 
	 * @param encoding
	 *            the new encoding
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
		if(encoding == null) this.encoding = "UTF-8";
	}
	
	/**
	 * Creates the result data.
	 * 
	 * @return the map
	 */
	protected Map<String, Integer> createResultData() {
		// All three keys start at zero, so a result always holds physical, build and comment
		// counts before a subclass fills them in.
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put(SparrowLineCounter.PHYSICAL_LOC, 0);
		map.put(SparrowLineCounter.BUILD_LOC, 0);
		map.put(SparrowLineCounter.COMMENT_LOC, 0);
		return map;
	}
	
	/**
	 * Index of not quot.
	 * 
	 * @param line
	 *            the line
	 * @param c1
	 *            the c1
	 * @param c2
	 *            the c2
	 * @return the int
	 */
	protected int indexOfNotQuot(String line, char c1, char c2) {
		boolean quotFlag = false;
		try {
			char c = 0;
			for(int i = 0; line != null && i < line.length(); i++) {
				c = line.charAt(i);
				if(c == '"') quotFlag = !quotFlag;
				else if(!quotFlag && c == c1 && line.length() > i + 1 && line.charAt(i + 1) == c2) return i;
			}
			return -1;
		} catch(Exception e) {
			// Any exception is reported as not found, the same as no match.
			return -1;
		}
	}
	
	/**
	 * Peek.
	 * 
	 * @param line
	 *            the line
	 * @param index
	 *            the index
	 * @return the string
	 */
	protected String peek(String line, int index) {
		// The index is 1-based and returns the char at index - 1, so peek("<%=x", 3) gives "=". An
		// index of 0, a null line or an empty line gives null.
		if(index == 0 || line == null || line.length() == 0) return null;
		if(line.length() >= index) return line.charAt(index - 1) + "";
		return null;
	}
}
