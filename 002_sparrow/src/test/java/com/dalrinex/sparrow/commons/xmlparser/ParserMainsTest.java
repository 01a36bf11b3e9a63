package com.dalrinex.sparrow.commons.xmlparser;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.xmlparser.metric.FileMetricParser;
import com.dalrinex.sparrow.commons.xmlparser.metric.SystemMetricParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** the diagnostic mains of the PMD rule/ruleset and metric parsers print the XML of the file given as their argument */
class ParserMainsTest {
	interface Main {
		void main(String[] args) throws Exception;
	}

	private static String run(Main main, Path dir, String xml) throws Exception {
		Path file = Files.writeString(Files.createTempFile(dir, "parser", ".xml"), xml);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			main.main(new String[] {file.toString()});
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	void eachMainPrintsTheFileItIsGiven(@TempDir Path dir) throws Exception {
		assertTrue(run(PmdRuleXmlParser::main, dir, "<rule name=\"TooManyMethods\"><priority>3</priority><properties>"
				+ "<property name=\"maxmethods\" value=\"10\"/></properties></rule>").contains("<property name='maxmethods'>"));
		assertTrue(run(PmdRulesetXmlParser::main, dir, "<ruleset name=\"codesize\"><rule ref=\"rulesets/java/codesize.xml/TooManyMethods\">"
				+ "<priority>2</priority></rule></ruleset>").contains("<rule ref='rulesets/java/codesize.xml/TooManyMethods'>"));
		assertTrue(run(FileMetricParser::main, dir, "<metric><file><path>Src/A.c</path><functions><function><name>main</name>"
				+ "<cyclomatic>4</cyclomatic></function></functions></file></metric>").contains("<cyclomatic>4</cyclomatic>"));
		assertTrue(run(SystemMetricParser::main, dir, "<metric><system><cpnt_num>3</cpnt_num></system></metric>").contains("<cpnt_num>3</cpnt_num>"));
	}
}
