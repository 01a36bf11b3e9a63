/*
 * Runs the Java sbuild wrapper twice in the build path: first an init pass for javac, then a pass
 * with the user's build command. It then turns the `sparrow/meta_mappingtable` file that the
 * wrapper leaves behind into project entries and writes them as project XML. read() parses that
 * table line by line, and extractSrcDir() infers each source root from the listed source file's
 * first package or import line. Each failing stage returns its own result code.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.build;

import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProject;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProjectXmlManager;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang.StringUtils;

public class BuildJavaMakefile extends Build implements SparrowLogger {

	private WhistleJavaHandler handler;
	
	public BuildJavaMakefile(SparrowHandler sparrowHandler, RuntimeOutputStream runtimeOutputStream) {
		super(sparrowHandler, runtimeOutputStream);
		this.handler = (WhistleJavaHandler) sparrowHandler;
	}

	@Override
	public ResultObject<?> valid() {
		if (!PathUtil.isSBuildJavaFile()) {
			return new ResultObject<>(-2);
		}
		if (StringUtils.isEmpty(handler.getBuild())) {
			return new ResultObject<>(-43);
		}
		return new ResultObject<>();
	}

	@Override
	public ResultObject<?> build() {

		ResultHandler resultHandler;
		CommandLine commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildJavaFile()));
		commandLine.addArgument("--init");
		commandLine.addArgument("-c");
		commandLine.addArgument("javac");
		
		logger.info("Collecting target.. Start.");
		// A null handler counts as failure, just like an error result. The second run happens only
		// after a clean init.
		resultHandler = new Command().run(commandLine, handler.getBuildPath(), runtimeOutputStream, null);
		if (resultHandler != null && !resultHandler.isError()) {
	
			logger.info("Collecting target..");
			commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildJavaFile()));
			commandLine.addArguments(getBuildArguments(handler.getBuild()));
			resultHandler = new Command().run(commandLine, handler.getBuildPath(), runtimeOutputStream, null);
			if (resultHandler != null && !resultHandler.isError()) {
	
				logger.info("Collecting target.. Done.");
				File fileMetaMapptingTable = new File(handler.getBuildPath() + "/sparrow", "/meta_mappingtable");
				if (!FileUtil.isFile(fileMetaMapptingTable)) {
					logger.error("[extractor] Not Found MetaMappingtable : " + FileUtil.path(fileMetaMapptingTable));
					return new ResultObject<>(-41);
				}
	
				// read() returns null on any malformed line or read error, and that case maps to
				// -41, the same code as a failed write.
				JavaProjectXmlManager javaProjectXmlManager = read(fileMetaMapptingTable, handler.getExecutePath());
				if (javaProjectXmlManager != null && javaProjectXmlManager.write(handler.getBuildPath())) {
					return new ResultObject<>();
				} else {
					return new ResultObject<>(-41);
				}
			} else {
				return new ResultObject<>(-102);
			}
		} else {
			return new ResultObject<>(-101);
		}
	}
	
	/**
	 * Each line holds a hash, a home path and a source file, plus an optional fourth field of
	 * File.pathSeparator-joined classpath entries. Any other field count aborts the whole read
	 * with null.
	 */
	private JavaProjectXmlManager read(File metaMappingTable, String buildPath) {
		JavaProjectXmlManager javaProjectXmlManager = new JavaProjectXmlManager();

		BufferedReader inFile = null;
		try {
			inFile = new BufferedReader(
					new InputStreamReader(new FileInputStream(metaMappingTable), "UTF-8"));

			String line = null;
			List<String> classpathList = new ArrayList<>();
			while( (line = inFile.readLine()) != null) {
				String[] lines = null;
				String classSha1Sum = null;
				String homePath = null;
				String sourcePath = null;
				
				// String.split drops trailing empty strings, so a line ending in an empty fourth
				// field is treated as a three-field line.
				lines = line.split("\t");
				if (lines.length == 3) {
					classSha1Sum = lines[0];
					homePath = lines[1];
					sourcePath = lines[2];
				} else if (lines.length == 4) {
					classSha1Sum = lines[0];
					homePath = lines[1];
					sourcePath = lines[2];

					String[] classpaths = lines[3].split(File.pathSeparator);
					for (String classpath: classpaths) {
						if (!StringUtils.isEmpty(classpath))
							classpathList.add(classpath);
					}
				} else {
					return null;
				}
				
				if (classSha1Sum == null || homePath == null || sourcePath == null) {
					return null;
				}
				
				JavaProject javaProject = new JavaProject();
				// The hash column serves as the project name and also names the output directory
				// `meta_class_files/<hash>`.
				javaProject.setProjectName(classSha1Sum);
	
				Set<String> setSourceDir = new HashSet<>();
				extractSrcDir(homePath, new File(sourcePath), setSourceDir);
				javaProject.getSrcDirList().addAll(setSourceDir);
	
				javaProject.getOutDirList().add(FileUtil.path(handler.getBuildPath() + "/sparrow"
						+ "/meta_class_files" + "/" + classSha1Sum));
				javaProject.getLibFileList().addAll(classpathList);
				javaProjectXmlManager.addProject(javaProject);
			}
		} catch (Exception e) {
			logger.error(e, e);
			return null;
		} finally {
			try {
				if (inFile != null)
					inFile.close();
			} catch (IOException e) {
				logger.error(e, e);
			}
		}

		// Reached only when the whole table parsed; the handler's own projects are appended after
		// the table entries.
		javaProjectXmlManager.addProject(super.buildOtherProjects(handler));
		
		return javaProjectXmlManager;
	}
	
	/**
	 * Adds at most one directory per file. Null input, directories and missing files are skipped
	 * silently.
	 */
	private void extractSrcDir(String homePath, File file, Set<String> set) {
		if (file == null
				|| file.isDirectory()
				|| !file.exists()) {
			return;
		}
		logger.debug("ExtractSrcDir : " + file.getAbsolutePath());
		
		BufferedReader inFile = null;
		try {
			inFile = new BufferedReader(
					new InputStreamReader(new FileInputStream(file), SparrowConfigurer.getEncoding()));

			String line = null;
			// Scans until the first non-blank line that starts with package or import; earlier
			// lines such as comments are passed over.
			while ((line = inFile.readLine()) != null) {
				line = line.trim();
				if (StringUtils.isEmpty(line)) {
					continue;
				}
				
				if (line.startsWith("package")) {
					// Turns the package name into a relative path ending in the file name. For
					// /w/src/com/a/B.java with `package com.a;` this gives com/a/B.java, and
					// cutting that suffix off the full path leaves the root /w/src/.
					String packagePath = line.replace("package", "").replace(".", File.separator).replace(";", "").trim() + File.separator + file.getName();
					String javaPath = FileUtil.path(file);
					File path = new File(javaPath.substring(0, javaPath.length() - packagePath.length()));
					if (path.exists() && path.isDirectory()) {
						set.add(path.getAbsolutePath());
					}
					break;
				} else if (line.startsWith("import")) {
					String javaPath = FileUtil.path(file);
					javaPath = javaPath.substring(0, javaPath.length() - (file.getName().length() + 1));
					set.add(javaPath);
					break;
				}
			}
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			try {
				if (inFile != null)
					inFile.close();
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
	}
}
