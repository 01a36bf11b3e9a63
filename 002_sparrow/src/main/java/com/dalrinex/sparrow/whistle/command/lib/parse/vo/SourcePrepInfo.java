/*
 * Holds the preprocessing record for one compiled source file: where its original and new
 * preprocessed and meta-source files are, which compiler and options built it, and which files it
 * includes. The six-argument setSourcePrepInfo fills the compiler, source path and options from
 * the meta mapping table and collects include paths. sourceFileGenerate then runs the include
 * conversion for each included file, sharing one generatedMap across calls so that each
 * meta-source file is written once. write serializes the record as a <source> element under a
 * <sparrow> root, optionally followed by checker options.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.commons.util.XmlUtil;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.sbuild.SBuildMappingInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.SystemHeaderPathHandler;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

public class SourcePrepInfo implements SparrowLogger, Comparable<Object>, Serializable {

	private static final long serialVersionUID = 6055095837393259716L;
	
	/**
	 * Keyed by the original meta-source filename; the six-argument setSourcePrepInfo looks entries
	 * up here and must have this map set first.
	 */
	private Map<String, SBuildMappingInfo> metaMappingtableMap;
	
	private String orgPrepFilename = "";
	private String newPrepFilename = "";
	
	private String orgMetaSourceFilename = "";
	private String newMetaSourceFilename = "";
	private String compiler;
	private String workPath;
	private String sourcePath;
	private String compileOption;
	/**
	 * Filled by setSourcePrepInfo with each -I directory resolved against workPath. It is only
	 * appended to, so repeated calls accumulate paths.
	 */
	private List<String> includePathList = new ArrayList<String>();
	
	private String extractSourcePath = "";
	private String extractRuleSourcePath = "";
	
	/**
	 * A TreeSet, so it keeps the natural order of SourceFileInfo; sourceFileGenerate replaces its
	 * contents, and getElement writes them in this order.
	 */
	private Set<SourceFileInfo> sourceFileInfoSet = new TreeSet<SourceFileInfo>();
	
	public SourcePrepInfo() {
	}
	
	public SourcePrepInfo(Map<String, SBuildMappingInfo> metaMappingtableMap) {
		this();
		this.metaMappingtableMap = metaMappingtableMap;
	}

	public Map<String, SBuildMappingInfo> getMetaMappingtableMap() {
		return metaMappingtableMap;
	}

	public void setMetaMappingtableMap(Map<String, SBuildMappingInfo> metaMappingtableMap) {
		this.metaMappingtableMap = metaMappingtableMap;
	}

	public String getOrgPrepFilename() {
		return orgPrepFilename;
	}

	public void setOrgPrepFilename(String orgPrepFilename) {
		this.orgPrepFilename = orgPrepFilename;
	}

	public String getNewPrepFilename() {
		return newPrepFilename;
	}

	public void setNewPrepFilename(String newPrepFilename) {
		this.newPrepFilename = newPrepFilename;
	}

	public String getOrgMetaSourceFilename() {
		return orgMetaSourceFilename;
	}

	public void setOrgMetaSourceFilename(String orgMetaSourceFilename) {
		this.orgMetaSourceFilename = orgMetaSourceFilename;
	}

	public String getNewMetaSourceFilename() {
		return newMetaSourceFilename;
	}

	public void setNewMetaSourceFilename(String newMetaSourceFilename) {
		this.newMetaSourceFilename = newMetaSourceFilename;
	}

	public String getCompiler() {
		return compiler;
	}

	public void setCompiler(String compiler) {
		this.compiler = compiler;
	}

	public String getWorkPath() {
		return workPath;
	}

	public void setWorkPath(String workPath) {
		this.workPath = workPath;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getCompileOption() {
		return compileOption;
	}

	public void setCompileOption(String compileOption) {
		this.compileOption = compileOption;
	}

	public List<String> getIncludePathList() {
		return includePathList;
	}

	public void setIncludePathList(List<String> includePathList) {
		this.includePathList = includePathList;
	}

	public String getExtractSourcePath() {
		return extractSourcePath;
	}

	public void setExtractSourcePath(String extractSourcePath) {
		this.extractSourcePath = extractSourcePath;
	}

	public String getExtractRuleSourcePath() {
		return extractRuleSourcePath;
	}

	public void setExtractRuleSourcePath(String extractRuleSourcePath) {
		this.extractRuleSourcePath = extractRuleSourcePath;
	}
	
	public Set<SourceFileInfo> getSourceFileInfoSet() {
		return sourceFileInfoSet;
	}

	public void setSourceFileInfoSet(Set<SourceFileInfo> sourceFileInfoSet) {
		this.sourceFileInfoSet = sourceFileInfoSet;
	}

	/**
	 * Converts the includes of each source file into a meta source file under crulechk_source_files,
	 * skipping files that were already generated.
	 * 
	 * @param generatedMap : key is metaSourceFilename
	 */
	public void sourceFileGenerate(String sparrowPath, Map<String, SourceFileInfo> sourceFileInfoMap, Map<String, SourceFileInfo> generatedMap) {
		// System header directories come from system_header_path.xml in the Sparrow home, selected
		// by this record's compiler. When the compiler has no entry, an empty list is passed to
		// the converter instead of null.
		SystemHeaderPathInfo systemHeaderPathInfo = new SystemHeaderPathHandler(new File(PathUtil.getSparrowHome(), "/system_header_path.xml")).getListSystemHeaderPathInfo(compiler);
		List<String> systemHeaderPathList = null;
		if(systemHeaderPathInfo != null) {
			systemHeaderPathList = systemHeaderPathInfo.getSystemHeaderPathList();
		} else {
			systemHeaderPathList = new ArrayList<String>();
		}
		
		Set<SourceFileInfo> sourceFileInfoSet = new HashSet<SourceFileInfo>();
		
		// When the map knows this record's own source path, its meta-source name becomes the new
		// meta-source filename.
		if(sourceFileInfoMap.get(sourcePath) != null) {
			newMetaSourceFilename = sourceFileInfoMap.get(sourcePath).metaSourceFilename;
		}
		
		// Entries are collected into a separate set and copied back afterwards, because an entry
		// may be swapped for another object here, and the TreeSet cannot be changed while it is
		// being iterated.
		for(SourceFileInfo sourceFileInfo : this.sourceFileInfoSet) {
			SourceFileInfo currentSourceFileInfo = sourceFileInfoMap.get(sourceFileInfo.sourcePath);
			// The first time a meta-source name appears, the file is converted into
			// crulechk_source_files and recorded in generatedMap under that name. Later calls that
			// meet the same name, in this record or another sharing the map, take the skip branch.
			if(currentSourceFileInfo != null && !generatedMap.keySet().contains(currentSourceFileInfo.metaSourceFilename)) {
				logger.debug("Include convert.");
				File metaSourceFile = new File(sparrowPath + "/crulechk_source_files", currentSourceFileInfo.metaSourceFilename);
				new IncludeParseMapping(new File(currentSourceFileInfo.sourcePath), metaSourceFile, systemHeaderPathList, this, sourceFileInfo, sourceFileInfoMap).convert();
				// A missing meta-source name is filled from the file just written, so the stored
				// entry always names its output.
				if(StringUtils.isEmpty(sourceFileInfo.metaSourceFilename)) {
					sourceFileInfo.metaSourceFilename = metaSourceFile.getName();
				}
				generatedMap.put(currentSourceFileInfo.metaSourceFilename, sourceFileInfo);
			} else if(currentSourceFileInfo != null) {
				logger.debug("Include convert skip." + FileUtil.path(sparrowPath + "/crulechk_source_files" + "/" + currentSourceFileInfo.metaSourceFilename));
				// Swaps in the instance stored when the file was first converted, so every record
				// shares that object. An entry not found in sourceFileInfoMap is kept unchanged.
				sourceFileInfo = generatedMap.get(currentSourceFileInfo.metaSourceFilename);
			}
			
			sourceFileInfoSet.add(sourceFileInfo);
		}
		
		this.sourceFileInfoSet.clear();
		this.sourceFileInfoSet.addAll(sourceFileInfoSet);
	}
	
	public SourcePrepInfo setSourcePrepInfo(String newPrepPath, String newSourcePath) {
		
		this.newPrepFilename = newPrepPath;
		this.newMetaSourceFilename = newSourcePath;
		
		return this;
	}
	
	public SourcePrepInfo setSourcePrepInfo(String buildPath, String workPath, String orgPrepPath, String newPrepPath, String orgSourcePath, String newSourcePath) {
		// An empty or null workPath falls back to buildPath, and include paths below are resolved
		// against the result.
		this.workPath = StringUtils.defaultIfEmpty(workPath, buildPath);
		this.orgPrepFilename = orgPrepPath;
		this.newPrepFilename = newPrepPath;
		this.orgMetaSourceFilename = orgSourcePath;
		this.newMetaSourceFilename = newSourcePath;
		
		SBuildMappingInfo sBuildMappingInfo = metaMappingtableMap.get(orgSourcePath);
		
		// Without a mapping entry, the filenames stay set but compiler, sourcePath, compileOption
		// and include paths keep their earlier values.
		if(sBuildMappingInfo == null) {
			logger.error("Can not found MetaMappingTable : " + orgSourcePath);
			return this;
		}
		this.compiler = sBuildMappingInfo.getCompiler();
		this.sourcePath = sBuildMappingInfo.getSourcePath();
		this.compileOption = sBuildMappingInfo.getCompileOption();
		
		List<String> parseArgumentList = StringUtil.parseArguments(compileOption);
		
		// collects include paths given as "-I path" or "-Ipath"
		boolean addOption = false;
		// The flag marks the argument as a path. Plain "-I" sets it and skips to the next
		// argument, while "-Ipath" strips the prefix and uses the same argument. For example, "-I
		// inc -Ilib -O2" yields inc and lib resolved against workPath, and -O2 is ignored. A
		// trailing "-I" adds nothing.
		for(String argument : parseArgumentList) {
			if(!addOption) {
				if(argument.equals("-I")) {
					addOption = true;
					continue;
				} else {
					if(argument.startsWith("-I")) {
						argument = argument.substring(2);
						addOption = true;
					}
				}
			}
			if(addOption) {
				try {
					argument = FileUtil.path(this.workPath, argument);
					if(!includePathList.contains(argument)) {
						includePathList.add(argument);
					}
				} catch(IOException ioe) {
					logger.debug(ioe);
				}
			}
			// Resetting after every argument limits "-I" to the single argument that follows it.
			addOption = false;
		}
		
		return this;
	}
	
	public boolean write(File srcPrepMappingFile) {
		 return write(srcPrepMappingFile, null);
	}
	
	/**
	 * With a null option only the source element is written; the result is whatever
	 * XmlUtil.writeXml reports.
	 */
	public boolean write(File srcPrepMappingFile, CRuleCheckerOption cRuleCheckerOption) {
		Element sparrowElement =  new Element("sparrow").addContent(getElement());
		if(cRuleCheckerOption != null) {
			sparrowElement.addContent(cRuleCheckerOption.getElement());
		}
		return XmlUtil.writeXml(srcPrepMappingFile, sparrowElement);
	}
	
	private Element getElement() {
		Element sourceElement = new Element("source");
		// The compiler, workPath and sourcePath attributes appear only when non-empty, while the
		// four filename elements are always written, possibly with empty text.
		if(!StringUtils.isEmpty(compiler)) {
			sourceElement.setAttribute("compiler", compiler);
		}
		if(!StringUtils.isEmpty(workPath)) {
			sourceElement.setAttribute("workPath", workPath);
		}
		if(!StringUtils.isEmpty(sourcePath)) {
			sourceElement.setAttribute("sourcePath", sourcePath);
		}
		
		sourceElement.addContent(new Element("orgPrepFilename").setText(orgPrepFilename));
		sourceElement.addContent(new Element("newPrepFilename").setText(newPrepFilename));
		sourceElement.addContent(new Element("orgMetaSourceFilename").setText(orgMetaSourceFilename));
		sourceElement.addContent(new Element("newMetaSourceFilename").setText(newMetaSourceFilename));
		
		// Include paths are nested inside compileOption, so they are not written at all when
		// compileOption is empty.
		if(!StringUtils.isEmpty(compileOption)) {
			Element compileOptionElement = null;
			
			try {
				compileOptionElement = new Element("compileOption").setAttribute("text", compileOption);
			}
			catch(IllegalArgumentException e) {
				logger.error(e, e);
				logger.debug("Ignore compileOption : " + compileOption);
				compileOptionElement = new Element("compileOption").setAttribute("text", "");
			}
			
			for(String includePath : includePathList) {
				compileOptionElement.addContent(new Element("includePath").setText(includePath));
			}
			sourceElement.addContent(compileOptionElement);
		}
		
		if(!sourceFileInfoSet.isEmpty()) {
			Element sourceFileListElement = new Element("sourceFileList");
			for(SourceFileInfo sourceFileInfo : sourceFileInfoSet) {
				sourceFileListElement.addContent(sourceFileInfo.getElement());
			}
			sourceElement.addContent(sourceFileListElement);
		}
		
		return sourceElement;
	}
	
	@Override
	public int compareTo(Object object) {
		// Orders records by sourcePath, so both records need a non-null sourcePath.
		return this.sourcePath.compareTo(((SourcePrepInfo)object).sourcePath);
	}
}
