/*
 * Reads a system-level metric XML file into a system Metric object, using the same
 * SAXParserHandler rule style as the file-level parser. Element paths map to classes to create, to
 * properties filled from element text, and to methods that pass a finished child to its parent. It
 * covers system totals, five scores and a worst_files list, and main runs it from the command line
 * and prints the result.
 */
package com.dalrinex.sparrow.commons.xmlparser.metric;

import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;
import com.dalrinex.sparrow.commons.xmlparser.metric.system.Metric;
import com.dalrinex.sparrow.commons.xmlparser.metric.system.MetricSystem;
import com.dalrinex.sparrow.commons.xmlparser.metric.system.MetricSystemWorstFiles;
import com.dalrinex.sparrow.commons.xmlparser.metric.system.MetricSystemWorstFilesFile;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.xml.sax.SAXException;

public class SystemMetricParser {
	public Metric parse(String xmlFile) throws SAXException, IOException {
		if(xmlFile == null) {
			return null;
		}
		
		return parse(new File(xmlFile));
	}
	
	/**
	 * XML File parse
	 * @param xmlFile Metric xml file
	 * @return Parse content
	 * @throws SAXException
	 * @throws IOException
	 */
	public Metric parse(File xmlFile) throws SAXException, IOException {
		// Null, missing and non-regular paths return null without parsing, just as in the
		// file-level parser.
		if(xmlFile == null  || !xmlFile.exists() || !xmlFile.isFile()) {
			return null;
		}

		SAXParserHandler handler = new SAXParserHandler();
		
		handler.addObjectCreate("metric", Metric.class);
		handler.addObjectCreate("metric/system", MetricSystem.class);
		// Underscored element names are mapped to camelCase properties explicitly, while the five
		// score elements below share their property names.
		handler.addBeanPropertySetter("metric/system/cpnt_num", "cpntNum");
		handler.addBeanPropertySetter("metric/system/call_lv", "callLv");
		handler.addBeanPropertySetter("metric/system/call_path", "callPath");
		handler.addBeanPropertySetter("metric/system/hierarchical_complexity", "hierarchicalComplexity");
		handler.addBeanPropertySetter("metric/system/structural_complexity", "structuralComplexity");
		handler.addBeanPropertySetter("metric/system/complexity");
		handler.addBeanPropertySetter("metric/system/testability");
		handler.addBeanPropertySetter("metric/system/structuredness");
		handler.addBeanPropertySetter("metric/system/maintainability");
		handler.addBeanPropertySetter("metric/system/understandability");
		
		handler.addObjectCreate("metric/system/worst_files", MetricSystemWorstFiles.class);
		handler.addObjectCreate("metric/system/worst_files/file", MetricSystemWorstFilesFile.class);
		handler.addBeanPropertySetter("metric/system/worst_files/file/file_path", "filePath");
		handler.addBeanPropertySetter("metric/system/worst_files/file/value", "value");
		// Each file entry is appended via addFile in document order, then the collection is handed
		// to its parent through setWorstFiles.
		handler.addSetNext("metric/system/worst_files/file", "addFile");
		handler.addSetNext("metric/system/worst_files", "setWorstFiles");
		
		// The result is cast to the system Metric class registered for the root metric element.
		return (Metric)handler.parse(xmlFile);
	}
	
	/**
	 * Same command-line flow as FileMetricParser.main: one path argument, timestamps before and
	 * after, and the tree printed through toString.
	 */
	public static void main(String[] args) throws Exception {
		
		if(args.length == 0) {
			System.out.println("error: Args does not exist");
			return;
		}
		
		File xmlFile = new File(args[0]);
		
		if(!xmlFile.exists()) {
			System.out.println("error: File does not exist");
			return;
		}
		
		System.out.println("info: Parsing start - " + new Date());
		
		SystemMetricParser parser = new SystemMetricParser();
		Metric metric = parser.parse(xmlFile);
		
		System.out.println(metric.toString());
		
		System.out.println("info: Parsing end - " + new Date());
		
		System.out.println("info: Parsing successeful");
		
	}
}
