package com.dalrinex.sparrow.nest.rmi.logic.clustering;

public class ClusteringResultClustersMembers {
	private Integer clusterId;
	private String determinant;
	private Double[] vector;
	private Double distance;

	public Integer getClusterId() {
		return clusterId;
	}

	public void setClusterId(Integer clusterId) {
		this.clusterId = clusterId;
	}

	public String getDeterminant() {
		return determinant;
	}

	public void setDeterminant(String determinant) {
		this.determinant = determinant;
	}

	public Double[] getVector() {
		return vector;
	}

	public void setVector(Double[] vector) {
		this.vector = vector;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}
}
