/*
 * Answers whether a checker is excluded for a file extension, using a text file with lines such as
 * ext=checkerA, checkerB, parsed into a map keyed by the lower-cased extension. Each isExclude
 * call first reloads the file if its modification time differs from the one last read, so edits
 * take effect on the next call.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 확장자 단위 제외
 * */
public class ExcludeExtCheckerLogic {

	private Map<String, List<String>> map;
	private File file;
	/**
	 * Zero means the file has not been read yet; otherwise it is compared with File.lastModified
	 * to skip reparsing.
	 */
	private long lastModified;

	public ExcludeExtCheckerLogic(String filePath) {
		if(filePath != null) {
			file = new File(filePath);
		}
	}

	public boolean isExclude(String ext, String targetChecker) {
		load();
		// A file that never existed leaves the map null, so nothing is excluded; if the file is
		// deleted later, the last loaded map stays in use.
		if(map == null || map.isEmpty()) {
			return false;
		}
		if(ext == null || targetChecker == null) {
			return false;
		}

		// Only the extension is lower-cased; checker names must match exactly, case included.
		ext = ext.toLowerCase();
		if(!map.containsKey(ext)) {
			return false;
		}

		List<String> listChecker = map.get(ext);
		if(listChecker != null) {
			for (String checker : listChecker) {
				if(targetChecker.equals(checker)) {
					return true;
				}
			}
		}

		return false;
	}

	private void load() {
		// 파일이 없으면, return
		if(file == null) return;
		if(!file.exists()) return;
		// 파일을 읽은적이 없으면, 실행
		if(lastModified == 0) {
			// Do Nothing
		}else {
			// 읽은 시간과 파일에 기록된 수정 시간이 같으면, return
			if(lastModified == file.lastModified()) {
				return;
			}
		}

		lastModified = file.lastModified();
		map = new HashMap<String, List<String>>();

		String[] splitLine = null;
		String[] splitChecker = null;
		String ext = null;
		List<String> listChecker = null;
		for(String line : FileUtil.read(file)){
			line = line.trim();
			if(line.length() == 0)
				continue;
			if(line.startsWith("#"))
				continue;

			// Lines without '=' are skipped, and any text after a second '=' is dropped. The key
			// is not trimmed, so spaces before '=' become part of it. Repeated extensions add to
			// one list: java=A then JAVA=B gives java -> [A, B].
			splitLine = line.split("=");
			if(splitLine.length < 2)
				continue;

			ext = splitLine[0].toLowerCase();
			listChecker = map.get(ext);
			if(listChecker == null) {
				listChecker = new ArrayList<String>();
			}
			splitChecker = splitLine[1].split(",");
			for (String checker : splitChecker) {
				listChecker.add(checker.trim());
			}
			map.put(ext, listChecker);
		}
	}

}
