/*
 * Holds one alarm's results as plain strings: engine, rule, determinant, label and probability.
 * ResultSet stores these objects keyed by their determinant.
 */
package com.dalrinex.sparrow.commons.xmlparser.ml;

public class AlarmResult {

	private String engine;

	private String rule;

	/**
	 * ResultSet.putAlarmResult uses this value as the map key, so two results with the same
	 * determinant replace each other there.
	 */
	private String determinant;

	private String label;
	
	private String probability;

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getDeterminant() {
		return determinant;
	}

	public void setDeterminant(String determinant) {
		this.determinant = determinant;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getProbability() {
		return probability;
	}

	public void setProbability(String probability) {
		this.probability = probability;
	}

}
