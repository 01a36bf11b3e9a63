/*
 * Describes one source file in an include map: its header flags, its path, a meta file name and
 * its include records, kept as a set of SourceFileSMapInfo ordered by line. It renders itself
 * either as a JDOM element or as XML text. It orders itself by a key fixed at construction.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Element;

public class SourceFileInfo implements Comparable<Object>, Serializable {
	private static final long serialVersionUID = -4949270662866017887L;

	public boolean systemHeader = false;
	public boolean userHeader = false;
	public String sourcePath = "";
	public String metaSourceFilename = "";
	public Set<SourceFileSMapInfo> sourceFileSMapInfoSet = new TreeSet<SourceFileSMapInfo>();
	/**
	 * The sort key is built once in a constructor, and later changes to the public fields do not
	 * update it.
	 */
	private String compareData = "";

	/**
	 * The key is the two flags as text, user flag first, for example "falsetrue" for a system
	 * header; sourcePath stays empty.
	 */
	public SourceFileInfo(boolean systemHeader, boolean userHeader) {
		this.systemHeader = systemHeader;
		this.userHeader = userHeader;
		compareData = String.valueOf(userHeader) + String.valueOf(systemHeader);
	}

	/**
	 * Both flags stay false, so the key is "falsefalse" plus the path, for example
	 * "falsefalse/src/a.c", and these entries sort by path.
	 */
	public SourceFileInfo(String sourcePath, String metaSourceFilename) {
		this.sourcePath = sourcePath;
		this.metaSourceFilename = metaSourceFilename;
		compareData = String.valueOf(userHeader) + String.valueOf(systemHeader) + sourcePath;
	}

	public Element getElement() {
		Element sourceFileElement = new Element("source")
				.setAttribute("systemHeader", String.valueOf(systemHeader)).setAttribute("userHeader", String.valueOf(userHeader));
		sourceFileElement.addContent(new Element("sourcePath").setText(sourcePath));
		sourceFileElement.addContent(new Element("metaSourceFilename").setText(metaSourceFilename));
		for (SourceFileSMapInfo sourceFileSMapInfo : sourceFileSMapInfoSet) {
			sourceFileElement.addContent(sourceFileSMapInfo.getElement());
		}
		return sourceFileElement;
	}

	/**
	 * Builds the same structure as getElement by hand, writing the values between the tags as they
	 * are.
	 */
	public StringBuilder getTextElement() {
		StringBuilder stringBuilder = new StringBuilder("<source").append(" systemHeader=\"").append(systemHeader).append("\" userHeader=\"").append(userHeader)
				.append("\">\n");
		stringBuilder.append("<sourcePath>").append(sourcePath).append("</sourcePath>\n");
		stringBuilder.append("<metaSourceFilename>").append(metaSourceFilename).append("</metaSourceFilename>\n");
		for (SourceFileSMapInfo sourceFileSMapInfo : sourceFileSMapInfoSet) {
			stringBuilder.append(sourceFileSMapInfo.getTextElement());
		}
		stringBuilder.append("</source>\n");
		return stringBuilder;
	}

	/**
	 * Compares only the key, while equals also checks metaSourceFilename and the records. A
	 * TreeSet of these therefore keeps one entry per key even when the other fields differ. An
	 * argument of any other type makes the cast throw.
	 */
	public int compareTo(Object o) {
		return compareData.compareTo(((SourceFileInfo) o).compareData);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		SourceFileInfo that = (SourceFileInfo) o;
		if (systemHeader != that.systemHeader) {
			return false;
		}
		if (userHeader != that.userHeader) {
			return false;
		}
		if (metaSourceFilename != null ? !metaSourceFilename.equals(that.metaSourceFilename) : that.metaSourceFilename != null) {
			return false;
		}
		if (sourceFileSMapInfoSet != null ? !sourceFileSMapInfoSet.equals(that.sourceFileSMapInfoSet) : that.sourceFileSMapInfoSet != null) {
			return false;
		}
		return sourcePath != null ? sourcePath.equals(that.sourcePath) : that.sourcePath == null;
	}

	@Override
	public int hashCode() {
		int result = systemHeader ? 1 : 0;
		result = 31 * result + (userHeader ? 1 : 0);
		result = 31 * result + (sourcePath != null ? sourcePath.hashCode() : 0);
		result = 31 * result + (metaSourceFilename != null ? metaSourceFilename.hashCode() : 0);
		result = 31 * result + (sourceFileSMapInfoSet != null ? sourceFileSMapInfoSet.hashCode() : 0);
		return result;
	}
}
