/*
 * Collects DefectConf entries in insertion order and keeps side lists of the distinct category and
 * risk values, filled only through the add methods. Lookups scan the list linearly: the list
 * queries return a fresh list of all matches, and the single queries return the first match or
 * null. getElement wraps each entry's element under one configuration root.
 */
package com.dalrinex.sparrow.whistle.defect.vo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

/**
 * 각 결함 정보를 저장하는 클래스들의 관리 클래스
 *
 */
public class DefectConfManager {

    /**
     * The getter returns this list itself, so entries added through it skip the name default and
     * the category and risk tracking done in addDefectConfList.
     */
    private List<DefectConf> defectConfList = new ArrayList<DefectConf>();
    private List<String> categoryList = new ArrayList<String>();
    private List<String> riskList = new ArrayList<String>();

    public List<DefectConf> getDefectConfList() {
        return this.defectConfList;
    }

    public List<String> getCategoryList() {
        return this.categoryList;
    }

    public List<String> getRiskList() {
        return this.riskList;
    }

    /**
     * Calls category.equals, so a null argument throws NullPointerException once the list holds an
     * entry; on an empty list it returns an empty list.
     */
    public List<DefectConf> getDefectConfInCategoryList(String category) {
        List<DefectConf> defectConfList = new ArrayList<DefectConf>();
        for (DefectConf defectConf : this.defectConfList) {
            if (category.equals(defectConf.category))
                defectConfList.add(defectConf);
        }
        return defectConfList;
    }

    public List<DefectConf> getDefectConfInRiskList(String risk) {
        List<DefectConf> defectConfList = new ArrayList<DefectConf>();
        for (DefectConf defectConf : this.defectConfList) {
            if (risk.equals(defectConf.risk))
                defectConfList.add(defectConf);
        }
        return defectConfList;
    }

    /**
     * Returns the first match in insertion order; because empty names default to the rule, a rule
     * text can match here too.
     */
    public DefectConf getDefectConfInName(String name) {
        for (DefectConf defectConf : this.defectConfList) {
            if (name.equals(defectConf.name))
                return defectConf;
        }
        return null;
    }

    /**
     * Both values must match; if duplicates exist, the entry added earliest wins.
     */
    public DefectConf getDefectConfInName(String category, String name) {
        for (DefectConf defectConf : this.defectConfList) {
            if (category.equals(defectConf.category) && name.equals(defectConf.name))
                return defectConf;
        }
        return null;
    }

    public DefectConf getDefectConfInRule(String rule) {
        for (DefectConf defectConf : this.defectConfList) {
            if (rule.equals(defectConf.rule))
                return defectConf;
        }
        return null;
    }

    public DefectConf getDefectConfInRule(String category, String rule) {
        for (DefectConf defectConf : this.defectConfList) {
            if (category.equals(defectConf.category) && rule.equals(defectConf.rule))
                return defectConf;
        }
        return null;
    }

    public void addAllDefectConfList(List<DefectConf> defectConfList) {
        for (DefectConf defectConf : defectConfList) {
            addDefectConfList(defectConf);
        }
    }

    public void addDefectConfList(DefectConf defectConf) {
        // StringUtils.isEmpty covers both null and "", so an entry with rule X and name "" is
        // stored with name X.
        if(StringUtils.isEmpty(defectConf.name)) defectConf.name = defectConf.rule;
        this.defectConfList.add(defectConf);

        // The contains check keeps each value once, in first-seen order; categories A, B, A give
        // [A, B]. Risk works the same way, so an unset risk adds "".
        if (!this.categoryList.contains(defectConf.category))
            this.categoryList.add(defectConf.category);

        if (!this.riskList.contains(defectConf.risk))
            this.riskList.add(defectConf.risk);
    }

    /**
     * Children follow list order with one category element per entry, so two entries in one
     * category give two sibling category elements.
     */
    public Element getElement() {
        Element root = new Element("configuration");
        for (DefectConf conf : this.defectConfList) {
            root.addContent(conf.getElement());
        }
        return root;
    }
}
