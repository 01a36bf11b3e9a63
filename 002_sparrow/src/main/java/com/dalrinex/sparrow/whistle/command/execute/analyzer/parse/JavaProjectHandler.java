/*
 * Reads the projects XML under a given directory into a JavaProjectXmlManager. Each project
 * element becomes a JavaProject from its name, type and root attributes; its src, out and lib
 * children add to that project's sets, and closing the element adds the project to the manager.
 * The file read is projectPath plus "/projects", which is where JavaProjectXmlManager.write puts
 * its output when projectPath is the build path plus "/sparrow".
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.parse;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.XmlParser;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProject;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProjectXmlManager;

/**
 * The Class JavaProjectHandler.
 *
 */
public class JavaProjectHandler extends XmlParser {

	private JavaProjectXmlManager javaProjectXmlManager = new JavaProjectXmlManager();
	private JavaProject javaProject;

	/**
	 * Private, so instances come only from getJavaProjectList.
	 */
	private JavaProjectHandler() {

	}

	@Override
	protected void startElement(String node) {
		if (node.equals("/sparrow/project")) {
			this.javaProject = new JavaProject(this.getAttribute("name"), this.getAttribute("type"), this.getAttribute("root"));
		}
	}

	@Override
	protected void endElement(String node, String value) {
		if (node.equals("/sparrow/project")) {
			this.javaProjectXmlManager.addProject(this.javaProject);
		} else if (node.equals("/sparrow/project/src")) {
			// The target collections are HashSets, so repeated entries collapse and document order
			// is not kept.
			this.javaProject.getSrcDirList().add(value);
		} else if (node.equals("/sparrow/project/out")) {
			this.javaProject.getOutDirList().add(value);
		} else if (node.equals("/sparrow/project/lib")) {
			this.javaProject.getLibFileList().add(value);
		}
	}

	@Override
	protected void endElementList(String node, String value, String[] valueList, String allValue, String[] allValueList) {

	}

	// get java project list
	public static JavaProjectXmlManager getJavaProjectList(String projectPath) {
		if (!FileUtil.isFile(projectPath + "/projects")) {
			return new JavaProjectXmlManager();
		}
		try {
			return ((JavaProjectHandler) parse(new JavaProjectHandler(), projectPath + "/projects")).javaProjectXmlManager;
		} catch (Exception e) {
			logger.error("JavaProjectHandler parse exception.", e);
		}
		return new JavaProjectXmlManager();

	}
}
