package com.dalrinex.sparrow.commons.xmlparser.alarm;

import static org.junit.jupiter.api.Assertions.*;

import com.dalrinex.sparrow.commons.DefectInfoKindCode;
import com.dalrinex.sparrow.commons.xmlparser.alarm.common.AlarmInfoElem;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.Alarm;
import com.dalrinex.sparrow.commons.xmlparser.alarm.java.AlarmCtx;
import com.dalrinex.sparrow.commons.xmlparser.alarm.pmd.Pmd;
import com.dalrinex.sparrow.commons.xmlparser.alarm.pmd.PmdFile;
import com.dalrinex.sparrow.commons.xmlparser.alarm.pmd.PmdFileViolation;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** java (finch), other (objchk, phpchk, ...), horus and pmd results: values read by DefectXmlParserLogic, and the XML written back */
class AlarmXmlParsersTest {
	@TempDir
	Path dir;

	static final String INFO = """
			<info>
			  <elem order="1"><call kind="source"><name>getParameter</name><qualified-name>javax.servlet.ServletRequest.getParameter</qualified-name></call></elem>
			  <elem order="2"><variable kind="general"><name>id</name><qualified-name>A.run.id</qualified-name></variable></elem>
			  <elem order="3"><constant kind="sink"><value><![CDATA[select * from t where a<1]]></value></constant></elem>
			</info>
			""";

	File write(String xml) throws Exception {
		return Files.writeString(Files.createTempFile(dir, "a", ".xml"), xml).toFile();
	}

	static void assertInfo(List<AlarmInfoElem> elems) {
		assertEquals(3, elems.size());
		assertEquals(DefectInfoKindCode.source, DefectInfoKindCode.valueOf(elems.get(0).getCall().getKind()));
		assertEquals("getParameter", elems.get(0).getCall().getName());
		assertEquals("javax.servlet.ServletRequest.getParameter", elems.get(0).getCall().getQualifiedName());
		assertEquals("general", elems.get(1).getVariable().getKind());
		assertEquals("A.run.id", elems.get(1).getVariable().getQualifiedName());
		assertEquals("sink", elems.get(2).getConstant().getKind());
		assertEquals("select * from t where a<1", elems.get(2).getConstant().getValue());
	}

	@Test
	void javaParse() throws Exception {
		JavaXmlParser parser = new JavaXmlParser();
		Alarm alarm = parser.parseOne(write("<alarm><version>2</version>" + INFO + """
				<defect><did>j1</did><loc><file>src/A.java</file><class>A</class><func>run</func><line>9</line></loc>
				  <rule>SQL_INJECTION</rule><cid>c1</cid><eid>e2</eid></defect>
				<ctx><cid>c1</cid>
				  <event><eid>e1</eid><call><cid>c2</cid></call></event>
				  <event type="sink"><eid>e2</eid><exp>q(id)</exp></event>
				</ctx>
				<sca><alternative id="1"><code type="t" startline="9" endline="9">stmt.setString(1, id);</code>
				  <note type="n"><value type="v">PreparedStatement</value></note></alternative></sca>
				</alarm>
				"""));
		assertInfo(alarm.getInfo().getElemList());
		AlarmCtx ctx = alarm.getCtx(alarm.getDefect().getCid());
		assertTrue(ctx.getEvent("e1").isCall());
		assertEquals("q(id)", ctx.getEvent(alarm.getDefect().getEid()).getExp());

		String xml = alarm.toString();
		assertTrue(xml.contains("<call>\n            <cid>c2</cid>"));
		assertTrue(xml.contains("<code type=\"t\" startline=\"9\" endline=\"9\"><![CDATA[stmt.setString(1, id);]]></code>"));
		assertTrue(xml.contains("<value type=\"v\"><![CDATA[PreparedStatement]]></value>"));
		Alarm again = parser.parseOne(write(xml));
		assertEquals(xml, again.toString());
		assertInfo(again.getInfo().getElemList());
		// a file of many alarms
		assertInfo(parser.parse(write("<alarms><alarm localId=\"j1\">" + INFO + "<defect><did>j1</did></defect></alarm></alarms>")).getAlarm("j1").getInfo().getElemList());
	}

	@Test
	void otherParse() throws Exception {
		OtherXmlParser parser = new OtherXmlParser();
		com.dalrinex.sparrow.commons.xmlparser.alarm.other.Alarms alarms = parser.parse(write("<alarms><alarm localId=\"o1\">" + INFO
				+ "<defect><did>o1</did><loc><file>a.php</file><line>3</line></loc><rule>XSS</rule></defect></alarm></alarms>"));
		assertInfo(alarms.getAlarm("o1").getInfo().getElemList());
		String xml = alarms.toString();
		assertEquals(xml, parser.parse(write(xml)).toString());
	}

	@Test
	void horusParse() throws Exception {
		HorusXmlParser parser = new HorusXmlParser();
		com.dalrinex.sparrow.commons.xmlparser.alarm.horus.Alarms alarms = parser.parse(write("""
				<alarms><alarm local_id="h1">
				  <defect><checker>RACE</checker><file>src/m.c</file><func>f</func><line>4</line><start_cid>1</start_cid><determinant>hd1</determinant></defect>
				  <ctx id="1"><file>src/m.c</file><func>f</func><scope start_line="2" end_line="9"/>
				    <event type="sink"><scope start_line="4" end_line="5"/><seq>1</seq><line>4</line><tag>t</tag></event>
				  </ctx>
				</alarm></alarms>
				"""));
		com.dalrinex.sparrow.commons.xmlparser.alarm.horus.Alarm alarm = alarms.getAlarm("h1");
		assertEquals("hd1", alarm.getDefect().getDeterminant());
		assertEquals("src/m.c", alarm.getDefect().getFile());
		String xml = alarms.toString();
		assertTrue(xml.contains("<scope start_line=\"2\" end_line=\"9\"/>"));
		assertTrue(xml.contains("<scope start_line=\"4\" end_line=\"5\"/>"));
		// horus Alarms writes its alarms without the root element
		assertEquals(xml, parser.parse(write("<alarms>" + xml + "</alarms>").getPath()).toString());
	}

	@Test
	void pmdParse() throws Exception {
		PmdXmlParser parser = new PmdXmlParser();
		Pmd pmd = parser.parse(write("""
				<pmd timestamp="2024-01-01T00:00:00" version="5.0">
				  <prj_name>demo</prj_name><did>p1</did>
				  <file name="src/A.java">
				    <violation beginline="3" endline="3" begincolumn="1" endcolumn="9" rule="UnusedLocalVariable" ruleset="unusedcode"
				      package="p" class="A" method="run" externalInfoUrl="http://x/?a=1&amp;b=2" priority="3"
				      determinant="det1" deterContents="int x = &quot;a&lt;b&apos;&quot;;">
				Avoid unused local variables such as 'x'.
				    </violation>
				  </file>
				</pmd>
				"""));
		List<PmdFile> files = pmd.getFileList();
		assertEquals(1, files.size());
		assertEquals("src/A.java", files.get(0).getName());
		PmdFileViolation violation = files.get(0).getViolationList().get(0);
		assertEquals("det1", violation.getDeterminant());
		assertEquals("3", violation.getBeginline());
		assertEquals("run", violation.getMethod());
		assertEquals("UnusedLocalVariable", violation.getRule());

		String xml = pmd.toString();
		assertTrue(xml.contains("<![CDATA[Avoid unused local variables such as 'x'.]]></violation>"));
		Pmd again = parser.parse(write(xml).getPath());
		assertEquals(xml, again.toString());
		assertNotNull(again.getFileList().get(0).getViolation("det1"));
	}
}
