/*
 * Collects the settings for one run of an external binary: the executable, its argument list,
 * whether the input is C++ or version output is enabled, macro names and values, and a list of
 * no-forward entries. Arguments are appended in order and can be read back as a list or an array.
 * equals and hashCode compare only versionEnable, execute, argumentList, cpp and macrosName.
 */
package com.dalrinex.sparrow.whistle.command.lib.vo;

import com.dalrinex.sparrow.commons.util.PathUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class EdgArgument implements Serializable {
	// for serial ID
	private static final long serialVersionUID = 8747125376446858575L;

	private String parsingListName;
	
	private boolean versionEnable;
	
	private File execute;
	
	private List<String> argumentList = new ArrayList<String>();
	
	private boolean cpp;

	private String macrosName;
	
	private String[] macros;
	
	/**
	 * The two-argument constructor passes null here, so this list can be null until addNoForward
	 * creates it.
	 */
	private List<String> noForwardList = new ArrayList<String>();
	
	public EdgArgument() {
		super();
	}
	
	public EdgArgument(boolean versionEnable, boolean cpp) {
		this(versionEnable, cpp, null);
	}
	
	public EdgArgument(boolean versionEnable, boolean cpp, List<String> noForwardList) {
		this();
		this.versionEnable = versionEnable;
		this.cpp = cpp;
		this.noForwardList = noForwardList;
	}

	public boolean isVersionEnable() {
		return versionEnable;
	}
	
	public File getExecute() {
		
		return execute;
	}
	
	/**
	 * Resolves the binary name under the engine path returned by PathUtil; the File overload uses
	 * the given file unchanged.
	 */
	public void setExecute(String edgBinary) {
		this.execute = new File(PathUtil.getEnginePath(), edgBinary);
	}

	public void setExecute(File edgBinary) {
		this.execute = edgBinary;
	}
	
	public String[] getArgumentArray() {
		// Returns a new array built from the list, so changing the array does not change the
		// arguments.
		return argumentList == null ? null : argumentList.toArray(new String[argumentList.size()]);
	}
	
	public List<String> getArgumentList() {
		return argumentList;
	}
	
	public List<String> getNoForwardList() {
		return noForwardList;
	}
	
	/**
	 * Returns this so that calls can be chained; addArguments appends in the given order but
	 * returns nothing.
	 */
	public EdgArgument addArgument(String argument){
		this.argumentList.add(argument);
		return this;
	}
	
	public void addNoForward(String noForward) {
		// Creates the list lazily, because the constructors may have left it null.
		if( this.noForwardList == null ) {
			this.noForwardList = new ArrayList<String>();
		}
		this.noForwardList.add(noForward);
	}
	
	public void addArguments(String... arguments){
		this.argumentList.addAll(Arrays.asList(arguments));
	}

	public boolean isCpp() {
		return cpp;
	}

	public String getMacrosName() {
		return macrosName;
	}

	public EdgArgument setMacrosName(String compilerType, String macrosName) {
		// A null or empty macros name falls back to the compiler type, so ("gcc", "") stores "gcc"
		// and ("gcc", "m1") stores "m1".
		this.macrosName = StringUtils.isEmpty(macrosName) ? compilerType : macrosName;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		EdgArgument that = (EdgArgument) o;

		// macros, parsingListName and noForwardList are left out, so two arguments that differ
		// only in those compare equal; hashCode uses the same five fields.
		if (cpp != that.cpp) return false;
		if (versionEnable != that.versionEnable) return false;
		if (argumentList != null ? !argumentList.equals(that.argumentList) : that.argumentList != null) return false;
		if (execute != null ? !execute.equals(that.execute) : that.execute != null) return false;
		if (macrosName != null ? !macrosName.equals(that.macrosName) : that.macrosName != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = (versionEnable ? 1 : 0);
		result = 31 * result + (execute != null ? execute.hashCode() : 0);
		result = 31 * result + (argumentList != null ? argumentList.hashCode() : 0);
		result = 31 * result + (cpp ? 1 : 0);
		result = 31 * result + (macrosName != null ? macrosName.hashCode() : 0);
		return result;
	}

	public String[] getMacros() {
		return macros;
	}

	public void setMacros(String[] macros) {
		this.macros = macros;
	}

	public String getParsingListName() {
		return parsingListName;
	}

	public void setParsingListName(String parsingListName) {
		this.parsingListName = parsingListName;
	}

	public void setNoForwardList(List<String> noForwardList) {
		this.noForwardList = noForwardList;
	}
}
