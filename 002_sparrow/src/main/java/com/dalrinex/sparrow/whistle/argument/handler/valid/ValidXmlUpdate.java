/*
 * Checks the XMLUPDATE command with three checks: build path, project name and user. All three run
 * even after a failure.
 */
package com.dalrinex.sparrow.whistle.argument.handler.valid;

import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;

/**
 *
 * XMLUPDATE명령 유효성 검사 클래스
 * 
 */
public class ValidXmlUpdate extends Valid {

	@Override
	boolean isValid() {
		WhistleHandler WhistleHandler = (WhistleHandler)sparrowHandler;
		boolean flag = true; 
		
		flag = isValidBuildPath(WhistleHandler.getBuildPath(), flag);
		flag = isValidProjectName(flag);
		flag = isValidString(WhistleHandler.getUser(), -14, flag);

		return flag;
	}
}
