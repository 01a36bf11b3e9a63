/*
 * Wraps an optional MetricSystem and writes it back out as a metric XML element. The system's own
 * toString supplies the element's content.
 */
package com.dalrinex.sparrow.commons.xmlparser.metric.system;

import com.dalrinex.sparrow.commons.Constant;

/**
 * Metric 의 XML을 Parsing 하기 위한 Class
 *
 */
public class Metric {
	
	private MetricSystem system;

	public MetricSystem getSystem() {
		return system;
	}

	public void setSystem(MetricSystem system) {
		this.system = system;
	}

	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append("<metric>").append(Constant.LINE_SEP);
		
		// When no system is set, the output is an empty metric element rather than a failure.
		if ( system != null ) {
			sb.append(system.toString());
		}
		
		sb.append("</metric>").append(Constant.LINE_SEP);
		return sb.toString();
	}

}
