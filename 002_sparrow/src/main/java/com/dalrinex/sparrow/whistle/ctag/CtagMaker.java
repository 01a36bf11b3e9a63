/*
 * Builds a ctags tags file for a set of source files by running the ctags executable in batches,
 * each command line holding as many files as fit within a configured length. Callers queue files
 * with addFile and then call make, which drains the queue batch by batch. The constructor deletes
 * any existing tags file because every run passes --append=yes. When a batch fails, make shortens
 * the allowed length and retries the same files. main fills the queue either from an extracted
 * source file list or from one source directory.
 */
package com.dalrinex.sparrow.whistle.ctag;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.exec.CommandExecutor;
import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.FileDataInfoHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang.StringUtils;

/**
 * 파일에 대한 CTag 파일을 생성한다.
 */
public class CtagMaker implements SparrowLogger {
	
	private CommandExecutor executor; 
	private String tagsFileName;
	/**
	 * Path of the ctags executable; when null or empty, make uses PathUtil.getWhistleCtags()
	 * instead.
	 */
	private String ctagPath;
	/**
	 * Queue of source paths waiting for ctags; make removes entries from the front only after
	 * their batch succeeds.
	 */
	private List<String> fileList;
	
	public CtagMaker(String tagsMakePath) {
		this(null, tagsMakePath);
	}

	public CtagMaker(String ctagPath, String tagsMakePath) {
		this.executor = new CommandExecutor();
		this.tagsFileName = tagsMakePath + File.separator + "tags";
		this.ctagPath = ctagPath;
		this.fileList = new ArrayList<String>();
		
		// Removed up front because --append=yes would otherwise add the new entries to an old
		// file.
		File tags = new File(this.tagsFileName);
		if(tags.exists()) {
			tags.delete();
		}
		
		logger.info("[ctags] CtagMaker tagsFileName : " + this.tagsFileName);
	}

	/**
	 * Missing files are skipped with a debug log, so the queue only holds paths that existed when
	 * they were added.
	 */
	public void addFile(String sourceFileName) {
		if(new File(sourceFileName).exists()) {
			fileList.add(sourceFileName);
		} else {
			logger.debug("[ctags] Not found ctags source File :" + sourceFileName);
		}
	}
	
	public boolean make() {
		return make(false);
	}
	
	private boolean make(boolean processbar) {
		// The bundled executable's location is checked only when no explicit ctagPath was given;
		// on failure the queue is emptied so a later call starts fresh.
		if(StringUtils.isEmpty(ctagPath) && !FileUtil.isExists(PathUtil.getWhistleCtagsPath())) {
			logger.error("[ctags] Not found ctags file: " + PathUtil.getWhistleCtags());
			fileList.clear();
			return false;
		}

		int totalCount = 0;
		int commandLength = SparrowConfigurer.getWhistleCtagsCommandLength();
		logger.debug("Ctags command length : " + commandLength);
		
		logger.debug("file list size : " + fileList.size());
		int failCount = 0;
		while(!fileList.isEmpty()) {
			CommandLine commandLine = null;

			if(StringUtils.isEmpty(ctagPath)) {
				commandLine = new CommandLine(PathUtil.getWhistleCtags());
			} else {
				commandLine = new CommandLine(ctagPath);
			}

			commandLine.addArgument("--fields=+n+K-f-t");
			commandLine.addArgument("--append=yes");
			commandLine.addArgument("--langmap=c:+.y.pc.sc");
			commandLine.addArgument("--totals=yes");
			commandLine.addArgument("-u");
			commandLine.addArgument("-f");
			commandLine.addArgument(tagsFileName);
			
			// 명령어 길이가 제한을 넘을 때까지 파일을 추가한다.
			int addCount = 0;
			// The path that pushes the command past commandLength is still added before the break,
			// so each batch has at least one file. Example: if the line is 95 characters against a
			// limit of 100 and the next path adds 20, it reaches 115 and that path stays in the
			// batch.
			for(String filename : fileList) {
				addCount++;
				commandLine.addArgument(FileUtil.path(filename));
				if(commandLine.toString().length() > commandLength) {
					break;
				}
			}

			if(executor.execute(commandLine)) {
				// Removes exactly the addCount paths just passed, which sit at the front of the
				// queue in the same order.
				for(int i=0;i<addCount;i++) {
					fileList.remove(0);
					totalCount++;
					if(totalCount % 100 == 0) {
						logger.debug("[ctags] totalCount : " + totalCount);
						if(processbar) {
							System.out.print(".");
						}
					}
				}
			} else {
				// Retries the same batch with a limit 10000 smaller. Example: a limit of 25000
				// drops to 15000, then 5000, then -5000, at which point the queue is cleared and
				// make returns false. Separately, the tenth failure in one call returns false and
				// leaves the remaining files queued.
				commandLength = commandLength - 10000;
				if(commandLength <= 0) {
					logger.error("[ctags] Command length bug.");
					fileList.clear();
					return false;
				}
				failCount++;
				if(failCount >= 10) {
					logger.error("[ctags] Fail count 10. exit ctags.");
					return false;
				}
			}

		}
		
		logger.debug("Ctags execute end.");
		
		return true;
		
	}
	
	/**
	 * Queues the new-in-build path of every entry read from extracted_src_file_list.dat under
	 * sparrowPath, then runs make with progress dots; returns false at once if the list file is
	 * absent.
	 */
	private boolean makeSparrowPath(String sparrowPath) {
		String fileName = sparrowPath + "/extracted_src_file_list.dat";
		if(!new File(fileName).exists()) {
			logger.debug("[ctags] Not Found File : " + fileName);
			return false;
		}
		
		Map<String, FileDataInfo> map = FileDataInfoHandler.getFileDataInfo(sparrowPath + "/extracted_src_file_list.dat");

		for(String key : map.keySet()) {
			addFile(map.get(key).getNewInBuildPath());
		}
		return make(true);
	}
	
	/**
	 * Queues every direct entry of srcDirName, including subdirectory names, without descending
	 * into them. If the path cannot be listed, the queue stays empty and make returns true as long
	 * as the executable check passes.
	 */
	private boolean makeSrcDir(String srcDirName) {
		String[] files = new File(srcDirName).list();
		if(files != null) {
			for(String filename : files) {
				addFile(srcDirName + File.separator + filename);
			}
		}
		return make(true);
	}
	
	/**
	 * With one argument, that argument is both the tags output directory and the sparrow path;
	 * with two, the first is the output directory and the second the source directory. If
	 * SparrowConfigurer.isLoaging() returns false, the process exits with status 0 before any
	 * work.
	 */
	public static void main( String[] args ) {
		if(!(args.length == 1 || args.length == 2)) {
			PrintLogger.printError("Argument missing");
			PrintLogger.printInfo("Usage: " + CtagMaker.class.getName() + " ([sparrowPath] or [tagsMakePath] [srcDirName])");
		} else {
			if(!SparrowConfigurer.isLoaging()) {
				System.exit(0);
			}
			long time = System.currentTimeMillis();
			System.out.print("Ctag make.");
			CtagMaker maker = new CtagMaker(args[0]);
			boolean success = false;
			if(args.length == 1) {
				success = maker.makeSparrowPath(args[0]);
			} else if(args.length == 2) {
				success = maker.makeSrcDir(args[1]);
			}
			if(success) {
				System.out.println("OK");
			} else {
				System.out.println(" failed.");
			}
			System.out.println("result : " + (System.currentTimeMillis() - time) + "ms");
		}
	
	}
	
}
