package com.dalrinex.sparrow.whistle.command;

import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.command.lib.RuntimeOutputStreamMsvc;
import com.dalrinex.sparrow.whistle.command.msvc.MsvcConverter;
import com.dalrinex.sparrow.whistle.command.msvc.MsvcSixConverter;
import com.dalrinex.sparrow.whistle.command.progress.ProgressCommand;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.manager.analyze.PreBuilderManager;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;
import com.dalrinex.sparrow.whistle.prebuilder.PreBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class MsvcCommand implements SparrowLogger{

	public static final String OPTION_DEPENDENCY = "--depend";
	public static final String OPTION_NMAKE = "--nmake";

	private static final String OPTION_SAVE_TEMP = "--save-temp";									// hidden option
	private static final String OPTION_IGNORE_ERR = "--ignore-err";									// hidden option
	private static final String OPTION_BUILD = "--build";											// hidden option
	private static final String OPTION_COMPILER_NAME = "-CN";
	private static final String OPTION_COMPILER_NAME_FULL = "--compiler-name";
	private static final String OPTION_PRESET = "-PR";
	private static final String OPTION_PRESET_FULL = "--preset";
	private static final String OPTION_MAKE_SPW = "-MS";
	private static final String OPTION_MAKE_SPW_FULL = "--make-spw";
	private static final String OPTION_SQL = "-SQL";
	private static final String OPTION_SQL_FULL = "-sql";
	private static final String OPTION_FILE_LIST = "-FL";
	private static final String OPTION_FILE_LIST_FULL = "--file-list";

	private static final String LINE_SEP = System.getProperty("line.separator");

	private String compilerName;
	private String preset;
	private String makeSpw;
	private String sql;
	private boolean fileList;

	private ProgressHandler progressHandler;
	private RuntimeOutputStream runtimeOutputStreamOut;
	private RuntimeOutputStream runtimeOutputStreamErr;
	private String buildPath;
	private String idePath;

	private ManagerMain whistleManager;
	private MsvcConverter msvcConverter;

	private int version;

	private boolean nmake;

	public MsvcCommand(int version, String buildPath, ProgressHandler progressHandler, RuntimeOutputStreamMsvc runtimeOutputStreamOut, RuntimeOutputStreamMsvc runtimeOutputStreamErr) {
		this(version, buildPath, progressHandler, runtimeOutputStreamOut, runtimeOutputStreamErr, null);
	}

	public MsvcCommand(int version, String buildPath, ProgressHandler progressHandler, RuntimeOutputStreamMsvc runtimeOutputStreamOut, RuntimeOutputStreamMsvc runtimeOutputStreamErr, ManagerMain whistleManager) {
		this.buildPath = buildPath;
		this.progressHandler = progressHandler;
		this.runtimeOutputStreamOut = runtimeOutputStreamOut;
		this.runtimeOutputStreamErr = runtimeOutputStreamErr;

		this.version = version;
		this.idePath = getIdePath(version);
		this.whistleManager = whistleManager;
	}

	public static String toQuotes(String str) {
		if(str == null){
			return "";
		}
		if (StringUtils.isEmpty(str.trim())) {
			return "";
		}


		if(!(str.startsWith("\"") && str.endsWith("\""))){
			if(str.indexOf(" ")>-1 || str.indexOf("|")>-1 || str.indexOf(">")>-1 || str.indexOf("<")>-1 || str.indexOf("(")>-1 || str.indexOf(")")>-1){
				return "\"" + str + "\"";
			}
		}

		return str;
	}

	public static void printLogStack(Exception e, String message) {
		if ( !StringUtils.isEmpty(message) ) {
			logger.error("Msvc Builder : " + message);
		}

		if ( e != null ) {
			for ( StackTraceElement ste : e.getStackTrace() ) {
				logger.error(ste);
			}
		}
	}

	public boolean build(File fileSolution, List<String> listOption) throws InterruptedException{
		String msg = null;

		if (!executable()) {
			return false;
		}

		if (runtimeOutputStreamOut == null || runtimeOutputStreamErr == null) {
			msg = "Msvc Builder : RuntimeOutputStream is NULL";
			logger.error(msg);
			System.out.println(msg);
			return false;
		}

		if (StringUtils.isEmpty(buildPath) || !(new File(buildPath).isDirectory())) {
			msg = "Msvc Builder : Build path error - " + buildPath;
			logger.error(msg);
			runtimeOutputStreamOut.print(msg);
			return false;
		}

		File sparrowDir = new File(buildPath + File.separator + "sparrow");
		if (sparrowDir.isDirectory() && !FileUtil.rm(sparrowDir, true)) {    // delete old files.
			msg = "Msvc Builder : Can not delete directory - " + sparrowDir;
			logger.error(msg);
			runtimeOutputStreamOut.print(msg);
			return false;
		}

		//--------------------------------------------------------------------------------------------------------------
		// listOption filter
		//--------------------------------------------------------------------------------------------------------------
		boolean deleteTemp = true;
		boolean ignoreErr = false;  // if set as true, ignore failed build.
		boolean buildOnly = false;  // if set as true, execute build only, not execute rebuild.

		boolean dependency = false;

		if (listOption != null) {
			for (int i=0; i<listOption.size(); i++) {
				if (listOption.get(i).equals(OPTION_SAVE_TEMP)) {
					deleteTemp = false; // if specify --save-temp, this program will not delete the converted sparrow files.
					msg = "Msvc Builder : Set Hidden Option [" + OPTION_SAVE_TEMP + "]";
					runtimeOutputStreamOut.print(msg);
					logger.info(msg);
				}

				if (listOption.get(i).equals(OPTION_IGNORE_ERR)) {
					ignoreErr = true;   // if specify --ignore-err, this program will ignore failed build.
					msg = "Msvc Builder : Set Hidden Option [" + OPTION_IGNORE_ERR + "]";
					runtimeOutputStreamOut.print(msg);
					logger.info(msg);
				}

				if (listOption.get(i).equals(OPTION_BUILD)) {
					buildOnly = true;   // if specify --build, this program will run :msvc : build option.
					msg = "Msvc Builder : Set Hidden Option [" + OPTION_BUILD + "]";
					runtimeOutputStreamOut.print(msg);
					logger.info(msg);
				}

				if (listOption.get(i).equals(OPTION_DEPENDENCY)) {
					dependency = true;    // if specify --depend, this program will run build by dependency.
					msg = "Msvc Builder : Set Dependency Option [" + OPTION_DEPENDENCY + "]";
					runtimeOutputStreamOut.print(msg);
					logger.info(msg);
				}

				if (listOption.get(i).equals(OPTION_NMAKE)) {
					nmake = true;    // if specify --nmake, this program will build MSVC 6 projects with nmake.
					msg = "Msvc Builder : Set Hidden Option [" + OPTION_NMAKE + "]";
					runtimeOutputStreamOut.print(msg);
					logger.info(msg);
				}

				if ((listOption.get(i).equals(OPTION_COMPILER_NAME) || listOption.get(i).equals(OPTION_COMPILER_NAME_FULL)) && listOption.size() > i+1) {
					compilerName = listOption.get(i+1);
				}

				if ((listOption.get(i).equals(OPTION_PRESET) || listOption.get(i).equals(OPTION_PRESET_FULL)) && listOption.size() > i+1) {
					preset = listOption.get(i+1);
				}

				if ((listOption.get(i).equals(OPTION_MAKE_SPW) || listOption.get(i).equals(OPTION_MAKE_SPW_FULL)) && listOption.size() > i+1) {
					makeSpw = listOption.get(i+1);
				}

				if ((listOption.get(i).equals(OPTION_SQL) || listOption.get(i).equals(OPTION_SQL_FULL)) && listOption.size() > i+1) {
					sql = listOption.get(i+1);
				}

				if (listOption.get(i).equals(OPTION_FILE_LIST) || listOption.get(i).equals(OPTION_FILE_LIST_FULL)) {
					fileList = true;
				}
			}

			listOption.remove(OPTION_SAVE_TEMP);
			listOption.remove(OPTION_IGNORE_ERR);
			listOption.remove(OPTION_BUILD);
			listOption.remove(OPTION_DEPENDENCY);
			listOption.remove(OPTION_NMAKE);

			if (compilerName != null) {
				listOption.remove(OPTION_COMPILER_NAME);
				listOption.remove(OPTION_COMPILER_NAME_FULL);
				listOption.remove(compilerName);
			}

			if (preset != null) {
				listOption.remove(OPTION_PRESET);
				listOption.remove(OPTION_PRESET_FULL);
				listOption.remove(preset);
			}

			if (makeSpw != null) {
				listOption.remove(OPTION_MAKE_SPW);
				listOption.remove(OPTION_MAKE_SPW_FULL);
				listOption.remove(makeSpw);
			}

			if (sql != null) {
				listOption.remove(OPTION_SQL);
				listOption.remove(OPTION_SQL_FULL);
				listOption.remove(sql);
			}

			if (fileList) {
				listOption.remove(OPTION_FILE_LIST);
				listOption.remove(OPTION_FILE_LIST_FULL);
			}
		}

		if (nmake && idePath.toLowerCase().contains("msdev.exe")) {
			// using MSVC 6 tool (Windows 32bit)
			File file = new File(idePath).getParentFile(); // path .. \\bin
			if (file != null && file.getParentFile() != null && file.getParentFile().getParent() != null) {
				// path [C:\\Program Files (x86)]\\Microsoft Visual Studio\\COMMON\\msdev98\\bin]
				idePath = file.getParentFile().getParentFile().getParent() + File.separator + "VC98/Bin/nmake.exe";
			}
		}
		//--------------------------------------------------------------------------------------------------------------
		// listOption filter end
		//--------------------------------------------------------------------------------------------------------------

		boolean success = true;
		msvcConverter = new MsvcConverter(fileSolution, runtimeOutputStreamOut, runtimeOutputStreamErr);
		String extention = FilenameUtils.getExtension(fileSolution.getName()).toLowerCase();

		logger.info("Msvc Builder : Input File format - " + extention);

		if (extention.equals("sln")) {
			logger.info("Msvc Builder : parsing sln....");
			success = msvcConverter.execute(ignoreErr);
		} else if (extention.equals("vcproj")) {
			logger.info("Msvc Builder : convert 2005 or 2008 .vcproj file...");
			success = msvcConverter.convert9(fileSolution.getAbsolutePath(), fileSolution.getAbsolutePath() + ".sparrow.vcproj");
		} else if (extention.equals("vcxproj")) {
			logger.info("Msvc Builder : convert 2010 or 2012 or 2013 or 2015 or 2017 .vcxproj file...");
			success = msvcConverter.convert10or11(fileSolution.getAbsolutePath(), fileSolution.getAbsolutePath() + ".sparrow.vcxproj");
		} else if (extention.equals("dsw")) {
			logger.info("Msvc Builder : convert 6.0 .dsw file...");
			success = msvcConverter.execute(ignoreErr);
		} else if (extention.equals("dsp")) {
			logger.info("Msvc Builder : convert 6.0 .dsp file...");
			success = msvcConverter.convert6(fileSolution.getAbsolutePath(), fileSolution.getAbsolutePath() + ".sparrow.dsp");
		} else {
			msg = "Msvc Builder : The input file must be sln, vcproj, vcxproj, dsw, dsp";
			runtimeOutputStreamOut.print(msg);
			logger.info(msg);
			success = false;
		}

		if (success) {
			String runSolutionPath = fileSolution.getAbsoluteFile().getAbsolutePath() + ".sparrow." + extention;

			if (version == 6) {
				if (nmake) {
					MsvcSixConverter msvcSixConverter = new MsvcSixConverter(fileSolution, runtimeOutputStreamOut, runtimeOutputStreamErr);
					success = msvcSixConverter.convert();

					if (!success) {
						logger.error("Msvc 6 Builder : Convert failed.");
						return false;
					}

					exeNmake(msvcSixConverter.getTargetMakFile(), listOption, deleteTemp);

					if (deleteTemp) {
						msvcSixConverter.deleteSparrowFiles();
					}
				} else {
					success = exeMsdev(runSolutionPath, listOption, deleteTemp, dependency, buildOnly);
				}
			} else {
				success = exeDevenv(runSolutionPath, listOption, deleteTemp, buildOnly);
			}

			if (!success && whistleManager!=null) {
				runtimeOutputStreamOut.print("Msvc Builder failed.");
			}
		}

		if(deleteTemp) {
			logger.info("Msvc Builder : delete temp sparrow files.");
			msvcConverter.deleteSparrowFiles();
		}

		if (success) {
			if (whistleManager==null) {
				logger.info("Msvc Builder : run Prebuilder - console");

				success = new PreBuilder(buildPath, compilerName, preset, makeSpw, sql, fileList).normalizeAndMove(null);
			} else {
				logger.info("Msvc Builder : run Prebuilder - GUI");

				Thread thread = new PreBuilderManager(whistleManager.getProgress(), buildPath, compilerName, preset, makeSpw, sql, fileList);
				((PreBuilderManager)thread).normalizeAndMove(null);

				while (thread.isAlive());
				success = ((PreBuilderManager)thread).isSuccess();
			}

			Thread.sleep(3000);
		}

		//--------------------------------------------------------------------------------------------------------------
		// EXTRACT
		//--------------------------------------------------------------------------------------------------------------
		if (success) {
			if (whistleManager==null) {

				int exit = -1;
				try {
					logger.info("Msvc Builder : run whistle extract");

					List<String> listParam = new ArrayList<>();
					listParam.add("-E");
					listParam.add("extract");
					listParam.add("--build-path");
					listParam.add(new File(buildPath).getCanonicalPath());
					listParam.add("-from_\u0007_prebuilder");

					if (compilerName != null) {
						listParam.add(OPTION_COMPILER_NAME);
						listParam.add(compilerName);
					} else if (preset != null) {
						listParam.add(OPTION_PRESET);
						listParam.add(preset);
					}
					if (makeSpw!=null) {
						listParam.add(OPTION_MAKE_SPW);
						listParam.add(makeSpw);
					}
					if (sql!=null) {
						listParam.add(OPTION_SQL);
						listParam.add(sql);
					}
					if (fileList) {
						listParam.add(OPTION_FILE_LIST);
					}

					System.out.println("=-----------");
					System.out.println(listParam);

					exit = WhistleCommand.run(listParam.toArray(new String[listParam.size()]), progressHandler, RuntimeOutputStream.getDefaultRuntimeOutputStream());
				} catch (IOException e) {
					printLogStack(e, null);
					runtimeOutputStreamOut.print(e.getMessage());
				}

				if (exit != 0) {
					success = false;

					msg = "Msvc Builder : Exctract failed.";
					logger.error(msg);
					runtimeOutputStreamOut.print(msg);
				}
				else {
					Thread.sleep(3000);
				}
			}
		}
		//--------------------------------------------------------------------------------------------------------------
		// EXTRACT END
		//--------------------------------------------------------------------------------------------------------------

		return success;
	}

	public boolean executable() {
		String msg = null;

		if (StringUtils.isEmpty(idePath)) {
			msg = ErrorMessage.getInstance().get(-706);
		} else if(!(new File(idePath)).isFile()) {
			msg = ErrorMessage.getInstance().get(-707) + " (" + idePath + ")";
		}

		if ( msg!=null ) {
			logger.error(msg);
			runtimeOutputStreamOut.print(msg);
			return false;
		}

		return true;
	}

	private boolean exeDevenv(String runSlnVcPath, List<String> listOption, boolean deleteTemp, boolean buildOnly){
		CommandLine commandLine = new CommandLine(new File(idePath));
		StringBuffer showCommand = new StringBuffer();
		commandLine.addArgument(runSlnVcPath);
		showCommand.append(toQuotes(idePath)).append(" ").append(toQuotes(runSlnVcPath));

		if (buildOnly) {
			commandLine.addArgument("/build"); // others : devenv.exe /build
			showCommand.append(" /build ");
		}	else {
			commandLine.addArgument("/Rebuild");
			showCommand.append(" /Rebuild ");
		}

		if(listOption!=null){
			for (String opt : listOption) {
				commandLine.addArgument(opt);
				showCommand.append(toQuotes(opt)).append(" ");
			}
		}

		String msg = "Command : " + showCommand.toString();
		runtimeOutputStreamOut.print(msg);
		logger.info(msg);

		ResultHandler resultHandler = null;

		// the build command is written to a batch file and the batch file is executed.
		String projectName = (new File(runSlnVcPath)).getName();
		projectName = projectName.substring(0, projectName.indexOf("."));
		File batchFile = new File(buildPath + File.separator + "build-" + projectName + "-sparrow.bat");
		CommandLine commandLineBatch = new CommandLine(toQuotes(batchFile.getAbsolutePath()));
		if (makeBuildBatch(batchFile, showCommand.toString())) {
			logger.info("Execute : " + commandLineBatch);
			resultHandler = (new Command()).run(commandLineBatch, buildPath, runtimeOutputStreamOut, runtimeOutputStreamErr);

			if (deleteTemp) {
				logger.info("Delete temp file : " + batchFile);
				batchFile.delete();
			}
		}

		if ( resultHandler == null ) {
			logger.error("Ignore failed build for MSVC"); // MSVC build
			// Ignore failed build
			return true;
		}

		return true;
	}

	private String getSparrowFilename(String filename) {
		return (new File(filename)).getAbsoluteFile() + ".sparrow." + FilenameUtils.getExtension(filename).toLowerCase();
	}

	private boolean exeMsdev(String runDswDspPath, List<String> listOption, boolean deleteTemp, boolean dependency, boolean buildOnly) {
		String projectName = (new File(runDswDspPath)).getName();
		projectName = projectName.substring(0, projectName.indexOf("."));

		StringBuffer command = new StringBuffer();
		command.append(toQuotes(idePath)).append(" ");

		if (dependency) {
			// MSVC 6 :
			// step01. *.dsw file : Make Project
			String oriDswDspPath = runDswDspPath.replace(".sparrow." + FilenameUtils.getExtension(runDswDspPath), "");
			command.append(toQuotes(oriDswDspPath)).append(" ");
			command.append("/make").append(" ");
			command.append("/rebuild").append(LINE_SEP);

			// step02 ~ step0*. *.dsp file is called from *.dsw file.
			if (msvcConverter != null) {
				// step01. sparrow version *.dsp file : Make Active Project
				// step02. *.dsp file : Make Active Project
				Set<File> sourceFiles = msvcConverter.getSourceFileVcprojDsp();
				if (sourceFiles != null) {
					for (File source : sourceFiles) {
						command.append(toQuotes(idePath)).append(" ");
						command.append(toQuotes(getSparrowFilename(source.getAbsolutePath()))).append(" ");
						command.append("/make").append(" ");
						command.append("/rebuild").append(LINE_SEP);

						command.append(toQuotes(idePath)).append(" ");
						command.append(toQuotes(source.getAbsolutePath())).append(" ");
						command.append("/make").append(" ");
						command.append("/rebuild").append(LINE_SEP);
					}
				}
			}
		} else {
			command.append(toQuotes(runDswDspPath)).append(" ");
			command.append("/make").append(" ");

			// MSVC 6 :
			if (buildOnly) {
				command.append("/build").append(" "); // others : devenv.exe /build
			} else {
				command.append("/rebuild").append(" ");
			}

			if (listOption != null) {
				for (String opt : listOption) {
					command.append(toQuotes(opt)).append(" ");
				}
			}
		}

		String msg = "Command : " + command.toString();
		runtimeOutputStreamOut.print(msg);
		logger.info(msg);

		ResultHandler resultHandler = null;

		// the build commands are written to a batch file and the batch file is executed.
		File batchFile = new File(buildPath + File.separator + "build-" + projectName + "-sparrow.bat");
		CommandLine commandLineBatch = new CommandLine(batchFile);
		if (makeBuildBatch(batchFile, command.toString())) {
			logger.info("Execute : " + commandLineBatch);
			resultHandler = (new Command()).run(commandLineBatch, buildPath, runtimeOutputStreamOut, runtimeOutputStreamErr);

			if (deleteTemp) {
				logger.info("Delete temp file : " + batchFile);
				batchFile.delete();
			}
		}

		if (resultHandler == null) {
			logger.error("Ignore failed build for MSVC"); // MSVC build
			// Ignore failed build.
			return true;
		}

		return true;
	}

	private void exeNmake(Set<File> setMakFile, List<String> listOption, boolean deleteTemp) {
		File fileNmake = new File(idePath);

		CommandLine commandLineClean = null;
		CommandLine commandLine = null;
		CommandLine commandLineBatch = null;
		ResultHandler resultHandler = null;
		String makFilename = null;
		String projectName = null;
		File batchFile = null;

		for (File makFile : setMakFile) {
			if ( makFile == null ) {
				runtimeOutputStreamOut.print("Not found file : " + makFile);
				logger.error("Msvc 6 Builder : Not found file : " + makFile);
				continue;
			}

			makFilename = FilenameUtils.normalize(makFile.getAbsolutePath());
			projectName = makFile.getName().substring(0, makFile.getName().indexOf("."));

			commandLineClean = new CommandLine(fileNmake);
			commandLine = new CommandLine(fileNmake);
			commandLineClean.addArgument("/f");
			commandLine.addArgument("/f");
			commandLineClean.addArgument(makFilename);
			commandLine.addArgument(makFilename);
			if (listOption!=null) {
				for (String option : listOption) {
					commandLineClean.addArgument(option);
					commandLine.addArgument(option);
				}
			}

			commandLineClean.addArgument("clean");

			String vcvar32Path = (new File(idePath)).getParent() + File.separator + "VCVARS32.BAT";

			batchFile = new File(buildPath + File.separator + "build-" + projectName + "-sparrow.bat");
			// if you want to run nmake.exe, set running environment.
			String loadEnvCommand = toQuotes(vcvar32Path);
			if (makeBuildBatch(batchFile, loadEnvCommand, getShowCommand(commandLine), vcvar32Path)
					&& makFile.getParentFile() != null) {
				runtimeOutputStreamOut.print("Command : " + loadEnvCommand);
				runtimeOutputStreamOut.print("Command : " + getShowCommand(commandLine));

				commandLineBatch = new CommandLine(batchFile);
				resultHandler = (new Command()).run(commandLineBatch, makFile.getParentFile().getAbsolutePath(), runtimeOutputStreamOut, runtimeOutputStreamErr);

				if (deleteTemp) {
					batchFile.delete();
				}
			}

			if ( resultHandler == null ) {
				// Ignore failed build
				// MSVC 6 build
				logger.info("Msvc 6 Builder : Ignore failed build for MSVC");
			}
		}
	}

	private boolean makeBuildBatch(File batchFile, String buildCommand) {
		StringBuffer sb = new StringBuffer();
		sb.append("@echo off").append(LINE_SEP);
		sb.append(buildCommand).append(LINE_SEP);

		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(batchFile);
			fout.write(sb.toString().getBytes());
		} catch (IOException e) {
			printLogStack(e, null);
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					printLogStack(e, null);
				}
			}
		}

		return batchFile.exists();
	}

	private String getIdePath(int version){
		if( version == 8 )
			return SparrowConfigurer.getMsvc8BinPath();
		else if( version == 9 )
			return SparrowConfigurer.getMsvc9BinPath();
		else if( version == 10 )
			return SparrowConfigurer.getMsvc10BinPath();
		else if( version == 11 )
			return SparrowConfigurer.getMsvc11BinPath();
		else if( version == 12 )
			return SparrowConfigurer.getMsvc12BinPath();
		else if( version == 14 )
			return SparrowConfigurer.getMsvc14BinPath();
		else if( version == 15 )
			return SparrowConfigurer.getMsvc15BinPath();
		else if( version == 6 )
			return SparrowConfigurer.getMsvc6BinPath();

		return null;
	}

	public static int run(String[] args, ProgressHandler progressHandler, RuntimeOutputStreamMsvc runtimeOutputStreamOut, RuntimeOutputStreamMsvc runtimeOutputStreamErr) {
		if ( !SparrowConfigurer.isLoaging() ) {
			return progressHandler.error(-1);
		}

		int version = 0;
		if(args.length > 0){
			try {
				version = Integer.valueOf(args[0]);
			} catch(NumberFormatException e){
				logger.error(e, e);
			}
		}

		if(args.length < 3){
			Map<String, String> map = new HashMap<String,String>();
			map.put("version", String.valueOf(version));
			return progressHandler.error(-701, map);
		}

		if(version != 6 && version != 8 && version != 9
				&& version != 10 && version != 11
				&& version != 12 && version != 14
				&& version != 15){
			return progressHandler.error(-702, String.valueOf(version));
		}

		// execution build file validattion check
		File fileSlnVc = new File(args[2]);
		if(!fileSlnVc.exists()){
			return progressHandler.error(-703,fileSlnVc.getAbsolutePath());
		}

		List<String> listOption = new LinkedList<String>();
		listOption.addAll(Arrays.asList(args).subList(3, args.length));

		try {
			if (new MsvcCommand(version, args[1], progressHandler, runtimeOutputStreamOut, runtimeOutputStreamErr).build(fileSlnVc, listOption)) {
				progressHandler.print("Msvc Builder success.");
			} else {
				return progressHandler.error(-704);
			}

		} catch (InterruptedException ie) {
			return progressHandler.error(-705, ie.getMessage());
		}

		return 0;
	}

	private String getShowCommand(CommandLine commandLine) {
		StringBuffer sb = new StringBuffer();
		sb.append(toQuotes(FilenameUtils.normalize(commandLine.getExecutable()))).append(" ");
		for (String arg : commandLine.getArguments()) {
			sb.append(toQuotes(arg)).append(" ");
		}

		return sb.toString();
	}

	private boolean makeBuildBatch(File batchFile, String loadEnvCommand, String buildCommand, String vcvar32Path) {
		// check load batch file for build environment.
		if (!(new File(vcvar32Path)).exists()) {
			runtimeOutputStreamOut.print("Not exist file : " + vcvar32Path);
			logger.error("MSVC 6 Builder : Not exist file - " + vcvar32Path);
			return false;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("@echo off").append(LINE_SEP);
		sb.append("call ").append(loadEnvCommand).append(LINE_SEP);
		sb.append(buildCommand).append(LINE_SEP);

		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(batchFile);
			fout.write(sb.toString().getBytes());
		} catch (IOException e) {
			printLogStack(e, null);
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					printLogStack(e, null);
				}
			}
		}

		return batchFile.exists();
	}

	public static void main(String[] args) throws InterruptedException {
		RuntimeOutputStreamMsvc runtimeOutputStreamMsvc = new RuntimeOutputStreamMsvc(RuntimeOutputStream.getDefaultRuntimeOutputStream());
		System.exit(run(args, new ProgressCommand(), runtimeOutputStreamMsvc, runtimeOutputStreamMsvc));
	}
}
