package com.dalrinex.sparrow.whistle.command.util.svn.util;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;

/**
 * SVN 출력 로그 중 수정된 파일이 있는지 확인하는 클래스<br>
 * ("*"로 시작하는 줄이 있으면 변경된 것으로 본다)
 */
public class RuntimeOutputStreamSvn extends RuntimeOutputStream implements SparrowLogger {

	private boolean diff;
	
	public RuntimeOutputStreamSvn(String repostiryPath){
		logger.debug("[Repository] "+repostiryPath);
		this.diff = false;
	}
	
	@Override
	public void print(String line) {
		logger.debug(line);
		line = line.trim();
		// Lines are trimmed before the check. Once set, diff is never reset, so each repository
		// needs a new instance.
		if(line.startsWith("*")){
			this.diff = true;
		}
	}
	
	public boolean isDiff(){
		return diff; 
	}

}
