/*
 * Builds a file-level Metric tree from a metric XML file by registering path-keyed rules on a
 * SAXParserHandler and then running it. addObjectCreate ties an element path to the class to build
 * there. addBeanPropertySetter copies a child element's text into a property. addSetNext names the
 * method on the enclosing object that receives the finished child, such as putMetricFile on
 * Metric. A main method runs the parser on a path given on the command line and prints the rebuilt
 * tree.
 */
package com.dalrinex.sparrow.commons.xmlparser.metric;

import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;
import com.dalrinex.sparrow.commons.xmlparser.metric.file.Metric;
import com.dalrinex.sparrow.commons.xmlparser.metric.file.MetricFile;
import com.dalrinex.sparrow.commons.xmlparser.metric.file.MetricFileFunction;
import com.dalrinex.sparrow.commons.xmlparser.metric.file.MetricFileMetric;
import com.dalrinex.sparrow.commons.xmlparser.metric.file.MetricFileMetricWorstFunctions;
import com.dalrinex.sparrow.commons.xmlparser.metric.file.MetricFileMetricWorstFunctionsFunction;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.xml.sax.SAXException;

/**
 * Holds no state, so one instance can parse any number of files; each call to parse(File) builds
 * and configures its own handler.
 */
public class FileMetricParser {
	/**
	 * A null path gives null rather than an exception; any other string, even one naming a missing
	 * file, goes to parse(File), which does the existence check.
	 */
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
		// Missing paths and directories return null without any parsing, so callers must
		// null-check the result as well as handle the declared exceptions.
		if(xmlFile == null  || !xmlFile.exists() || !xmlFile.isFile()) {
			return null;
		}
		
		// A new handler is configured on every call, so all the rule registration below runs once
		// per parsed file.
		SAXParserHandler handler = new SAXParserHandler();
		
		handler.addObjectCreate("metric", Metric.class);
		
		handler.addObjectCreate("metric/file", MetricFile.class);
		// The one-argument form uses the element name as the property name, so path fills
		// MetricFile.setPath; the two-argument form below maps snake_case elements such as d_optr
		// to camelCase properties such as dOptr.
		handler.addBeanPropertySetter("metric/file/path");
		// Each function element under functions becomes a MetricFileFunction whose properties are
		// filled from its child elements.
		handler.addObjectCreate("metric/file/functions/function", MetricFileFunction.class);
		handler.addBeanPropertySetter("metric/file/functions/function/name");
		handler.addBeanPropertySetter("metric/file/functions/function/d_optr", "dOptr");
		handler.addBeanPropertySetter("metric/file/functions/function/d_oprd", "dOprd");
		handler.addBeanPropertySetter("metric/file/functions/function/ocr_oprd", "ocrOprd");
		handler.addBeanPropertySetter("metric/file/functions/function/ocr_optr", "ocrOptr");
		handler.addBeanPropertySetter("metric/file/functions/function/cpnt_len", "cpntLen");
		handler.addBeanPropertySetter("metric/file/functions/function/cpnt_vol", "cpntVol");
		handler.addBeanPropertySetter("metric/file/functions/function/cpnt_voca", "cpntVoca");
		handler.addBeanPropertySetter("metric/file/functions/function/prg_lv", "prgLv");
		handler.addBeanPropertySetter("metric/file/functions/function/prg_dif", "prgDif");
		handler.addBeanPropertySetter("metric/file/functions/function/cpnt_eff", "cpntEff");
		handler.addBeanPropertySetter("metric/file/functions/function/prg_time", "prgTime");
		handler.addBeanPropertySetter("metric/file/functions/function/itg_con", "itgCon");
		handler.addBeanPropertySetter("metric/file/functions/function/dlv_bug", "dlvBug");
		handler.addBeanPropertySetter("metric/file/functions/function/exit_pnt", "exitPnt");
		handler.addBeanPropertySetter("metric/file/functions/function/stmt_num", "stmtNum");
		handler.addBeanPropertySetter("metric/file/functions/function/strc_lv", "strcLv");
		handler.addBeanPropertySetter("metric/file/functions/function/uncond_num", "uncondNum");
		handler.addBeanPropertySetter("metric/file/functions/function/goto_num", "gotoNum");
		handler.addBeanPropertySetter("metric/file/functions/function/dcs_stmt", "dcsStmt");
		handler.addBeanPropertySetter("metric/file/functions/function/avg_stmt", "avgStmt");
		handler.addBeanPropertySetter("metric/file/functions/function/lang_scope", "langScope");
		handler.addBeanPropertySetter("metric/file/functions/function/lv_num", "lvNum");
		handler.addBeanPropertySetter("metric/file/functions/function/param_num", "paramNum");
		handler.addBeanPropertySetter("metric/file/functions/function/call_num", "callNum");
		handler.addBeanPropertySetter("metric/file/functions/function/callby_num", "callbyNum");
		handler.addBeanPropertySetter("metric/file/functions/function/cyclomatic", "cyclomatic");
		handler.addBeanPropertySetter("metric/file/functions/function/entry_ptr", "entryPtr");
		handler.addBeanPropertySetter("metric/file/functions/function/exec_lines", "execLines");
		
		// putMapFunction stores each finished function in the current MetricFile keyed by its
		// name, so two functions with the same name in one file leave only the later one's values.
		handler.addSetNext("metric/file/functions/function", "putMapFunction");
		
		// The nested metric element holds the file-level scores, with the same one-argument naming
		// rule as path.
		handler.addObjectCreate("metric/file/metric", MetricFileMetric.class);
		handler.addBeanPropertySetter("metric/file/metric/complexity");
		handler.addBeanPropertySetter("metric/file/metric/testability");
		handler.addBeanPropertySetter("metric/file/metric/structuredness");
		handler.addBeanPropertySetter("metric/file/metric/maintainability");
		handler.addBeanPropertySetter("metric/file/metric/understandability");
		handler.addObjectCreate("metric/file/metric/worst_functions", MetricFileMetricWorstFunctions.class);
		handler.addObjectCreate("metric/file/metric/worst_functions/function", MetricFileMetricWorstFunctionsFunction.class);
		handler.addBeanPropertySetter("metric/file/metric/worst_functions/function/name");
		handler.addBeanPropertySetter("metric/file/metric/worst_functions/function/value");
		// Worst-function entries go into the list in document order through addFunction, and the
		// filled list is then attached with setWorstFunctions on MetricFileMetric.
		handler.addSetNext("metric/file/metric/worst_functions/function", "addFunction");
		handler.addSetNext("metric/file/metric/worst_functions", "setWorstFunctions");
		
		// putMetricFile keys files by lower-cased path, so the same path written in different case
		// keeps only the last entry.
		handler.addSetNext("metric/file", "putMetricFile");
		
		// The result is cast to the Metric class registered for the root metric element.
		return (Metric)handler.parse(xmlFile);
	}
	
	/**
	 * Execute parser.
	 * @param args
	 * 			args[0} : metric xml file
	 * @throws SAXException
	 * @throws IOException
	 */
	public static void main(String[] args) throws SAXException, IOException {
		
		// At least one argument is needed; only args[0] is used and any further ones are ignored.
		if(args.length == 0) {
			System.out.println("error: Args does not exist");
			return;
		}
		
		File xmlFile = new File(args[0]);
		
		// Only existence is checked here; parse(File) also checks that the path is a regular file.
		if(!xmlFile.exists()) {
			System.out.println("error: File does not exist");
			return;
		}
		
		// The start and end timestamps bracket the parse and the print, so the two printed Dates
		// show how long both took.
		System.out.println("info: Parsing start - " + new Date());
		
		FileMetricParser parser = new FileMetricParser();
		Metric metric = parser.parse(xmlFile);
		
		// toString re-renders the parsed tree as indented XML-like text rather than echoing the
		// input file.
		System.out.println(metric.toString());
		
		System.out.println("info: Parsing end - " + new Date());
		
		System.out.println("info: Parsing successeful");
		
	}
}
