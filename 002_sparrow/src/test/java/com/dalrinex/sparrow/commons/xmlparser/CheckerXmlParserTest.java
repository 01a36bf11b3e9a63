package com.dalrinex.sparrow.commons.xmlparser;

import static org.junit.jupiter.api.Assertions.*;

import com.dalrinex.sparrow.commons.xmlparser.checker.Checker;
import com.dalrinex.sparrow.commons.xmlparser.checker.CheckerEngine;
import com.dalrinex.sparrow.commons.xmlparser.checker.CheckerReferenceCategory;
import com.dalrinex.sparrow.commons.xmlparser.checker.Checkers;
import com.dalrinex.sparrow.commons.xmlparser.checkerInfo.CheckerInfo;
import com.dalrinex.sparrow.commons.xmlparser.pmdruleset.RulesetRule;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** checker.xml (read by InsertCheckerUtil into CheckerDao), checker_info.xml and PMD rule options */
class CheckerXmlParserTest {

	@Test
	void checkerXml() throws Exception {
		CheckerXmlParser parser = new CheckerXmlParser();
		Checkers checkers = parser.parse("""
				<checkers>
				  <checker>
				    <language>c</language><lang>C</lang><key>NPD</key><product>sparrow</product>
				    <sections><section>s1</section></sections><category>cat</category><risk>3</risk><defaultscan>Y</defaultscan><type>t</type>
				    <engines>
				      <engine><name>OPUS1</name><xmlfile>opus1.xml</xmlfile><classname>a.B</classname></engine>
				      <engine><name>EDG</name></engine>
				    </engines>
				    <references>
				      <reference id="CWE"><category id="476"><name>NULL deref</name><name>Null pointer</name></category></reference>
				    </references>
				    <descriptions><description language="en"><![CDATA[Use <b>checks</b>]]></description></descriptions>
				  </checker>
				</checkers>
				""");
		Checker checker = checkers.getChecker("c", "NPD");
		CheckerEngine engine = checker.getEngineList().get(0);
		assertEquals(List.of("OPUS1", "opus1.xml", "a.B"), List.of(engine.getName(), engine.getXmlfile(), engine.getClassname()));
		assertEquals("EDG", checker.getEngineList().get(1).getName());
		CheckerReferenceCategory category = checker.getReferenceList().get(0).getCategoryList().get(0);
		assertEquals("476", category.getId());
		assertEquals(List.of("NULL deref", "Null pointer"), category.getNameList());

		String xml = checkers.toString();
		assertTrue(xml.contains("<description language=\"en\"><![CDATA[Use <b>checks</b>]]></description>"));
		assertEquals(xml, parser.parse(xml).toString());
	}

	@Test
	void checkerInfoXml(@TempDir Path dir) throws Exception {
		CheckerInfoParser parser = new CheckerInfoParser();
		String xml = """
				<checker_info>
				    <checker>
				        <name>NPD</name>
				        <category>c1</category>
				        <ref_mopas>
				            <reference>SR1-1</reference>
				            <category>input</category>
				            <name>SQL</name>
				        </ref_mopas>
				        <ref_mopas_43>
				            <reference>43-2</reference>
				            <category>api</category>
				            <name>XSS</name>
				        </ref_mopas_43>
				    </checker>
				</checker_info>
				""";
		CheckerInfo info = parser.parse(Files.writeString(dir.resolve("checker_info.xml"), xml).toString());
		assertEquals(1, info.getListChecker().get(0).getReferenceMopas43().size());
		assertEquals(xml, info.toString());
	}

	@Test
	void pmdRuleOption() throws Exception {
		PmdRuleXmlParser parser = new PmdRuleXmlParser();
		RulesetRule rule = parser.parse("""
				<rule name="TooManyMethods" class="net.sourceforge.pmd.lang.rule.XPathRule" message="Too many &amp; more">
				  <description>methods &lt; 10</description>
				  <priority>3</priority>
				  <properties>
				    <property name="maxmethods" description="the 'max'" type="Integer" min="1" max="100" value="10"/>
				    <property name="xpath"><value><![CDATA[//ClassBody[count(./Method) > $maxmethods]]]></value></property>
				  </properties>
				</rule>
				""");
		assertEquals("maxmethods", rule.getProperties().getProperty("maxmethods").getName());
		String xml = rule.toString();
		assertTrue(xml.contains("<property name='maxmethods' description='the &apos;max&apos;' type='Integer' min='1' max='100'>"));
		assertTrue(xml.contains("<value><![CDATA[//ClassBody[count(./Method) > $maxmethods]]]></value>"));
		assertEquals(xml, parser.parse(xml).toString());
	}
}
