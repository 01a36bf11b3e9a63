/*
 * Carries a project's name and source count together with flags for pmdJava, extractJar, jsp,
 * ibatis and combJavaJsp, read and written through plain accessors.
 */
package com.dalrinex.sparrow.engine.rmi.assist;

public class EngineDataDto {
	private String projectName;
	private int sourceCount;
	private boolean pmdJava;
	private boolean extractJar;
	private boolean jsp;
	private boolean ibatis;
	private boolean combJavaJsp;

	public boolean isCombJavaJsp() {
		return combJavaJsp;
	}

	public void setCombJavaJsp(boolean combJavaJsp) {
		this.combJavaJsp = combJavaJsp;
	}

	/**
	 * Only the name and count are set here, and sourceCount takes any int, zero or negative
	 * included; every flag starts false until its setter is called.
	 */
	public EngineDataDto(String projectName, int sourceCount) {
		this.projectName = projectName;
		this.sourceCount = sourceCount;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public boolean isPmdJava() {
		return pmdJava;
	}

	public void setPmdJava(boolean pmdJava) {
		this.pmdJava = pmdJava;
	}

	public int getSourceCount() {
		return sourceCount;
	}

	public void setSourceCount(int sourceCount) {
		this.sourceCount = sourceCount;
	}

	public boolean isExtractJar() {
		return extractJar;
	}

	public void setExtractJar(boolean extractJar) {
		this.extractJar = extractJar;
	}

	public boolean isJsp() {
		return jsp;
	}

	public void setJsp(boolean jsp) {
		this.jsp = jsp;
	}

	public boolean isIbatis() {
		return ibatis;
	}

	public void setIbatis(boolean ibatis) {
		this.ibatis = ibatis;
	}
}
