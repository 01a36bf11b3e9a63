package com.dalrinex.sparrow.whistle.command.util.svn.util;

import static com.dalrinex.sparrow.MainProcess.command;
import static com.dalrinex.sparrow.MainProcess.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.command.util.svn.SvnConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** add-project and analysis-script-maker (run as their Linux scripts start them: working directory first) on a repository of Debian's subversion. */
class SvnToolsTest {

	private static String main(Path conf, Runnable main) {
		SvnConfiguration.initLoad(conf.toString());
		try {
			return printed(main);
		} finally {
			SvnConfiguration.initLoad();
		}
	}

	@Test
	void checksOutProjectsAndScriptsTheUpdatedOnes(@TempDir Path dir) throws Exception {
		String url = "file://" + dir.resolve("repo") + "/shop/trunk";
		command(dir.toFile(), "svnadmin", "create", "repo");
		Files.createDirectories(dir.resolve("import/shop/trunk/src"));
		Files.writeString(dir.resolve("import/shop/trunk/src/A.java"), "class A {}\n");
		command(dir.toFile(), "svn", "import", "-q", "-m", "init", "import", "file://" + dir.resolve("repo"));
		Path local = Files.createDirectories(dir.resolve("local"));
		Path conf = Files.writeString(dir.resolve("svn.properties"), "SVN_BIN=/usr/bin/svn\nUSER_ID=dev\nPROJECT_NAME_PREFIX=svn-\nNEST_URL=http://127.0.0.1:18080\nLOCAL_REPOSITORY_PATH=" + local + "\n");
		String cwd = dir.toString();

		main(conf, () -> SvnAddProject.main(new String[] { cwd, url }));
		assertTrue(Files.isRegularFile(local.resolve("shop/trunk/src/A.java")));
		String java = PathUtil.getSparrowHome() + "/sparrow-java.sh -P svn-shop -U dev -S http://127.0.0.1:18080 -NU -F -SD " + local.resolve("shop/trunk");
		assertTrue(Files.readString(local.resolve("analysis-shop.bat")).contains("cd " + local.resolve("shop") + "\n" + java + " -JSP "));
		// an existing project is left alone, a failed checkout writes no script
		Files.delete(local.resolve("analysis-shop.bat"));
		main(conf, () -> SvnAddProject.main(new String[] { cwd, url }));
		main(conf, () -> SvnAddProject.main(new String[] { cwd, url.replace("shop", "none") }));
		assertEquals(List.of("none", "shop"), List.of(local.toFile().list()).stream().sorted().toList());

		// a commit from elsewhere: the script updates and analyses the project
		command(dir.toFile(), "svn", "checkout", "-q", url, "other");
		Files.writeString(dir.resolve("other/src/B.java"), "class B {}\n");
		command(dir.toFile(), "svn", "add", "-q", "other/src/B.java");
		command(dir.toFile(), "svn", "commit", "-q", "-m", "B", "other");
		String out = main(conf, () -> SvnAnalysisScriptMaker.main(new String[] { cwd, "out/analysis.sh" }));
		assertTrue(out.contains(" Total Project   : 1\n Updated Project : 1\n"), out);
		String script = Files.readString(dir.resolve("out/analysis.sh"));
		assertTrue(script.contains("cd " + local.resolve("shop/trunk") + "\n/usr/bin/svn update\n") && script.contains(java + " -JSP ") && dir.resolve("out/analysis.sh").toFile().canExecute(), script);

		command(local.resolve("shop/trunk").toFile(), "svn", "update", "-q");
		main(conf, () -> SvnAnalysisScriptMaker.main(new String[] { cwd, "out/analysis.sh" }));
		assertTrue(Files.readString(dir.resolve("out/analysis.sh")).endsWith("echo Already up-to-date."));
		Files.writeString(conf, "SVN_BIN=/usr/bin/svn\nUSER_ID=dev\nLOCAL_REPOSITORY_PATH=" + dir.resolve("missing") + "\n");
		assertTrue(main(conf, () -> SvnAnalysisScriptMaker.main(new String[] { cwd, "out/analysis.sh" })).contains(dir.resolve("missing") + " is not exists."));
	}
}
