/*
 * Analyzes a Java archive made by an earlier extract run. valid unpacks the analyzeSpw archive
 * into the build path and requires a sparrow directory there. It then resolves the analyzer and
 * checks the project. execute repacks through ExecuteExtract.zip, then runs analysisReady,
 * analysis and registry, and finishes with replace or the max-scan check.
 */
package com.dalrinex.sparrow.whistle.command.execute;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.Analyzer;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;

public class ExecuteJavaAnalysis extends Execute{
	public ExecuteJavaAnalysis(AnalysisHandler analysisHandler, RuntimeOutputStream runtimeOutputStream) {
		super(analysisHandler, runtimeOutputStream);
	}

	@Override
	public ResultObject<?> isLicense() {
		return validLicense("j");
	}

	@Override
	public ResultObject<?> valid() {
		// The archive must be unpacked first, because the sparrow directory check below looks at
		// what it contains.
		ResultObject<?> resultObject = unzip(analysisHandler.getAnalyzeSpw(), analysisHandler.getBuildPath());
		if(!resultObject.isSuccess())
			return resultObject;
		
		File dir = new File(analysisHandler.getBuildPath(), "/sparrow");
		// Code -79 is returned when the unpacked content has no sparrow directory, for example
		// when the analyzeSpw path points to the wrong file.
		if(!dir.isDirectory()) {
			// spw파일 경로 확인하세요.
			return new ResultObject<>(-79);
		}
		
		ResultObject<Analyzer> resultObjectAnalyzer = getAnalyzer();
		if(!resultObjectAnalyzer.isSuccess()) {
			return resultObjectAnalyzer;
		}
		
		resultObject = validProject();
		if(!resultObject.isSuccess()) {
			return resultObject;
		}
		
		// On success the analyzer result is returned, not the project check result.
		return resultObjectAnalyzer;
	}
	
	@Override
	public ResultObject<?> execute(long startTime) {
	    ResultObject<?> resultObject;
	    
		// Repacking runs before analysis; with upload mode off and makeSpw empty, nothing is
		// written and the steps go on.
		resultObject = ExecuteExtract.zip(analysisHandler, analysisHandler.getMakeSpw());
		if(!resultObject.isSuccess()){
			return resultObject;
		}
		
		resultObject = analyzer.analysisReady();
		if(!resultObject.isSuccess())
			return resultObject;
		
		resultObject = analyzer.analysis();
		if(!resultObject.isSuccess())
			return resultObject;
		
		resultObject = analyzer.registry(startTime);
		if(!resultObject.isSuccess())
			return resultObject;
		
		if(analysisHandler.isReplace()) {
			logger.debug("[TIME] replace scan..");
			// A failed replace sets -121 on the registry result without ending the method.
			if(!analyzer.replace()) {
				resultObject.setResult(-121);
			}
			logger.debug("[TIME] replace scan..end");
		}else {
			logger.debug("[TIME] check Max Scans..");
			analyzer.checkMaxScans();
			logger.debug("[TIME] check Max Scans..end");
		}
		
		return resultObject;
	}

	@Override
	public void printResult(int result, long startTime) {
		// The first flag is true only for result 0 with project info present.
		printResult(result == 0 && analyzer.getProjectInfo() != null, result, startTime);
	}
}
