/*
 * Runs the C analysis steps for one project. pre cleans earlier output, checks any SQL path and
 * picks a build tool. extract clears generated files and normalizes preprocessed files.
 * analysisReady registers the project over RMI and fills the inherited fileData and
 * uploadFileList. analysis adds a UUID argument if needed and sends those collections to an engine
 * server. Because analysis reads fileData and uploadFileList, it relies on analysisReady having
 * filled them first. The base class methods pre, extract and registry finish each step.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.list.ZipDirFileListReader;
import com.dalrinex.sparrow.commons.list.ZipSourceFileListReader;
import com.dalrinex.sparrow.commons.rmi.RmiClientWorker;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.SedCommand;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.Build;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.BuildCcs3;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.BuildCcs5;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.BuildKeil;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.BuildMakefile;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.BuildNc30;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.BuildWindriver;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.build.BuildXcode;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.normalize.NormalizerSBuild;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.FileDataInfoHandler;
import com.dalrinex.sparrow.whistle.command.lib.FileManager;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.PreincludeInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SedInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AnalyzerC extends Analyzer {

    public AnalyzerC(AnalysisHandler analysisHandler, ProjectInfo projectInfo, RmiClientWorker rmiClientWorker) {
        super(analysisHandler, projectInfo, rmiClientWorker);
    }

    @Override
    public ResultObject<?> pre(RuntimeOutputStream runtimeOutputStream) {
        // Cleanup runs first; if it fails, its result is returned as it is and nothing else is
        // checked.
        ResultObject<?> resultObject = cleanSparrow();
        if (!resultObject.isSuccess()) {
            return resultObject;
        }
        
        // If the handler is not a WhistleHandler, the SQL checks and build selection are skipped
        // and pre(null) is called.
        WhistleHandler whistleHandler = null;
        if (analysisHandler instanceof WhistleHandler) {
            whistleHandler = (WhistleHandler) analysisHandler;
        }
        
        if (whistleHandler != null && !StringUtils.isEmpty(whistleHandler.getSqlPath())) {
            // validPath accepts the SQL path as soon as its first resolvable entry exists; a
            // missing entry gives result -60.
            if (!validPath(whistleHandler.getBuildPath(), whistleHandler.getSqlPath())) {
                return new ResultObject<>(-60);
            }
            
            if (analysisHandler.isFileList()) {
                // In file-list mode, a non-null list holds the entries that do not exist; they are
                // added under the SQL path in the -60 message.
                List<String> notExistList = FileUtil.getNotExistFile(analysisHandler.getBuildPath(), analysisHandler.getSqlPath());
                if (notExistList != null) {
                    return new ResultObject<>(-60, analysisHandler.getSqlPath() + "\n" + notExistList);
                }
            }
        }
        
        Build build = null;
        if (whistleHandler != null) {
            String buildType = whistleHandler.getBuildType();
            // The build tool comes from the build type, checked in a fixed order. If a build
            // command is set and the type is empty, Makefile is used. The six known types each map
            // to their own class. An unknown type falls back to Makefile only when a build command
            // is set. For example, type "keil" with no build command gives BuildKeil, while type
            // "gcc" with build "make" reaches the last branch and gives BuildMakefile.
            if (!StringUtils.isEmpty(whistleHandler.getBuild()) && StringUtils.isEmpty(buildType)) {
                build = new BuildMakefile(analysisHandler, runtimeOutputStream);
            } else if ("ccs3".equals(buildType)) {
                build = new BuildCcs3(analysisHandler, runtimeOutputStream);
            } else if ("ccs5".equals(buildType)) {
                build = new BuildCcs5(analysisHandler, runtimeOutputStream);
            } else if ("vxworks".equals(buildType)) {
                build = new BuildWindriver(analysisHandler, runtimeOutputStream);
            } else if ("keil".equals(buildType)) {
                build = new BuildKeil(analysisHandler, runtimeOutputStream);
            } else if ("xcode".equals(buildType)) {
                build = new BuildXcode(analysisHandler, runtimeOutputStream);
            } else if ("nc30".equals(buildType)) {
                build = new BuildNc30(analysisHandler, runtimeOutputStream);
            } else if (!StringUtils.isEmpty(whistleHandler.getBuild())) {
                build = new BuildMakefile(analysisHandler, runtimeOutputStream);
            }
            
            // Without a build, analysis of object C, SQL or yak paths needs no build step
            if (build == null && (!StringUtils.isEmpty(analysisHandler.getObjectCPath())
                    || !StringUtils.isEmpty(analysisHandler.getSqlPath())
                    || !StringUtils.isEmpty(analysisHandler.getYakPath()))) {
                // An empty ResultObject returns without calling the base pre step.
                return new ResultObject<>();
            }
        }
        
        // build can still be null here when the handler is not a WhistleHandler, or when no build,
        // object C, SQL or yak path was given; the base pre gets that null.
        return pre(build);
    }

    @Override
    public ResultObject<?> extract() {
        // Deletes generated files, lists, the zip, mapping tables and tags left under
        // buildPath/sparrow by an earlier run, so later steps do not pick them up.
        FileUtil.rm(buildPath + "/sparrow" + "/gen_files", true);
        FileUtil.rm(buildPath + "/sparrow" + "/xml_files", true);
        FileUtil.rm(buildPath + "/sparrow" + "/log_files", true);
        FileUtil.rm(buildPath + "/sparrow" + "/normalized_prep_file_list.dat");
        FileUtil.rm(buildPath + "/sparrow" + "/sparrow.zip");
        FileUtil.rm(buildPath + "/sparrow" + "/extracted_src_file_list.dat");
        FileUtil.rm(buildPath + "/sparrow" + "/" + "crulechk_mappingtable");
        FileUtil.rm(buildPath + "/sparrow" + "/" + "inter_mappingtable");
        FileUtil.rm(buildPath + "/sparrow" + "/" + "tags");

        File preiFile = new File(buildPath + "/sparrow" + "/prep_files");
        if(preiFile.exists()) {
            // Normalization runs only when prep_files exists; if it fails, the step stops with
            // -104 and the base extract is never called.
            if (!new NormalizerSBuild(analysisHandler.getProgressHandler()).normalize(buildPath)) 
                return new ResultObject<>(-104);
        }

        return extract(analysisHandler);
    }

    @Override
    public ResultObject<?> analysisReady() {
        logger.debug("[TIME] rmiClientWorker.setProjectInfo..");
        // The project info returned by the RMI call replaces the local projectInfo, so the engine
        // checks below use the returned copy.
        ResultObject<ProjectInfo> resultObject = rmiClientWorker.setProjectInfo(analysisHandler, projectInfo);
        logger.debug("[TIME] rmiClientWorker.setProjectInfo..end");
        if (!resultObject.isSuccess()) {
            return resultObject;
        }

        projectInfo = resultObject.getObject();

        logger.debug("[TIME] load FileManager..");
        FileManager fileManager = new FileManager(projectInfo, buildPath + "/sparrow");
        fileData = fileManager.getFileData();
        // The incremental .i and source maps are loaded from the two .dat lists under
        // buildPath/sparrow.
        fileData.addIncrementalIFile(FileDataInfoHandler.getFileDataInfo(buildPath + "/sparrow" + "/normalized_prep_file_list.dat"));
        fileData.addIncrementalSrcFile(FileDataInfoHandler.getFileDataInfo(buildPath + "/sparrow" + "/extracted_src_file_list.dat"));
        logger.debug("[TIME] load FileManager..end");

        logger.debug("[TIME] load Upload list..");
        // The preprocessed files found under prep_files come first in the upload list.
        List<ZipFileInfo> prepFileList = fileData.getIncrementalIFile(buildPath + "/sparrow" + "/prep_files");
        if (prepFileList != null && prepFileList.size() > 0) {
            uploadFileList.addAll(prepFileList);
        }
        logger.info("upload .i file " + fileData.getIncrementalIFileMap().size() + " found add.");

        // Mapping tables, sed lists, predefined macros, preinclude files, source mapping files and
        // source files are uploaded only when at least one of these five engines runs. Each
        // optional file is added only if it exists.
        if (projectInfo.isEngineRun(EngineType.CRULECHK) ||
                projectInfo.isEngineRun(EngineType.COMMENT) ||
                projectInfo.isEngineRun(EngineType.STRCHK) ||
                projectInfo.isEngineRun(EngineType.OBJCHK) ||
                projectInfo.isEngineRun(EngineType.HORUS)) {
            File fileMetaMappingtable = new File(buildPath + "/sparrow", "/meta_mappingtable");
            if (fileMetaMappingtable.isFile()) {
                uploadFileList.add(new ZipFileInfo(fileMetaMappingtable));
            }
            File fileCrulechkMappingTable = new File(buildPath + "/sparrow", "crulechk_mappingtable");
            if (fileCrulechkMappingTable.isFile()) {
                uploadFileList.add(new ZipFileInfo(fileCrulechkMappingTable));
            }
            File fileInterMappingTable = new File(buildPath + "/sparrow", "inter_mappingtable");
            if (fileInterMappingTable.isFile()) {
                uploadFileList.add(new ZipFileInfo(fileInterMappingTable));
            }

            File fileSedList = new File(buildPath + "/sparrow", "/sed_file.list");
            if (fileSedList.exists()) {
                uploadFileList.add(new ZipFileInfo(fileSedList));
            }

            File filePreincludeSedList = new File(buildPath + "/sparrow", "/preinclude_sed_file.list");
            if (filePreincludeSedList.exists()) {
                uploadFileList.add(new ZipFileInfo(filePreincludeSedList));
            }

            File filePredefinedMacros = new File(buildPath + "/sparrow", "/predefined_macros.txt");
            if (filePredefinedMacros.exists()) {
                uploadFileList.add(new ZipFileInfo(filePredefinedMacros));
            }

            ZipDirFileListReader fileListReader = new ZipDirFileListReader();

            if (new File(buildPath + "/sparrow" + "/preinclude_files").exists()) {
                uploadFileList.addAll(fileListReader.getList(buildPath + "/sparrow" + "/preinclude_files",
                        "/preinclude_files"));
            }

            // Unlike preinclude_files, source_mapping_files is read without first checking that
            // the directory exists.
            uploadFileList.addAll(fileListReader.getList(buildPath + "/sparrow" + "/source_mapping_files",
                    "/source_mapping_files"));
            uploadFileList.addAll(fileData.getIncrementaSrcFile(buildPath + "/sparrow"
                    + "/crulechk_source_files"));
            uploadFileList.addAll(new ZipSourceFileListReader(fileData).getList(buildPath + "/sparrow"
                    + "/source_files"));

            logger.info("upload source file " + fileData.getIncrementalSrcFileMap().size() + " found.");
        }

        // The extracted source list is always added, so by the check below the upload list already
        // has an entry. The -206 result therefore comes from an empty incremental source map.
        uploadFileList
                .add(new ZipFileInfo(new File(buildPath + "/sparrow" + "/extracted_src_file_list.dat")));

        if (uploadFileList.isEmpty() || fileData.getIncrementalSrcFileMap().isEmpty()) {
            return new ResultObject<>(-206);
        }

        // Option and checker option archives are added only after the -206 check, so they alone
        // cannot satisfy it.
        uploadFileList.addAll(analysisHandler.getOptionFileZipList());
        uploadFileList.addAll(analysisHandler.getCheckerOptionZipList());

        uploadFileList.add(new ZipFileInfo(new File(buildPath + "/sparrow" + "/normalized_prep_file_list.dat")));

        File excludeCommentFile = new File(buildPath + "/sparrow" + "/option_files", "/exclude_comment.txt");
        if (excludeCommentFile.exists()) {
            uploadFileList.add(new ZipFileInfo("/option_files", excludeCommentFile));
        }

        File sparrowZipCheck = new File(buildPath + "/sparrow" + "/" + ".sparrow_zip");
        if (sparrowZipCheck.isFile()) {
            // A non-empty .sparrow_zip sets the handler's zip preset. The file itself is uploaded
            // whether it is empty or not.
            String presetZip = FileUtil.fileRead(sparrowZipCheck);
            if (!StringUtils.isEmpty(presetZip)) {
                analysisHandler.setZipPreset(presetZip);
            }
            uploadFileList.add(new ZipFileInfo(sparrowZipCheck));
        }

        // Each preinclude entry is copied into preinclude_files, edited with its sed options and
        // then queued for upload.
        PreincludeInfo preincludeInfo = ((WhistleHandler) analysisHandler).getPreincludeInfo();
        if (preincludeInfo != null) {
            SedCommand sedCommand = new SedCommand(buildPath + "/sparrow" + "/preinclude_sed_file.list", true);
            for (SedInfo sedInfo : preincludeInfo.getSedInfoList()) {
                // Each SedInfo in the list is cast to PreincludeInfo to read its file and name.
                PreincludeInfo localPreincludeInfo = (PreincludeInfo) sedInfo;
                File preincludeFile = new File(buildPath + "/sparrow" + "/preinclude_files", localPreincludeInfo.getPreincludeFilename());
                if (FileUtil.isFile(localPreincludeInfo.getPreincludeFile())) {
                    if (FileUtil.cp(localPreincludeInfo.getPreincludeFile(), preincludeFile)) {
                        sedCommand.sed(preincludeFile, sedInfo.sedOptionList);
                        uploadFileList.add(new ZipFileInfo("/preinclude_files", preincludeFile));
                        logger.info("upload preinclude file add. [" + preincludeFile + "]");
                    } else {
                        // The loop stops at the first failed entry: a copy failure gives -215, a
                        // missing source file gives -214. Entries processed before it stay in
                        // uploadFileList.
                        return new ResultObject<>(-215, FileUtil.path(localPreincludeInfo.getPreincludeFile()));
                    }
                } else {
                    return new ResultObject<>(-214, FileUtil.path(localPreincludeInfo.getPreincludeFile()));
                }
            }
        }
        logger.debug("[TIME] load Upload list..end");

        logger.debug("[TIME] backup FileManager..");
        // The manager file is backed up before the optional write below.
        fileManager.backupManagerFile();
        logger.debug("[TIME] backup FileManager..end");

        if (SparrowConfigurer.getEngineSummaryHistory() > 0) {
            // The manager data is written only when engine summary history is positive; if the
            // write fails, the result is -207.
            if (!fileManager.writeData(buildPath, fileManager.getManagerFile())) {
                return new ResultObject<>(-207);
            }
        }
        logger.info("FileManager write success.");

        // Reports progress as step 1 of 1 once the upload list is ready.
        analysisHandler.getProgressHandler().print(ProgressData.get(1, 1, "Preparing for analysis.."));

        return new ResultObject<>();
    }

    @Override
    public ResultObject<?> analysis() {
        String[] args = analysisHandler.getArgumets();
        boolean existArgsUuid = false;
        // Only the exact spellings "-UUID" and "-uuid" count; a mixed case such as "-Uuid" is not
        // found, so a second UUID pair is appended.
        for (String arg : args) {
            if (arg.equals("-UUID") || arg.equals("-uuid")) {
                existArgsUuid = true;
                break;
            }
        }

        // Append the UUID argument when the caller did not pass one
        if (!existArgsUuid) {
            // The array grows by two for the flag and its value. For example, {"-p","x"} becomes
            // {"-p","x","-UUID", uuid}.
            String[] newArgs = new String[args.length + 2];
            System.arraycopy(args, 0, newArgs, 0, args.length);
            newArgs[newArgs.length - 2] = "-UUID";
            newArgs[newArgs.length - 1] = analysisHandler.getUuid();
            args = newArgs;
        }

        // If no engine server can be allocated, the worker's stored result is returned instead of
        // running analysis; "c" tags the language for the run.
        return rmiClientWorker.allocEngineServer() 
                ? rmiClientWorker.analysis(args, fileData, buildPath, uploadFileList, "c") 
                : rmiClientWorker.getResultObject();
    }

    @Override
    public ResultObject<?> registry(long startTime) {
        // Hands the start time, handler and the "c" tag to the base registry step.
        return registry(startTime, analysisHandler, "c");
    }

    /**
     * paths may hold several entries separated by Constant.PATH_SEP, each resolved against
     * buildPath. Only the first entry that resolves without an IOException decides the result: if
     * it is missing the result is false, and if it is a file or directory the result is true. For
     * example, with entries "a" and "b" where "a" exists, the result is true and "b" is never
     * checked.
     */
    private boolean validPath(String buildPath, String paths) {
        if (paths == null || paths.trim().length() == 0) {
            // A null or blank path needs no check, so it counts as valid.
            return true;
        }

        for (String path : paths.split(Constant.PATH_SEP)) {
            try {
                path = FileUtil.path(buildPath, path);
                File file = new File(path);
                if (!file.exists()) {
                    return false;
                } else if (file.isDirectory() || file.isFile()) {
                    return true;
                }
            } catch (IOException e) {
                // A resolve error is logged and the next entry is tried; if every entry fails or
                // is neither a file nor a directory, the result is false.
                logger.error(e, e);
            }
        }
        return false;
    }

}
