/*
 * Plain mutable holder for one defect record, read and written through one getter and setter per
 * field. Beyond those one-to-one accessors, getCheckerReferenceMap gathers the twenty numbered
 * checker reference fields into an ordered map on first use and keeps returning that cached map
 * until it is emptied or replaced through setCheckerReferenceMap. The cluster fields and the
 * vector array are stored and returned like any other property, with no checks or copies.
 */
package com.dalrinex.sparrow.restclient.dto;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefectDto {
	/**
	 * Primitive, so a new instance reads false; every other numeric field here is boxed and reads
	 * null until set.
	 */
	private boolean checked;
	private String defectId;
	private Integer defectSeq;
	private Integer scanId;
	private String func;
	/**
	 * Boxed, so code that unboxes it must handle null on a record where it was never set.
	 */
	private Integer line;
	private String status;
	private String statusCode;
	private String type;
	private String typeCode;
	private String determinant;
	private String engineCode;
	private String engineName;
	private String xmlFile;
	private String exp;
	private String detectionTime;
	private String jiraIssueKey;
	private String redmineIssueKey;
	private String xmlLocalId;
	/**
	 * Both probabilities are independent Doubles; nothing here checks that they lie between 0 and
	 * 1 or that they add up to 1.
	 */
	private Double trueProbability;
	private Double falseProbability;
	private String path;
	private String filename;
	private String codeFile;
	private Integer projectFileId;
	private String encoding;
	private String lang;
	private Integer risk;
	private String comments;
	private String classification;
	private String classificationCode;
	private String priority;
	private String priorityCode;
	private String owner;
	private Integer projectId;
	private String projectName;
	private Integer scanSeq;
	private String category;
	private String checkerTypeCode;
	/**
	 * A single string kept apart from the numbered checkerReference fields; no code in this class
	 * splits it into them or builds it from them.
	 */
	private String checkerReferences;
	private String checkerType;
	private String section;
	private String language;
	/**
	 * Filled from the numbered fields by getCheckerReferenceMap; once non-empty it is returned as
	 * is, so later changes to those fields do not show in it.
	 */
	private Map<String, String> checkerReferenceMap;
	/**
	 * Twenty slots, 0 to 19, each with its own accessor pair; they feed the map under keys equal
	 * to their field names.
	 */
	private String checkerReference0;
	private String checkerReference1;
	private String checkerReference2;
	private String checkerReference3;
	private String checkerReference4;
	private String checkerReference5;
	private String checkerReference6;
	private String checkerReference7;
	private String checkerReference8;
	private String checkerReference9;
	private String checkerReference10;
	private String checkerReference11;
	private String checkerReference12;
	private String checkerReference13;
	private String checkerReference14;
	private String checkerReference15;
	private String checkerReference16;
	private String checkerReference17;
	private String checkerReference18;
	private String checkerReference19;
	private String reportCheckerReferenceName;
	private Integer defectInfoCount;
	private String checkerDescription;
	
	// 군집분석용
	private Integer clusterId;
	private Integer distanceCode;
	/**
	 * Holds the array passed to setVector itself, not a copy.
	 */
	private Double[] vector;

	/**
	 * Rebuilds only when the map is null or empty. A map built while all twenty fields were null
	 * still holds twenty keys, so it counts as non-empty and is not rebuilt after the fields are
	 * set later.
	 */
	public Map<String, String> getCheckerReferenceMap(){
		if(checkerReferenceMap == null || checkerReferenceMap.isEmpty()){
			// LinkedHashMap keeps insertion order, so iteration runs 0, 1, 2 up to 19; a sorted
			// map would put "checkerReference10" before "checkerReference2".
			checkerReferenceMap = new LinkedHashMap<>();

			// Null values are put as well, so a rebuilt map always has all twenty keys no matter
			// which references are filled.
			checkerReferenceMap.put("checkerReference0", checkerReference0);
			checkerReferenceMap.put("checkerReference1", checkerReference1);
			checkerReferenceMap.put("checkerReference2", checkerReference2);
			checkerReferenceMap.put("checkerReference3", checkerReference3);
			checkerReferenceMap.put("checkerReference4", checkerReference4);
			checkerReferenceMap.put("checkerReference5", checkerReference5);
			checkerReferenceMap.put("checkerReference6", checkerReference6);
			checkerReferenceMap.put("checkerReference7", checkerReference7);
			checkerReferenceMap.put("checkerReference8", checkerReference8);
			checkerReferenceMap.put("checkerReference9", checkerReference9);
			checkerReferenceMap.put("checkerReference10", checkerReference10);
			checkerReferenceMap.put("checkerReference11", checkerReference11);
			checkerReferenceMap.put("checkerReference12", checkerReference12);
			checkerReferenceMap.put("checkerReference13", checkerReference13);
			checkerReferenceMap.put("checkerReference14", checkerReference14);
			checkerReferenceMap.put("checkerReference15", checkerReference15);
			checkerReferenceMap.put("checkerReference16", checkerReference16);
			checkerReferenceMap.put("checkerReference17", checkerReference17);
			checkerReferenceMap.put("checkerReference18", checkerReference18);
			checkerReferenceMap.put("checkerReference19", checkerReference19);
		}
		// The live map is returned, so a caller's put or remove changes what later calls see, and
		// clearing it makes the next call rebuild it from the fields.
		return checkerReferenceMap;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getDefectId() {
		return defectId;
	}

	public void setDefectId(String defectId) {
		this.defectId = defectId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public Integer getLine() {
		return line;
	}

	public void setLine(Integer line) {
		this.line = line;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setDeterminant(String determinant) {
		this.determinant = determinant;
	}

	public String getDeterminant() {
		return determinant;
	}

	public String getClassificationCode() {
		return classificationCode;
	}

	public void setClassificationCode(String classificationCode) {
		this.classificationCode = classificationCode;
	}

	public String getPriorityCode() {
		return priorityCode;
	}

	public void setPriorityCode(String priorityCode) {
		this.priorityCode = priorityCode;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * The is-prefix follows the JavaBeans rule for boolean properties, so bean tools see this as
	 * the property "checked".
	 */
	public boolean isChecked() {
		return checked;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Integer getScanId() {
		return scanId;
	}

	public void setScanId(Integer scanId) {
		this.scanId = scanId;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public Integer getProjectFileId() {
		return projectFileId;
	}

	public void setProjectFileId(Integer projectFileId) {
		this.projectFileId = projectFileId;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getEngineCode() {
		return engineCode;
	}

	public void setEngineCode(String engineCode) {
		this.engineCode = engineCode;
	}

	public String getXmlFile() {
		return xmlFile;
	}

	public void setXmlFile(String xmlFile) {
		this.xmlFile = xmlFile;
	}

	public String getCheckerTypeCode() {
		return checkerTypeCode;
	}

	public void setCheckerTypeCode(String checkerTypeCode) {
		this.checkerTypeCode = checkerTypeCode;
	}

	public Integer getScanSeq() {
		return scanSeq;
	}

	public void setScanSeq(Integer scanSeq) {
		this.scanSeq = scanSeq;
	}

	public Integer getRisk() {
		return risk;
	}

	public void setRisk(Integer risk) {
		this.risk = risk;
	}

	public Integer getDefectSeq() {
		return defectSeq;
	}

	public void setDefectSeq(Integer defectSeq) {
		this.defectSeq = defectSeq;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getCheckerReferences() {
		return checkerReferences;
	}

	public void setCheckerReferences(String checkerReferences) {
		this.checkerReferences = checkerReferences;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getCheckerType() {
		return checkerType;
	}

	public void setCheckerType(String checkerType) {
		this.checkerType = checkerType;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getReportCheckerReferenceName() {
		return reportCheckerReferenceName;
	}

	public void setReportCheckerReferenceName(String reportCheckerReferenceName) {
		this.reportCheckerReferenceName = reportCheckerReferenceName;
	}

	public String getDetectionTime() {
		return detectionTime;
	}

	public void setDetectionTime(String detectionTime) {
		this.detectionTime = detectionTime;
	}

	public String getCodeFile() {
		return codeFile;
	}

	public void setCodeFile(String codeFile) {
		this.codeFile = codeFile;
	}

	public String getEngineName() {
		return engineName;
	}

	public void setEngineName(String engineName) {
		this.engineName = engineName;
	}

	public Double getTrueProbability() {
		return trueProbability;
	}

	public void setTrueProbability(Double trueProbability) {
		this.trueProbability = trueProbability;
	}

	public Double getFalseProbability() {
		return falseProbability;
	}

	public void setFalseProbability(Double falseProbability) {
		this.falseProbability = falseProbability;
	}

	/**
	 * language and lang are separate fields with their own accessors; setting one leaves the other
	 * unchanged.
	 */
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getJiraIssueKey() {
		return jiraIssueKey;
	}

	public void setJiraIssueKey(String jiraIssueKey) {
		this.jiraIssueKey = jiraIssueKey;
	}

	public String getRedmineIssueKey() {
		return redmineIssueKey;
	}

	public void setRedmineIssueKey(String redmineIssueKey) {
		this.redmineIssueKey = redmineIssueKey;
	}

	public String getXmlLocalId() {
		return xmlLocalId;
	}

	public void setXmlLocalId(String xmlLocalId) {
		this.xmlLocalId = xmlLocalId;
	}

	public String getCheckerReference0() {
		return checkerReference0;
	}

	/**
	 * Once the map has been built, this new value does not reach it; clear the map or pass null to
	 * setCheckerReferenceMap to make the next get read the fields again.
	 */
	public void setCheckerReference0(String checkerReference0) {
		this.checkerReference0 = checkerReference0;
	}

	public String getCheckerReference1() {
		return checkerReference1;
	}

	public void setCheckerReference1(String checkerReference1) {
		this.checkerReference1 = checkerReference1;
	}

	public String getCheckerReference2() {
		return checkerReference2;
	}

	public void setCheckerReference2(String checkerReference2) {
		this.checkerReference2 = checkerReference2;
	}

	public String getCheckerReference3() {
		return checkerReference3;
	}

	public void setCheckerReference3(String checkerReference3) {
		this.checkerReference3 = checkerReference3;
	}

	public String getCheckerReference4() {
		return checkerReference4;
	}

	public void setCheckerReference4(String checkerReference4) {
		this.checkerReference4 = checkerReference4;
	}

	public String getCheckerReference5() {
		return checkerReference5;
	}

	public void setCheckerReference5(String checkerReference5) {
		this.checkerReference5 = checkerReference5;
	}

	public String getCheckerReference6() {
		return checkerReference6;
	}

	public void setCheckerReference6(String checkerReference6) {
		this.checkerReference6 = checkerReference6;
	}

	public String getCheckerReference7() {
		return checkerReference7;
	}

	public void setCheckerReference7(String checkerReference7) {
		this.checkerReference7 = checkerReference7;
	}

	public String getCheckerReference8() {
		return checkerReference8;
	}

	public void setCheckerReference8(String checkerReference8) {
		this.checkerReference8 = checkerReference8;
	}

	public String getCheckerReference9() {
		return checkerReference9;
	}

	public void setCheckerReference9(String checkerReference9) {
		this.checkerReference9 = checkerReference9;
	}

	public String getCheckerReference10() {
		return checkerReference10;
	}

	public void setCheckerReference10(String checkerReference10) {
		this.checkerReference10 = checkerReference10;
	}

	public String getCheckerReference11() {
		return checkerReference11;
	}

	public void setCheckerReference11(String checkerReference11) {
		this.checkerReference11 = checkerReference11;
	}

	public String getCheckerReference12() {
		return checkerReference12;
	}

	public void setCheckerReference12(String checkerReference12) {
		this.checkerReference12 = checkerReference12;
	}

	public String getCheckerReference13() {
		return checkerReference13;
	}

	public void setCheckerReference13(String checkerReference13) {
		this.checkerReference13 = checkerReference13;
	}

	public String getCheckerReference14() {
		return checkerReference14;
	}

	public void setCheckerReference14(String checkerReference14) {
		this.checkerReference14 = checkerReference14;
	}

	public String getCheckerReference15() {
		return checkerReference15;
	}

	public void setCheckerReference15(String checkerReference15) {
		this.checkerReference15 = checkerReference15;
	}

	public String getCheckerReference16() {
		return checkerReference16;
	}

	public void setCheckerReference16(String checkerReference16) {
		this.checkerReference16 = checkerReference16;
	}

	public String getCheckerReference17() {
		return checkerReference17;
	}

	public void setCheckerReference17(String checkerReference17) {
		this.checkerReference17 = checkerReference17;
	}

	public String getCheckerReference18() {
		return checkerReference18;
	}

	public void setCheckerReference18(String checkerReference18) {
		this.checkerReference18 = checkerReference18;
	}

	public String getCheckerReference19() {
		return checkerReference19;
	}

	public void setCheckerReference19(String checkerReference19) {
		this.checkerReference19 = checkerReference19;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * A stored count, not computed from any collection in this class, so it stays whatever the
	 * last setter call gave it.
	 */
	public Integer getDefectInfoCount() {
		return defectInfoCount;
	}

	public void setDefectInfoCount(Integer defectInfoCount) {
		this.defectInfoCount = defectInfoCount;
	}

	/**
	 * A non-empty map given here is returned by getCheckerReferenceMap in place of the numbered
	 * fields; a null or empty one makes the next get rebuild from them.
	 */
	public void setCheckerReferenceMap(Map<String, String> checkerReferenceMap) {
		this.checkerReferenceMap = checkerReferenceMap;
	}

	public String getCheckerDescription() {
		return checkerDescription;
	}

	public void setCheckerDescription(String checkerDescription) {
		this.checkerDescription = checkerDescription;
	}

	public Integer getClusterId() {
		return clusterId;
	}

	public void setClusterId(Integer clusterId) {
		this.clusterId = clusterId;
	}

	public Integer getDistanceCode() {
		return distanceCode;
	}

	/**
	 * No range check: any Integer, including null, is stored as given.
	 */
	public void setDistanceCode(Integer distanceCode) {
		this.distanceCode = distanceCode;
	}

	/**
	 * Returns the stored array itself, so writes to its elements change this object's vector.
	 */
	public Double[] getVector() {
		return vector;
	}

	/**
	 * Keeps the caller's array without copying, so later writes to it by the caller show here;
	 * elements may be null because the type is Double[].
	 */
	public void setVector(Double[] vector) {
		this.vector = vector;
	}

}
