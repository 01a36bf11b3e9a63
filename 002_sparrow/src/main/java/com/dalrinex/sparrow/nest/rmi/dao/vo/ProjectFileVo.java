/*
 * Describes one analyzed source file and, in its main constructor, finds the saved copy of that
 * file and measures it. The constructor tries a chain of candidate names under the scan's
 * source_files directory and keeps the first that FileUtil.isFile accepts, or else the last one
 * tried. It then records that file's path and name, detects its encoding, picks a one-letter file
 * type and counts physical, build and comment lines. The empty constructor leaves everything to
 * the setters.
 */
package com.dalrinex.sparrow.nest.rmi.dao.vo;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;
import com.dalrinex.sparrow.whistle.command.util.counter.SparrowLineCounter;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class ProjectFileVo implements Serializable {

	private static final long serialVersionUID = 3875683131542973268L;
	
	private int projectFileId;
	private int scanId;
	private String path; // orgPathStr
	private String codePath;
	private String fileType;
	private String fileName;
	private int physicalLoc;
	private int buildLoc;
	private int commentLoc;
	private int projectId;
	private String pathFileName; // orgPathName
	private String fileHash;
	private String show;
	private String metricFile;
	private String encoding;

	public ProjectFileVo() {
	}
	
	public ProjectFileVo(FileData fileData, FileDataInfo fileDataInfo, String language) {

		File newPathFile = new File(fileDataInfo.getNewInBuildPath());
		File srcFile = null;

		// Every candidate lives under this directory, built from the project and scan ids.
		String savedSourcePath = PathUtil.getDataAnalyzeResultPath(fileData.getProjectId(), fileData.getScanId()) + "/source_files";
		if (newPathFile.getParentFile() != null) {

			// A file directly inside a source_files directory keeps its name; otherwise the parent
			// directory name is prefixed, so .../src/Main.c becomes src.Main.c.
			String newPathFileName = (newPathFile.getParentFile().getName()
					.equals("/source_files".substring(1)) ? newPathFile.getName() : newPathFile
					.getParentFile().getName() + "." + newPathFile.getName());

			if ("j".equals(language) && fileDataInfo.getNewPath().toLowerCase().endsWith(".java")) {
				// Saved Java sources use dotted paths: /sparrow/source_files/com/x/A.java drops
				// the prefix and its separator, then slashes become dots, giving com.x.A.java.
				if (fileDataInfo.getNewPath().replace("\\", "/").startsWith("/sparrow/source_files")) {
					srcFile = new File(savedSourcePath, fileDataInfo.getNewPath()
							.substring("/sparrow/source_files".length() + 1).replace("\\", "/")
							.replace("/", "."));
				} else {
					// Otherwise the new path is tried as given, then the project name plus a dot
					// and the file name.
					srcFile = new File(savedSourcePath, fileDataInfo.getNewPath());

					if (!FileUtil.isFile(srcFile)) {
						srcFile = new File(savedSourcePath, fileDataInfo.getProjectName() + "." + newPathFile.getName());
					}
				}
			} else {
				srcFile = new File(savedSourcePath, newPathFileName);
			}
		}

		if (!FileUtil.isFile(srcFile)) {
			// This fallback drops the first 22 characters, the length of /sparrow/source_files
			// plus a separator, and prefixes the first remaining segment, so
			// /sparrow/source_files/mod/dir/x.c gives mod.x.c; paths of 22 characters or fewer
			// skip this step.
			String newPath = fileDataInfo.getNewPath();
			int cutLength = "/sparrow/source_files".length() + 1;
			if (newPath.length() > cutLength) {
				newPath = newPath.substring(cutLength).replace("\\", "/");

				String prefix = newPath.split("/")[0];
				srcFile = new File(savedSourcePath, prefix + "." + new File(newPath).getName());
			}
		}

		// Further fallbacks try the file name with the prefixes sql., /source_files. and the
		// project name, in that order; the last one is kept even if no such file exists.
		if (!FileUtil.isFile(srcFile)) {
			srcFile = new File(savedSourcePath, "sql." + newPathFile.getName());
		}

		if (!FileUtil.isFile(srcFile)) {
			srcFile = new File(savedSourcePath, "/source_files." + newPathFile.getName());
		}

		if (!FileUtil.isFile(srcFile)) {
			srcFile = new File(savedSourcePath, fileDataInfo.getProjectName() + "." + newPathFile.getName());
		}

		this.projectId = StringUtil.defaultInt(fileData.getProjectId());
		this.pathFileName = fileDataInfo.getOrgPathName();
		this.scanId = StringUtil.defaultInt(fileData.getScanId());
		// The original path is lowercased only when it contains a backslash and the language is c.
		this.path = (fileDataInfo.getOrgPathStr().contains("\\") && "c".equals(language) ? fileDataInfo
				.getOrgPathStr().toLowerCase() : fileDataInfo.getOrgPathStr());
		this.codePath = FileUtil.path(srcFile);
		this.fileName = srcFile.getName();
		// Encoding is detected from the resolved file before line counting, which reads the file
		// with it.
		this.encoding = StringUtil.findEncoding(this.codePath, SparrowConfigurer.getSparrowAutoEncodingNation());

		SparrowLineCounter sparrowLineCounter = new SparrowLineCounter();
		if (this.fileType != null) {
			this.fileType = this.fileType.toLowerCase();
		} else {
			// The extension comes from the original path and is lowercased: java gives j, any
			// extension containing js gives p, one containing htm or equal to xml gives x, and
			// anything else is c when FileUtil.isSource accepts the resolved file name, otherwise
			// h; index.HTML gives x.
			this.fileType = FilenameUtils.getExtension(this.path).toLowerCase();

			if (this.fileType.equals("java")) {
				this.fileType = "j";
			} else if (this.fileType.equals("js")) {
				this.fileType = "p";
			} else if (this.fileType.contains("js")) {
				this.fileType = "p";
			} else if (this.fileType.contains("htm") || this.fileType.equals("xml")) {
				this.fileType = "x";
			} else {
				if (FileUtil.isSource(this.fileName)) {
					this.fileType = "c";
				} else {
					this.fileType = "h";
				}
			}
		}

		try {
			Map<String, Integer> mapLine = sparrowLineCounter.count(new File(this.codePath), this.encoding);

			if (mapLine != null) {
				// Each key is unboxed in turn; a missing key throws into the catch below after any
				// earlier count has been stored.
				this.physicalLoc = mapLine.get("physicalLoc").intValue();
				this.buildLoc = mapLine.get("buildLoc").intValue();
				this.commentLoc = mapLine.get("commentLoc").intValue();
			}
		} catch (Exception e) {
			// line counts stay at zero when counting fails
		}
	}

	public String getPathFileName() {
		return this.pathFileName;
	}

	public int getProjectFileId() {
		return projectFileId;
	}

	public void setProjectFileId(int projectFileId) {
		this.projectFileId = projectFileId;
	}

	public int getScanId() {
		return scanId;
	}

	public void setScanId(int scanId) {
		this.scanId = scanId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCodePath() {
		return codePath;
	}

	public void setCodePath(String codePath) {
		this.codePath = codePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getPhysicalLoc() {
		return physicalLoc;
	}

	public void setPhysicalLoc(int physicalLoc) {
		this.physicalLoc = physicalLoc;
	}

	public int getBuildLoc() {
		return buildLoc;
	}

	public void setBuildLoc(int buildLoc) {
		this.buildLoc = buildLoc;
	}

	public int getCommentLoc() {
		return commentLoc;
	}

	public void setCommentLoc(int commentLoc) {
		this.commentLoc = commentLoc;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getFileHash() {
		return fileHash;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getMetricFile() {
		return metricFile;
	}

	public void setMetricFile(String metricFile) {
		this.metricFile = metricFile;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

}
