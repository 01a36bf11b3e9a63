package com.dalrinex.sparrow.commons.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

/**
 * String helpers shared by the whole product.
 */
public class StringUtil implements SparrowLogger {

	/** bytes read to detect a file's encoding */
	private static final int DETECT_BYTES = 64 * 1024;

	private StringUtil() {
	}

	/**
	 * @return the text as an XML CDATA section ("" for null)
	 */
	public static String convertCdata(String text) {
		if (text == null) {
			return "";
		}
		return "<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>";
	}

	public static int defaultInt(String text) {
		return defaultInt(text, 0);
	}

	/**
	 * @return the number in the text, or the default when there is none
	 */
	public static int defaultInt(String text, int defaultValue) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}

	/**
	 * Splits the text at the separator characters; empty tokens are dropped.
	 */
	public static String[] explode(String text, String separator) {
		String[] tokens = StringUtils.split(text, separator);
		return tokens == null ? new String[0] : tokens;
	}

	public static String replace(String text, String search, String replacement) {
		return StringUtils.replace(text, search, replacement);
	}

	/**
	 * Fills the placeholders (open + key + close, e.g. "${key}") with the values of the map;
	 * unknown placeholders stay.
	 */
	public static String replacePattern(String text, String open, String close, Map<String, String> map) {
		if (text == null || map == null) {
			return text;
		}
		String result = text;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			result = StringUtils.replace(result, open + entry.getKey() + close, entry.getValue() == null ? "" : entry.getValue());
		}
		return result;
	}

	public static String toString(String[] array) {
		return array == null ? "" : StringUtils.join(array, " ");
	}

	/**
	 * @return the lines of the text, trimmed and without empty ones, joined with the path separator
	 */
	public static String convertSeparatedPath(String text) {
		List<String> paths = new ArrayList<String>();
		for (String line : explode(text, "\r\n")) {
			if (line.trim().length() > 0) {
				paths.add(line.trim());
			}
		}
		return StringUtils.join(paths, File.pathSeparator);
	}

	/**
	 * Splits a command line into arguments; double or single quotes group, and are removed.
	 */
	public static List<String> parseArguments(String commandLine) {
		List<String> arguments = new ArrayList<String>();
		if (commandLine == null) {
			return arguments;
		}
		StringBuilder current = new StringBuilder();
		boolean inArgument = false;
		char quote = 0;
		for (char c : commandLine.toCharArray()) {
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				} else {
					current.append(c);
				}
			} else if (c == '"' || c == '\'') {
				quote = c;
				inArgument = true;
			} else if (Character.isWhitespace(c)) {
				if (inArgument) {
					arguments.add(current.toString());
					current.setLength(0);
					inArgument = false;
				}
			} else {
				current.append(c);
				inArgument = true;
			}
		}
		if (inArgument) {
			arguments.add(current.toString());
		}
		return arguments;
	}

	/**
	 * @return the longest head of the text that fits in the bytes in that encoding
	 */
	public static String cutString(String text, int bytes, String encoding) {
		if (text == null) {
			return null;
		}
		Charset charset = Charset.forName(encoding);
		if (text.getBytes(charset).length <= bytes) {
			return text;
		}
		int used = 0;
		int end = 0;
		while (end < text.length()) {
			int next = end + Character.charCount(text.codePointAt(end));
			int size = text.substring(end, next).getBytes(charset).length;
			if (used + size > bytes) {
				break;
			}
			used += size;
			end = next;
		}
		return text.substring(0, end);
	}

	/**
	 * @return the head of the text that fits in the bytes (system encoding), followed by the suffix
	 */
	public static String substrByte(String text, int bytes, String suffix) {
		return cutString(text, bytes, getSystemEncoding()) + suffix;
	}

	/**
	 * @return true when the error (or its cause) says the disk is full
	 */
	public static boolean isNospace(Throwable t) {
		for (Throwable e = t; e != null; e = e.getCause()) {
			String message = e.getMessage() == null ? "" : e.getMessage().toLowerCase();
			if (message.contains("no space left") || message.contains("not enough space") || message.contains("disk full")) {
				return true;
			}
		}
		return false;
	}

	public static String getSystemEncoding() {
		return Charset.defaultCharset().name();
	}

	public static String findEncoding(String path) {
		return findEncoding(new File(path), null);
	}

	public static String findEncoding(File file) {
		return findEncoding(file, null);
	}

	public static String findEncoding(String path, String nation) {
		return findEncoding(new File(path), nation);
	}

	/**
	 * Detects a file's encoding: its byte order mark, else UTF-8 when its bytes are valid UTF-8,
	 * else the usual encoding of the nation (ko, ja, zh), else the system encoding.
	 *
	 * @return the encoding, null when the file can't be read
	 */
	public static String findEncoding(File file, String nation) {
		byte[] head;
		boolean cut;
		try (InputStream in = new FileInputStream(file)) {
			head = in.readNBytes(DETECT_BYTES);
			cut = in.read() != -1;
		} catch (IOException | RuntimeException e) {
			logger.debug("Encoding detection failed : " + file);
			return null;
		}
		if (head.length >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
			return "UTF-8";
		}
		if (head.length >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
			return "UTF-16BE";
		}
		if (head.length >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
			return "UTF-16LE";
		}
		if (isUtf8(head, cut)) {
			return "UTF-8";
		}
		String lower = nation == null ? "" : nation.toLowerCase();
		if (lower.startsWith("ko") || lower.startsWith("kr")) {
			return "EUC-KR";
		} else if (lower.startsWith("ja") || lower.startsWith("jp")) {
			return "Shift_JIS";
		} else if (lower.startsWith("zh") || lower.startsWith("cn") || lower.startsWith("ch")) {
			return "GBK";
		}
		return getSystemEncoding();
	}

	private static boolean isUtf8(byte[] bytes, boolean cut) {
		int length = bytes.length;
		if (cut) {
			// a character cut at the end of the bytes read is not an error
			while (length > 0 && length > bytes.length - 3 && (bytes[length - 1] & 0xC0) == 0x80) {
				length--;
			}
			if (length > 0 && (bytes[length - 1] & 0xC0) == 0xC0) {
				length--;
			}
		}
		try {
			StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes, 0, length));
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}
}
