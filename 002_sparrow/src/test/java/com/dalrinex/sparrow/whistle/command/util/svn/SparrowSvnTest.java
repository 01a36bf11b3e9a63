package com.dalrinex.sparrow.whistle.command.util.svn;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.whistle.manager.language.Language;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SVN commit check (sparrow-svn) against a test HTTP server answering /connect and /fileInfos as NEST does, on the X display (DISPLAY). */
class SparrowSvnTest {

	/** answers each file's certifiedCode from its hash (codes), "-1" (no analysis) for other hashes */
	private static HttpServer nest(Map<String, String> codes) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			JSONObject answer = new JSONObject();
			if (exchange.getRequestURI().getPath().equals("/connect.json")) {
				answer.put("result", true);
			} else {
				JSONArray result = new JSONArray();
				for (Object o : JSONObject.fromObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("list")) {
					JSONObject file = JSONObject.fromObject(o);
					String code = codes.getOrDefault(file.getString("hash"), "-1");
					file.put("url", "1".equals(code) ? "http://nest/file/" + new File(file.getString("file")).getName() : "");
					file.put("certifiedCode", code);
					for (int lv = 1; lv <= 5; lv++) file.put("lv" + lv, "0");
					result.add(file);
				}
				answer.put("result", result);
			}
			byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static Table table(Composite composite) {
		for (Control child : composite.getChildren()) {
			Table table = child instanceof Table ? (Table) child : child instanceof Composite ? table((Composite) child) : null;
			if (table != null) return table;
		}
		return null;
	}

	/** Runs the check on the files with the home's NEST_URL and exclude.txt; rows gets the dialog's "file=status=url" rows, if it opens. */
	private static int check(Path home, String nestUrl, List<String> rows, Path... files) throws Exception {
		Files.createDirectories(home.resolve("util/svn"));
		Files.writeString(home.resolve("util/svn/sparrow-svn.properties"), "NEST_URL=" + nestUrl + "\n");
		Path list = Files.writeString(home.resolve("commit.txt"), "# files of the commit\n" + String.join("\n", List.of(files).stream().map(f -> "\"" + f + "\"").toList()));
		Language.getInstance(); // the GUI resources load from the product's home
		Display display = Display.getDefault();
		Runnable step = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible()) {
						for (TableItem item : table(shell).getItems()) rows.add(item.getText(0) + "=" + item.getText(1) + "=" + item.getText(2));
						display.timerExec(200, shell::dispose); // once open() has laid it out
						return;
					}
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, step);
		String sparrowHome = System.getProperty("sparrow.home");
		System.setProperty("sparrow.home", home.toString());
		try {
			SvnConfiguration.initLoad(home.resolve("util/svn/sparrow-svn.properties").toString());
			Method run = SparrowSvn.class.getDeclaredMethod("run", File.class);
			run.setAccessible(true);
			return (Integer) run.invoke(new SparrowSvn(), list.toFile());
		} finally {
			System.setProperty("sparrow.home", sparrowHome);
			display.timerExec(-1, step);
			SvnConfiguration.initLoad();
		}
	}

	@Test
	void refusesFilesThatAreNotCertifiedAndShowsWhy(@TempDir Path dir) throws Exception {
		Path ok = Files.writeString(dir.resolve("ok.c"), "int ok;\n");
		Path shortfall = Files.writeString(dir.resolve("short.c"), "int s;\n");
		Path changed = Files.writeString(dir.resolve("new.c"), "int n;\n");
		HttpServer server = nest(Map.of(new SHA1HashGenerator().getValue(ok.toFile()), "1", new SHA1HashGenerator().getValue(shortfall.toFile()), "0"));
		List<String> rows = new ArrayList<String>();
		Language l = Language.getInstance();
		try {
			assertEquals(-1, check(dir, "http://127.0.0.1:" + server.getAddress().getPort(), rows, ok, shortfall, changed, dir.resolve("gone.c"), dir));
		} finally {
			server.stop(0);
		}
		assertEquals(List.of("ok.c=" + l.get("successAnalaysis") + "=http://nest/file/ok.c", "short.c=" + l.get("shortfall") + "=", "new.c=" + l.get("noData") + "=",
				"gone.c=" + l.get("notExist") + "=", dir.toFile().getName() + "=" + l.get("notFile") + "="), rows);
	}

	@Test
	void letsCertifiedAndExcludedFilesThroughAndStopsWithoutServer(@TempDir Path dir) throws Exception {
		Path ok = Files.writeString(dir.resolve("ok.c"), "int ok;\n");
		Files.createDirectories(dir.resolve("util/svn"));
		Files.writeString(dir.resolve("util/svn/exclude.txt"), "# generated code\n*/GENERATED/*\n");
		Path generated = Files.writeString(Files.createDirectories(dir.resolve("generated")).resolve("g.c"), "int g;\n");
		HttpServer server = nest(Map.of(new SHA1HashGenerator().getValue(ok.toFile()), "1"));
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		List<String> rows = new ArrayList<String>();
		try {
			assertEquals(0, check(dir, url, rows, ok, generated));
			server.createContext("/fileInfos.json", exchange -> exchange.close()); // no answer
			assertEquals(-1, check(dir, url, new ArrayList<String>(), ok)); // the commit is refused
		} finally {
			server.stop(0);
		}
		assertEquals(-4, check(dir, url, rows, ok));
		assertEquals(List.of(), rows);
	}
}
