/*
 * Finds, for each OptionFileType, the file to use under a build directory and hands it out alone,
 * with a fallback, or as zip entries. The constructor tries the build path, its sparrow subfolder
 * and an optional extra option directory in that order. It passes each candidate to put, which
 * keeps only existing files, so later hits replace earlier ones. put also sets optionDirUse when a
 * kept file lies under optionDir.
 */
package com.dalrinex.sparrow.commons;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class OptionFile {
	private boolean optionDirUse = false;
	private File optionDir;
	private Map<OptionFileType, File> optionFileTypeMap = new HashMap<>();

	public OptionFile(String buildPath, String optionPath) {
		// If buildPath is not a directory, the map stays empty and optionDirUse stays false.
		if(FileUtil.isDirectory(buildPath)) {
			//config파일의 로그파일 옵션데이터 컬럼에 경로를 입력하지 않았을 경우. (default 경로 사용시)
			if(StringUtils.isEmpty(optionPath)) {
				optionDir = null;
			// 옵션으로 경로를 입력했을 경우
			} else {
				// 입력 값이 절대경로일 경우
				optionDir = new File(optionPath);
				// The path is tried first as given, then relative to buildPath; if neither is a
				// directory, optionDir stays null and that location is skipped.
				if(!FileUtil.isDirectory(optionDir)) {
					// 입력 값이 상대경로일 경우
					optionDir = new File(buildPath, optionPath);
				}
				if(!FileUtil.isDirectory(optionDir)) {
					optionDir = null;
				}
			}
			// option List
			for(OptionFileType optionFileType:OptionFileType.values()) {
				// option_files, log_files
				File parentOptionDir = new File(buildPath, optionFileType.getParentPath());
				if(FileUtil.isDirectory(parentOptionDir)) {
					put(optionFileType, new File(parentOptionDir, optionFileType.getFilename()));
				}
				// sparrow
				File parentSparrowOptionDir  = new File(buildPath+"/sparrow", optionFileType.getParentPath());
				if(FileUtil.isDirectory(parentSparrowOptionDir)) {
					put(optionFileType, new File(parentSparrowOptionDir, optionFileType.getFilename()));
				}
				// ext option파일 경로
				if(FileUtil.isDirectory(optionDir)) {
					put(optionFileType, new File(optionDir, optionFileType.getFilename()));
				}
			}
		}
	}

	public boolean isOptionDirUse() {
		return optionDirUse;
	}

	public String getOptionDir() {
		return !FileUtil.isDirectory(optionDir) ? null : FileUtil.path(optionDir);
	}

	public File getOptionFile(OptionFileType optionFileType) {
		return optionFileTypeMap.get(optionFileType);
	}

	public File getOptionFile(OptionFileType optionFileType,File defaultFile) {
		File optionFile = optionFileTypeMap.get(optionFileType);
		return FileUtil.isFile(optionFile) ? optionFile : defaultFile;
	}

	public List<ZipFileInfo> getOptionFileZipList() {
		return getOptionFileZipList(null);
	}

	public List<ZipFileInfo> getOptionFileZipList(OptionType optionType) {
		List<ZipFileInfo> optionFileZipList = new ArrayList<>();
		for(OptionFileType optionFileType:optionFileTypeMap.keySet()) {
			// A null optionType keeps all types; the order follows the HashMap, not the enum.
			if((optionType == null) || optionFileType.getOptionType().equals(optionType)) {
				File file = optionFileTypeMap.get(optionFileType);
				if(FileUtil.isFile(file)) {
					optionFileZipList.add(new ZipFileInfo(optionFileType.getParentPath(), file));
				}
			}
		}
		return optionFileZipList;
	}

	private void put(OptionFileType optionFileType, File file) {
		if(FileUtil.isFile(file)) {
			// overriding
			optionFileTypeMap.remove(optionFileType);
			optionFileTypeMap.put(optionFileType, file);
			// update optionDirUse
			if(optionDirUse == false && optionDir != null && FileUtil.path(file).startsWith(FileUtil.path(optionDir))) {
				optionDirUse = true;
			}
		}
	}
}
