/*
 * Adds build, source path and ant settings for this project kind to the shared Project fields; all
 * default to empty or false except excludeAnalysisTarget, which starts true.
 */
package com.dalrinex.sparrow.whistle.manager.project;

public class ProjectJ extends Project {
	public String buildCommand = "";
	public String buildType = "";
	public String sourcePath = "";
	public String classPath = "";
	public String jspPath = "";
	public String htmlPath = "";
	public String phpPath = "";
	public String csPath = "";
	public String aspPath = "";
	public String abapPath = "";
	public boolean prepJar = false;
	public String antBuildFile = "";
	public String antTarget = "";
	public String jspExt = "";
	public boolean withoutClass = false;
	public boolean autoPackage = false;
	public String cProjectName = "";
	public boolean excludeAnalysisTarget = true;
}
