/*
 * Checks the analysis command's arguments with the same chain as the ALL command, minus the build
 * command and compiler checks; flag stays false once any check fails.
 */
package com.dalrinex.sparrow.whistle.argument.handler.valid;

import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;

/**
 *
 * 분석 명령 유효성 검사 클래스
 * 
 */
public class ValidAnalysis extends Valid {

	@Override
	boolean isValid() {
		WhistleHandler WhistleHandler = (WhistleHandler)sparrowHandler;
		boolean flag = true;
		
		flag = isValidBuildPath(WhistleHandler.getBuildPath(), flag);
		flag = isValidProjectName(flag);
		flag = isValidString(WhistleHandler.getUser(), -14, flag);
		flag = isValidOptionDir(WhistleHandler.getBuildPath(), WhistleHandler.getOptionDirStr(), WhistleHandler.isOptionDir(), flag);
		flag = isValidCompilerVersion(WhistleHandler.getParsingListName(), WhistleHandler.getCompilerVersion(), flag);	
		flag = isValidPreset(WhistleHandler, flag);
		// When the report path is given, isValidSpw may create its missing parent directories as a
		// side effect.
		flag = isValidSpw(WhistleHandler.getMakeSpw(), flag);

		return flag;
	}
}
