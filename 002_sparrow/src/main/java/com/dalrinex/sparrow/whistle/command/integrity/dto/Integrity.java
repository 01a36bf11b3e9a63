/*
 * Holds one integrity rule: comma-separated include and exclude patterns and a server flag, kept
 * as raw strings and as trimmed lists, and rendered back as a self-closing integrity element.
 */
package com.dalrinex.sparrow.whistle.command.integrity.dto;

import java.util.ArrayList;
import java.util.List;

public class Integrity {
	
	private String include;
	private String exclude;
	private boolean server;
	
	private List<String> includeList = new ArrayList<String>();
	private List<String> excludeList = new ArrayList<String>();
	
	public String getInclude() {
		return include;
	}

	public void setInclude(String include) {
		this.include = include;
		
		if(include!=null){
			// Each comma-separated piece is trimmed and appended, so a second call adds to the
			// entries already listed instead of replacing them, and "a, ,b" yields "a", "" and
			// "b".
			String[] includes = include.split(",");
			for(String w: includes) {
				includeList.add(w.trim());
			}
		}
	}

	public String getExclude() {
		return exclude;
	}

	public void setExclude(String exclude) {
		this.exclude = exclude;
		
		if(exclude != null){
			String[] excludes = exclude.split(",");
			for(String w: excludes) {
				excludeList.add(w.trim());
			}
		}
	}
	
	public List<String> getIncludeList() {
		return includeList;
	}
	
	public List<String> getExcludeList() {
		return excludeList;
	}

	public boolean isServer() {
		return server;
	}

	public void setServer(String server) {
		// Only a case-insensitive "true" sets the flag; any other value, null included, leaves it
		// unchanged.
		if("true".equalsIgnoreCase(server)){
			this.server = true;
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("<integrity include=\"").append(include).append("\"");
		if(exclude!=null) {
			sb.append(" exclude=\"").append(exclude).append("\"");
		}
		if(server) {
			sb.append(" server=\"true\"");
		}
		sb.append(" />");
		return sb.toString();
	}
	
}
