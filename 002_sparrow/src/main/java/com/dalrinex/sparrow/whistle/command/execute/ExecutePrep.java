/*
 * The "c" counterpart of ExecuteJavaPrep. After the license check and removal of any old makeSpw
 * archive, execute runs pre and then extract. It packs the output through ExecuteExtract.zip,
 * which can write sparrow/sparrow.zip for upload as well as the makeSpw path.
 */
package com.dalrinex.sparrow.whistle.command.execute;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

public class ExecutePrep extends Execute {
    public ExecutePrep(AnalysisHandler analysisHandler, RuntimeOutputStream runtimeOutputStream){
        super(analysisHandler,runtimeOutputStream);
    }

    @Override
    public ResultObject<?> isLicense() {
        // When preprocessing license checks are skipped, a default ResultObject is returned
        // without checking license "c".
        if(SparrowConfigurer.isSkipLicensechkPrep())
            return new ResultObject<>();
        return validLicense("c");
    }

    @Override
    public ResultObject<?> valid() {
        String zip = analysisHandler.getMakeSpw();
        // If an old makeSpw archive cannot be deleted, the command stops with -116 and that path.
        if(FileUtil.exists(zip)) {
            if (!FileUtil.rm(zip)) {
                return new ResultObject<>(-116, zip);
            }
        }

        return getDefaultAnalyzer();
    }

    @Override
    public ResultObject<?> execute(long startTime) {
    	ResultObject<?> resultObject;
        // pre runs before extract, and each step's failure is returned at once.
        resultObject = analyzer.pre(runtimeOutputStream);
        if(!resultObject.isSuccess()) {
            return resultObject;
        }

        resultObject = analyzer.extract();
        if (!resultObject.isSuccess()) {
            return resultObject;
        }

        // makeSpw is passed explicitly, and ExecuteExtract.zip still writes the upload archive in
        // upload mode when makeSpw is empty.
        return ExecuteExtract.zip(analysisHandler,analysisHandler.getMakeSpw());
    }

    @Override
    public void printResult(int result, long startTime) {
        // Always passes false as the first flag.
        printResult(false, result, startTime);
    }
}
