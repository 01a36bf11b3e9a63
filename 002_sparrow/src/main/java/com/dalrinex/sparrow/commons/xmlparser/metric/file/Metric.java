/*
 * Root of the file-level metric tree: holds every parsed MetricFile, indexed by lower-cased path
 * in insertion order, and renders them as a metric block.
 */
package com.dalrinex.sparrow.commons.xmlparser.metric.file;

import com.dalrinex.sparrow.commons.Constant;

import java.util.LinkedHashMap;
import java.util.Map;

public class Metric {
	private Map<String, MetricFile> mapMetricFile;
	
	public Metric() {
		mapMetricFile = new LinkedHashMap<String, MetricFile>();
	}
	
	public Map<String, MetricFile> getMapMetricFile() {
		return mapMetricFile;
	}

	/**
	 * The path must be non-null; lookups match only with a lower-cased key, and a repeated path
	 * replaces the earlier file in its original position.
	 */
	public void putMetricFile(MetricFile metricFile) {
		if(metricFile != null) {
			mapMetricFile.put(metricFile.getPath().toLowerCase(), metricFile);
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("<metric>").append(Constant.LINE_SEP);
		for(MetricFile file : mapMetricFile.values()) {
			sb.append(file);
		}
		sb.append("</metric>").append(Constant.LINE_SEP);
		
		return sb.toString();
	}
}
