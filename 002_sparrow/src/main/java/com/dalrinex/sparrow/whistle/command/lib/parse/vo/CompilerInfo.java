/*
 * Describes a compiler by type, OS and a wildcard name pattern. equalsCompilerName stores the name
 * it is given, even when that name does not match, then reports whether it matches the pattern.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import com.dalrinex.sparrow.commons.util.WildcardMather;

public class CompilerInfo {
	
	public String compilerType;
	public String compilerOs;
	public String compilerName;
	public String compilerNamePattern;
	
	public CompilerInfo(String compilerType, String compilerOs, String compilerNamePattern) {
		this.compilerType = compilerType;
		this.compilerOs = compilerOs;
		this.compilerNamePattern = compilerNamePattern;
	}
	
	public boolean equalsCompilerName(String compilerName) {
		this.compilerName = compilerName;
		return WildcardMather.match(compilerName, compilerNamePattern);
	}
}
