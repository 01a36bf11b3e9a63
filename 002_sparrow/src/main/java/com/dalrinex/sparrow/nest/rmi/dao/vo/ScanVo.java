/*
 * Serializable record of one analysis scan, holding run settings (analysis type, compiler, build
 * command and path, client machine, engine server), project attributes copied at scan time and
 * result counters. The ProjectInfo constructor fills most of it. It copies the project and run
 * settings, fixes the incremental flag to "N" and the valid flag to "Y", takes the version from
 * VersionConfigurer and caps three free-text fields at 1024 characters through cut. It leaves
 * scanId, both timestamps, progress, comments and every counter at their defaults, so they stay 0
 * or null until set through setters.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

import com.dalrinex.sparrow.commons.config.VersionConfigurer;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;

import java.io.Serializable;
import java.sql.Timestamp;

public class ScanVo implements Serializable {
  
  /**
   * Fixed stream identifier for Java serialization; changing it breaks deserialization of
   * instances written with the old value.
   */
  private static final long serialVersionUID = 1L;
  
  private int projectId;
  private int scanId;
  private String analysisTypeCode;
  /**
   * The ProjectInfo constructor forces this flag to "N"; the other constructors leave it null.
   */
  private String incrementalDataFlg;
  /**
   * startedTime and endedTime stay null until set; nothing in this class derives a duration from
   * them.
   */
  private java.sql.Timestamp startedTime;
  private java.sql.Timestamp endedTime;
  private String compilerType;
  /**
   * These six string fields start as "" rather than null, so an object built with the no-arg or
   * String constructor returns "" from their getters. The ProjectInfo constructor overwrites all
   * six with whatever ProjectInfo returns.
   */
  private String compilerName = ""; // c compiler
  private String compilerVersion = ""; // c compiler version
  private String execute = "";
  private String optDir = "";
  private String clientIp;
  private String computer;
  private String buildCommand;
  private String buildPath;
  private String complex = "";
  private String exhaustive = "";
  
  /**
   * Progress is never set by a constructor, only through setProgress.
   */
  private String progress;
  
  private String comments;
  /**
   * The ProjectInfo constructor forces this flag to "Y"; the other constructors leave it null.
   */
  private String validFlg;
  private int engineServerId;
  
  private String projectName;
  private String manager;
  private String language;
  private String defectAnnotationCode;
  /**
   * checkerGroupId and projectGroupId are boxed and copied from ProjectInfo as is, so they may
   * hold null.
   */
  private Integer checkerGroupId;
  
  private Integer projectGroupId;
  
  private int extendedLibraryId;
  private String argumentString;
  private String sparrowUserId;
  /**
   * sparrowVersion is the only project-side value not taken from ProjectInfo; the ProjectInfo
   * constructor reads it from VersionConfigurer when it runs.
   */
  private String sparrowVersion;
  /**
   * Filled from ProjectInfo.getCheckerInfoString, not from a checker group name.
   */
  private String checkerGroupText;
  
  private Integer maxScans;
  
  private String projectShareCode;
  
  /**
   * allDefects and newDefects are primitives, so they read 0 until set, and 0 cannot be told apart
   * from unset.
   */
  private int allDefects;
  private int newDefects;
  
  private int buildLoc;
  private int files;
  private int totalFiles;
  
  public ScanVo() {
    
  }
  
  /**
   * Sets only scanId, converting the text through StringUtil.defaultInt; every other field keeps
   * its default, including the "" strings.
   */
  public ScanVo(String scanId) {
    this.scanId = StringUtil.defaultInt(scanId);
  }
  
  public ScanVo(ProjectInfo projectInfo) {
    // The project id is converted with StringUtil.defaultInt here, while the ProjectInfo
    // constructor of ProjectVo uses Integer.parseInt for the same id.
    this.projectId = StringUtil.defaultInt(projectInfo.getProjectId());
    this.projectName = projectInfo.getProjectName();
    this.manager = projectInfo.getManager();
    this.language = projectInfo.getLanguage();
    this.defectAnnotationCode = projectInfo.getDefectAnnotationCode();
    this.checkerGroupId = projectInfo.getCheckerGroupId();
    this.projectGroupId = projectInfo.getProjectGroupId();
    this.extendedLibraryId = projectInfo.getExtendedLibraryId();
    this.analysisTypeCode = projectInfo.getAnalysisTypeCode();
    // The incremental flag is a constant here and does not depend on ProjectInfo.
    this.incrementalDataFlg = "N";
    this.compilerType = projectInfo.getCompilerType();
    this.compilerName = projectInfo.getCompilerName();
    this.compilerVersion = projectInfo.getCompilerVersion();
    this.execute = projectInfo.getExecute();
    this.optDir = projectInfo.getOptDir();
    this.clientIp = projectInfo.getClientIp();
    this.computer = projectInfo.getComputer();
    // buildCommand, buildPath and argumentString pass through cut. A 1500-character build command
    // keeps its first 1024 characters, a value of 1024 or fewer is stored unchanged, and null
    // stays null.
    this.buildCommand = cut(projectInfo.getBuildCommand());
    this.buildPath = cut(projectInfo.getBuildPath());
    this.complex = projectInfo.getComplex();
    this.exhaustive = projectInfo.getExhaustive();
    // The valid flag is a constant here and does not depend on ProjectInfo.
    this.validFlg = "Y";
    this.engineServerId = projectInfo.getEngineServerId();
    this.argumentString = cut(projectInfo.getArgumentString());
    this.sparrowUserId = projectInfo.getSparrowUserId();
    // The version comes from VersionConfigurer at construction time, not from the ProjectInfo
    // argument.
    this.sparrowVersion = VersionConfigurer.getSparrowVersion();
    this.checkerGroupText = projectInfo.getCheckerInfoString();
    this.maxScans = projectInfo.getMaxScans();
    this.projectShareCode = projectInfo.getProjectShareCode();
  }
  
  public int getProjectId() {
    return projectId;
  }
  
  public void setProjectId(int projectId) {
    this.projectId = projectId;
  }
  
  public int getScanId() {
    return scanId;
  }
  
  public void setScanId(int scanId) {
    this.scanId = scanId;
  }
  
  public String getAnalysisTypeCode() {
    return analysisTypeCode;
  }
  
  public void setAnalysisTypeCode(String analysisTypeCode) {
    this.analysisTypeCode = analysisTypeCode;
  }
  
  public String getIncrementalDataFlg() {
    return incrementalDataFlg;
  }
  
  public void setIncrementalDataFlg(String incrementalDataFlg) {
    this.incrementalDataFlg = incrementalDataFlg;
  }
  
  public Timestamp getStartedTime() {
    return startedTime;
  }
  
  public void setStartedTime(Timestamp startedTime) {
    this.startedTime = startedTime;
  }
  
  public Timestamp getEndedTime() {
    return endedTime;
  }
  
  public void setEndedTime(Timestamp endedTime) {
    this.endedTime = endedTime;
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
  
  public String getProgress() {
    return progress;
  }
  
  public void setProgress(String progress) {
    this.progress = progress;
  }
  
  public String getComments() {
    return comments;
  }
  
  public void setComments(String comments) {
    this.comments = comments;
  }
  
  public String getValidFlg() {
    return validFlg;
  }
  
  public void setValidFlg(String validFlg) {
    this.validFlg = validFlg;
  }
  
  public int getEngineServerId() {
    return engineServerId;
  }
  
  public void setEngineServerId(int engineServerId) {
    this.engineServerId = engineServerId;
  }
  
  // project part
  public String getProjectName() {
    return projectName;
  }
  
  public void setProjectName(String projectName) {
    this.projectName = projectName;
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
  
  public int getExtendedLibraryId() {
    return extendedLibraryId;
  }
  
  public void setExtendedLibraryId(int extendedLibraryId) {
    this.extendedLibraryId = extendedLibraryId;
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
  
  public String getManager() {
    return manager;
  }
  
  public void setManager(String manager) {
    this.manager = manager;
  }
  
  public String getSparrowVersion() {
    return sparrowVersion;
  }
  
  public void setSparrowVersion(String sparrowVersion) {
    this.sparrowVersion = sparrowVersion;
  }
  
  public String getCheckerGroupText() {
    return checkerGroupText;
  }
  
  public void setCheckerGroupText(String checkerGroupText) {
    this.checkerGroupText = checkerGroupText;
  }
  
  public Integer getMaxScans() {
    return maxScans;
  }
  
  public void setMaxScans(Integer maxScans) {
    this.maxScans = maxScans;
  }
  
  public String getProjectShareCode() {
    return projectShareCode;
  }
  
  public void setProjectShareCode(String projectShareCode) {
    this.projectShareCode = projectShareCode;
  }
  
  public Integer getProjectGroupId() {
    return projectGroupId;
  }
  
  public void setProjectGroupId(Integer projectGroupId) {
    this.projectGroupId = projectGroupId;
  }
  
  public int getAllDefects() {
    return allDefects;
  }
  
  public void setAllDefects(int allDefects) {
    this.allDefects = allDefects;
  }
  
  public int getNewDefects() {
    return newDefects;
  }
  
  public void setNewDefects(int newDefects) {
    this.newDefects = newDefects;
  }
  
  public int getBuildLoc() {
    return buildLoc;
  }
  
  public void setBuildLoc(int buildLoc) {
    this.buildLoc = buildLoc;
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
  
  // truncates to at most 1024 characters
  private String cut(String value) {
    // The null test runs first, so null is returned without calling length. A value of exactly
    // 1024 characters fails the greater-than test and is returned as the same instance, while a
    // 1025-character value loses its last character through substring(0, 1024).
    if ((value) != null && (value).length() > 1024) {
      return value.substring(0, 1024);
    }
    return value;
  }
  
}
