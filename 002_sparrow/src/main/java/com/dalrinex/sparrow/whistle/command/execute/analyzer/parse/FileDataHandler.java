/*
 * Reads a scan description XML into a single FileData. The root element supplies buildPath, and
 * the project element supplies the project, scan and previous-scan ids and the work path. Every
 * file element under iOrg, iNew, srcOrg or srcNew becomes a FileDataInfo that is built on opening,
 * filled by its org and new children, and stored on closing in the FileData map for its group,
 * keyed by its new path. getFileData returns an empty FileData when the path is not a file or
 * parsing throws.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.parse;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;

/**
 * The Class FileDataHandler.
 *
 */
public class FileDataHandler extends XmlParser implements SparrowLogger {

	private FileData fileData = new FileData();
	/**
	 * Set when the root opens and passed into every FileDataInfo, so the root must open before any
	 * file element, which XML nesting ensures.
	 */
	private String buildPath;

	/**
	 * One working object shared by all four groups; each file start replaces it.
	 */
	private FileDataInfo fileDataInfo;

	@Override
	protected void startElement(String node) {
		if (node.equals("/sparrow")) {
			this.buildPath = this.getAttribute("buildPath");

		} else if (node.equals("/sparrow/project")) {
			this.fileData.setProjectId(this.getAttribute("projectId"));
			this.fileData.setScanId(this.getAttribute("scanId"));
			this.fileData.setBeforeScanId(this.getAttribute("beforeScanId"));
			this.fileData.setWorkPath(this.getAttribute("workPath"));

		} else if (node.equals("/sparrow/project/iOrg/file") || node.equals("/sparrow/project/iNew/file") || node.equals("/sparrow/project/srcOrg/file")
				|| node.equals("/sparrow/project/srcNew/file")) {
			// /sparrow/project/iOrg/file, iNew/file, srcOrg/file, srcNew/file
			this.fileDataInfo = new FileDataInfo(this.buildPath, this.getAttribute("root"), this.getAttribute("sha1Sum"), this.getAttribute("type").equals("jsp"));

		}
	}

	@Override
	protected void endElement(String node, String value) {
		if (node.equals("/sparrow/project/iOrg/file")) {
			// The key is read at close, after the new child has set the path, so a file's map key
			// is the text of its new child.
			this.fileData.setIFileMap(this.fileDataInfo.getNewPath(), this.fileDataInfo);
		} else if (node.equals("/sparrow/project/iOrg/file/org")) {
			// /sparrow/project/iOrg/file/org
			this.fileDataInfo.setOrgPath(value);
		} else if (node.equals("/sparrow/project/iOrg/file/new")) {
			// /sparrow/project/iOrg/file/new
			this.fileDataInfo.setNewPath(value);

		} else if (node.equals("/sparrow/project/iNew/file")) {
			// iNew files go to the incremental map, which JavaProjectXmlManager.setProjectFile
			// groups into class files.
			this.fileData.setIncrementalIFileMap(this.fileDataInfo.getNewPath(), this.fileDataInfo);
		} else if (node.equals("/sparrow/project/iNew/file/org")) {
			// /sparrow/project/iNew/file/org
			this.fileDataInfo.setOrgPath(value);
		} else if (node.equals("/sparrow/project/iNew/file/new")) {
			// /sparrow/project/iNew/file/new
			this.fileDataInfo.setNewPath(value);

		} else if (node.equals("/sparrow/project/srcOrg/file")) {
			this.fileData.setSrcFileMap(this.fileDataInfo.getNewPath(), this.fileDataInfo);
		} else if (node.equals("/sparrow/project/srcOrg/file/org")) {
			// /sparrow/project/srcOrg/file/org
			this.fileDataInfo.setOrgPath(value);
		} else if (node.equals("/sparrow/project/srcOrg/file/new")) {
			// /sparrow/project/srcOrg/file/new
			this.fileDataInfo.setNewPath(value);

		} else if (node.equals("/sparrow/project/srcNew/file")) {
			// srcNew files feed the incremental source map, the one setProjectFile uses to hand
			// projects their sources.
			this.fileData.setIncrementalSrcFileMap(this.fileDataInfo.getNewPath(), this.fileDataInfo);
		} else if (node.equals("/sparrow/project/srcNew/file/org")) {
			// /sparrow/project/srcNew/file/org
			this.fileDataInfo.setOrgPath(value);
		} else if (node.equals("/sparrow/project/srcNew/file/new")) {
			// /sparrow/project/srcNew/file/new
			this.fileDataInfo.setNewPath(value);
		}
	}

	@Override
	protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {

	}

	// get file data
	public static FileData getFileData(String xmlPath) {
		if (!FileUtil.isFile(xmlPath)) {
			return new FileData();
		}

		try {
			// The cast recovers the handler passed to parse so its filled FileData can be
			// returned.
			return ((FileDataHandler) parse(new FileDataHandler(), xmlPath)).fileData;
		} catch (Exception e) {
			logger.error("FileDataInfoHandler parse exception.", e);
		}

		return new FileData();
	}
}
