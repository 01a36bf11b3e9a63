/*
 * Checks out one SVN URL into a new directory under the local repository root and writes a batch
 * script that runs the analyzer on the checked-out sources. main validates the arguments and
 * configuration. addProject then derives the project name and source directory from the URL,
 * creates the directory, runs svn checkout inside it and, only on exit value 0, writes the script.
 * Each failure prints a message and returns without throwing.
 */
package com.dalrinex.sparrow.whistle.command.util.svn.util;

import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.command.progress.Color;
import com.dalrinex.sparrow.whistle.command.util.svn.SvnConfiguration;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang.StringUtils;

/**
 * SVN 리포지터리 URL을 입력하여 SVN에서 소스를 내려 받고 분석 스크립트를 생성한다. 
 */
public class SvnAddProject {

	private static final String LINE_SEP = System.getProperty("line.separator");
	private static final String SVN_BIN = SvnConfiguration.getSvnBin();
	/**
	 * On Windows this is wrapped in double quotes when the path contains a space; elsewhere it
	 * stays as configured.
	 */
	private String quotSvnBin =  SVN_BIN;
	private String changeDirCommand;
	private String whistleCommand;
	
	/**
	 * Picks the analyzer launcher and the directory-change command per platform; "cd /d" also
	 * switches the drive on Windows.
	 */
	public SvnAddProject(){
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
	}
	
	public void addProject(File localRepo, String svnRepository){
		// 프로젝트 이름과 분석 범위를 가져온다. 
		List<String> list = Arrays.asList(svnRepository.split("/"));
		String projectName = null;
		String srcDir = null;
		
		if(list.size() > 2){
			Collections.reverse(list);
			projectName = list.get(1); // 프로젝트 이름
			srcDir = list.get(0); // 분석 범위
			// Rejects a project name with more than three dot-separated parts, e.g. "a.b.c.d"
			// gives four and returns.
			if(projectName.split("[.]").length>3){
				Color.println("\u001b[31;1m", "Invalid format : "+svnRepository);
				return;
			}
			
			// 디렉토리 중복 확인 
			File newRepo = new File(localRepo, projectName);
			// An existing directory stops the run, so an earlier checkout of the same project is
			// not reused or written into.
			if(newRepo.exists()){
				Color.println("\u001b[33;1m", projectName+" is already exists.  ("+newRepo.getAbsolutePath()+")");
				return ;
			}
			
			if( !newRepo.mkdirs()) {
				System.out.println(newRepo.getAbsolutePath()+" make failed.");
				return;
			}else{
				System.out.println("Make direcotry : "+newRepo.getAbsolutePath());
			}

			// checkout
			CommandLine commandLine = new CommandLine(quotSvnBin);
			// svn checkout without a target path creates a directory named after the URL's last
			// segment inside the working directory given below. That yields
			// localRepo/projectName/srcDir, the same path built as projectSrcPath.
			commandLine.addArgument("checkout");
			commandLine.addArgument(svnRepository);
			Command command = new Command();
			ResultHandler rh = command.run(
					commandLine, 
					newRepo.getAbsolutePath(), 
					RuntimeOutputStream.getDefaultRuntimeOutputStream(),
					RuntimeOutputStream.getDefaultRuntimeOutputStream()
				);
			
			// A null handler and a non-zero exit value both count as a failed checkout, and no
			// script is written.
			if(rh!=null && rh.getExitValue()==0){
				
			}else{
				Color.println("\u001b[31;1m", "Checkout Error.");
				return ;
			}
			
			String projectSrcPath = new File(localRepo,projectName+File.separator+srcDir).getAbsolutePath();
			// 설정 정보 가져오기 
			String userId = SvnConfiguration.getUserId();
			String server = SvnConfiguration.getNestUrl();
			String projectGroupId = SvnConfiguration.getProjectGroupId();
			String projectNamePrefix = SvnConfiguration.getProjectNamePrefix();
			
			// 분석 스크립트 작성 
			StringBuffer sbAnalysis = new StringBuffer();
			// The script saves the caller's directory in CURRENT_PATH, changes to the project
			// directory, runs the analyzer with the same path for the source, JSP, SQL and HTML
			// options, and changes back to the saved directory.
			sbAnalysis.append("@echo off").append(LINE_SEP);
			sbAnalysis.append("echo === ANALYSIS [").append(projectName).append("] ===").append(LINE_SEP);
			sbAnalysis.append("SET CURRENT_PATH=%CD%").append(LINE_SEP);
			sbAnalysis.append(changeDirCommand).append(newRepo.getAbsolutePath()).append(LINE_SEP);
			
			
			sbAnalysis.append(PathUtil.getSparrowHome()).append(File.separator).append(whistleCommand);
			// The configured prefix is joined directly to the project name, so prefix "T_" and
			// "myproj" give "T_myproj".
			sbAnalysis.append(" -P ").append(projectNamePrefix).append(projectName);
			sbAnalysis.append(" -U ").append(userId);
			if(!StringUtils.isEmpty(projectGroupId)){
				sbAnalysis.append(" -PG ").append(projectGroupId);
			}
			if(!StringUtils.isEmpty(server)){
				sbAnalysis.append(" -S ").append(server);
				// -NU is written only together with a server URL.
				sbAnalysis.append(" -NU");
			}
			sbAnalysis.append(" -F");
			sbAnalysis.append(" -SD ").append(projectSrcPath);
			sbAnalysis.append(" -JSP ").append(projectSrcPath);
			sbAnalysis.append(" -SQL ").append(projectSrcPath);
			sbAnalysis.append(" -HTML ").append(projectSrcPath);
			sbAnalysis.append(LINE_SEP).append(LINE_SEP);
			sbAnalysis.append("cd /d %CURRENT_PATH%").append(LINE_SEP);
			
			// The script is written beside the project directories and named after the project,
			// e.g. analysis-myproj.bat.
			File fileAnalysis = new File(localRepo,"analysis-"+projectName+".bat");
			FileUtil.write(fileAnalysis, sbAnalysis.toString());
			Color.print("To analysis, run ");
			Color.println("\u001b[32;1m", fileAnalysis);
		}else{
			return;
		}
		
	}
	
	
	public static void main(String[] args) {
		// Outside Windows a second argument is required; the URL is always taken from the last
		// argument.
		if(args.length<1 || (!OSValidator.isWindows() && args.length <2)){
			System.out.println("Usage : add-project.bat [SVN Repository URL]");
			return;
		}
		
		// Every configuration check runs before any directory is created.
		if(StringUtils.isEmpty(SVN_BIN)){
			System.out.println("SVN_BIN is not exists. (sparrow-svn.properties : "+SVN_BIN+")");
			return;
		}
		
		if(StringUtils.isEmpty(SvnConfiguration.getUserId())){
			System.out.println("USER_ID is not exists. (sparrow-svn.properties)");
			return;
		}
		
		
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
		new SvnAddProject().addProject(localRepo, args[args.length - 1]);
	}

}
