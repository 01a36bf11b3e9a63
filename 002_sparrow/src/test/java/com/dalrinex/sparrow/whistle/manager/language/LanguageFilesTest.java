package com.dalrinex.sparrow.whistle.manager.language;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.whistle.message.BaseMessage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Every key the sources look up through Language is in both language files, as BaseMessage loads them. */
class LanguageFilesTest {
	private static final Pattern LOOKUP = Pattern.compile("Language\\s*\\.\\s*getInstance\\s*\\([^)]*\\)\\s*\\.\\s*get\\s*\\(\\s*\"([^\"]*)\"\\s*\\)");

	@Test
	void everyLookedUpKeyHasEnglishAndKoreanText() throws IOException {
		Set<String> keys = new TreeSet<String>();
		try (Stream<Path> files = Files.walk(Paths.get(System.getProperty("basedir", "."), "src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher m = LOOKUP.matcher(Files.readString(file));
				while (m.find()) {
					keys.add(m.group(1).trim());
				}
			}
		}
		assertTrue(keys.size() > 300, "keys found: " + keys.size());
		BaseMessage en = new BaseMessage(Language.class.getResource("en.properties"));
		BaseMessage ko = new BaseMessage(Language.class.getResource("ko.properties"));
		Set<String> missing = new TreeSet<String>();
		for (String key : keys) {
			if ("null".equals(en.get(key).trim()) || "null".equals(ko.get(key).trim())) {
				missing.add(key);
			}
		}
		assertEquals(Set.of(), missing);
		// Korean is read back from the ISO-8859-1 escapes the files hold
		assertEquals("\ud655\uc778", ko.get("ok"));
	}
}
