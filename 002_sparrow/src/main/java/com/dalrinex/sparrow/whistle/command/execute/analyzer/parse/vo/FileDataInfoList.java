package com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo;

import com.dalrinex.sparrow.commons.util.XmlUtil;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * FileDataInfoList.java <br>
 * 
 *
 */
public class FileDataInfoList {

	/**
	 * Keyed by new path. Adding an info whose new path is already present replaces the earlier
	 * one.
	 */
	public Map<String, FileDataInfo> fileDataInfoMap = new HashMap<>();

	/**
	 * Adds the file data info.
	 *
	 * @param fileDataInfo the file data info
	 * @return the file data info list
	 */
	public FileDataInfoList addFileDataInfo(FileDataInfo fileDataInfo) {
		if (fileDataInfo != null) {
			this.fileDataInfoMap.put(fileDataInfo.getNewPath(), fileDataInfo);
		}
		return this;
	}

	/**
	 * Adds all file data infos of the given map.
	 *
	 * @param fileDataInfoMap the file data info map
	 */
	public void addFileDataInfo(Map<String, FileDataInfo> fileDataInfoMap) {
		if (fileDataInfoMap != null) {
			this.fileDataInfoMap.putAll(fileDataInfoMap);
		}
	}

	/**
	 * Write XML file.
	 *
	 * @param xmlFile the xml file
	 * @return true, if successful
	 */
	public boolean write(String xmlFile) {
		Element element = new Element("sparrow");
		FileDataInfo[] fileDataInfoList = this.fileDataInfoMap.values().toArray(new FileDataInfo[0]);
		// Sorting by FileDataInfo's natural order makes the output independent of HashMap
		// iteration order.
		Arrays.sort(fileDataInfoList);
		for (FileDataInfo fileDataInfo : fileDataInfoList) {
			// buildPath is taken from the first info after sorting. An empty map writes a bare
			// sparrow element with no buildPath attribute.
			if (element.getAttribute("buildPath") == null) {
				element.setAttribute("buildPath", fileDataInfo.getBuildPath());
			}
			element.addContent(fileDataInfo.getElement());
		}

		return XmlUtil.writeXml(xmlFile, element);
	}
}
