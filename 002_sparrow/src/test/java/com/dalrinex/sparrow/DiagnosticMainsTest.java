package com.dalrinex.sparrow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.config.WhistleVersionConfigurer;
import com.dalrinex.sparrow.commons.util.EngineVersion;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.license.LicenseTest;
import com.dalrinex.sparrow.whistle.command.progress.Color;
import com.dalrinex.sparrow.whistle.command.util.SystemUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The diagnostic mains of the README, each run as home/bin/sparrow starts it. */
class DiagnosticMainsTest {

	@Test
	void netAddressUtilPrintsAnAddressOfThisMachine() throws Exception {
		Matcher ip = Pattern.compile("IP Address : (\\S+)").matcher(MainProcess.run(NetAddressUtil.class));
		assertTrue(ip.find());
		assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(ip.group(1))), ip.group(1));
	}

	@Test
	void engineVersionReadsTheVersionOfAnEngineFromItsJarName() throws Exception {
		// stubs/engines puts jem-1.0-SNAPSHOT.jar in the home's engine lib
		assertTrue(MainProcess.run(EngineVersion.class).contains("\nJEM 1.0-SNAPSHOT\n"));
	}

	@Test
	void systemUtilPrintsTheCoresAndTheWordSize() throws Exception {
		String[] lines = MainProcess.run(SystemUtil.class).split("\n");
		assertEquals(List.of(String.valueOf(Runtime.getRuntime().availableProcessors()), "64-Bit"), List.of(lines[2], lines[3]));
	}

	@Test
	void colorPrintsItsWordsOrItsUsage() throws Exception {
		assertEquals("hello world", MainProcess.run(Color.class, "green", "hello", "world"));
		assertTrue(MainProcess.run(Color.class, "PINK", "x").startsWith("invalid arguments."));
	}

	@Test
	void whistleVersionConfigurerWritesTheCommitCountAndIdOfTheHomesRepository(@TempDir Path home) throws Exception {
		MainProcess.command(home.toFile(), "git", "init", "-q");
		MainProcess.command(home.toFile(), "git", "-c", "user.name=t", "-c", "user.email=t@localhost", "commit", "-q", "--allow-empty", "-m", "first");
		String homeNow = System.getProperty("sparrow.home");
		System.setProperty("sparrow.home", home.toString());
		try {
			WhistleVersionConfigurer.main(new String[0]);
		} finally {
			System.setProperty("sparrow.home", homeNow);
		}
		assertEquals("1-" + MainProcess.command(home.toFile(), "git", "rev-parse", "--short", "HEAD").trim(),
				Files.readString(home.resolve("whistle/target/classes/com/dalrinex/sparrow/commons/config/version.txt")));
	}

	@Test
	void licenseTestRefusesWithoutTheLicenceLibrary() throws Exception {
		String out = MainProcess.run(1, null, System.getProperty("sparrow.configuration"), LicenseTest.class);
		assertTrue(out.contains("not exist license.xml") && out.contains("UnsatisfiedLinkError"), out);
	}
}
