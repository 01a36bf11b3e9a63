/*
 * Holds one Java project's build layout (source roots, class output directory and classpath) as
 * strings joined with File.pathSeparator. It is filled either from an Ant Javac task or from a
 * Maven project. The list getters split those strings back apart, and getElement writes them as a
 * "java" XML element. equals and hashCode compare all four fields so that duplicates can be
 * recognised.
 */
package com.dalrinex.sparrow.whistle.command.lib.vo;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.maven.artifact.Artifact;
import org.apache.maven.project.MavenProject;
import org.apache.tools.ant.taskdefs.Javac;
import org.jdom.Element;

public class MetaData implements Serializable{
	private static final long serialVersionUID = 7454484281240010607L;

	private String projectName;
	private String srcDir;
	private String classDir;
	private String classpath;
	
	public List<String> getSrcList() {
		return Arrays.asList(StringUtil.explode(srcDir, File.pathSeparator));
	}
	
	public List<String> getClassList() {
		return Arrays.asList(StringUtil.explode(classDir, File.pathSeparator));
	}
	
	public List<String> getLibList() {
		String[] classpathList = StringUtil.explode(classpath, File.pathSeparator);
		List<String> libList = new ArrayList<>();
		for (String lib : classpathList) {
			// Only classpath entries that FileUtil.isFile accepts are returned; other entries are
			// dropped.
			if (FileUtil.isFile(lib)) libList.add(FileUtil.path(lib));
		}
		return libList;
	}
	
	public MetaData() {
		
	}
	
	public MetaData(String projectName, Javac javac) {
		this.projectName = projectName;
		this.srcDir = javac.getSrcdir().toString();
		// The destination directory may be unset, so classDir can stay null; a missing classpath
		// becomes an empty string instead.
		if (javac.getDestdir() != null) {
			this.classDir = javac.getDestdir().toString();
		}
		this.classpath = javac.getClasspath() == null ? "" : javac.getClasspath().toString();
	}
	
	public MetaData(MavenProject mavenProject) {
		this.projectName = mavenProject.getName();
		this.srcDir = getPathList(mavenProject.getCompileSourceRoots());
		this.classDir = mavenProject.getBuild().getOutputDirectory();
		this.classpath = getArtifactList(mavenProject.getDependencyArtifacts());
	}

	/**
	 * Joins the paths with File.pathSeparator and deletes the one trailing separator: ["a", "b"]
	 * gives "a:b" on Unix and "a;b" on Windows, and an empty list gives "".
	 */
	private String getPathList(List<String> pathList) {
		StringBuilder stringBuilder = new StringBuilder();
		for (String path : pathList) {
			stringBuilder.append(path).append(File.pathSeparator);
		}
		if (stringBuilder.length() > 0) {
			stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
		}
		return stringBuilder.toString();
	}
	
	private String getArtifactList(Set<Artifact> artifactList) {
		StringBuilder stringBuilder = new StringBuilder();
		for (Artifact artifact: artifactList) {
			stringBuilder.append(FileUtil.path(artifact.getFile())).append(File.pathSeparator);
		}
		if (stringBuilder.length() > 0) {
			stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
		}
		return stringBuilder.toString();
	}
	
	public String getData() {
		return projectName + ", " + srcDir + ", " + classDir + ", " + classpath;
	}
	
	public Element getElement() {
		Element element = new Element("java");
		// When the project name is empty, a SHA-1 of srcDir followed by classDir stands in for it
		// so the element still has a name; a null classDir enters that text as "null".
		element.addContent(new Element("projectName").setText(StringUtils.defaultIfEmpty(projectName, SHA1HashGenerator.getInstance().getValue(srcDir + classDir))));
		element.addContent(new Element("srcDir").setText(srcDir));
		element.addContent(new Element("classDir").setText(classDir));
		// The classpath element is left out when empty, while srcDir and classDir are always
		// written.
		if (!StringUtils.isEmpty(classpath)) {
			element.addContent(new Element("classpath").setText(classpath));
		}
		return element;
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality covers all four fields, with null treated as an ordinary value; MetaDataList
		// relies on this so the same project is not added twice.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MetaData metaData = (MetaData) o;

		if (classDir != null ? !classDir.equals(metaData.classDir) : metaData.classDir != null) return false;
		if (classpath != null ? !classpath.equals(metaData.classpath) : metaData.classpath != null) return false;
		if (projectName != null ? !projectName.equals(metaData.projectName) : metaData.projectName != null) return false;
		return srcDir != null ? srcDir.equals(metaData.srcDir) : metaData.srcDir == null;

	}

	@Override
	public int hashCode() {
		// Combines the same four fields as equals with the usual factor of 31, so equal instances
		// hash alike.
		int result = projectName != null ? projectName.hashCode() : 0;
		result = 31 * result + (srcDir != null ? srcDir.hashCode() : 0);
		result = 31 * result + (classDir != null ? classDir.hashCode() : 0);
		result = 31 * result + (classpath != null ? classpath.hashCode() : 0);
		return result;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getSrcDir() {
		return srcDir;
	}

	public void setSrcDir(String srcDir) {
		this.srcDir = srcDir;
	}

	public String getClassDir() {
		return classDir;
	}

	public void setClassDir(String classDir) {
		this.classDir = classDir;
	}

	public String getClasspath() {
		return classpath;
	}

	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}
}
