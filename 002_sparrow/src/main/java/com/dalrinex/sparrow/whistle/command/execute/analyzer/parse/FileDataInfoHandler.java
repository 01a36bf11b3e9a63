/*
 * Reads an XML list of file elements under one root into a map from new path to FileDataInfo. The
 * root supplies buildPath for every entry; each file is built on opening, gets its org and new
 * paths from its children, and is added to a FileDataInfoList on closing. getFileDataInfo returns
 * that list's map, or an empty map when the path is not a file or parsing throws.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.parse;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.FileDataInfoList;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class FileDataInfoHandler.
 *
 */
public class FileDataInfoHandler extends XmlParser implements SparrowLogger {
	private FileDataInfoList fileDataInfoList = new FileDataInfoList();

	private String buildPath;
	private FileDataInfo fileDataInfo;

	@Override
	protected void startElement(String node) {
		if (node.equals("/sparrow")) {
			this.buildPath = this.getAttribute("buildPath");
		} else if (node.equals("/sparrow/file")) {
			// The jsp flag is true only when the type attribute equals "jsp" exactly, case
			// included.
			this.fileDataInfo = new FileDataInfo(this.buildPath, this.getAttribute("root"), this.getAttribute("sha1Sum"), this.getAttribute("type").equals("jsp"));
		}
	}

	@Override
	protected void endElement(String node, String value) {
		if (node.equals("/sparrow/file")) {
			// FileDataInfoList keys by getNewPath at this point, so two files with the same new
			// path leave only the later one.
			this.fileDataInfoList.addFileDataInfo(this.fileDataInfo);
		} else if (node.equals("/sparrow/file/org")) {
			this.fileDataInfo.setOrgPath(value);
		} else if (node.equals("/sparrow/file/new")) {
			this.fileDataInfo.setNewPath(value);
		}
	}

	@Override
	protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {

	}

	public static Map<String, FileDataInfo> getFileDataInfo(String xmlPath) {
		if (!FileUtil.isFile(xmlPath)) {
			return new HashMap<>();
		}

		try {
			return ((FileDataInfoHandler) parse(new FileDataInfoHandler(), xmlPath)).fileDataInfoList.fileDataInfoMap;
		} catch (Exception e) {
			logger.error("FileDataInfoHandler parse exception.", e);
		}

		return new HashMap<>();
	}
}
