/*
 * Builds a SourcePrepInfo from a preprocessing-mapping XML file by reacting to the element-path
 * callbacks of XmlParser. startElement creates holders for the source, its compile options, its
 * file list and each file with its smap entries. endElement fills their text values and attaches
 * each finished child to its parent. The element currently open is kept in fields between the two
 * callbacks, so the code relies on XML nesting: a file's children always end before the file
 * itself does.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.sbuild.SBuildMappingInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SourceFileInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SourceFileSMapInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SourcePrepInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SourcePrepMappingHandler extends XmlParser{
	private SourcePrepInfo sourcePrepInfo;
	private Map<String,SBuildMappingInfo> metaMappingtableMap;
	private List<String> includePathList;
	private Set<SourceFileInfo> sourceFileInfoSet;
	private Set<SourceFileSMapInfo> sourceFileSMapInfoSet;
	/**
	 * The file entry being read, valid only between the start and end of one sourceFileList/source
	 * element.
	 */
	private SourceFileInfo sourceFileInfo;
	
	public SourcePrepMappingHandler(File srcPrepMappingFile, Map<String,SBuildMappingInfo> metaMappingtableMap) {
		this.metaMappingtableMap = metaMappingtableMap;
		// This empty default is what getSourcePrepInfo returns when the path is not a file or the
		// XML has no source element; a parse exception is logged and keeps whatever was built up
		// to that point.
		this.sourcePrepInfo = new SourcePrepInfo();
		if (FileUtil.isFile(srcPrepMappingFile) == false) {
			return;
		}
		
		try {
			parse(this, srcPrepMappingFile);
		} catch (Exception e) {
			logger.error("SourcePrepMappingHandler parse exception.", e);
		}
	}
	
	public SourcePrepInfo getSourcePrepInfo() {
		return sourcePrepInfo;
	}

	@Override
	protected void startElement(String node) {
		if (node.equals("/sparrow/source")) {
			// Replaces the default holder, so only an info built from a parsed source element
			// carries the meta mapping table.
			sourcePrepInfo = new SourcePrepInfo(metaMappingtableMap);
			sourcePrepInfo.setCompiler(getAttribute("compiler"));
			sourcePrepInfo.setWorkPath(getAttribute("workPath"));
			sourcePrepInfo.setSourcePath(getAttribute("sourcePath"));
		} else if (node.equals("/sparrow/source/compileOption")) {
			sourcePrepInfo.setCompileOption(getAttribute("text"));
			// The list is created here but handed to sourcePrepInfo only at the matching end
			// event, after every includePath inside it has been added.
			includePathList = new ArrayList<String>();
		} else if (node.equals("/sparrow/source/sourceFileList")) {
			// TreeSet orders and de-duplicates by SourceFileInfo's natural ordering, so of two
			// entries that compare equal only the first is kept.
			sourceFileInfoSet = new TreeSet<SourceFileInfo>();
		} else if (node.equals("/sparrow/source/sourceFileList/source")) {
			// Each header flag is true only when its attribute text is exactly "true".
			sourceFileInfo = new SourceFileInfo(getAttribute("systemHeader").equals("true"), getAttribute("userHeader").equals("true"));
			sourceFileSMapInfoSet = new TreeSet<SourceFileSMapInfo>();
		} else if (node.equals("/sparrow/source/sourceFileList/source/smap")) {
			// Each smap entry goes into the set of the file currently open; that set is attached
			// to the file at the file's end event.
			sourceFileSMapInfoSet.add(new SourceFileSMapInfo(getAttribute("headerFilename"),getAttribute("metaHeaderFilename"),getAttribute("line")));
		}
	}

	@Override
	protected void endElement(String node, String value) {
		if (node.equals("/sparrow/source/orgPrepFilename")) {
			sourcePrepInfo.setOrgPrepFilename(value);
		} else if (node.equals("/sparrow/source/newPrepFilename")) {
			sourcePrepInfo.setNewPrepFilename(value);
		} else if (node.equals("/sparrow/source/orgMetaSourceFilename")) {
			sourcePrepInfo.setOrgMetaSourceFilename(value);
		} else if (node.equals("/sparrow/source/newMetaSourceFilename")) {
			sourcePrepInfo.setNewMetaSourceFilename(value);
		} else if (node.equals("/sparrow/source/compileOption")) {
			sourcePrepInfo.setIncludePathList(includePathList);
		} else if (node.equals("/sparrow/source/compileOption/includePath")) {
			includePathList.add(value);
		} else if (node.equals("/sparrow/source/extractSourcePath")) {
			sourcePrepInfo.setExtractSourcePath(value);
		} else if (node.equals("/sparrow/source/extractRuleSourcePath")) {
			sourcePrepInfo.setExtractRuleSourcePath(value);
		} else if (node.equals("/sparrow/source/sourceFileList")) {
			sourcePrepInfo.setSourceFileInfoSet(sourceFileInfoSet);
		} else if (node.equals("/sparrow/source/sourceFileList/source")) {
			// The file is added only at its own end, so sourcePath and metaSourceFilename, set by
			// its child end events, are already filled when the TreeSet places it.
			sourceFileInfo.sourceFileSMapInfoSet = sourceFileSMapInfoSet;
			sourceFileInfoSet.add(sourceFileInfo);
		} else if (node.equals("/sparrow/source/sourceFileList/source/sourcePath")) {
			sourceFileInfo.sourcePath = value;
		} else if (node.equals("/sparrow/source/sourceFileList/source/metaSourceFilename")) {
			sourceFileInfo.metaSourceFilename = value;
		}
	}

	@Override
	protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {
	}
}
