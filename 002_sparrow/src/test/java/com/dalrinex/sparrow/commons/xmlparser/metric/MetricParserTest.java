package com.dalrinex.sparrow.commons.xmlparser.metric;

import static org.junit.jupiter.api.Assertions.*;

import com.dalrinex.sparrow.commons.xmlparser.metric.file.Metric;
import com.dalrinex.sparrow.commons.xmlparser.metric.file.MetricFileMetric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** metric results (file metric read by DefectXmlRegistryLogic; system metric), and the XML written back */
class MetricParserTest {
	@TempDir
	Path dir;

	File write(String xml) throws Exception {
		return Files.writeString(Files.createTempFile(dir, "metric", ".xml"), xml).toFile();
	}

	@Test
	void fileMetric() throws Exception {
		FileMetricParser parser = new FileMetricParser();
		Metric metric = parser.parse(write("""
				<metric><file><path>Src/A.c</path>
				  <functions><function><name>operator&lt;</name><cyclomatic>4</cyclomatic></function></functions>
				  <metric><complexity>1</complexity>
				    <worst_functions><function><name>operator&lt;</name><value>4</value></function><function><name>f</name><value>2</value></function></worst_functions>
				  </metric>
				</file></metric>
				"""));
		MetricFileMetric fileMetric = metric.getMapMetricFile().get("src/a.c").getMetric();
		assertEquals(2, fileMetric.getWorstFunctions().getFunctionList().size());
		String xml = metric.toString();
		assertTrue(xml.contains("<function>\n                    <name>f</name>\n                    <value>2</value>"));
		assertEquals(xml, parser.parse(write(xml)).toString());
	}

	@Test
	void systemMetric() throws Exception {
		SystemMetricParser parser = new SystemMetricParser();
		com.dalrinex.sparrow.commons.xmlparser.metric.system.Metric metric = parser.parse(write("""
				<metric><system><cpnt_num>3</cpnt_num>
				  <worst_files><file><file_path>src/a.c</file_path><value>9</value></file></worst_files>
				</system></metric>
				"""));
		assertEquals("3", metric.getSystem().getCpntNum());
		assertEquals(1, metric.getSystem().getWorstFiles().getFileList().size());
		String xml = metric.toString();
		assertTrue(xml.contains("<file>\n                <file_path>src/a.c</file_path>\n                <value>9</value>"));
		assertEquals(xml, parser.parse(write(xml).getPath()).toString());
	}
}
