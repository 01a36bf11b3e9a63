/*
 * Describes one source file of a build and renders it as a JDOM "file" element. It holds the
 * file's path relative to the build path, its original path, a SHA-1 value, a JSP flag and a root.
 * Every constructor funnels into the six-argument one, which works out the relative path and the
 * hash once. The getters rebuild absolute paths by joining a build path with that relative path.
 */
package com.dalrinex.sparrow.whistle.command.lib.vo;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

/**
 *
 * 파일 info 정보 가지고 있는 vo
 *
 *
 */
public class FileDataInfo implements Comparable<Object>, Serializable, SparrowLogger {

	private static final long serialVersionUID = 4255163356521535715L;

	private String buildPath;
	private String orgPath;
	private String newPath;
	private String sha1Sum;
	private String root;
	private boolean jspFile;
	private String compareData;
	private Integer physicalLine;

	public FileDataInfo(String buildPath, File newFile) {
		this(buildPath, null, FileUtil.path(newFile), newFile, null, false);
	}

	public FileDataInfo(String buildPath, String orgPath, File newFile) {
		this(buildPath, null, orgPath, newFile, null, false);
	}

	public FileDataInfo(String buildPath, String root, String sha1Sum, boolean isJsp) {
		this(buildPath, root, null, null, sha1Sum, isJsp);
	}

	public FileDataInfo(String buildPath, String root, String orgPath, File newFile, boolean isJsp) {
		this(buildPath, root, orgPath, newFile, null, isJsp);
	}

	public FileDataInfo(String buildPath, String root, String orgPath, File newFile, String sha1Sum, boolean jspFile) {
		this.buildPath = buildPath;
		this.sha1Sum = sha1Sum;
		this.jspFile = jspFile;
		this.root = root;
		if (newFile != null) {
			String newPath = FileUtil.path(newFile);
			// When buildPath occurs in the file's path, that many leading characters are cut off:
			// "/ws/app" and "/ws/app/src/A.java" give "/src/A.java".
			if (newPath.contains(this.buildPath)) {
				this.newPath = newPath.substring(this.buildPath.length());
			} else {
				this.newPath = newPath;
			}

			// A given newFile always replaces any sha1Sum argument: it is hashed if it is a file,
			// otherwise the hash is cleared so the original path below can supply one.
			if (FileUtil.isFile(newFile)) {
				this.sha1Sum = SHA1HashGenerator.getInstance().getValue(newFile);
			} else {
				this.sha1Sum = null;
			}
		}

		// new 파일에서 sha를 얻지 못한 경우 org 경로로 계산한다.
		if (orgPath != null) {
			this.orgPath = FileUtil.path(orgPath);
			// Used only when no hash exists yet; if the original path is not a file, it is passed
			// to getValue as a plain string.
			if (StringUtils.isEmpty(this.sha1Sum)) {
				if (FileUtil.isFile(orgPath)) {
					this.sha1Sum = SHA1HashGenerator.getInstance().getValue(new File(orgPath));
				} else {
					this.sha1Sum = SHA1HashGenerator.getInstance().getValue(orgPath);
				}
			}
		}

		// The sort key is fixed here and setNewPath does not refresh it. It looks like
		// "true/a.jsp" or "false/A.java", so non-JSP entries sort before JSP ones ('f' < 't'),
		// then by path.
		compareData = jspFile + this.newPath;
	}

	public String getBuildPath() {
		return buildPath;
	}

	public String getOrgPathStr() {
		return orgPath;
	}

	public String getOrgPath() {
		return FileUtil.path(orgPath);
	}

	public String getOrgPathName() {
		return new File(FileUtil.pathString(orgPath)).getName();
	}

	public void setOrgPath(String orgPath) {
		this.orgPath = orgPath;
	}

	public File getNewFile() {
		return new File(getBuildPath(), newPath);
	}

	public String getNewPath() {
		return newPath;
	}

	public String getNewInBuildPath() {
		return FileUtil.path(getBuildPath() + "/" + newPath);
	}

	public File getNewFile(String buildPath) {
		return new File(buildPath, newPath);
	}

	public String getNewPath(String buildPath) {
		return FileUtil.path(buildPath + "/" + newPath);
	}

	public String getNewPathCrulechk(String buildSparrowPath) {
		return FileUtil.path(buildSparrowPath + "/crulechk_source_files" + "/" + new File(FileUtil.path(newPath)).getName());
	}

	public String getNewPath2(String projectPath) {
		// Cuts 8 leading characters ("/sparrow") and everything from the first occurrence of the
		// file name, then re-roots the middle: "/sparrow/src/A.java" under "/p" normalizes to
		// "/p/src/A.java".
		String newPath = getNewPath().substring("/sparrow".length(),
				getNewPath().indexOf(getNewPathName()));
		return FilenameUtils.normalize(projectPath + "/" + newPath + "/" + getNewPathName());
	}

	public String getNewPathName() {
		return new File(FileUtil.pathString(newPath)).getName();
	}

	public void setNewPath(String newPath) {
		this.newPath = newPath;
	}

	public String getSha1Sum() {
		return sha1Sum;
	}

	@Override
	public int compareTo(Object o) {
		return compareData.compareTo(((FileDataInfo) o).compareData);
	}

	public String getProjectName() {
		if (StringUtils.isEmpty(buildPath)) {
			return "";
		}

		// Backslashes become slashes so Windows paths split too. The last segment is the name:
		// "C:\ws\proj" gives "proj", while a trailing slash gives "".
		String tmpPath = buildPath.replace("\\", "/");

		if (!tmpPath.contains("/")) {
			return "";
		}

		return tmpPath.substring(tmpPath.lastIndexOf("/") + 1);
	}

	public Element getElement() {
		// Without a hash no element is built, and callers get null.
		if (sha1Sum == null) {
			logger.error("SHA1SUM is null. orgPath : " + orgPath + ", newPath : " + newPath);
			return null;
		}
		Element element = new Element("file").setAttribute("sha1Sum", sha1Sum);
		// JSP entries carry their root; other files get type "xml" only by a case-insensitive
		// ".xml" ending.
		if (jspFile) {
			element.setAttribute("type", "jsp").setAttribute("root", root);
		} else if (newPath.toLowerCase().endsWith(".xml")) {
			element.setAttribute("type", "xml");
		}
		element.addContent(new Element("org").setText(orgPath));
		element.addContent(new Element("new").setText(newPath));
		return element;
	}

	public Integer getPhysicalLine() {
		return physicalLine;
	}

	public void setPhysicalLine(Integer physicalLine) {
		this.physicalLine = physicalLine;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}
}
