/*
 * Holds one analysis project: its name, an optional non-Java type with a root, sets of source,
 * output and library paths, and the scanned files that belong to it. Constructors fill the path
 * sets from projects XML attributes, from command-line settings resolved against the build path,
 * from MetaData, or from sets given directly. JavaProjectXmlManager.setProjectFile later calls
 * setProjectInFile or setOtherLanguageFile, which pick this project's file list from grouped maps
 * by a prefix ending in its name and index those files in srcMap.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.OtherProjectType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.MetaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * JavaProject.java <br>
 * 
 *
 */
public class JavaProject implements SparrowLogger {
	/**
	 * Null marks a Java project; JavaProjectXmlManager writes out and lib entries only in that
	 * case, and type and root otherwise.
	 */
	private OtherProjectType type;
	private String root = "";
	private String projectName = "";
	private Set<String> srcDirList = new HashSet<String>();
	private Set<String> outDirList = new HashSet<String>();
	private Set<String> libFileList = new HashSet<String>();
	private List<FileDataInfo> srcList = new ArrayList<FileDataInfo>(); // java project only
	private List<FileDataInfo> classList = new ArrayList<FileDataInfo>(); // java project only
	private List<FileDataInfo> otherList = new ArrayList<FileDataInfo>(); // etc project only
	/**
	 * Filled by initSourceMap and never cleared, so repeated calls add to earlier entries.
	 */
	private Map<String, FileDataInfo> srcMap = new HashMap<String, FileDataInfo>();

	public JavaProject() {
	}

	public JavaProject(String projectName, String typeName, String root) {
		this();
		this.projectName = projectName;
		this.type = OtherProjectType.getTypeByName(typeName);
		this.root = root;
	}

	public JavaProject(WhistleJavaHandler handler, String projectName) {
		this();
		this.projectName = projectName;
		if (!StringUtils.isEmpty(handler.getSourceDir())) {
			for (String srcDir : handler.getSourceDir().split(Constant.PATH_SEP)) {
				try {
					// Each entry is resolved against the build path; one that throws IOException
					// is logged and skipped while the rest are still added.
					srcDir = FileUtil.path(handler.getBuildPath(), srcDir);
					this.srcDirList.add(srcDir);
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
		if (!StringUtils.isEmpty(handler.getClassDir())) {
			for (String classDir : handler.getClassDir().split(Constant.PATH_SEP)) {
				try {
					classDir = FileUtil.path(handler.getBuildPath(), classDir);
					this.outDirList.add(classDir);
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
	}

	public JavaProject(WhistleJavaHandler handler, MetaData metaData) {
		this();
		this.projectName = metaData.getProjectName();
		this.srcDirList.addAll(metaData.getSrcList());
		this.outDirList.addAll(metaData.getClassList());
		// Library paths are taken from the MetaData only when the handler has prep jars enabled.
		if (handler.isPrepJars()) {
			this.libFileList.addAll(metaData.getLibList());
		}
	}

	public JavaProject(String projectName, Set<String> srcDirList, Set<String> outDirList, Set<String> analysisWithJarList) {
		this();
		this.projectName = projectName;
		// The given sets are stored as they are, not copied, so a later addSrcDir call changes the
		// caller's set too.
		this.srcDirList = srcDirList;
		this.outDirList = outDirList;
		// A null jar list leaves the library set empty.
		if (analysisWithJarList != null) {
			this.libFileList.addAll(analysisWithJarList);
		}
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public void setProjectInFile(String buildPath, Map<String, List<FileDataInfo>> srcMap, Map<String, List<FileDataInfo>> classMap) {
		// The key is "/sparrow/source_files/" plus the project name, matching the group keys built
		// by JavaProjectXmlManager.getMap; with no such group srcList becomes null instead of the
		// empty default.
		this.srcList = srcMap.get("/sparrow/source_files/" + this.projectName);
		this.classList = classMap.get("/sparrow/prep_files/" + this.projectName);

		// Only source files are indexed; class files stay in classList alone.
		initSourceMap(buildPath, this.srcList);
	}

	public void setOtherLanguageFile(String buildPath, String srcPath, Map<String, List<FileDataInfo>> srcMap) {
		this.otherList = srcMap.get(srcPath);

		initSourceMap(buildPath, this.otherList);
	}

	private void initSourceMap(String buildPath, List<FileDataInfo> srcList) {
		if (srcList != null) {
			for (FileDataInfo fileDataInfo : srcList) {
				// Entries are keyed by getNewPath2 given the build path plus "/sparrow"; a later
				// file with the same key replaces the earlier one.
				this.srcMap.put(fileDataInfo.getNewPath2(buildPath + "/sparrow"), fileDataInfo);
			}
		}
	}

	public String getRoot() {
		return root;
	}

	public String getProjectName() {
		return projectName;
	}

	public Set<String> getSrcDirList() {
		return srcDirList;
	}

	public Set<String> getOutDirList() {
		return outDirList;
	}

	public Set<String> getLibFileList() {
		return libFileList;
	}

	public List<FileDataInfo> getSrcList() {
		return srcList;
	}

	public List<FileDataInfo> getClassList() {
		return classList;
	}

	public Map<String, FileDataInfo> getSrcMap() {
		return srcMap;
	}

	public void setSrcDirList(Set<String> srcDirList) {
		this.srcDirList = srcDirList;
	}

	public void addSrcDir(String srcDir) {
		this.srcDirList.add(srcDir);
	}

	public List<FileDataInfo> getOtherList() {
		return otherList;
	}

	public OtherProjectType getType() {
		return type;
	}

	public void setType(OtherProjectType type) {
		this.type = type;
	}
}
