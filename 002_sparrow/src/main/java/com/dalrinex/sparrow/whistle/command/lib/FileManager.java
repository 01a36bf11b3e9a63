/*
 * Owns the incremental-scan file data for one project. The constructor loads it from the project's
 * fmanager.dat when there was a previous scan. writeData persists it, and backupManagerFile moves
 * the current manager file to one named with the previous scan id.
 */
package com.dalrinex.sparrow.whistle.command.lib;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.FileDataHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;

import java.io.File;

public class FileManager implements SparrowLogger{
	public FileData fileData;
	public ProjectInfo projectInfo;
	
	public FileManager(ProjectInfo projectInfo, String workPath){
		this.projectInfo = projectInfo;
		// A previous scan id of "0" starts from empty data. Otherwise the stored file is read, and
		// empty data is used when reading gives null. Either way the data is then bound to the
		// project and work path.
		if(projectInfo.getBeforeScanId().equals("0")){
			fileData = new FileData();		
		}else{
			fileData = getFileData(getManagerFile());
			if(null == fileData){
				fileData = new FileData();
			}
		}
		fileData.initProjectInfo(projectInfo, workPath);
	}

	public FileData getFileData() {
		return fileData;
	}

	public void setFileData(FileData fileData) {
		this.fileData = fileData;
	}
	
	private FileData getFileData(String managerFile) {
		return FileDataHandler.getFileData(managerFile);
	}

	public boolean writeData(String buildPath, String managerFile) {
		return fileData.write(buildPath, managerFile);
	}
	
	public boolean backupManagerFile(){
		File file = new File(PathUtil.getDataIncrementalPath(projectInfo.getProjectId())+"fmanager_"+projectInfo.getBeforeScanId()+".dat");
		if(FileUtil.isFile(file)){
			FileUtil.rm(file, true);
		}
		return FileUtil.mv(new File(getManagerFile()), file);
	}
	
	public String getManagerFile(){
		return FileUtil.mkdirs(PathUtil.getDataIncrementalPath(projectInfo.getProjectId()))+ "/fmanager.dat";
	}
}
