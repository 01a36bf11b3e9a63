/*
 * Interprets the whistle Java command-line options; the superclass parses the arguments and the
 * constructor sets the shared static ProgressData language to "j". Getters read individual
 * options, while the compiler name and version come from the running JVM's system properties.
 * executeType selects both the executor built by execute and the validator used by isValid.
 * buildType and the isBuildType checks interpret the BT option.
 */
package com.dalrinex.sparrow.whistle.argument.handler;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;
import com.dalrinex.sparrow.whistle.argument.handler.valid.ValidJava;
import com.dalrinex.sparrow.whistle.argument.handler.valid.ValidJavaAnalysis;
import com.dalrinex.sparrow.whistle.argument.handler.valid.ValidJavaExtract;
import com.dalrinex.sparrow.whistle.argument.handler.valid.ValidJavaPrep;
import com.dalrinex.sparrow.whistle.argument.handler.valid.ValidJavaXmlUpdate;
import com.dalrinex.sparrow.whistle.argument.option.SparrowOptionFactory;
import com.dalrinex.sparrow.whistle.command.execute.Execute;
import com.dalrinex.sparrow.whistle.command.execute.ExecuteJavaAll;
import com.dalrinex.sparrow.whistle.command.execute.ExecuteJavaAnalysis;
import com.dalrinex.sparrow.whistle.command.execute.ExecuteJavaExtract;
import com.dalrinex.sparrow.whistle.command.execute.ExecuteJavaPrep;
import com.dalrinex.sparrow.whistle.command.execute.ExecuteJavaXmlUpdate;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.ProgressText;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class WhistleJavaHandler extends AnalysisHandler {
	
	public WhistleJavaHandler(String[] args) throws ParseException {
		this(args, new ProgressText());
	}
	
	public WhistleJavaHandler(String[] args, ProgressHandler progressHandler) throws ParseException {
	    super(SparrowOptionFactory.getWhistleJavaOptions(), args, progressHandler);
		ProgressData.language = "j";
	}
	
	@Override
	public String executeType() {
		// An empty string means the full Java pipeline; otherwise the execute option value names a
		// single step.
		return isExecute() ? "" : getExecute();
	}
	@Override
	public String buildType() {
		// Returns an empty string when BT is not given, otherwise its raw value.
		return !isBuildType() ? "" : getBuildType();
	}

	@Override
	public void printHelp() {
		if (isOption("SPW")) {
			printHelp("simpleAnalyzer");
		} else {
			printHelp("whistleJava");
		}
	}
		
	public boolean validExecute() {
		return isExecute() || isExecutePrep() || isExecuteExtract() || isExecuteAnalysis() || isExecuteXmlUpdate(); 
	}
	
	public boolean validBuildType() {
		// Accepts a missing build type or one of ant, maven, eclipse, makefile or general in any
		// case. isBuildType() is tested first, so the equalsIgnoreCase checks run only on a
		// non-empty value.
		return !isBuildType() || isBuildTypeAnt() || isBuildTypeMaven() || isBuildTypeEclipse() || isBuildTypeMakefile() || isBuildTypeGeneral();
	}
	
	
	public String getCompilerType() {
		return "java";
	}
	
	public String getCompiler() {
		// The compiler identity comes from the JVM running this tool, not from any option.
		return System.getProperty("java.vm.name");
	}
	
	@Override
	public String getCompilerVersion() {
		return System.getProperty("java.version");
	}

	public String getCProject() {
		return getOption("CP");
	}
	
	public String getSourceDir() {
		// SD takes precedence; the JAVA option is used as the source directory only when SD is
		// empty.
		if (StringUtils.isEmpty(getOption("SD"))) {
			return getOption("JAVA");
		} else {
			return getOption("SD");
		}
	}
	public String getClassDir() {
		return getPath("CD");
	}

	public boolean isAutoPackage() {
		return isOption("AP");
	}

	public String getBuildType() {
		return getOption("BT");
	}

	public boolean isBuildType() {
		return !StringUtils.isEmpty(getBuildType());
	}

	public boolean isBuildTypeAnt() {
		return getBuildType().equalsIgnoreCase("ant");
	}

	public boolean isBuildTypeMaven() {
		return getBuildType().equalsIgnoreCase("maven");
	}
	
	public boolean isBuildTypeEclipse() {
		return getBuildType().equalsIgnoreCase("eclipse");
	}
	
	public boolean isBuildTypeMakefile() {
		return getBuildType().equalsIgnoreCase("makefile");
	}
	
	public boolean isBuildTypeGeneral() {
		return getBuildType().equalsIgnoreCase("general");
	}
	
	public boolean isPrepJars() {
		return isOption("PJ");
	}

	
	public File getAntBuildfile(){
		try {
			// AB names the build file, defaulting to "build.xml", resolved under the build path.
			// If FileUtil.path throws IOException, the bare name is used, which File resolves
			// against the working directory.
			return new File(FileUtil.path(getBuildPath(), getOption("AB", "build.xml")));
		} catch (IOException ioe) {
			return new File(getOption("AB", "build.xml"));
		}
	}

	public String getAntBuild(){
		return getOption("AB");
	}
	
	public File getMavenBuildfile() {
		// Maven always uses pom.xml directly under the build path, with no option to rename it.
		return new File(getBuildPath(), "pom.xml");
	}
	
	public String getAntTarget() {
		return getOption("AT");
	}

	public String getJspPath() {
		return getPath("JSP");
	}
	
	public String getHtmlPath() {
		return getPath("HTML");
	}
	
	public boolean isWithoutclass() {
		return isOption("WOC");
	}

	public String getPhp() {
		return getPath("PHP");
	}

    public String getCs() {
        return getPath("CS");
    }
    
    public String getAsp() {
        return getPath("ASP");
    }
    
    public String getAbap() {
        return getPath("ABAP");
    }

    public String getExcludePath() {
		return getPath("EX");
	}

	public ResultObject<?> execute(long startTime, RuntimeOutputStream runtimeOutputStream) {
		Execute execute = null;
		
		// Uses the same execute types as the C handler, mapped to the Java executors; isValid
		// pairs each one with the matching Java validator.
		if ("".equals(executeType())) {
			execute = new ExecuteJavaAll(this, runtimeOutputStream);
		} else if ("prep".equals(executeType())) {
			execute = new ExecuteJavaPrep(this, runtimeOutputStream);
		} else if ("extract".equals(executeType())) {
			execute = new ExecuteJavaExtract(this, runtimeOutputStream);
		} else if ("analysis".equals(executeType())) {
			execute = new ExecuteJavaAnalysis(this, runtimeOutputStream);
		} else if ("xml-update".equals(executeType())) {
			execute = new ExecuteJavaXmlUpdate(this, runtimeOutputStream);
		}
		
		return execute(startTime, execute);
	}
	
	@Override
	public boolean isValid() {
		// Any other execute type is reported as invalid.
		if ("".equals(executeType())) {
			return new ValidJava().isValid(this);
		} else if ("prep".equals(executeType())) {
			return new ValidJavaPrep().isValid(this);
		} else if ("extract".equals(executeType())) {
			return new ValidJavaExtract().isValid(this);
		} else if ("analysis".equals(executeType())) {
			return new ValidJavaAnalysis().isValid(this);
		} else if ("xml-update".equals(executeType())) {
			return new ValidJavaXmlUpdate().isValid(this);
		}
		return false;
	}
}
