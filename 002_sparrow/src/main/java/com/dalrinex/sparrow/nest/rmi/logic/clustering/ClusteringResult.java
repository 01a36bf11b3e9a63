/*
 * Mutable bean holding a list of cluster records, an array of feature names and a checker string;
 * the getters return the stored list and array references unchanged.
 */
package com.dalrinex.sparrow.nest.rmi.logic.clustering;

import java.util.List;

public class ClusteringResult {
	private List<ClusteringResultClusters> clusters;
	private String[] features;
	private String checker;

	public List<ClusteringResultClusters> getClusters() {
		return clusters;
	}

	public void setClusters(List<ClusteringResultClusters> clusters) {
		this.clusters = clusters;
	}

	public String[] getFeatures() {
		return features;
	}

	public void setFeatures(String[] features) {
		this.features = features;
	}

	public String getChecker() {
		return checker;
	}

	public void setChecker(String checker) {
		this.checker = checker;
	}
}
