package com.dalrinex.sparrow.commons.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StringUtilTest {

	@Test
	void replacePatternFillsKnownKeysOnly() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("file", "a.c");
		assertEquals("a.c missing ${line}", StringUtil.replacePattern("${file} missing ${line}", "${", "}", map));
	}

	@Test
	void parseArgumentsKeepsQuotedGroups() {
		assertEquals(Arrays.asList("-I", "my dir", "-DX=1", "it's"),
				StringUtil.parseArguments("  -I \"my dir\"  -DX=1 \"it's\""));
	}

	@Test
	void explodeDropsEmptyTokensAndCutsKeepWholeCharacters() {
		assertArrayEquals(new String[] { "usr", "lib" }, StringUtil.explode("/usr//lib/", "/"));
		assertEquals("가나", StringUtil.cutString("가나다", 7, "UTF-8"));
		assertEquals("가...", UTF8CutUtil.cutOffUTF8String("가나다", 7, "..."));
		assertEquals(7, StringUtil.defaultInt(" x", 7));
		assertTrue(StringUtil.isNospace(new IOException("wrap", new IOException("No space left on device"))));
	}

	@Test
	void findEncodingDetectsUtf8AndFallsBackByNation(@TempDir Path dir) throws IOException {
		File utf8 = dir.resolve("u.c").toFile();
		Files.write(utf8.toPath(), "/* 한글 */".getBytes("UTF-8"));
		File euckr = dir.resolve("k.c").toFile();
		Files.write(euckr.toPath(), "/* 한글 */".getBytes(Charset.forName("EUC-KR")));
		assertEquals("UTF-8", StringUtil.findEncoding(utf8, "ko"));
		assertEquals("EUC-KR", StringUtil.findEncoding(euckr, "ko"));
		assertEquals(StringUtil.getSystemEncoding(), StringUtil.findEncoding(euckr.getPath()));
		assertNull(StringUtil.findEncoding(new File(dir.toFile(), "none")));
	}

	@Test
	void wildcardMatchesPathsAndPatternLists() {
		assertTrue(WildcardMather.match("/src/a/.svn/entries", "*/.svn/*"));
		assertTrue(WildcardMather.match("gcc-12", Arrays.asList("cc", "gcc-??")));
		assertTrue(!WildcardMather.match("Gcc", "gcc") && !WildcardMather.match(null, "*"));
	}
}
