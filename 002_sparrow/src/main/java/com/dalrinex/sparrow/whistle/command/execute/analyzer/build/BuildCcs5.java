/*
 * Checks an IDE install and a project path, then prepares preprocessed sources for that project in
 * three external steps. First an init run of the sbuild tool asks only for a prep script. Next the
 * sbuild tool runs a generated batch file that cleans and then fully builds the project through
 * eclipsec. Last, the resulting prep script runs. valid() fills the eclipsec, workspace and
 * project-name fields that makeBuildBatch() reads, so valid() must succeed before build(). Every
 * failure comes back as a ResultObject carrying a numeric code rather than an exception.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.build;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.filter.PreFilter;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang.StringUtils;

public class BuildCcs5 extends Build {

    /**
     * Parent directory of the project path, passed to eclipsec as the -data workspace; assigned
     * only in valid().
     */
    private File workspace;
    /**
     * Last path segment of the project path, passed to eclipsec after -ccs.projects.
     */
    private String ccsProjectName;
    private File eclipsec; //ccs5 eclipsec.exe
    private WhistleHandler handler;

    public BuildCcs5(SparrowHandler sparrowHandler, RuntimeOutputStream runtimeOutputStream) {
        super(sparrowHandler, runtimeOutputStream);
        // The cast requires a WhistleHandler; any other SparrowHandler type fails here with
        // ClassCastException.
        this.handler = (WhistleHandler) sparrowHandler;
    }

    @Override
    public ResultObject<?> valid() {
        //해당 파일이 존재하지 않음
        if (!PathUtil.isSBuildFile())
            return new ResultObject<>(-2);

        //ccs path 예외처리
        String ccsHome = SparrowConfigurer.getCcs5Path();
        // An empty setting and a path that is not a directory both give -73, and this is checked
        // before looking for the executable inside it.
        if (StringUtils.isEmpty(ccsHome) || !(new File(ccsHome)).isDirectory())
            return new ResultObject<>(-73);

        // The executable is looked up at a fixed place under the install directory,
        // <home>/eclipse/eclipsec.exe; when it is missing, that absolute path is attached to the
        // -73 result so the message shows where it looked.
        eclipsec = new File(ccsHome, "eclipse/eclipsec.exe");
        if(!eclipsec.isFile()){
            ResultObject<Object> resultObject = new ResultObject<Object>(-73);
            resultObject.setAddMessage(eclipsec.getAbsolutePath());
            return resultObject;
        }

        // Without a project path the two fields are not assigned here, so the following check
        // returns -75 unless an earlier call already set them.
        if (!StringUtils.isEmpty(handler.getProjectPath())) {
            File projectPath = new File(handler.getProjectPath());
            // Example: a project path of C:/ws/motor gives the project name "motor" and the
            // workspace C:/ws.
            ccsProjectName = projectPath.getName();
            workspace = projectPath.getParentFile();
        }

        // A root path has no parent, so getParentFile() returns null; this check covers that case
        // as well as a workspace that is not an existing directory.
        if(workspace == null || ccsProjectName == null || !workspace.isDirectory()) {
            ResultObject<Object> resultObject = new ResultObject<>(-75);
            resultObject.setAddMessage(handler.getProjectPath());
            return resultObject;
        }

        // The configuration name is required because makeBuildBatch writes it into both the clean
        // and the full build command.
        if(StringUtils.isEmpty(handler.getBuildConfiguration())) {
            return new ResultObject<>(-76);
        }

        return new ResultObject<>();
    }

    @Override
    public ResultObject<?> build() {
        //. Init it from the Code Composer Studio project
        // whistle -f ccs

        CommandLine commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile()));
        commandLine.addArgument("--init");
        commandLine.addArgument("-c");
        commandLine.addArgument(handler.getCompilerName());
        commandLine.addArgument("-f");
        commandLine.addArgument("ccs");
        commandLine.addArgument("--prep_script_only");

        logger.info("Collecting target.."+" Start.");

        // Runs in the build path with stdout and stderr both sent to the same runtime stream; a
        // null handler or an error status maps to -101.
        ResultHandler resultHandler = new Command().run(commandLine, handler.getBuildPath(), runtimeOutputStream, runtimeOutputStream);

        if(resultHandler == null || resultHandler.isError())
            return new ResultObject<>(-101);

        // Relies on eclipsec, workspace and ccsProjectName having been set by valid().
        File buildBatch = makeBuildBatch();

        if(buildBatch == null || !buildBatch.isFile())
            return new ResultObject<>(102);

        // The second sbuild run gets the generated batch file through -b and is executed by the
        // base class's exeBuild.
        commandLine = new CommandLine(new File(PathUtil.getWhistleSbuildFile()));
        commandLine.addArgument("-b");
        commandLine.addArgument(buildBatch.getAbsolutePath());

        resultHandler = super.exeBuild(handler, commandLine);

        // prep_script.bat must exist under <buildPath>/sparrow after the -b run; its absence
        // counts as failure even if the run reported success.
        File prepScript = new File(handler.getBuildPath() + "/sparrow" + "/prep_script.bat");

        if (resultHandler == null || resultHandler.isError() || !prepScript.isFile()) {
            logger.error(prepScript + " is not created.");
            return new ResultObject<>(-102);
        }

        // The prep script's own exit result is not inspected; success is judged only by whether it
        // left matching files behind.
        resultHandler = new Command().run(new CommandLine(prepScript),handler.getBuildPath(), runtimeOutputStream, runtimeOutputStream);

        // listFiles returns null when the directory is missing, so a missing directory and no
        // PreFilter matches both give -103.
        File[] resultFiles = new File(handler.getBuildPath() + "/sparrow" + "/prep_files").listFiles(new PreFilter());

        if(resultFiles == null || resultFiles.length == 0 )
            return new ResultObject<>(-103);

        return new ResultObject<>();
    }

    //ccs가 없는 환경에서 사용할 수 없음 local build용
    private File makeBuildBatch(){

        File makeFile = new File(sparrowHandler.getBuildPath() + File.separator + "sparrow" + File.separator + "sparrow_build.bat");

        // The script calls eclipsec twice with the same workspace, project and configuration,
        // first with buildType clean and then full, so the full build starts from a cleaned
        // project.
        StringBuffer content = new StringBuffer();
        content.append("@ECHO OFF").append(Constant.LINE_SEP);
        content.append("ECHO *********************************************************** ").append(Constant.LINE_SEP);
        content.append("ECHO ***** CLEAN *********************************************** ").append(Constant.LINE_SEP);
        content.append("ECHO *********************************************************** ").append(Constant.LINE_SEP);
        // The executable and workspace paths are wrapped in double quotes so paths with spaces
        // stay one argument for cmd.
        content.append("\"").append(eclipsec.getAbsolutePath()).append("\" ");
        content.append("-noSplash ");
        content.append("-data ");
        content.append("\"").append(workspace.getAbsolutePath()).append("\" ");
        content.append("-application").append(" com.ti.ccstudio.apps.projectBuild ");
        content.append("-ccs.projects ");
        content.append(ccsProjectName).append(" ");
        content.append("-ccs.configuration ");
        content.append(handler.getBuildConfiguration()).append(" ");
        content.append("-ccs.buildType clean").append(Constant.LINE_SEP).append(Constant.LINE_SEP);

        content.append("ECHO *********************************************************** ").append(Constant.LINE_SEP);
        content.append("ECHO ***** BUILD *********************************************** ").append(Constant.LINE_SEP);
        content.append("ECHO *********************************************************** ").append(Constant.LINE_SEP);
        content.append("\"").append(eclipsec.getAbsolutePath()).append("\" ");
        content.append("-noSplash ");
        content.append("-data ");
        content.append("\"").append(workspace.getAbsolutePath()).append("\" ");
        content.append("-application").append(" com.ti.ccstudio.apps.projectBuild ");
        content.append("-ccs.projects ");
        content.append(ccsProjectName).append(" ");
        content.append("-ccs.configuration ");
        content.append(handler.getBuildConfiguration()).append(" ");
        content.append("-ccs.buildType full").append(Constant.LINE_SEP);

        // The script is written in EUC-KR; if writing fails, null is returned and build() turns
        // that into an error result.
        if(FileUtil.write(makeFile.getAbsolutePath(), content.toString(), "EUC-KR")){
            return makeFile;
        }

        return null;

    }
}
