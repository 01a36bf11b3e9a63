package com.dalrinex.sparrow.commons;

import java.util.HashMap;
import java.util.Map;

/**
 * Engine 분석 결과 XML 파일명에 사용되는 엔진코드와 엔진명을 식별하기 위한 클래스이다.
 *
 */
public class EngineCode {

	private static Map<String, String> codeMap = new HashMap<String, String>();
	private static Map<String, String> nameMap = new HashMap<String, String>();

	public static String getNameByCode(String code) {
		initIfNecessary();
		return codeMap.get(code);
	}

	public static String getCodeByName(String name) {
		initIfNecessary();
		return nameMap.get(name);
	}

	private static void initIfNecessary() {
		if (codeMap.isEmpty() || nameMap.isEmpty()) {
			codeMap.clear();
			codeMap.put("100", "opus1");
			codeMap.put("101", "plover");
			codeMap.put("102", "opus1pf");
			codeMap.put("103", "opus2");
			codeMap.put("104", "horus");
			codeMap.put("105", "yak");
			codeMap.put("150", "edg");
			codeMap.put("160", "cppcheck");
			codeMap.put("200", "finch");
			codeMap.put("201", "pmd");
			codeMap.put("202", "comment");
			codeMap.put("120", "crulechk");
			codeMap.put("203", "pmdjsp");
			codeMap.put("210", "jf_syn");
			codeMap.put("211", "jf_sem");
			codeMap.put("204", "html");
			codeMap.put("205", "objchk");
			codeMap.put("206", "phpchk");
			codeMap.put("207", "cschk");
			codeMap.put("208", "sqlchk");
			codeMap.put("209", "strchk");
			codeMap.put("212", "objsem");
			codeMap.put("213", "csrex");
			codeMap.put("214", "jschk");
			codeMap.put("215", "vbschk");
			codeMap.put("216", "abapchk");
			codeMap.put("217", "configchk");
			codeMap.put("218", "vbnetchk");
			codeMap.put("219", "swiftchk");
			codeMap.put("220", "pythonchk");

			nameMap.clear();
			for (String code : codeMap.keySet()) {
				nameMap.put(codeMap.get(code), code);
			}
			nameMap.put("comchk", "202");
		}
	}

}
