/*
 * Checks the Java EXTRACT command with only two checks, build path and report path.
 */
package com.dalrinex.sparrow.whistle.argument.handler.valid;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;

/**
 * ValidJavaExtract 클래스(Java 파일만!)
 * 
 *
 */
public class ValidJavaExtract extends Valid {

	@Override
	boolean isValid() {
		WhistleJavaHandler WhistleHandler = (WhistleJavaHandler)sparrowHandler;
		boolean flag = true;
		// Build path is skipped when the tolerance-path setting is on, leaving the report path as
		// the only check.
		if (!SparrowConfigurer.isWhistleJavaTolerancePath()) flag = isValidBuildPath(WhistleHandler.getBuildPath(), flag); 	// default
		
		flag = isValidSpw(WhistleHandler.getMakeSpw(), flag);
		return flag;
	}
}
