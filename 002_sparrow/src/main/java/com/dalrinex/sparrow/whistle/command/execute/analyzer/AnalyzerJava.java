/*
 * Runs the Java steps of a staged analysis pipeline. It cleans earlier output, picks a build
 * strategy, extracts sources, then bundles the extracted results and sends them over RMI to an
 * engine server under the language tag "j". analysisReady registers the project, loads fileData
 * and fills uploadFileList with zip entries rooted under buildPath/sparrow, and it copies
 * per-project files into source_files. analysis then sends fileData and uploadFileList together
 * with the command arguments, so it relies on analysisReady having run first on the same instance.
 * buildPath, fileData, uploadFileList, projectInfo and rmiClientWorker are inherited state shared
 * by these steps.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.rmi.RmiClientWorker;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.Build;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.BuildJava;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.BuildJavaAnt;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.BuildJavaEclipse;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.BuildJavaMakefile;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.FileDataInfoHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.JavaProjectHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProject;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProjectXmlManager;
import com.dalrinex.sparrow.whistle.command.lib.FileManager;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The Class AnalyzerJava.
 */
public class AnalyzerJava extends Analyzer {

	/**
	 * Instantiates a new analyzer java.
	 *
	 * @param analysisHandler the analysisHandler
	 * @param projectInfo the project info
	 * @param clientWorker the rmi client worker
	 */
	public AnalyzerJava(AnalysisHandler analysisHandler, ProjectInfo projectInfo, RmiClientWorker clientWorker) {
		super(analysisHandler, projectInfo, clientWorker);
	}

	/**
	 * {@inheritDoc}
	 * @see com.dalrinex.sparrow.whistle.command.execute.analyzer.Analyzer#pre(com.dalrinex.sparrow.commons.command.RuntimeOutputStream)
	 */
	@Override
	public ResultObject<?> pre(RuntimeOutputStream runtimeOutputStream) {
		// The inherited cleanup runs first, and its failing result is returned unchanged, so no
		// build is chosen after a failed cleanup.
		ResultObject<?> preBuild = cleanSparrow();
		if (!preBuild.isSuccess()) {
			return preBuild;
		}
		Build build = null;
		// Both an empty buildType and "general" select the plain BuildJava strategy, while "ant",
		// "eclipse" and "makefile" each map to their own subclass.
		if ("".equals(analysisHandler.buildType()) || "general".equals(analysisHandler.buildType())) {
			build = new BuildJava(analysisHandler, runtimeOutputStream);
		} else if ("ant".equals(analysisHandler.buildType())) {
			build = new BuildJavaAnt(analysisHandler, runtimeOutputStream);
		} else if ("eclipse".equals(analysisHandler.buildType())) {
			build = new BuildJavaEclipse(analysisHandler, runtimeOutputStream);
		} else if ("makefile".equals(analysisHandler.buildType())) {
			build = new BuildJavaMakefile(analysisHandler, runtimeOutputStream);
		}

		return pre(build);
	}

	/**
	 * {@inheritDoc}
	 * @see com.dalrinex.sparrow.whistle.command.execute.analyzer.Analyzer#extract()
	 */
	@Override
	public ResultObject<?> extract() {
		// The output of every earlier extraction under buildPath/sparrow is deleted, including the
		// folders for other languages and the two .dat file lists, so the inherited extract starts
		// from an empty tree.
		FileUtil.rm(buildPath + "/sparrow" + "/prep_files", true);
		FileUtil.rm(buildPath + "/sparrow" + "/prep_jars", true);
		FileUtil.rm(buildPath + "/sparrow" + "/source_files", true);
		FileUtil.rm(buildPath + "/sparrow" + "/jsp_files", true);
		FileUtil.rm(buildPath + "/sparrow" + "/sql_files", true);
		FileUtil.rm(buildPath + "/sparrow" + "/html_files", true);
		FileUtil.rm(buildPath + "/sparrow" + "/objchk_files", true);
		FileUtil.rm(buildPath + "/sparrow" + "/php_files", true);
		FileUtil.rm(buildPath + "/sparrow" + "/cs_files", true);
		FileUtil.rm(buildPath + "/sparrow" + "/asp_files", true);
		FileUtil.rm(buildPath + "/sparrow" + "/abap_files", true);
		FileUtil.rm(buildPath + "/sparrow" + "/map_files", true);
		FileUtil.rm(buildPath + "/sparrow" + "/xml_files", true);
		FileUtil.rm(buildPath + "/sparrow" + "/log_files", true);
		FileUtil.rm(buildPath + "/sparrow" + "/normalized_prep_file_list.dat");
		FileUtil.rm(buildPath + "/sparrow" + "/extracted_src_file_list.dat");
		FileUtil.rm(buildPath + "/sparrow" + "/" + "tags");
		FileUtil.rm(buildPath + "/sparrow" + "/incremental");

		return extract(analysisHandler);
	}

	/**
	 * {@inheritDoc}
	 * @see com.dalrinex.sparrow.whistle.command.execute.analyzer.Analyzer#analysisReady()
	 */
	@Override
	public ResultObject<?> analysisReady() {
		// The project is registered remotely first, and the returned ProjectInfo replaces the
		// local one, so FileManager below is built from the server's copy.
		ResultObject<ProjectInfo> projectInfo = rmiClientWorker.setProjectInfo(analysisHandler, this.projectInfo);
		if (!projectInfo.isSuccess()) {
			return projectInfo;
		}
		this.projectInfo = projectInfo.getObject();

		FileManager fileManager = new FileManager(this.projectInfo, buildPath + "/sparrow");
		fileData = fileManager.getFileData();

		// The two .dat lists written during extraction feed the incremental maps, and the source
		// map is checked right after as the count of Java and JSP files.
		fileData.addIncrementalIFile(FileDataInfoHandler.getFileDataInfo(buildPath + "/sparrow" + "/normalized_prep_file_list.dat"));
		fileData.addIncrementalSrcFile(FileDataInfoHandler.getFileDataInfo(buildPath + "/sparrow" + "/extracted_src_file_list.dat"));

		// Class files in prep_files are collected unless a WhistleJavaHandler has isWithoutclass
		// set, and other handler types always collect them.
		if (analysisHandler instanceof WhistleJavaHandler && !((WhistleJavaHandler) analysisHandler).isWithoutclass()) {
			addUploadFileList(uploadFileList, new File(buildPath + "/sparrow" + "/prep_files"));
		}

		// This check runs before source_files and the other folders are added, so only class files
		// and the incremental source map decide whether code -206 is returned.
		if (uploadFileList.isEmpty() && fileData.getIncrementalSrcFileMap().isEmpty()) {
			return new ResultObject<>(-206);
		}
		logger.info("class file " + uploadFileList.size() + " found.");
		logger.info("java(+jsp) file " + fileData.getIncrementalSrcFileMap().size() + " found.");
		addUploadFileList(uploadFileList, new File(buildPath + "/sparrow" + "/source_files"));
		addOthersFile("/jsp_files");
		addOthersFile("/sql_files");
		addOthersFile("/html_files");
		addOthersFile("/objchk_files");
		addOthersFile("/php_files");
		addOthersFile("/cs_files");
		addOthersFile("/asp_files");
		addOthersFile("/abap_files");

		// The file lists, the projects entry and target_ext.txt are added without an existence
		// check, unlike exclude_comment.txt just below.
		uploadFileList.add(new ZipFileInfo(new File(buildPath + "/sparrow" + "/normalized_prep_file_list.dat")));
		uploadFileList.add(new ZipFileInfo(new File(buildPath + "/sparrow" + "/extracted_src_file_list.dat")));
		uploadFileList.add(new ZipFileInfo(new File(buildPath + "/sparrow" + "/projects")));
		uploadFileList.add(new ZipFileInfo("/option_files", new File(buildPath + "/sparrow" + "/option_files", "/target_ext.txt")));

		File commentExcludeFile = new File(buildPath + "/sparrow" + "/option_files", "/exclude_comment.txt");
		if (commentExcludeFile.exists()) {
			uploadFileList.add(new ZipFileInfo("/option_files", commentExcludeFile));
		}

		uploadFileList.addAll(analysisHandler.getOptionFileZipList());
		uploadFileList.addAll(analysisHandler.getCheckerOptionZipList());

		// A .sparrow_zip marker file is uploaded when present, and its non-empty text is also
		// passed to the handler as the zip preset.
		File sparrowZipCheck = new File(buildPath + "/sparrow" + "/" + ".sparrow_zip");
		if (sparrowZipCheck.isFile()) {
			String preset = FileUtil.fileRead(sparrowZipCheck);
			if (!StringUtils.isEmpty(preset)) {
				analysisHandler.setZipPreset(preset);
			}
			uploadFileList.add(new ZipFileInfo(sparrowZipCheck));
		}

		File incrementalPath = new File(buildPath + "/sparrow" + "/incremental");
		if (incrementalPath.exists()) {
			addUploadFileList(uploadFileList, new File(buildPath + "/sparrow" + "/incremental"));
		}

		fileManager.backupManagerFile();

		// writeData is only called when the engine summary history setting is positive, because
		// the && stops early, and a failed write returns code -207.
		if (SparrowConfigurer.getEngineSummaryHistory() > 0 && !fileManager.writeData(buildPath, fileManager.getManagerFile())) {
			return new ResultObject<>(-207);
		}

		logger.info("FileManager write success.");

		analysisHandler.getProgressHandler().print(ProgressData.get(1, 1, "Preparing for analysis.."));

		String sparrowPath = buildPath + "/sparrow";

		// The project list read from sparrowPath is matched against fileData, and the per-project
		// file lists used below come from it.
		JavaProjectXmlManager javaProjectXml = JavaProjectHandler.getJavaProjectList(sparrowPath).setProjectFile(sparrowPath, fileData);

		for (JavaProject javaProject : javaProjectXml.getJavaProjectList()) {
			List<FileDataInfo> fileList = null;
			// Projects without a type copy their source list, and typed projects copy their other
			// list.
			if (javaProject.getType() == null) {
				fileList = javaProject.getSrcList();
			} else {
				fileList = javaProject.getOtherList();
			}

			if (fileList != null) {
				for (FileDataInfo fileDataInfo : fileList) {
					String srcPath = null;
					String tarPath = null;
					if (javaProject.getType() != null) {
						// For typed projects the new path is taken relative to the parent of
						// sparrowPath, and the target name is prefixed with the project name, so
						// same-named files from two projects stay apart.
						srcPath = new File(new File(sparrowPath).getParent(), fileDataInfo.getNewPath()).getAbsolutePath();
						tarPath = sparrowPath + "/source_files" + "/" + javaProject.getProjectName() + "." + fileDataInfo.getNewPathName();
					} else {
						srcPath = fileDataInfo.getNewPath2(sparrowPath);
						// The path is flattened into a dotted name under source_files. For
						// example, "/sparrow/source_files/com/a/B.java" loses its prefix and slash
						// to give "com/a/B.java", which becomes "com.a.B.java". Backslashes are
						// replaced first so Windows separators flatten the same way.
						String sourceFile = fileDataInfo.getNewPath().substring("/sparrow/source_files".length() + 1).replace("\\", "/").replace("/", ".");
						tarPath = sparrowPath + "/source_files" + "/" + sourceFile;
					}
					FileUtil.cp(srcPath, tarPath);
				}
			}
		}

		return new ResultObject<>();
	}

	/**
	 * {@inheritDoc}
	 * @see com.dalrinex.sparrow.whistle.command.execute.analyzer.Analyzer#analysis()
	 */
	@Override
	public ResultObject<?> analysis() {
		// When no engine server can be allocated, the worker's stored result is returned instead
		// of running the analysis.
		if (rmiClientWorker.allocEngineServer()) {
			String[] args = analysisHandler.getArgumets();
			boolean existArgsUuid = false;
			for (String string : args) {
				// Only the exact spellings "-UUID" and "-uuid" count as an existing option.
				if (string.equals("-UUID") || string.equals("-uuid")) {
					existArgsUuid = true;
					break;
				}
			}

			// The handler's UUID is appended as the last two arguments. For example, two arguments
			// grow to four, with "-UUID" third and the UUID value fourth.
			if (!existArgsUuid) {
				String[] newArgs = new String[args.length + 2];
				System.arraycopy(args, 0, newArgs, 0, args.length);
				newArgs[newArgs.length - 2] = "-UUID";
				newArgs[newArgs.length - 1] = analysisHandler.getUuid();
				args = newArgs;
			}
			return rmiClientWorker.analysis(args, fileData, buildPath, uploadFileList, "j");
		}

		return rmiClientWorker.getResultObject();
	}

	/**
	 * {@inheritDoc}
	 * @see com.dalrinex.sparrow.whistle.command.execute.analyzer.Analyzer#registry(long)
	 */
	@Override
	public ResultObject<?> registry(long startTime) {
		// Registration uses the same "j" language tag that analysis sends.
		return registry(startTime, analysisHandler, "j");
	}

	/**
	 * Add other files to the upload file list
	 *
	 * @param otherSrcPath the other src path
	 */
	private void addOthersFile(String otherSrcPath) {
		// Folders that are missing or are not directories are skipped, so languages that produced
		// no output add nothing.
		File otherPath = new File(buildPath + "/sparrow" + otherSrcPath);
		if (otherPath.isDirectory()) {
			addUploadFileList(uploadFileList, otherPath);
		}
	}

	/**
	 * Add an upload target file to the given list.
	 * 
	 * @param list the list
	 * @param file the file
	 */
	private void addUploadFileList(List<ZipFileInfo> list, File file) {
		if (file.isFile()) {
			if (file.getParent() != null) {
				// The zip folder is the file's parent with buildPath and the leading /sparrow
				// removed. For example, with buildPath "/w", the file
				// "/w/sparrow/jsp_files/a/x.jsp" gets the folder "/jsp_files/a".
				String parent = file.getParent().replace(buildPath, "").replace("\\", "/");
				if (parent.startsWith("/sparrow")) {
					parent = parent.substring("/sparrow".length());
				}
				list.add(new ZipFileInfo(parent, file));
			}
		} else {
			// Anything that is not a regular file is treated as a directory, and listFiles returns
			// null for a missing path, so a missing path adds nothing.
			File[] files = file.listFiles();
			if (files != null) {
				for (File fileChild : files) {
					addUploadFileList(list, fileChild);
				}
			}
		}
	}
}
