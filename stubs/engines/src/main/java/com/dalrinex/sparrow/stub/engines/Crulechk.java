package com.dalrinex.sparrow.stub.engines;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for crulechk, the C coding-rule checker of the Sparrow engine (crulechk.<type> under
 * engine.path, chosen by engine/conf/crulechk/crulechk_mapping.xml and run by the product's
 * engine/rmi/run/CRuleChecker):
 *   crulechk.gnu --project_id <p> --scan_id <s> --checkers <file> --result <xml dir>
 *                --target_list_file <list of source mapping files> ...
 * For each source mapping file of the list (written by the product's InitEdgopt) it reads the
 * preprocessed file named in its <srcFileI> and checks the user code: GOTO_STATEMENT (a goto) and
 * MISSING_DEFAULT_CASE (a switch without a default label), the checkers listed in the checkers
 * file (all when it is absent). The findings of each file go to <xml dir>/crulechk.<n>.xml as an
 * <alarms> list with determinants, as the product's ClangXmlParser.parse reads them.
 */
public final class Crulechk {
	private static final Pattern SRC_I = Pattern.compile("<srcFileI>(.*?)</srcFileI>");

	public static void main(String[] args) throws IOException {
		Map<String, String> opt = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].startsWith("--") && !args[i + 1].startsWith("--")) {
				opt.put(args[i], args[++i]);
			}
		}
		if (opt.get("--target_list_file") == null || opt.get("--result") == null) {
			System.err.println("usage: crulechk --target_list_file <file> --result <xml dir> [--checkers <file>] ...");
			System.exit(1);
		}
		Path checkers = Path.of(opt.getOrDefault("--checkers", ""));
		Set<String> enabled = Files.isRegularFile(checkers) ? new HashSet<>(Files.readAllLines(checkers)) : null;
		String did = opt.getOrDefault("--project_id", "0") + "." + opt.getOrDefault("--scan_id", "0");
		List<String> targets = Files.readAllLines(Path.of(opt.get("--target_list_file"))).stream().filter(t -> !t.isBlank()).toList();
		int n = 0;
		for (String target : targets) {
			System.out.println("Checking " + ++n + "/" + targets.size() + " " + target);
			Matcher m = SRC_I.matcher(Files.isRegularFile(Path.of(target)) ? Files.readString(Path.of(target)) : "");
			if (!m.find() || !Files.isRegularFile(Path.of(m.group(1)))) {
				continue;
			}
			Source src = new Source(Path.of(m.group(1)), m.group(1));
			StringBuilder alarms = new StringBuilder();
			int local = 0;
			for (Source.Func f : src.funcs) {
				for (int i = f.start(); i < f.end(); i++) {
					String checker = src.at(i).equals("goto") ? "GOTO_STATEMENT"
							: src.at(i).equals("switch") && !hasDefault(src, src.close(i + 1) + 1) ? "MISSING_DEFAULT_CASE" : null;
					if (checker != null && (enabled == null || enabled.contains(checker))) {
						alarms.append(alarm(src, f, did, checker, i, ++local));
					}
				}
			}
			if (local > 0) {
				Files.writeString(Path.of(opt.get("--result"), "crulechk." + n + ".xml"),
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<alarms>\n" + alarms + "</alarms>\n", StandardCharsets.UTF_8);
			}
		}
	}

	/** Whether the switch body starting at the "{" at i has its own default label. */
	private static boolean hasDefault(Source src, int i) {
		for (int j = i + 1, end = src.close(i); j < end; j++) {
			if (src.at(j).equals("switch")) {
				j = src.close(src.close(j + 1) + 1);
			} else if (src.at(j).equals("default") && src.at(j + 1).equals(":")) {
				return true;
			}
		}
		return false;
	}

	private static String alarm(Source src, Source.Func f, String did, String checker, int at, int local) {
		Source.Tok t = src.toks.get(at);
		String file = Source.esc(t.file()), func = Source.esc(f.name());
		String determinant = Source.sha1(checker + t.file() + f.name() + src.line(t).replaceAll("\\s", ""));
		return "  <alarm localId=\"" + local + "\">\n    <defect>\n      <did>" + did + "</did>\n"
				+ "      <dloc><file>" + file + "</file><line_src>" + t.line() + "</line_src><line_sink>" + t.line()
				+ "</line_sink><func>" + func + "</func></dloc>\n      <type>" + checker + "</type>\n"
				+ "      <start><cid>0</cid><bid>1.0</bid></start>\n      <determinant>" + determinant + "</determinant>\n    </defect>\n"
				+ "    <ctx><cid>0</cid><cloc><file>" + file + "</file><line_start>" + src.toks.get(f.start()).line() + "</line_start><line_end>"
				+ src.toks.get(f.end()).line() + "</line_end><func>" + func + "</func></cloc><bid>1.0</bid></ctx>\n"
				+ "    <box><bid>1.0</bid><bloc><file>" + file + "</file><line>" + t.line() + "</line><func>" + func + "</func><exp>"
				+ Source.esc(src.line(t).trim()) + "</exp></bloc><event><msg>" + (checker.equals("GOTO_STATEMENT")
						? "The goto statement should not be used." : "The switch statement has no default case.") + "</msg></event></box>\n"
				+ "  </alarm>\n";
	}

	private Crulechk() {
	}
}
