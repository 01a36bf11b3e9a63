/*
 * Keeps the file records of one project scan in four maps, each a full map and an incremental map,
 * for preprocessed files and for source files. initProjectInfo starts a scan: it sets the ids and
 * workPath, empties the incremental maps and prunes the full maps. Files added later go into both
 * the full and the incremental map. The incremental maps then drive the zip entry lists, and write
 * dumps all four maps to XML.
 */
package com.dalrinex.sparrow.whistle.command.lib.vo;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.XmlUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class FileData implements Serializable, Cloneable, SparrowLogger{

	private static final long serialVersionUID = -4769342188138410301L;
	
	private String projectId = "";
	
	private String scanId = "";

	private String beforeScanId = "";
	
	private String workPath;

	/**
	 * Full map of preprocessed-file records; entries survive across scans unless pruned by
	 * initProjectInfo.
	 */
	private Map<String, FileDataInfo> IFileMap = new HashMap<String, FileDataInfo>();

	/**
	 * Only the entries added since the last initProjectInfo; reading these yields what changed in
	 * this scan.
	 */
	private Map<String, FileDataInfo> newIFileMap = new HashMap<String, FileDataInfo>();

	private Map<String, FileDataInfo> srcFileMap = new HashMap<String, FileDataInfo>();
	
	private Map<String, FileDataInfo> newSrcFileMap = new HashMap<String, FileDataInfo>();

	
	public void initProjectInfo(ProjectInfo projectInfo, String workPath) {
		this.projectId = projectInfo.getProjectId();
		this.scanId = projectInfo.getScanId();
		this.beforeScanId = projectInfo.getBeforeScanId();
		this.workPath = workPath;
		this.newIFileMap = new HashMap<String, FileDataInfo>();
		this.newSrcFileMap = new HashMap<String, FileDataInfo>();
		
		this.initDataMap(this.IFileMap);
		this.initDataMap(this.srcFileMap);		
	}

	public void addIncrementalIFile(Map<String, FileDataInfo> iMap)  {
		this.addIncrementalFile(IFileMap, newIFileMap, iMap);
	}
	
	public void addIncrementalSrcFile(Map<String, FileDataInfo> srcMap) {
		this.addIncrementalFile(srcFileMap, newSrcFileMap, srcMap);
	}
	
	public List<ZipFileInfo> getIncrementalIFile(String prepPath) {
		List<ZipFileInfo> list = new ArrayList<ZipFileInfo>();
		for(FileDataInfo fileDataInfo : this.newIFileMap.values()) {
			// Takes each file's original path name under prepPath and stores it under /prep_files,
			// without checking that the file exists.
			list.add(new ZipFileInfo("/prep_files", new File(prepPath, fileDataInfo.getOrgPathName())));
		}
		return list;
	}
	
	public List<ZipFileInfo> getIncrementaSrcFile(String sourcePath) {
		List<ZipFileInfo> list = new ArrayList<ZipFileInfo>();
		File file = null;
		for(FileDataInfo fileDataInfo : this.newSrcFileMap.values()) {
			// Uses the new path name under sourcePath and skips files that do not exist, unlike
			// the preprocessed-file list.
			file = new File(sourcePath, fileDataInfo.getNewPathName());
			if(file.exists()){
				list.add(new ZipFileInfo("/crulechk_source_files", file));
			}
		}
		return list;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException  {
		// Object.clone makes a shallow copy, so the clone shares all four maps with this object.
		return super.clone();
	}
	
	@Override
	public String toString() {
		
		return this.projectId + "_" + this.scanId;
	}
	
	public File getWorkPath() {
		// A set workPath is created through FileUtil.mkdirs before use; without one, the data temp
		// directory from PathUtil is returned.
		if( this.workPath != null ) {
			return new File(FileUtil.mkdirs(this.workPath));
		} else {
			return PathUtil.getDataTempEtcDir();
		}
		
	}

	public Map<String, FileDataInfo> getIFileMap() {
		return IFileMap;
	}

	public void setIFileMap(String key, FileDataInfo fileDataInfo) {
		IFileMap.put(key, fileDataInfo);
	}

	public void setIFileMap(Map<String, FileDataInfo> IFileMap) {
		this.IFileMap = IFileMap;
	}

	public Map<String, FileDataInfo> getIncrementalIFileMap() {
		return newIFileMap;
	}

	public void setIncrementalIFileMap(String key, FileDataInfo fileDataInfo) {
		newIFileMap.put(key, fileDataInfo);
	}

	public void setIncrementalIFileMap(Map<String, FileDataInfo> newIFileMap) {
		this.newIFileMap = newIFileMap;
	}

	public Map<String, FileDataInfo> getSrcFileMap() {
		return srcFileMap;
	}

	public void setSrcFileMap(String key, FileDataInfo fileDataInfo) {
		srcFileMap.put(key, fileDataInfo);
	}

	public void setSrcFileMap(Map<String, FileDataInfo> srcFileMap) {
		this.srcFileMap = srcFileMap;
	}

	public Map<String, FileDataInfo> getIncrementalSrcFileMap() {
		return newSrcFileMap;
	}

	public void setIncrementalSrcFileMap(String key, FileDataInfo fileDataInfo) {
		newSrcFileMap.put(key, fileDataInfo);
	}

	public void setIncrementalSrcFileMap(Map<String, FileDataInfo> newSrcFileMap) {
		this.newSrcFileMap = newSrcFileMap;
	}
	public void setWorkPath(String workPath) {
		this.workPath = workPath;
	}
	
	public boolean write(String buildPath, String xmlFile) {
		
		Element elementSparrow = new Element("sparrow");
        elementSparrow.setAttribute("buildPath", buildPath);
        
		Element elementProject = new Element("project");
		elementProject.setAttribute("projectId", this.projectId);
		elementProject.setAttribute("scanId", this.scanId);
		elementProject.setAttribute("beforeScanId", this.beforeScanId);
		elementProject.setAttribute("workPath", FileUtil.path(this.getWorkPath()));
		
		elementProject = this.getElementMap(elementProject, "iOrg", this.IFileMap);
		elementProject = this.getElementMap(elementProject, "iNew", this.newIFileMap);
		
		elementProject = this.getElementMap(elementProject, "srcOrg", this.srcFileMap);
		elementProject = this.getElementMap(elementProject, "srcNew", this.newSrcFileMap);
		
		elementSparrow.addContent(elementProject);
		
		return XmlUtil.writeXml(xmlFile, elementSparrow);
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getScanId() {
		return scanId;
	}

	public void setScanId(String scanId) {
		this.scanId = scanId;
	}

	public String getBeforeScanId() {
		return beforeScanId;
	}

	public void setBeforeScanId(String beforeScanId) {
		this.beforeScanId = beforeScanId;
	}

	// drops entries whose original file no longer exists
	private void initDataMap(Map<String, FileDataInfo> dataMap) {
		Map<String, FileDataInfo> tempMap = new HashMap<String, FileDataInfo>();
		// Deletes from a copy while iterating the original, then refills the same map object so
		// that outside references to it stay valid.
		tempMap.putAll(dataMap);
		
		if(!dataMap.isEmpty()) {
			for(String key : dataMap.keySet()) {
				if(!FileUtil.isFile(dataMap.get(key).getOrgPathStr())) {
					tempMap.remove(key);
				}
			}
		}
		dataMap.clear();
		dataMap.putAll(tempMap);
	}	
	
	private void addIncrementalFile(Map<String, FileDataInfo> srcMap, Map<String, FileDataInfo> newSrcMap, Map<String, FileDataInfo> targetMap) {
		// A null map adds nothing. Each entry goes into both maps, and an existing key is replaced
		// in both.
		if(targetMap != null) {
			for(String key : targetMap.keySet()) {
				logger.debug("add file : "+targetMap.get(key).getNewPath());
				srcMap.put(key, targetMap.get(key));
				newSrcMap.put(key, targetMap.get(key));
			}
		}
	}
	
	private Element getElementMap(Element elementProject, String tag, Map<String, FileDataInfo> map) {
		// The length attribute records the entry count. Entries are sorted by FileDataInfo's
		// natural ordering, so the XML order is stable whatever the HashMap order.
		Element elementTag = new Element(tag).setAttribute("length", String.valueOf(map.keySet().size()));

		FileDataInfo[] fileDataInfoList = map.values().toArray(new FileDataInfo[map.values().size()]);
		Arrays.sort(fileDataInfoList);
		
		for(FileDataInfo fileDataInfo : fileDataInfoList) {
			elementTag.addContent(fileDataInfo.getElement());
		}
		
		return elementProject.addContent(elementTag);
	}
}
