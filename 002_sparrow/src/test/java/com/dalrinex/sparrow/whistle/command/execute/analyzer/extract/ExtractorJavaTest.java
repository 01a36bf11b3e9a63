package com.dalrinex.sparrow.whistle.command.execute.analyzer.extract;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtractorJavaTest {

	/** needs --add-exports of java.xml's bcel.internal.classfile and .generic; without them the name falls back to the path */
	@Test
	void classFileNameComesFromItsBytecode(@TempDir Path dir) throws Exception {
		Path classFile = Files.createDirectories(dir.resolve("out")).resolve("Renamed.class");
		try (InputStream in = ExtractorJava.class.getResourceAsStream("ExtractorJava.class")) {
			Files.copy(in, classFile);
		}
		ExtractorJava extractor = new ExtractorJava(new WhistleJavaHandler(new String[] { "-P", "demo", "-BP", dir.toString() }));
		Method method = ExtractorJava.class.getDeclaredMethod("getFullQulifiedPath", String.class, File.class);
		method.setAccessible(true);
		assertEquals(ExtractorJava.class.getName().replace(".", File.separator) + ".class",
				method.invoke(extractor, dir.toString(), classFile.toFile()));
	}
}
