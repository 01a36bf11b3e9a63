package com.dalrinex.sparrow.commons.xmlparser;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.MainProcess;
import com.dalrinex.sparrow.commons.xmlparser.metric.FileMetricParser;
import com.dalrinex.sparrow.commons.xmlparser.metric.SystemMetricParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** the XML parsers' diagnostic mains print what they read from the file given as their argument (CheckerInfoParser: ../ext/eclipse_plugin_xml/) */
class ParserMainsTest {

	private static String run(Class<?> main, Path dir, String xml) throws Exception {
		Path file = Files.writeString(Files.createTempFile(dir, "parser", ".xml"), xml);
		return MainProcess.run(main, file.toString());
	}

	@Test
	void eachMainPrintsTheFileItIsGiven(@TempDir Path dir) throws Exception {
		assertTrue(run(PmdRuleXmlParser.class, dir, "<rule name=\"TooManyMethods\"><priority>3</priority><properties>"
				+ "<property name=\"maxmethods\" value=\"10\"/></properties></rule>").contains("<property name='maxmethods'>"));
		assertTrue(run(PmdRulesetXmlParser.class, dir, "<ruleset name=\"codesize\"><rule ref=\"rulesets/java/codesize.xml/TooManyMethods\">"
				+ "<priority>2</priority></rule></ruleset>").contains("<rule ref='rulesets/java/codesize.xml/TooManyMethods'>"));
		assertTrue(run(FileMetricParser.class, dir, "<metric><file><path>Src/A.c</path><functions><function><name>main</name>"
				+ "<cyclomatic>4</cyclomatic></function></functions></file></metric>").contains("<cyclomatic>4</cyclomatic>"));
		assertTrue(run(SystemMetricParser.class, dir, "<metric><system><cpnt_num>3</cpnt_num></system></metric>").contains("<cpnt_num>3</cpnt_num>"));
		String configuration = run(ConfigurationParser.class, dir, "<configuration><category alias=\"security\"><checker><rule>R-1</rule>"
				+ "<name>SQL_INJECTION</name></checker></category></configuration>");
		assertTrue(configuration.contains("<category alias='security'>") && configuration.contains("<rule>R-1</rule>"), configuration);

		Files.createDirectories(dir.resolve("ext/eclipse_plugin_xml"));
		Files.writeString(dir.resolve("ext/eclipse_plugin_xml/checker_info.xml"), "<checker_info><checker><name>NULL_DEREFERENCE</name>"
				+ "<ref_mopas><reference>R1</reference></ref_mopas></checker><checker><name>MEMORY_LEAK</name></checker></checker_info>");
		String checkers = MainProcess.run(0, Files.createDirectories(dir.resolve("whistle")).toFile(), System.getProperty("sparrow.configuration"), CheckerInfoParser.class);
		assertTrue(checkers.contains("<reference>R1</reference>") && checkers.contains("Total Checker : 2"), checkers);
	}
}
