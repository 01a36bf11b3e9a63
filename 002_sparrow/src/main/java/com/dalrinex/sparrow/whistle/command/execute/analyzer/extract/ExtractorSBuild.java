/*
 * Copies the sources that a build analysis needs into a sparrow working directory under buildPath
 * and records where each copy came from. The constructor empties and recreates the source_files
 * and crulechk_source_files directories. extract() then loads the optional meta mapping table,
 * runs sourceExtract, and writes the collected srcFileMap and the crulechk mapping through
 * inherited methods. sourceExtract handles preprocessed files through their mapping XML, then
 * hands the SQL, OBJC and YAK file lists to sourceExtractOther. The inherited srcFileMap, total
 * and ctagMaker are shared by every step.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.extract;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.filter.PreFilter;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.sbuild.SBuildMappingFileReader;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.sbuild.SBuildMappingInfo;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.sbuild.SBuildPrepFileReader;
import com.dalrinex.sparrow.whistle.command.lib.Sourcefinder;
import com.dalrinex.sparrow.whistle.command.lib.TaskingHeaderFinder;
import com.dalrinex.sparrow.whistle.command.lib.parse.SourcePrepMappingHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SourceFileInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SourcePrepInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;
import com.dalrinex.sparrow.whistle.ctag.CtagMaker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 빌드 분석 시 소스 파일을 추출한다.
 */
public class ExtractorSBuild extends Extractor {

	//extract source target path
	private String sparrowPath			= FileUtil.path(buildPath + "/sparrow");
	/**
	 * Field initializers run after the super call returns, so sparrowPath and this path see
	 * whatever buildPath the superclass constructor set; the constructor later replaces this value
	 * with the result of FileUtil.mkdirs.
	 */
	private String sourceFilesPath		= sparrowPath + "/source_files";
	private String crulechkSourceFilesPath;
	/**
	 * Stays null when sparrow/meta_mappingtable is absent, and is passed as is to each
	 * SourcePrepMappingHandler.
	 */
	private Map<String, SBuildMappingInfo> metaMappingtableMap;
	
	/**
	 * init.
	 * @param analysisHandler
	 */
	public ExtractorSBuild(AnalysisHandler analysisHandler) {
		super(analysisHandler);
		// Clearing first means every copy found later was made during this run, which the exists
		// check in sourceExtractOther relies on to detect duplicates.
		FileUtil.rm(sourceFilesPath, true);
		sourceFilesPath = FileUtil.mkdirs(sourceFilesPath);
		// The ctags root is the sparrow directory, the parent of source_files.
		ctagMaker = new CtagMaker(sourceFilesPath + "/..");
		
		crulechkSourceFilesPath = sparrowPath + "/crulechk_source_files";
		FileUtil.rm(crulechkSourceFilesPath, true);
		crulechkSourceFilesPath = FileUtil.mkdirs(crulechkSourceFilesPath);
	}

	/* 
	 * Extract source files.
	 */
	@Override
	public boolean extract() {

		// java.io.File resolves a child starting with a separator under the parent, so this is
		// sparrowPath/meta_mappingtable.
		File metaMappingtableFile = new File(sparrowPath, "/meta_mappingtable");
		
		if (!FileUtil.exists(metaMappingtableFile)) {
			logger.info("[extractor] Not Found MetaMappingtable : " + FileUtil.path(metaMappingtableFile)); 
		} else {
			// Reads the same file as the exists check, built from the unnormalized buildPath +
			// "/sparrow".
			metaMappingtableMap = new SBuildMappingFileReader().getValue(new File(buildPath+"/sparrow", "/meta_mappingtable"));	
		}

		// 1. Extract files  
		sourceExtract();
		// An empty map is only an error when neither an SQL path nor an ObjC path was given; with
		// either set, extraction continues and the files are still written.
		if (srcFileMap.keySet().isEmpty() && StringUtils.isEmpty(analysisHandler.getSqlPath()) && StringUtils.isEmpty(analysisHandler.getObjectCPath())) {
			logger.error("[extractor] Extracted files nothing.");
			return false;
		}

		// 2. 파일 쓰기
		// 추출한 소스 목록 파일과 CRulechk용 매핑테이블 파일에 씀.
		if (!writeSrcFileMap(sparrowPath, srcFileMap)) {
			logger.error("[extractor] " + sparrowPath + "/extracted_src_file_list.dat" + " file writing failed.");
			return false;
		}
		
		//crulechk Mapping
		if (!setCrulechkSrcFileMap(sparrowPath, srcFileMap)) {
			logger.error("[extractor] " + sparrowPath + File.separator + "crulechk_mappingtable" + " file writing failed.");
			return false;
		}
		
		// Reached only when both output files were written.
		return true;
	}

	/**
	 * 목표코드의 소스 추출한다. preprocess 경우와 SQL, OBJC, YAK 경우 구분하여 수행
	 */	
	private void sourceExtract() {
		
		// sparrow/prep_files 경로 목록을 얻고 1depth의 파일 목록을 얻어온다.
		List<File> prepFileList = new ArrayList<File>();
		// listFiles returns null when prep_files is missing or unreadable, which the next check
		// handles.
		File[] prepFiles = new File(sparrowPath + "/prep_files").listFiles(new PreFilter());
		if(prepFiles != null){
			prepFileList.addAll(Arrays.asList(prepFiles));
			// total is the progress denominator; the SQL, OBJC and YAK counts are added to it
			// further down.
			total += prepFiles.length;
		}
		
		// 인자값 sqlPath 경로에서 파일을 찾는다. 하나라도 발견되면 목록에 넣는다. 
		String sqlPath				= analysisHandler.getSqlPath();
		List<File> sqlFileList		= new ArrayList<File>();
		// In file-list mode sqlPath names a file whose lines are paths; otherwise it is split on
		// Constant.PATH_SEP.
		if(!StringUtils.isEmpty(sqlPath)){
			
			List<String> listSqlPath = new ArrayList<String>();
			/* Source list 파일이 있을 경우, 파일을 읽어서 List에 넣어줌 */
			if(analysisHandler.isFileList()){
				listSqlPath.addAll(FileUtil.read(sqlPath));
			/* Source list 파일이 없을 경우, 경로 값을 split 해서 List에 넣어줌*/
			}else{
				for(String path : sqlPath.split(Constant.PATH_SEP)){
					listSqlPath.add(path);
				}
			}
			/* sql, cppcheck 확장자에 해당하는 파일 목록을 sqlFileList에 넣어줌 */
			for(String path : listSqlPath){
				// Each path is searched twice, once with the SQL extensions and once with the
				// CPPCHECK extensions, and both results go into one list.
				sqlFileList.addAll(new Sourcefinder(path, ExtManager.getExt(ExtType.SQL)).find());
				sqlFileList.addAll(new Sourcefinder(path, ExtManager.getExt(ExtType.CPPCHECK)).find());
			}
			
		}
		
		// 인자값 objectCPath 경로에서 objectC 확장자 파일을 찾는다. 하나라도 발견되면 목록에 넣는다. 
		String objcPath				= analysisHandler.getObjectCPath();
		List<File> objcFileList		= new ArrayList<File>();
		// Same list-or-split handling as the SQL branch, but searched with the OBJC extensions
		// only.
		if(!StringUtils.isEmpty(objcPath)){
			
			List<String> listObjcPath = new ArrayList<String>();
			/* Source list 파일이 있을 경우, 파일을 읽어서 List에 넣어줌 */
			if(analysisHandler.isFileList()){
				listObjcPath.addAll(FileUtil.read(objcPath));
			/* Source list 파일이 없을 경우, 경로 값을 split 해서 List에 넣어줌*/
			}else{
				for(String path : objcPath.split(Constant.PATH_SEP)){
					listObjcPath.add(path);
				}
			}
			/* objectC 확장자에 해당하는 파일 목록을 objcFileList에 넣어줌 */
			for(String path : listObjcPath){
				
				objcFileList.addAll(new Sourcefinder(path, ExtManager.getExt(ExtType.OBJC)).find());
			}
		}
		
		// 인자값 yakPath 경로에서 yak 확장자 파일을 찾는다. 하나라도 발견되면 목록에 넣는다. 
		String yakPath				= analysisHandler.getYakPath();
		List<File> yakFileList		= new ArrayList<File>();
		// Same handling again, searched with the YAK extensions.
		if(!StringUtils.isEmpty(yakPath)){
			
			List<String> listYakPath = new ArrayList<String>();
			/* Source list 파일이 있을 경우, 파일을 읽어서 List에 넣어줌 */
			if(analysisHandler.isFileList()){
				listYakPath.addAll(FileUtil.read(yakPath));
			/* Source list 파일이 없을 경우, 경로 값을 split 해서 List에 넣어줌*/
			}else{
				for(String path : yakPath.split(Constant.PATH_SEP)){
					listYakPath.add(path);
				}
			}
			/* yak 확장자에 해당하는 파일 목록을 yakFileList에 넣어줌 */
			for(String path : listYakPath){
				
				yakFileList.addAll(new Sourcefinder(path, ExtManager.getExt(ExtType.YAK)).find());
			}
		}
				
		
		// prepFile, sqlFile, objcFile, yakFile 카운트를 sum 한다.
		int totalPrep				= prepFileList.size();
		// Example: 3 prep files, 2 SQL, 1 OBJC and 0 YAK give a total of 6, and the single OBJC
		// file reports progress 6 of 6 through the offset passed to sourceExtractOther.
		total						+= sqlFileList.size();
		total						+= objcFileList.size();
		total						+= yakFileList.size();
		
		// prepFiles 발견된 것이 존재하면 
		if(prepFiles != null && totalPrep > 0){
			logger.info("[extractor] Preprocessed file count : " + totalPrep);

			Map<String, SourceFileInfo> sourceFileInfoMap = new HashMap<String, SourceFileInfo>();
			Map<String, SourceFileInfo> generatedMap = new HashMap<String, SourceFileInfo>();
			
			Set<String> ruleFileSet = new HashSet<String>(); 

			SBuildPrepFileReader sbuildPrepFileReader = new SBuildPrepFileReader();
			
			for(int i=0; i<totalPrep; i++) {
				
				logger.info("[extractor] Loading preprocessed file : " + prepFiles[i]);
				// The mapping XML for a prep file is source_mapping_files/<prep file name>.xml.
				File sourceMappingFile = new File(buildPath + "/sparrow" + "/source_mapping_files", prepFiles[i].getName()+".xml");
				SourcePrepInfo sourcePrepInfo = new SourcePrepMappingHandler(sourceMappingFile, metaMappingtableMap).getSourcePrepInfo();
								
				// A prep file without a loadable mapping is skipped entirely, so none of its
				// sources are extracted.
				if(sourcePrepInfo == null){
					logger.error("Source mapping load failed : " + sourceMappingFile);
					continue;
				}
				logger.info("[extractor] Add source to extracting souce list.");
				Map<String, File> sourceFileMap = sbuildPrepFileReader.getValue(prepFiles[i], buildPath, sourcePrepInfo);
				logger.info("[extractor] Add Source file count : " + sourceFileMap.keySet().size());
				// The set is rebuilt below, so the rewritten mapping lists only sources that exist
				// and were not skipped as headers.
				sourcePrepInfo.getSourceFileInfoSet().clear();

				for(String sourcePath : sourceFileMap.keySet()) {
					// Progress counts prep files, not sources, so it repeats the same i+1 for
					// every source of one prep file.
					printProgress(i+1, total);
					// The normalized path is used for the lookup, the target name, FileDataInfo
					// and the mapping entry.
					sourcePath = FilenameUtils.normalize(sourcePath);
					File sourceFile = sourceFileMap.get(sourcePath);
					
					if(!FileUtil.exists(sourceFile)){
						logger.error ("[extractor] Source file not found : " + sourceFile);
						continue;
					}
					
					// 1. copy file
					File targetSourceFile = new File(sourceFilesPath
							, SHA1HashGenerator.getInstance().getValue(new File(sourcePath).getParent()) + "." + FilenameUtils.getName(sourcePath));
					
					// Create FileDataInfo
					FileDataInfo fileDataInfo = new FileDataInfo(buildPath, sourcePath, targetSourceFile);
					
					// source file 중복 제거
					if (srcFileMap.containsKey(fileDataInfo.getNewPath())) {
						// The copy is named SHA-1(parent directory) + "." + file name, so a/x.c
						// and b/x.c do not collide, while one source used by several prep files is
						// copied once and still mapped for each of them.
						logger.debug("[extractor] Source copy exists. " + sourcePath);
						//동일 파일.
					} else {
						
						// The header test ignores case, so .H and .HPP match too.
						if (sourceFile.getName().toLowerCase().endsWith(".h") || sourceFile.getName().toLowerCase().endsWith(".hpp")) {
							//.h 추출 하지 않음.
							if(SparrowConfigurer.isSkipAllHeaderExtract()) {
								logger.debug("[extractor] Skip all header extract : " + sourceFile);
								// This continue also skips the mapping entry and the crulechk
								// copy, so the header is left out of this prep file's mapping.
								continue;
							}
							
							//같은 이름의 C, CPP 가 없다면 H, HPP를 추출 하지 않음.
							if(SparrowConfigurer.isSkipHeaderExtract()) {
								String filename = sourceFile.getAbsolutePath();
								if(!new File(filename.substring(0, filename.lastIndexOf(".")) + ".c").isFile() && 
										!new File(filename.substring(0, filename.lastIndexOf("."))+".cpp").isFile()) {
									logger.debug("[extractor] Skip header extract : " + sourceFile);
									continue;
								}
							}
						} 
						
						// file copy
						boolean result = FileUtil.cp(sourceFile, targetSourceFile);
						// The copy result is only logged; the entry is added to srcFileMap
						// whatever it is.
						logger.debug("[extractor] Source copy file " + sourceFile + " to " + targetSourceFile + " " + result);

						// source file list add
						srcFileMap.put(fileDataInfo.getNewPath(), fileDataInfo);
						// ctags gets the original source path, not the copy.
						ctagMaker.addFile(sourcePath);
					}
					
					// source_file 추출 매핑
					// Create SourceFileInfo
					SourceFileInfo sourceFileInfo = new SourceFileInfo(sourcePath, targetSourceFile.getName());
					// This map is shared across all prep files and keyed by source path, so a
					// later prep file replaces the entry for the same source.
					sourceFileInfoMap.put(sourcePath, sourceFileInfo);

					// SourcePrepInfo
					sourcePrepInfo.getSourceFileInfoSet().add(sourceFileInfo);

					// 2. copy file
					File targetCRuleChkSourceFile = new File(crulechkSourceFilesPath, targetSourceFile.getName());

					// source file 중복 제거
					if (ruleFileSet.contains(targetSourceFile.getName())) {
						// Deduplication for the crulechk copies is tracked separately by hashed
						// target name, because this branch also runs for sources already present
						// in srcFileMap.
						logger.debug("[extractor] Rule source copy exists. " + sourcePath);
						
					} else {
					
						// file copy
						boolean result = FileUtil.cp(sourceFile, targetCRuleChkSourceFile);
						logger.debug("[extractor] Rule source copy file " + sourceFile + " to " + targetCRuleChkSourceFile + " " + result);
	
						// source file list add
						ruleFileSet.add(targetSourceFile.getName());
					}
					
				}
				
				// A NullPointerException from generation is only logged, and the mapping file
				// below is written anyway.
				try {
					logger.info("[extractor] Source file generate.");
					sourcePrepInfo.sourceFileGenerate(sparrowPath, sourceFileInfoMap, generatedMap);
				} catch(NullPointerException npe) {
					logger.error("[extractor] File check : " + sourceMappingFile, npe);
				}
				// The result of write() appears only in the log message.
				logger.info("[extractor] Source mapping file write : " + sourceMappingFile + ", " + sourcePrepInfo.write(sourceMappingFile));
			}
		}
				
		// sql 일경우
		sourceExtractOther(sqlFileList, totalPrep, "SQL");
		
		// objc일 경우
		sourceExtractOther(objcFileList, totalPrep + sqlFileList.size(), "OBJC");
		
		// yak일 경우
		sourceExtractOther(yakFileList, totalPrep + sqlFileList.size() + objcFileList.size(), "YAK");
		
		logger.info("Extracted File total : " + srcFileMap.size());
		
		// Runs only for a WhistleHandler whose preinclude file option is exactly "?".
		if(analysisHandler instanceof WhistleHandler && "?".equals(((WhistleHandler) analysisHandler).getPreincludeFile())) {
			File cproject = new File(analysisHandler.getBuildPath(), ".cproject");
			
			if(!cproject.exists()) {
				// When buildPath has no .cproject, the search starts at the directory of a .c
				// source and climbs one level at a time, stopping below the root; once a match
				// exists, the remaining files are not searched.
				for(FileDataInfo fdi : srcFileMap.values()) {
					if(!cproject.exists() && fdi.getOrgPath().toLowerCase().endsWith(".c")) {
						cproject = new File(new File(fdi.getOrgPath()).getParent(), ".cproject");
						
						while(!cproject.exists() && cproject != null && cproject.getParentFile() != null && cproject.getParentFile().getParentFile() != null) {
							cproject = new File(cproject.getParentFile().getParentFile(), ".cproject");
						}
					}
				}
			}
			
			// The finder receives the last candidate even if no .cproject exists there.
			String preincludeHeader = new TaskingHeaderFinder().getSfrHeader(cproject);
			logger.info(".cproject : " + cproject);
			logger.info("preincludeHeaderFile : " + preincludeHeader);
			
			if(preincludeHeader != null) {
				File sourceFile = new File(PathUtil.getEnginePreincludePath(), preincludeHeader);
				// The header is looked up in the engine preinclude directory first, then in its
				// c166 subdirectory.
				if(!sourceFile.exists()) sourceFile = new File(PathUtil.getEnginePreincludePath() + "/c166", preincludeHeader);
				
				if(sourceFile.exists()) {
					logger.info("Copy preincludeHeader.");
					// The header is copied into sparrow/preinclude_files under its own name.
					FileUtil.cp(sourceFile, new File(sparrowPath + "/preinclude_files", preincludeHeader));
				} else {
					logger.error("Not exist preincludeHeader : " + preincludeHeader);
				}
			}
		}
	}

	/**
	 * 목표코드의 소스 추출한다. SQL, OBJC과 같은 다른 소스.
	 *  
	 * @param fileList
	 */
	private void sourceExtractOther(List<File> fileList, int previousTotal, String lang) {
		
		// A null or empty list does nothing and leaves the progress counter where the previous
		// stage left it.
		if(fileList == null || fileList.size() == 0) return;

		logger.info("Extract - " + lang + " : " + fileList.size());
		int i = 1;
		
		for(File file: fileList) {
			// previousTotal offsets progress so it continues from the files handled before, e.g.
			// the second SQL file after 3 prep files reports 5.
			printProgress(previousTotal+(i++), total);
			// The path is normalized so that equal locations hash their parent directory
			// identically.
			file = new File(FilenameUtils.normalize(file.getAbsolutePath()));
			// 1. copy file
			File targetSourceFile = new File(sourceFilesPath + File.separator 
					+ SHA1HashGenerator.getInstance().getValue( file.getParent() ) 
					+ "." + file.getName() );
			
			// Because the constructor emptied source_files, an existing target means this same
			// directory and name were already copied in this run, either from a prep file or from
			// an earlier list.
			if(targetSourceFile.exists()){
				logger.info("Skip already exist : " + file + " (" + targetSourceFile + ")");
				continue;
			}
			
			// Create FileDataInfo
			FileDataInfo fileDataInfo = new FileDataInfo(
					buildPath, file.getPath(), targetSourceFile);
			
			// file copy
			boolean result = FileUtil.cp(file, targetSourceFile);
			// Unlike prep sources, these files are not copied to the crulechk directory and are
			// not added to ctags.
			logger.debug("[extractor] Source copy file " + file + " to " + targetSourceFile + " " + result);
			
			// source file list add
			srcFileMap.put(fileDataInfo.getNewPath(), fileDataInfo);
		}
		
	}
}
