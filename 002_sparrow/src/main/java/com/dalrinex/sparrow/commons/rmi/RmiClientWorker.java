/*
 * Runs one client-side analysis job, using a nest service for scan bookkeeping and an engine
 * service for the analysis itself. The expected call order is the constructor, setProjectInfo,
 * optionally allocEngineServer, then analysis, registry and printResult. Each later step reads the
 * projectInfo stored by setProjectInfo and the file and line totals gathered during its license
 * check. The constructor gives both service interfaces to the handler's progress handler and
 * records an engine reachability result; analysis returns that result at once if it failed.
 * Failures come back as ResultObject instances with negative codes, and printResult writes the
 * console summary, the requested report files and an uploaded log archive.
 */
package com.dalrinex.sparrow.commons.rmi;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.MessageUtil;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.commons.util.zip.ZipUtil;
import com.dalrinex.sparrow.engine.rmi.service.EngineService;
import com.dalrinex.sparrow.engine.rmi.service.EngineServiceManager;
import com.dalrinex.sparrow.engine.rmi.service.impl.EngineServiceImplRemote;
import com.dalrinex.sparrow.license.LicenseInfoDto;
import com.dalrinex.sparrow.license.LicenseManager;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.info.RegistryInfo;
import com.dalrinex.sparrow.nest.rmi.info.ServerInfo;
import com.dalrinex.sparrow.nest.rmi.logic.IncrementalLogic;
import com.dalrinex.sparrow.nest.rmi.result.DefectResultDto;
import com.dalrinex.sparrow.nest.rmi.service.NestService;
import com.dalrinex.sparrow.restclient.NestRestClient;
import com.dalrinex.sparrow.restclient.PMDRestClient;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.Analyzer;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.ProgressMinimum;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;
import com.dalrinex.sparrow.whistle.command.time.TimeLogDto;
import com.dalrinex.sparrow.whistle.command.time.TimeManager;
import com.dalrinex.sparrow.whistle.command.util.CheckerFileWriter;
import com.dalrinex.sparrow.whistle.command.util.counter.SparrowLineCounter;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class RmiClientWorker implements SparrowLogger{
	private AnalysisHandler analysisHandler;
	private NestService nestClientIF;
	private EngineService engineClientIF;
	private ServerInfo serverInfo;
	/**
	 * Outcome of the latest engine reachability check. The constructor sets it, allocEngineServer
	 * replaces it, and analysis returns it unchanged when it is not a success.
	 */
	private ResultObject<Analyzer> resultObject;
	
	/**
	 * Scan registration returned by the nest service in setProjectInfo. It is null until then and
	 * is read by allocEngineServer, analysis, registry, printResult and uploadLogFile.
	 */
	private ProjectInfo projectInfo;
	/**
	 * File count and summed build lines from sourceLineCount, which runs inside licenseCheck.
	 * After registration they are copied into projectInfo, and printResult shows them again.
	 */
	private int sourceFileCount;
	private int sourceBuildLine;
	
	public RmiClientWorker(AnalysisHandler analysisHandler, NestService nestClientIF, EngineService engineClientIF){
		// The progress handler receives both interfaces before the engine check runs. Analysis
		// sets the engine interface on it again, because allocEngineServer may replace that
		// interface.
		analysisHandler.getProgressHandler().setEngineClientIF(engineClientIF);
		analysisHandler.getProgressHandler().setNestClientIF(nestClientIF);
		
		this.analysisHandler = analysisHandler;
		this.nestClientIF = nestClientIF;
		this.engineClientIF = engineClientIF;
		// An unreachable engine does not stop construction. The failed result is kept and surfaces
		// later through analysis or getResultObject.
		this.resultObject = this.engineServerValid();
	}
	/**
	 * 쓸만한 엔진이 할당됐는지? 
	 */
	public boolean allocEngineServer() {
		//RMI Local 모드에서는 따로 엔진서버를 할당받을 필요가 없음.
		if(engineClientIF instanceof EngineServiceImplRemote) {
			// Only a remote engine is swapped, for one that EngineServiceManager picks for this
			// project. That call needs projectInfo, so it must follow a successful setProjectInfo.
			// Any other engine keeps the result of the constructor's check.
			engineClientIF = new EngineServiceManager().getEngineService(analysisHandler, projectInfo.getProjectId(), false);
			serverInfo = engineClientIF.getServerInfo();
			resultObject = engineServerValid();
		}
		
		return resultObject.isSuccess();
	}
	
	/**
	 * 엔진 서버 HI 체크
	 * @return Analyzer ResultObject
	 */
	private ResultObject<Analyzer> engineServerValid(){
		//엔진서버 정보 가져오기
		if(engineClientIF==null) return new ResultObject<Analyzer>(-44);

		// A missing engine interface has already returned -44 without touching serverInfo. From
		// here serverInfo is stored even if the hi call then fails, and setProjectInfo passes it
		// into the ProjectInfo it registers.
		serverInfo = engineClientIF.getServerInfo();
		
		//엔진서버 HI 상태 체크
		if(!engineClientIF.hi()){
			// The failure message carries ip:port only when serverInfo does not report itself as a
			// server; otherwise the extra message is empty.
			return new ResultObject<Analyzer>(-23, serverInfo.isServer()?"":serverInfo.ip+":"+serverInfo.port);
		}
		
		return new ResultObject<Analyzer>();
	}
	
	/** 라이선스 체크 : 접속 체크, 권한 체크, 라인수 체크
	 */
	private ResultObject<ProjectInfo> licenseCheck(boolean executeAnalyze, boolean executeQuality, String language){
		int maxLineCount = 0;
		
		try{
			// The connection and permission checks apply only when analysis or quality execution
			// is requested. getLicenseInfo is still called in every case.
			LicenseManager licenseManager = new LicenseManager(analysisHandler.getServer());
			
			//라이선스 서버 접속시도
			if((executeAnalyze || executeQuality) && !licenseManager.isConnect()) return new ResultObject<ProjectInfo>(-3, analysisHandler.getServer());
			
			//라이선스 권한 체크
			if((executeAnalyze || executeQuality) && !licenseManager.isCheck(language)) return new ResultObject<ProjectInfo>(-4);
			
			//라이선스 상세 정보 획득
			LicenseInfoDto licenseInfoDto = licenseManager.getLicenseInfo(analysisHandler.getUser(), language, SparrowConfigurer.getLanguage());
			// A negative license code is logged with its message and mapped to -201, which carries
			// that message.
			if(licenseInfoDto.getCode() < 0) {
				logger.error("License failed["+licenseInfoDto.getCode()+"]: "+licenseInfoDto.getMsg());
				return new ResultObject<ProjectInfo>(-201, licenseInfoDto.getMsg());
			}
			maxLineCount = licenseInfoDto.getMaxLine();
			
		}catch(Exception ex){
			logger.error(ex, ex);
			// Any exception during license handling, including one from the LicenseManager
			// constructor, is reported as -3 with the server. That is the same code as a refused
			// connection.
			return new ResultObject<ProjectInfo>(-3, analysisHandler.getServer());
		}
		
		//소스 라인수 체크
		sourceLineCount();
		// Counting runs only after the license passes. As a side effect it fills sourceFileCount
		// and sourceBuildLine.
		logger.info("This project Build LOC is "+sourceBuildLine+" lines.");
		logger.info("License LOC is "+maxLineCount+" lines.");
		
		// The limit is inclusive. 100000 build lines against a 100000-line license passes, while
		// 120000 returns -203 with '(Build line:120000/License line:100000)'.
		if(sourceBuildLine > maxLineCount) return new ResultObject<ProjectInfo>(-203, "(Build line:"+sourceBuildLine+"/License line:"+maxLineCount+")");
		
		return new ResultObject<ProjectInfo>();
	}
	
	/**
	 * Collects files from source_files and several sibling folders under the build path's sparrow
	 * directory, then drops excluded entries. It classifies each remaining file by extension, sums
	 * build lines from SparrowLineCounter and can print per-type totals. The runtime type of the
	 * handler decides which folders are added and which files are excluded.
	 */
	private void sourceLineCount(){
		SparrowLineCounter sparrowLineCounter = new SparrowLineCounter();
		List<File> sourceFileList = new ArrayList<File>();
		
		FileUtil.addChildFiles(sourceFileList, new File(analysisHandler.getBuildPath() + "/sparrow" + "/source_files"), null);
		List<File> removeList = new ArrayList<File>();
		// WhistleJavaHandler is tested first, so a handler that matches both types takes only this
		// branch.
		if(analysisHandler instanceof WhistleJavaHandler) {
			//lib폴더가 포함된 경우는 제외한다.
			for(File file : sourceFileList) {
				try {
					// The relative name is cut after the source_files prefix and its separator. A
					// name with no separator lies directly in that folder.
					String fileName = file.getPath().substring((analysisHandler.getBuildPath() + "/sparrow" + "/source_files").length() + 1);
					//대상이 1depth이면서 .이 2개 이상인 경우 제외
					if(!fileName.contains(File.separator) ) {
						int dotCount = 0;
						for(int i = 0; i < fileName.length(); i++) {
							if(fileName.charAt(i) == '.') {
								dotCount++;
							}
						}
						// Example: a top-level 'util.core.java' has two dots and is dropped, while
						// 'Main.java' has one and stays. Nested files are never dropped by this
						// rule.
						if(dotCount >= 2) {
							removeList.add(file);
						}
					}
				}catch(Exception e) {
					// A failure on one file is logged, and the loop moves on to the next file.
					logger.error(e, e);
				}
			}
			//JSP 파일 추가
			File jspSourcePath = new File(analysisHandler.getBuildPath() + "/sparrow" + "/jsp_files");
			// The dot rule ran before this point, so files added from jsp_files and the later
			// folders are never checked by it.
			if(jspSourcePath.exists()) FileUtil.addChildFiles(sourceFileList, jspSourcePath, ExtManager.getExt(ExtType.JSP));

			//HTML 파일 추가
			addOtherSourceFiles(sourceFileList, "/html_files");
			
			//OBJ 파일 추가
			addOtherSourceFiles(sourceFileList, "/objchk_files");
			
			//PHP 파일 추가
			addOtherSourceFiles(sourceFileList, "/php_files");
			
			// add C# files
			addOtherSourceFiles(sourceFileList, "/cs_files");
			
			// add asp files
			addOtherSourceFiles(sourceFileList, "/asp_files");
			
			// add abap files
			addOtherSourceFiles(sourceFileList, "/abap_files");
		}else if(analysisHandler instanceof WhistleHandler) {
			// For the general Whistle handler, any source_files entry whose name begins with
			// 'sql.' is excluded.
			for(File file : sourceFileList) {
				if( file.getName().startsWith("sql.") ) {
					removeList.add(file);
				}
			}			
		}
		
		//SQL 파일 추가
		addOtherSourceFiles(sourceFileList, "/sql_files");
				
		// Removal happens after every folder, sql_files included, has been added. Only files
		// collected from source_files can be on removeList.
		for(File file : removeList) {
			sourceFileList.remove(file);
		}
		// Both totals are reset, so a repeated call does not add to earlier counts.
		this.sourceBuildLine = 0;
		this.sourceFileCount = 0;
		
		final int totalFileCount = sourceFileList.size();
		int fileCountC = 0;
		int fileCountPerC = 0;
		int fileCountCpp = 0;
		int fileCountHeader = 0;
		int fileCountJava = 0;
		int fileCountJsp = 0;
		int fileCountClass = 0;
		int fileCountHtml = 0;
		int fileCountObjectC = 0;
		int fileCountPhp = 0;
		int fileCountCs = 0;
		int fileCountAsp = 0;
		int fileCountVbnet = 0;
		int fileCountVbs = 0;
		int fileCountAbap = 0;
		int fileCountSwift = 0;
		int fileCountPython = 0;
		int fileCountOther = 0;
		int fileCountSql = 0;
		int fileCountXml = 0;

		Set<String> otherExtSet = new HashSet<String>();
		Set<String> existSqlExtSet = new HashSet<String>();
		String ext = null;
		Collection<String> sqlExtList = ExtManager.getExt(ExtType.SQL);
		
		for(File sourceFile : sourceFileList){
			ext = sourceFile.getName();
			
			if(ext.contains(".")){
				// Whistle handlers take the text after the last dot only when the name has two or
				// more dots. 'a.b.c' gives 'c', while 'a.c' gives null, which matches none of the
				// literal comparisons. Other handlers take the text after the last dot, so 'a.c.c'
				// gives 'c', and a name with no dot gives an empty string.
				if(analysisHandler instanceof WhistleHandler) {
					//.포함된 경우 개수에 따라 다르게 처리
					ext = ext.substring(ext.indexOf(".") + 1);
					if(ext.contains(".")) {
						ext = ext.substring(ext.lastIndexOf(".") + 1);
					}else {
						ext = null;
					}
				}else {
					//기본 분석시 a.c.c 대상 파일인지 확인이 필요함 
					ext = ext.substring(ext.lastIndexOf(".") + 1);
				}
			}else{
				ext = "";
			}
			// The chain is ordered and only the first match counts. For example, any extension
			// starting with 'jsp' is counted as JSP/JS before the SQL set is consulted.
			if( "pc".equals( ext ) || "sc".equals(ext) || "ec".equals(ext) ){
				fileCountPerC++;
			}else if( "c".equals( ext ) ){
				fileCountC++;
			}else if( "xml".equals( ext ) ){
				fileCountXml++;
			}else if( "cpp".equals( ext ) || "cxx".equals( ext ) || "cc".equals( ext ) ){
				fileCountCpp++;
			}else if( "h".equals( ext ) || "hpp".equals( ext ) || "hh".equals( ext ) ){
				fileCountHeader++;
			}else if( "java".equals( ext ) ){
				fileCountJava++;
			}else if( (ext != null && ext.startsWith("jsp")) || ExtManager.getExt(ExtType.JSP).contains(ext) ){
				fileCountJsp++;
			}else if( "html".equals(ext) || "htm".equals(ext) ){
				fileCountHtml++;
			}else if( "m".equals( ext ) || "mm".equals( ext ) ){
			    fileCountObjectC++;
			}else if( "php".equals( ext ) ){
			    fileCountPhp++;
			}else if( "cs".equals( ext ) ){
			    fileCountCs++;
			}else if( "asp".equals( ext ) || "aspx".equals( ext ) || "ascx".equals( ext ) ){
			    fileCountAsp++;
			}else if( "vb".equals( ext ) ){
			    fileCountVbnet++;
			}else if( "vbs".equals( ext ) ){
			    fileCountVbs++;
			}else if( "abap".equals( ext ) ){
			    fileCountAbap++;
			}else if( "swift".equals( ext ) ){
			    fileCountSwift++;
			}else if( "py".equals( ext ) ){
			    fileCountPython++;
			}else if( sqlExtList.contains(ext) ){
				fileCountSql++;
				// existSqlExtSet and otherExtSet feed the bracketed extension lists printed after
				// the SQL/Etc and Others totals.
				existSqlExtSet.add(ext);
			}else{
				fileCountOther++;
				// Empty and null extensions are counted as Others but never added to otherExtSet.
				if(!StringUtils.isEmpty(ext)) {
					otherExtSet.add(ext);
				}
			}

			// Each listed file is counted here, before line counting. A file whose line count
			// fails still adds to sourceFileCount.
			this.sourceFileCount++;
			
			analysisHandler.getProgressHandler().print(ProgressData.get(this.sourceFileCount, totalFileCount, "Counting source files..").setDebug());

			try{
				// The encoding is detected per file with the configured auto-encoding setting. A
				// null map skips that file's lines, but the file stays counted.
				Map<String, Integer> mapLine =  sparrowLineCounter.count(sourceFile, StringUtil.findEncoding(sourceFile, SparrowConfigurer.getSparrowAutoEncodingNation()) );
				if(mapLine == null ) {
					logger.error("Line count failed : "+sourceFile.getAbsolutePath() );
					continue;
				}
				// Only the 'buildLoc' entry of the counter's map is added to the total.
				this.sourceBuildLine += mapLine.get("buildLoc");
			}catch(IOException e){
				logger.error(e, e);
			}
			
		}
		
		// The Class total is the number of files under prep_files. It is only displayed and does
		// not feed sourceFileCount or sourceBuildLine.
		if(analysisHandler instanceof WhistleJavaHandler) {
			List<File> listClass = new ArrayList<File>();

			FileUtil.addChildFiles(listClass, new File(analysisHandler.getBuildPath() + "/sparrow" + "/prep_files"), null);
			
			fileCountClass = listClass.size();
		}
		// 콘솔에 대상소스 카운트 출력
		if( SparrowConfigurer.isWhistlePrintTargetFiles() && !(analysisHandler.getProgressHandler() instanceof ProgressMinimum) ){
		    // The table prints only when the configuration enables it and the progress handler is
		    // not a ProgressMinimum.
		    analysisHandler.getProgressHandler().print("====================================");
		    analysisHandler.getProgressHandler().print("+ Target files");
		    analysisHandler.getProgressHandler().print("====================================");
		    printSourceCount("  C        : ", fileCountC);
		    printSourceCount("  C++      : ", fileCountCpp);
		    printSourceCount("  Obj-C    : ", fileCountObjectC);
		    printSourceCount("  Pro-C    : ", fileCountPerC);
		    printSourceCount("  Header   : ", fileCountHeader);
		    printSourceCount("  Java     : ", fileCountJava);
		    printSourceCount("  Class    : ", fileCountClass);
		    printSourceCount("  JSP/JS   : ", fileCountJsp);
		    printSourceCount("  HTML     : ", fileCountHtml);
		    printSourceCount("  PHP      : ", fileCountPhp);
		    printSourceCount("  C#       : ", fileCountCs);
		    printSourceCount("  ASP(.Net): ", fileCountAsp);
		    printSourceCount("  VB.Net   : ", fileCountVbnet);
		    printSourceCount("  VBS      : ", fileCountVbs);
		    printSourceCount("  XML      : ", fileCountXml);
		    printSourceCount("  ABAP     : ", fileCountAbap);
		    printSourceCount("  Swift    : ", fileCountSwift);
		    printSourceCount("  Python   : ", fileCountPython);
		    printSourceCount("  SQL/Etc  : ", fileCountSql, existSqlExtSet);
		    printSourceCount("  Others   : ", fileCountOther, otherExtSet);
		    analysisHandler.getProgressHandler().print("====================================");
		}
	}
	
	private void printSourceCount(String title, int count) {
		printSourceCount(title, count, null);
	}
	/**
	 * A zero count prints nothing. Example with English-locale grouping: title '  SQL/Etc  : ',
	 * count 1234 and extensions {sql} build '  SQL/Etc  : 1,234 [.sql, '. The final ', ' is then
	 * replaced by ']'.
	 */
	private void printSourceCount(String title, int count, Set<String> setExt) {
		if(count > 0) {
			StringBuffer msg = new StringBuffer(title).append(String.format("%,d", count));
			if(setExt != null && setExt.size() > 0) {
				msg.append(" [");
				for(String ext : setExt) {
					msg.append(".").append(ext).append(", ");
				}
				msg.replace(msg.length() - 2, msg.length(), "]");
			}
			analysisHandler.getProgressHandler().print(msg.toString());
		}
	}
	
	private void addOtherSourceFiles(List<File> sourceFileList, String sparrowOthersPath) {
		File othersDir = new File(analysisHandler.getBuildPath() + "/sparrow" + sparrowOthersPath);	
		// A missing folder is skipped silently, so the optional language folders do not have to
		// exist.
		if(othersDir.exists()) FileUtil.addChildFiles(sourceFileList, othersDir, null);
	}

	
	/**
	 * 분석 프로젝트 정보 생성
	 */
	public ResultObject<ProjectInfo> setProjectInfo(AnalysisHandler analysisHandler, ProjectInfo projectInfo){
		// If the license check fails, setup ends before any checker file or option file is written
		// and before the scan is registered.
		logger.debug("[TIME] rmiClientWorker.setProjectInfo.licenseCheck..");
		//라이선스 체크
		ResultObject<ProjectInfo> resultObject = licenseCheck(analysisHandler.isExecuteAnalysis(), analysisHandler.isExecute(), projectInfo.getLanguage());
		logger.debug("[TIME] rmiClientWorker.setProjectInfo.licenseCheck..end");
		if(!resultObject.isSuccess()) return resultObject; 
		
		logger.debug("[TIME] checkerFileWrite..");
		//콘솔에서 받은 체커정보를 파일로 저장
		CheckerFileWriter checkerFileWriter = new CheckerFileWriter();
		// The checker settings from the console project info, and a hash, are written under the
		// build path before registration.
		checkerFileWriter.write(projectInfo, this.analysisHandler.getBuildPath());
		checkerFileWriter.writeHash(this.analysisHandler.getBuildPath());
		logger.debug("[TIME] checkerFileWrite..end");
		
		String server = analysisHandler.getServer();
		if(StringUtils.isEmpty(server)) {
			// With no server argument, the REST clients use the configured RMI server IP and the
			// nest web connector HTTP port.
			server = SparrowConfigurer.getRmiServerIp() + ":" + SparrowConfigurer.getNestWebConnectorHttpPort();
		}
		
		String projectPath = analysisHandler.getBuildPath() + "/sparrow";
		
		// Scaffold 값 복사
		if( analysisHandler instanceof WhistleJavaHandler) {
			WhistleJavaHandler whistleJavaHandler = (WhistleJavaHandler) analysisHandler;
			// For Java with a C project set, the JNI memory text from the server is appended to
			// the scaffold option file after a line separator. A missing scaffold file is treated
			// as empty.
			if( whistleJavaHandler.getCProject() != null ) {
				String jniMemory = new NestRestClient(server).getJniMemory(whistleJavaHandler.getCProject());
				if( !StringUtils.isEmpty(jniMemory) ) {
					String scaffold = FileUtil.readStr(new File(analysisHandler.getBuildPath()  + "/sparrow" + "/option_files", OptionFileType.SCAFFOLD.getFilename()), "UTF-8");
					if ( scaffold == null ) scaffold = "";
					FileUtil.write(analysisHandler.getBuildPath()  + "/sparrow" + "/option_files" + File.separator + OptionFileType.SCAFFOLD.getFilename(), scaffold + Constant.LINE_SEP + jniMemory, "UTF-8");
				}
			}
		}
		
		List<String> listExcludeComment = new NestRestClient(server).getExcludeCommentRegex(projectInfo.getProjectName());
		// A null list writes nothing. A non-null list, even an empty one, rewrites
		// exclude_comment.txt with one pattern per line.
		if(listExcludeComment != null ) {
			File excludeCommentFile = new File(analysisHandler.getBuildPath()  + "/sparrow" + "/option_files", "/exclude_comment.txt");
			StringBuffer sb = new StringBuffer();
			for(String line : listExcludeComment) {
				sb.append(line).append(Constant.LINE_SEP);
			}
			FileUtil.write(excludeCommentFile.getAbsolutePath(), sb.toString(), "UTF-8");
		}
		
		//MsvcAddin.rls
		if(!StringUtils.isEmpty(analysisHandler.getRuleListFile())) {
			File sourceRuleFile = new File(analysisHandler.getRuleListFile());
			File targetRuleFile = new File(analysisHandler.getBuildPath() + "/sparrow" + "/option_files", OptionFileType.CHECKERS_MSVC_ADDIN.getFilename());
			// A relative rule list path is resolved against the build path. If the file is
			// missing, setup stops with -99999 before the copy into option_files.
			if(!sourceRuleFile.isAbsolute()) sourceRuleFile = new File(analysisHandler.getBuildPath() + "/" + sourceRuleFile.getPath());
			
			if(!sourceRuleFile.isFile()) {
				return new ResultObject<ProjectInfo>(-99999, sourceRuleFile+" is not exist.");
			}
			FileUtil.cp(sourceRuleFile, targetRuleFile);
		}
		
		Boolean scancnt = new NestRestClient(server).getScancnt();
		// A null answer means the setting is absent and setup continues. True logs a message and
		// turns scancnt off in the progress handler; false stops setup with -246.
		if( scancnt != null ) {
			if( scancnt ) {
				logger.info("[Use ScanCount]");
				analysisHandler.getProgressHandler().setEnableScancnt(false);
			} else {
				if( !scancnt ) {
					return new ResultObject<ProjectInfo>(-246);
				}
			}
		}
		
		logger.debug("[TIME] registryProjectScan..");
		int tryCount = 3;
		do {
			tryCount--;
			// A new ProjectInfo built from the handler and serverInfo is registered under the
			// console project's id. The object returned replaces this.projectInfo.
			try {					
				// 분석 정보로 ProjectInfo 재생성 후 스캔 등록
				this.projectInfo = nestClientIF.registryProjectScan(projectInfo.getProjectId(), new ProjectInfo(analysisHandler, serverInfo));

				this.projectInfo.setExcludeHeader(SparrowConfigurer.isSkipHeaderExtract() || SparrowConfigurer.isSkipAllHeaderExtract());
				
				// The scan id comes back as a string and is parsed to int. A non-numeric value
				// throws and is reported as -205 by the catch below.
				analysisHandler.setScanId(Integer.parseInt(this.projectInfo.getScanId()));

				//분석 시작 로그
				nestClientIF.logAnalysisStart(new NetAddressUtil().getIpAddress(), analysisHandler.getUser(), analysisHandler.getProjectName(), analysisHandler.getScanId(), analysisHandler.getArgumets());
				
				//PCMS
				if( !StringUtils.isEmpty( analysisHandler.getRequestId() ) ) {
					nestClientIF.updatePcms(analysisHandler.getScanId(), analysisHandler.getRequestId());
				}
			}catch(UnknownHostException e){
				// Any exception during registration, the start log or the PCMS update returns -205
				// at once.
				logger.error(e, e);
				
				return new ResultObject<ProjectInfo>(-205);
			}catch (Exception e){
				logger.error(e, e);
				
				return new ResultObject<ProjectInfo>(-205);
			}
		}while( tryCount > 0 && this.projectInfo == null );

		if(this.projectInfo == null){
			logger.error("Create Scan Failed.. [ProjectID : "+projectInfo.getProjectId()+"]");
			
			return new ResultObject<ProjectInfo>(-216);
		}
		
		// The totals gathered during the license check are attached only after registration
		// succeeds.
		this.projectInfo.setSourceFileCount(sourceFileCount);
		this.projectInfo.setSourceBuildLine(sourceBuildLine);
		logger.debug("[TIME] registryProjectScan..end");
		
		//ScanId set
		this.analysisHandler.getProgressHandler().setScanId(this.projectInfo.getScanId());
		this.analysisHandler.getProgressHandler().setUuid(analysisHandler.getUuid());

		//Whistle for Java (증분분석) 소스 일관성 체크
		if(analysisHandler.isIncremental() && analysisHandler instanceof WhistleJavaHandler && !"0".equals(this.projectInfo.getBeforeScanId())){
			IncrementalLogic incrementalLogic = new IncrementalLogic();
			
			//checker 변경 확인
			boolean diff = incrementalLogic.modifyCheckerGroupBeforeScan(server, projectPath, Integer.parseInt(this.projectInfo.getBeforeScanId()));
			
			if(diff){
				logger.info("Checker group changed. No incremental analysis is possible.");
			} else{
				incrementalLogic.writeIncInputFileList(server, projectPath, Integer.parseInt(this.projectInfo.getBeforeScanId()));
			}
		}
		
		// 로그 보정시 사용될 text
		if(!StringUtils.isEmpty(this.analysisHandler.getExcludeIssue())){
			// Example on a system whose path separator is ':': the exclude issue 'a.c:b.c' becomes
			// two lines, 'a.c' and 'b.c'. They are appended after any existing exclude files, with
			// a newline in between.
			if(StringUtils.isEmpty(this.projectInfo.getExcludeFiles()))
				this.projectInfo.setExcludeFiles(this.analysisHandler.getExcludeIssue().replace(File.pathSeparator, "\n"));
			else 
				this.projectInfo.setExcludeFiles(this.projectInfo.getExcludeFiles() + "\n" +this.analysisHandler.getExcludeIssue().replace(File.pathSeparator, "\n"));
		}
		// On success the returned result wraps the registered projectInfo.
		return new ResultObject<ProjectInfo>(this.projectInfo);		
	}
	

	/**
	 * 분석 수행
	 */
	public ResultObject<?> analysis(String[] args, FileData fileData, String buildPath, List<ZipFileInfo> uploadFileList, String language){
		// A failed engine check, from construction or from allocEngineServer, is returned as is
		// before anything is deleted or uploaded.
		if(!this.resultObject.isSuccess()) return this.resultObject;
		// auto progress를 위해 engine interface 설정한다.
		analysisHandler.getProgressHandler().setEngineClientIF(engineClientIF);
		//이전 xml 결과 삭제
		FileUtil.rm(buildPath + "/sparrow" + "/xml_files", true);
		
		// Previous xml results have just been removed. For language 'c' only, each scan listed for
		// deletion first has its summary removed on the engine. The scan itself is removed from
		// nest only when that engine deletion returned true.
		if ("c".equals(language)) {
			//삭제 할 summary정보 서버에서 삭제
			List<ScanVo> deleteScanIdList = nestClientIF.getDeleteScan(fileData.getProjectId());
			for (ScanVo deleteScanProjectInfo : deleteScanIdList) {
				boolean summaryDelete = engineClientIF.deleteSummary(deleteScanProjectInfo);
				logger.info("Summary history delete scan[" + deleteScanProjectInfo.getScanId() + "] : " + summaryDelete);

				if (summaryDelete) {
					logger.info("Summary delete scan[" + deleteScanProjectInfo.getScanId() + "] : " + nestClientIF.removeScan(deleteScanProjectInfo.getScanId()));
				}
			}
		}

		//한개의 sparrow.zip파일을 업로드
		logger.debug("start upload...analyze data");
		
		// sparrow.zip and the listed extra files are uploaded. A negative return ends the run with
		// that code.
		int uploadResult = engineClientIF.upload(fileData, buildPath + "/sparrow.zip", uploadFileList, analysisHandler.getProgressHandler());
		
		if(uploadResult < 0){
			// whistle debug log backup
			File logWhistle = new File(PathUtil.getSparrowHome()+"/logs/sparrow-whistle.log");
			if( logWhistle.exists() ) {
					
				File fileBackupWhistle = new File(PathUtil.getSparrowHome()+"/logs/upload-failed-whistle.log");
				int i = 0;
				// The whistle log is copied to the first free name among upload-failed-whistle.log
				// and .1 through .19. When all twenty exist, i reaches 20 and no copy is made.
				while(fileBackupWhistle.exists() && i != 20) {
					fileBackupWhistle = new File(PathUtil.getSparrowHome()+"/logs/upload-failed-whistle.log"+"."+(++i));
				}
				if(i < 20) {
					FileUtil.cp(logWhistle, fileBackupWhistle);
				}
			}
			return new ResultObject<Analyzer>(uploadResult);
		}
		logger.debug("end upload...");
		
		logger.debug("RmiClientWorker : analyzeStart()");
		//분석이 시작되면 analyzeStart method를 호출 한다.
		analysisHandler.getProgressHandler().analyzeStart();
		
		logger.debug("RmiClientWorker : engineClientIF.analyze()");
		
		logger.debug("currentScanId : "+ projectInfo.getScanId());
		logger.debug("beforeScanId  : "+ projectInfo.getBeforeScanId());
		logger.debug("isIncremental : "+ analysisHandler.isIncremental());
		
		// When configured to end on engine errors, the code below may downgrade this result.
		ResultObject<?> resultObject =  engineClientIF.analyze(projectInfo, args, fileData, analysisHandler.getProgressHandler());
		
		if( SparrowConfigurer.isWhistleEndByEngineError() && resultObject.getListTimeLog() != null ) {
			for( TimeLogDto timeLogDto : resultObject.getListTimeLog() ) {
				if( timeLogDto != null && timeLogDto.getListExitValue() != null ) {
					for( Integer exitValue : timeLogDto.getListExitValue() ) {
						// Each null or non-zero exit value logs the work name and appends it to
						// the add-message, separated by commas ('A', then 'A, B'). OPUS1 and OPUS2
						// never change the result code. HORUS sets -610 only for a non-null exit
						// value, and any other work sets -610.
						if( timeLogDto.getListExitValue().isEmpty() || exitValue == null || exitValue != 0 ) {
							logger.error("Engine execute failed : " + timeLogDto.getWorkName());
							if( "OPUS1".equals(timeLogDto.getWorkName()) || "OPUS2".equals(timeLogDto.getWorkName()) ) {
								// OPUS1, OPUS2는 무시
							} else if( "HORUS".equals(timeLogDto.getWorkName() ) ) {
								// HORUS는 리턴값이 있을 때만 반영
								if( exitValue != null ) {
									resultObject.setResult(-610);
								}
							} else {
								resultObject.setResult(-610);
							}
							if( resultObject.getAddMessage() == null ) {
								resultObject.setAddMessage(timeLogDto.getWorkName());
							} else {
								// 실패한 엔진 누적 리스팅
								resultObject.setAddMessage(resultObject.getAddMessage()+", "+timeLogDto.getWorkName());
							}
						}
					}
				}
				
			} 
				
		}
		
		//분석이 끝나면 analyzeStop method를 호출 한다.
		analysisHandler.getProgressHandler().analyzeStop();
		logger.debug("RmiClientWorker : analyzeStop()");
		
		//엔진에서 수집한 명령어의 runtime 정보를 추가해 준다.
		if(resultObject.getListTimeLog() != null) TimeManager.getInstance().getListTimeLog().addAll(resultObject.getListTimeLog());
		logger.debug("add engine time logs.");
		
		//Analsys 에러 처리
		if(!resultObject.isSuccess()){
			// Failures are mapped as follows: engine code 98 becomes -308, and -610 is returned
			// unchanged with its work names. Any other failure becomes -302, keeping the engine's
			// add-message if there is one.
			if(resultObject.getResult() == 98){
				return new ResultObject<ProjectInfo>(-308);
			}else if(resultObject.getResult() == -610) {
				return resultObject; 
			}else{
				ResultObject<?> returnObject = new ResultObject<ProjectInfo>(-302);
				
				if(resultObject.getAddMessage() != null) returnObject.setAddMessage(resultObject.getAddMessage());
				
				return returnObject;
			}
		}
		logger.info("analyze success.");
				
		//엔진서버에서 분석 결과 zip파일 다운로드
		File archiveFile = engineClientIF.download(fileData, buildPath + "/sparrow", analysisHandler.getProgressHandler(), analysisHandler.isDebugRemoteLog());
		
		// Results are downloaded into the sparrow folder only after success. A null archive
		// returns -303; otherwise the engine's own result object is returned.
		if(archiveFile == null) return new ResultObject<Analyzer>(-303);
		
		return resultObject;
	}
	
	
	/**
	 * 분석 완료 후 정보 등록	
	 */
	public ResultObject<RegistryInfo> registry(AnalysisHandler analysisHandler, FileData fileData, String buildPath, String language){
		analysisHandler.getProgressHandler().registStart();
		/** 분석결과 등록*/
		logger.debug("[TIME] nestClientIF.registryXml..");

		// The requested result xml path is stored on projectInfo before registration. The last
		// flag tells registryXml whether a result file was requested.
		projectInfo.setResultXmlPath(analysisHandler.getResultXml());
		ResultObject<RegistryInfo> resultObject = nestClientIF.registryXml(projectInfo, fileData, buildPath, analysisHandler.getProgressHandler(), language, !StringUtils.isEmpty(analysisHandler.getResultFile()));

		logger.debug("[TIME] nestClientIF.registryXml..end");
		// A failed registration returns before registStop is called and before the time logs are
		// added.
		if(!resultObject.isSuccess()) return resultObject;
		
		if(resultObject.getListTimeLog() != null) TimeManager.getInstance().getListTimeLog().addAll(resultObject.getListTimeLog());
		
		analysisHandler.getProgressHandler().registStop();
		logger.info("regist success.");



		//오래된 summary 원격에서 제거
		
		if(SparrowConfigurer.getEngineSummaryHistory() == 0) return resultObject;

		// Summary cleanup runs only for 'c' and only when the configured history is non-zero. The
		// scan ids returned by the engine are reported to nest unless the list is empty.
		if ("c".equals(language)) {
			logger.debug("[TIME] summaryClean..");
			List<Integer> summaryScanIdList = engineClientIF.summaryCleanList(analysisHandler.getArgumets(), fileData, SparrowConfigurer.getEngineSummaryHistory());
			
			if(summaryScanIdList != null && summaryScanIdList.isEmpty()){
				logger.info("before summary not found.");
			}else{
				logger.info("before summary list : " + summaryScanIdList);
				//summary정보 delete 여부 nest table에 전송
				logger.info("nest updateScanSummaryInfo : "+ nestClientIF.updateScanSummaryInfo(fileData, buildPath, summaryScanIdList));
			}
			
			logger.debug("[TIME] summaryClean..end");
		}
		
		return resultObject;
	}
	
	/**
	 * 분석 결과 출력
	 * @param startTime
	 * @param registryInfo
	 */
	public void printResult(long startTime, RegistryInfo registryInfo){
		/** 콘솔용 체크 결과 확인*/
		int keyMaxLength = MessageUtil.getMaxLength(registryInfo.getMapCheckerResult().keySet());
		// Checker names are padded to the longest key, and counts to the width of the formatted
		// total. When engine names are shown, the longest engine name plus two for the brackets is
		// added.
		int valueMaxLength = NumberFormat.getInstance().format(registryInfo.getTotalCount()).length();
		int engineTypeMaxLength = analysisHandler.isDebugEngineName() ? MessageUtil.getMaxLength(registryInfo.getEngineNameSet())+2 : 0;
		// Example: keys up to 20 characters, a total of '1,234' (width 5) and no engine names give
		// 30. A 40-character project line widens it to 40, and the later +7 makes the rules 47
		// characters long.
		int dashLength = keyMaxLength+valueMaxLength+engineTypeMaxLength + 5;

		int projectLength = ("  Project                   : "+projectInfo.getProjectName()).length();
		int checkerGroupLength = ("  Checker Group             : "+projectInfo.getCheckerInfoString()).length();
		if(projectLength > dashLength) dashLength = projectLength;
		if(checkerGroupLength > dashLength) dashLength = checkerGroupLength;
		if(registryInfo.getTotalCount() == 0 && dashLength < 65) dashLength = 65;
		
		dashLength += 7;
		
		StringBuilder sbDoubleDash = new StringBuilder();
		StringBuilder sbDash = new StringBuilder();
		for(int i = 0; i < dashLength; i++){
			sbDoubleDash.append("=");
			sbDash.append("-");
		}
		
		String doubleDash = sbDoubleDash.toString();
		String dash = sbDash.toString();
		String defect;
		String count;
		String engineType;
		DefectResultDto defectResultDto;
		
		// The elapsed milliseconds are cast to int and then divided, so ms holds seconds. 3725
		// gives 1:2:5, printed without zero padding.
		int ms = (int)(System.currentTimeMillis() - startTime) / 1000;
		int hour = ms/(60*60);
		int min = (ms - hour * 60 * 60) / 60;
		int sec = ms - (hour*60 * 60 + min * 60);
		
		// sparrow_top_risk 기록용 최고 위험도
		int maxCheckerRisk = 9;
		StringBuilder sbLog = new StringBuilder();

		sbLog.append("COMMAND ARGS : ").append(analysisHandler.getArgumentString()).append(Constant.LINE_SEP);
		
		File fileCheckersMsvcAddin = analysisHandler.getOptionFile(OptionFileType.CHECKERS_MSVC_ADDIN);
		String checkerGroup = null;
		// When the MSVC add-in checker file exists, the group label shows the size of the list
		// readExcludeSharp returns. Otherwise it uses the project's checker info string.
		if(FileUtil.isFile(fileCheckersMsvcAddin)) {
			checkerGroup = "MsvcAddIn (" + FileUtil.readExcludeSharp(fileCheckersMsvcAddin).size() + ")";
		}else {
			checkerGroup = projectInfo.getCheckerInfoString();
		}

		// Every summary line goes to the console and into sbLog, which is later written to the
		// summary log file.
		printProgressAndLog(doubleDash, sbLog);
		printProgressAndLog("+ Analysis summary", sbLog);
		printProgressAndLog(doubleDash, sbLog);
		printProgressAndLog("  Project Name              : " + projectInfo.getProjectName(), sbLog);
		printProgressAndLog("  Checker Group             : " + checkerGroup, sbLog);
		printProgressAndLog("  Elapsed time              : " + hour+":"+min+":"+sec, sbLog);
		printProgressAndLog("  Files                     : " + NumberFormat.getInstance().format(this.sourceFileCount), sbLog);
		printProgressAndLog("  Build lines               : " + NumberFormat.getInstance().format(this.sourceBuildLine), sbLog);
		printProgressAndLog("  Total defects             : " + NumberFormat.getInstance().format(registryInfo.getTotalCount()), sbLog);
		if(registryInfo.getHideCount() > 0) printProgressAndLog("  Hidden defects            : " + NumberFormat.getInstance().format(registryInfo.getHideCount()), sbLog);
		if(registryInfo.getFailedCount() > 0) printProgressAndLog("  Failed to upload defects  : " + NumberFormat.getInstance().format(registryInfo.getFailedCount()), sbLog);
		printProgressAndLog(doubleDash, sbLog);

		if(registryInfo.getTotalCount() == 0){
			// With no defects, the handler's message for code -305 replaces the checker table.
			printProgressAndLog(analysisHandler.getProgressHandler().getErrorMessage(-305), sbLog);
		}else{
			printProgressAndLog(" Risk  " + MessageUtil.rpadString("Checker", keyMaxLength) + " Numbers", sbLog);
			printProgressAndLog(dash, sbLog);

			// maxCheckerRisk starts at 9 and keeps the lowest non-null risk seen; risks 3 and 1
			// leave 1. A null risk prints as -9 and is left out of that minimum.
			for(String key : registryInfo.getMapCheckerResult().keySet()) {
				defectResultDto = registryInfo.getMapCheckerResult().get(key);
				Integer risk = defectResultDto.getRisk();
				if(risk == null) risk = -9; 
				else if( maxCheckerRisk > risk ) {
					maxCheckerRisk = risk;
				}
				
				defect = MessageUtil.rpadString(key, keyMaxLength);
				count = MessageUtil.lpadString(NumberFormat.getInstance().format(defectResultDto.getCount()), valueMaxLength);
				engineType = analysisHandler.isDebugEngineName() ? " ["+defectResultDto.getEngineNames()+"]" : "";
				printProgressAndLog("   "+risk+"   "+defect+"   "+count+engineType, sbLog);
			}
		}
		// sparrow_top_risk is written only when some checker had a risk below 9.
		if( maxCheckerRisk != 9 ) FileUtil.write( new File(analysisHandler.getBuildPath() + "/sparrow" + "/sparrow_top_risk"), maxCheckerRisk + "");
		
		printProgressAndLog(doubleDash, sbLog);

		/** ctags 파일 생성 여부 확인*/
		File fileCtags = new File(analysisHandler.getBuildPath() + "/sparrow", "tags");
		
		if(!fileCtags.exists()){
			logger.info("Warning : Couldn't make ctags.");
		}

		// After the total time is logged, writeAll stores sbLog in log_files, so it is part of the
		// log archive uploaded at the end.
		TimeManager.getInstance().logElapsedTime(logger, startTime, "TOTAL");
		
		//sparrow-summary.txt 로그 쌓음
		String summaryFilePath = analysisHandler.getBuildPath() + "/sparrow" + "/log_files" +"/" + OptionFileType.SUMMARY_LOG_FILE.getFilename();
		TimeManager.getInstance().writeAll(logger, sbLog.toString(), summaryFilePath, analysisHandler.getBuildPath());
		
		//-result-file 옵션
		if(registryInfo.getIssueResult() != null && !StringUtils.isEmpty(analysisHandler.getResultFile())) {
			FileUtil.write(analysisHandler.getResultFile(), registryInfo.getIssueResult(), "UTF-8");
			logger.debug("Write result file : "+analysisHandler.getResultFile());
		}
		
		//-result-xml 옵션
		if(registryInfo.getIssueResultXml() != null && !StringUtils.isEmpty(analysisHandler.getResultXml())) {
			// A report path may contain '[ScanId]', which is replaced by the current scan id; for
			// scan 57, 'out_[ScanId].xml' becomes 'out_57.xml'.
			String resultXmlPath = analysisHandler.getResultXml().replace("[ScanId]", projectInfo.getScanId());
			FileUtil.write(resultXmlPath, registryInfo.getIssueResultXml(), "UTF-8");
			logger.debug("Write result xml : "+analysisHandler.getResultXml());
		}
		
		String server = analysisHandler.getServer();
		
		if(StringUtils.isEmpty(server)){
			server = SparrowConfigurer.getRmiServerIp() + ":" + SparrowConfigurer.getNestWebConnectorHttpPort();
		}
		
		/** CSV 출력*/
		NestRestClient nestRestClient = new NestRestClient(server);
		
		if(!StringUtils.isEmpty(analysisHandler.getResultCsv())){
			logger.info("Request CSV result to server..");
			String csvContents = nestRestClient.getDefectListCsv(analysisHandler.getUser(), projectInfo.getScanId());
			
			if(csvContents != null){
				String resultCsvPath = analysisHandler.getResultCsv().replace("[ScanId]", projectInfo.getScanId());
				
				// The CSV is written in EUC-KR, while the other report files use UTF-8. A null
				// response is only logged.
				FileUtil.write(resultCsvPath, csvContents, "EUC-KR");
				logger.debug("Write result csv : "+analysisHandler.getResultCsv());
			} else{
				logger.info("CSV Result is null. Scan ID : "+projectInfo.getScanId());
			}
		}
		
		/** PMD 출력*/
		if(!StringUtils.isEmpty(analysisHandler.getPMD())){
			logger.info("Request PMD result to server..");
			// PMD output uses a separate client built from the server's protocol URL, and it needs
			// a numeric scan id.
			PMDRestClient pmdRestClient = new PMDRestClient(new UrlUtil(server).getProtoctolUrl());
			String xmlContents = pmdRestClient.getDefectPMDXml(Integer.parseInt(projectInfo.getScanId()));
		
			if(xmlContents != null){
				String resultPMDPath = analysisHandler.getPMD().replace("[ScanId]", projectInfo.getScanId());
				
				FileUtil.write(resultPMDPath, xmlContents, "UTF-8");
				logger.debug("Write PMD : "+analysisHandler.getPMD());
			}else{
				logger.info("PMD Result is null. Scan ID : "+projectInfo.getScanId());
			}
		}
		
		//sams-report
		if(!StringUtils.isEmpty(analysisHandler.getSamsReport())){
			logger.info("Request sams xml result to server..");
			String samsXmlContents = nestRestClient.getHyundaiAutoeverReportXml(projectInfo.getScanId());
		
			if(samsXmlContents != null){
				String resultSamsXmlPath = analysisHandler.getSamsReport().replace("[ScanId]", projectInfo.getScanId());
				
				FileUtil.write(resultSamsXmlPath, samsXmlContents, "UTF-8");
				logger.info("Write result sams xml : "+analysisHandler.getSamsReport());
			}else{
				logger.info("SAMS Report xml Result is null. Scan ID : "+projectInfo.getScanId());
			}
		}
		
		// scan info 
		if( !StringUtils.isEmpty(analysisHandler.getResultScanInfo() ) ) {
			String scanInfoXmlPath = analysisHandler.getResultScanInfo().replace("[ScanId]", projectInfo.getScanId());
			logger.info("Request Scan Info result xml to server..");
			String scanInfoXmlContents = nestRestClient.getScanInfoXml(projectInfo.getScanId());
			// Unlike the other reports, scan info is written even when the server returns null, as
			// an empty file.
			if( scanInfoXmlContents == null ) scanInfoXmlContents = "";
			FileUtil.write(scanInfoXmlPath, scanInfoXmlContents, "UTF-8");
			logger.info("Write scan info xml : "+analysisHandler.getResultScanInfo());
		}
		
		
		//log_files의 /checker_group_reference_enable.json 정보 받아오기
		String checkerGroupReferenceEnable = nestRestClient.getCheckerGroupReferenceEnable(projectInfo.getCheckerGroupId(), projectInfo.getLanguage());
		
		// The checker group reference json is saved into log_files before uploadLogFile runs, so
		// it ends up in the uploaded archive.
		if(checkerGroupReferenceEnable != null){
			FileUtil.write(analysisHandler.getBuildPath() + "/sparrow" + "/log_files" + "/" + "checker_group_reference_enable.json", checkerGroupReferenceEnable, "UTF-8");
		}
		
		logger.debug("Upload logfile...");
		uploadLogFile();
		logger.debug("Upload logfile...end");
	}

	private void uploadLogFile() {
		final String sparrowPath = analysisHandler.getBuildPath() + "/sparrow";
		boolean result = false;
		// log zip 파일만들기
		File logPath = new File(sparrowPath + "/" + "/log_files" );
		List<ZipFileInfo> logZipFileList = new ArrayList<ZipFileInfo>();
		// Only the direct entries of log_files are listed. A missing folder gives null and an
		// empty archive list.
		File[] files = logPath.listFiles();
		if( files != null ) {
			for( File logFile : files ) {
				logZipFileList.add(new ZipFileInfo(logFile));
			}
		}
		
		File archiveFile = new File(sparrowPath+"/"+"all_log.zip");
		// Any earlier all_log.zip is deleted before zipping starts.
		if( archiveFile.isFile() ) {
			archiveFile.delete();
		}
		
		try {
			ZipUtil.zip(archiveFile, logZipFileList, null, null);
		} catch(Exception e ) {
			// A zip failure is logged, and the upload below is still attempted.
			logger.error("Log archive failed : "+archiveFile, e);
		}
		
		//로그 압축 파일 서버 업로드
		result = nestClientIF.uploadLogFile(projectInfo.getProjectId(), projectInfo.getScanId(), archiveFile);
		// The upload uses the registered project and scan ids. A false result is only logged.
		if (result == false) logger.error("uploadLogFile failed.");
	}
	
	private void printProgressAndLog(String str, StringBuilder sb) {
		// A ProgressMinimum handler prints '100' in place of every line, but the full text still
		// goes into the log buffer.
		if( analysisHandler.getProgressHandler() instanceof ProgressMinimum ) {
			analysisHandler.getProgressHandler().print("100");
		} else {
			analysisHandler.getProgressHandler().print(str);
		}
		sb.append(str).append(Constant.LINE_SEP);
	}
	
	/**
	 * scan data delete
	 * @param scanId
	 */
	public boolean removeScan(int scanId){
		logger.debug("[TIME] nestClientIF.removeScan..");
		boolean result = nestClientIF.removeScan(scanId);
		logger.debug("[TIME] nestClientIF.removeScan..end");
		return result;
	}
	
	/**
	 * 가장 오래된 scanId 지움
	 * @param projectId
	 */
	public boolean removeOldestScan(String projectId){
		logger.debug("[TIME] getOldestScanId..");
		// The project id string is parsed to int. A null oldest scan id means nothing is removed
		// and false is returned.
		Integer scanId = nestClientIF.getOldestScanId(Integer.parseInt(projectId));
		logger.debug("[TIME] getOldestScanId..end");
		
		boolean result = false;
		if(scanId != null) result = removeScan(scanId);
		
		return result;
	}
	
	/**
	 * Returns the engine check result held since construction or since the last allocEngineServer.
	 */
	public ResultObject<Analyzer> getResultObject(){
		return this.resultObject;
	}
	
}
