/*
 * Reads and writes, in an XML file, the system header directories kept for each compiler. One
 * constructor parses a file through the XmlParser callbacks, and each systemHeaderPathList element
 * becomes one SystemHeaderPathInfo whose paths come from its systemHeaderPath children. The other
 * constructor wraps an existing list so write can store it. Lookup by compiler and writing share
 * the same list field, and write emits the same element layout the parser reads.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.commons.util.XmlUtil;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SystemHeaderPathInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

public class SystemHeaderPathHandler extends XmlParser{
	private SystemHeaderPathInfo systemHeaderPathInfo;
	private List<SystemHeaderPathInfo> listSystemHeaderPathInfo;
	
	/**
	 * Wraps a prepared list for saving; no parsing happens.
	 */
	public SystemHeaderPathHandler(List<SystemHeaderPathInfo> listSystemHeaderPathInfo) {
		this.listSystemHeaderPathInfo = listSystemHeaderPathInfo;
	}
	
	public SystemHeaderPathHandler(File xmlPath) {
		// When the path is not a file the list stays null, which the compiler lookup reports as no
		// match.
		if (FileUtil.isFile(xmlPath) == false) {
			return;
		}

		try {
			parse(this, xmlPath);
		} catch (Exception e) {
			logger.error("SystemHeaderPathHandler parse exception.", e);
		}
	}

	@Override
	protected void startElement(String node) {
		// Created lazily on the first element, so any parsed file leaves a non-null list, even one
		// with no entries.
		if (listSystemHeaderPathInfo == null) {
			listSystemHeaderPathInfo = new ArrayList<SystemHeaderPathInfo>();
		}

		if (node.equals("/sparrow/systemHeaderPathList")) {
			systemHeaderPathInfo = new SystemHeaderPathInfo(getAttribute("compiler"), new ArrayList<String>());
		}
	}

	@Override
	protected void endElement(String node, String value) {
		if (node.equals("/sparrow/systemHeaderPathList")) {
			// Added at its end, so all its systemHeaderPath children are already in its path list.
			listSystemHeaderPathInfo.add(systemHeaderPathInfo);
		} else if (node.equals("/sparrow/systemHeaderPathList/systemHeaderPath")) {
			systemHeaderPathInfo.getSystemHeaderPathList().add(FileUtil.path(value));
		}
	}

	@Override
	protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {
	}

	/**
	 * Returns the first entry whose compiler equals the given name exactly; an empty name, a null
	 * or empty list, or no match all give null.
	 */
	public SystemHeaderPathInfo getListSystemHeaderPathInfo(String compiler) {
		if (StringUtils.isEmpty(compiler) == false && listSystemHeaderPathInfo != null && listSystemHeaderPathInfo.isEmpty() == false) {
			for (SystemHeaderPathInfo systemHeaderPathInfo : listSystemHeaderPathInfo) {
				if (compiler.equals(systemHeaderPathInfo.getCompiler())) {
					return systemHeaderPathInfo;
				}
			}
			
			return null;
		}
		return null;
	}

	public List<SystemHeaderPathInfo> getListSystemHeaderPathInfo() {
		return listSystemHeaderPathInfo;
	}
	
	/**
	 * Builds a sparrow root with one systemHeaderPathList per entry, in list order; a null list
	 * writes an empty root. Returns the result of XmlUtil.writeXml.
	 */
	public boolean write(String xmlPath){
		Element sparrow = new Element("sparrow");
		if (listSystemHeaderPathInfo != null) {
			for (SystemHeaderPathInfo systemHeaderPathInfo : listSystemHeaderPathInfo) {
				Element systemHeaderPathList = new Element("systemHeaderPathList").setAttribute("compiler", systemHeaderPathInfo.getCompiler());
				for (String systemHeaderPath : systemHeaderPathInfo.getSystemHeaderPathList()) {
					systemHeaderPathList.addContent(new Element("systemHeaderPath").setText(systemHeaderPath));
				}
				sparrow.addContent(systemHeaderPathList);
			}
		}
		return XmlUtil.writeXml(xmlPath, sparrow);
	}

	public void setListSystemHeaderPathInfo(List<SystemHeaderPathInfo> listSystemHeaderPathInfo) {
		this.listSystemHeaderPathInfo = listSystemHeaderPathInfo;
	}
}
