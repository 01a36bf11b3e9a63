/*
 * Runs the full analysis in one process, from build preparation to the stored scan. valid builds
 * the analyzer through getAnalyzer, and execute then runs pre, extract, archiving, analysisReady,
 * analysis and registry on it, stopping at the first failed result. A successful registry is
 * followed by either a scan replace or a max-scan check.
 */
package com.dalrinex.sparrow.whistle.command.execute;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.Analyzer;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

public class ExecuteAll extends Execute{
	public ExecuteAll(final AnalysisHandler analysisHandler,final RuntimeOutputStream runtimeOutputStream){
		super(analysisHandler,runtimeOutputStream);
	}
	@Override
	public ResultObject<?> isLicense() {
		// The license is always checked against language "c", whatever the handler type.
		return validLicense("c");
	}
	@Override
	public ResultObject<Analyzer> valid() {
		final ResultObject<Analyzer> resultObjectAnalyzer=getAnalyzer();
		// validWhistle runs only after getAnalyzer succeeds, so it wraps the analyzer just built.
		return !resultObjectAnalyzer.isSuccess()?resultObjectAnalyzer:validWhistle();
	}
	@Override
	public ResultObject<?> execute(final long startTime) {
		logger.debug("[TIME] pre..");
		ResultObject<?> resultObject=analyzer.pre(runtimeOutputStream);
		if(!resultObject.isSuccess()){
			return resultObject;
		}
		logger.debug("[TIME] pre..end");
		logger.debug("[TIME] extract..");
		resultObject=analyzer.extract();
		if(!resultObject.isSuccess()){
			return resultObject;
		}
		logger.debug("[TIME] extract..end");
		// The extracted build is archived with the make spw setting before analysis starts.
		resultObject=ExecuteExtract.zip(analysisHandler,analysisHandler.getMakeSpw());
		if(!resultObject.isSuccess()){
			return resultObject;
		}
		logger.debug("[TIME] analysisReady..");
		resultObject=analyzer.analysisReady();
		if(!resultObject.isSuccess()){
			return resultObject;
		}
		logger.debug("[TIME] analysisReady..end");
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
		// Report links are printed only for result 0 with a project record; any other case prints
		// the code and elapsed time.
		printResult(result==0&&analyzer.getProjectInfo()!=null,result,startTime);
	}
}
