/*
 * Holds the outcome of one registration run as a serializable bean: total, skipped, failed and
 * hidden counts, a map of checker results, the issue-registration output as text and XML, and a
 * map of failed defects. Only getEngineNameSet derives anything, by reading the checker result
 * map, so that map must be set before it is called.
 */
package com.dalrinex.sparrow.nest.rmi.info;

import com.dalrinex.sparrow.nest.rmi.result.DefectResultDto;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RegistryInfo implements Serializable {	

	private static final long serialVersionUID = -3467062609503031625L;
	
	// Analysis result.
	private int totalCount;
	/**
	 * Each count is stored exactly as the setter receives it; nothing here keeps them consistent
	 * with totalCount or with the maps.
	 */
	private int skipCount;
	private int failedCount;
	private int hideCount;

	/**
	 * Keyed by String; getEngineNameSet reads only the values.
	 */
	private Map<String, DefectResultDto> mapCheckerResult;

	// Issue user registry information.
	private String issueResult;
	private String issueResultXml;
	
	// Error Log
	private Map<String, String> mapFailedDefects; 
	
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getSkipCount() {
		return skipCount;
	}

	public void setSkipCount(int skipCount) {
		this.skipCount = skipCount;
	}

	public int getFailedCount() {
		return failedCount;
	}

	public void setFailedCount(int failedCount) {
		this.failedCount = failedCount;
	}
	
	public int getHideCount() { return hideCount; }

	public void setHideCount(int hideCount) { this.hideCount = hideCount; }

	public Map<String, DefectResultDto> getMapCheckerResult() {
		return mapCheckerResult;
	}

	public void setMapCheckerResult(Map<String, DefectResultDto> mapCheckerResult) {
		this.mapCheckerResult = mapCheckerResult;
	}

	/**
	 * Collects the distinct engine names of all checker results.
	 */
	public Collection<String> getEngineNameSet() {
		// A HashSet drops repeated names and keeps no order, so two results with the same engine
		// names string add one entry.
		Set<String> set = new HashSet<String>();
		// Throws NullPointerException if setMapCheckerResult was never called; an empty map
		// returns an empty set.
		for (DefectResultDto defectResultDto : this.mapCheckerResult.values()) {
			set.add(defectResultDto.getEngineNames());
		}
		return set;
	}

	public String getIssueResult() {
		return issueResult;
	}

	public void setIssueResult(String issueResult) {
		this.issueResult = issueResult;
	}
	
	public Map<String, String> getMapFailedDefects() {
		return mapFailedDefects;
	}
	
	public void setMapFailedDefects(Map<String, String> mapFailedDefects) {
		this.mapFailedDefects = mapFailedDefects;
	}

	public String getIssueResultXml() {
		return issueResultXml;
	}

	public void setIssueResultXml(String issueResultXml) {
		this.issueResultXml = issueResultXml;
	}
}
