/*
 * Counts the lines of an SQL file as physical, comment and build lines, and returns the totals in
 * the map from createResultData. Build lines are what remains after blank and comment lines are
 * taken out. All callers share one instance from getInstance, and count resets its counters and
 * block-comment flag before each file. count reads the file line by line and hands each line to
 * classify, which updates commentLoc, spaceLoc and inComment. Any line that classify leaves
 * uncounted ends up as a build line.
 */
package com.dalrinex.sparrow.whistle.command.util.counter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SqlLineCounter extends AbstractLineCounter {

	private static SqlLineCounter instance;

	/**
	 * True while a block comment opened by a slash-star marker is still open; it carries over from
	 * one line to the next.
	 */
	private boolean inComment;
	private int commentLoc;
	private int spaceLoc;

	/**
	 * 인스턴스 반환
	 * 
	 * @return
	 */
	public static SqlLineCounter getInstance(String encoding) {
		if (instance == null)
			instance = new SqlLineCounter(encoding);
		instance.setEncoding(encoding);
		return instance;
	} // end getInstance method

	/**
	 * constructor
	 */
	private SqlLineCounter(String encoding) {
		super(encoding);
	}

	/**
	 * count of line of the sql file
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	@Override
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
			while ((line = inFile.readLine()) != null) {
				// Drops a leading byte-order-mark character so the first line is classified by its
				// real text.
				if (firstLine && line.length() > 0 && (line.charAt(0) == '\uFEFF' || line.charAt(0) == '\uFFFE')) {
					line = line.substring(1);
					firstLine = false;
				}
				classify(line, true);
				physicalLoc++;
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
	 * 파일 내 각 라인에 대한 분류
	 * 
	 * @param line
	 */
	private void classify(String line, boolean first) {
		line = line.trim();
		if (StringUtils.isEmpty(line)) {
			if (first) {
				if (inComment) {
					commentLoc++;
				} else {
					spaceLoc++;
				}
			}
		} else {
			int i = 0;
			if (line.length() >= 2) {
				char c1 = line.charAt(0);
				char c2 = line.charAt(1);

				if (inComment) {
					if ((i = indexOfNotQuot(line, '*', '/')) != -1) {
						inComment = false;
						if (StringUtils.isNotEmpty(line.substring(i + 2))) {
							classify(line.substring(i + 2), (i == 0));
							return;
						} else {
							if (first) {
								commentLoc++;
							}
						}
					} else {
						if (first) {
							commentLoc++;
						}
					}
				} else {
					if (c1 == '-' && c2 == '-') {
						if (first) {
							commentLoc++;
						}
						return;
					} else {
						if ((i = indexOfNotQuot(line, '/', '*')) != -1) {
							inComment = true;

							if (StringUtils.isNotEmpty(line.substring(i + 2))) {
								classify(line.substring(i + 2), (i == 0));
								return;
							}
						}
					}
				}
			} else if (first && inComment) {
				commentLoc++;
			}

		}

	}

}
