/*
 * Holds the directories and source files for a C rule checker run and renders them as an option
 * XML element, with extra checker options taken from edgoptList.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class CRuleCheckerOption implements Serializable{
	private static final long serialVersionUID = 8736377984678797648L;
	
	private String srcDir;
	private String crulechkSrcDir;
	private File srcFileC;
	private File srcFileI;

	public List<String> edgoptList = new ArrayList<String>();

	private boolean isFileC;
	private boolean isFileI;

	public CRuleCheckerOption(String srcDir, String crulechkSrcDir, File srcFileC, File srcFileI) {
		this.srcDir = srcDir;
		this.crulechkSrcDir = crulechkSrcDir;
		this.srcFileC = srcFileC;
		this.srcFileI = srcFileI;

		// Whether each file exists is checked once here; getElement uses these flags rather than
		// checking again.
		this.isFileC = FileUtil.isFile(srcFileC);
		this.isFileI = FileUtil.isFile(srcFileI);
	}

	public Element getElement() {
		Element option = new Element("option");
		// When neither file exists the element is returned empty, with no directories and no
		// options.
		if (isFileC == true || isFileI == true) {
			option.addContent(new Element("srcDir").setText(FileUtil.path(this.srcDir)));
			option.addContent(new Element("csrcDir").setText(FileUtil.path(this.crulechkSrcDir)));

			if (isFileC) {
				option.addContent(new Element("srcFileC").setText(FileUtil.path(this.srcFileC)));
			}
			if (isFileI) {
				option.addContent(new Element("srcFileI").setText(FileUtil.path(this.srcFileI)));
			}
			// The edgoptList wrapper is left out when no options were added.
			if (this.edgoptList.isEmpty() == false) {
				Element edgoptList = new Element("edgoptList");
				for (String edgopt : this.edgoptList) {
					edgoptList.addContent(new Element("edgopt").setText(edgopt));
				}
				option.addContent(edgoptList);
			}
		}

		return option;
	}
}
