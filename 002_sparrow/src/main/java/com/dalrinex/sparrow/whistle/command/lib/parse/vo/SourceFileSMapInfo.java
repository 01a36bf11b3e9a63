/*
 * Records one include inside a source file: the header name, its meta file name and the line
 * number. It renders as an smap element or as text and sorts by line.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import java.io.Serializable;

import org.jdom.Element;

public class SourceFileSMapInfo implements Comparable<Object>, Serializable {
	private static final long serialVersionUID = 2483451712056724653L;

	public String headerFilename = "";
	public String metaHeaderFilename = "";
	public Integer line = 0;

	public SourceFileSMapInfo(String headerFilename, String metaHeaderFilename, String line) {
		this.headerFilename = headerFilename;
		this.metaHeaderFilename = metaHeaderFilename;
		// The line arrives as text, and a value that is not a decimal integer throws
		// NumberFormatException.
		this.line = Integer.parseInt(line);
	}

	public Element getElement() {
		return new Element("smap").setAttribute("headerFilename", headerFilename).setAttribute("metaHeaderFilename", metaHeaderFilename).setAttribute("line", line.toString());
	}

	public StringBuilder getTextElement() {
		return new StringBuilder().append("<smap headerFilename=\"").append(headerFilename).append("\" metaHeaderFilename=\"").append(metaHeaderFilename).append("\" line=\"")
				.append(line).append("\"/>\n");
	}

	public int compareTo(Object o) {
		return line.compareTo(((SourceFileSMapInfo) o).line);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		SourceFileSMapInfo that = (SourceFileSMapInfo) o;
		if (headerFilename != null ? !headerFilename.equals(that.headerFilename) : that.headerFilename != null) {
			return false;
		}
		if (line != null ? !line.equals(that.line) : that.line != null) {
			return false;
		}
		return metaHeaderFilename != null ? metaHeaderFilename.equals(that.metaHeaderFilename) : that.metaHeaderFilename == null;
	}

	@Override
	public int hashCode() {
		int result = headerFilename != null ? headerFilename.hashCode() : 0;
		result = 31 * result + (metaHeaderFilename != null ? metaHeaderFilename.hashCode() : 0);
		result = 31 * result + (line != null ? line.hashCode() : 0);
		return result;
	}
}
