package com.dalrinex.sparrow.stub.engines;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the STAND-INS for the Sparrow analysis engines (see {@link Edg}, {@link Opus1},
 * {@link Crulechk}, {@link Jem}): a C or Java source read into tokens, each with the file
 * and line it comes from (following the "# line "file" flags" markers of preprocessed C), and the
 * function bodies found in it.
 */
final class Source {
	record Tok(String text, String file, int line, boolean system) {
	}

	record Func(String name, int start, int end) {
	}

	private static final Pattern MARKER = Pattern.compile("^\\s*#\\s*(?:line\\s+)?(\\d+)\\s+\"([^\"]*)\"(.*)$");
	private static final Pattern TOKEN = Pattern.compile("[A-Za-z_$][\\w$]*|\\d[\\w.]*|\"(?:\\\\.|[^\"\\\\])*\"|'(?:\\\\.|[^'\\\\])*'"
			+ "|->|\\+\\+|--|<<=?|>>=?|[=!<>+\\-*/%&|^]=|&&|\\|\\||\\.\\.\\.|\\S");

	final List<Tok> toks = new ArrayList<>();
	final List<Func> funcs = new ArrayList<>();
	private final Map<String, String> text = new HashMap<>();

	/** Reads a file; the file name given is the one reported when the file has no line markers. */
	Source(Path path, String name) throws IOException {
		String file = name;
		int line = 0;
		boolean system = false, comment = false;
		for (String s : new String(Files.readAllBytes(path), StandardCharsets.UTF_8).split("\r?\n")) {
			line++;
			Matcher m = MARKER.matcher(s);
			if (m.matches()) {
				file = m.group(2);
				line = Integer.parseInt(m.group(1)) - 1;
				system = m.group(3).contains(" 3");
				continue;
			}
			if (s.trim().startsWith("#")) {
				continue;
			}
			text.merge(file + ":" + line, s, (a, b) -> a + " " + b.trim());
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				if (comment) {
					if (s.startsWith("*/", i)) {
						comment = false;
						i++;
					}
				} else if (s.startsWith("/*", i)) {
					comment = true;
					i++;
				} else if (s.startsWith("//", i)) {
					break;
				} else if (s.charAt(i) == '"' || s.charAt(i) == '\'') {
					int end = i + 1;
					while (end < s.length() && s.charAt(end) != s.charAt(i)) {
						end += s.charAt(end) == '\\' ? 2 : 1;
					}
					code.append(s, i, Math.min(end + 1, s.length()));
					i = end;
				} else {
					code.append(s.charAt(i));
				}
			}
			Matcher t = TOKEN.matcher(code);
			while (t.find()) {
				toks.add(new Tok(t.group(), file, line, system));
			}
		}
		findFuncs();
	}

	/** The text of a source line, as the input holds it. */
	String line(Tok t) {
		return text.getOrDefault(t.file() + ":" + t.line(), "");
	}

	String at(int i) {
		return i >= 0 && i < toks.size() ? toks.get(i).text() : "";
	}

	/** Index of the bracket that closes the one at i. */
	int close(int i) {
		String open = at(i), shut = open.equals("{") ? "}" : open.equals("(") ? ")" : "]";
		for (int depth = 0; i < toks.size(); i++) {
			if (at(i).equals(open)) {
				depth++;
			} else if (at(i).equals(shut) && --depth == 0) {
				return i;
			}
		}
		return toks.size() - 1;
	}

	/** Index of the "(" that the ")" at i closes. */
	int open(int i) {
		for (int depth = 0; i > 0; i--) {
			depth += at(i).equals(")") ? 1 : at(i).equals("(") ? -1 : 0;
			if (depth == 0) {
				return i;
			}
		}
		return 0;
	}

	static boolean ident(String s) {
		return !s.isEmpty() && (Character.isLetter(s.charAt(0)) || s.charAt(0) == '_' || s.charAt(0) == '$');
	}

	/** Bodies that follow a parameter list "name(...) {" (C functions, Java methods and constructors). */
	private void findFuncs() {
		for (int i = 0; i < toks.size(); i++) {
			if (!at(i).equals("{") || toks.get(i).system()) {
				continue;
			}
			int j = i - 1;
			while (j > 0 && (ident(at(j)) && !at(j).equals("throws") || at(j).equals(".") || at(j).equals(","))) {
				j--;
			}
			j = at(j).equals("throws") ? j - 1 : i - 1;
			if (!at(j).equals(")")) {
				continue;
			}
			String name = at(open(j) - 1);
			if (ident(name) && !List.of("if", "for", "while", "switch", "catch", "synchronized").contains(name)) {
				int end = close(i);
				funcs.add(new Func(name, i, end));
				i = end;
			}
		}
	}

	/** Assignments "name = value" in a body (initialized declarations too): {name index, end of value}. */
	List<int[]> assignments(Func f) {
		List<int[]> found = new ArrayList<>();
		for (int i = f.start() + 1; i < f.end(); i++) {
			if (ident(at(i)) && at(i + 1).equals("=") && !at(i - 1).matches("\\.|->")) {
				int k = i + 2;
				while (k < f.end() && !at(k).matches("[;,]")) {
					k = at(k).matches("[({\\[]") ? close(k) + 1 : k + 1;
				}
				found.add(new int[] {i, k});
			}
		}
		return found;
	}

	/** Whether the value of an assignment is only a null constant (0, NULL, ((void *)0), null). */
	boolean nullValue(int[] a) {
		boolean nul = false;
		for (int k = a[0] + 2; k < a[1]; k++) {
			if (!at(k).matches("[()*]|void|0|NULL|nullptr|null")) {
				return false;
			}
			nul |= at(k).matches("0|NULL|nullptr|null");
		}
		return nul;
	}

	/** The first dereference (*v, v->, v[..], v.) of the variable assigned at a before it is set or tested again; -1 if none. */
	int dereference(Func f, int[] a) {
		String v = at(a[0]);
		for (int j = a[1]; j < f.end(); j++) {
			if (!at(j).equals(v) || at(j - 1).matches("\\.|->")) {
				continue;
			}
			String before = at(j - 1), after = at(j + 1);
			if (after.matches("->|\\[|\\.") || before.equals("*") && (!ident(at(j - 2)) || at(j - 2).equals("return"))
					&& !at(j - 2).matches("[)\\]]|\\d.*")) {
				return j;
			}
			if (after.equals("=") || before.matches("&|!|==|!=") || after.matches("==|!=") || before.equals("(") && at(j - 2).matches("if|while")) {
				return -1;
			}
		}
		return -1;
	}

	static String sha1(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
