/*
 * Builds a Windows .reg file that adds a SPARROW analysis entry to the shell context menu of every
 * file and folder, and can import it silently with regedit. The menu label follows the configured
 * language, the icon comes from the whistle manager executable, and the command starts the easy
 * analyzer with the clicked path. The method returns the written .reg file, or null when the util
 * directory is missing, the write fails or regedit fails.
 */
package com.dalrinex.sparrow.server.mgr;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.exec.CommandExecutor;
import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.exec.CommandLine;

/***
 * Sparrow Context Menu Windows 레지스트리 등록
 * <p>
 * 
 * 	HKEY_CLASSES_ROOT\AllFilesystemObjects\shell\SparrowAnalysis@="SPARROW 분석 (&A)"
 </p>
 *
 */
public class RegContextMenu {
	
	/** 컨텍스트 메뉴명( 한국어) */ 
	private static final String CONTEXT_MENU_KO = "SPARROW 분석 (&A)";
	/** 컨텍스트 메뉴명( 영문) */ 
	private static final String CONTEXT_MENU_EN = "SPARROW &Analysis";
	
	/**
	 * 컨텍스트 메뉴(SPARROW 분석) 실행 메뉴를 레지스트리에 등록해준다
	 * 
	 * @param run 레지스트리 등록 실행 여부
	 * @return sparrow 메뉴 분석 기능 레지스트리 값이 저장된 파일
	 */
	public File registry(boolean run) {
		
		// Without the util directory nothing is written and null is returned.
		File commandDir = new File(PathUtil.getSparrowHome(), "util");
		if (!commandDir.isDirectory()) {
			PrintLogger.printError(commandDir + " is not directory");
			return null;
		}
		// The menu command launches this analyzer and the icon points at the manager executable;
		// the code does not check that either file exists.
		File fileEasyAnalysis = new File(PathUtil.getSparrowHome(), "util/sparrow-easy-analyzer.exe");
		File fileWhistleManager = new File(PathUtil.getSparrowHome(), "sparrow-whistle-manager.exe");
		
		
		File fileContextReg = new File(commandDir.getAbsolutePath() + "/sparrowContextMenu.reg");
		/**
		 * ----------------------------------------------------------
		 * Windows Registry Editor Version 5.00
		 * [HKEY_CLASSES_ROOT\AllFilesystemObjects\shell\SparrowAnalysis]
		 * @="SPARROW 분석 (&A)"
		 * "Icon"="<SPARROW_HOME>\\sparrow-whistle-manager.exe"
		 * [HKEY_CLASSES_ROOT\AllFilesystemObjects\shell\SparrowAnalysis\command]
		 * @="\"<SPARROW_HOME>\\util\\sparrow-easy-analyzer.exe\" %L"
		 * 
		 * ----------------------------------------------------------
		 */
		StringBuffer regContent = new StringBuffer();
		regContent.append("Windows Registry Editor Version 5.00").append(Constant.LINE_SEP); 
		regContent.append("[HKEY_CLASSES_ROOT\\AllFilesystemObjects\\shell\\SparrowAnalysis]").append(Constant.LINE_SEP); 
		
		// Only a language value of "en" (any case) selects the English label; every other value
		// gets the Korean label.
		if ("en".equalsIgnoreCase(SparrowConfigurer.getLanguage())) {
			regContent.append("@=\"").append(CONTEXT_MENU_EN).append("\"").append(Constant.LINE_SEP); 
		} else {
			regContent.append("@=\"").append(CONTEXT_MENU_KO).append("\"").append(Constant.LINE_SEP); 
		}

		// Backslashes in .reg string values must be escaped, so a path like C:\s\x.exe is written
		// as C:\\s\\x.exe.
		regContent.append("\"Icon\"=\"").append(fileWhistleManager.getAbsolutePath().replace("\\", "\\\\")).append("\"").append(Constant.LINE_SEP); 
		regContent.append("[HKEY_CLASSES_ROOT\\AllFilesystemObjects\\shell\\SparrowAnalysis\\command]").append(Constant.LINE_SEP);
		// 실행 파일 경로에 공백이 있을 수 있으므로 따옴표로 감싼다
		regContent.append("@=\"\\\"").append(fileEasyAnalysis.getAbsolutePath().replace("\\", "\\\\")).append("\\\" %L\"").append(Constant.LINE_SEP); 
		
		
		// The file is written as EUC-KR, and a write failure returns null before the registry is
		// touched.
		if (!FileUtil.write(fileContextReg.getAbsolutePath(), regContent.toString(), "EUC-KR")) {
			PrintLogger.printError("Create a file failed. : " + fileContextReg);
			return null;
		}
		

		// When run is false, the file is only generated and returned.
		if(run) {
			Map<String, File> map = new HashMap<String,File>();
			map.put("CommandFile", fileContextReg);
	  	
		CommandLine commandLine = new CommandLine("cmd");
		commandLine.addArgument("/C");
		commandLine.addArgument("regedit");
		commandLine.addArgument("/s");
		// At execution the ${CommandFile} placeholder is replaced with the .reg file path from the
		// substitution map.
		commandLine.addArgument("${CommandFile}");
		commandLine.setSubstitutionMap( map ); 
			
	  	CommandExecutor executor = new CommandExecutor();
  		// regedit /s imports without a confirmation dialog, and a failed import returns null.
  		if (!executor.execute(commandLine)) {
			PrintLogger.printError("Registry Sparrow Analysis Context Menu Failed.");
			return null;
		}
  		
  		PrintLogger.printInfo("Registry Sparrow Analysis Context Menu Successful.");
		}
	
		return fileContextReg;
	}

}
