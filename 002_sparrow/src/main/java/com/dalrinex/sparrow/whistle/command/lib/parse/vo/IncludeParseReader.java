/*
 * Reads a source file, keeping every line and recording each #include or #include_next directive.
 * getValue resets both collections and calls readFile. The readline override adds each line to
 * sourceContentList. For a directive it also adds an IncludeParseInfo to includeParseSet, holding
 * the line number, the '#' index, the end index, the keyword, the header kind and the name.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import com.dalrinex.sparrow.commons.base.BaseFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class IncludeParseReader extends BaseFileReader {
	private List<String> sourceContentList;
	private Set<IncludeParseInfo> includeParseSet;

	/**
	 * Fresh collections on each call drop any earlier file's results, and it returns this for
	 * chaining.
	 */
	public IncludeParseReader getValue(File file) {
		this.sourceContentList = new ArrayList<String>();
		this.includeParseSet = new TreeSet<IncludeParseInfo>();
		readFile(file);
		return this;
	}

	public List<String> getSourceContentList() {
		return sourceContentList;
	}

	public Set<IncludeParseInfo> getIncludeParseSet() {
		return includeParseSet;
	}

	@Override
	protected boolean readline(int line, String lineContent) {
		sourceContentList.add(lineContent);

		String includeNextString = "include_next";
		String includeString = "include";
		/**
		 * include_next 가 있으면 패턴이 include_next 임 그렇지 않으면 include 임
		 */
		int initShapIndex = lineContent.indexOf("#");
		int includeIndex = lineContent.indexOf(includeString);
		// The search starts at the first "include", which "include_next" also contains; when it is
		// found, the keyword and its index switch to include_next.
		if (lineContent.indexOf(includeNextString, includeIndex == -1 ? 0 : includeIndex) != -1) {
			includeString = includeNextString;
			includeIndex = lineContent.indexOf(includeString);
		}

		// #과 include가 있어야 한다.
		if (initShapIndex != -1 && includeIndex != -1 && initShapIndex < includeIndex) {
			boolean canNotHeaderLine = false;
			/*
			 * source line의 #과 include 사이에는 공백만 들어갈수 있다.
			 */
			for (int i = initShapIndex + 1; i < includeIndex; i++) {
				if (lineContent.charAt(i) != ' ') {
					canNotHeaderLine = true;
					break;
				}
			}
			if (!canNotHeaderLine) {
				char header1stChar = ' ';
				// For "#  include <stdio.h>" the scan starts at index 10, skips the space, records
				// '<', collects "stdio.h" and stops on '>' at 19, leaving the end index at 20 and
				// isSystemHeader true.
				int includeEndIndex = includeIndex + includeString.length();
				StringBuilder headerFilename = new StringBuilder();
				boolean isCommentBlock = false;
				boolean isSystemHeader = false;

				for (; includeEndIndex < lineContent.length(); includeEndIndex++) {
					if (lineContent.charAt(includeEndIndex) == '/' && lineContent.length() > includeEndIndex + 1 && lineContent.charAt(includeEndIndex + 1) == '*') {
						// 주석 시작 '/*'
						isCommentBlock = true;
						includeEndIndex += 1;
					} else if (isCommentBlock && lineContent.charAt(includeEndIndex) == '*' && lineContent.length() > includeEndIndex + 1 && lineContent.charAt(includeEndIndex + 1) == '/') {
						// 주석 끝 '*/'
						isCommentBlock = false;
						includeEndIndex += 1;
					} else if (!isCommentBlock && (header1stChar != ' ' || lineContent.charAt(includeEndIndex) != ' ')) {
						// 주석 안의 문자와 헤더 이름 시작 전의 ' ' 는 무시
						if (header1stChar == ' ' && (lineContent.charAt(includeEndIndex) == '"' || lineContent.charAt(includeEndIndex) == '<')) {
							header1stChar = lineContent.charAt(includeEndIndex);
						} else {
							// Either closing character ends the name, whatever opened it, and
							// spaces after the name has started are kept in it.
							if (header1stChar != ' ' && (lineContent.charAt(includeEndIndex) == '"' || lineContent.charAt(includeEndIndex) == '>')) {
								isSystemHeader = lineContent.charAt(includeEndIndex) == '>';
								includeEndIndex += 1;
								break;
							}
							headerFilename.append(lineContent.charAt(includeEndIndex));
						}
					}
				}

				// An entry is added even when no quote or bracket was found, which gives an empty
				// name.
				includeParseSet.add(new IncludeParseInfo(line, initShapIndex, includeEndIndex, includeString, isSystemHeader, headerFilename.toString()));
			}
		}
		return true;
	}
}
