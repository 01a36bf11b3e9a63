/*
 * Holds one cluster within a cluster set. It stores its clustersId, summary statistics and a
 * centroid vector. clustersId is the same field that DefectClustersVo holds.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

public class DefectClusterVo {

    private Integer clusterId;
    private Integer clustersId;
    /**
     * The statistics are Integer objects, so they are null until set and carry no fractional part.
     */
    private Integer stdev;
    private Integer avgDistance;
    private Integer variance;
    /**
     * The setter keeps the array reference it is given, and the getter returns that same array. A
     * change made through either one is visible to every holder of the reference.
     */
    private Double[] centroid;

    public Integer getClusterId() {
        return clusterId;
    }

    public void setClusterId(Integer clusterId) {
        this.clusterId = clusterId;
    }

    public Integer getClustersId() {
        return clustersId;
    }

    public void setClustersId(Integer clustersId) {
        this.clustersId = clustersId;
    }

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
}
