/*
 * Checks the Java analysis command with the same sequence as the plain Java check. Every check
 * runs, so every failing one prints its message before false is returned.
 */
package com.dalrinex.sparrow.whistle.argument.handler.valid;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;

/**
 * ValidJavaAnalysis 클래스(Java 파일만!)
 * 
 *
 */
public class ValidJavaAnalysis extends Valid {
	
	@Override
	boolean isValid() {
		WhistleJavaHandler WhistleHandler = (WhistleJavaHandler)sparrowHandler;
		boolean flag = true;
		// Skipping happens only when the tolerance-path setting is true; otherwise a bad build
		// path yields -13, -1 or -2.
		if (!SparrowConfigurer.isWhistleJavaTolerancePath()) flag = isValidBuildPath(WhistleHandler.getBuildPath(), flag); 	// default
		flag = isValidProjectName(flag);
		flag = isValidString(WhistleHandler.getUser(), -14, flag);
		flag = isValidOptionDir(WhistleHandler.getBuildPath(), WhistleHandler.getOptionDirStr(), WhistleHandler.isOptionDir(), flag);
		flag = isValidSpw(WhistleHandler.getMakeSpw(), flag);
		
		return flag;
	}
}
