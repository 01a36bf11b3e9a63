package com.dalrinex.sparrow.whistle.command;

import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.command.progress.ProgressCommand;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.manager.analyze.PreBuilderManager;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.prebuilder.PreBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class PcwCommand implements SparrowLogger {

	private RuntimeOutputStream runtimeOutputStream;
	private ProgressHandler progressHandler;
	private ManagerMain managerMain;
	private String buildPath;
	
	public PcwCommand(RuntimeOutputStream runtimeOutputStream, ProgressHandler progressHandler) {
		this(FilenameUtils.normalize(new File(".").getAbsolutePath()), progressHandler, runtimeOutputStream, null);
	}
	
	public PcwCommand(String buildPath, ProgressHandler progressHandler, RuntimeOutputStream runtimeOutputStream, ManagerMain managerMain) {
		this.buildPath = buildPath;
		this.runtimeOutputStream = runtimeOutputStream;
		this.progressHandler = progressHandler;
		this.managerMain = managerMain;
	}
	
	public int run(String pjtFile, String makeSpw) throws InterruptedException {
		
		if(pjtFile == null) {
			progressHandler.print("PCW Builder : PJT file is null.");
			return -9;
		}
		return run(new File(pjtFile), makeSpw);
		
	}
	
	public int run(File pjtFile, String makeSpw) throws InterruptedException {
		
		if(pjtFile == null || !pjtFile.exists()) {
			progressHandler.print("PCW Builder : Project file not found - " + pjtFile);
			return -5;
		}
		progressHandler.print("PCW Builder : Build(prep) PCW Project...");
		int prepFileSize = buildPrep(pjtFile); 
		if(prepFileSize < 1) {
			if(prepFileSize == -10) {
				progressHandler.print("PCW Builder : PJT parsing failed.");
			} else {
				progressHandler.print("PCW Builder : Build Failed.");
			}
			progressHandler.print("PCW Builder : No result preprocessing file.");
			return -1;
		}
		progressHandler.print("PCW Builder : Build(prep) PCW Project... Complete.");
		
		boolean success = false;
		boolean runExtract = false;
		if(managerMain == null) {
			logger.info("PCW Builder : run Prebuilder - console");
			success = new PreBuilder(buildPath, null, "ccsc", makeSpw, null, false).normalizeAndMove(null);
		} else {
			logger.info("PCW Builder : run Prebuilder - GUI");
			Thread thread = new PreBuilderManager(managerMain.getProgress(), buildPath, null, "ccsc", makeSpw, null, false);
			((PreBuilderManager)thread).normalizeAndMove(null);
			while(thread.isAlive()) {
			}
			success = ((PreBuilderManager)thread).isSuccess();
			runExtract = true;
		}
		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			logger.error(e, e);
		}
		
		if(!success) {
			progressHandler.print("PCW Builder : Prebuilder Failed.");
			return -2;
		}
		
		if(!runExtract) {
			
			int exit = -1;
			try {
				logger.info("PCW Builder : run whistle extract");
				String[] params = new String[] { "-E", "extract", "--build-path", new File(buildPath).getCanonicalPath(), "-PR", "ccsc", "-from_\u0007_prebuilder" };
				if (makeSpw != null) {
					params = (String[]) ArrayUtils.addAll(params, new String[] { "-MS", makeSpw });
				}
				exit = WhistleCommand.run(params, progressHandler, RuntimeOutputStream.getDefaultRuntimeOutputStream());
			} catch (IOException e) {
				logger.error(e, e);
				runtimeOutputStream.print(e.getMessage());
			}
			
			if(exit != 0) {
				success = false;
				String msg = "PCW Builder : Exctract failed.";
				logger.error(msg);
				runtimeOutputStream.print(msg);
				success = false;
			} else {
				Thread.sleep(3000);
			}
		}
		if(!success) {
			progressHandler.print("PCW Builder : Extract Failed.");
			return -3;
		}
		return 0;
	}
	
	private int buildPrep(File filePjt) {
		
		Set<String> setIncludeHeader = new HashSet<String>();
		Set<File> setSource = new HashSet<File>();
		Set<File> setHeader = new HashSet<File>();
		List<String> listOpt = new ArrayList<String>();
		List<File> listResultPrep = new ArrayList<File>();
		Map<File, File> mapCopySource = new HashMap<File, File>();
		Map<File, File> mapCopyHeader = new HashMap<File, File>();
		
		BufferedReader inFile = null;
		
		String idePath = SparrowConfigurer.getPcwPath();
		String systemHeader = null;
		
		if(!StringUtils.isEmpty(idePath)) {
			
			idePath = idePath.replace("/", "\\");
			
			if(!idePath.endsWith(File.separator)) {
				idePath += File.separator;
			}
			
			systemHeader =  idePath + "drivers";
			
			if(new File(systemHeader).isDirectory()) {
				setIncludeHeader.add(systemHeader.toLowerCase());
			}
			
			systemHeader = idePath + "devices";
			
			if(new File(systemHeader).isDirectory()) {
				setIncludeHeader.add(systemHeader.toLowerCase());
			}
		}
		
		if(!readPjt(filePjt, setSource, setHeader, setIncludeHeader)) {
			progressHandler.print("PCW Builder : PJT file parsing error.");
			return -6;
		}
		
		if(setSource.size() == 0) {
			progressHandler.print("PCW Builder : Not exist source file.");
			return -10;
		}
		
		String optFile = PathUtil.getSparrowHome() + "/whistle/engine/conf/ccsc/ccscopt.txt";
		
		try {
			
			String line = null;
			inFile = new BufferedReader(new FileReader(optFile));
			while((line = inFile.readLine()) != null) {
				line = line.trim();
				if(line.length() == 0) {
					continue;
				}
				
				listOpt.add(line);
			}
			
		} catch(IOException e) {
			logger.error(e, e);
			progressHandler.print("PCW Builder : IOError.");
			return -1;
		} finally {
			
			if (inFile != null) {
				try {
					inFile.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
		
		File fileLog = new File(PathUtil.getSparrowHome() + "/logs/sparrow-pcw.log");
		if(fileLog.exists()) {
			fileLog.delete();
		}
		
		RuntimeOutputStream outStream = null;
		RuntimeOutputStream errStream = null;
		
		sed(setSource, mapCopySource, fileLog);
		sed(setHeader, mapCopyHeader, fileLog);
		
		String edgbin = FilenameUtils.normalize(new File(PathUtil.getWhistleSbuildPath() + "edgcpfe.exe").getAbsolutePath());
		CommandLine commandLine = null;
		List<String> command = null;
		StringBuilder sb = null;
		File resultPrep = null;
		File prepFiles = new File(buildPath + "/sparrow" + "/prep_files");
		if(prepFiles.isDirectory()) {
			FileUtil.rm(prepFiles, true);
		}
		for(File fileSource : setSource) {
			
			commandLine = new CommandLine(edgbin);
			command = new ArrayList<String>();
			command.add(edgbin);
			
			for(String opt : listOpt) {
				command.add(opt);
				commandLine.addArgument(opt);
			}
			
			for(String header : setIncludeHeader) {
				command.add("-I\"" + header + "\"");
				commandLine.addArgument("-I" + header);
			}
			commandLine.addArgument("-E");
			commandLine.addArgument(fileSource.getPath());
			command.add("-E");
			command.add(fileSource.getPath());
			
			sb = new StringBuilder("\n");
			for(String cmd : command) {
				sb.append(cmd).append(" ");
			}
			sb.append("\n");
			writeFile(fileLog, true, sb.toString());
			resultPrep = new File(fileSource + ".i");
			listResultPrep.add(resultPrep);
			outStream = RuntimeOutputStream.getDefaultRuntimeOutputStream(resultPrep, false);
			errStream = RuntimeOutputStream.getDefaultRuntimeOutputStream(fileLog, true);
			
			logger.info("Run edg Prep : " + fileSource);
			logger.info(" ==> Result : " + resultPrep);
			
			new Command().run(commandLine, null, outStream, errStream);
			
			if(outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					logger.error(e,e);
				}
			}
			
			if(errStream != null) {
				try {
					errStream.close();
				} catch (IOException e) {
					logger.error(e,e);
				}
			}
		}
		
		File fileCopySource = null;
		for(File fileSource : setSource) {
			
			fileCopySource = mapCopySource.get(fileSource);
			
			if(fileCopySource != null && fileCopySource.isFile()) {
				FileUtil.mv(fileCopySource, fileSource);
			}
		}
		
		File fileCopyHeader = null;
		for(File fileHeader : setHeader) {
			
			fileCopyHeader = mapCopyHeader.get(fileHeader);
			
			if(fileCopyHeader != null && fileCopyHeader.isFile()) {
				FileUtil.mv(fileCopyHeader, fileHeader);
			}
		}
		
		return listResultPrep.size();
	}
	
	private boolean readPjt(File filePjt, Set<File> setSource, Set<File> setHeader, Set<String> setIncludeHeader) {
		
		String fileList = null;
		String line = null;
		File sourceFile = null;
		File headerFile = null;
		Set<File> setOpenedFile = new HashSet<File>();
		BufferedReader inFile = null;
		try {
			
			String key = null;
			String value = null;
			int index = 0;
			
			String section = "";
			boolean isSectionLine = false;
			boolean isInTargetData = false;
			boolean isInOpenedFiles = false;
			
			inFile = new BufferedReader(new FileReader(filePjt));
			while((line = inFile.readLine()) != null) {
				
				line = line.trim();
				
				index = line.indexOf("=");
				isSectionLine = false;
				
				if(index < 0) {
					key = "";
					value = "";
				} else {
					key = line.substring(0, index);
					value = line.substring(index + 1, line.length());
				}
				
				if(line.length() == 0) {
					continue;
				}
				
				if(line.equals("[Target Data]")) {
					isSectionLine = false;
					isInOpenedFiles = false;
					isInTargetData = true;
					continue;
				} else if(line.equals("[Opened Files]")) {
					isSectionLine = false;
					isInOpenedFiles = true;
					isInTargetData = false;
					continue;
				}
				
				if(line.charAt(0) == '[' && line.charAt(line.length() - 1) == ']') {
					section = line.substring(1, line.length() - 1).toLowerCase();
					isSectionLine = true;
					isInTargetData = false;
					isInOpenedFiles = false;
				}
				
				if("directories".equals(section)) {
					
					if("Include".equals(key)) {
						
						String[] headers = value.split(";");
						for(String header : headers) {
							
							if(header.endsWith(File.separator)) {
								header = header.substring(0, header.length() - 1);
							}
							
							if( ! StringUtils.isEmpty(header)) {
								setIncludeHeader.add(header.toLowerCase());
							}
						}
					}
					continue;
				}
				
				if(isSectionLine) {
					
					if(section.endsWith(".c")) {
						
						sourceFile = new File(FilenameUtils.normalize(new File(buildPath + File.separator + section).getAbsolutePath()));
						setSource.add(sourceFile);
						
						headerFile = convertSourceToHeader(sourceFile);
						
						if(headerFile.exists()) {
							setHeader.add(headerFile);
						}
					}
					
					continue;
				}
				
				if(isInOpenedFiles) {
					if(value.endsWith(".c")) {
						sourceFile = new File(value);
						if(sourceFile.exists()) {
							setOpenedFile.add(sourceFile);
						}
					}
					continue;
				}
				
				if(isInTargetData && "FileList".equals(key)) {
					fileList = value;
					isInTargetData = false;
					continue;
				}
				
			} // while
			
		} catch (IOException e) {
			logger.error(e,e);
			return false;
		} finally {
			
			if(inFile != null) {
				
				try {
					inFile.close();
				} catch (IOException e) {
					logger.error(e, e);
					return false;
				}
			}
		}
		
		if(setSource.size() == 0 && fileList != null) {
			
			for(String strFile : fileList.split(";")) {
				
				sourceFile = new File(strFile).getAbsoluteFile();
				
				if(strFile.endsWith(".c") && sourceFile.isFile()) {
					setSource.add(sourceFile);
					headerFile = convertSourceToHeader(sourceFile);
					
					if(headerFile.exists()) {
						setHeader.add(headerFile);
					}
				}
			}
		}
		
		if(setSource.size() == 0) {
			sourceFile = new File(filePjt.getAbsolutePath().substring(0, filePjt.getAbsolutePath().lastIndexOf(".") + 1) + "c");
			if(sourceFile.isFile()) {
				setSource.add(sourceFile);
				headerFile = convertSourceToHeader(sourceFile);
				
				if(headerFile.exists()) {
					setHeader.add(headerFile);
				}
			}
		}
		
		if(setSource.size() == 0) {
			for(File file : setOpenedFile) {
				setSource.add(file);
				headerFile = convertSourceToHeader(file);
				if(headerFile.exists()) {
					setHeader.add(headerFile);
				}
			}
		}
		
		File[] otherFiles = null;
		String compareName = null;
		// collected separately so setSource is not modified while being iterated
		Set<File> setOtherSource = new HashSet<File>();
		for(File file : setSource) {
			
			compareName = file.getName().substring(0, file.getName().lastIndexOf("."));
			otherFiles = file.getParentFile().listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					return pathname.getName().toLowerCase().endsWith(".c");
				}
			});
			
			for(File otherFile : otherFiles) {
				if(otherFile.getName().toLowerCase().startsWith(compareName.toLowerCase())) {
					setOtherSource.add(otherFile);
				}
			}
		}
		setSource.addAll(setOtherSource);
		
		return true;
	}
	
	private void sed(Set<File> setFile, Map<File, File> mapCopyFile, File fileLog) {
		
		File sedBin = new File(PathUtil.getSedForWindows());
		File sedOpt = new File(PathUtil.getSparrowHome() + "/whistle/engine/conf/ccsc/ccscsed.txt");
		
		if(sedBin.exists() && sedOpt.exists()) {
			
			File copyOrgFile = null;
			File outFile = null;
			File errFile = null;
			Map<String, File> fileMap = null;
			CommandLine commandLine = null;
			StringBuilder sb = null;
			RuntimeOutputStream outStream = null;
			RuntimeOutputStream errStream = null;
			for(File orgFile : setFile) {
				
				copyOrgFile = new File(orgFile + ".org");
				mapCopyFile.put(orgFile, copyOrgFile);
				
				FileUtil.cp(orgFile, copyOrgFile);
				
				outFile = new File(orgFile + ".sed");
				errFile = new File(orgFile + ".sedErr");
				
				commandLine = new CommandLine(sedBin);
				commandLine.addArgument("-f").addArgument("${sedOpt}");
				commandLine.addArgument("${file}");
				fileMap = new HashMap<String, File>();
				fileMap.put("sedOpt", sedOpt);
				fileMap.put("file", orgFile);
				commandLine.setSubstitutionMap(fileMap);
				
				outStream = RuntimeOutputStream.getDefaultRuntimeOutputStream(outFile, false);
				errStream = RuntimeOutputStream.getDefaultRuntimeOutputStream(errFile, true);
				
				new Command().run(commandLine, null, outStream, errStream);
				
				if(outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						logger.error(e,e);
					}
				}
				
				if(errStream != null) {
					try {
						errStream.close();
					} catch (IOException e) {
						logger.error(e,e);
					}
				}
				
				sb = new StringBuilder();
				sb.append("Run sed...\n");
				sb.append(sedBin).append(" -f ").append(sedOpt).append(" ").append(orgFile).append("\n");
				
				if(errFile.isFile()) {
					errFile.delete();
				}
				
				if(outFile.isFile() && outFile.length() > 0) {
					FileUtil.rm(orgFile);
					FileUtil.mv(outFile, orgFile);
				} else { // sed 실패
					
					if(orgFile.length() != 0 && outFile.isFile()) {
						sb.append("Sed Fail.\n");
						FileUtil.rm(outFile);
					}
				}
				
				if(outFile.isFile()) {
					outFile.delete();
				}
				writeFile(fileLog, true, sb.toString());
			}
		}
	}
	
	private boolean writeFile(File file, boolean append, String content) {
		
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file, append);
			fout.write(content.getBytes());
			return true;
		} catch (IOException e) {
			logger.error(e,e);
			return false;
		} finally {
			
			if(fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
	}
	
	private File convertSourceToHeader(File sourceFile) {
		return new File(sourceFile.getAbsolutePath().substring(0, sourceFile.getAbsolutePath().length() - 2) + ".h");
	}
	
	public static void main(String[] args) throws InterruptedException {
		RuntimeOutputStream runtimeOutputStream = RuntimeOutputStream.getDefaultRuntimeOutputStream();
		
		if(args.length > 0) {
			
			String makeSpw = null;
			if(args.length > 2 && ("-MS".equals(args[1]) || "--make-spw".equals(args[1]))) {
				makeSpw = args[2];
			}
			
			int exitValue = new PcwCommand(runtimeOutputStream, new ProgressCommand()).run(args[0], makeSpw);
			if(exitValue == 0) {
				System.out.println("SPARROW PCW build complete.");
			} else {
				System.out.println("SPARROW PCW build error. (exit value : " + exitValue + ")");
			}
			System.exit(exitValue);
			
		} else {
			System.out.println("Missing Argument. (.PJT file)");
		}
		
		System.exit(0);
	}
}
