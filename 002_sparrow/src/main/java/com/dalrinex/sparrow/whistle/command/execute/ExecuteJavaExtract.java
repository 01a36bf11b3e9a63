/*
 * Java extract-only command. isLicense checks license "j" unless preprocessing license checks are
 * skipped. valid deletes an old makeSpw archive and picks the default analyzer. execute runs
 * extract and then the static zip, which ExecuteJavaAll and ExecuteJavaPrep also call. This zip
 * writes only to makeSpw and includes prep_jars and jsp_files. It adds its single files without an
 * existence check and always writes an empty .sparrow_zip marker.
 */
package com.dalrinex.sparrow.whistle.command.execute;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.list.ZipDirFileListReader;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.commons.util.zip.ZipUtil;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ExecuteJavaExtract extends Execute{

	public ExecuteJavaExtract(AnalysisHandler analysisHandler, RuntimeOutputStream runtimeOutputStream) {
		super(analysisHandler, runtimeOutputStream);
	}

	@Override
	public ResultObject<?> isLicense() {
		if(SparrowConfigurer.isSkipLicensechkPrep())
			return new ResultObject<>();
		return validLicense("j");
	}

	@Override
	public ResultObject<?> valid() {
		String zip = analysisHandler.getMakeSpw();
		// An old archive that cannot be deleted stops the command with -116 and its path.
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
		
		// The archive is built only after extract succeeds.
		return zip(analysisHandler);
	}
	
	@Override
	public void printResult(int result,long startTime){
		// Always passes false as the first flag.
		printResult(false, result, startTime);
	}
	
	public static ResultObject<?> zip(AnalysisHandler analysisHandler){
		String zip = analysisHandler.getMakeSpw();
		// A null or empty makeSpw skips the whole archive step, and a default ResultObject is
		// returned.
		if(!StringUtils.isEmpty(zip)){
			List<ZipFileInfo> zipFileList = new ArrayList<>();
			File buildPath = new File(analysisHandler.getBuildPath());
			ZipDirFileListReader folderZipList = new ZipDirFileListReader();
			// Each directory is listed with buildPath as the second argument, the same base used
			// for the single files below.
			zipFileList.addAll(folderZipList.getList(analysisHandler.getBuildPath() + "/sparrow" + "/prep_files", buildPath));
			zipFileList.addAll(folderZipList.getList(analysisHandler.getBuildPath() + "/sparrow" + "/source_files", buildPath));
			zipFileList.addAll(folderZipList.getList(analysisHandler.getBuildPath() + "/sparrow" + "/prep_jars", buildPath));
			zipFileList.addAll(folderZipList.getList(analysisHandler.getBuildPath() + "/sparrow" + "/jsp_files", buildPath));
			// These four files are added directly, without the exists check that
			// ExecuteExtract.addZipFile applies.
			zipFileList.add(new ZipFileInfo(buildPath,  new File(buildPath + "/sparrow", "/normalized_prep_file_list.dat")));
			zipFileList.add(new ZipFileInfo(buildPath, new File(buildPath + "/sparrow", "/extracted_src_file_list.dat")));
			zipFileList.add(new ZipFileInfo(buildPath, new File(buildPath + "/sparrow", "tags")));
			zipFileList.add(new ZipFileInfo(buildPath, new File(buildPath + "/sparrow", "/projects")));

			String nameSparzip = buildPath + "/sparrow" + "/" + ".sparrow_zip";
			// The marker is first written with empty content, so it exists on disk when it is
			// added to the archive.
			FileUtil.fileWrite(nameSparzip, "");
			zipFileList.add(new ZipFileInfo(buildPath, new File(buildPath + "/sparrow", ".sparrow_zip")));
			
			try{
				// Any exception thrown while zipping becomes -117.
				ZipUtil.zip(zip, zipFileList, null, null);
			}catch(Exception e){
				return new ResultObject<>(-117);
			}
		}
		
		return new ResultObject<>();
	}
}
