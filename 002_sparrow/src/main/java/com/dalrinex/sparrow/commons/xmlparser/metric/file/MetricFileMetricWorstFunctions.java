/*
 * Ordered list of a file's worst_functions entries, filled one at a time by the parser and printed
 * as a worst_functions block.
 */
package com.dalrinex.sparrow.commons.xmlparser.metric.file;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

public class MetricFileMetricWorstFunctions {
	private List<MetricFileMetricWorstFunctionsFunction> functionList;
	
	public MetricFileMetricWorstFunctions() {
		functionList = new ArrayList<MetricFileMetricWorstFunctionsFunction>();
	}
	
	/**
	 * Appends in call order, which follows the document; unlike MetricFile.putMapFunction, it
	 * keeps duplicates and does not skip null.
	 */
	public void addFunction(MetricFileMetricWorstFunctionsFunction function) {
		functionList.add(function);
	}

	public List<MetricFileMetricWorstFunctionsFunction> getFunctionList() {
		return functionList;
	}

	/**
	 * Replacing the list discards any entries added earlier through addFunction.
	 */
	public void setFunctionList(List<MetricFileMetricWorstFunctionsFunction> functionList) {
		this.functionList = functionList;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("            <worst_functions>").append(Constant.LINE_SEP);
		for(MetricFileMetricWorstFunctionsFunction function : functionList) {
			sb.append(function);
		}
		sb.append("            </worst_functions>").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
}
