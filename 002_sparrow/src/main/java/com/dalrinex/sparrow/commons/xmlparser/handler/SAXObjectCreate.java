package com.dalrinex.sparrow.commons.xmlparser.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * addObjectCreate 로 등록된 pattern 의 생성 class 와 attribute -> property 이름
 **/
public class SAXObjectCreate {

	private Class<?> clazz;

	private Map<String, String> properties = new HashMap<String, String>();

	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
