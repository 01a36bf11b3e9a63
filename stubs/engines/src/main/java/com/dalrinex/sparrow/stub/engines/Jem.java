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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for JEM, the Java engine of Sparrow (whistle/engine/lib/jem-*.jar, run by the product's
 * engine/rmi/jem/JemRunner as "java -jar jem-*.jar <args of engine/conf/jem/jem_args.txt>"):
 *   -build_path <sparrow dir> -project_name <name> -scan_id <id> [-encoding <enc>] [-user_opt_dir <dir>]
 * It reads the sources listed in <sparrow dir>/extracted_src_file_list.dat and checks each method
 * as JEM's engines do: the semantic one (finch_sem) for NULL_RETURN_DEREFERENCE (the result of a
 * method of the file that can return null, dereferenced unchecked; see {@link Source#dereference})
 * and SQL_INJECTION (a concatenated string given to execute/executeQuery/executeUpdate/
 * prepareStatement), the syntactic one (finch_syn) for EMPTY_CATCH_BLOCK, and PMD for
 * UnusedLocalVariable. Only the checkers of option_files/checkers_finch_{sem,syn}.txt and
 * pmd_java_ruleset.xml run (all when none of them exists). Findings go to <sparrow dir>/xml_files:
 * one alarm file finch_{sem,syn}.<checker>.<n>.xml each (the product's JavaXmlParser) and
 * pmd_java.xml (PmdXmlParser); progress goes to stdout as "Total : <percent>".
 */
public final class Jem {
	private static final Pattern FILE = Pattern.compile("<org>(.*?)</org>\\s*<new>(.*?)</new>", Pattern.DOTALL);
	private static final Pattern PMD_RULE = Pattern.compile("<rule ref=['\"][^'\"]*/(\\w+)['\"]");
	private static final Set<String> PRIMITIVES = Set.of("int", "long", "short", "byte", "char", "boolean", "float", "double", "var");

	public static void main(String[] args) throws IOException {
		Map<String, String> opt = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].startsWith("-") && !args[i + 1].startsWith("-")) {
				opt.put(args[i], args[++i]);
			}
		}
		Path sparrow = Path.of(opt.getOrDefault("-build_path", "."));
		Path list = sparrow.resolve("extracted_src_file_list.dat");
		if (!Files.isRegularFile(list)) {
			System.err.println("JEM: no source list " + list);
			System.exit(1);
		}
		Set<String> enabled = new HashSet<>();
		for (String name : List.of("checkers_finch_sem.txt", "checkers_finch_syn.txt", "pmd_java_ruleset.xml")) {
			Path checkers = sparrow.resolve("option_files").resolve(name);
			if (Files.isRegularFile(checkers)) {
				Matcher rule = PMD_RULE.matcher(Files.readString(checkers));
				while (rule.find()) {
					enabled.add(rule.group(1));
				}
				if (name.endsWith(".txt")) {
					enabled.addAll(Files.readAllLines(checkers));
				}
			}
		}
		Path xmlDir = Files.createDirectories(sparrow.resolve("xml_files"));
		Matcher m = FILE.matcher(Files.readString(list, StandardCharsets.UTF_8));
		List<String[]> files = new ArrayList<>();
		while (m.find()) {
			if (m.group(1).endsWith(".java")) {
				files.add(new String[] {m.group(1), m.group(2)});
			}
		}
		System.out.println("SRCINFO : 100");
		StringBuilder pmd = new StringBuilder();
		int seq = 0;
		for (int n = 0; n < files.size(); n++) {
			Path path = sparrow.getParent().resolve(files.get(n)[1].replaceFirst("^[/\\\\]", ""));
			if (Files.isRegularFile(path)) {
				Source s = new Source(path, files.get(n)[0]);
				String pkg = pkg(s), cls = path.getFileName().toString().replaceFirst("\\.java$", "");
				List<String[]> found = check(s);
				StringBuilder violations = new StringBuilder();
				for (String[] d : found) {
					if (!enabled.isEmpty() && !enabled.contains(d[0])) {
						continue;
					}
					Source.Tok t = s.toks.get(Integer.parseInt(d[1]));
					String did = Source.sha1(d[0] + t.file() + d[2] + s.line(t).replaceAll("\\s", ""));
					if (d[3] == null) {
						violations.append("    <violation beginline=\"").append(t.line()).append("\" endline=\"").append(t.line())
								.append("\" rule=\"").append(d[0]).append("\" ruleset=\"Unused Code\" package=\"").append(pkg)
								.append("\" class=\"").append(cls).append("\" method=\"").append(d[2]).append("\" priority=\"3\" determinant=\"")
								.append(did).append("\">Avoid unused local variables such as '").append(Source.esc(s.at(Integer.parseInt(d[1]))))
								.append("'.</violation>\n");
					} else {
						Files.writeString(xmlDir.resolve(d[3] + "." + d[0] + "." + ++seq + ".xml"),
								alarm(s, opt.getOrDefault("-project_name", ""), pkg.isEmpty() ? cls : pkg + "." + cls, d, t, did),
								StandardCharsets.UTF_8);
					}
				}
				if (violations.length() > 0) {
					pmd.append("  <file name=\"").append(Source.esc(files.get(n)[0])).append("\">\n").append(violations).append("  </file>\n");
				}
			}
			System.out.println("Total : " + (n + 1) * 100 / files.size());
		}
		if (pmd.length() > 0) {
			Files.writeString(xmlDir.resolve("pmd_java.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<pmd version=\"stub\">\n"
					+ "  <prj_name>" + Source.esc(opt.getOrDefault("-project_name", "")) + "</prj_name>\n" + pmd + "</pmd>\n", StandardCharsets.UTF_8);
		}
		System.out.println("Total : 100");
	}

	/** Findings of a file: {checker, token index, method, engine (null: PMD), message}. */
	private static List<String[]> check(Source s) {
		Set<String> nullReturning = new HashSet<>();
		for (Source.Func f : s.funcs) {
			for (int i = f.start(); i < f.end(); i++) {
				if (s.at(i).equals("return") && s.at(i + 1).equals("null")) {
					nullReturning.add(f.name());
				}
			}
		}
		List<String[]> found = new ArrayList<>();
		for (Source.Func f : s.funcs) {
			for (int[] a : s.assignments(f)) {
				int d = s.at(a[1] - 1).equals(")") && nullReturning.contains(s.at(s.open(a[1] - 1) - 1)) ? s.dereference(f, a) : -1;
				if (d >= 0) {
					found.add(new String[] {"NULL_RETURN_DEREFERENCE", "" + d, f.name(), "finch_sem",
							s.at(a[0]) + " from " + s.at(s.open(a[1] - 1) - 1) + "(), which can return null, is dereferenced."});
				}
			}
			for (int i = f.start() + 1; i < f.end(); i++) {
				String t = s.at(i);
				if (t.matches("execute|executeQuery|executeUpdate|prepareStatement") && s.at(i + 1).equals("(")) {
					for (int k = i + 2; k < s.close(i + 1); k++) {
						if (s.at(k).equals("+")) {
							found.add(new String[] {"SQL_INJECTION", "" + i, f.name(), "finch_sem", "A concatenated query is run by " + t + "()."});
							break;
						}
					}
				} else if (t.equals("catch") && s.at(s.close(i + 1) + 1).equals("{") && s.at(s.close(i + 1) + 2).equals("}")) {
					found.add(new String[] {"EMPTY_CATCH_BLOCK", "" + i, f.name(), "finch_syn", "The catch block is empty."});
				} else if (s.at(i - 1).matches("[{;}]") && (PRIMITIVES.contains(t) || Source.ident(t) && Character.isUpperCase(t.charAt(0)))) {
					int j = i + 1;
					if (s.at(j).equals("<")) {
						for (int depth = 0; j < f.end(); j++) {
							depth += s.at(j).equals("<") ? 1 : s.at(j).equals(">") ? -1 : s.at(j).equals(">>") ? -2 : 0;
							if (depth <= 0) {
								j++;
								break;
							}
						}
					}
					while (s.at(j).equals("[") && s.at(j + 1).equals("]")) {
						j += 2;
					}
					boolean used = !Source.ident(s.at(j)) || !s.at(j + 1).matches("[=;]");
					for (int k = j + 1; k < f.end() && !used; k++) {
						used = s.at(k).equals(s.at(j)) && !s.at(k - 1).equals(".");
					}
					if (!used) {
						found.add(new String[] {"UnusedLocalVariable", "" + j, f.name(), null, null});
					}
				}
			}
		}
		return found;
	}

	private static String pkg(Source s) {
		StringBuilder pkg = new StringBuilder();
		for (int i = 0; i < s.toks.size(); i++) {
			if (s.at(i).equals("package")) {
				for (int j = i + 1; !s.at(j).equals(";") && j < s.toks.size(); j++) {
					pkg.append(s.at(j));
				}
				break;
			}
		}
		return pkg.toString();
	}

	private static String alarm(Source s, String project, String cls, String[] d, Source.Tok t, String did) {
		Source.Func f = s.funcs.stream().filter(x -> x.name().equals(d[2])).findFirst().get();
		String loc = "<file>" + Source.esc(t.file()) + "</file><class>" + cls + "</class><func>" + Source.esc(d[2]) + "</func>";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<alarm>\n    <version>1</version>\n    <defect>\n"
				+ "        <prj_name>" + Source.esc(project) + "</prj_name>\n        <did>" + did + "</did>\n"
				+ "        <loc>" + loc + "<line>" + t.line() + "</line></loc>\n"
				+ "        <rule>" + d[0] + "</rule>\n        <rank>1</rank>\n        <cid>0</cid>\n        <eid>1</eid>\n"
				+ "        <description>" + Source.esc(d[4]) + "</description>\n    </defect>\n"
				+ "    <ctx>\n        <cid>0</cid>\n        <scope><loc>" + loc + "<line_start>" + s.toks.get(f.start()).line()
				+ "</line_start><line_end>" + s.toks.get(f.end()).line() + "</line_end></loc></scope>\n"
				+ "        <event defect=\"true\" type=\"" + d[0] + "\"><eid>1</eid><loc>" + loc + "<line>" + t.line() + "</line></loc>"
				+ "<exp>" + Source.esc(s.line(t).trim()) + "</exp></event>\n    </ctx>\n</alarm>\n";
	}

	private Jem() {
	}
}
