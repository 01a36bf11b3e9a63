/*
 * Collects header names in a public mutable list, in the order they are added.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import java.util.ArrayList;
import java.util.List;

public class BuiltinPrepInfo {
	public List<String> headerList = new ArrayList<String>();
	
	public void addHeader(String header) {
		headerList.add(header);
	}
}
