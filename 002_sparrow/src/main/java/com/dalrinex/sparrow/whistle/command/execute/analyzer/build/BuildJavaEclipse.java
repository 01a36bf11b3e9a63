/*
 * Gathers Eclipse project definitions found under the build path and writes them out as one
 * project XML. The constructor walks the directory tree once and keeps each `.classpath` that sits
 * beside a `.project`; valid() and build() both read that list. build() merges three sources in
 * order: the handler's own projects, each parsed classpath file, and an extra set built from
 * synthesized arguments when JSP, SQL or HTML paths are unset. The merged result is written to the
 * build path.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.build;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.xmlparser.EclipseClasspathParser;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProject;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProjectXmlManager;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BuildJavaEclipse extends Build {
	
	private WhistleJavaHandler handler;

	/**
	 * Filled only in the constructor, so `.classpath` files created after construction are never
	 * seen.
	 */
	private List<File> classpathFileList;
	
	public BuildJavaEclipse(SparrowHandler sparrowHandler, RuntimeOutputStream runtimeOutputStream) {
		super(sparrowHandler, runtimeOutputStream);
		
		this.handler = (WhistleJavaHandler) sparrowHandler;

		this.classpathFileList = new ArrayList<File>();
		addClasspathFile(new File(handler.getBuildPath()), this.classpathFileList);
	}

	@Override
	public ResultObject<?> valid() {
		// Fails only when no usable `.classpath` was found and the build root itself has no
		// `.project`.
		if (classpathFileList.isEmpty() && !new File(handler.getBuildPath(), ".project").exists()) {
			return new ResultObject<>(-32);
		}
		return new ResultObject<>();
	}

	@Override
	public ResultObject<?> build() {
	
		logger.info("eclipse extract..");

		JavaProjectXmlManager javaProjectXmlManager = new JavaProjectXmlManager();
		javaProjectXmlManager.addProject(super.buildOtherProjects(handler));
		
		EclipseClasspathParser eclipseClasspathParser = new EclipseClasspathParser(handler.isPrepJars());
		for (File classpathFile : classpathFileList) {
			List<JavaProject> listJavaProject = eclipseClasspathParser.parse(classpathFile);
			// The parser may return null for a file; such files add nothing.
			if (listJavaProject != null) {
				for (JavaProject javaProject: listJavaProject) {
					javaProjectXmlManager.addProject(javaProject);
				}
			}
		}

		// Each of JSP, SQL and HTML whose path is empty gets the build path as its input. For
		// example, if only SQL is set, the arguments become -JSP bp -HTML bp -BP bp.
		boolean otherInput = false;
		List<String> listArg = new ArrayList<>();
		if (StringUtils.isEmpty(handler.getJspPath())) {
			listArg.add("-JSP");
			listArg.add(handler.getBuildPath());
			otherInput = true;
		}
		if (StringUtils.isEmpty(handler.getSqlPath())) {
			listArg.add("-SQL");
			listArg.add(handler.getBuildPath());
			otherInput = true;
		}
		if (StringUtils.isEmpty(handler.getHtmlPath())) {
			listArg.add("-HTML");
			listArg.add(handler.getBuildPath());
			otherInput = true;
		}
		if (otherInput) {
			listArg.add("-BP");
			listArg.add(handler.getBuildPath());
			
			try {
				// A ParseException is only logged, and the build goes on without these extra
				// projects.
				WhistleJavaHandler whistleJavaHandler = new WhistleJavaHandler(listArg.toArray(new String[listArg.size()]));
				javaProjectXmlManager.addProject(buildOtherProjects(whistleJavaHandler));
			} catch (ParseException e) {
				logger.error(e, e);
			}
		}

		if (javaProjectXmlManager.write(handler.getBuildPath())) {
			return new ResultObject<>();
		} else {
			return new ResultObject<>(-41);
		}
	}

	private void addClasspathFile(File file, List<File> list) {
		if (file.isFile()) {
			// The name match ignores case, and a `.classpath` counts only when a `.project` exists
			// in the same directory.
			if (file.getParentFile() != null && file.getName().toLowerCase().equals(".classpath")) {
				if (new File(file.getParentFile(), ".project").exists()) {
					list.add(file);
				}
			}
		} else {
    		// The filter keeps subdirectories, except the tool's own `sparrow` and `sparrow.bak`
    		// output directories, plus `.classpath` files. All other files are never visited.
    		// listFiles gives null on an I/O error, which the null check below absorbs.
    		File[] files = file.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					String filename = file.getName().toLowerCase();
					return (file.isDirectory() && !filename.equals("sparrow") && !filename.equals("sparrow.bak"))
							|| filename.equals(".classpath");
				}
			});
			if (files != null) {
				for (File fileChild: files) {
					addClasspathFile(fileChild, list);
				}
			}
		}
	}
}
