/*
 * Gathers one checker definition: language and key, descriptive strings, sections, engines,
 * references and descriptions. toString renders it as a checker element. The add methods and
 * setSection append to their lists in call order. toString writes some elements whether or not
 * they hold a value and writes others only when they do. Null string fields are written as empty
 * elements through defaultString. name and showYn are kept for callers, but toString never writes
 * them.
 */
package com.dalrinex.sparrow.commons.xmlparser.checker;

import com.dalrinex.sparrow.commons.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Checker {
    /**
     * Together with key, forms the composite key under which Checkers stores this checker, for
     * example java-NPE.
     */
    private String language;
    private String lang;
    private String key;
    /**
     * Only the exact value Y makes toString write a complex element; any other value, including
     * null, leaves it out.
     */
    private String complex;
    /**
     * Stored as text; getIntRisk parses it only when asked.
     */
    private String risk;
    private String product;
    /**
     * Always written as a sections wrapper, even when the list is empty.
     */
    private List<String> sectionList = new ArrayList<String>();
    private String category;
    private String defaultscan;
    private String type;
    private String option;
    private List<CheckerEngine> engineList = new ArrayList<CheckerEngine>();
    private String engineOrder;
    /**
     * References and descriptions are written only when their lists are non-empty.
     */
    private List<CheckerReference> referenceList = new ArrayList<CheckerReference>();
    private List<CheckerDescription> descriptionList = new ArrayList<CheckerDescription>();
    private String name;
    /**
     * Defaults to Y until setShowYn changes it.
     */
    private String showYn = "Y";
    
    /**
     * Parses risk as a decimal int, so "3" gives 3. A null, empty or non-numeric value such as
     * "high" throws NumberFormatException, and so does a value with surrounding whitespace.
     */
    public int getIntRisk() {
        return Integer.parseInt(this.risk);
    }
    
    /**
     * Appends rather than replaces, so repeated calls build up the section list in call order.
     */
    public void setSection(String inSection) {
        this.sectionList.add(inSection);
    }
    
    public void addEngine(CheckerEngine inCheckerEngine) {
        this.engineList.add(inCheckerEngine);
    }

    public void addReference(CheckerReference inCheckerReference) {
        this.referenceList.add(inCheckerReference);
    }

    public void addDescription(CheckerDescription inCheckerDescription) {
        this.descriptionList.add(inCheckerDescription);
    }
    
    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public String getLang() {
        return lang;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getComplex() {
        return complex;
    }
    public void setComplex(String complex) {
        this.complex = complex;
    }
    public String getRisk() {
        return risk;
    }
    public void setRisk(String risk) {
        this.risk = risk;
    }
    public String getProduct() {
        return product;
    }
    public void setProduct(String product) {
        this.product = product;
    }
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public String getDefaultscan() {
        return defaultscan;
    }
    public void setDefaultscan(String defaultscan) {
        this.defaultscan = defaultscan;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public List<String> getSectionList() {
        return sectionList;
    }
    public void setSectionList(List<String> sectionList) {
        this.sectionList = sectionList;
    }
    public List<CheckerReference> getReferenceList() {
        return referenceList;
    }
    public void setReferenceList(List<CheckerReference> referenceList) {
        this.referenceList = referenceList;
    }
    public List<CheckerDescription> getDescriptionList() {
        return descriptionList;
    }
    public void setDescriptionList(List<CheckerDescription> descriptionList) {
        this.descriptionList = descriptionList;
    }
    public List<CheckerEngine> getEngineList() {
        return engineList;
    }
    public void setEngineList(List<CheckerEngine> engineList) {
        this.engineList = engineList;
    }
    public String getEngineOrder() {
        return engineOrder;
    }
    public void setEngineOrder(String engineOrder) {
        this.engineOrder = engineOrder;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getShowYn() {
        return showYn;
    }
    public void setShowYn(String showYn) {
        this.showYn = showYn;
    }
    
    public String toString() {
        StringBuffer returnValue = new StringBuffer();
        
        returnValue.append("    <checker>").append(Constant.LINE_SEP);
        // defaultString turns a null field into an empty string, so an unset language still yields
        // an empty language element rather than the text null.
        returnValue.append("        <language>").append(StringUtils.defaultString(this.language)).append("</language>").append(Constant.LINE_SEP);
        returnValue.append("        <lang>").append(StringUtils.defaultString(this.lang)).append("</lang>").append(Constant.LINE_SEP);
        returnValue.append("        <key>").append(StringUtils.defaultString(this.key)).append("</key>").append(Constant.LINE_SEP);
        // Written only for the value Y, so a checker whose complex is null or N has no complex
        // element at all.
        if ("Y".equals(this.complex)) {
            returnValue.append("        <complex>").append(StringUtils.defaultString(this.complex)).append("</complex>").append(Constant.LINE_SEP);
        }
        returnValue.append("        <product>").append(StringUtils.defaultString(this.product)).append("</product>").append(Constant.LINE_SEP);
        // Section values are appended as given, so a null entry prints as the text null.
        returnValue.append("        <sections>").append(Constant.LINE_SEP);
        for (String section : this.sectionList) {
            returnValue.append("            <section>").append(section).append("</section>").append(Constant.LINE_SEP);
        }
        returnValue.append("        </sections>").append(Constant.LINE_SEP);
        returnValue.append("        <category>").append(StringUtils.defaultString(this.category)).append("</category>").append(Constant.LINE_SEP);
        returnValue.append("        <risk>").append(StringUtils.defaultString(this.risk)).append("</risk>").append(Constant.LINE_SEP);
        returnValue.append("        <defaultscan>").append(StringUtils.defaultString(this.defaultscan)).append("</defaultscan>").append(Constant.LINE_SEP);
        returnValue.append("        <type>").append(StringUtils.defaultString(this.type)).append("</type>").append(Constant.LINE_SEP);
        // isNotEmpty is false for both null and the empty string, so either one leaves out the
        // option element.
        if (StringUtils.isNotEmpty(this.option)) {
            returnValue.append("        <option>").append(StringUtils.defaultString(this.option)).append("</option>").append(Constant.LINE_SEP);
        }
        returnValue.append("        <engines>").append(Constant.LINE_SEP);
        // Each engine is wrapped in engine tags here, and the engine's own toString supplies the
        // body between them.
        for (CheckerEngine ce : this.engineList) {
            returnValue.append("            <engine>").append(Constant.LINE_SEP);
            returnValue.append(ce);
            returnValue.append("            </engine>").append(Constant.LINE_SEP);
        }
        returnValue.append("        </engines>").append(Constant.LINE_SEP);
        // Follows the same rule as option: written only when the value is non-empty.
        if (StringUtils.isNotEmpty(this.engineOrder)) {
            returnValue.append("        <engineOrder>").append(StringUtils.defaultString(this.engineOrder)).append("</engineOrder>").append(Constant.LINE_SEP);
        }
        // Unlike sections and engines, the references wrapper is left out entirely when the list
        // is empty; each CheckerReference writes its own reference element.
        if (!this.referenceList.isEmpty()) {
	        returnValue.append("        <references>").append(Constant.LINE_SEP);
	        for (CheckerReference cr : this.referenceList) {
	            returnValue.append(cr);
	        }
	        returnValue.append("        </references>").append(Constant.LINE_SEP);
        }
        // Descriptions follow the same empty-list rule, and each entry's toString supplies all of
        // its markup.
        if (!this.descriptionList.isEmpty()) {
	        returnValue.append("        <descriptions>").append(Constant.LINE_SEP);
	        for (CheckerDescription cd : this.descriptionList) {
	            returnValue.append(cd);
	        }
	        returnValue.append("        </descriptions>").append(Constant.LINE_SEP);
        }
        returnValue.append("    </checker>").append(Constant.LINE_SEP);
        
        return returnValue.toString();
    }
}
