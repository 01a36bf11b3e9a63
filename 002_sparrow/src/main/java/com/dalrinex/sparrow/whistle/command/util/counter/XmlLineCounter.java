/*
 * Counts the lines of an XML file as physical, comment and build lines, where build lines are
 * physical lines minus blank and comment lines. count reads each line and strips a leading
 * byte-order mark. When maxLength is positive, it skips any line longer than maxLength, and that
 * line counts toward nothing. classify tracks in inComment whether a comment opened by a
 * comment-start marker is still open across lines.
 */
package com.dalrinex.sparrow.whistle.command.util.counter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class XmlLineCounter extends AbstractLineCounter {

	private static XmlLineCounter instance;

	private int commentLoc;
	private int spaceLoc;
	private boolean inComment;
	private int maxLength;

	/**
	 * 인스턴스 반환
	 * 
	 * @return
	 */
	public static XmlLineCounter getInstance(String encoding) {
		if (instance == null)
			instance = new XmlLineCounter(encoding);
		instance.setEncoding(encoding);

		return instance;
	} // end getInstance method

	/**
	 * constructor
	 */
	private XmlLineCounter(String encoding) {
		super(encoding);
	}

	/**
	 * xml 파일의 코드 라인 수 count
	 * 
	 * @param file
	 * @return
	 */
	@Override
	public Map<String, Integer> count(File file) throws IOException {
		Map<String, Integer> map = createResultData();

		int physicalLoc = 0;
		spaceLoc = 0;
		commentLoc = 0;

		BufferedReader inFile = null;
		try {
			inFile = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
			
			String line = null;
			boolean firstLine = true;
			while ((line = inFile.readLine()) != null) {
				if (maxLength > 0 && maxLength < line.length()) {
					continue;
				} else {
					if (firstLine && line.length() > 0 && (line.charAt(0) == '\uFEFF' || line.charAt(0) == '\uFFFE')) {
						line = line.substring(1);
						firstLine = false;
					}
					classify(line);
					physicalLoc++;
				}
			}

			map.put("buildLoc", physicalLoc - spaceLoc - commentLoc);
			map.put("physicalLoc", physicalLoc);
			map.put("commentLoc", commentLoc);
		} finally {
			if (inFile != null)
				inFile.close();
		}

		return map;

	}

	/**
	 * xml 파일 내 각 라인에 대한 분류
	 * 
	 * @param line
	 */
	private void classify(String line) {
		line = line.trim();
		// Blank lines inside an open comment count as comment, not as blank.
		if (StringUtils.isEmpty(line)) {
			if (inComment) {
				commentLoc++;
			} else {
				spaceLoc++;
			}
		} else {
			// A line that opens a comment counts as comment only when it starts with the marker.
			// So '<a/> <!-- start' is build, while the lines after it count as comment until the
			// comment closes.
			if (line.contains("<!--") && !line.contains("-->")) {
				inComment = true;
				if (line.startsWith("<!--")) {
					commentLoc++;
				}
			} else if (!line.contains("<!--") && line.contains("-->")) {
				// A line that only closes a comment counts as comment if one was open.
				if (inComment) {
					commentLoc++;
				}
				inComment = false;
			} else if (line.startsWith("<!--") && line.endsWith("-->")) {
				commentLoc++;
			} else if (line.endsWith("-->")) {
				if (inComment) {
					commentLoc++;
				}
				inComment = false;
			} else {
				if (inComment) {
					commentLoc++;
				}
			}
		}
	}
}
