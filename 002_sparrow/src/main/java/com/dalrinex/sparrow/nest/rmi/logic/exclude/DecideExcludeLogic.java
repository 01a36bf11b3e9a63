package com.dalrinex.sparrow.nest.rmi.logic.exclude;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.WildcardMather;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Config fields are static and shared by all instances. The per-file line cache belongs to each
 * instance, so a new instance rescans source files.
 */
public class DecideExcludeLogic implements SparrowLogger {
	
	private static final String	KEY_START = "start";
	private static final String	KEY_END = "end";
	private static final String	KEY_FILENAME = "filename";
	
	private static final File	fileExcldueAutoGen = new File(PathUtil.getWhistlePath(), "conf/exclude_auto_gen.txt");
	
	private static Long	lastModifiedFileExcldueAutoGen;
	
	private static String	startOfUserCodeComment;		// 파일에서 사용자 코드의 시작을 알려주는 문자열
	private static String	endOfUserCodeComment;		// 파일에서 사용자 코드의 끝을 알려주는 문자열
	private static Set<String>	setFilenamePattern;		// 사용자 코드가 있는지 체크하는 파일이름 패턴
	
	private Map<File, List<UserCodeLineDto>>	mapFileUserCodeLine;	// 체크된 파일에서 사용자 코드의 라인 범위가 저장된 맵
	
	public DecideExcludeLogic() {
		init();
	}
	
	/**
	 * file 설정 파일에서 설정값을 가져온다. (이전 읽어올 때와 파일이 변경이 되었을 때만)
	 */
	private void init() {
		mapFileUserCodeLine = new HashMap<File, List<UserCodeLineDto>>();
		
		// Reloads only when the config file's timestamp differs from the last load. A missing file
		// reports 0, so the fields stay null, active() is false, and nothing reloads until the
		// file appears.
		if((lastModifiedFileExcldueAutoGen == null) || (lastModifiedFileExcldueAutoGen != fileExcldueAutoGen.lastModified())) {
			// Cleared first so a key removed from the file does not keep its old value.
			startOfUserCodeComment = null;
			endOfUserCodeComment = null;
			setFilenamePattern = null;
			
			lastModifiedFileExcldueAutoGen = fileExcldueAutoGen.lastModified();
			
			if(fileExcldueAutoGen.exists()) {
				List<String>	lines = FileUtil.read(fileExcldueAutoGen, "UTF-8", Integer.MAX_VALUE);
				if(lines != null) {
					String key = null;
					String value = null;
					for(String line : lines) {
						line = line.trim();
						// comment line
						if(line.startsWith("#") || line.length() == 0) continue;
						
						// Splits at the first '=' only, so a value may itself contain '='. The key
						// is not trimmed, so "start = x" does not match KEY_START.
						int indexEq = line.indexOf("=");
						
						// key=value 형식이 아닌 경우
						if(indexEq < 0) continue;
						
						key = line.substring(0, indexEq);
						value = line.substring(indexEq + 1);
						
						if(key.equals(KEY_START)){
							startOfUserCodeComment = value;
						} else if(key.equals(KEY_END)){
							endOfUserCodeComment = value;
						} else if(key.equals(KEY_FILENAME)){
							// A later filename line replaces the whole set instead of adding to
							// it. "*.java, *.jsp" gives two trimmed patterns.
							setFilenamePattern = new HashSet<String>();
							String[] patterns = value.split(",");
							for(String pattern : patterns){
								setFilenamePattern.add(pattern.trim());
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * True only when the start marker, the end marker and at least one filename pattern are all
	 * configured.
	 */
	public boolean active() {
		return (startOfUserCodeComment != null) && (endOfUserCodeComment != null) && (setFilenamePattern != null) && (!setFilenamePattern.isEmpty());
	}
	
	/**
	 * 소스 파일의 sink 라인을 예외 처리할지 알려준다.
	 * 
	 * @param sinkLine 소스 파일의 sink 라인값
	 * @return 사용자 코드 범위 밖의 라인이면 true, 사용자 코드 범위 안이거나 판단할 수 없으면 false
	 */
	public boolean excludeLine(String orgFileName, File sourceFile, String encoding, int sinkLine) {
		if((sourceFile == null)||(orgFileName == null)) {
			logger.error("[UserCodeExclude] source File is null");
			return false;
		}
		
		if(! sourceFile.exists()) {
			logger.error("[UserCodeExclude] source File is not exists : " + sourceFile);
			return false;
		}
		
		if(sinkLine <= 0) return false;
		
		if(startOfUserCodeComment == null) return false;
		if(endOfUserCodeComment == null) return false;
		if((setFilenamePattern == null) || (setFilenamePattern.isEmpty())) return false;
		
		// 파일 이름 패턴에 맞는 파일만 처리해야 한다.
		if(! WildcardMather.match(orgFileName, setFilenamePattern)) return false;
		
		// mapping 정보로 부터 UserCodeLine Range 정보를 가져온다.
		// Map<SourceFile, List<UserCodeLineDTO>>
		List<UserCodeLineDto> listUserLineDto = mapFileUserCodeLine.get(sourceFile);
		
		// Each source file is scanned once per instance. Later calls reuse the cached ranges even
		// if the file changes.
		if(listUserLineDto == null) {
			listUserLineDto = new ArrayList<UserCodeLineDto>();
			
			// 소스파일 읽어온다.
			List<String> fileContents = FileUtil.read(sourceFile, encoding, Integer.MAX_VALUE);
			if(fileContents == null) return false;
			
			UserCodeLineDto	userCodeLineDto = null;
			int	lineNum = 0;
			for(String line : fileContents) {
				++lineNum;
				line = line.trim();
				// A line containing both markers counts only as a start. A start with no later end
				// adds no range. A second start before an end replaces the first.
				if(line.contains(startOfUserCodeComment)) {
					userCodeLineDto = new UserCodeLineDto(lineNum);
				} else if(line.contains(endOfUserCodeComment) && userCodeLineDto != null) {
					userCodeLineDto.end = lineNum;
					listUserLineDto.add(userCodeLineDto);
				}
			}
			
			mapFileUserCodeLine.put(sourceFile, listUserLineDto);
		}
		
		// 예외 처리 여부 결정
		boolean resultExclude = true;
		
		for(UserCodeLineDto userCodeLineDto : listUserLineDto) {
			if((userCodeLineDto.start <= sinkLine) && (sinkLine <= userCodeLineDto.end)) {
				// exclude 되(지 않)어야 하는 Range에 포함되어 있으므로 exclude 결과는 false가 되어야 한다.
				resultExclude = false;
				break;
			}
		}
		
		logger.debug("[UserCodeExclude] SinkLine[" + sinkLine + "] Src[" + sourceFile + "] Exclude[" + resultExclude + "] UserCodeRange" + listUserLineDto);
		
		return resultExclude;
	}
}
