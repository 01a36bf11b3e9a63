/*
 * Holds the settings shared by every project kind as public mutable fields; strings start empty,
 * flags false and execute zero, so unassigned fields are never null.
 */
package com.dalrinex.sparrow.whistle.manager.project;

public class Project {
	public String name = "";
	public String buildPath = "";
	public int execute = 0;
	public boolean incremental = false;
	public boolean forceAnalyze = false;
	public boolean replace = false;
	public boolean existOpt = false;
	public boolean extract = false;
	public String makeSpw = "";
	public boolean isMakeSpw = false;
	public String analyzeSpw = "";
	public String serverUrl = "";
	public String sqlPath = "";
	public String objcPath = "";
	public String excludePath = "";
	public String uuid = "";
}
