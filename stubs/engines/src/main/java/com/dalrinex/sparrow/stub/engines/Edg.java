package com.dalrinex.sparrow.stub.engines;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * STAND-IN for the EDG C/C++ front end of the Sparrow engine (edgcpfe.* under engine.path, run by
 * the product's engine/rmi/run/Edg for each preprocessed file):
 *   edgcpfe.gnu [options] --gen_c_file_name <gen file> --edg_base_dir <dir> --temp_dir <dir> <file.i>
 * It parses the preprocessed file, writes the generated C (the code lines of the input with
 * "#line" markers) to the gen file, and reports local variables of user functions that are never
 * referenced or only assigned, in EDG's diagnostic form (three lines: position, source, caret),
 * which the product's RuntimeOutputStreamEdg turns into UNUSED_VARIABLE results. In C mode (no
 * --c++) a C++ input is refused as EDG does. Exit 0 when parsed, 2 on errors.
 */
public final class Edg {
	private static final Set<String> TYPES = new HashSet<>(List.of("void", "char", "short", "int", "long", "float",
			"double", "signed", "unsigned", "_Bool", "bool", "const", "volatile", "static", "register", "auto", "struct",
			"union", "enum"));

	public static void main(String[] args) throws IOException {
		String gen = null, input = null;
		boolean cpp = false;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--gen_c_file_name" -> gen = args[++i];
				case "--edg_base_dir", "--temp_dir", "--preinclude", "--gnu_version", "--microsoft_version" -> i++;
				case "--c++" -> cpp = true;
				default -> input = args[i].startsWith("-") ? input : args[i];
			}
		}
		if (gen == null || input == null || !Files.isRegularFile(Path.of(input))) {
			System.err.println("Command-line error: missing or unreadable input file");
			System.exit(2);
		}
		Source src = new Source(Path.of(input), input);
		for (Source.Tok t : src.toks) {
			if (!cpp && !t.system() && List.of("class", "namespace", "template").contains(t.text())) {
				System.out.println("\"" + t.file() + "\", line " + t.line() + ": error: C++ code in C mode: \"" + t.text() + "\"");
				System.exit(2);
			}
		}
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Path.of(gen), StandardCharsets.UTF_8))) {
			String file = null;
			int line = -1;
			for (Source.Tok t : src.toks) {
				if (!t.file().equals(file) || t.line() != line) {
					if (!t.file().equals(file) || t.line() != line + 1) {
						out.println("#line " + t.line() + " \"" + t.file() + "\"");
					}
					out.println(src.line(t));
					file = t.file();
					line = t.line();
				}
			}
		}
		Set<String> typedefs = new HashSet<>();
		for (int i = 0; i < src.toks.size(); i++) {
			if (src.at(i).equals("typedef")) {
				int j = i;
				while (j < src.toks.size() && !src.at(j).equals(";")) {
					j = src.at(j).equals("{") || src.at(j).equals("(") ? src.close(j) + 1 : j + 1;
				}
				if (Source.ident(src.at(j - 1))) {
					typedefs.add(src.at(j - 1));
				}
			}
		}
		for (Source.Func f : src.funcs) {
			unused(src, f, typedefs);
		}
	}

	/** Local declarations "type [*]name [= init];" of a body whose name is not referenced later. */
	private static void unused(Source src, Source.Func f, Set<String> typedefs) {
		for (int i = f.start() + 1; i < f.end(); i++) {
			String prev = src.at(i - 1);
			if (!(prev.equals("{") || prev.equals(";") || prev.equals("}"))
					|| !(TYPES.contains(src.at(i)) || typedefs.contains(src.at(i)))) {
				continue;
			}
			int j = i;
			while (TYPES.contains(src.at(j)) || typedefs.contains(src.at(j)) || Source.ident(src.at(j)) && src.at(j - 1).matches("struct|union|enum")) {
				j++;
			}
			while (j < f.end() && !src.at(j).equals(";")) {
				while (src.at(j).equals("*") || src.at(j).equals("const")) {
					j++;
				}
				Source.Tok name = src.toks.get(j);
				if (!Source.ident(name.text()) || src.at(j + 1).equals("(")) {
					break;
				}
				int k = j + 1;
				while (k < f.end() && !src.at(k).equals(",") && !src.at(k).equals(";")) {
					k = src.at(k).matches("[({\\[]") ? src.close(k) + 1 : k + 1;
				}
				report(src, name, k, f.end());
				j = src.at(k).equals(",") ? k + 1 : k;
			}
			i = j;
		}
	}

	private static void report(Source src, Source.Tok name, int from, int end) {
		boolean used = false, set = false;
		for (int i = from; i < end; i++) {
			if (src.at(i).equals(name.text()) && !src.at(i - 1).equals(".") && !src.at(i - 1).equals("->")) {
				if (src.at(i + 1).equals("=") && !src.at(i - 1).equals("*")) {
					set = true;
				} else {
					used = true;
				}
			}
		}
		if (used) {
			return;
		}
		String line = src.line(name);
		int col = Math.max(0, line.indexOf(name.text()));
		System.out.println("\"" + name.file() + "\", line " + name.line() + ": warning: variable \"" + name.text()
				+ (set ? "\" was set but never used" : "\" was declared but never referenced"));
		System.out.println(line);
		System.out.println(" ".repeat(col) + "^");
		System.out.println();
	}

	private Edg() {
	}
}
