/*
 * Provides the shared base for build drivers, whose subclasses implement valid and build. exeBuild
 * runs a prepared command line in the build path and polls it every half second, killing it once
 * the configured whistle build timeout runs out. getBuildArguments and getBuildCommand turn a user
 * build string into argument tokens or script text, treating Windows and other systems
 * differently. buildOtherProjects turns the non-Java source path arguments into JavaProject
 * entries. It draws unique project names from a set that lives as long as the Build instance.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.build;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.OtherProjectType;
import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProject;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * build abstract class.
 * implemented e.g. by ccs3. 
 * */
public abstract class Build implements SparrowLogger{
	
	/**
	 * parsed argument.
	 */
	protected SparrowHandler sparrowHandler;
	
	/**
	 * process output stream.
	 */
	protected RuntimeOutputStream runtimeOutputStream;
	
	/**
	 * build project names in one whistle run.
	 */
	private Set<String> setProjectName;

	public Build(SparrowHandler sparrowHandler, RuntimeOutputStream runtimeOutputStream) {
		this.sparrowHandler = sparrowHandler;
		this.runtimeOutputStream = runtimeOutputStream;
		// The set lives as long as this Build, so project names stay unique across every
		// buildOthers call made through it.
		this.setProjectName = new HashSet<String>();
	}

	/**
	 * argument validation.
	 * @return result object.
	 */
	public abstract ResultObject<?> valid();
	
	/**
	 * build.
	 * @return result object.
	 */
	public abstract ResultObject<?> build();
	

	/**
	 * execute build process.
	 * @param whistleHandler argument handler.
	 * @param commandline command instance.
	 * @return execute result.
	 */
	protected ResultHandler exeBuild(WhistleHandler whistleHandler, CommandLine commandline) {
		// Waiting is done by polling below rather than by the call itself; if the run yields no
		// result or no watchdog, the result is returned at once.
		Command command = new Command(-1L, true);
		ResultHandler result = command.run(commandline, whistleHandler.getBuildPath(), runtimeOutputStream, runtimeOutputStream);
		if (result != null) {
			ExecuteWatchdog executeWatchdog =  result.getExecuteWatchdog();
			if (executeWatchdog != null) {
				// The timeout is in seconds, and 0 disables it. Each loop pass subtracts 0.5
				// before sleeping 500 ms, so a timeout of 3 reaches 0.0 on the sixth pass, and the
				// process is killed after about 3 seconds. A negative value also counts as enabled
				// and triggers the kill after the first half second.
				double timer = SparrowConfigurer.getWhistleBuildTimeout();
				boolean buildTimeout = (timer != 0);
				while (!result.isCompleted()) {
					try {

						if (buildTimeout) timer = timer - 0.5;
						Thread.sleep(500);

						if (buildTimeout && timer <= 0.0) {
							String msg = "[BuildMakefile] Kill Process sbuild.. (timeout : " + SparrowConfigurer.getWhistleBuildTimeout() + "s)";
							whistleHandler.getProgressHandler().print(msg);
							logger.info("WHISTLE.BUILD.TIMEOUT : " + SparrowConfigurer.getWhistleBuildTimeout());
							logger.info("[BuildMakefile] Kill Process sbuild..");

							// The failure, with code -9 and the timeout message, is handed to the
							// result handler before the process is destroyed, so the returned
							// handler reports the kill.
							result.onProcessFailed(new ExecuteException(msg, -9));
							executeWatchdog.destroyProcess();
								
							return result;
						}
					} catch (InterruptedException e) {
						// An interrupt is only logged, and polling continues with the timer
						// already decremented.
						logger.error(e, e);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * split build argument on spaces.
	 * on Windows, the tokens up to the last executable (.com, .exe, .bat, .cmd) are joined into one element.
	 * @param buildArgument build argument.
	 * @return split build command.
	 */
	protected String[] getBuildArguments(String buildArgument) {
		String[] buildList = StringUtil.explode(buildArgument, " ");
		// Only on Windows are tokens rejoined, so that an executable path containing spaces stays
		// one argument.
		if (File.separator.equals("\\")) {
			List<String> buildArgumentList = new ArrayList<String>();
			int buildArgumentSize = 0;
			boolean runCommand = false;
			String build;
			// Scans from the end, and the first executable token found is the rightmost one.
			// Tokens after it stay separate, and every token before it is prefixed onto it.
			// Example: C:\Program Files\app.exe -a b yields [C:\Program Files\app.exe, -a, b].
			for (int i = buildList.length-1; i >= 0; i--) {
				if (!runCommand) {
					buildArgumentList.add(0, buildList[i]);
					buildArgumentSize++;
				}
				else {
					buildArgumentList.set(0, buildList[i] + " "+buildArgumentList.get(0));
				}
				build = buildList[i].toLowerCase();
				if (!runCommand && (build.endsWith(".com") || build.endsWith(".exe") || build.endsWith(".bat") || build.endsWith(".cmd"))) {
					runCommand = true;
				}
			}
			return buildArgumentList.toArray(new String[buildArgumentSize]);
		}
		else {
			return buildList;
		}
	}

	/**
	 * make the build script content from the build command string.
	 * @param buildCommand build command string.
	 * @param whistleHandler handler for run whistle.
	 * @return build script content.
	 */
	protected String getBuildCommand(String buildCommand, WhistleHandler whistleHandler){
		// A null command is returned as null and a blank one as an empty string, both without the
		// trailing line separator.
		if (buildCommand == null || (buildCommand = buildCommand.trim()).length() == 0) {
			return buildCommand;
		}
		// Strips one pair of enclosing quotes only when something lies between them, so a bare
		// pair of quotes is kept.
		if (buildCommand.startsWith("\"") && buildCommand.endsWith("\"") && buildCommand.length() > 2) {
			buildCommand = buildCommand.substring(1, buildCommand.length()-1);
		}
		if (OSValidator.isWindows()) {
			StringBuilder sb = new StringBuilder();
			sb.append("@ECHO OFF").append(Constant.LINE_SEP);
			StringBuilder sb2 = null;
			// Each &-separated command is split on spaces. A quote is added after each executable
			// token and one in front of the command, then the commands are rejoined with &.
			// Example: C:\My Tools\make.exe all becomes "C:\My Tools\make.exe" all.
			String[] commands = buildCommand.split("&");
			String[] args = null;
			String word = null;
			boolean executeFile = false;
			for (int i = 0; i < commands.length; i++) {
				args = commands[i].split(" ");
				if (args.length > 1) {
					executeFile = false;
					sb2 = new StringBuilder();
					for (int j = 0; j < args.length; j++) {
						word = args[j].toLowerCase();
						sb2.append(args[j]);
						if (word.endsWith(".com") || word.endsWith(".exe") || word.endsWith(".bat") || word.endsWith(".cmd")) {
							executeFile = true;
							sb2.append("\"");
						}
						if (j < args.length - 1) {
							sb2.append(" ");
						}
					}
					if (executeFile) {
						sb.append("\"").append(sb2.toString());
					}
					else {
						sb.append(sb2.toString());
					}
				}
				else {
					// A single-word command is copied unchanged, without quoting.
					sb.append(args[0]);
				}
				if (i < commands.length - 1) {
					sb.append("&");
				}
			}
			
			buildCommand = sb.toString();
		}
		else {
			StringBuilder sb = new StringBuilder();
			String path = null;
			// When the execute path differs from the build path, an absolute execute path is used
			// as is. Otherwise the two strings are concatenated and normalized.
			if (!whistleHandler.getBuildPath().equals(whistleHandler.getExecutePath())) {
				File executePath = new File(whistleHandler.getExecutePath());
				if (executePath.isAbsolute()) {
					path = executePath.getPath();
				} else {
					path = FilenameUtils.normalize(whistleHandler.getExecutePath() + whistleHandler.getBuildPath());
				}
			} else {
				path = whistleHandler.getBuildPath();
			}

			// path may include spaces; escape them.
			String chdirPath = new File(path).getAbsolutePath();
			if (chdirPath.contains(" ")) {
				chdirPath = chdirPath.replace(" ", "\\ ");
			}
					
			sb.append("cd ").append(chdirPath).append(Constant.LINE_SEP);
			// On non-Windows systems, the line after cd is the handler's build string, not the
			// buildCommand argument.
			sb.append(whistleHandler.getBuild());
			buildCommand = sb.toString();
		}
			
		return buildCommand + Constant.LINE_SEP;
	}
	
	/**
	 * build projects of the other types given in the arguments.
	 * @param whistleJavaHandler whistle java handler.
	 * @return java project list.
	 */
	protected List<JavaProject> buildOtherProjects(WhistleJavaHandler whistleJavaHandler) {

		List<JavaProject> listJavaProject = new ArrayList<JavaProject>();
		
		// building project.
		String projectPath = whistleJavaHandler.getExecutePath() + "/sparrow";
		// The types are processed in this order, so earlier types claim bare project names before
		// later ones receive numbered suffixes.
		if(!StringUtils.isEmpty(whistleJavaHandler.getJspPath())) {
			listJavaProject.addAll(buildOthers(projectPath, whistleJavaHandler.getJspPath(), projectPath + "/jsp_files", OtherProjectType.JSP, whistleJavaHandler.isFileList(), ExtType.JSP));
		}
		
		if(!StringUtils.isEmpty(whistleJavaHandler.getSqlPath())) {
			listJavaProject.addAll(buildOthers(projectPath, whistleJavaHandler.getSqlPath(), projectPath + "/sql_files", OtherProjectType.SQL, whistleJavaHandler.isFileList(), ExtType.SQL));
		}
		
		if(!StringUtils.isEmpty(whistleJavaHandler.getHtmlPath())) {
			listJavaProject.addAll(buildOthers(projectPath, whistleJavaHandler.getHtmlPath(), projectPath + "/html_files", OtherProjectType.HTML, whistleJavaHandler.isFileList(), ExtType.HTML));
		}
		
		if(!StringUtils.isEmpty(whistleJavaHandler.getObjectCPath())) {
			listJavaProject.addAll(buildOthers(projectPath, whistleJavaHandler.getObjectCPath(), projectPath + "/objchk_files", OtherProjectType.OBJC, whistleJavaHandler.isFileList(), ExtType.OBJC));
		}

		if(!StringUtils.isEmpty(whistleJavaHandler.getPhp())) {
			listJavaProject.addAll(buildOthers(projectPath, whistleJavaHandler.getPhp(), projectPath + "/php_files", OtherProjectType.PHP, whistleJavaHandler.isFileList(), ExtType.PHP));
		}

		if(!StringUtils.isEmpty(whistleJavaHandler.getCs())) {
			listJavaProject.addAll(buildOthers(projectPath, whistleJavaHandler.getCs(), projectPath + "/cs_files", OtherProjectType.CS, whistleJavaHandler.isFileList(), ExtType.CS));
		}

		if(!StringUtils.isEmpty(whistleJavaHandler.getAsp())) {
			listJavaProject.addAll(buildOthers(projectPath, whistleJavaHandler.getAsp(), projectPath + "/asp_files", OtherProjectType.ASP, whistleJavaHandler.isFileList(), ExtType.ASP));
		}

		if(!StringUtils.isEmpty(whistleJavaHandler.getAbap())) {
			listJavaProject.addAll(buildOthers(projectPath, whistleJavaHandler.getAbap(), projectPath + "/abap_files", OtherProjectType.ABAP, whistleJavaHandler.isFileList(), ExtType.ABAP));
		}
		
		return listJavaProject;
	}
	
	/**
	 * build project list of one other type.
	 * @param buildPath build path
	 * @param rootPaths path list
	 * @param extractPath extract path
	 * @param type rootpath list type.
	 * @param fileList rootpath list includes file list.
	 * @param extType extension type of accepted files.
	 * @return list of java project.
	 */
	private List<JavaProject> buildOthers(String buildPath, String rootPaths, String extractPath, OtherProjectType type, boolean fileList, ExtType extType) {
		List<JavaProject> listProject = new ArrayList<JavaProject>();
		// An empty build path or root path list yields an empty list.
		if(StringUtils.isEmpty(buildPath) || StringUtils.isEmpty(rootPaths)) {
			return listProject;
		}
		List<String> listInputPath = null;
		if (fileList) {
			// In file-list mode, rootPaths names a file listing the input paths. Its encoding is
			// detected and falls back to UTF-8 when none is found.
			String encoding = StringUtil.findEncoding(rootPaths, SparrowConfigurer.getSparrowAutoEncodingNation());
			if(encoding == null) {
				encoding = "UTF-8";
			}
			listInputPath = FileUtil.read(new File(rootPaths), encoding, Integer.MAX_VALUE);
		} else {
			// Otherwise rootPaths itself holds the paths, joined by the path separator constant.
			listInputPath = Arrays.asList(rootPaths.split(Constant.PATH_SEP));
		}
		if (listInputPath != null) {
			if (fileList) {
				// File-list mode builds a single project. Every entry whose name matches the
				// extension type adds its own normalized path as a source entry. Type, root and
				// name are overwritten by each match, so they come from the last matching entry.
				JavaProject othersProject = new JavaProject();
				Set<String> srcDirSet = new HashSet<String>();
				for (String inputPath : listInputPath) {
					File fileRoot = new File(inputPath);
					if (!fileRoot.isAbsolute()) {
						fileRoot = new File(buildPath, inputPath);
					}
					String projectName = null;
					if (fileRoot.isFile()) {
						// A name is reserved in the shared set for every entry here, including
						// entries rejected by the extension check below.
						projectName = getProjectName(FileUtil.getFilenameOnly(fileRoot));
					}
					else {
						projectName = getProjectName(new File(FilenameUtils.normalize(fileRoot.getAbsolutePath())).getName());
					}
					if (ExtManager.isExtContains(extType, fileRoot.getName())) {
						othersProject.setType(type);
						othersProject.setProjectName(projectName);
						othersProject.setRoot(FilenameUtils.normalizeNoEndSeparator(fileRoot.getAbsolutePath()));						
						
						srcDirSet.add(FilenameUtils.normalizeNoEndSeparator(fileRoot.getAbsolutePath()));
						othersProject.setSrcDirList(srcDirSet);
					}
				}
				// If no listed entry matched the extension type, no project is added.
				if (!othersProject.getSrcDirList().isEmpty()) {
					listProject.add(othersProject);
				}
			}
			else {
				// In path mode, each entry becomes its own project of the given type, with no
				// extension check.
				for (String inputPath : listInputPath) {
					File fileRoot = new File(inputPath);
					if (!fileRoot.isAbsolute()) {
						fileRoot = new File(buildPath, inputPath);
					}
					String projectName = null;
					if (fileRoot.isFile()) {
						// set project name. (file name without extension)
						projectName = getProjectName(FileUtil.getFilenameOnly(fileRoot));
						
					}
					else {
						projectName = getProjectName(new File(FilenameUtils.normalize(fileRoot.getAbsolutePath())).getName());
					}
					JavaProject othersProject = new JavaProject();
					othersProject.setType(type);
					othersProject.setRoot(FilenameUtils.normalizeNoEndSeparator(fileRoot.getAbsolutePath()));
					othersProject.setProjectName(projectName);
					Set<String> srcDirSet = new HashSet<String>();
					// The source directory is the extract folder named after the project, not the
					// input root, so two inputs with the same base name still get separate
					// folders.
					srcDirSet.add(FileUtil.path(extractPath  + "/"  + projectName));

					othersProject.setSrcDirList(srcDirSet);
					listProject.add(othersProject);
				}
			}
		} 
		return listProject;
	}
	
	/**
	 * get unique project name.
	 * @param projectName project name.
	 * @return new project name.
	 */
	private String getProjectName(String projectName) {
		int count = 1;
		String retValue = null;
		
		// Cuts the name at its first dot unless the dot is the first character. Taken names then
		// get _1, _2 and so on: index.jsp gives index, a later index.html gives index_1, and a
		// third index gives index_2.
		int indexDot = projectName.indexOf(".");
		if (indexDot > 0) {
			projectName = projectName.substring(0, indexDot);
		}
		retValue = projectName;
		while (!setProjectName.add(retValue)) {
			retValue = projectName + "_" + (count++);
		}
		
		return retValue;
	}
}
