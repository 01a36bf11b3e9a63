/*
 * Serializable value object holding one project's settings together with its group, checker-group,
 * extended-library and latest-scan figures. It is filled either field by field through setters or
 * from a ProjectInfo by one of the constructors. Most members store and return a field unchanged,
 * and no setter validates its value. The remaining getters turn stored codes and counts into
 * display text: the language label, the defect annotation mode and the checker group caption with
 * counts. An unset int field reads as 0 and an unset object field reads as null, so each caller
 * must fill the fields it later reads.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class ProjectVo implements Serializable {
	/**
	 * Fixed stream identifier for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 921033700570644368L;
	private int projectId;
	private String name;
	private String language;
	/**
	 * Raw code read by getDefectAnnotation, where only the exact value "I" gets its own label.
	 */
	private String defectAnnotationCode; // share, independent
	private String comments;
	private String manager;

	/**
	 * The group ids are boxed Integer, so they stay null until set instead of defaulting to 0 like
	 * projectId.
	 */
	private Integer projectGroupId;
	private String projectGroupName;
	private String projectGroupPath;
	private String projectGroupDescription;
	private Integer projectGroupParentId;
	private String projectShareCode;

	/**
	 * Boxed like the group ids, so null means "never set" while scanCount below starts at 0.
	 */
	private Integer maxScans;

	private int scanCount;

	private Integer checkerGroupId;
	private String checkerGroupName;

	private String enabledCheckers;
	private String defaultEnabledCheckers;

	/**
	 * checkerCount and checkerTotalCount only feed getCheckerGroupNameAndCount, where 12 and 40
	 * render as "(12/40)"; nothing here keeps checkerCount at or below the total.
	 */
	private int checkerCount;
	private int checkerTotalCount;
	/**
	 * The ProjectInfo constructor parses scanId and beforeScanId from strings; other constructors
	 * leave both at 0.
	 */
	private int scanId;
	private int beforeScanId;
	private int extendedLibraryId;
	private String extendedLibraryName;
	private String extendedLibrary;
	private String buildPath;
	private String whistleCommand;
	private String excludeFiles;
	private String excludeFunction;
	/**
	 * defects is the only boxed counter, so it stays null until setDefects, while files,
	 * totalFiles and buildLoc start at 0.
	 */
	private Integer defects;
	private int files;
	private int totalFiles;
	/**
	 * analysisTime and scannedDate are kept as raw strings; viewAnalysisTime formats only
	 * analysisTime for display.
	 */
	private String analysisTime;
	private String scannedDate;
	private int buildLoc;
	private boolean onlyMyProject;

	/**
	 * Maps the language code by exact, case-sensitive match: "c" gives "C/C++", "j" gives "JAVA",
	 * any other non-null value gives "NONE", and null gives the empty string. For example "C" in
	 * upper case yields "NONE".
	 */
	public String getLanguageStr() {
		// The null check is needed because equals is called on the field itself and would throw
		// NullPointerException.
		if (this.language == null) {
			return "";
		}
		return this.language.equals("c") ? "C/C++" : this.language.equals("j") ? "JAVA" : "NONE";
	}

	/**
	 * Only the exact code "I" yields "independent"; every other non-null code, including "", "i"
	 * or "S", yields "share", and null yields the empty string.
	 */
	public String getDefectAnnotation() {
		if (this.defectAnnotationCode == null) {
			return "";
		}
		return this.defectAnnotationCode.equals("I") ? "independent" : "share";
	}

	public ProjectVo() {

	}

	/**
	 * Copies only the project id, scan id, previous scan id and annotation code; every other field
	 * keeps its default. Each id goes through Integer.parseInt, so a null, empty or non-numeric
	 * string from ProjectInfo throws NumberFormatException and no object is produced.
	 */
	public ProjectVo(ProjectInfo projectInfo) {
		this.projectId = Integer.parseInt(projectInfo.getProjectId());
		this.scanId = Integer.parseInt(projectInfo.getScanId());
		this.defectAnnotationCode = projectInfo.getDefectAnnotationCode();
		this.beforeScanId = Integer.parseInt(projectInfo.getBeforeScanId());
	}

	public ProjectVo(int projectId, String name) {
		this.projectId = projectId;
		this.name = name;
	}

	public ProjectVo(int projectId, String manager, String name) {
		this.projectId = projectId;
		this.manager = manager;
		this.name = name;
	}

	/**
	 * Sets only the name and checker group id; projectId stays 0.
	 */
	public ProjectVo(String name, Integer checkerGroupId) {
		this.name = name;
		this.checkerGroupId = checkerGroupId;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDefectAnnotationCode() {
		return defectAnnotationCode;
	}

	public void setDefectAnnotationCode(String defectAnnotationCode) {
		this.defectAnnotationCode = defectAnnotationCode;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public Integer getCheckerGroupId() {
		return checkerGroupId;
	}

	public void setCheckerGroupId(Integer checkerGroupId) {
		this.checkerGroupId = checkerGroupId;
	}

	/**
	 * StringUtils.defaultIfEmpty substitutes "Default" when the name is null or "", so this getter
	 * never returns null or empty; getCheckerGroupNameReal returns the stored value as is.
	 */
	public String getCheckerGroupName() {
		return StringUtils.defaultIfEmpty(this.checkerGroupName, "Default");
	}

	public String getCheckerGroupNameReal() {
		return this.checkerGroupName;
	}

	/**
	 * A non-empty name is followed by the two counts, e.g. name "Security", checkerCount 12 and
	 * total 40 give "Security (12/40)"; a null or empty name gives just "Default", with no counts.
	 */
	public String getCheckerGroupNameAndCount() {
		if (this.checkerGroupName == null || this.checkerGroupName.length() == 0) {
			return "Default";
		}
		return this.checkerGroupName + " (" + this.checkerCount + "/" + checkerTotalCount + ")";
	}

	/**
	 * Uses the same empty test as getCheckerGroupName but inserts a string field instead of
	 * counts: empty name gives "Default (" + defaultEnabledCheckers + ")", otherwise the name plus
	 * enabledCheckers. The inserted string is used verbatim, and string concatenation renders a
	 * null one as the text "null".
	 */
	public String getEnabledCheckerGroupNameAndCount() {
		if (StringUtils.isEmpty(this.checkerGroupName)) {
			return "Default (" + this.defaultEnabledCheckers + ")";
		} else {
			return this.checkerGroupName + " (" + this.enabledCheckers + ")";
		}
	}

	public void setCheckerGroupName(String checkerGroupName) {
		this.checkerGroupName = checkerGroupName;
	}

	public int getCheckerCount() {
		return checkerCount;
	}

	public void setCheckerCount(int checkerCount) {
		this.checkerCount = checkerCount;
	}

	public int getCheckerTotalCount() {
		return checkerTotalCount;
	}

	public void setCheckerTotalCount(int checkerTotalCount) {
		this.checkerTotalCount = checkerTotalCount;
	}

	public int getScanId() {
		return scanId;
	}

	public void setScanId(int scanId) {
		this.scanId = scanId;
	}

	public int getBeforeScanId() {
		return beforeScanId;
	}

	public void setBeforeScanId(int beforeScanId) {
		this.beforeScanId = beforeScanId;
	}

	public int getExtendedLibraryId() {
		return extendedLibraryId;
	}

	public void setExtendedLibraryId(int extendedLibraryId) {
		this.extendedLibraryId = extendedLibraryId;
	}

	public String getExtendedLibraryName() {
		return extendedLibraryName;
	}

	public void setExtendedLibraryName(String extendedLibraryName) {
		this.extendedLibraryName = extendedLibraryName;
	}

	public String getExtendedLibrary() {
		return extendedLibrary;
	}

	public void setExtendedLibrary(String extendedLibrary) {
		this.extendedLibrary = extendedLibrary;
	}

	public String getBuildPath() {
		return buildPath;
	}

	public void setBuildPath(String buildPath) {
		this.buildPath = buildPath;
	}

	public void setWhistleCommand(String whistleCommand) {
		this.whistleCommand = whistleCommand;
	}

	public String getWhistleCommand() {
		return this.whistleCommand;
	}

	public String getAnalysisTime() {
		return analysisTime;
	}

	public void setAnalysisTime(String analysisTime) {
		this.analysisTime = analysisTime;
	}

	public int getFiles() {
		return files;
	}

	public void setFiles(int files) {
		this.files = files;
	}

	public int getTotalFiles() {
		return totalFiles;
	}

	public void setTotalFiles(int totalFiles) {
		this.totalFiles = totalFiles;
	}

	public void setDefects(Integer defects) {
		this.defects = defects;
	}

	public Integer getDefects() {
		return defects;
	}

	/**
	 * Passes the raw analysisTime string to SWTUtil.parseInterval on every call; the stored value
	 * is not changed.
	 */
	public String viewAnalysisTime() {
		return SWTUtil.parseInterval(this.analysisTime);
	}

	public void setScannedDate(String scannedDate) {
		this.scannedDate = scannedDate;
	}

	public String getScannedDate() {
		return scannedDate;
	}

	public String getEnabledCheckers() {
		return this.enabledCheckers;
	}

	public void setEnabledCheckers(String enabledCheckers) {
		this.enabledCheckers = enabledCheckers;
	}

	public String getDefaultEnabledCheckers() {
		return this.defaultEnabledCheckers;
	}

	public void setDefaultEnabledCheckers(String defaultEnabledCheckers) {
		this.defaultEnabledCheckers = defaultEnabledCheckers;
	}

	public void setExcludeFiles(String excludeFiles) {
		this.excludeFiles = excludeFiles;
	}

	public String getExcludeFiles() {
		return this.excludeFiles;
	}

	public String getExcludeFunction() {
		return excludeFunction;
	}

	public void setExcludeFunction(String excludeFunction) {
		this.excludeFunction = excludeFunction;
	}

	public int getBuildLoc() {
		return buildLoc;
	}

	public void setBuildLoc(int buildLoc) {
		this.buildLoc = buildLoc;
	}

	public Integer getMaxScans() {
		return this.maxScans;
	}

	public void setMaxScans(Integer maxScans) {
		this.maxScans = maxScans;
	}

	public int getScanCount() {
		return scanCount;
	}

	public void setScanCount(int scanCount) {
		this.scanCount = scanCount;
	}

	/**
	 * Static accessor for the serialization id, not a property of an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getProjectGroupName() {
		return projectGroupName;
	}

	public void setProjectGroupName(String projectGroupName) {
		this.projectGroupName = projectGroupName;
	}

	public Integer getProjectGroupId() {
		return projectGroupId;
	}

	public void setProjectGroupId(Integer projectGroupId) {
		this.projectGroupId = projectGroupId;
	}

	public String getProjectGroupDescription() {
		return projectGroupDescription;
	}

	public void setProjectGroupDescription(String projectGroupDescription) {
		this.projectGroupDescription = projectGroupDescription;
	}

	public Integer getProjectGroupParentId() {
		return projectGroupParentId;
	}

	public void setProjectGroupParentId(Integer projectGroupParentId) {
		this.projectGroupParentId = projectGroupParentId;
	}

	public String getProjectShareCode() {
		return projectShareCode;
	}

	public void setProjectShareCode(String projectShareCode) {
		this.projectShareCode = projectShareCode;
	}

	public String getProjectGroupPath() {
		return projectGroupPath;
	}

	public void setProjectGroupPath(String projectGroupPath) {
		this.projectGroupPath = projectGroupPath;
	}

	/**
	 * Defaults to false until setOnlyMyProject is called.
	 */
	public boolean isOnlyMyProject() {
		return onlyMyProject;
	}

	public void setOnlyMyProject(boolean onlyMyProject) {
		this.onlyMyProject = onlyMyProject;
	}
}
