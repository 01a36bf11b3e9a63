package com.dalrinex.sparrow.whistle.prebuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryFilterTest {

	@Test
	void filtersKeepDirectoriesAndTheirOwnExtensions(@TempDir Path dir) throws IOException {
		Files.createDirectory(dir.resolve("sub.c"));
		for (String name : new String[] { "a.c", "B.CPP", "b.i", "c.ii", "d.h", "e.txt" }) {
			Files.createFile(dir.resolve(name));
		}
		assertEquals(Set.of("sub.c", "b.i", "c.ii"), names(dir.toFile().listFiles(new DirectoryPrepFilter())));
		Set<String> sources = names(dir.toFile().listFiles(new DirectorySourceFilter()));
		assertTrue(sources.containsAll(Set.of("sub.c", "a.c", "B.CPP")) && !sources.contains("d.h") && !sources.contains("e.txt"));
	}

	private static Set<String> names(File[] files) {
		Set<String> names = new TreeSet<>();
		Arrays.stream(files).forEach(f -> names.add(f.getName()));
		return names;
	}
}
