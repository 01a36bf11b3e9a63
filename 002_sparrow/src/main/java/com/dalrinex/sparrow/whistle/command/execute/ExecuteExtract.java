/*
 * Runs an extract-only command and packs its output into an archive. isLicense checks license "c"
 * unless preprocessing license checks are skipped or the handler says the run came from the
 * prebuilder. valid removes any old archive at the makeSpw path and picks the default analyzer.
 * execute runs the analyzer's extract step and then calls the static zip method. ExecutePrep and
 * ExecuteJavaAnalysis also call zip, which collects directories and files under buildPath/sparrow
 * into one archive. The archive is written to sparrow/sparrow.zip when upload mode is on, or else
 * straight to the makeSpw path.
 */
package com.dalrinex.sparrow.whistle.command.execute;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.list.ZipDirFileListReader;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.commons.util.zip.ZipUtil;
import com.dalrinex.sparrow.restclient.NestRestClient;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ExecuteExtract extends Execute{
	public ExecuteExtract(AnalysisHandler analysisHandler, RuntimeOutputStream runtimeOutputStream) {
		super(analysisHandler,runtimeOutputStream);
	}

	@Override
	public ResultObject<?> isLicense() {
	    // Either skip condition returns a default ResultObject without calling validLicense.
	    if(!SparrowConfigurer.isSkipLicensechkPrep() && !analysisHandler.isFromPrebuilder()) {
	        return validLicense("c");
	    }
		return new ResultObject<>();
	}

	@Override
	public ResultObject<?> valid() {
		String zip = analysisHandler.getMakeSpw();
		// An archive already at the makeSpw path is deleted before the run; if it cannot be
		// removed, the command stops with code -116 and that path.
		if(FileUtil.exists(zip)){
			if(!FileUtil.rm(zip)){
				return new ResultObject<>(-116, zip);
			}
		}
		
		return getDefaultAnalyzer();
	}
	
	@Override
	public ResultObject<?> execute(long startTime) {
		ResultObject<?> resultObject = analyzer.extract();
		if(!resultObject.isSuccess()){
			return resultObject;
		}
		
		// zip runs only after extract succeeds, since it packs what extract produced.
		return zip(analysisHandler,analysisHandler.getMakeSpw());
	}

	@Override
	public void printResult(int result,long startTime){
		// Always passes false as the first flag, while the analysis commands pass true only when
		// the result is 0 and project info exists.
		printResult(false, result, startTime);
	}

	public static ResultObject<?> zip(AnalysisHandler analysisHandler, String makeSpw) {
	    File buildPath = new File(analysisHandler.getBuildPath());
	    File targetZip = null;
	    
	    // Upload mode is decided in one of two ways. With no server set, the local config flag
	    // decides; with a server set, the server is asked through NestRestClient. If upload mode
	    // is off and makeSpw is empty, targetZip stays null, nothing is written, and a default
	    // ResultObject is still returned.
	    if((StringUtils.isEmpty(analysisHandler.getServer()) && SparrowConfigurer.isNestUploadZip())
	            || (!StringUtils.isEmpty(analysisHandler.getServer()) && new NestRestClient(analysisHandler.getServer()).isUploadZip())) {
            targetZip = new File(buildPath + "/sparrow" + File.separator + "sparrow.zip");
            logger.info("Zip [" + "Sparrow" + "] : " + targetZip);
            // A previous sparrow.zip is deleted first; the result of delete is not checked.
            if (targetZip.exists()) {
                targetZip.delete();
            }    
	    } else if(!StringUtils.isEmpty(makeSpw)) {
	        targetZip = new File(makeSpw);
	    }

		if (targetZip != null) {
		    WhistleHandler whistleHandler = null;
		    // Only a WhistleHandler supplies the preset text written into the .sparrow_zip marker
		    // below.
		    if (analysisHandler instanceof WhistleHandler) {
		        whistleHandler = (WhistleHandler) analysisHandler;
		    }
        			
			ZipDirFileListReader fileListReader = new ZipDirFileListReader();
		    List<ZipFileInfo> zipFileList = new ArrayList<>();
            // Each directory tree is listed with buildPath as the second argument, the same base
            // every single file is paired with through addZipFile.
            zipFileList.addAll(fileListReader.getList(analysisHandler.getBuildPath() + "/sparrow" + "/prep_files", buildPath));
            zipFileList.addAll(fileListReader.getList(analysisHandler.getBuildPath() + "/sparrow" + "/source_files", buildPath));
            zipFileList.addAll(fileListReader.getList(analysisHandler.getBuildPath() + "/sparrow" + "/crulechk_source_files", buildPath));
            zipFileList.addAll(fileListReader.getList(analysisHandler.getBuildPath() + "/sparrow" + "/source_mapping_files", buildPath));
            zipFileList.addAll(fileListReader.getList(analysisHandler.getBuildPath() + "/sparrow" + "/preinclude_files", buildPath));
            
            // 전처리 산출물(목록파일) zip 정보 추가.
            addZipFile(zipFileList, buildPath, new File(buildPath +  "/sparrow", "/normalized_prep_file_list.dat"));
            // addZipFile skips files that do not exist, so optional outputs such as cwdmap.dat.bak
            // or tags may be absent without an error.
            addZipFile(zipFileList, buildPath, new File(buildPath +  "/sparrow", "/extracted_src_file_list.dat"));
            
            addZipFile(zipFileList, buildPath, new File(buildPath +  "/sparrow", "tags"));
            addZipFile(zipFileList, buildPath, new File(buildPath +  "/sparrow", "/projects"));
            addZipFile(zipFileList, buildPath, new File(buildPath +  "/sparrow", "/jsp_files"));
            
            addZipFile(zipFileList, buildPath, new File(buildPath +  "/sparrow", "/meta_mappingtable"));
            addZipFile(zipFileList, buildPath, new File(buildPath +  "/sparrow", "crulechk_mappingtable"));
            addZipFile(zipFileList, buildPath, new File(buildPath +  "/sparrow", "sbuild.log"));
            addZipFile(zipFileList, buildPath, new File(buildPath +  "/sparrow", "cwdmap.dat"));
            addZipFile(zipFileList, buildPath, new File(buildPath +  "/sparrow", "cwdmap.dat.bak"));
            addZipFile(zipFileList, buildPath, new File(buildPath +  "/sparrow", "spec.ini"));
            
            if (whistleHandler != null) {
                // For a WhistleHandler the preset is written into .sparrow_zip before it is added;
                // for other handlers the marker is added only if it already exists on disk.
                FileUtil.fileWrite(buildPath +  "/sparrow" + "/" + ".sparrow_zip", whistleHandler.getPreset());
            }
            addZipFile(zipFileList, buildPath, new File(buildPath +  "/sparrow", ".sparrow_zip"));
            
            String optionDir = analysisHandler.getOptionDir();
            if (!StringUtils.isEmpty(optionDir)) {
                // Files from the option directory are listed through the other getList overload,
                // with the fixed string "/sparrow/user_option" in place of buildPath.
                zipFileList.addAll(fileListReader.getList(optionDir, "/sparrow/user_option"));
            }
            
			try {
				// Any exception thrown while zipping becomes code -117, and the makeSpw copy below
				// is skipped.
				ZipUtil.zip(targetZip, zipFileList, null, null);
			} catch (Exception e) {
				return new ResultObject<>(-117);
			}

			// 별도 spw 경로가 지정된 경우 생성된 zip 복사
			if (!StringUtils.isEmpty(makeSpw) && targetZip.exists()) {
			    FileUtil.cp(targetZip, new File(makeSpw));
			}
		}
		
		return new ResultObject<>();
	}
	
	/**
	 * Adds a file paired with buildPath only when it is non-null and exists on disk.
	 */
	private static void addZipFile(List<ZipFileInfo> zipFileList, File buildPath, File file) {
	    if (file != null && file.exists()) {
	        zipFileList.add(new ZipFileInfo(buildPath, file));
	    }
	}
}
