package com.dalrinex.sparrow.whistle.manager.analyze;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.whistle.command.WhistleCommand;
import com.dalrinex.sparrow.whistle.manager.progress.ManagerProgressHandler;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressDto;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressTextThread;
import com.dalrinex.sparrow.whistle.prebuilder.PreBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreBuilderManager extends PreBuilder {
	private boolean success;
	private ProgressDto progress;
	private ProgressTextThread progressTextThread;
	
	public PreBuilderManager (ProgressDto  progressDto, String buildPath, String CN, String PR, String MS,String SQL,boolean FL) {
		super(buildPath, CN, PR, MS, SQL,FL);
		progress = progressDto;
		progressTextThread = new ProgressTextThread(progressDto.textProgress);
		success = false;
	}
	
	public boolean isSuccess() {
		return success;
	}

	public void run() {
		int iFileSize = prepFileList.size();
		printProgress("PreBuilder start...");
		
		if(iFileSize == 0){
			printProgress("PreBuilder : Not exist preprocessed files.");
			success = false;
			return ;
		}
		
		while(iFileSize != iProgress){
			try {
				sleep(1500);
			} catch (InterruptedException e) {
				int ratio = 100*iProgress/iFileSize;
				if(ratio== 100){
					printProgress("PreBuild " + Math.round(ratio*100/100) + " %");
					printProgress("PreBuilder successful");
				}
				return ;
			}
			int ratio = 100*iProgress/iFileSize;
			printProgress("PreBuild " + Math.round(ratio*100/100) + " %");
		}
		printProgress("PreBuilder successful.");

		try{
			printProgress("Extracting...");
			List<String> listParam = new ArrayList<String>();
			listParam.add("-E");
			listParam.add("extract");
			listParam.add("--build-path");
			listParam.add(new File(buildPath).getCanonicalPath());
			listParam.add("-from_\u0007_prebuilder");
			
			if(CN != null){
				listParam.add("-CN");
				listParam.add(CN);
			}else if(PR != null){
				listParam.add("-PR");
				listParam.add(PR);
			}
			if(MS != null){
				listParam.add("-MS");
				listParam.add(MS);
			}
			WhistleCommand.run(listParam.toArray(new String[listParam.size()]),
					new ManagerProgressHandler(progress),
					RuntimeOutputStream.getDefaultRuntimeOutputStream());
			
			printProgress("Extracting Complete.");
			success = true;
		} catch(Exception e) {
			success = false;
			printProgress(e.getMessage());
		}
	}
	
	private void printProgress(String str) {
		progressTextThread.setStr(str);
		progress.textProgress.getDisplay().syncExec(progressTextThread);
	}
}
