/*
 * Runs analysis on a build that an earlier step prepared, skipping the pre and extract phases.
 * valid first unpacks the analyze spw archive into the build path and requires a sparrow directory
 * there. It then builds the analyzer and checks the build output against the project type. execute
 * continues from archiving through registry, then replaces a scan or checks the scan limit.
 */
package com.dalrinex.sparrow.whistle.command.execute;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.Analyzer;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;

public class ExecuteAnalysis extends Execute{
	public ExecuteAnalysis(final AnalysisHandler analysisHandler,final RuntimeOutputStream runtimeOutputStream){
		super(analysisHandler,runtimeOutputStream);
	}
	@Override
	public ResultObject<?> isLicense() {
		// The license is checked against language "c" here too.
		return validLicense("c");
	}
	@Override
	public ResultObject<?> valid() {
		// With no analyze spw given, unzip does nothing and the sparrow directory must already be
		// in the build path.
		ResultObject<?> resultObject=unzip(analysisHandler.getAnalyzeSpw(),
				analysisHandler.getBuildPath());
		if(!resultObject.isSuccess()){
			return resultObject;
		}else if(!new File(analysisHandler.getBuildPath(),"/sparrow").isDirectory()){
			return new ResultObject<Analyzer>(-79);
		}
		final ResultObject<Analyzer> resultObjectAnalyzer=getAnalyzer();
		if(!resultObjectAnalyzer.isSuccess()){
			return resultObjectAnalyzer;
		}
		// validProject needs the analyzer from getAnalyzer, so it must run after it.
		resultObject=validProject();
		return !resultObject.isSuccess()?resultObject:validWhistle();
	}
	@Override
	public ResultObject<?> execute(final long startTime) {
		// There is no pre or extract call; the run starts by archiving what is already in the
		// build path.
		ResultObject<?> resultObject=ExecuteExtract.zip(analysisHandler,analysisHandler.getMakeSpw());
		if(!resultObject.isSuccess()){
			return resultObject;
		}
		logger.debug("[TIME] analysisReady..");
		resultObject=analyzer.analysisReady();
		logger.debug("[TIME] analysisReady..end");
		if(!resultObject.isSuccess()){
			return resultObject;
		}
		logger.debug("[TIME] analysis..");
		resultObject=analyzer.analysis();
		logger.debug("[TIME] analysis..end");
		if(!resultObject.isSuccess()){
			return resultObject;
		}
		logger.debug("[TIME] registry..");
		
		resultObject=analyzer.registry(startTime);
		logger.debug("[TIME] registry..end");
		if(!resultObject.isSuccess()){
			return resultObject;
		}else if(analysisHandler.isReplace()){
			logger.debug("[TIME] replace scan..");
			if(!analyzer.replace()){
				resultObject.setResult(-121);
			}
			logger.debug("[TIME] replace scan..end");
		}else{
			logger.debug("[TIME] check Max Scans..");
			analyzer.checkMaxScans();
			logger.debug("[TIME] check Max Scans..end");
		}
		return resultObject;
	}
	@Override
	public void printResult(final int result, final long startTime) {
		printResult(result==0&&analyzer.getProjectInfo()!=null,result,startTime);
	}
}
