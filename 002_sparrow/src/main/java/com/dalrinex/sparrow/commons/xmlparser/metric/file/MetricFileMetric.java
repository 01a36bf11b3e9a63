/*
 * Stores the file-level scores and an optional worst_functions list read from a file's nested
 * metric element, and writes them back as an indented metric block.
 */
package com.dalrinex.sparrow.commons.xmlparser.metric.file;

import com.dalrinex.sparrow.commons.Constant;

public class MetricFileMetric {
	/**
	 * Scores are kept as raw element text; no range or numeric format is checked.
	 */
	private String complexity;
	private String testability;
	private String structuredness;
	private String maintainability;
	private String understandability;
	private MetricFileMetricWorstFunctions worstFunctions;
	
	public String getComplexity() {
		return complexity;
	}
	public void setComplexity(String complexity) {
		this.complexity = complexity;
	}
	public String getTestability() {
		return testability;
	}
	public void setTestability(String testability) {
		this.testability = testability;
	}
	public String getStructuredness() {
		return structuredness;
	}
	public void setStructuredness(String structuredness) {
		this.structuredness = structuredness;
	}
	public String getMaintainability() {
		return maintainability;
	}
	public void setMaintainability(String maintainability) {
		this.maintainability = maintainability;
	}
	public String getUnderstandability() {
		return understandability;
	}
	public void setUnderstandability(String understandability) {
		this.understandability = understandability;
	}
	public MetricFileMetricWorstFunctions getWorstFunctions() {
		return worstFunctions;
	}
	/**
	 * Called through the parser's setNext rule for worst_functions once that list is built; a
	 * later call replaces the earlier list.
	 */
	public void setWorstFunctions(MetricFileMetricWorstFunctions worstFunctions) {
		this.worstFunctions = worstFunctions;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		// Eight-space indentation places this block inside a file element, and unset scores print
		// as the text null.
		sb.append("        <metric").append(">").append(Constant.LINE_SEP);
		sb.append("            <complexity>").append(complexity).append("</complexity>").append(Constant.LINE_SEP);
		sb.append("            <testability>").append(testability).append("</testability>").append(Constant.LINE_SEP);
		sb.append("            <structuredness>").append(structuredness).append("</structuredness>").append(Constant.LINE_SEP);
		sb.append("            <maintainability>").append(maintainability).append("</maintainability>").append(Constant.LINE_SEP);
		sb.append("            <understandability>").append(understandability).append("</understandability>").append(Constant.LINE_SEP);
		// worst_functions appears only when a list was attached, so a file without that element
		// yields a block of just the five scores.
		if(worstFunctions != null) {
			sb.append(worstFunctions);
		}
		sb.append("        </metric").append(">").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
}
