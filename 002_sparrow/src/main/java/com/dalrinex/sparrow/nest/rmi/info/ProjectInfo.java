/*
 * Carries one project's identity, scan ids, build environment and checker selection as a single
 * serializable value. Four constructors each fill a different subset of fields: one from a
 * project-creation handler, one from an analysis handler plus a chosen engine server, one from
 * explicit Java build arguments, and one from a stored project record. Any field a constructor
 * does not touch keeps its declared default. The checker lists and the addin key set are attached
 * later through setters, and getCheckerInfoString and isEngineRun read them, so callers set them
 * before using those methods.
 */
package com.dalrinex.sparrow.nest.rmi.info;

import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.option.CheckerOption;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.argument.handler.MakeProjectHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.math.NumberUtils;

public class ProjectInfo implements SparrowLogger, Serializable {

	private static final long serialVersionUID = -8306604400083863919L;

	/**
	 * Placeholder ids stay in place until the ProjectVo constructor or a setter replaces them, and
	 * toString prints them as they are.
	 */
	private String projectId = "1";
	private String scanId = "1";
	private String beforeScanId = "0";
	private int sourceFileCount = 0;
	private int sourceBuildLine = 0;
	private String progress = "100";

	/**
	 * Empty-string defaults let isProjectC and isProjectJava run on an instance whose language was
	 * never assigned, provided no constructor or setter has stored null.
	 */
	private String argumentString = "";
	private String sparrowUserId = "";
	private String projectName = "";
	private String manager = "";
	private String language = "";
	private String defectAnnotationCode = "";

	/**
	 * Wrapper types leave these null when no group id was supplied, as happens with the no-arg and
	 * analysis constructors.
	 */
	private Integer checkerGroupId;
	private Integer projectGroupId;

	private String checkerGroupName;
	private String enabledCheckers;
	private String enabledCheckerGroupNameAndCount;
	private int checkerCount;
	private int checkerTotalCount;
	private int extendedLibraryId;
	private String excludeFiles;
	private String excludeFunction;
	/**
	 * Null means no numeric limit was given; the make-project constructor stores null when the
	 * argument does not parse as a number.
	 */
	private Integer maxScans;
	private int scanCount;
	/**
	 * Set to "p" when the make-project handler reports the project as public, otherwise "g".
	 */
	private String projectShareCode;

	/**
	 * "I" for incremental and "F" for full; the Java build constructor stores null here when
	 * onlyUpload is true.
	 */
	private String analysisTypeCode = "";
	private String clientIp = "";
	private String computer = "";
	private String buildCommand = "";
	private String buildPath = "";
	private String compilerType = "";
	private String compilerName = "";
	private String compilerVersion = "";
	private String execute = "";
	private String optDir = "";
	private String complex = "";
	private String exhaustive = "";
	private int engineServerId = 0;

	private boolean exist;
	private boolean excludeHeader;

	/**
	 * In getCheckerInfoString the distinct keys of allCheckerList give the total and those of
	 * checkerList give the enabled count; isEngineRun searches one list or the other depending on
	 * whether the addin set is present.
	 */
	private List<CheckerVo> allCheckerList;
	private List<CheckerVo> checkerList;

	private CheckerOption checkerOption;

	private String stdlib;
	private String extendedLibrary;
	
	/**
	 * Once setMsvcAddinRuleList has filled this and allCheckerList is also set, isEngineRun only
	 * counts checkers whose key appears here.
	 */
	private Set<String> setMsvcAddinList;

	/**
	 * Leaves every field at its declared default, for callers that fill the object through
	 * setters.
	 */
	public ProjectInfo(){}

	public ProjectInfo(MakeProjectHandler makeProjectHandler, Integer checkerGroupId, int extendedLibraryId, Integer projectGroupId){
		this.argumentString = makeProjectHandler.getArgumentString();
		this.projectName = makeProjectHandler.getProjectName();
		this.manager = makeProjectHandler.getUser();
		this.language = makeProjectHandler.getLanguage();
		// Any status other than "share", compared case-insensitively, becomes "I"; getDefectStatus
		// must not return null or this line throws.
		this.defectAnnotationCode = makeProjectHandler.getDefectStatus().equalsIgnoreCase("share") ? "S" : "I"; //Defect status

		this.checkerGroupId = checkerGroupId;
		this.projectGroupId = projectGroupId;

		this.extendedLibraryId = extendedLibraryId;
		// A null or non-numeric maxScans string leaves the field null rather than failing the
		// constructor.
		this.maxScans = NumberUtils.isNumber(makeProjectHandler.getMaxScans()) ? Integer.parseInt(makeProjectHandler.getMaxScans()) : null;
		this.projectShareCode = makeProjectHandler.isPublic() ? "p" : "g";
	}

	public ProjectInfo(AnalysisHandler analysisHandler, ServerInfo serverInfo) throws UnknownHostException {
		this.argumentString = analysisHandler.getArgumentString();
		this.sparrowUserId = analysisHandler.getUser();
		this.projectName = analysisHandler.getProjectName();
		this.analysisTypeCode = analysisHandler.isIncremental() ? "I" : "F"; 

		// The client IP and computer name come from the local machine, and the constructor's
		// UnknownHostException passes through from this lookup.
		NetAddressUtil netAddressUtil = new NetAddressUtil();
		this.clientIp = netAddressUtil.getIpAddress();
		this.computer = netAddressUtil.getComputerName();
		this.buildCommand = analysisHandler.getBuild();
		this.buildPath = analysisHandler.getBuildPath();
		this.compilerType = analysisHandler.getCompilerType();
		this.compilerName = analysisHandler.getCompiler() ;
		this.compilerVersion = analysisHandler.getCompilerVersion();
		this.execute = analysisHandler.getExecute();
		this.optDir = analysisHandler.getOptionDir();

		// Both flags default to "N" and are only recomputed when the handler is a WhistleHandler.
		this.complex = "N";
		this.exhaustive = "N";
		this.engineServerId = serverInfo.engineServerId;

		if(analysisHandler instanceof WhistleHandler){
			this.complex = ((WhistleHandler)analysisHandler).isComplex() ? "Y" : "N"; 
			this.exhaustive = ((WhistleHandler)analysisHandler).isExhaustive() ? "Y" : "N";
		}
	}

	public ProjectInfo(String projectName, boolean isIncremental, String command, String outputPath, ServerInfo serverInfo, boolean onlyUpload, String sparrowUserId) throws UnknownHostException {
		this.projectName = projectName;
		// onlyUpload takes priority, so the incremental flag is ignored when only uploading.
		this.analysisTypeCode = onlyUpload ? null : isIncremental ? "I" : "F";

		NetAddressUtil nau = new NetAddressUtil();
		this.clientIp = nau.getIpAddress();
		this.computer = nau.getComputerName();
		this.buildCommand = command;
		this.buildPath = outputPath;
		// The compiler fields describe the JVM running this code, read from the standard
		// java.vm.name and java.version system properties.
		this.compilerType = "java";
		this.compilerName = System.getProperty("java.vm.name");
		this.compilerVersion = System.getProperty("java.version");
		this.engineServerId = serverInfo.engineServerId;
		// Setting language to "j" makes isProjectJava true and allows the Java branch of
		// getCheckerInfoString.
		this.language = "j";
		this.sparrowUserId = sparrowUserId;
	}

	public ProjectInfo(ProjectVo projectVo) {
		// The ids are converted to text with String.valueOf so they match the String fields that
		// the other constructors default to "1", "1" and "0".
		this.projectId = String.valueOf(projectVo.getProjectId());
		this.scanId = String.valueOf(projectVo.getScanId());
		this.projectName = projectVo.getName();
		this.beforeScanId = String.valueOf(projectVo.getBeforeScanId());
		this.language = projectVo.getLanguage();		
		this.defectAnnotationCode = projectVo.getDefectAnnotationCode(); //Defect status

		this.projectGroupId = projectVo.getProjectGroupId();
		this.checkerGroupId = projectVo.getCheckerGroupId();
		this.checkerGroupName = projectVo.getCheckerGroupName();
		this.enabledCheckers = projectVo.getEnabledCheckers();
		this.enabledCheckerGroupNameAndCount = projectVo.getEnabledCheckerGroupNameAndCount();
		this.checkerCount = projectVo.getCheckerCount();
		this.checkerTotalCount = projectVo.getCheckerTotalCount();
		this.excludeFiles= projectVo.getExcludeFiles();
		this.excludeFunction = projectVo.getExcludeFunction();
		this.maxScans = projectVo.getMaxScans();
		this.scanCount = projectVo.getScanCount();
	}

	/**
	 * Returns null only when both the group name and the enabled list are unset. For Java projects
	 * with both set, it counts distinct checker keys: all-keys A, B, B, C and enabled keys A, B
	 * give "Group (2/3)". In every other case it appends the stored enabledCheckers text.
	 */
	public String getCheckerInfoString() {
		if (this.checkerGroupName == null && this.checkerList == null) {
			return null;
		} else if ("j".equals(this.language) && this.checkerGroupName != null && this.checkerList != null) {
			// LinkedHashSet removes duplicate keys, so a checker listed twice counts once;
			// allCheckerList must be non-null on this path.
			Set<String> setTotal = new LinkedHashSet<String>();

			for (CheckerVo checkerVo : allCheckerList) {
				setTotal.add(checkerVo.getCheckerKey());
			}
			Set<String> setEnable = new LinkedHashSet<String>();

			for (CheckerVo checkerVo : checkerList) {
				setEnable.add(checkerVo.getCheckerKey());
			}
			return this.checkerGroupName + " (" + setEnable.size() + "/" + setTotal.size() + ")";
		}

		// Used for non-Java projects, or when only one of the name and enabled list is set, so the
		// count text comes from enabledCheckers rather than the lists.
		return this.checkerGroupName + " (" + this.enabledCheckers + ")";


	}

	/**
	 * Reports whether at least one checker for the given engine type is in use. When the addin set
	 * and the full list are both set, a checker counts only if its key is in the addin set.
	 * Otherwise any enabled checker of that type counts, and checkerList must then be non-null.
	 * Checkers with a null engine type are skipped.
	 */
	public boolean isEngineRun(EngineType engineType) {
		if(setMsvcAddinList != null && allCheckerList != null) {
			for (CheckerVo checkerVo : allCheckerList) {
				if(checkerVo.getEngineType() != null && checkerVo.getEngineType().equals(engineType) && setMsvcAddinList.contains(checkerVo.getCheckerKey())) {
					return true;
				}
			}
		}else {
			for (CheckerVo checkerVo : checkerList) {
				if(checkerVo.getEngineType() != null && checkerVo.getEngineType().equals(engineType)) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean isProjectC() {
		// Case-insensitive, so "c" and "C" both match; a null language would throw here.
		return this.language.equalsIgnoreCase("c");
	}

	public boolean isProjectJava() {
		// Accepts both the short code "j" set by the Java build constructor and the full word
		// "java", in any case.
		return this.language.equalsIgnoreCase("j") || this.language.equalsIgnoreCase("java");
	}

	@Override
	public String toString() {
		// Produces text such as "demo [1, 1]" for a project named demo that still has the default
		// ids.
		return projectName + " [" + projectId + ", " + scanId + "]"; 
	}

	public List<CheckerVo> getAllCheckerList() {
		return allCheckerList;
	}

	public void setAllCheckerList(List<CheckerVo> allCheckerList) {
		this.allCheckerList = allCheckerList;
	}

	public String getEnabledCheckers() {
		return enabledCheckers;
	}

	public void setEnabledCheckers(String enabledCheckers) {
		this.enabledCheckers = enabledCheckers;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getScanId() {
		return scanId;
	}

	public void setScanId(String scanId) {
		this.scanId = scanId;
	}

	public String getBeforeScanId() {
		return beforeScanId;
	}

	public void setBeforeScanId(String beforeScanId) {
		this.beforeScanId = beforeScanId;
	}

	public int getSourceFileCount() {
		return sourceFileCount;
	}

	public void setSourceFileCount(int sourceFileCount) {
		this.sourceFileCount = sourceFileCount;
	}

	public int getSourceBuildLine() {
		return sourceBuildLine;
	}

	public void setSourceBuildLine(int sourceBuildLine) {
		this.sourceBuildLine = sourceBuildLine;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getArgumentString() {
		return argumentString;
	}

	public void setArgumentString(String argumentString) {
		this.argumentString = argumentString;
	}

	public String getSparrowUserId() {
		return sparrowUserId;
	}

	public void setSparrowUserId(String sparrowUserId) {
		this.sparrowUserId = sparrowUserId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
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

	public Integer getCheckerGroupId() {
		return checkerGroupId;
	}

	public void setCheckerGroupId(Integer checkerGroupId) {
		this.checkerGroupId = checkerGroupId;
	}

	public String getCheckerGroupName() {
		return checkerGroupName;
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

	public int getExtendedLibraryId() {
		return extendedLibraryId;
	}

	public void setExtendedLibraryId(int extendedLibraryId) {
		this.extendedLibraryId = extendedLibraryId;
	}

	public String getExcludeFiles() {
		return excludeFiles;
	}

	public void setExcludeFiles(String excludeFiles) {
		this.excludeFiles = excludeFiles;
	}

	public String getExcludeFunction() {
		return excludeFunction;
	}

	public void setExcludeFunction(String excludeFunction) {
		this.excludeFunction = excludeFunction;
	}

	public Integer getMaxScans() {
		return maxScans;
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

	public String getAnalysisTypeCode() {
		return analysisTypeCode;
	}

	public void setAnalysisTypeCode(String analysisTypeCode) {
		this.analysisTypeCode = analysisTypeCode;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getComputer() {
		return computer;
	}

	public void setComputer(String computer) {
		this.computer = computer;
	}

	public String getBuildCommand() {
		return buildCommand;
	}

	public void setBuildCommand(String buildCommand) {
		this.buildCommand = buildCommand;
	}

	public String getBuildPath() {
		return buildPath;
	}

	public void setBuildPath(String buildPath) {
		this.buildPath = buildPath;
	}

	public String getCompilerType() {
		return compilerType;
	}

	public void setCompilerType(String compilerType) {
		this.compilerType = compilerType;
	}

	public String getCompilerName() {
		return compilerName;
	}

	public void setCompilerName(String compilerName) {
		this.compilerName = compilerName;
	}

	public String getCompilerVersion() {
		return compilerVersion;
	}

	public void setCompilerVersion(String compilerVersion) {
		this.compilerVersion = compilerVersion;
	}

	public String getExecute() {
		return execute;
	}

	public void setExecute(String execute) {
		this.execute = execute;
	}

	public String getOptDir() {
		return optDir;
	}

	public void setOptDir(String optDir) {
		this.optDir = optDir;
	}

	public String getComplex() {
		return complex;
	}

	public void setComplex(String complex) {
		this.complex = complex;
	}

	public String getExhaustive() {
		return exhaustive;
	}

	public void setExhaustive(String exhaustive) {
		this.exhaustive = exhaustive;
	}

	public int getEngineServerId() {
		return engineServerId;
	}

	public void setEngineServerId(int engineServerId) {
		this.engineServerId = engineServerId;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public CheckerOption getCheckerOption() {
		return checkerOption;
	}

	public void setCheckerOption(CheckerOption checkerOption) {
		this.checkerOption = checkerOption;
	}

	public String getProjectShareCode() {
		return projectShareCode;
	}

	public void setProjectShareCode(String projectShareCode) {
		this.projectShareCode = projectShareCode;
	}

	/**
	 * Replaces any earlier set with a fresh HashSet, so repeated keys collapse to one;
	 * HashSet.addAll throws NullPointerException on a null collection.
	 */
	public void setMsvcAddinRuleList(Collection<String> collection){
		this.setMsvcAddinList = new HashSet<String>();
		this.setMsvcAddinList.addAll(collection);
	}

	public Integer getProjectGroupId() {
		return projectGroupId;
	}

	public void setProjectGroupId(Integer projectGroupId) {
		this.projectGroupId = projectGroupId;
	}

	public boolean isExcludeHeader() {
		return excludeHeader;
	}

	public void setExcludeHeader(boolean excludeHeader) {
		this.excludeHeader = excludeHeader;
	}

	public String getExtendedLibrary() {
		return extendedLibrary;
	}

	public void setExtendedLibrary(String extendedLibrary) {
		this.extendedLibrary = extendedLibrary;
	}

	public List<CheckerVo> getCheckerList() {
		return checkerList;
	}

	public void setCheckerList(List<CheckerVo> checkerList) {
		this.checkerList = checkerList;
	}

	public String getStdlib() {
		return stdlib;
	}

	public void setStdlib(String stdlib) {
		this.stdlib = stdlib;
	}

	public String getEnabledCheckerGroupNameAndCount() {
		return enabledCheckerGroupNameAndCount;
	}

	public void setEnabledCheckerGroupNameAndCount(String enabledCheckerGroupNameAndCount) {
		this.enabledCheckerGroupNameAndCount = enabledCheckerGroupNameAndCount;
	}
	
    
    /**
     * Has no constructor input and is only filled through its setter.
     */
    private String resultXmlPath;

    public String getResultXmlPath() {
        return resultXmlPath;
    }

    public void setResultXmlPath(String resultXmlPath) {
        this.resultXmlPath = resultXmlPath;
    }

}
