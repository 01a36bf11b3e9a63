/*
 * Mutable holder for a list of ClusteringResult objects, with no logic beyond getting and setting
 * it.
 */
package com.dalrinex.sparrow.nest.rmi.logic.clustering;

import java.util.List;

public class Clustering {
	private List<ClusteringResult> result;

	public List<ClusteringResult> getResult() {
		return result;
	}

	public void setResult(List<ClusteringResult> result) {
		this.result = result;
	}
}
