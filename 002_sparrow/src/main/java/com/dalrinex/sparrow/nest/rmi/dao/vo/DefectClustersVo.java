/*
 * Describes one cluster set for a scan and a checker, identified by clustersId, scanId and
 * checkerKey, together with the names of the features it uses.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

public class DefectClustersVo {

    private Integer clustersId;
    private Integer scanId;
    private String checkerKey;
    /**
     * The features array is stored and returned by reference, with no copy.
     */
    private String[] features;

    public Integer getClustersId() {
        return clustersId;
    }

    public void setClustersId(Integer clustersId) {
        this.clustersId = clustersId;
    }

    public Integer getScanId() {
        return scanId;
    }

    public void setScanId(Integer scanId) {
        this.scanId = scanId;
    }

    public String getCheckerKey() {
        return checkerKey;
    }

    public void setCheckerKey(String checkerKey) {
        this.checkerKey = checkerKey;
    }

    public String[] getFeatures() {
        return features;
    }

    public void setFeatures(String[] features) {
        this.features = features;
    }
}
