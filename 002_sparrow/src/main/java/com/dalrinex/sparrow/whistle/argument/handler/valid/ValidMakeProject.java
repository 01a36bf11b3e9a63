/*
 * Checks arguments for creating a project: project name, user, and the optional language, defect
 * status, scan limit and project group. Each optional field is checked only when it is non-empty.
 */
package com.dalrinex.sparrow.whistle.argument.handler.valid;

import com.dalrinex.sparrow.whistle.argument.handler.MakeProjectHandler;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * ValidMakeProject 클래스
 * 
 *
 */
public class ValidMakeProject extends Valid {
	
	@Override
	boolean isValid() {
		MakeProjectHandler MakeHandler = (MakeProjectHandler)sparrowHandler;
		boolean flag = true;
		
		flag = isValidProjectName(flag);
		flag = isValidString(MakeHandler.getUser(), -501, flag);						// 사용자 Id 확인
		
        String language = MakeHandler.getLanguage();
		// An empty language passes; otherwise only "c" or "j" are accepted, and -502 is printed
		// without the rejected value.
		if (!StringUtils.isEmpty(language) && (!language.equals("c") && !language.equals("j"))) {		// 언어 확인
			print(-502);
			flag = false;
		}
		
        String defectStatus = MakeHandler.getDefectStatus();
		if (!StringUtils.isEmpty(defectStatus) && (!defectStatus.equals("share") && !defectStatus.equals("independent"))) {
			print(-504, defectStatus);
			// These checks set flag false directly instead of passing it through a helper, so any
			// failure still sticks to the end.
			flag = false;
		}
		
		String maxScans = MakeHandler.getMaxScans();
		// NumberUtils.isDigits accepts only plain digit strings, so "12" passes while "-1" or
		// "1.5" fail with -505; the project group check below reuses the same code.
		if (!StringUtils.isEmpty(maxScans) && !NumberUtils.isDigits(maxScans)) {		// 분석수행할 스캔 최대 개수 정수 확인
			print(-505, maxScans);
			flag = false;
		}
		
		String projectGroupId = MakeHandler.getProjectGroup();
		if (!StringUtils.isEmpty(projectGroupId) && !NumberUtils.isDigits(projectGroupId)) {		// 프로젝트 그룹 Id 정수 확인
			print(-505, projectGroupId);
			flag = false;
		}
		
		return flag;
	}
}
