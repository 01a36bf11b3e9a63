/*
 * Adds build, compiler and debug settings for this project kind to the shared Project fields,
 * keeping the same empty or false defaults.
 */
package com.dalrinex.sparrow.whistle.manager.project;

public class ProjectC extends Project {
	public String preCommand = "";
	public String buildCommand = "";
	public String preset = "";
	public String compiler = "";
	public String compilerType = "";
	public String version = "";
	public boolean complex = false;
	public String projectFile = "";
	public String configuration = "";
	public String option = "";
	public String workspace = "";
	public String ccsProject = "";
	public boolean preBuild = false;
	public boolean depend = false;
	public boolean nmake = false;
	public boolean arch64 = false;
	public boolean noedg = false;
	public String debugCT = "";
	public boolean debugSed = false;
	public boolean debugEngineName = false;
	public boolean debugRemoteLog = false;
	
	/**
	 * True when preset contains "vs" anywhere, such as "vs2010", or compilerType is exactly
	 * "msvc"; a field set to null makes this throw.
	 */
	public boolean isMsvc() {
		return preset.contains("vs") || compilerType.equals("msvc");
	}
	
	public boolean isPcw() {
		return preset.equals("ccsc") || compilerType.equals("ccsc");
	}
	
	/**
	 * Unlike isPcw, these checks look only at preset.
	 */
	public boolean isCcs3() {
		return preset.equals("ccs3");
	}
	
	public boolean isCcs5() {
		return preset.equals("ccs5");
	}
}
