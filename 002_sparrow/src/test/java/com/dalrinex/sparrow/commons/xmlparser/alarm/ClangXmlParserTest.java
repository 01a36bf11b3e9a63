package com.dalrinex.sparrow.commons.xmlparser.alarm;

import static org.junit.jupiter.api.Assertions.*;

import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.Alarm;
import com.dalrinex.sparrow.commons.xmlparser.alarm.clang.Alarms;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClangXmlParserTest {
	@TempDir
	Path dir;

	static final String ALARM = """
			<alarm localId="%s">
			  <defect>
			    <did>7.3</did>
			    <dloc><file>src/a.c</file><filehash>h1</filehash><line_src>10</line_src><line_sink>12</line_sink><func>main</func></dloc>
			    <type>NULL_POINTER_DEREF</type>
			    <rank><path_len>2</path_len><path_num>1</path_num></rank>
			    <events><bid>1.0</bid><bid>2.0</bid></events>
			    <start><cid>0</cid><bid>1.0</bid></start>
			    <determinant>d-%1$s</determinant>
			  </defect>
			  <ctx>
			    <cid>0</cid>
			    <cloc><file>src/a.c</file><filehash>h1</filehash><line_start>5</line_start><line_end>20</line_end><func>main</func></cloc>
			    <parent><cid>9</cid><bid>3.0</bid></parent>
			    <bid>1.0</bid><bid>3.0</bid><bid>2.0</bid>
			  </ctx>
			  <box><bid>1.0</bid>
			    <bloc><file>src/a.c</file><line>10</line><func>main</func><exp>p = 0</exp></bloc>
			    <event><msg><![CDATA[ p is set to null ]]></msg><desc id="npd.src"><arg>p &lt; q</arg></desc><next><cid>0</cid><bid>3.0</bid></next></event>
			  </box>
			  <box><bid>3.0</bid>
			    <bloc><file>src/a.c</file><line>11</line><func>main</func><exp>f(p)</exp></bloc>
			    <branch><truth>true</truth></branch>
			    <call><callee><cid>1</cid><bid>4.0</bid></callee></call>
			    <secondary><msg>m2</msg><desc id="sec"><arg>q</arg></desc><did>8</did></secondary>
			  </box>
			  <box><bid>2.0</bid>
			    <bloc><file>src/a.c</file><line>12</line><func>main</func><exp>*p</exp></bloc>
			    <event><msg>deref</msg><prev><cid>0</cid><bid>3.0</bid></prev></event>
			  </box>
			  <sca><alternative id="alt1"><desc id="d"><arg>a &amp; b</arg></desc>
			    <code type="fix" src="a.c" startline="12" endline="12">
			  if (p) *p = 1;
			</code>
			    <note type="n"><desc id="nd"><arg>x</arg></desc><value type="v"><![CDATA[p<q]]></value></note>
			  </alternative></sca>
			</alarm>
			""";

	File write(String name, String xml) throws Exception {
		return Files.writeString(dir.resolve(name), xml).toFile();
	}

	// what DefectXmlParserLogic.addDefectClang reads of an opus/edg file, and the XML written back
	@Test
	void parseOneReadsOpusAlarmAndWritesItBack() throws Exception {
		ClangXmlParser parser = new ClangXmlParser();
		Alarm alarm = parser.parseOne(write("opus1.1.xml", ALARM.formatted("")));
		assertEquals("src/a.c", alarm.getDefect().getDloc().getFile());
		assertEquals("12", alarm.getDefect().getDloc().getLineSink());
		assertEquals("main", alarm.getDefect().getDloc().getFunc());
		assertEquals("NULL_POINTER_DEREF", alarm.getDefect().getType());
		assertEquals("d-", alarm.getDefect().getDeterminant());
		List<String> bids = alarm.getCtx(alarm.getDefect().getStart().getCid()).getBidList();
		assertEquals(List.of("1.0", "3.0", "2.0"), bids);
		assertTrue(alarm.getBox("2.0").isSinkEvent());
		assertEquals("*p", alarm.getBox("2.0").getBlocExp());
		assertEquals("p is set to null", alarm.getBox("1.0").getEventMsg());

		String xml = alarm.toString();
		for (String part : new String[] { "<bloc>", "<cloc>", "<callee>", "<cid>1</cid>", "<truth>true</truth>",
				"<![CDATA[\n  if (p) *p = 1;\n]]>", "<value type=\"v\"><![CDATA[p<q]]></value>" }) {
			assertTrue(xml.contains(part), part);
		}
		Alarm again = parser.parseOne(write("again.xml", xml));
		assertEquals(xml, again.toString());
		assertEquals("f(p)", again.getBox("3.0").getBlocExp());

		assertNull(parser.parseOne(dir.resolve("missing.xml").toFile()));
	}

	// crulechk: many alarms by localId (DefectXmlParserLogic.addDefectCrulechk, ScanLogic.writeXml)
	@Test
	void parseReadsAlarmsByLocalId() throws Exception {
		ClangXmlParser parser = new ClangXmlParser();
		File file = write("crulechk.xml", "<alarms>" + ALARM.formatted("1") + ALARM.formatted("2") + "</alarms>");
		Alarms alarms = parser.parse(file.getPath());
		assertEquals(2, alarms.getAlarmCollection().size());
		Alarm alarm = alarms.getAlarm("2");
		assertEquals("d-2", alarm.getDefect().getDeterminant());
		assertEquals("p = 0", alarm.getBox(alarm.getDefect().getStart().getBid()).getBlocExp());

		String xml = alarms.toString();
		assertEquals(xml, parser.parse(write("again.xml", xml)).toString());
	}
}
