/*
 * One parsed source file: its path, its functions indexed by name in insertion order, and an
 * optional file-level score block, with toString rendering them as an indented file element.
 */
package com.dalrinex.sparrow.commons.xmlparser.metric.file;

import com.dalrinex.sparrow.commons.Constant;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetricFile {
	private String path;
	private Map<String, MetricFileFunction> mapFunction;
	private MetricFileMetric metric;

	public MetricFile() {
		mapFunction = new LinkedHashMap<String, MetricFileFunction>();
	}
	
	/**
	 * A null function is ignored. A repeated name overwrites the stored function but keeps the
	 * first one's position, since LinkedHashMap keeps insertion order on re-insert.
	 */
	public void putMapFunction(MetricFileFunction metricFunction) {
		if(metricFunction != null) {
			mapFunction.put(metricFunction.getName(), metricFunction);
		}
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Map<String, MetricFileFunction> getMapFunction() {
		return mapFunction;
	}

	/**
	 * Replaces the whole map, so functions added earlier through putMapFunction are dropped.
	 */
	public void setMapFunction(Map<String, MetricFileFunction> mapFunction) {
		this.mapFunction = mapFunction;
	}

	public MetricFileMetric getMetric() {
		return metric;
	}

	public void setMetric(MetricFileMetric metric) {
		this.metric = metric;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("    <file").append(">").append(Constant.LINE_SEP);
		sb.append("        <path>").append(path).append("</path>").append(Constant.LINE_SEP);
		sb.append("        <functions>").append(Constant.LINE_SEP);
		for(MetricFileFunction function : mapFunction.values()) {
			sb.append(function);
		}
		sb.append("        </functions>").append(Constant.LINE_SEP);
		// The score block is printed only when set, while an unset path prints as the text null.
		if(metric != null) {
			sb.append(metric);
		}
		sb.append("    </file").append(">").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
}
