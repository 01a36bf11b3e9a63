/*
 * Rewrites the include directives in a generated meta source file so they point at the meta copies
 * of the headers they name. The constructor loads the file's lines and its include directives.
 * convert resolves each directive against the system header directories and the user directories,
 * which are the source file's own directory and then the compile include paths. It then records
 * the mapping on the current SourceFileInfo, rewrites the line and saves the file. A header counts
 * as found only if it is listed in the SourcePrepInfo file set, and finding one also updates that
 * entry.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IncludeParseMapping implements SparrowLogger{
	private File sourceFile;
	private File metaSourceFile;
	private List<String> systemHeaderPathList;
	private SourcePrepInfo sourcePrepInfo;
	private SourceFileInfo sourceFileInfo;
	private Map<String, SourceFileInfo> sourceFileInfoMap;
	private List<String> sourceContentList;
	private Set<IncludeParseInfo> includeParseSet;
	
	public IncludeParseMapping(File sourceFile, File metaSourceFile, List<String> systemHeaderPathList, SourcePrepInfo sourcePrepInfo, SourceFileInfo sourceFileInfo, Map<String, SourceFileInfo> sourceFileInfoMap) {
		this.sourceFile = sourceFile;
		this.metaSourceFile = metaSourceFile;
		this.systemHeaderPathList = systemHeaderPathList;
		this.sourcePrepInfo = sourcePrepInfo;
		this.sourceFileInfo = sourceFileInfo;
		this.sourceFileInfoMap = sourceFileInfoMap;
		
		IncludeParseReader includeParseReader = new IncludeParseReader().getValue(metaSourceFile);
		this.sourceContentList = includeParseReader.getSourceContentList();
		this.includeParseSet = includeParseReader.getIncludeParseSet();
		
		// For a file not yet flagged as a header, its own name is looked up; the result is not
		// kept, but getHeaderFilename sets the system or user flag on the matching set entry when
		// that entry is a header.
		if (sourceFileInfo.systemHeader == false && sourceFileInfo.userHeader == false) {
			String headerFilename = null;
			headerFilename = getSystemHeaderFilename(false, sourceFile.getName());
			if (headerFilename == null) {
				headerFilename = getUserHeaderFilename(sourceFile.getName());
			}
		}
		
		logger.debug("[HEADER INCLUDE INFO] " + metaSourceFile + ", " + sourceFileInfo.systemHeader + ", " + sourceFileInfo.userHeader);
	}
	
	public void convert() {
		// With no directives the meta file is not rewritten.
		if (this.includeParseSet.isEmpty()) {
			return;
		}
		
		logger.debug("[HEADER SEARCH] " + metaSourceFile);

		// The system form searches system directories first and falls back to user ones; the
		// quoted form does the reverse.
		for (IncludeParseInfo includeParseInfo : this.includeParseSet) {
			String headerFilename = null;
			if (includeParseInfo.isSystemHeaderInclude() == true) {
				headerFilename = getSystemHeaderFilename(includeParseInfo.isIncludeNext(), includeParseInfo.getHeaderFilename());
				if (headerFilename == null) {
					headerFilename = getUserHeaderFilename(includeParseInfo.getHeaderFilename());
				}
			} else {
				headerFilename = getUserHeaderFilename(includeParseInfo.getHeaderFilename());
				if (headerFilename == null) {
					headerFilename = getSystemHeaderFilename(includeParseInfo.isIncludeNext(), includeParseInfo.getHeaderFilename());
				}
			}

			// An unresolved directive is logged and its line is left unchanged in the output.
			if (headerFilename == null) {
				logger.debug("[ERROR] Header file not found. " + metaSourceFile + " [" + includeParseInfo.getLine() + "] " + includeParseInfo.getHeaderFilename());
				continue;
			}
			SourceFileSMapInfo sourceFileSMapInfo = new SourceFileSMapInfo(includeParseInfo.getHeaderFilename(), headerFilename, String.valueOf(includeParseInfo.getLine()));
			logger.debug("[HEADER INFO] " + metaSourceFile + " [" + includeParseInfo.getLine() + "] : " + sourceFileInfo.systemHeader + ", " + sourceFileInfo.userHeader + ", " +  sourceFileSMapInfo.headerFilename + ", " +  sourceFileSMapInfo.metaHeaderFilename );
			sourceFileInfo.sourceFileSMapInfoSet.add(sourceFileSMapInfo);
			
			// Lines are 1-based, hence the minus one. Only the span from includeStart to
			// includeEnd is replaced: for "  #include <stdio.h> // x" with start 2 and end 20, the
			// line becomes two spaces, then #include "M", then " // x", where M is the meta header
			// name.
			String lineContent = this.sourceContentList.get(includeParseInfo.getLine() - 1);
			this.sourceContentList.set(includeParseInfo.getLine() - 1, lineContent.substring(0, includeParseInfo.getIncludeStart()) + "#include \"" + sourceFileSMapInfo.metaHeaderFilename + "\"" + lineContent.substring(includeParseInfo.getIncludeEnd()));
		}
		
		// Every line, the last one included, is written with a trailing newline, in the configured
		// encoding, over the meta source file.
		StringBuilder contentBuilder = new StringBuilder();
		for (String sourceContent : sourceContentList) {
			contentBuilder.append(sourceContent).append("\n");
		}
		FileUtil.fileWrite(metaSourceFile.getAbsolutePath(), contentBuilder.toString(), SparrowConfigurer.getEncoding());
	}
	
	/**
	 * Returns the meta filename from the first system directory that yields one, searching in list
	 * order.
	 */
	private String getSystemHeaderFilename(boolean isIncludeNext, String headerFilename) {
		String currentHeaderFilename = null;
		String startSearchIncludeStart = null;
		// include_next changes the search only when the source file's parent directory is itself
		// one of the system directories; otherwise the whole list is searched.
		if (isIncludeNext) {
			for (String systemHeaderPath : this.systemHeaderPathList) {
				if (systemHeaderPath.equals(this.sourceFile.getParent())) {
					startSearchIncludeStart = systemHeaderPath;
					break;
				}
			}
		}
		for (String systemHeaderPath : this.systemHeaderPathList) {
			// for include_next, the directory of the current source file is skipped once
			if (startSearchIncludeStart != null && systemHeaderPath.equals(startSearchIncludeStart)) {
				startSearchIncludeStart = null;
				continue;
			}
			currentHeaderFilename = getHeaderFilename(systemHeaderPath, headerFilename, true, false);
			if (currentHeaderFilename != null) {
				break;
			}
		}
		return currentHeaderFilename;
	}

	/**
	 * Searches the directory of the original source path first, then each compile include path in
	 * order, and returns the first meta filename found.
	 */
	private String getUserHeaderFilename(String headerFilename) {
		String currentHeaderFilename = null;
		currentHeaderFilename = getHeaderFilename(new File(this.sourceFileInfo.sourcePath).getParent(), headerFilename, false, true);
		if (currentHeaderFilename == null) {
			for (String includePath : this.sourcePrepInfo.getIncludePathList()) {
				currentHeaderFilename = getHeaderFilename(includePath, headerFilename, false, true);
				if (currentHeaderFilename != null) {
					break;
				}
			}
		}
		return currentHeaderFilename;
	}

	/**
	 * Returns the meta filename of the set entry whose sourcePath equals the normalized candidate
	 * path. The result is null when the file is not on disk or not in the set. A matched entry
	 * whose meta filename is still null also gives null, so callers move on to the next directory.
	 */
	private String getHeaderFilename(String parentPath, String headerFilename, boolean systemHeader, boolean userHeader) {
		File file = new File(parentPath, headerFilename);
		if (FileUtil.isFile(file) == false) {
			return null;
		}

		for (SourceFileInfo sourceFileInfo : this.sourcePrepInfo.getSourceFileInfoSet()) {
			if (FileUtil.path(file).equals(sourceFileInfo.sourcePath)) {
				SourceFileInfo searchSourceFileInfo = this.sourceFileInfoMap.get(FileUtil.path(file));
				if (searchSourceFileInfo != null) {
					// Copying the meta name, and for headers overwriting both flags with how this
					// search found the file, changes the shared SourcePrepInfo entry, not only the
					// result of this lookup.
					sourceFileInfo.metaSourceFilename = searchSourceFileInfo.metaSourceFilename;
					if (FileUtil.isHeader(sourceFileInfo.sourcePath)) {
						sourceFileInfo.systemHeader = systemHeader;
						sourceFileInfo.userHeader = userHeader;
					}
				}
				
				return sourceFileInfo.metaSourceFilename;
			}
		}
		return null;
	}
}
