/*
 * Checks the EXTRACT command by validating only the report path, which may create that file's
 * missing parent directories.
 */
package com.dalrinex.sparrow.whistle.argument.handler.valid;

import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;

/**
 *
 * EXTRACT명령 유효성 검사 클래스
 * 
 */
public class ValidExtract extends Valid {

	@Override
	boolean isValid() {
		WhistleHandler WhistleHandler = (WhistleHandler)sparrowHandler;
		boolean flag = true; 
		flag = isValidSpw(WhistleHandler.getMakeSpw(), flag);

		return flag;
	}
}
