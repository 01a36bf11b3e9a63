/*
 * Holds a checker binary, resolved under the engine path from PathUtil, together with a list of
 * strings for it that starts empty.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import com.dalrinex.sparrow.commons.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CrulechkMappingInfo {
	public File crulechkBinary;
	public List<String> edgList;

	public CrulechkMappingInfo(String crulechkBinary) {
		this.crulechkBinary = new File(PathUtil.getEnginePath(), crulechkBinary);
		this.edgList = new ArrayList<String>();
	}
}
