package com.dalrinex.sparrow.whistle.command.msvc;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Writes Sparrow copies (name.ext.sparrow.ext) of Visual Studio solutions and C/C++ projects whose compiler
 * also writes the preprocessed (.i) files that the PreBuilder collects. Files are read and written as ISO-8859-1,
 * which keeps the bytes of any project encoding.
 */
public class MsvcConverter implements SparrowLogger {

	/** group 2: the project path of a .sln project entry / of a .dsw project entry */
	private static final Pattern SLN_PROJECT = Pattern.compile("(Project\\(\"[^\"]*\"\\)\\s*=\\s*\"[^\"]*\"\\s*,\\s*\")([^\"]+\\.(?i:vcx?proj))(?=\")");
	private static final Pattern DSW_PROJECT = Pattern.compile("(Project:\\s*\"[^\"]*\"\\s*=\\s*\"?)([^\"\\r\\n]+?\\.(?i:dsp))(?=[\"\\s])");

	private File sourceFileSln;
	private RuntimeOutputStream runtimeOutputStreamOut;
	private Set<File> sourceFileVcprojDsp = new HashSet<File>();
	private Set<File> targetFiles = new HashSet<File>();

	public MsvcConverter(File fileSln, RuntimeOutputStream runtimeOutputStreamOut, RuntimeOutputStream runtimeOutputStreamErr) {
		this.sourceFileSln = fileSln;
		this.runtimeOutputStreamOut = runtimeOutputStreamOut;
	}

	/**
	 * Converts the C/C++ projects of the solution (.sln) or workspace (.dsw) and writes its copy that points at them.
	 * @param ignoreErr keep a project that can not be converted as it is
	 */
	public boolean execute(boolean ignoreErr) {
		String ext = FilenameUtils.getExtension(sourceFileSln.getName()).toLowerCase();
		String content = read(sourceFileSln);
		if (content == null) {
			return false;
		}
		Matcher matcher = (ext.equals("dsw") ? DSW_PROJECT : SLN_PROJECT).matcher(content);
		StringBuilder sb = new StringBuilder();
		while (matcher.find()) {
			String path = matcher.group(2);
			String projectExt = FilenameUtils.getExtension(path).toLowerCase();
			String source = new File(sourceFileSln.getAbsoluteFile().getParentFile(), FilenameUtils.separatorsToSystem(path)).getAbsolutePath();
			String target = source + ".sparrow." + projectExt;
			boolean converted = projectExt.equals("dsp") ? convert6(source, target)
					: projectExt.equals("vcproj") ? convert9(source, target) : convert10or11(source, target);
			if (!converted && !ignoreErr) {
				return false;
			}
			matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1) + path + (converted ? ".sparrow." + projectExt : "")));
		}
		matcher.appendTail(sb);
		return write(new File(sourceFileSln.getAbsolutePath() + ".sparrow." + ext), sb.toString());
	}

	/** MSVC 6 .dsp: adds /P to the compiler settings (# ADD CPP). */
	public boolean convert6(String src, String dst) {
		return convert(src, dst, s -> s.replaceAll("(?m)^(# ADD CPP(?![^\\r\\n]*/P\\b)[^\\r\\n]*?)[ \\t]*$", "$1 /P"));
	}

	/** VS 2005/2008 .vcproj: every compiler tool generates the preprocessed file (/P). */
	public boolean convert9(String src, String dst) {
		return convert(src, dst, s -> s.replaceAll("\\s+GeneratePreprocessedFile=\"[^\"]*\"", "")
				.replace("Name=\"VCCLCompilerTool\"", "Name=\"VCCLCompilerTool\" GeneratePreprocessedFile=\"1\""));
	}

	/** VS 2010 and later .vcxproj: a last item definition, before the C++ targets, preprocesses every file to a file. */
	public boolean convert10or11(String src, String dst) {
		return convert(src, dst, s -> s.replaceAll("<PreprocessToFile[^>]*>[^<]*</PreprocessToFile>", "")
				.replaceFirst("(?i)(<Import\\s+Project\\s*=\\s*\"\\$\\(VCTargetsPath\\)\\\\Microsoft\\.Cpp\\.targets\")",
						"<ItemDefinitionGroup><ClCompile><PreprocessToFile>true</PreprocessToFile></ClCompile></ItemDefinitionGroup>$1"));
	}

	public void deleteSparrowFiles() {
		for (File targetFile : targetFiles) {
			targetFile.delete();
		}
	}

	/** the original project files (.vcproj, .vcxproj, .dsp) that were converted */
	public Set<File> getSourceFileVcprojDsp() {
		return sourceFileVcprojDsp;
	}

	private boolean convert(String src, String dst, UnaryOperator<String> rule) {
		String content = read(new File(src));
		if (content == null) {
			return false;
		}
		sourceFileVcprojDsp.add(new File(src));
		return write(new File(dst), rule.apply(content));
	}

	private String read(File file) {
		try {
			return FileUtils.readFileToString(file, StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			logger.error(e, e);
			runtimeOutputStreamOut.print("Not exist file : " + file);
			return null;
		}
	}

	private boolean write(File file, String content) {
		targetFiles.add(file);
		try {
			FileUtils.writeStringToFile(file, content, StandardCharsets.ISO_8859_1);
			return true;
		} catch (IOException e) {
			logger.error(e, e);
			runtimeOutputStreamOut.print(e.getMessage());
			return false;
		}
	}
}
