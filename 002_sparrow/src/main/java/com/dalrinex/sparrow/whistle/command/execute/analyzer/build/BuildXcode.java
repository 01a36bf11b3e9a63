/*
 * Runs an Xcode build through the whistle sbuild wrapper and checks that it produced preprocessed
 * files. valid() must be called before build(), because it sets executeDir, and build() returns
 * -102 while executeDir is null. build() first runs sbuild with --init and the compiler name in
 * the build path. It then writes a shell script and runs it through sbuild using the parent's
 * exeBuild. Finally it requires at least one file accepted by PreFilter in sparrow/prep_files, and
 * each stage returns its own error code (-101, -102, -103).
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.build;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.filter.PreFilter;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;
import java.io.IOException;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang.StringUtils;

public class BuildXcode extends Build {
  /**
   * The same object as sparrowHandler, cast to WhistleHandler to reach the build command, project
   * file and compiler name.
   */
  private WhistleHandler handler;
  /**
   * Set only by valid(); build() only checks it against null.
   */
  private String executeDir;
  
  public BuildXcode(SparrowHandler sparrowHandler, RuntimeOutputStream runtimeOutputStream) {
    super(sparrowHandler, runtimeOutputStream);
    this.handler = (WhistleHandler) sparrowHandler;
  }

  public ResultObject<?> valid() {
    // A custom build command takes priority, and then executeDir is the build path. A project file
    // is accepted only if it exists on disk, and then executeDir is its parent directory. With
    // neither, the result is -75.
    if (!StringUtils.isEmpty(this.handler.getBuild())) {  
      this.executeDir = this.handler.getBuildPath();      
    } else if (!StringUtils.isEmpty(this.handler.getProjectFile()) && new File(this.handler.getProjectFile()).exists()) {
      this.executeDir = (new File(this.handler.getProjectFile()).getParent());      
    } else {
      return new ResultObject<>(-75);
    }     
    
    return new ResultObject<>();
  }

  public ResultObject<?> build() {
    if (this.executeDir == null) {
      return new ResultObject<>(-102);
    }
    
    CommandLine buildCmdLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile()));
    buildCmdLine.addArgument("--init");    
    buildCmdLine.addArgument("-c");
    buildCmdLine.addArgument(handler.getCompilerName());
    
    logger.info("Collecting target.. Start.");
    // Output and errors both go to runtimeOutputStream; a null result is treated as a failure, the
    // same as an error.
    ResultHandler r = new Command().run(buildCmdLine, handler.getBuildPath(), this.runtimeOutputStream, this.runtimeOutputStream);
    if (r == null || r.isError()) {
      return new ResultObject<>(-101);
    }
    
    // A script that cannot be written or made executable returns -102, the same code as a missing
    // executeDir or a failed build.
    File buildBatch = makeBuildBatch();
    if (buildBatch == null) {
      return new ResultObject<>(-102);
    }
    
    buildCmdLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile()));
    buildCmdLine.addArgument("sh");
    buildCmdLine.addArgument(buildBatch.getAbsolutePath());
    
    r = super.exeBuild(handler, buildCmdLine);
    if (r == null || r.isError()) {
      return new ResultObject<>(-102);
    }

    logger.info("Collecting target.. Done.");
    // listFiles returns null when prep_files is missing or unreadable, so that case and an empty
    // result both give -103.
    File[] preFilterFileList = new File(handler.getBuildPath() + "/sparrow" + "/prep_files").listFiles(new PreFilter());
    if (preFilterFileList == null || preFilterFileList.length == 0) {
      return new ResultObject<>(-103);
    }
    
    return new ResultObject<>();
  }
  
  private File makeBuildBatch() {
    // The script path is <buildPath>/sparrow/sparrow_build.sh, and its content is rewritten on
    // every build.
    File makeFile = new File(this.sparrowHandler.getBuildPath() + File.separator + "sparrow" + File.separator + "sparrow_build.sh");
    StringBuffer content = new StringBuffer();
    
    // The custom build command is written verbatim as the whole script; otherwise the script
    // cleans and then builds the project, with its absolute path quoted.
    if (!StringUtils.isEmpty(handler.getBuild())) {
      content.append(handler.getBuild());
    } else {
      File projectFile = new File(handler.getProjectFile());
      
      content.append("xcodebuild -project \"").append(projectFile.getAbsolutePath()).append("\" clean").append(Constant.LINE_SEP);
      content.append("xcodebuild -project \"").append(projectFile.getAbsolutePath()).append("\"").append(Constant.LINE_SEP);
    }
    
    // Returns null if the write fails or if chmod to 755 throws.
    if (FileUtil.write(makeFile.getAbsolutePath(), content.toString(), "UTF-8")) {
      try {
        FileUtil.chmod(makeFile, "755");
        return makeFile;
      } catch (IOException e) {
        logger.error(e, e);
        return null;
      } catch (InterruptedException e) {
        logger.error(e, e);
        return null;
      }
    }
    
    return null;
  }  
}
