package com.dalrinex.sparrow.whistle.argument.handler.valid;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.ParsingListHandler;
import com.dalrinex.sparrow.whistle.message.ValidMessage;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Valid 클래스
 * 
 *
 */
public abstract class Valid {
	protected SparrowHandler sparrowHandler;
	
	/**
	 * Subclasses read their inputs from sparrowHandler, so it must be set before this runs;
	 * isValid(SparrowHandler) does that.
	 */
	abstract boolean isValid();
	
	/**
	 * Stores the handler before checking, so the checks and the print calls use it; each call
	 * replaces the previously stored handler.
	 */
	public boolean isValid(SparrowHandler sparrowHandler) {
		this.sparrowHandler = sparrowHandler;
		return isValid();
	}

	/**
	 * 메시지 출력
	 * 
	 * @param code		코드
	 * @return code
	 */
	protected int print(int code) {
		return print(code, ""); 
	}
	
	
	
	/**
	 * appendMessage인자를 코드 메시지에 붙여 메시지 출력
	 * 
	 * @param code				코드
	 * @param appendMessage		추가 메시지
	 * @return code
	 */
	protected int print(int code, String appendMessage) {
		// Output is the message for the code, then appendMessage after one space when non-empty,
		// then the code in brackets, e.g. -7 with "opt" gives "<message> opt [-7]". Returns the
		// code.
		print(ValidMessage.getInstance().get(code) + (!StringUtils.isEmpty(appendMessage) ? " " + appendMessage : "") + " [" + code + "]");
		return code;
	}
	
	
	
	/**
	 * Pattern으로 매칭할 value 값 치환 
	 * 
	 * @param code				코드
	 * @param map				치환 값
	 * @return code
	 */
	protected int print(int code, Map<String, String> map) {
		// Placeholders written between "${" and "}" in the code's message are filled from map
		// before printing.
		print(StringUtil.replacePattern(ValidMessage.getInstance().get(code) + " [" + code + "]", "${", "}", map) + " [" + code + "]");
		return code;
	}
	
	
	
	/**
	 * 메시지 출력
	 * 
	 * @param message		메시지
	 */
	private void print(String message) {
		sparrowHandler.getProgressHandler().print(message);
	}
	
		
	
	/**
	 * 공통 유효성 검사 소스 
	 * - 명령어 옵션이 없을 시 필요한 정보 출력
	 * 
	 * @param sparrowHandler	핸들러
	 * @param values			명령어 값
	 * @return true: 유지, false: 중단
	 */
	protected boolean isValidHelp(SparrowHandler sparrowHandler, String... values) {	
		// Returns true as soon as any value is non-empty; with no values, or only null or empty
		// ones, help is printed and false returned.
		for (String str : values) {
			if (!StringUtils.isEmpty(str)) return true;
		}
		
		sparrowHandler.printHelp();
		return false;
	}
	
	
	
	/**
	 * 공통 유효성 검사 소스
	 * - 값이 비었을 경우 메시지 출력
	 * @param str			검사 값
	 * @param code			출력 메시지 코드
	 * @param flag			상태값
	 * @return true: 유지, false: 중단
	 */
	protected boolean isValidString(String str, int code, boolean flag) {
		// Shared pattern of these helpers: a failure prints and returns false whatever flag is; a
		// pass returns the incoming flag, so one earlier failure stays false while later checks
		// still run and print.
		if (StringUtils.isEmpty(str)) {
			print(code);
			return false;
		}

		return flag;
	}
	
	
	
	/**
	 * 공통 유효성 검사 소스
	 * - 값이 디렉토리가 아닌 경우 메시지 출력
	 * @param path			검사 값
	 * @param code			출력 메시지 코드
	 * @param flag			상태값
	 * @return true: 유지, false: 중단
	 */
	protected boolean isValidDirectory(String path, int code, boolean flag) {
		if (!FileUtil.isDirectory(path)) {
			print(code, FileUtil.path(path));
			
			return false;
		}
		return flag;
	}
	
	
	
	/**
	 * 공통 유효성 검사 소스
	 * - 값이 파일이 아닌 경우 메시지 출력
	 * @param path			검사 값
	 * @param code			출력 메시지 코드
	 * @param flag			상태값
	 * @return true: 유지, false: 중단
	 */
	protected boolean isValidFile(String path, int code, boolean flag) {
		if (!FileUtil.isFile(path)) {
			print(code, FileUtil.path(path));
			
			return false;
		}
		return flag;
	}
	
	
	
	/**
	 * 빌드 경로 유효성 검사 	
	 * 
	 * @param buildPath			빌드 경로
	 * @param flag				상태값
	 * @return true: 유지, false: 중단
	 */
	protected boolean isValidBuildPath(String buildPath, boolean flag) {
		// Checked in order: empty (-13), then characters (-1), then existing directory (-2); the
		// first failure ends the check.
		if (StringUtils.isEmpty(buildPath)) {					// -13
			print(-13);
			return false;
		}
		
		int stringLength = buildPath.length();		
		for (int i = 0; i < stringLength; i++) {
			char char1 = buildPath.charAt(i);
			// Allowed are ASCII digits and letters, space and the listed punctuation; any other
			// character, including non-ASCII, fails with -1 and is printed in brackets.
			boolean isValidPath = (char1 >= 0x30 && char1 <= 0x39) || (char1 >= 0x41 && char1 <= 0x5a) || (char1 >= 0x61 && char1 <= 0x7a)
							|| char1 == ' ' || char1 == '.' || char1 == '/' || char1 == '\\' || char1 == '_'|| char1 == '-'
							|| char1 == '!' || char1 == '@' || char1 == '#' || char1 == '$' || char1 == '%' || char1 == '^'
							|| char1 == '&' || char1 == '(' || char1 == ')' || char1 == '+' || char1 == '{' || char1 == '}'
							|| char1 == '[' || char1 == ']' || char1 == ':' || char1 == ';' || char1 == '\'' || char1 == ',';
			if (!isValidPath) {
				print(-1, buildPath + " [" + char1 + "]");					// -1
				return false;
			}
		}
		if (!FileUtil.isDirectory(buildPath)) {					// -2
			print(-2, buildPath);
			return false;
		}
		return flag;
	}

	
	
	/**
	 * 프로젝트 명 길이 및 유효성 검사 
	 * 
	 * @param flag		상태값
	 * @return true: 유지, false: 중단
	 */
	protected boolean isValidProjectName(boolean flag) {
		String projectName = sparrowHandler.getProjectName();
		
		if (StringUtils.isEmpty(projectName)) {				// -11
			print(-11);
			return false;
		}
		
		int byteStringLength = projectName.getBytes().length;				
		
		for (int i = 0; i < byteStringLength; i++) {
			char char1 = projectName.charAt(i);
			boolean isValidPath = (char1 >= 0x30 && char1 <= 0x39) || (char1 >= 0x41 && char1 <= 0x5a) || (char1 >= 0x61 && char1 <= 0x7a) 
							|| char1 == '-' || char1 == '_' || char1 == '.';
			
			if (!isValidPath) {
				print(-6, "[" + char1 + "]");
				return false;
			}
		}
		
		// Length is counted in bytes of the platform default charset, not in characters, and must
		// be at most 50.
		if (projectName.getBytes().length > 50) {			// -12
			print(-12, String.valueOf(projectName.getBytes().length));
			return false;
		}
		return flag;
	}
	
	
	
	/**
	 * 옵션 폴더 유효성 검사 
	 * 
	 * @param buildPath				빌드 경로
	 * @param optionDir				옵션 디렉토리
	 * @param isOptionDir			필수 입력 여부
	 * @param flag					상태값
	 * @return true: 유지, false: 중단
	 */
	protected boolean isValidOptionDir(String buildPath, String optionDir, boolean isOptionDir, boolean flag) {
		// An empty optionDir passes. A given one must resolve to a directory under buildPath (-7)
		// and is then refused with -15 unless isOptionDir is true.
		if (!StringUtils.isEmpty(optionDir)) {
			File optdir = null;
			try { optdir = new File(FileUtil.path(buildPath, optionDir)); }
			catch (IOException ioe) { optdir = null; }
			
			if (!FileUtil.isDirectory(optdir)) {			// -7
				print(-7, optionDir);
				return false;
			}
			
			if (!isOptionDir) {
				print(-15, optionDir);
				return false;
			}
		}
		return flag;
	}
	
	
	
	/**
	 * 컴파일러 버전 유효성 검사 
	 * 
	 * @param parsingListName		파싱 리스트명 
	 * @param compilerVersion		컴파일러 버전명 
	 * @param flag					상태값
	 * @return true: 유지, false: 중단
	 */
	protected boolean isValidCompilerVersion(String parsingListName, String compilerVersion, boolean flag) {
		// The empty check comes first so the equals calls below never see null; an unknown list
		// name fails with -8.
		boolean isValidParsingList = !StringUtils.isEmpty(parsingListName) && new ParsingListHandler().validParsingList(parsingListName);
		
		if (!isValidParsingList) {				// -8
			print(-8);
			return false;
		}
		
		// For gnu and msvc a given version may hold only digits and dots, e.g. "4.8.5" passes and
		// "4.8a" fails with -10; an empty version skips all version checks.
		if (parsingListName.equals("gnu") || parsingListName.equals("msvc")) {
			if (!StringUtils.isEmpty(compilerVersion)) {
				for (char c : compilerVersion.toCharArray()) {
					if (c != '.' && (c < '0' || c > '9')) {
						print(-10);							// -10
						return false;
					}
				}
			}
		}
		
		if (parsingListName.equals("gnu")) {	
			if (!StringUtils.isEmpty(compilerVersion)) {
				// The version must also be known to WhistleHandler.getCompilerVersion: -16 for
				// gnu, -18 for msvc.
				if (StringUtils.isEmpty(WhistleHandler.getCompilerVersion(compilerVersion))) {
					print(-16);							// -16
					return false;
				}
			}
		}
		
		if (parsingListName.equals("msvc")) {
			if (!StringUtils.isEmpty(compilerVersion)) {
				if (StringUtils.isEmpty(WhistleHandler.getCompilerVersion(compilerVersion))) {
					print(-18);							// -18
					return false;
				}
			}
		}
		
		return flag;
	}
	
	
	
	/**
	 * preset 명 유효성 검사 
	 * 
	 * @param WhistleHandler	핸들러
	 * @param flag				상태값
	 * @return true: 유지, false: 중단
	 */
	protected boolean isValidPreset(WhistleHandler WhistleHandler, boolean flag) {
		// An unknown preset prints its name in parentheses, followed by the preset list.
		if (!WhistleHandler.isPreset()) {						// -17
			print(-17, "(" + WhistleHandler.getPreset() + ")");
			
			WhistleHandler.printPresetList();
			return false;
		}
		return flag;
	}
	
	
	
	/**
	 * spw 유효성 검사 
	 * - 상위 디렉토리가 없으면 생성
	 * 
	 * @param makeSpw			스패로 보고서 경로
	 * @param flag				상태값
	 * @return true: 유지, false: 중단
	 */
	protected boolean isValidSpw(String makeSpw, boolean flag) {
		if (!StringUtils.isEmpty(makeSpw)) {
			File fileSpw = new File(makeSpw);
			
			// Fails with -19 when the path has no parent part (a bare name like "out.spw"), names
			// an existing directory, or its missing parent cannot be created. The null test must
			// come first to guard the last clause, which may create directories.
			if ((fileSpw.getParentFile() == null) 
				|| (fileSpw.exists() && fileSpw.isDirectory()) 
				|| (!fileSpw.getParentFile().exists() && !fileSpw.getParentFile().mkdirs())) { // -19
				print(-19, fileSpw.getAbsolutePath());
				return false;
			}
		}
		return flag;
	}

}
