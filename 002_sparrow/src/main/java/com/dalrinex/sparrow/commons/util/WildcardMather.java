package com.dalrinex.sparrow.commons.util;

import java.util.Collection;

import org.apache.commons.io.FilenameUtils;

/**
 * Matches text against wildcard patterns ('*' any characters, '?' one character).
 */
public class WildcardMather {

	private WildcardMather() {
	}

	public static boolean match(String text, String pattern) {
		return text != null && pattern != null && FilenameUtils.wildcardMatch(text, pattern);
	}

	/**
	 * @return true when the text matches one of the patterns
	 */
	public static boolean match(String text, Collection<String> patterns) {
		if (patterns != null) {
			for (String pattern : patterns) {
				if (match(text, pattern)) {
					return true;
				}
			}
		}
		return false;
	}
}
