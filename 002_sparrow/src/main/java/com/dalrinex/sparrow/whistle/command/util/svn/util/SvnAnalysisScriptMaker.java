/*
 * Finds which checked-out projects under the local repository root have changes on the server,
 * then writes one script that updates and analyzes only those projects. main resolves the output
 * path and checks the configuration. run collects one working copy per project directory, and
 * diffRevision runs "svn st -u" in each, watching for out-of-date lines through
 * RuntimeOutputStreamSvn. writeScript assembles the update block, the analysis block and echo
 * lines for invalid paths into the file. The constructor builds the svn command and error stream
 * once, and both are reused for every project.
 */
package com.dalrinex.sparrow.whistle.command.util.svn.util;

import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.command.progress.Color;
import com.dalrinex.sparrow.whistle.command.util.svn.SvnConfiguration;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang.StringUtils;

/**
 * LOCAL_REPOSITORY_PATH 항목에 등록된 디렉토리의 리포지터리를 svn st -u로 확인하여 수정된 소스가 있는지 확인 하고<br>
 * 수정된 리포지터리의 업데이트 및 분석 스크립트를 생성한다.<br>
 * 변경된 파일이 없을 경우 불필요한 분석을 방지 하기 위해서이다.<br>
 */
public class SvnAnalysisScriptMaker implements SparrowLogger{

	private static final String LINE_SEP = System.getProperty("line.separator");
	private static final String SVN_BIN = SvnConfiguration.getSvnBin();
	/**
	 * Directory the generated script changes back to after the last analysis.
	 */
	private String userDir;
	private String quotSvnBin;//svn 실행 경로 (공백 포함 시 따옴표로 감싼다)
	private String changeDirCommand;//OS별 디렉토리 이동 명령
	private String whistleCommand;//OS별 분석 실행 명령
	private Command command;
	/**
	 * Shared "svn st -u" command line; it holds the unquoted binary path, while the quoted form
	 * appears only in the script text.
	 */
	private CommandLine commandLine;
	/**
	 * Shared error stream: each svn error line goes to the console in red and to the log.
	 */
	private RuntimeOutputStream rosErr;
	
	public SvnAnalysisScriptMaker(String userDir){
		this.userDir = userDir;
		this.quotSvnBin =  SVN_BIN;
		if(OSValidator.isWindows()){
			whistleCommand = "sparrow-java";
			changeDirCommand = "cd /d ";
			if(SVN_BIN.contains(" ")){
				quotSvnBin = "\""+SVN_BIN+"\"";
			}
		}else{
			whistleCommand = "sparrow-java.sh";
			changeDirCommand = "cd ";
		}
		commandLine = new CommandLine(SVN_BIN);
		commandLine.addArgument("st");
		commandLine.addArgument("-u");
		
		command = new Command();
		
		rosErr = new RuntimeOutputStream(){
			
			@Override
			public void print(String line) {
				Color.println("\u001b[31;1m", line);
				logger.error("[SVN COMMAND] "+line);
			}
			
		};
	}
	
	
	/**
	 * Expects the layout SvnAddProject creates, localRepo/project/workingCopy; hidden entries and
	 * plain files are skipped at both levels.
	 */
	private void run(File localRepo, File analysisScriptFile){
		List<String> repositoryPathList = new ArrayList<String>();
		File[] repos = localRepo.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File child) {
				return !child.getName().startsWith(".") && child.isDirectory();
			}
		});
		
		if(repos == null) {
			System.out.println("LocalRepo is null.");
			return;
		}
		
		for(File repo : repos){
			File[] children = repo.listFiles(new FileFilter() {
				@Override
				public boolean accept(File child) {
					return !child.getName().startsWith(".") && child.isDirectory();
				}
			});
			if(children==null || children.length == 0){
				Color.println("\u001b[31;1m", repo.getName()+" is empty.");
			}else{
				// Takes only the first subdirectory returned by listFiles, so a project directory
				// holding several subdirectories contributes one of them.
				repositoryPathList.add(new File(repo, children[0].getName()).getAbsolutePath());
			}
		}	
		List<String> analysisPathList = new ArrayList<String>();
		int totalCount = 0;
		int diffCount = 0;
		int errorCount = 0;
		File file = null;
		StringBuffer sbError = new StringBuffer();
		for(String repositoryPath : repositoryPathList){
			if(repositoryPath.length() == 0) continue;
			file = new File(repositoryPath);
			// Missing, non-directory and space-containing paths become echo lines in the script
			// and raise the error count. The loop still counts them in the total and runs the
			// status check on them.
			if(!file.exists()){
				sbError.append("echo ").append(file).append(" is not exists.").append(LINE_SEP);
				logger.error(file + " is not exists.");
				errorCount++;
			}else if(!file.isDirectory()){
				sbError.append("echo ").append(file).append(" is not directory.").append(LINE_SEP);
				logger.error(file + " is not direcotry.");
				errorCount++;
			}else if(repositoryPath.contains(" ")){
				sbError.append("echo ").append(file).append(" is contains space.").append(LINE_SEP);
				logger.error(file + " is contains space.");
				errorCount++;
			}
			
			totalCount++;
			// Only paths whose status check reports a change are collected for update and
			// analysis.
			if(diffRevision(repositoryPath)){
				diffCount++;
				analysisPathList.add(repositoryPath);
			}
		}

		System.out.println("========================================");
		System.out.println(" Total Project   : " + totalCount);
		System.out.println(" Updated Project : " + diffCount);
		if(errorCount > 0){
			System.out.println(" Error Project   : " + errorCount);
		}
		System.out.println("========================================");
		if(!writeScript(analysisPathList, analysisScriptFile ,sbError)){
			System.out.println("Write error : "+analysisPathList);
		}else{
			System.out.println(analysisScriptFile);
		}
	}
	
	/**
	 * Runs "svn st -u" with repositoryPath as the working directory; with -u, svn marks entries
	 * newer on the server with "*", which RuntimeOutputStreamSvn detects. A null handler or
	 * non-zero exit returns false, so that repository is left out of the script.
	 */
	private boolean diffRevision(String repositoryPath){
		RuntimeOutputStreamSvn rosOut = new RuntimeOutputStreamSvn(
				repositoryPath
			);
		
		ResultHandler rh = command.run(
				commandLine, 
				repositoryPath, 
				rosOut,
				rosErr
			);
		if(rh!=null && rh.getExitValue()==0){
			return rosOut.isDiff();
		}else{
			return false;
		}
	}
	
	public static String makeCommand(){
		StringBuffer sb = new StringBuffer();
		
		
		return sb.toString();
	}
	
	/**
	 * projectName is the parent directory, so /repos/myproj/trunk is analyzed as "myproj", the
	 * same name SvnAddProject used. All updates are written before any analysis, so every selected
	 * project is updated before the first analysis starts.
	 */
	private boolean writeScript(List<String> analysisPathList, File analysisScriptFile, StringBuffer sbError){
		StringBuffer sbUpdate = new StringBuffer();
		StringBuffer sbAnalysis = new StringBuffer();
		
		// 설정 정보 가져오기 
		String userId = SvnConfiguration.getUserId();
		String server = SvnConfiguration.getNestUrl();
		String projectGroupId = SvnConfiguration.getProjectGroupId();
		String projectNamePrefix = SvnConfiguration.getProjectNamePrefix();
		
		String projectName = null;
		
		for(String repositoryPath : analysisPathList){
			//프로젝트 이름 설정 
			if(new File(repositoryPath).getParentFile() != null){
				projectName = new File(repositoryPath).getParentFile().getName();
			}else {
				projectName = "Err";
			}
			
			sbUpdate.append("echo === SVN UPDATE [").append(projectName).append("] ===").append(LINE_SEP);
			sbUpdate.append(changeDirCommand).append(repositoryPath).append(LINE_SEP);
			sbUpdate.append(quotSvnBin).append(" update").append(LINE_SEP);
			
			sbAnalysis.append("echo \"=== ANALYSIS [").append(projectName).append("] ===\"").append(LINE_SEP);
			sbAnalysis.append(changeDirCommand).append(repositoryPath).append(LINE_SEP);
			sbAnalysis.append(PathUtil.getSparrowHome()).append(File.separator).append(whistleCommand);
			sbAnalysis.append(" -P ").append(projectNamePrefix).append(projectName);
			sbAnalysis.append(" -U ").append(userId);
			if(!StringUtils.isEmpty(projectGroupId)){
				sbAnalysis.append(" -PG ").append(projectGroupId);
			}
			if(!StringUtils.isEmpty(server)){
				sbAnalysis.append(" -S ").append(server);
				sbAnalysis.append(" -NU");
			}
			sbAnalysis.append(" -F");
			sbAnalysis.append(" -SD ").append(repositoryPath);
			sbAnalysis.append(" -JSP ").append(repositoryPath);
			sbAnalysis.append(" -SQL ").append(repositoryPath);
			sbAnalysis.append(" -HTML ").append(repositoryPath);
			sbAnalysis.append(LINE_SEP);
		}

		// The change back to userDir is written once, after the last analysis, and only when at
		// least one project was selected.
		if(analysisPathList.size()>0){
			sbAnalysis.append(changeDirCommand).append(userDir).append(LINE_SEP);
		}
		
		StringBuffer sbScript = new StringBuffer();
		sbScript.append("@echo off").append(LINE_SEP);
		sbScript.append(sbUpdate.toString());
		sbScript.append(LINE_SEP);
		sbScript.append(sbAnalysis.toString());
		sbScript.append(LINE_SEP);
		sbScript.append(sbError.toString());
		// "Already up-to-date." is written only when no project changed and no path error was
		// recorded.
		if(sbUpdate.length()==0 && sbAnalysis.length()==0 && sbError.length() == 0){
			sbScript.append("echo Already up-to-date.");
		}		
		boolean result = FileUtil.write(analysisScriptFile, sbScript.toString());
		// Outside Windows the script is made executable; a chmod failure is only logged, and the
		// write result is still returned.
		if(result  && !OSValidator.isWindows()){
			try {
				FileUtil.chmod(analysisScriptFile, "755");
			} catch (IOException e) {
				logger.error(e , e);
			} catch (InterruptedException e) {
				logger.error(e , e);
			}
		}
		return result;
	}
	
	public static void main(String[] args) {
		// Outside Windows the first argument is the directory to return to and the second is the
		// script path.
		if(args.length<1 || (!OSValidator.isWindows() && args.length <2)){
			System.out.println("Usage : analysis-script-maker.bat [Analysis Script File]");
			return;
		}
	
		String[] param = args;
		String userDir = null;
		
		//Windows가 아니면 첫 번째 인자가 userDir이고 나머지 인자를 앞으로 당긴다.
		if(!OSValidator.isWindows()){
			userDir = param[0];
			// param and args are the same array, so after the shift args[0] holds the script path;
			// the last element stays duplicated and is not read.
			System.arraycopy(args, 1, param, 0, args.length-1);
		}else{
			userDir = System.getProperty("user.dir");
		}
		
		if(StringUtils.isEmpty(SVN_BIN)){
			System.out.println("SVN_BIN is not exists. (sparrow-svn.properties : "+SVN_BIN+")");
			return;
		}
		
		if(StringUtils.isEmpty(SvnConfiguration.getUserId())){
			System.out.println("USER_ID is not exists. (sparrow-svn.properties)");
			return;
		}
		
		// create output
		File outFile = new File(args[0]); 
		// A relative path such as "out/update.bat" resolves to userDir/out/update.bat.
		if(!outFile.isAbsolute()){
			//상대 경로는 userDir 기준으로 한다.
			outFile = new File(userDir, args[0]);
		}
		if(outFile.getParentFile() == null){
			System.out.println("["+outFile+"] Check the output file path.");
			return;
		}
		if(outFile.getParentFile() != null){
			// mkdirs returns false when the directory already exists, so its result is ignored and
			// the exists check that follows decides.
			outFile.getParentFile().mkdirs();
		}
		if(!outFile.getParentFile().exists()){
			System.out.println("["+outFile+"] Create output path failed.");
			return;
		}
		
		//로컬 저장소 경로를 확인한다.
		if(StringUtils.isEmpty(SvnConfiguration.getLocalRepositoryPath())){
			System.out.println("Empty LOCAL_REPOSITORY_PATH in svn.properties.");
			return;
		}
		File localRepo = new File(SvnConfiguration.getLocalRepositoryPath());
		if(!localRepo.exists()){
			System.out.println(localRepo + " is not exists.");
			return;
		}
		if( !localRepo.isDirectory()){
			System.out.println(localRepo + " is not directory.");
			return;
		}
		
		new SvnAnalysisScriptMaker(userDir).run(localRepo, outFile);
	}
	
}
