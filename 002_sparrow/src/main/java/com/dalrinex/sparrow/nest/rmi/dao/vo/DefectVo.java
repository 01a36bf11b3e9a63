/*
 * Holds one defect row as a mutable bean and derives a few values from the fields it holds. The
 * ProjectInfo constructor seeds the project and scan ids and status "0"; setDefectSeq then builds
 * defectId from those two ids, so the ids must be set before the sequence. Status can be set
 * directly or computed from a defect status and a definition status, the engine can be set as an
 * EngineType or by its code, and getEnginePriority looks an engine up by typeCode in a
 * caller-supplied map. The probability setters also take text and keep the old value when it does
 * not parse.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;

import java.util.List;
import java.util.Map;

public class DefectVo implements SparrowLogger {

	private int projectId;
	private String defectId;
	private int scanId;
	private Integer projectFileId;
	private String determinant;
	private int defectSeq;
	private String statusCode;
	private String typeCode;
	private String func;
	private int line;
	private EngineType engineType;
	private String xmlFile;
	private String exp;
	private String projectFilePath;
	private String defectAnnotationCode;
	
	/**
	 * Keyed by typeCode; read only by getEnginePriority.
	 */
	private Map<String, EngineType> mapEnginePriority;

	private Integer count;

	private Integer classificationCode;
	private Integer risk;
	private Double trueProbability;
	private Double falseProbability;
	
	private String xmlLocalId;
	
	private List<DefectInfoDto> infoList;
	
    private Integer clusterId;
    /**
     * Vector, cluster id and distance are stored as handed in; the setter keeps the caller's array
     * reference.
     */
    private Double vector[];
    private Double distance;
        
	public DefectVo() {
	}
	
	public DefectVo(ProjectInfo projectInfo) {
		// Both ids come from ProjectInfo through StringUtil.defaultInt; the status starts at "0",
		// the same value the two-argument setStatusCode gives when no definition status matches
		// and the defect status is zero or less.
		this.projectId = StringUtil.defaultInt(projectInfo.getProjectId());
		this.scanId = StringUtil.defaultInt(projectInfo.getScanId());
		this.statusCode = "0";
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getDefectId() {
		return defectId;
	}

	public void setDefectId(String defectId) {
		this.defectId = defectId;
	}

	public int getScanId() {
		return scanId;
	}

	public void setScanId(int scanId) {
		this.scanId = scanId;
	}

	public Integer getProjectFileId() {
		return projectFileId;
	}

	/**
	 * Takes an int, so once called the boxed field is never null; before that getProjectFileId
	 * returns null.
	 */
	public void setProjectFileId(int projectFileId) {
		this.projectFileId = projectFileId;
	}

	public String getDeterminant() {
		return determinant;
	}

	public void setDeterminant(String determinant) {
		this.determinant = determinant;
	}

	public int getDefectSeq() {
		return defectSeq;
	}

	public void setDefectSeq(int defectSeq) {
		this.defectSeq = defectSeq;

		// Rebuilds defectId from the current ids, so setProjectId and setScanId must run first;
		// for projectId 12, scanId 3 and sequence 7 the id becomes "12.3.7". Later changes to
		// either id do not update it.
		this.defectId = this.projectId + "." + this.scanId + "." + this.defectSeq;
	}

	public String getStatusCode() {
		return this.statusCode;
	}

	public void setStatusCode(int defectStatusCode, String defectDefinitionStatusCode) {
		// A definition status of "1" or "3" wins over the defect status; for example (5, "3")
		// gives "2", (5, "2") gives "1", and (0, null) gives "0".
		if (defectDefinitionStatusCode != null && (defectDefinitionStatusCode.equals("1") || defectDefinitionStatusCode.equals("3"))) {
			// a definition status of 1 or 3 maps to status "2"
			this.statusCode = "2";
		} else {
			// otherwise follow the defect status
			this.statusCode = (defectStatusCode > 0) ? "1" : "0";
		}
	}
	
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public String getEngineCode() {
		// Reads through engineType, so an engine must be set first by setEngineType or
		// setEngineCode.
		return this.engineType.getEngineCode();
	}

	public void setEngineCode(String engineCode) {
		// Stores whatever EngineType.getEngineTypeByCode returns for the code.
		this.engineType = EngineType.getEngineTypeByCode(engineCode);
	}

	public EngineType getEngineType() {
		return this.engineType;
	}

	public void setEngineType(EngineType engineType) {
		this.engineType = engineType;
	}

	public String getXmlFile() {
		return xmlFile;
	}

	public void setXmlFile(String xmlFile) {
		this.xmlFile = xmlFile;
	}

	public String getProjectFilePath() {
		return projectFilePath;
	}

	public void setProjectFilePath(String projectFilePath) {
		this.projectFilePath = projectFilePath;
	}

	public void setMapEnginePriority(Map<String, EngineType> mapEnginePriority) {
		this.mapEnginePriority = mapEnginePriority;
	}

	public Map<String, EngineType> getMapEnginePriority() {
		return this.mapEnginePriority;
	}

	public EngineType getEnginePriority() {
		if (this.mapEnginePriority == null) {
			return null;
		}

		// Returns null when no map is set or when typeCode has no entry in it.
		return this.mapEnginePriority.get(this.typeCode);
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getCount() {
		return this.count;
	}

	public String getDefectAnnotationCode() {
		return defectAnnotationCode;
	}

	public void setDefectAnnotationCode(String defectAnnotationCode) {
		this.defectAnnotationCode = defectAnnotationCode;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public Integer getClassificationCode() {
		return classificationCode;
	}

	public void setClassificationCode(Integer classificationCode) {
		this.classificationCode = classificationCode;
	}

	public Integer getRisk() {
		return risk;
	}

	public void setRisk(Integer risk) {
		this.risk = risk;
	}

	public Double getTrueProbability() {
		return trueProbability;
	}

	public void setTrueProbability(Double trueProbability) {
		this.trueProbability = trueProbability;
	}
	
	public void setTrueProbability(String trueProbability) {
		// The try is the body of the if, so a null string leaves the value untouched; text such as
		// "0.75" becomes 0.75, while text that does not parse is logged at debug level through the
		// SparrowLogger logger and the previous value stays.
		if (trueProbability != null)
		try {
			this.trueProbability = Double.valueOf(trueProbability);
		} catch (NumberFormatException e) {
			this.logger.debug(e);
		}
	}

	public Double getFalseProbability() {
		return falseProbability;
	}

	public void setFalseProbability(Double falseProbability) {
		this.falseProbability = falseProbability;
	}

	public void setFalseProbability(String falseProbability) {
		// Same rules as the text form of setTrueProbability: null is ignored and unparsable text
		// is only logged.
		if (falseProbability != null)
		try {
			this.falseProbability = Double.valueOf(falseProbability);
		} catch (NumberFormatException e) {
			this.logger.debug(e);
		}
	}

	public String getXmlLocalId() {
		return xmlLocalId;
	}

	public void setXmlLocalId(String xmlLocalId) {
		this.xmlLocalId = xmlLocalId;
	}

	public List<DefectInfoDto> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<DefectInfoDto> infoList) {
		this.infoList = infoList;
	}

	public Integer getClusterId() {
		return clusterId;
	}

	public void setClusterId(Integer clusterId) {
		this.clusterId = clusterId;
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
