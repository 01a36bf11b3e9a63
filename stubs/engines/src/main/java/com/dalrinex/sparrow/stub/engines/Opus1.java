package com.dalrinex.sparrow.stub.engines;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for Opus1, the C analyser of the Sparrow engine (opus1.bin under engine.path, run by
 * the product's engine/rmi/run/Opus1 once per analysis):
 *   opus1.bin [options] -o1_project_id <p> -o1_scan_id <s> -fl <gen file list> -o1_checkers <file>
 *             -o1_db1 <xml dir> -o1_db2 <summary dir> ...
 * For each generated C file of the list (see {@link Edg}) it prints "IL Generation: <file>", then
 * analyses each user function ("Analyzing i/n <function>"): NULL_DEREFERENCE, a pointer set to
 * NULL and then dereferenced (see {@link Source#dereference}); MEMORY_LEAK, memory from
 * malloc/calloc/realloc/strdup that is neither freed, returned nor handed on in the function.
 * Each finding is written as one alarm file <xml dir>/opus1.<checker>.<n>.xml in the format the
 * product's ClangXmlParser reads; the function list of each file goes to the summary dir.
 * Checkers run only when listed in the checkers file (all when it is absent).
 */
public final class Opus1 {
	static final String NULL_DEREFERENCE = "NULL_DEREFERENCE", MEMORY_LEAK = "MEMORY_LEAK";

	public static void main(String[] args) throws IOException {
		Map<String, String> opt = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].startsWith("-") && !args[i + 1].startsWith("-")) {
				opt.put(args[i], args[++i]);
			}
		}
		if (opt.get("-fl") == null || opt.get("-o1_db1") == null || !Files.isRegularFile(Path.of(opt.get("-fl")))) {
			System.err.println("usage: opus1.bin ... -fl <gen file list> -o1_db1 <xml dir>");
			System.exit(1);
		}
		Path checkers = Path.of(opt.getOrDefault("-o1_checkers", ""));
		Set<String> enabled = Files.isRegularFile(checkers) ? new HashSet<>(Files.readAllLines(checkers)) : null;
		Path xmlDir = Files.createDirectories(Path.of(opt.get("-o1_db1")));
		Path summary = opt.containsKey("-o1_db2") ? Files.createDirectories(Path.of(opt.get("-o1_db2"))) : null;
		String did = opt.getOrDefault("-o1_project_id", "0") + "." + opt.getOrDefault("-o1_scan_id", "0");
		List<Source> sources = new ArrayList<>();
		for (String gen : Files.readAllLines(Path.of(opt.get("-fl")))) {
			if (!gen.isBlank() && Files.isRegularFile(Path.of(gen.trim()))) {
				System.out.println("IL Generation: " + gen.trim());
				Source src = new Source(Path.of(gen.trim()), gen.trim());
				sources.add(src);
				if (summary != null) {
					StringBuilder sb = new StringBuilder();
					src.funcs.forEach(f -> sb.append(f.name()).append('\t').append(src.toks.get(f.start()).file()).append('\n'));
					Files.writeString(summary.resolve(Path.of(gen.trim()).getFileName() + ".summary"), sb);
				}
			}
		}
		int total = sources.stream().mapToInt(s -> s.funcs.size()).sum(), n = 0, seq = 0;
		for (Source src : sources) {
			for (Source.Func f : src.funcs) {
				System.out.println("Analyzing " + ++n + "/" + total + " " + f.name());
				for (int[] a : src.assignments(f)) {
					String v = src.at(a[0]), checker = null;
					int sink = -1;
					if (src.nullValue(a) && (sink = src.dereference(f, a)) >= 0) {
						checker = NULL_DEREFERENCE;
					} else if (src.at(a[1] - 1).equals(")") && src.at(src.open(a[1] - 1) - 1).matches("malloc|calloc|realloc|strdup")
							&& !released(src, f, a)) {
						checker = MEMORY_LEAK;
						sink = f.end();
					}
					if (checker != null && (enabled == null || enabled.contains(checker))) {
						Files.writeString(xmlDir.resolve("opus1." + checker + "." + ++seq + ".xml"), alarm(src, f, did, checker, a[0], sink,
								checker.equals(NULL_DEREFERENCE) ? new String[] {v + " = NULL", v + " is set to NULL.",
										src.at(sink + 1).matches("->|\\[") ? v + src.at(sink + 1) : "*" + v, v + " (NULL) is dereferenced."}
										: new String[] {v + " = " + src.at(src.open(a[1] - 1) - 1) + "(...)", "Memory is allocated to " + v + ".", "}",
												v + " goes out of scope without being freed."}),
								StandardCharsets.UTF_8);
					}
				}
			}
		}
		System.out.println("Analysis finished: " + seq + " alarm(s)");
	}

	/** Whether memory assigned at a is freed, returned or handed to another variable later in the body. */
	private static boolean released(Source src, Source.Func f, int[] a) {
		String v = src.at(a[0]);
		for (int j = a[1]; j < f.end(); j++) {
			if (src.at(j).equals(v) && (src.at(j - 1).matches("return|=") || src.at(j - 1).equals("(") && src.at(j - 2).equals("free"))) {
				return true;
			}
		}
		return false;
	}

	private static String alarm(Source src, Source.Func f, String did, String checker, int source, int sink, String[] text) {
		Source.Tok s = src.toks.get(source), d = src.toks.get(sink);
		String file = Source.esc(d.file()), func = Source.esc(f.name());
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<alarm>\n"
				+ "    <defect>\n        <did>" + did + "</did>\n"
				+ "        <dloc><file>" + file + "</file><line_src>" + s.line() + "</line_src><line_sink>" + d.line()
				+ "</line_sink><func>" + func + "</func></dloc>\n"
				+ "        <type>" + checker + "</type>\n"
				+ "        <rank><path_len>" + (d.line() - s.line()) + "</path_len><path_num>1</path_num></rank>\n"
				+ "        <events><bid>1.0</bid><bid>2.0</bid></events>\n"
				+ "        <start><cid>0</cid><bid>1.0</bid></start>\n    </defect>\n"
				+ "    <ctx>\n        <cid>0</cid>\n        <cloc><file>" + file + "</file><line_start>"
				+ src.toks.get(f.start()).line() + "</line_start><line_end>" + src.toks.get(f.end()).line()
				+ "</line_end><func>" + func + "</func></cloc>\n        <bid>1.0</bid>\n        <bid>2.0</bid>\n    </ctx>\n"
				+ box("1.0", s, func, text[0], text[1]) + box("2.0", d, func, text[2], text[3]) + "</alarm>\n";
	}

	private static String box(String bid, Source.Tok t, String func, String exp, String msg) {
		return "    <box>\n        <bid>" + bid + "</bid>\n        <bloc><file>" + Source.esc(t.file()) + "</file><line>" + t.line()
				+ "</line><func>" + func + "</func><exp>" + Source.esc(exp) + "</exp></bloc>\n"
				+ "        <event><msg>" + Source.esc(msg) + "</msg></event>\n    </box>\n";
	}

	private Opus1() {
	}
}
