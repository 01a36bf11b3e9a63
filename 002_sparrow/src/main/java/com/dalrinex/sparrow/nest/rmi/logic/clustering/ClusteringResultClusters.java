/*
 * Mutable bean for one cluster, holding Integer statistics, a Double centroid array and a member
 * list, each stored and returned by reference through plain accessors.
 */
package com.dalrinex.sparrow.nest.rmi.logic.clustering;

import java.util.List;

public class ClusteringResultClusters {
	/**
	 * All three statistics are boxed Integers, so one that was never set reads back as null rather
	 * than zero.
	 */
	private Integer stdev;
	private Integer avgDistance;
	private Integer variance;
	private List<ClusteringResultClustersMembers> members;
	private Double[] centroid;

	public Integer getStdev() {
		return stdev;
	}

	public void setStdev(Integer stdev) {
		this.stdev = stdev;
	}

	public Integer getAvgDistance() {
		return avgDistance;
	}

	public void setAvgDistance(Integer avgDistance) {
		this.avgDistance = avgDistance;
	}

	public Integer getVariance() {
		return variance;
	}

	public void setVariance(Integer variance) {
		this.variance = variance;
	}

	public Double[] getCentroid() {
		return centroid;
	}

	public void setCentroid(Double[] centroid) {
		this.centroid = centroid;
	}

	public List<ClusteringResultClustersMembers> getMembers() {
		return members;
	}

	public void setMembers(List<ClusteringResultClustersMembers> members) {
		this.members = members;
	}
}
