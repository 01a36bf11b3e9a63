/*
 * Reads a PMD XML report into a Pmd object tree, using the same path-keyed SAXParserHandler rules
 * as the other alarm parser, and offers a command-line entry that prints the parsed tree. Unlike
 * that parser, neither overload here checks its argument: a null String throws
 * NullPointerException from the File constructor, and a missing file goes straight to the handler.
 * Each file element yields a PmdFile that holds its violations.
 */
package com.dalrinex.sparrow.commons.xmlparser.alarm;

import com.dalrinex.sparrow.commons.xmlparser.alarm.pmd.Pmd;
import com.dalrinex.sparrow.commons.xmlparser.alarm.pmd.PmdFile;
import com.dalrinex.sparrow.commons.xmlparser.alarm.pmd.PmdFileViolation;
import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.xml.sax.SAXException;

public class PmdXmlParser {
	
	public Pmd parse(String strXmlFile) throws SAXException, IOException {
		return parse(new File(strXmlFile));
	}

	public Pmd parse(File xmlFile) throws SAXException, IOException {

		SAXParserHandler parser = new SAXParserHandler();
		parser.addObjectCreate("pmd", Pmd.class);
		parser.addSetPropertie("pmd", "timestamp");
		parser.addSetPropertie("pmd", "version");
		parser.addBeanPropertySetter("pmd/prj_name", "prjName");
		parser.addBeanPropertySetter("pmd/did", "did");
		parser.addObjectCreate("pmd/file", PmdFile.class);
		parser.addSetPropertie("pmd/file", "name");
		parser.addObjectCreate("pmd/file/violation", PmdFileViolation.class);
		parser.addSetPropertie("pmd/file/violation", "priority");
		parser.addSetPropertie("pmd/file/violation", "externalInfoUrl");
		parser.addSetPropertie("pmd/file/violation", "method");
		// class and package are Java keywords, so these values fill className and packageName
		// instead.
		parser.addSetPropertie("pmd/file/violation", "class", "className");
		parser.addSetPropertie("pmd/file/violation", "package", "packageName");
		parser.addSetPropertie("pmd/file/violation", "ruleset");
		parser.addSetPropertie("pmd/file/violation", "rule");
		parser.addSetPropertie("pmd/file/violation", "endcolumn");
		parser.addSetPropertie("pmd/file/violation", "begincolumn");
		parser.addSetPropertie("pmd/file/violation", "endline");
		parser.addSetPropertie("pmd/file/violation", "beginline");
		parser.addSetPropertie("pmd/file/violation", "determinant");
		parser.addSetPropertie("pmd/file/violation", "deterContents");
		// addViolation and putFile are the method names given for finished violations and files,
		// registered inner level first.
		parser.addSetNext("pmd/file/violation", "addViolation");
		parser.addSetNext("pmd/file", "putFile");

		return (Pmd) parser.parse(xmlFile);
	}
	
	public static void main(String[] args) throws SAXException, IOException {
		// Only args[0] is read; any further arguments are ignored.
		if (args.length == 0) {
			System.out.println("error: Args does not exist");
			return;
		}
		File xmlFile = new File(args[0]);
		// Only existence is checked, so a directory path passes this test and reaches parse.
		if (!xmlFile.exists()) {
			System.out.println("error: File does not exist");
			return;
		}

		System.out.println("info: Parsing start - " + new Date());
		PmdXmlParser parser = new PmdXmlParser();
		Pmd pmd = parser.parse(xmlFile);
		
		// Prints the whole tree through Pmd.toString; the two timestamps around it bracket the
		// parse time.
		System.out.println(pmd.toString());

		System.out.println("info: Parsing end - " + new Date());
		System.out.println("info: Parsing successeful");
	}
}
