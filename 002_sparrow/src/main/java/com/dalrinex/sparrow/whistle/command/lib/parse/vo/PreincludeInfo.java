/*
 * A SedInfo for a preinclude file: it keeps the file path, passes its options on as the sed option
 * list, and writes preinclude elements in place of sedList ones.
 */
package com.dalrinex.sparrow.whistle.command.lib.parse.vo;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.XmlUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

public class PreincludeInfo extends SedInfo {
	private String preincludePath;

	public File getPreincludeFile() {
		return new File(preincludePath);
	}

	public String getPreincludeFilename() {
		// Joins the full path's hash from SHA1HashGenerator, a dot and the path's last name, so
		// preincluded files that share a name but not a path get distinct names.
		return SHA1HashGenerator.getInstance().getValue(preincludePath) + "." + new File(FileUtil.pathString(preincludePath)).getName();
	}

	public PreincludeInfo() {

	}

	public PreincludeInfo(String preincludePath, List<String> optionList) {
		super(null, optionList, null);
		this.preincludePath = preincludePath;
	}

	@Override
	public boolean write(String xmlPath) {
		Element sparrowElement = new Element("sparrow");
		// Without children the element describes this object; otherwise every child must be a
		// PreincludeInfo, or the cast throws ClassCastException.
		if (super.sedInfoList.isEmpty()) {
			Element preincludeElement = new Element("preinclude");
			if (!StringUtils.isEmpty(preincludePath)) {
				preincludeElement.setAttribute("file", preincludePath);
			}
			addSedElement(sparrowElement, preincludeElement);
		} else {
			for (SedInfo sedInfo : super.sedInfoList) {
				PreincludeInfo preincludeInfo = (PreincludeInfo) sedInfo;
				Element preincludeElement = new Element("preinclude");
				if (!StringUtils.isEmpty(preincludeInfo.preincludePath)) {
					preincludeElement.setAttribute("file", preincludeInfo.preincludePath);
				}
				sedInfo.addSedElement(sparrowElement, preincludeElement);
			}
		}
		return XmlUtil.writeXml(xmlPath, sparrowElement);
	}
}
