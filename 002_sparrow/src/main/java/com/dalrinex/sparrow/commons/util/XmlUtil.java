/*
 * Static helpers for JDOM trees: null-tolerant walks down child paths, loading a file into a
 * Document with external entities turned off, setting or adding a text child, and pretty-printing
 * a Document as UTF-8 to a file or writer. The path helpers return null or an empty list instead
 * of throwing when a step is missing. The loaders and writers log failures through the shared
 * logger and report them only by returning null or false.
 */
package com.dalrinex.sparrow.commons.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * XML 조작을 위한 util성 메소드들을 제공하는 클래스
 */
public class XmlUtil implements SparrowLogger
{
	public static Element getChild(Element element, String childName)
	{
		// The single name is wrapped in an array so both forms share one walk.
		return getChild(element, new String[]{childName});
	}

	/**
	 * Follows the names one level at a time, each step taking the first child with that name, so
	 * ("a", "b") yields element/a/b; it returns null as soon as element is null or a step is
	 * missing, and element itself when no names are given.
	 */
	public static Element getChild(Element element, String... childNameList)
	{
		for (String childName : childNameList)
		{
			if (element == null || element.getChildren() == null || element.getChild(childName) == null)
			{
				return null;
			}
			element = element.getChild(childName);
		}
		return element;
	}

	public static List<Element> getChildren(Element element, String childName)
	{
		return getChildren(element, new String[]{childName});
	}

	/**
	 * All names but the last form a path walked through first matches; the last name selects every
	 * direct child with that name at the end of it, so ("a", "b", "c") gives all c children of the
	 * first a/b. A missing step gives an empty list. At least one name is needed, because the last
	 * one is read by index.
	 */
	public static List<Element> getChildren(Element element, String... childNameList)
	{
		List<Element> childElementList = new ArrayList<Element>();
		for (int i = 0; i < childNameList.length - 1; i++)
		{
			String childName = childNameList[i];
			if (element == null || element.getChildren() == null || element.getChild(childName) == null)
			{
				return new ArrayList<Element>();
			}
			element = element.getChild(childName);
		}
		if (element == null || element.getChildren() == null)
		{
			return childElementList;
		}
		// getChildren returns a raw list, so each item is type-checked before the cast and the
		// name comparison.
		for (Object child : element.getChildren())
		{
			if (child instanceof Element
					&& ((Element)child).getName().equals(childNameList[childNameList.length - 1]))
			{
				childElementList.add((Element)child);
			}
		}
		return childElementList;
	}

	public static Document getSAXDocument(String xmlPath)
	{
		return getSAXDocument(new File(xmlPath));
	}

	/**
	 * Returns null after logging on any failure, including a missing file or malformed XML, so
	 * callers must check the result.
	 */
	public static Document getSAXDocument(File xmlPath)
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(xmlPath);

			SAXBuilder builder = new SAXBuilder();
			// External general and parameter entities are switched off, so the parser does not
			// load outside content referenced by entity declarations.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return builder.build(fis);
		}
		catch (Exception e)
		{
			logger.error("PARSE ERROR : " + xmlPath, e);
		}
		finally
		{
			// Close errors are ignored so they cannot replace the built document or the logged
			// parse error.
			if(fis != null)
			{try {fis.close();}catch(IOException e){}}
		}
		return null;
	}

	/**
	 * Only the first child with this name is updated; if there is none, a new child is appended
	 * after the parent's existing content.
	 */
	public static void setElement(Element parent, String name, String value)
	{
		Element child = parent.getChild(name);
		if (child == null)
		{
			Element element = new Element(name);
			element.setText(value);
			parent.addContent(element);
		}
		else
		{
			child.setText(value);
		}
	}

	public static boolean writeXml(String xmlPath, Element element) {
		// The element becomes the root of a new Document, so it must not already have a parent.
		return writeXml(new File(xmlPath), new Document(element));
	}

	public static boolean writeXml(File xmlPath, Element element) {
		return writeXml(xmlPath, new Document(element));
	}

	public static boolean writeXml(String xmlPath, Document document) {
		return writeXml(new File(xmlPath), document);
	}

	/**
	 * Returns true only when output finished without an exception; any exception is logged and
	 * turned into false. An existing file at xmlPath is overwritten.
	 */
	public static boolean writeXml(File xmlPath, Document document) {
		OutputStreamWriter osw = null;

		FileUtil.mkdirs(xmlPath, true);

		try {
			// The writer and the Format are both set to UTF-8, so the encoding named in the XML
			// header matches the bytes written.
			osw = new OutputStreamWriter(new FileOutputStream(xmlPath), "utf-8");

			Format format = Format.getPrettyFormat();
			format.setEncoding("utf-8");
			format.setLineSeparator(System.getProperty("line.separator")); 
			format.setIndent("    ");
			// TRIM strips leading and trailing whitespace from text. Together with the four-space
			// indent, this puts each element on its own indented line using the platform line
			// separator.
			format.setTextMode(Format.TextMode.TRIM);

			new XMLOutputter(format).output(document, osw);

			return true;
		}
		catch (Exception e)
		{
			logger.error("WRITE ERROR : " + xmlPath, e);
			return false;
		}
		finally
		{
			if(osw != null)
			{try {osw.close();}catch(IOException e){}}
		}
	}

	public static boolean writeXml(Writer writer, Element element) {
		return writeXml(writer, new Document(element));
	}

	/**
	 * The writer is not closed here; the caller owns it. The header names UTF-8, but the actual
	 * character encoding is whatever the writer uses.
	 */
	public static boolean writeXml(Writer writer, Document document) {
		try {

			Format format = Format.getPrettyFormat();
			format.setEncoding("utf-8");
			format.setLineSeparator(System.getProperty("line.separator")); 
			format.setIndent("    ");
			format.setTextMode(Format.TextMode.TRIM);

			new XMLOutputter(format).output(document, writer);

			return true;
		}
		catch (Exception e)
		{
			logger.error("xml write error.", e);
			return false;
		}
	}
}
