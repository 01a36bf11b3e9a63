/*
 * Rewrites preprocessed compiler output found under a build path so that its line-marker
 * directives carry resolved, escaped source paths. For each newly seen translation-unit source, it
 * copies that source into a numbered meta-source directory and moves the rewritten file into
 * prep_files under the matching number. normalizeAndMove drives the work: setPrepFileList gathers
 * the candidate files, normalizePrepFilePath rewrites each one line by line, and normalizeFilePath
 * resolves each quoted path. The shared maps and metaCount carry numbering and source names from
 * one file to the next. The object is also a thread whose run method reports progress by polling
 * iProgress, and main parses options, runs the rewrite and then starts an extract command on the
 * build path.
 */
package com.dalrinex.sparrow.whistle.prebuilder;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.WhistleCommand;
import com.dalrinex.sparrow.whistle.command.progress.ProgressCommand;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Extends Thread only so that normalizeAndMove can start the progress loop in run(); because
 * Thread.start may be called once per object, a second normalizeAndMove on the same instance that
 * reaches start() throws IllegalThreadStateException.
 */
public class PreBuilder extends Thread implements SparrowLogger { 
	private final String LINE_SEP = System.getProperty("line.separator");
	private final String DIR_SPARROW = "sparrow" + File.separator;
	private final String DIR_SPARROW_BAK = "sparrow.bak" + File.separator;
	private final String DIR_SPARROW_BAK_UNLIMITED = "sparrow_backup";
	private final String DIR_PREP_FILES = DIR_SPARROW + "prep_files" + File.separator;
	private final String DIR_META_SOURCE_FILES = DIR_SPARROW + "meta_source_files" + File.separator;
	private final String FILE_META_MAPPING_TABLE = DIR_SPARROW + "meta_mappingtable";
	/**
	 * Matches file names such as "foo.c.ii"; the dots in the pattern are unescaped, so each of
	 * them accepts any character.
	 */
	private final Pattern patternCii = Pattern.compile("^(.*)(.[cC].[iI][iI])$");
	
	/**
	 * Set by normalizeAndMove to a normalized absolute path ending in "/"; while null,
	 * normalizeFilePath skips both root-based candidates.
	 */
	private String rootPath;
	protected String buildPath;
	protected List<String> prepFileList;
	/**
	 * Incremented by the calling thread after each prep file and read by run() to compute the
	 * percentage; run() stops only when it equals the list size.
	 */
	protected int iProgress;
	/**
	 * Stays null until normalizeFilePath first fails to resolve a path, then is filled once by
	 * scanning the whole build path and reused afterwards.
	 */
	private Set<String> sourceFileList;
	
	/*
	 * KEY : Full path of source file
	 * VALUE : [#.filename.c]
	 */
	private Map<String, String> mappingTable;

	/*
	 * KEY : Full path of .i file
	 * VALUE : index
	 */
	private Map<String, Integer> mapPrepIndex;	
	
	/*
	 * KEY : [translationunit].i
	 * VALUE : real source name
	 */
	private Map<String, String> mapPrepSrc;		

	/*
	 * KEY : [translationunit].i
	 * VALUE : lower-case of real source name
	 */
	private Map<String, String> mapPrepSrcLower;	
	
	/**
	 * Starts at 1 and grows by one per newly registered source; the same number prefixes the meta
	 * source copy and the renamed prep file, e.g. the first source util.c becomes "1.util.c".
	 */
	private int metaCount;
	/**
	 * When CN is set, its first comma-separated item is the compiler column of meta_mappingtable;
	 * otherwise PR is resolved through WhistleHandler.
	 */
	protected String CN;
	protected String PR;
	protected String MS;
	protected String SQL;
	protected boolean FL;
	

	public PreBuilder(String buildPath, String CN, String PR, String MS, String SQL, boolean FL){
		this.buildPath = buildPath;
		this.prepFileList = new ArrayList<String>();
		this.mappingTable = new HashMap<String, String>();
		this.mapPrepIndex = new HashMap<String, Integer>();
		this.mapPrepSrc = new HashMap<String, String>();
		this.mapPrepSrcLower = new HashMap<String, String>();
		this.metaCount = 1;
		this.CN = CN;
		this.PR = PR;
		this.MS = MS;
		this.SQL = SQL;
		this.FL = FL;
		this.iProgress = 0;
	}
	
	/**
	 * Returns true only when prep_files exists or was created and every prep file was processed
	 * without an IOException; a failure to write the mapping table also returns false.
	 */
	public boolean normalizeAndMove(String rootPath){
		boolean success = true;
		
		// Cleared so that a repeated call does not process the previous run's files again.
		this.prepFileList.clear();
		
		if(rootPath != null){
			// The trailing "/" is harmless because normalizeFilePath joins with another separator
			// and FilenameUtils.normalize collapses the doubled separator.
			this.rootPath = FilenameUtils.normalize(new File(rootPath).getAbsolutePath()) + "/";
		} else {
			rootPath = null;
		}
		
		/*
		 *  Normalize prep files (set value - prepFileList)
		 */
		if(buildPath == null){
			buildPath = ".";
		}
		File prepFilesDir = new File(buildPath + File.separator + DIR_PREP_FILES);

		// mkdirs also creates the sparrow directory under buildPath, which the mapping table
		// written below depends on.
		if(!prepFilesDir.exists() && !prepFilesDir.mkdirs()){
			logger.error("Can't make dir : " + prepFilesDir);
			success = false;
		}
		
		if(success){
			if(setPrepFileList(new File(buildPath))){
				// The progress thread is started before the loop so it can poll while files are
				// processed; it is not started when the build path itself can't be found.
				this.start();
				for (int i = 0; i < prepFileList.size(); i++) {
					try{
						normalizePrepFilePath(prepFileList.get(i));
						// Files skipped inside normalizePrepFilePath return normally and are still
						// counted, so iProgress can reach the list size.
						iProgress++;
					}catch(IOException e){
						System.out.println("Prebuilder error");
						logger.error("PreBuild Exception");
						logger.error(e, e);
						success = false;
						// The first IOException stops the batch and leaves the remaining prep
						// files untouched.
						break;
					}
				}
			}
		}
		
		if(!success){
			// Interrupting wakes run() from its sleep, so it returns without printing the success
			// message.
			this.interrupt();
		} else {
			// Original prep files are deleted only after every file was processed; their rewritten
			// copies were already renamed into prep_files.
			for(int i=0;i<prepFileList.size();i++){
				new File(prepFileList.get(i)).delete();
			}
		}
		
		/*
		 *  Make File - meta_mappingtable
		 */	
		String compiler = "";		
		if(CN != null){
			// Only the first comma-separated item is used, e.g. "gcc,arm" gives "gcc".
			compiler = CN.split(",")[0];
		}else if (PR != null){
			try {
				// On a ParseException the compiler column stays an empty string.
				compiler = new WhistleHandler(new String[]{"-PR", this.PR}).getCompiler().split(",")[0];
			} catch (ParseException e) {
				System.out.println("Prebuilder error");
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : mappingTable.entrySet()){			
			sb.append(compiler).append("\t").append(e.getKey())
			  .append("\t").append(e.getValue()).append("\t")
			  .append("-c ").append(new File(e.getKey()).getName()).append(" ")
			  .append(LINE_SEP);
		}
					
		BufferedWriter bw = null;
		File metaMappingTable = new File(buildPath + File.separator + FILE_META_MAPPING_TABLE);
		try{
			// The table is recreated even when processing failed, so it holds whatever sources
			// were registered before the failure.
			if(metaMappingTable.exists()){
				metaMappingTable.delete();
			}
			metaMappingTable.createNewFile();
			bw = new BufferedWriter(new FileWriter(metaMappingTable));
			bw.write(sb.toString());
		}catch(Exception e){
			logger.error(e, e);
			System.out.println("Prebuilder error");
			// Returning here skips the sed list cleanup below.
			return false;
		}finally{
			if(bw != null){
				try{
					bw.close();
				}catch(IOException e){
					System.out.println("Prebuilder error");
					logger.error(e, e);
				}
			}
		}
		
		// The two sed lists are removed only after a fully successful run.
		if(success){
			// Remove sed file lists
			File preincludeSedFileList = new File(buildPath + "/sparrow" + "/preinclude_sed_file.list");
			File sedFileList = new File(buildPath + "/sparrow" + "/sed_file.list");
			
			if(preincludeSedFileList.exists()){
				preincludeSedFileList.delete();
			}
			
			if(sedFileList.exists()){
				sedFileList.delete();
			}
		}
			
		return success;
	}


	/**
	 * Wakes every 1.5 seconds and prints an integer percentage, e.g. 3 of 8 files gives 100*3/8 =
	 * 37.
	 */
	@Override
	public void run() {
		int iFileSize = prepFileList.size();
		int ratio = 0;
		System.out.println("PreBuilder start...");
		if( iFileSize == 0){
			System.out.println("PreBuilder : Not exist preprocessed files.");
			return;
		}
		while( iFileSize != iProgress){
			try{
				sleep(1500);
			}catch(InterruptedException e){
				logger.error(e.getMessage());
				return ;
			}

			ratio = 100 * this.iProgress / iFileSize;
			System.out.println("PreBuild " + (Math.round(ratio * 100) / 100) + " %");
		}
		System.out.println("PreBuilder successful");
	}

	/**
	 * Walks the tree recursively, skipping the sparrow and sparrow.bak directories under
	 * buildPath, and collects files whose lower-cased extension is in the PREP set. It returns
	 * false only when the given path does not exist, because results of the recursive calls are
	 * ignored.
	 */
	private boolean setPrepFileList(File prepFilePath){
		boolean success = true;
		String extension = null;
		if(prepFilePath.exists()){
			// Except sparrow directory
			if(FilenameUtils.normalize(prepFilePath.getAbsolutePath()).equals(FilenameUtils.normalize(new File(buildPath + File.separator + DIR_SPARROW).getAbsolutePath()))){
				return true;
			}
			// Except sparrow.bak directory
			if(FilenameUtils.normalize(prepFilePath.getAbsolutePath()).equals(FilenameUtils.normalize(new File(buildPath + File.separator + DIR_SPARROW_BAK).getAbsolutePath()))){
				return true;
			}
			
			if(prepFilePath.isDirectory()){
				File[] files = prepFilePath.listFiles(new DirectoryPrepFilter());// Filter - directory, Preprocessed file extension 
				if(files != null){
					for(int i=0;i<files.length;i++){
						setPrepFileList(new File(files[i].getAbsolutePath()));
					}
				}
			} else {
				extension = FilenameUtils.getExtension(prepFilePath.getName().toLowerCase());
				if(ExtManager.getExt(ExtType.PREP).contains(extension)){
					prepFileList.add(prepFilePath.getAbsolutePath());
				}
			}
		} else {
			logger.error("Can't find file : " + prepFilePath);
			success = false;
		}
		return success;
	}
	
	/**
	 * Works like setPrepFileList with the C extension set, and also skips directories named with
	 * the sparrow_backup prefix; the Set collapses duplicate paths.
	 */
	private boolean setSourceFileList(File sourceFilePath){
		boolean success = true;
		String extension = null;
		if(sourceFilePath.exists()){
			// Except sparrow directory
			if(FilenameUtils.normalize(sourceFilePath.getAbsolutePath()).equals(FilenameUtils.normalize(new File(buildPath + File.separator + DIR_SPARROW).getAbsolutePath()))){
				return true;
			}
			// Except sparrow.bak directory
			if(FilenameUtils.normalize(sourceFilePath.getAbsolutePath()).equals(FilenameUtils.normalize(new File(buildPath + File.separator + DIR_SPARROW_BAK).getAbsolutePath()))){
				return true;
			}
			
			// Except sparrow_backup directory
			if(sourceFilePath.isDirectory() && sourceFilePath.getName().startsWith(DIR_SPARROW_BAK_UNLIMITED)){
				return true;
			}
			
			if(sourceFilePath.isDirectory()){
				File[] files = sourceFilePath.listFiles(new DirectorySourceFilter());// Filter - directory, Source file extension 
				if(files != null){
					for(int i=0;i<files.length;i++){
						setSourceFileList(new File(files[i].getAbsolutePath()));
					}
				}
			} else {
				extension = FilenameUtils.getExtension(sourceFilePath.getName().toLowerCase());
				if(ExtManager.getExt(ExtType.C).contains(extension)){
					sourceFileList.add(sourceFilePath.getAbsolutePath());
				}
			}
		} else {
			logger.error("Can't find file : " + sourceFilePath);
			success = false;
		}
		return success;
	}
	
	/**
	 * Copies the prep file to a ".tmp" sibling, rewriting the quoted path of each line matching
	 * Constant.PATTERN_PERP. When the first referenced source is new, it registers that source,
	 * copies it into meta_source_files and renames the copy into prep_files with the source's
	 * number.
	 */
	private void normalizePrepFilePath(String prepFilePath)throws IOException{
		logger.debug("normalizePrepFilePath : " + prepFilePath);
		File orgFile = new File(prepFilePath);
		File tmpFile = new File(prepFilePath + ".tmp");		
		BufferedReader br = null;
		BufferedWriter bw = null;
		
		try{
			br = new BufferedReader(new FileReader(orgFile));
			bw = new BufferedWriter(new FileWriter(tmpFile));
	
			String line = null;
			String[] arrLine = new String[3];
			String normalFilePath = null;
			File  sourceFile = null, metaSourceFile = null;
			
			while ((line = br.readLine()) != null) {
				if (Constant.PATTERN_PERP.matcher(line).matches()) {
					
					// On Windows every forward slash in the whole directive is turned into a
					// backslash before the quoted part is split out.
					if(line.contains("/") && OSValidator.isWindows()){
						line = line.replace("/", "\\");
					}
					
					int index = line.indexOf("\"");
					// Adding 1 keeps the closing quote inside arrLine[1], e.g. "# 1 "a/b.c" 2"
					// splits into "# 1 ", the quoted "a/b.c" and " 2".
					int lastIndex = line.lastIndexOf("\"") + 1;
					if(index==-1){
						// No quoted file path on this line: keep it as is
					}else{
						arrLine[0] = line.substring(0, index);
						arrLine[1] = line.substring(index, lastIndex);
						arrLine[2] = line.substring(lastIndex);
						normalFilePath = normalizeFilePath(prepFilePath, arrLine[1]);
						
						if(normalFilePath == null){
							// Referenced file can't be found: skip this prep file
							if(br != null){
								br.close();
							}
							if(bw != null){
								bw.close();
							}
							// An unresolved path ends the file here, before any rename, so this
							// file gets no entry in prep_files; the caller still counts it as
							// processed.
							return;
						}
						if (!StringUtils.isEmpty(arrLine[2])) {
							arrLine[2] = arrLine[2].replace("/0", "");
						}
						if(normalFilePath != null){
							line = arrLine[0] + normalFilePath + arrLine[2];
							logger.debug("put orgFile : " + orgFile);
							sourceFile = new File(normalFilePath.substring(1, normalFilePath.length()-1));
							// Only the first time a source path is seen does it get a number, so
							// later prep files that reference the same source are written out but
							// not renamed.
							if(FileUtil.isSource(sourceFile) && !mappingTable.containsKey(sourceFile.getAbsolutePath())){ //translationunit.c
								mapPrepSrc.put(orgFile.getName(), sourceFile.getName());
								mapPrepSrcLower.put(orgFile.getName().toLowerCase(), sourceFile.getName().toLowerCase());
								// The prep file's name without its last extension, e.g. "main.c.i"
								// gives "main.c"; when that file exists beside the prep file, its
								// name overrides the referenced source name.
								File tmpSourceFile = new File(orgFile.getParentFile(), orgFile.getName().substring(0,orgFile.getName().lastIndexOf(".")));
								logger.debug("tmpSourceFile : " + tmpSourceFile + "   " + tmpSourceFile.isFile());
								if(tmpSourceFile.isFile()){
									logger.debug("put - " + orgFile.getName() +" : " + tmpSourceFile.getName());
									mapPrepSrc.put(orgFile.getName(), tmpSourceFile.getName());
									mapPrepSrcLower.put(orgFile.getName().toLowerCase(), tmpSourceFile.getName().toLowerCase());
								}
								mapPrepIndex.put(prepFilePath, metaCount);
								metaSourceFile = new File(buildPath + File.separator + DIR_META_SOURCE_FILES + File.separator + metaCount + "." + sourceFile.getName());
								FileUtil.cp(sourceFile, metaSourceFile);
								mappingTable.put(sourceFile.getAbsolutePath(), metaSourceFile.getName());	
								metaCount++;
							}
							logger.debug(mapPrepSrc.get(orgFile.getName()));						 
						}
					}
				}
				// Every line is written, changed or not, so the copy keeps the original line
				// count.
				bw.write(line);
				bw.write(System.getProperty("line.separator"));
			}
			
		}catch(IOException e){
			logger.error(e, e);
			// Rethrown so that normalizeAndMove stops the batch.
			throw e;
		}finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
			if(bw != null){
				try {
					bw.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
	
		String index = null;
		try{
			// A prep file that registered no new source keeps its ".tmp" copy and is not renamed.
			if(mapPrepIndex.get(prepFilePath) == null){
				return;
			}
			index = String.valueOf(mapPrepIndex.get(prepFilePath)) + ".";
		}catch(Exception e){
			System.out.println("Prebuilder error");
			return;
		}

		String ext = FilenameUtils.getExtension(orgFile.getName());
		File renameFile = null;
		// The lower-case map is the fallback when the exact name is missing; the prep file's own
		// extension is then appended, e.g. source "main.c" and extension "i" give "main.c.i".
		String newName= mapPrepSrc.get(orgFile.getName());
		if(newName == null){
			newName= mapPrepSrcLower.get(orgFile.getName().toLowerCase());
		}		
		newName += ("." + ext);
		
		if(Constant.PATTERN_CPP.matcher(orgFile.getName()).matches()){
			orgFile = new File(orgFile.getPath().substring(0, orgFile.getPath().lastIndexOf(".")) + ".ipp");
		} else if (patternCii.matcher(orgFile.getName()).matches()){
			orgFile = new File(orgFile.getPath().substring(0, orgFile.getPath().lastIndexOf(".")) + ".i");
		}
		
		// A name that already starts with the same number is not prefixed again; otherwise index 2
		// and "main.c.i" give "2.main.c.i".
		if(orgFile.getName().startsWith(index)){
			renameFile = new File(buildPath + File.separator + DIR_PREP_FILES + newName);
		}
		else{
			renameFile = new File(buildPath + File.separator + DIR_PREP_FILES + index + newName);
		}
		
		// If extension .pre, change to .pre.i
		if(renameFile.getName().toLowerCase().endsWith(".pre")){
			renameFile = new File(renameFile + ".i");
		}
		logger.debug("renameFile : " + renameFile);
		// A failed rename is raised as an IOException, so the whole batch stops.
		if(!tmpFile.renameTo(renameFile)){
			throw new IOException("Can't rename file : " + tmpFile + " -> " + renameFile);
		}
	}
	
	/**
	 * Resolves a quoted path from a line marker and returns it quoted and backslash-escaped, or
	 * null when no candidate exists. Absolute paths are normalized without any existence check.
	 * Relative ones are tried against the prep file's directory, the directory above it, rootPath,
	 * the directory above rootPath, and last a case-insensitive name search through the source
	 * files under buildPath.
	 */
	private String normalizeFilePath(String prepFilePath, String filePath)throws FileNotFoundException{
		String normalFilePath = null;
		String normalFilePathMsvc = null;
		String normalFilePathRoot = null;
		String normalFilePathMsvcRoot = null;
		String currentPath = new File(prepFilePath).getParent();
		
		// Remove double-quotes
		filePath = filePath.substring(1,filePath.length()-1);
		
		File file = new File(filePath);
		
		// An absolute path starting with a backslash, such as a Windows UNC path, goes through the
		// relative branch instead.
		if(file.isAbsolute() && !file.getPath().startsWith("\\")){
			normalFilePath = "\"" + FilenameUtils.normalize(filePath) + "\"";
			// Undoes the doubled backslashes of the preprocessor output before the uniform
			// escaping at the end.
			normalFilePath = normalFilePath.replace("\\\\", "\\");
		}
		else{
			normalFilePath = FilenameUtils.normalize(currentPath + File.separator + filePath);
			normalFilePathMsvc = FilenameUtils.normalize(currentPath + File.separator + ".." + File.separator + filePath);
			if(rootPath != null){
				normalFilePathRoot = FilenameUtils.normalize(rootPath + File.separator + filePath);
				normalFilePathMsvcRoot = FilenameUtils.normalize(rootPath + File.separator + ".." + File.separator + filePath);
			}
			
			// If file path <sys/signal.h>
			if(filePath.startsWith("<") && filePath.endsWith(">")){
				// Angle-bracket names are returned as the prep file's directory joined with the
				// raw name, quoted, with no existence check or escaping.
				return "\"" + currentPath + File.separator + filePath + "\"";
			}
			
			if(!new File(normalFilePath).exists()){
				if(!new File(normalFilePathMsvc).exists()){
					if((normalFilePathRoot != null) && new File(normalFilePathRoot).exists()){
						normalFilePath = normalFilePathRoot;
					}
					else if((normalFilePathMsvcRoot != null) && new File(normalFilePathMsvcRoot).exists()){
						normalFilePath = normalFilePathMsvcRoot;
					}
					else{
						// Search the source file list by file name
						if(sourceFileList == null){
							// The scan covers the whole build path once; later misses reuse the
							// same set.
							sourceFileList = new HashSet<String>();
							logger.info("START : set Source File List - " + buildPath);
							setSourceFileList(new File(buildPath));
							logger.info("END   : set Source File List");
						}
						logger.info("find source in sourceFileList... : " + filePath);
						boolean find = false;
						for(String sourceFile:sourceFileList){
							// Compares base names only, ignoring case; the first match in HashSet
							// order wins, so two sources with the same name in different
							// directories give no fixed choice.
							if(FilenameUtils.getName(filePath.toLowerCase()).equals(FilenameUtils.getName(sourceFile.toLowerCase()))){
								logger.info("== match == ");
								logger.info(filePath);
								logger.info(sourceFile);
								normalFilePath = sourceFile;
								find = true;
								break;
							}
						}
						if(!find){
							logger.info("find fail.. : " + filePath);
						}
						
						// If the search found nothing, normalFilePath is still the first
						// candidate, already known to be missing, so null is returned.
						if(!new File(normalFilePath).exists()){
							logger.error("PreBuilder : File not found");
							logger.error("error prep file : " + prepFilePath);
							logger.error("rootPath : " + rootPath);
							logger.error("LINE(.i) : " + filePath);
							logger.error("cannot found file(1) : " + normalFilePath);
							logger.error("cannot found file(2) : " + normalFilePathMsvc);
							
							System.out.println("PreBuilder : File not found");
							System.out.println("error prep file : " + prepFilePath);
							System.out.println("rootPath : " + rootPath);
							System.out.println("LINE(.i) : " + filePath);
							System.out.println("cannot found file(1) : " + normalFilePath);
							System.out.println("cannot found file(2) : " + normalFilePathMsvc);
							
							if(rootPath != null){
								logger.error("cannot found file(3) : " + normalFilePathRoot);
								logger.error("cannot found file(4) : " + normalFilePathMsvcRoot);	
								System.out.println("cannot found file(3) : " + normalFilePathRoot);
								System.out.println("cannot found file(4) : " + normalFilePathMsvcRoot);
							}
							
							System.out.println("Skip File : " + prepFilePath);
							logger.error("Skip File : " + prepFilePath);
							return null;
						}
					}
				}
				else
					normalFilePath = normalFilePathMsvc;
			}
			
			if(normalFilePath != null){
				normalFilePath = "\"" + normalFilePath + "\"";
			}
		}
		if(normalFilePath == null){
			return normalFilePath;
		}
		if(OSValidator.isWindows()){
			normalFilePath = FilenameUtils.separatorsToWindows(normalFilePath);
		}
		// Escape backslashes, collapsing ones that were already doubled
		normalFilePath = normalFilePath.replace("\\", "\\\\");
		normalFilePath = normalFilePath.replace("\\\\\\\\", "\\\\");
		return normalFilePath;
	}
	
	/**
	 * Option flags and their values are removed first. On non-Windows systems the first remaining
	 * argument is the build path, which must be absolute, and a second one is the root path. On
	 * Windows a single remaining argument is the root path and the build path stays ".".
	 */
	public static void main(String[] args) throws IOException, InterruptedException{
		String rootPath = null;
		String buildPath = null;
		int exit = -1;
		String CN = null, PR = null, MS = null, SQL = null;
		boolean FL = false;
		String command = "sparrow-prebuilder";
		if (OSValidator.isLinux()) {
			command = command + ".sh";
		}				
		
		List<String> listArg = new ArrayList<String>();
		for(String arg : args) {
			listArg.add(arg);
		}
			
		List<Integer> delIndex = new ArrayList<Integer>();
		// Help is checked before any option parsing, so it takes precedence over every other
		// argument.
		if(listArg.contains("-H") || listArg.contains("--help")) {
			System.out.println("Usage: " + command + " [-PR value | -CN value] (If is necessary, [rootPath])");
			return;
		}
				
		for(int i = 0; i < listArg.size(); i++) {
			if("-CN".equals(listArg.get(i)) || "--compilerName".equals(listArg.get(i))) {
				if((i + 1) >= listArg.size()) {
					System.out.println("Missing value - Compiler name");
					return;
				}
				CN = listArg.get(i + 1);
				delIndex.add(i);
				delIndex.add(i + 1);
			}
			
			if("-PR".equals(listArg.get(i)) || "--preset".equals(listArg.get(i))) {
				if((i + 1) >= listArg.size()) {
					System.out.println("Missing value - Preset");
					return;
				}
				PR = listArg.get(i + 1);
				delIndex.add(i);
				delIndex.add(i + 1);
			}
			if("-MS".equals(listArg.get(i)) || "--make-spw".equals(listArg.get(i))) {
				if((i + 1) >= listArg.size()) {
					System.out.println("Missing value - Make-spw");
					return;
				}
				MS = listArg.get(i + 1);
				delIndex.add(i);
				delIndex.add(i + 1);
			}
			if("-SQL".equals(listArg.get(i)) || "--sql".equals(listArg.get(i))) {
				if((i + 1) >= listArg.size()) {
					System.out.println("Missing value - SQL");
					return;
				}
				SQL = listArg.get(i + 1);
				delIndex.add(i);
				delIndex.add(i + 1);
			}
			if("-FL".equals(listArg.get(i)) || "--file-list".equals(listArg.get(i))) {
				delIndex.add(i);
				FL = true;
			}
		}
		
		// Removes from the highest index down so that earlier indices stay valid, e.g. [0,1,3]
		// removes 3, then 1, then 0; intValue selects removal by index rather than by value.
		for(int i = delIndex.size() - 1; i >= 0; i--) {
			listArg.remove(delIndex.get(i).intValue());
		}
		
		if (!OSValidator.isWindows()) {
			if (listArg.size() >= 1) {
				if (!new File(listArg.get(0)).isAbsolute()) {
					System.out.println("Usage: Build path(" + listArg.get(0) + ") must be absolute path.");
					return;
				} else {
					buildPath = listArg.get(0);
				}
			}

			// Exactly two positional arguments are needed to set the root path; a third or later
			// one is ignored.
			if (listArg.size() == 2) {
				rootPath = listArg.get(1);
			}
		} else {
			if (listArg.size() == 1) {
				rootPath = listArg.get(0);
			}
		}
		
		if(CN == null && PR == null) {
			System.out.println("Usage: " + command + " [-PR value | -CN value] (If is necessary, [rootPath])");
			return;
		}
		
		if(CN == null) {
			WhistleHandler whandler;
			try {
				whandler = new WhistleHandler(new String[]{"-PR", PR});
				// If the preset can't be parsed, CN stays null and only PR is passed on.
				CN = whandler.getCompilerName();
			} catch (ParseException e) {
				System.out.println("PRESET Compiler name parsing error");
			}
		}

		if(buildPath == null){
			buildPath = ".";
		}

		// An existing sparrow directory is removed so that old prep and meta files are not mixed
		// with the new run.
		File sparrowDir = new File(buildPath + File.separator + "sparrow");
		if(sparrowDir.isDirectory()){
			System.out.println("PreBuilder : Remove sparrow directory....");
			FileUtil.rm(sparrowDir, true);
		}

		PreBuilder preBuilder = new PreBuilder(buildPath, CN, PR, MS, SQL, FL);
		if(!preBuilder.normalizeAndMove(rootPath)){
			System.out.println("PreBuilder failed");
		} else {
			List<String> listParam = new ArrayList<String>();
			listParam.add("-E");
			listParam.add("extract");
			listParam.add("--build-path");
			// The canonical path is passed because buildPath may still be ".".
			listParam.add(new File(buildPath).getCanonicalPath());
			listParam.add("-from_\007_prebuilder");
			if(CN != null) {
				listParam.add("-CN");
				listParam.add(CN);
			}
			if(PR != null) {
				listParam.add("-PR");
				listParam.add(PR);
			}
			if(MS != null) {
				listParam.add("-MS");
				listParam.add(MS);
			}
			if(SQL != null) {
				listParam.add("-SQL");
				listParam.add(SQL);
			}
			if(FL) {
				listParam.add("-FL");
			}
			exit = WhistleCommand.run(listParam.toArray(new String[listParam.size()]), new ProgressCommand(), RuntimeOutputStream.getDefaultRuntimeOutputStream());
			// The process exits with status 0 after success or failure of the extract; the outcome
			// shows only in the printed message.
			Thread.sleep(2000);
			if (exit == 0) {
				System.out.println("Source Extract Complete.");
			} else {
				System.out.println("Source Extract failed.");
			}

			System.exit(0);
		}
	}
}
