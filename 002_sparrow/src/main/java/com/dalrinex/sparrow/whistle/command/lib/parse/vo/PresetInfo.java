/*
 * Plain holder of one preset's named settings, filled through its public fields.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import java.util.List;

public class PresetInfo {
	public String presetName;
	public String preincludeFile, parsingListName;
	public List<String> macrosNameList;
	public String sedListName, compilerName, compilerVersion, buildType, force, prepScriptOnly, builtinprep;
	public String text;

	public PresetInfo(String presetName) {
		this.presetName = presetName;
	}

	/**
	 * A null argument matches only a preset whose own name is null; otherwise the names must be
	 * equal.
	 */
	public boolean equalsPreset(String presetName) {
		if (presetName == null) {
			return this.presetName == null && presetName == null;
		}
		return presetName.equals(this.presetName);
	}
}
