package com.dalrinex.sparrow.whistle.argument.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;
import com.dalrinex.sparrow.whistle.argument.cli.UnrecognizedOptionException;

import org.junit.jupiter.api.Test;

class WhistleHandlerOptionTest {

	@Test
	void prebuilderExtractArgumentsAreParsed() throws ParseException {
		WhistleHandler handler = new WhistleHandler(new String[] { "-P", "demo", "--build-path", "/tmp/demo", "-E", "extract",
				"-64BIT", "-from_\u0007_prebuilder", "-B", "make -j4" });
		assertEquals("demo", handler.getProjectName());
		assertEquals(FileUtil.path("/tmp/demo"), handler.getBuildPath());
		assertTrue(handler.isExecuteExtract() && handler.isArchitecture64() && handler.isFromPrebuilder());
		assertEquals("-P demo -E extract -64BIT -from_\u0007_prebuilder -B \"make -j4\"", handler.getArgumentString());
	}

	@Test
	void duplicateUnknownAndValuelessOptionsAreRefused() {
		assertEquals("-P or --project", assertThrows(IllegalArgumentException.class,
				() -> new WhistleHandler(new String[] { "-P", "a", "--project", "b" })).getMessage());
		assertEquals("-ZZ", assertThrows(UnrecognizedOptionException.class,
				() -> new WhistleHandler(new String[] { "-P", "a", "-ZZ" })).getOption());
		assertFalse(assertThrows(ParseException.class,
				() -> new WhistleHandler(new String[] { "-E", "extract", "-P" })) instanceof UnrecognizedOptionException);
	}
}
