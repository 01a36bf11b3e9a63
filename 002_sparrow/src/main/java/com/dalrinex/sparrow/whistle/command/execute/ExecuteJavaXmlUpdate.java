/*
 * Re-registers Java results with no license check. valid resolves the analyzer and checks the
 * project. execute runs only analysisReady and registry, with no analysis call, and then either
 * replace or the max-scan check.
 */
package com.dalrinex.sparrow.whistle.command.execute;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.Analyzer;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

public class ExecuteJavaXmlUpdate extends Execute{
	public ExecuteJavaXmlUpdate(AnalysisHandler analysisHandler, RuntimeOutputStream runtimeOutputStream) {
		super(analysisHandler, runtimeOutputStream);
	}

	@Override
	public ResultObject<?> isLicense() {
		// No license is checked; a default ResultObject is always returned.
		return new ResultObject<>();
	}
	
	@Override
	public ResultObject<?> valid() {
		ResultObject<Analyzer> resultObjectAnalyzer = getAnalyzer();
		if(!resultObjectAnalyzer.isSuccess()) {
			return resultObjectAnalyzer;
		}
		
		ResultObject<?> resultObject = validProject();
		if(!resultObject.isSuccess()) {
			return resultObject;
		}
		
		// On success the analyzer result is returned rather than the project check result.
		return resultObjectAnalyzer;
	}
	
	@Override
	public ResultObject<?> execute(long startTime) {
		ResultObject<?> resultObject = analyzer.analysisReady();
		if(!resultObject.isSuccess())
			return resultObject;

		// registry follows analysisReady directly, with no analysis step in between.
		resultObject = analyzer.registry(startTime);
		if(!resultObject.isSuccess())
			return resultObject;
		
		if(analysisHandler.isReplace()) {
			logger.debug("[TIME] replace scan..");
			// A failed replace marks the registry result with -121 instead of returning early.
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
        // The first flag is true only when the result is 0 and project info exists.
        printResult(result == 0 && analyzer.getProjectInfo() != null, result, startTime);
    }
}
