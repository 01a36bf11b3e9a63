/*
 * Records one include directive found in a source: its 1-based line, the character span of the
 * directive text, whether it was include_next, whether it used the system form, and the header
 * name. Ordering, equality and hash all use the line alone, so a set keeps at most one directive
 * per line. IncludeParseMapping uses the span to replace exactly that part of the line.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

public class IncludeParseInfo implements Comparable<Object>{
	private Integer line;
	private int includeStart;
	private int includeEnd;
	private boolean includeNext;
	private boolean systemHeaderInclude;
	private String headerFilename;
	
	public IncludeParseInfo(int line, int includeStart, int includeEnd, String includeContent, boolean systemHeaderInclude, String headerFilename) {
		this.line = line;
		this.includeStart = includeStart;
		this.includeEnd = includeEnd;
		// Only the exact text "include_next" sets the flag; any other directive word counts as a
		// plain include.
		this.includeNext = includeContent.equals("include_next");
		this.systemHeaderInclude = systemHeaderInclude;
		this.headerFilename = headerFilename;
	}

	@Override
	public int compareTo(Object others) {
		// The argument is cast, so comparing against an object of another type throws
		// ClassCastException.
		return this.line.compareTo(((IncludeParseInfo)others).line);
	}
	
	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        IncludeParseInfo that = (IncludeParseInfo) object;
        return line.equals(that.line);
	}
	
	@Override
	public int hashCode() {
		// The unboxed line serves as hash, matching equals, which also compares the line only.
		return line;
	}
	
	public Integer getLine() {
		return line;
	}
	public void setLine(Integer line) {
		this.line = line;
	}
	public int getIncludeStart() {
		return includeStart;
	}
	public void setIncludeStart(int includeStart) {
		this.includeStart = includeStart;
	}
	public int getIncludeEnd() {
		return includeEnd;
	}
	public void setIncludeEnd(int includeEnd) {
		this.includeEnd = includeEnd;
	}
	public boolean isIncludeNext() {
		return includeNext;
	}
	public void setIncludeNext(boolean includeNext) {
		this.includeNext = includeNext;
	}
	public boolean isSystemHeaderInclude() {
		return systemHeaderInclude;
	}
	public void setSystemHeaderInclude(boolean systemHeaderInclude) {
		this.systemHeaderInclude = systemHeaderInclude;
	}
	public String getHeaderFilename() {
		return headerFilename;
	}
	public void setHeaderFilename(String headerFilename) {
		this.headerFilename = headerFilename;
	}
	
}
