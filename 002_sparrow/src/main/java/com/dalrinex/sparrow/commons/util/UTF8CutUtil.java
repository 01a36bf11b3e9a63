package com.dalrinex.sparrow.commons.util;

import java.nio.charset.StandardCharsets;

/**
 * Cuts text to a number of UTF-8 bytes without splitting a character.
 */
public class UTF8CutUtil {

	private UTF8CutUtil() {
	}

	/**
	 * @return the text when it fits in maxBytes UTF-8 bytes, else its longest head that fits
	 *         together with the suffix, followed by the suffix
	 */
	public static String cutOffUTF8String(String text, int maxBytes, String suffix) {
		if (text == null || text.getBytes(StandardCharsets.UTF_8).length <= maxBytes) {
			return text;
		}
		String tail = suffix == null ? "" : suffix;
		return StringUtil.cutString(text, maxBytes - tail.getBytes(StandardCharsets.UTF_8).length, "UTF-8") + tail;
	}
}
