/*
 * Holds the values of one system section of a metric document and writes them back out as a system
 * XML element. Every scalar value is kept as the string it was read as, with no numeric conversion
 * or checks. The setters fill the fields in any order, and toString reads them all at once. A
 * MetricSystemWorstFiles child, when present, is written after the scalar elements through its own
 * toString.
 */
package com.dalrinex.sparrow.commons.xmlparser.metric.system;

import com.dalrinex.sparrow.commons.Constant;

/**
 * Metric 의 XML을 Parsing 하기 위한 Class
 *
 */
public class MetricSystem {

	/**
	 * The scalar fields below stay null until their setter is called, and they are written in
	 * toString's fixed order, not in the order they were set.
	 */
	private String cpntNum;
	
	private String callLv;
	
	private String callPath;
	
	private String hierarchicalComplexity;
	
	private String structuralComplexity;
	
	private String complexity;
	
	private String testability;
	
	private String structuredness;
	
	private String maintainability;
	
	private String understandability;
	
	/**
	 * This field is optional: when it is null, toString leaves out the worst_files element
	 * entirely.
	 */
	private MetricSystemWorstFiles worstFiles;


	public String getCpntNum() {
		return cpntNum;
	}

	public void setCpntNum(String cpntNum) {
		this.cpntNum = cpntNum;
	}

	public String getCallLv() {
		return callLv;
	}

	public void setCallLv(String callLv) {
		this.callLv = callLv;
	}

	public String getCallPath() {
		return callPath;
	}

	public void setCallPath(String callPath) {
		this.callPath = callPath;
	}

	public String getHierarchicalComplexity() {
		return hierarchicalComplexity;
	}

	public void setHierarchicalComplexity(String hierarchicalComplexity) {
		this.hierarchicalComplexity = hierarchicalComplexity;
	}

	public String getStructuralComplexity() {
		return structuralComplexity;
	}

	public void setStructuralComplexity(String structuralComplexity) {
		this.structuralComplexity = structuralComplexity;
	}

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

	public MetricSystemWorstFiles getWorstFiles() {
		return worstFiles;
	}

	public void setWorstFiles(MetricSystemWorstFiles worstFiles) {
		this.worstFiles = worstFiles;
	}

	/**
	 * Builds fixed four-space and eight-space indentation, and ends each line with
	 * Constant.LINE_SEP, so this output nests under Metric's metric element.
	 */
	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append("    <system>").append(Constant.LINE_SEP);
		
		// StringBuffer.append(String) writes an unset (null) field as the text "null", for example
		// <cpnt_num>null</cpnt_num>. Values are inserted as they are, with no XML escaping.
		sb.append("        <cpnt_num>").append(this.cpntNum).append("</cpnt_num>").append(Constant.LINE_SEP);
		sb.append("        <call_lv>").append(this.callLv).append("</call_lv>").append(Constant.LINE_SEP);
		sb.append("        <call_path>").append(this.callPath).append("</call_path>").append(Constant.LINE_SEP);
		sb.append("        <hierarchical_complexity>").append(this.hierarchicalComplexity).append("</hierarchical_complexity>").append(Constant.LINE_SEP);
		sb.append("        <structural_complexity>").append(this.structuralComplexity).append("</structural_complexity>").append(Constant.LINE_SEP);
		sb.append("        <complexity>").append(this.complexity).append("</complexity>").append(Constant.LINE_SEP);
		sb.append("        <testability>").append(this.testability).append("</testability>").append(Constant.LINE_SEP);
		sb.append("        <structuredness>").append(this.structuredness).append("</structuredness>").append(Constant.LINE_SEP);
		sb.append("        <maintainability>").append(this.maintainability).append("</maintainability>").append(Constant.LINE_SEP);
		sb.append("        <understandability>").append(this.understandability).append("</understandability>").append(Constant.LINE_SEP);
		
		if ( this.worstFiles != null ) {
			// append(Object) goes through String.valueOf, which calls the worst-files object's
			// toString and places its eight-space-indented block inside this element.
			sb.append(this.worstFiles);
		}
		
		sb.append("    </system>").append(Constant.LINE_SEP);
		
		return sb.toString();
		
	}
	
}
