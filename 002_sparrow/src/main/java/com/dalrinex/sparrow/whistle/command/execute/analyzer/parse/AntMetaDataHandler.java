/*
 * Reads an XML file into a list of MetaData records, one per /sparrow/java element. Opening that
 * element creates a fresh MetaData, its projectName, srcDir, classDir and classpath children fill
 * it as each closes, and closing the element appends it to the shared MetaDataList.
 * getMetaDataList returns the collected list, or an empty one when the path is not a file or
 * parsing throws.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.parse;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.whistle.command.lib.vo.MetaData;
import com.dalrinex.sparrow.whistle.command.lib.vo.MetaDataList;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class AntMetaDataHandler.
 *
 */
public class AntMetaDataHandler extends XmlParser {
	/** The meta data list. */
	private MetaDataList metaDataList = new MetaDataList();

	/** The meta data. */
	private MetaData metaData;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalrinex.sparrow.commons.util.XmlParser#startElement(java.lang.String)
	 */
	@Override
	protected void startElement(String node) {
		if (node.equals("/sparrow/java")) {
			// A new object per element, so fields never carry over from the previous java entry.
			metaData = new MetaData();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalrinex.sparrow.commons.util.XmlParser#endElement(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	protected void endElement(String node, String value) {
		if (node.equals("/sparrow/java")) {
			metaDataList.addMetaDataList(metaData);
		} else if (node.equals("/sparrow/java/projectName")) {
			// Children close before their parent, so these setters act on the MetaData opened for
			// the enclosing java element; a child outside one would find metaData unset.
			metaData.setProjectName(value);
		} else if (node.equals("/sparrow/java/srcDir")) {
			metaData.setSrcDir(value);
		} else if (node.equals("/sparrow/java/classDir")) {
			metaData.setClassDir(value);
		} else if (node.equals("/sparrow/java/classpath")) {
			metaData.setClasspath(value);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalrinex.sparrow.commons.util.XmlParser#endElementList(java.lang.String,
	 * java.lang.String, java.lang.String[], java.lang.String, java.lang.String[])
	 */
	@Override
	protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {

	}

	/**
	 * Gets the meta data list.
	 *
	 * @param xmlPath the xml path
	 * @return the meta data list
	 */
	public static List<MetaData> getMetaDataList(String xmlPath) {
		if (!FileUtil.isFile(xmlPath)) {
			return new ArrayList<>();
		}

		try {
			// The cast recovers the handler passed to parse so its collected list can be read.
			return ((AntMetaDataHandler) parse(new AntMetaDataHandler(), xmlPath)).metaDataList.getMetaDataList();
		} catch (Exception e) {
			logger.error("AntMetaDataHandler parse exception.", e);
		}

		return new ArrayList<>();
	}
}
