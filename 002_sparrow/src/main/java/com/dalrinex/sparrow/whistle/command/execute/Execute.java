/*
 * Runs the shared validation that comes before a Sparrow analysis run and prints its result;
 * subclasses add the run itself. getAnalyzer checks the NEST service, the user and the project,
 * and can register a missing project when forced. It then applies any project or checker group
 * change, checks the engine and builds the Analyzer that the validWhistle and validProject checks
 * and the subclasses' execute and printResult read. Each step returns a ResultObject, and the
 * first failing step's object is passed back unchanged. The static unzip helper unpacks a marked
 * archive into the build path before validation.
 */
package com.dalrinex.sparrow.whistle.command.execute;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.rmi.RmiClientWorker;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipEntryChecker;
import com.dalrinex.sparrow.commons.util.zip.ZipUtil;
import com.dalrinex.sparrow.engine.rmi.service.EngineService;
import com.dalrinex.sparrow.engine.rmi.service.EngineServiceManager;
import com.dalrinex.sparrow.license.LicenseManager;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.service.NestService;
import com.dalrinex.sparrow.nest.rmi.service.NestServiceManager;
import com.dalrinex.sparrow.restclient.NestRestClient;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.Analyzer;
import com.dalrinex.sparrow.whistle.command.lib.WhistleSignalHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.ProgressMinimum;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public abstract class Execute implements SparrowLogger{
	protected AnalysisHandler analysisHandler;
	protected RuntimeOutputStream runtimeOutputStream;
	/**
	 * Set only by getDefaultAnalyzer or getAnalyzer, so valid must succeed before execute or
	 * printResult dereference it.
	 */
	protected Analyzer analyzer;
	/**
	 * Project record as last read from NEST in getAnalyzer; it is replaced after a forced
	 * registration or a group update.
	 */
	private ProjectInfo projectInfo;
	public Execute(final AnalysisHandler analysisHandler,final RuntimeOutputStream runtimeOutputStream) {
		this.analysisHandler=analysisHandler;
		this.runtimeOutputStream=runtimeOutputStream;
	}
	/**
	 * Wraps whatever analyzer the earlier steps built; with none built it returns a result that
	 * carries no analyzer.
	 */
	protected ResultObject<Analyzer> validWhistle(){
		if(analyzer==null){
			return new ResultObject<Analyzer>();
		}
		return new ResultObject<Analyzer>(analyzer);
	}
	/**
	 * Checks that the build output matches the project type, judged only by whether the file
	 * sparrow/projects exists under the build path.
	 */
	protected ResultObject<?> validProject(){
		if(analyzer==null){
			return new ResultObject<Analyzer>();
		}
		// Example: a C project whose build path already holds sparrow/projects gets -49, and so
		// does a Java project whose build path lacks it.
		if(analyzer.getProjectInfo().isProjectC()&&FileUtil.isFile(analysisHandler.getBuildPath()+"/sparrow"+"/projects")){
			return new ResultObject<Analyzer>(-49);
		}else if(analyzer.getProjectInfo().isProjectJava()&&!FileUtil.isFile(analysisHandler.getBuildPath()+"/sparrow"+"/projects")){
			return new ResultObject<Analyzer>(-49);
		}
		return new ResultObject<Analyzer>();
	}
	/**
	 * Prebuilder runs skip the license server; otherwise the server from the handler must be
	 * reachable (-3 names that server) and must license the given language (-4).
	 */
	protected ResultObject<?> validLicense(String language){
		if(analysisHandler.isFromPrebuilder()){
			return new ResultObject<Analyzer>();
		}
		final LicenseManager licenseManager=new LicenseManager(analysisHandler.getServer());
		if(!licenseManager.isConnect()){
			return new ResultObject<Analyzer>(-3,analysisHandler.getServer());
		}
		if(!licenseManager.isCheck(language)){
			return new ResultObject<Analyzer>(-4);
		}
		return new ResultObject<Analyzer>();
	}
	/**
	 * Builds an analyzer from the handler alone, without any of the NEST, project or engine checks
	 * that getAnalyzer makes.
	 */
	protected ResultObject<Analyzer> getDefaultAnalyzer() {
		analyzer=Analyzer.getAnalyzer(analysisHandler);
		return new ResultObject<Analyzer>(analyzer);
	}
	protected ResultObject<Analyzer> getAnalyzer() {
		logger.debug("[TIME] Check NEST RMI connection..");
		ResultObject<NestService> resultObject=new NestServiceManager().getResultService(analysisHandler);
		if(!resultObject.isSuccess()){
			return new ResultObject<Analyzer>(resultObject);
		}
		logger.debug("[TIME] Check NEST RMI connection..end");
		logger.debug("[TIME] Check User ID..");
		// The user must be known to NEST (-48) and initialized (-80) before any project lookup.
		if(resultObject.getObject().getSparrowUserId(analysisHandler.getUser())==null){
			return new ResultObject<Analyzer>(-48,analysisHandler.getUser());
		}
		if(!resultObject.getObject().isInitialized(analysisHandler.getUser())){
			return new ResultObject<Analyzer>(-80,analysisHandler.getUser());
		}
		logger.debug("[TIME] Check User ID..end");
		final NestService nestService=resultObject.getObject();
		boolean once=true;
		// With force, a missing project is registered once and then looked up again
		while(true){
			if(analysisHandler instanceof WhistleJavaHandler){
				final WhistleJavaHandler whistleJavaHandler=(WhistleJavaHandler)analysisHandler;
				// A C project named by the Java handler must exist under that exact name, or the
				// run stops with -55 before the main project is read.
				if(whistleJavaHandler.getCProject()!=null){
					final ProjectInfo cProjectInfo=nestService.getProject(analysisHandler.getUser(),whistleJavaHandler.getCProject());
					if(cProjectInfo==null||!whistleJavaHandler.getCProject().equals(cProjectInfo.getProjectName())){
						return new ResultObject<Analyzer>(-55,whistleJavaHandler.getCProject());
					}
				}
			}
			logger.debug("[TIME] getProject..");
			projectInfo=nestService.getProject(analysisHandler.getUser(),analysisHandler.getProjectName());
			logger.debug("[TIME] getProject..end");
			logger.debug("[TIME] check projectInfo..");
			
			// isValid dereferences projectInfo, so getProject must return an object even for an
			// unknown project name.
			resultObject=isValid(projectInfo,nestService);
			
			logger.debug("[TIME] check projectInfo..end");
			
			// Only -244 and -245, the unknown-project codes from isValid, can be recovered, and
			// only with force and only on the first pass. Any other failure is returned as is.
			if(once&&!resultObject.isSuccess()){
				if(analysisHandler.isForce()&&
						(resultObject.getResult()==-244||resultObject.getResult()==-245)){
					// The record returned for the unknown name is filled in and registered, with
					// language "c" for WhistleHandler and "j" otherwise.
					projectInfo.setManager(analysisHandler.getUser());
					projectInfo.setProjectName(analysisHandler.getProjectName());
					if(analysisHandler instanceof WhistleHandler){
						projectInfo.setLanguage("c");
					}else{
						projectInfo.setLanguage("j");
					}
					projectInfo.setDefectAnnotationCode("I");
					projectInfo=nestService.registryProject(projectInfo);
					resultObject=isValid(projectInfo,nestService);
					if(resultObject.isSuccess()){
						// On the second pass once is false, so that pass's isValid result is not
						// acted on and the loop breaks.
						once=false;
						continue;
					}
				}
				return new ResultObject<Analyzer>(resultObject);
			}
			break;
		}
		logger.debug("[TIME] check Language..");
		String language=null;
		if(analysisHandler instanceof WhistleHandler){
			language="c";
		}else if(analysisHandler instanceof WhistleJavaHandler){
			language="j";
		}
		// The handler type fixes the language, "c" or "j", and it must match the stored project's
		// language or the run fails with -49.
		if(projectInfo!=null&&language!=null&&!language.equals(projectInfo.getLanguage())){
			return new ResultObject<Analyzer>(-49);
		}
		Integer projectGroupNew=null;
		String checkerGroupNew=null;
		if(!StringUtils.isEmpty(analysisHandler.getProjectGroup())){
			logger.debug("[TIME] [-PG] valid Project Group..");
			// isDigits excludes signs and other characters, so "-1" or "a1" fails with -505 before
			// parsing.
			if(!NumberUtils.isDigits(analysisHandler.getProjectGroup())){
				ResultObject<Analyzer> errorObject=new ResultObject<Analyzer>(-505);
				errorObject.setAddMessage(analysisHandler.getProjectGroup());
				return errorObject;
			}
			// A digit string too large for int, such as "99999999999", makes parseInt throw; that
			// is only logged, projectGroupNew stays null and validation goes on.
			try{
				projectGroupNew=Integer.parseInt(analysisHandler.getProjectGroup());
				// Group 0 skips the lookup in the group list but still counts as a new value and
				// triggers the update below.
				if(projectGroupNew!=0){
					boolean error=true;
					List<ProjectVo> listProjectVo=nestService.getProjectGroupList();
					if(listProjectVo!=null){
						for(ProjectVo vo: listProjectVo){
							if(projectGroupNew.equals(vo.getProjectGroupId())){
								error=false;
								break;
							}
						}
					}
					if(error){
						ResultObject<Analyzer> errorObject=new ResultObject<Analyzer>(-53);
						analysisHandler.printProjectGrouptList(listProjectVo);
						errorObject.setAddMessage(analysisHandler.getProjectGroup());
						return errorObject;
					}
				}
			}catch(Exception e){
				logger.error(e,e);
			}
			logger.debug("[TIME] [-PG] valid Project Group..end");
		}
		
		if(!StringUtils.isEmpty(analysisHandler.getCheckerGroup())){
			logger.debug("[TIME] [-CG] valid Checker Group..");
			boolean error=true;
			// Checker groups are matched by exact name within the project's language; the match
			// also copies its id into projectInfo.
			List<ProjectVo> listProjectVo=nestService.getCheckerGroupList(projectInfo.getLanguage());
			if(listProjectVo!=null){
				for(ProjectVo vo: listProjectVo){
					if(analysisHandler.getCheckerGroup().equals(vo.getCheckerGroupName())){
						projectInfo.setCheckerGroupId(vo.getCheckerGroupId());
						error=false;
						break;
					}
				}
			}
			if(error){
				ResultObject<Analyzer> errorObject=new ResultObject<Analyzer>(-51);
				analysisHandler.printCheckerGrouptList(listProjectVo);
				errorObject.setAddMessage(analysisHandler.getCheckerGroup());
				return errorObject;
			}
			checkerGroupNew=analysisHandler.getCheckerGroup();
			logger.debug("[TIME] [-CG] valid Checker Group..end");
		}
		// The update is sent only when a group was given. The project is then read again, so later
		// checks such as the checker list see the new groups.
		if(projectGroupNew!=null||checkerGroupNew!=null){
			ProjectVo updateVo=new ProjectVo();
			updateVo.setProjectId(Integer.parseInt(projectInfo.getProjectId()));
			updateVo.setProjectGroupId(projectGroupNew);
			updateVo.setCheckerGroupName(checkerGroupNew);
			updateVo.setLanguage(projectInfo.getLanguage());
			if(!nestService.updateProjectGroupAndCheckerGroup(updateVo)){
				ResultObject<Analyzer> errorObject=new ResultObject<Analyzer>(-54);
				return errorObject;
			}
			projectInfo=nestService.getProject(analysisHandler.getUser(),analysisHandler.getProjectName());
		}
		if(!StringUtils.isEmpty(analysisHandler.getIssueExceptionUser())){
			String server=analysisHandler.getServer();
			// Without a server from the handler, the REST call goes to the configured RMI server
			// IP plus the NEST web connector HTTP port.
			if(StringUtils.isEmpty(server)){
				server=SparrowConfigurer.getRmiServerIp()+":"+SparrowConfigurer.getNestWebConnectorHttpPort();
			}
			String errorMsg=new NestRestClient(server)
					.addApprover(Integer.parseInt(projectInfo.getProjectId()),analysisHandler.getIssueExceptionUser(),
					SparrowConfigurer.getLanguage());
			// addApprover reports failure as a non-null message, which is carried in -247.
			if(errorMsg!=null){
				return new ResultObject<Analyzer>(-247,errorMsg);
			}
		}
		// An empty checker list for the project stops the run with -213 and names the checker
		// group.
		if(projectInfo.getCheckerList().size()<=0){
			return new ResultObject<Analyzer>(-213,projectInfo.getCheckerGroupName());
		}
		logger.debug("[TIME] Check engine..");
		final EngineService engineService=new EngineServiceManager().
				getEngineService(analysisHandler,null,true);
		// A null engine service is passed on to RmiClientWorker; only a service that reports
		// itself empty fails with -81.
		if(engineService!=null&&engineService.isEmpty()){
			return new ResultObject<Analyzer>(-81);
		}
		final RmiClientWorker rmiClientWorker=new RmiClientWorker(analysisHandler,nestService,engineService);
		if(!rmiClientWorker.getResultObject().isSuccess()){
			return rmiClientWorker.getResultObject();
		}
		logger.debug("[TIME] Check engine..end");
		
		if(!analysisHandler.isNoSignal()){
			logger.debug("[TIME] install Signal..");
			// The INT handler is given the progress handler so an interrupt can reach it; the
			// no-signal option skips this.
			WhistleSignalHandler.install("INT",analysisHandler.getProgressHandler());
			logger.debug("[TIME] install Signal..end");
		}else{
			logger.debug("Skip install signal.");
		}
		
		logger.debug("[TIME] getAnalyzer..");
		// The analyzer is built last, from the project record as finally read and the engine
		// worker.
		analyzer=Analyzer.getAnalyzer
				(analysisHandler,projectInfo,rmiClientWorker);
		logger.debug("[TIME] getAnalyzer..end");
		logger.debug("[TIME] check Language..end");
		return new ResultObject<Analyzer>(analyzer);
	}
	/**
	 * Checks are made in order and the first hit decides the code. A name mismatch gives -26 if
	 * the project exists and -244 or -245 if it does not, then come expiry (-70), language versus
	 * project type (-209) and, without force, progress not "100" (-211).
	 */
	private ResultObject<NestService> isValid(final ProjectInfo projectInfo, 
			final NestService nestService){
		final String projectName=analysisHandler.getProjectName();
		if(!projectInfo.getProjectName().equals(projectName)&&projectInfo.isExist()){
			return new ResultObject<NestService>(-26,projectName);
		}else if(!projectInfo.getProjectName().equals(projectName)){
			// The map carries the values for the unknown-project message: project name, the
			// sparrow-mkproj command (".sh" added off Windows), user and, in server mode, a " -S
			// <server>" option.
			final Map<String,String> map=new HashMap<String, String>();
			map.put("projectName", projectName);
			map.put("runCommand", FilenameUtils.normalize(PathUtil.getSparrowHome()+File.separator+
					"sparrow-mkproj"+(OSValidator.isWindows()?"":".sh")));
			map.put("user", analysisHandler.getUser());
			String server="";
			if(analysisHandler.isServer()){
				server=" -S "+analysisHandler.getServer();
			}
			map.put("server", server);
			if(analysisHandler instanceof WhistleJavaHandler){
				return new ResultObject<NestService>(-245,map);
			}else{
				return new ResultObject<NestService>(-244,map);
			}
		}else if(nestService.isExpirationDate(analysisHandler.getUser())){
			return new ResultObject<NestService>(-70,analysisHandler.getUser());
		}else if("c".equals(projectInfo.getLanguage())&&!projectInfo.isProjectC()){
			return new ResultObject<NestService>(-209);
		}else if(((projectInfo.getLanguage().equals("j")||
				projectInfo.getLanguage().equals("java")))
				&&!projectInfo.isProjectJava()){
			return new ResultObject<NestService>(-209);
		}else if(!analysisHandler.isForce()&&
				!projectInfo.getProgress().equals("100")){
			return new ResultObject<NestService>(-211);
		}
		return new ResultObject<NestService>();
	}
	/**
	 * Subclasses supply the license check, the validation that sets analyzer, the run and the
	 * result printing.
	 */
	public abstract ResultObject<?> isLicense();
	public abstract ResultObject<?> valid();
	public abstract ResultObject<?> execute(final long startTime);
	public abstract void printResult(final int result,final long startTime);
	/**
	 * An empty zip path does nothing. Otherwise the file must exist (-116) and hold the entry
	 * "/sparrow/.sparrow_zip" (-119), and any exception while checking or extracting gives -118.
	 */
	public static ResultObject<?> unzip(final String zip,final String buildPath){
		if(!StringUtils.isEmpty(zip)){
			if(!FileUtil.isFile(zip)){
				return new ResultObject<Analyzer>(-116,zip);
			}
			try {
				if(!ZipUtil.entryCheck(zip, new ZipEntryChecker() {
					@Override
					public boolean check(String entryName) {
						if(entryName.equals("/sparrow/.sparrow_zip")) return true;
						return false;
					}
				})){
					return new ResultObject<>(-119);
				}
				// The old sparrow directory and its marker file are deleted before unpacking, so
				// no files from an earlier build stay mixed in.
				FileUtil.rm(buildPath+"/sparrow",true);
				FileUtil.rm(buildPath+"/sparrow"+"/"+".sparrow_zip");
				ZipUtil.unzip(zip,buildPath);
			} catch (Exception e) {
				return new ResultObject<Analyzer>(-118,zip);
			}
		}
		return new ResultObject<>();
	}
	protected void printResult(final boolean print,final int result,final long startTime){
		// A ProgressMinimum handler gets no result output at all.
		if(analysisHandler.getProgressHandler() instanceof ProgressMinimum){
			return;
		}
		if(print){
			final String ip=!analysisHandler.isServer()?("127.0.0.1:"+SparrowConfigurer.getNestWebConnectorHttpPort()):analysisHandler.getServer();
			
			analysisHandler.getProgressHandler().print("");
			analysisHandler.getProgressHandler().print("[Analysis Summary]");
			// The ANSI code 36;1 prints the link in bold cyan.
			analysisHandler.getProgressHandler().printColor(new UrlUtil(ip).getProtoctolUrl()+"/analysisSummaryReport.spw?scanId="+analyzer.getProjectInfo().getScanId(),"\u001b[36;1m");
			analysisHandler.getProgressHandler().print("");
			analysisHandler.getProgressHandler().print("[Defect List]");
			analysisHandler.getProgressHandler().printColor(new UrlUtil(ip).getProtoctolUrl()+"/defectList.spw?scanId="+analyzer.getProjectInfo().getScanId(),"\u001b[36;1m");
		}else{
			// Example: result -5 with startTime 1000 and a current time of 3500 prints "result :
			// -5 [2500ms]".
			analysisHandler.getProgressHandler().print("result : "+result+" ["+(System.currentTimeMillis()-startTime)+"ms]");
		}
	}
}
