/*
 * Keeps the list of projects for one build, links each to its scanned files, and writes them back
 * as the projects XML that JavaProjectHandler reads. setProjectFile groups the incremental source
 * and class file maps by path prefix, then gives each project the group named by a folder for its
 * type plus its name. write emits one project element per entry with its source directories,
 * adding out and lib children for Java projects and type and root attributes for the rest.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo;

import com.dalrinex.sparrow.commons.OtherProjectType;
import com.dalrinex.sparrow.commons.util.XmlUtil;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * JavaProjectXmlManager.java <br>
 * 
 *
 */
public class JavaProjectXmlManager {
	private List<JavaProject> javaProjectList = new ArrayList<JavaProject>();

	public JavaProjectXmlManager() {
	}

	// groups file infos by the first four segments of their new path
	private Map<String, List<FileDataInfo>> getMap(Map<String, FileDataInfo> fileDataInfoMap) {
		Map<String, List<FileDataInfo>> map = new HashMap<>();
		for (FileDataInfo fileDataInfo : fileDataInfoMap.values()) {
			String[] arr = fileDataInfo.getNewPath().replace("\\", "/").split("/");
			String key = null;
			// Short paths are kept whole; "a/b" splits into two parts and becomes its own key.
			if (arr.length < 4) {
				key = fileDataInfo.getNewPath().replace("\\", "/");
			} else {
				// For example "/sparrow/source_files/app/src/A.java" splits into "", "sparrow",
				// "source_files", "app", ... and gives the key "/sparrow/source_files/app", the
				// key a project named app looks up.
				key = arr[0] + "/" + arr[1] + "/" + arr[2] + "/" + arr[3];
			}

			List<FileDataInfo> fileDataInfoList = map.get(key);
			if (fileDataInfoList == null) {
				fileDataInfoList = new ArrayList<>();
			}
			fileDataInfoList.add(fileDataInfo);
			map.put(key, fileDataInfoList);
		}
		return map;
	}

	public JavaProjectXmlManager setProjectFile(String projectPath, FileData fileData) {
		// Only the incremental maps are used here; the iOrg and srcOrg maps play no part.
		Map<String, List<FileDataInfo>> srcMap = getMap(fileData.getIncrementalSrcFileMap());
		Map<String, List<FileDataInfo>> classMap = getMap(fileData.getIncrementalIFileMap());

		for (JavaProject javaProject : this.javaProjectList) {
			String srcPath = null;

			// The constant is on the left, so a project with a null type matches none of these and
			// is treated as Java.
			if (OtherProjectType.JSP.equals(javaProject.getType())) {
				srcPath = "/sparrow/jsp_files/" + javaProject.getProjectName();
			} else if (OtherProjectType.SQL.equals(javaProject.getType())) {
				srcPath = "/sparrow/sql_files/" + javaProject.getProjectName();
			} else if (OtherProjectType.HTML.equals(javaProject.getType())) {
				srcPath = "/sparrow/html_files/" + javaProject.getProjectName();
			} else if (OtherProjectType.OBJC.equals(javaProject.getType())) {
				srcPath = "/sparrow/objchk_files/" + javaProject.getProjectName();
			} else if (OtherProjectType.PHP.equals(javaProject.getType())) {
				srcPath = "/sparrow/php_files/" + javaProject.getProjectName();
			} else if (OtherProjectType.CS.equals(javaProject.getType())) {
				srcPath = "/sparrow/cs_files/" + javaProject.getProjectName();
			} else if (OtherProjectType.ASP.equals(javaProject.getType())) {
				srcPath = "/sparrow/asp_files/" + javaProject.getProjectName();
			} else if (OtherProjectType.ABAP.equals(javaProject.getType())) {
				srcPath = "/sparrow/abap_files/" + javaProject.getProjectName();
			}

			if (srcPath == null) {
				// projectPath serves as the build path; initSourceMap appends "/sparrow" to it
				// when keying srcMap.
				javaProject.setProjectInFile(projectPath, srcMap, classMap);
			} else {
				// Other-language projects look only in the source groups and never receive class
				// files.
				javaProject.setOtherLanguageFile(projectPath, srcPath, srcMap);
			}
		}
		return this;
	}

	public void addProject(JavaProject javaProject) {
		if (javaProject != null) {
			this.javaProjectList.add(javaProject);
		}
	}

	public void addProject(List<JavaProject> javaProjectList) {
		if (javaProjectList != null) {
			this.javaProjectList.addAll(javaProjectList);
		}
	}

	public boolean write(String buildPath) {
		Element element = new Element("sparrow");

		Element elementProject = null;
		for (JavaProject javaProject : this.javaProjectList) {
			elementProject = new Element("project").setAttribute("name", javaProject.getProjectName());

			for (String src : javaProject.getSrcDirList()) {
				elementProject.addContent(new Element("src").setText(src));
			}

			// Out and lib entries are written only for Java projects, so for typed projects they
			// are not saved.
			if (javaProject.getType() == null) {
				for (String clazz : javaProject.getOutDirList()) {
					elementProject.addContent(new Element("out").setText(clazz));
				}

				for (String lib : javaProject.getLibFileList()) {
					elementProject.addContent(new Element("lib").setText(lib));
				}
			} else {
				elementProject.setAttribute("type", javaProject.getType().getName()).setAttribute("root", javaProject.getRoot());
			}

			element.addContent(elementProject);
		}

		// The target buildPath/sparrow/projects is the file JavaProjectHandler reads when given
		// buildPath plus "/sparrow".
		return XmlUtil.writeXml(buildPath + "/sparrow" + "/projects", element);
	}

	public List<JavaProject> getJavaProjectList() {
		return javaProjectList;
	}

	public boolean existProject(OtherProjectType type) {
		// A null type gives false even when Java projects, whose type is null, are present.
		if (type == null) {
			return false;
		}
		for (JavaProject javaProject : this.javaProjectList) {
			if (type.equals(javaProject.getType())) {
				return true;
			}
		}
		return false;
	}
}
