/*
 * Collects Checker objects in insertion order and renders them inside a <checker_info> root
 * element.
 */
package com.dalrinex.sparrow.commons.xmlparser.checkerInfo;

import java.util.ArrayList;
import java.util.List;

public class CheckerInfo {

	private List<Checker> listChecker = new ArrayList<Checker>();

	
	public List<Checker> getListChecker() {
		return listChecker;
	}

	
	/**
	 * Replaces the list that addChecker appends to and that toString walks.
	 */
	public void setListChecker(List<Checker> listChecker) {
		this.listChecker = listChecker;
	}
	
	
	public void addChecker(Checker checker) {
		listChecker.add(checker);
	}
	
	
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("<checker_info>\n");
		
		// An empty list yields just the opening and closing root tags.
		for(Checker checker : listChecker) {
			sb.append(checker);
		}
		
		sb.append("</checker_info>\n");
		
		return sb.toString();
	}
	


}
