/*
 * Writes console text with optional colour escape codes. Whether colour is used is read once from
 * SparrowConfigurer when the class loads. When colour is off, the string printers strip every
 * known code before writing. mapColorCode maps names to codes and serves both removeColor and the
 * main entry, which prints its arguments in a named colour.
 */
package com.dalrinex.sparrow.whistle.command.progress;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;

import java.util.HashMap;
import java.util.Map;

import org.fusesource.jansi.AnsiConsole;

/**
 * <b>Color for whistle</b>
 */
public class Color {
	public static final String DEFAULT = (char)27 + "[0m";
	public static final String RED = (char)27 + "[31;1m";
	public static final String GREEN = (char)27 + "[32;1m";
	public static final String YELLOW = (char)27 + "[33;1m";
	public static final String BLUE = (char)27 + "[34;1m";
	public static final String MAGENTA = (char)27 + "[35;1m";
	public static final String CYAN = (char)27 + "[36;1m";
	public static final String DARK_RED = (char)27 + "[31m";
	public static final String DARK_GREEN = (char)27 + "[32m";
	public static final String DARK_YELLOW = (char)27 + "[33m";
	public static final String DARK_BLUE = (char)27 + "[34m";
	public static final String DARK_MAGENTA = (char)27 + "[35m";
	public static final String DARK_CYAN = (char)27 + "[36m";
	public static final String FILL_WHITE = (char)27 + "[30m" + (char)27 + "[47m";

	/**
	 * Fixed at class load, so a later configuration change has no effect on this class.
	 */
	private static final boolean enableColor = SparrowConfigurer.isWhistleCommandColor();
	private static Map<String, String> mapColorCode = new HashMap<String,String>();

	static {
		mapColorCode.put("DEFAULT", DEFAULT);
		mapColorCode.put("RED", RED);
		mapColorCode.put("GREEN", GREEN);
		mapColorCode.put("YELLOW", YELLOW);
		mapColorCode.put("BLUE", BLUE);
		mapColorCode.put("MAGENTA", MAGENTA);
		mapColorCode.put("CYAN", CYAN);
		mapColorCode.put("DARK_RED", DARK_RED);
		mapColorCode.put("DARK_GREEN", DARK_GREEN);
		mapColorCode.put("DARK_YELLOW", DARK_YELLOW);
		mapColorCode.put("DARK_BLUE", DARK_BLUE);
		mapColorCode.put("DARK_MAGENTA", DARK_MAGENTA);
		mapColorCode.put("DARK_CYAN", DARK_CYAN);
		mapColorCode.put("FILL_WHITE", FILL_WHITE);
	}

	public static void println(String str) {
		if (!enableColor) {
			str = removeColor(str);
		}
			
		AnsiConsole.out.println(str);
	}

	public static void print(String str) {
		if (!enableColor) {
			str = removeColor(str);
		}
		AnsiConsole.out.print(str);
	}


	/**
	 * When colour is off this delegates to print(String), which also strips any codes embedded in
	 * o.
	 */
	public static void print(String colorCode, String o) {
		if (!enableColor) {
			print(o);
		}
		else {
			AnsiConsole.out.print(colorCode + o + DEFAULT);
		}
	}

	/**
	 * When colour is off, o goes straight to System.out, so codes embedded in it are not removed,
	 * unlike in the print variant.
	 */
	public static void println(String colorCode, Object o) {
		if (!enableColor) {
			System.out.println(o);
		}
		else {
			AnsiConsole.out.println(colorCode + o + DEFAULT);
		}
	}

	/**
	 * Looks up the first argument case-insensitively, so green finds GREEN. It needs a known
	 * colour plus at least one word; otherwise it prints usage. The remaining words are joined by
	 * single spaces, so green build ok prints build ok in green followed by the reset code.
	 */
	private void print(String[] args) {
		String colorCode = null;
		if (args != null && args.length > 0) {
			colorCode = mapColorCode.get(args[0].toUpperCase());
		}

		if (args == null || args.length < 2 || colorCode == null) {
			println(Color.RED, "invalid arguments.");
			println(Color.YELLOW, "Usage : java " + getClass().getName() + " [Color] [String...]");
			System.out.println();
			println(Color.FILL_WHITE, "      Color list        ");
			println(Color.RED, "   RED");
			println(Color.GREEN, "   GREEN");
			println(Color.YELLOW, "   YELLOW");
			println(Color.BLUE, "   BLUE");
			println(Color.MAGENTA, "   MAGENTA");
			println(Color.CYAN, "   CYAN");
			println(Color.DARK_RED, "   DARK_RED");
			println(Color.DARK_GREEN, "   DARK_GREEN");
			println(Color.DARK_YELLOW, "   DARK_YELLOW");
			println(Color.DARK_BLUE, "   DARK_BLUE");
			println(Color.DARK_MAGENTA, "   DARK_MAGENTA");
			println(Color.DARK_CYAN, "   DARK_CYAN");

			return;
		}

		StringBuilder sb = new StringBuilder();
		if (args.length > 1) {
			for (int i=1;i<args.length;i++) {
				sb.append(args[i]);
				if (i < args.length - 1) {
					sb.append(" ");
				}
			}
			print(colorCode, sb.toString());
		}
	}

	/**
	 * Checks first for the escape character that starts every code and returns the string
	 * untouched if it is absent; otherwise every mapped code is removed. Null input returns null.
	 */
	private static String removeColor(String str) {
		if (str == null) {
			return null;
		}
		
		if (!str.contains(RED.substring(0,1))) {
			return str;
		}

		for (String code: mapColorCode.values()) {
			str = str.replace(code, "");
		}

		return str;
	}

	public static void main(String[] args) {
		new Color().print(args);
	}
}
