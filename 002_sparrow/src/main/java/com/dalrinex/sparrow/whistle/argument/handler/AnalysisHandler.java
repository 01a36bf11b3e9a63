package com.dalrinex.sparrow.whistle.argument.handler;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.OptionFile;
import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.OptionType;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;
import com.dalrinex.sparrow.whistle.argument.option.SparrowOption;
import com.dalrinex.sparrow.whistle.command.execute.Execute;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.time.TimeLogDto;
import com.dalrinex.sparrow.whistle.command.time.TimeManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public abstract class AnalysisHandler extends SparrowHandler {
	private OptionFile optionFile = new OptionFile(getBuildPath(), getOptionDirStr());
	private String zipPreset;
	private Integer scanId;
	
	private List<TimeLogDto> listTimeLog;
	
	public AnalysisHandler(SparrowOption sparrowOption, String[] args, ProgressHandler progressHandler) throws ParseException {
		super(sparrowOption, args, progressHandler);
	}
	
	public OptionFile getOptionFile() {
		return optionFile;
	}
	
	public boolean isOptionDir() {
		return optionFile != null && optionFile.isOptionDirUse();
	}
	
	public String getOptionDir() {
		return optionFile == null ? null : optionFile.getOptionDir();
	}
	
	/**
	 * -OD 옵션이 없는 경우 sparrow.user_option 디렉토리 검색
	 */
	public String getOptionDirStr() {
		final String OptionDirStr = getOption("OD");
		if (StringUtils.isEmpty(OptionDirStr)) {
			File file = new File(getBuildPath() + "/sparrow" + "/user_option");
			if (file.isDirectory()) {
				return file.getPath();
			}
		}
		return OptionDirStr;
	}
	
	public File getOptionFile(OptionFileType optionFileType) {
		return optionFile == null ? null : optionFile.getOptionFile(optionFileType);
	}
	
	public File getOptionFile(OptionFileType optionFileType, File defaultFile) {
		return optionFile == null ? defaultFile : optionFile.getOptionFile(optionFileType, defaultFile);
	}
	
	public List<ZipFileInfo> getOptionFileZipList() {
		return getOptionFileZipList(null);
	}
	
	public List<ZipFileInfo> getOptionFileZipList(OptionType optionType) {
		if (optionFile != null) {
			optionFile = new OptionFile(getBuildPath(), getOptionDirStr());
			return optionFile.getOptionFileZipList(optionType);
		}else {
			return new ArrayList<ZipFileInfo>();
		}
	}
	
	public List<ZipFileInfo> getCheckerOptionZipList() {
		final List<ZipFileInfo> list = new ArrayList<ZipFileInfo>();
		final File checkerOptionDir = new File(getBuildPath() + "/sparrow" + "/option_files" + "/checker_option");
		if (checkerOptionDir != null && checkerOptionDir.isDirectory()) {
			final File[] checkerOptionFiles = checkerOptionDir.listFiles();
			if (checkerOptionFiles != null) {
				for (File file : checkerOptionFiles) {
					list.add(new ZipFileInfo("/option_files/checker_option", file));
				}
			}
		}
		return list;
	}

	public AnalysisHandler setOptionFile(OptionFile optionFile) {
		this.optionFile = optionFile;
		return this;
	}
	
	protected ResultObject<?> execute(long startTime, Execute execute) {
		if (execute == null) {
			return new ResultObject<>(-110, executeType());
		}
		
		logger.debug("[TIME] execute.isLicense..");
		ResultObject<?> resultObject = execute.isLicense();
		logger.debug("[TIME] execute.isLicense..end");
		if (!resultObject.isSuccess()) {
			return resultObject;
		}
		logger.debug("[TIME] start progress handler..");
		getProgressHandler().start();
		logger.debug("[TIME] start progress handler..end");
		
		logger.debug("[TIME] execute.valid..");
		resultObject = execute.valid();
		logger.debug("[TIME] execute.valid..end");
		if (!resultObject.isSuccess()) {
			return resultObject;
		}
		
		logger.debug("[TIME] execute..");
		TimeManager.getInstance().init();
		
		resultObject = execute.execute(startTime);
		logger.debug("[TIME] execute..end");
		
		if (resultObject.isSuccess()) {
			getProgressHandler().end();
		}else {
			getProgressHandler().interrupt();
		}
		
		logger.debug("[TIME] printResult..");
		execute.printResult(resultObject.getResult(), startTime);
		logger.debug("[TIME] printResult..end");
		
		// -RS 옵션이 있는 경우
		if (isRemoveSparrow() || SparrowConfigurer.isWhistleRemoveSparrow()) {
			final File sparrowPath = new File(getBuildPath(), "/sparrow");
			logger.info("Remove sparrow dir : " + sparrowPath);
			FileUtil.rm(sparrowPath, true);
		}
		
		return resultObject;
	}
	
	public abstract ResultObject<?> execute(long startTime, RuntimeOutputStream outputStream);
	
	public abstract String getCompilerType();
    
    public abstract String getCompiler();
	
    public abstract String getCompilerVersion();
    
    public String getBuild() {
    	return getOption("B");
    }
    
    public String getExecute() {
    	return getOption("E");
    }
    
    public String getSqlPath() {
    	final String sqlPath = getPath("SQL");
    	final String xmlPath = getPath("XML");
    	final String etcPath = getPath("ETC");
    	final String pythonPath = getPath("PY");
    	final StringBuffer sb = new StringBuffer();
    	if (!StringUtils.isEmpty(sqlPath)) {
    		sb.append(sqlPath);
    	}
    	if (!StringUtils.isEmpty(xmlPath)) {
    		if (sb.length() > 0) {
    			sb.append(Constant.PATH_SEP);
    		}
    		sb.append(xmlPath);
    	}
    	if (!StringUtils.isEmpty(etcPath)) {
    		if (sb.length() > 0) {
    			sb.append(Constant.PATH_SEP);
    		}
    		sb.append(etcPath);
    	}
    	if (!StringUtils.isEmpty(pythonPath)) {
    		if (sb.length() > 0) {
    			sb.append(Constant.PATH_SEP);
    		}
    		sb.append(pythonPath);
    	}
    	if (!StringUtils.isEmpty(sb.toString())) {
    		return normalizePath(sb.toString());
    	}else {
    		return "";
    	}
    }
    
    public String getObjectCPath() {
    	final String objcPath = getPath("OBJC");
    	final String swiftPath = getPath("SWIFT");
    	
    	final StringBuffer sb = new StringBuffer();
    	if (!StringUtils.isEmpty(objcPath)) {
    		sb.append(objcPath);
    	}
    	if (!StringUtils.isEmpty(swiftPath)) {
    		if (sb.length() > 0) {
    			sb.append(Constant.PATH_SEP);
    		}
    		sb.append(swiftPath);
    	}
    	if (!StringUtils.isEmpty(sb.toString())) {
    		return normalizePath(sb.toString());
    	}else {
    		return "";
    	}
    }
    
    public String getYakPath() {
    	return getPath("YAK");
    }
    
    public boolean isExecute() {
    	return StringUtils.isEmpty(getExecute());
    }
    
    public boolean isExecutePrep() {
    	return getExecute().equalsIgnoreCase("prep");
    }
    
    public boolean isExecuteExtract() {
    	return getExecute().equalsIgnoreCase("extract");
    }
    
    public boolean isExecuteAnalysis() {
    	return getExecute().equalsIgnoreCase("analysis");
    }
    
    public boolean isExecuteXmlUpdate() {
    	return getExecute().equalsIgnoreCase("xml-update");
    }
    
    public String getMakeSpw() {
    	try {
    		return FileUtil.path(getBuildPath(), getOption("MS"));
    	}catch (IOException ioe) {
    		return null;
    	}
    }
	
    public String getAnalyzeSpw() {
    	try {
    		return FileUtil.path(getBuildPath(), getOption("AS"));
    	}catch (IOException ioe) {
    		return null;
    	}
    }
	
	public String getResultFile() {
		return getPath("RF");
	}
	
	public String getResultXml() {
		return getPath("RX");
	}
	
	public String getResultCsv() {
		return getPath("RC");
	}
	
	public String getPMD() {
		return getPath("PMD");
	}
	
	public String getSamsReport() {
		return getPath("SR");
	}
	
	public String getRequestId() {
		return getOption("RQI");
	}
    
    public String getResultScanInfo() {
    	return getPath("RSI");
    }
	
	public boolean isIncremental() {
		return isOption("I");
	}
	
	public boolean isReplace() {
		return isOption("R");
	}
	
	public boolean isForce() {
		return isOption("F");
	}
	
	public boolean isRemoveSparrow() {
		return isOption("RS");
	}
	
	public boolean isDebugEngineName() {
		return isOption("DE");
	}
	
	public boolean isDebugRemoteLog() {
		return isOption("DRL");
	}
	
	public boolean isNoUpdate() {
		return isOption("NU");
	}
	
	public boolean isNoSignal() {
		return isOption("NS");
	}
	
	public List<TimeLogDto> getListTimeLog() {
		return listTimeLog;
	}

	public String getZipPreset() {
		return zipPreset;
	}

	public void setZipPreset(String zipPreset) {
		this.zipPreset = zipPreset;
	}

	public String getCheckerGroup() {
		return getOption("CG");
	}

	public String getProjectGroup() {
		return getOption("PG");
	}

	public boolean isFromPrebuilder() {
		return isOption("from_\u0007_prebuilder");
	}

	public String getRuleListFile() {
		return getOption("RLF");
	}

	public Integer getScanId() {
		return scanId;
	}

	public void setScanId(Integer scanId) {
		this.scanId = scanId;
	}
	
	public boolean isFileList() {
		return isOption("FL");
	}
	
	public boolean isMinimumProgress() {
		return isOption("MP");
	}
	
	public String getExcludeIssue() {
		return getOption("EI");
	}
    
	/*
     *  한개의 경로 또는 :(Constant.PATH_SEP)로 연결된 여러개의 경로를 검사 
     *  (상대경로는 절대경로로 변환, 중복 제거)
     */
    protected String getPath(String option) {
    	final String paths = getOption(option);
    	if (StringUtils.isEmpty(paths)) {
    		return "";
    	}else {
    		return normalizePath(paths);
    	}
    }
    
    private String normalizePath(String paths) {
    	String[] arrPath = paths.split(Constant.PATH_SEP);
		if (arrPath.length == 1) {
			if (new File(paths).isAbsolute()) {
				return paths;
			}else {
				return new File(getBuildPath(), paths).getAbsolutePath();
			}
		}else {
			final Set<String> setPath = new LinkedHashSet<String>();
			for (String path : arrPath) {
				if (new File(path).isAbsolute()) {
					setPath.add(path);
				}else {
					setPath.add(new File(getBuildPath(), path).getAbsolutePath());
				}
			}
			
			final StringBuilder sb = new StringBuilder();
			for (String path : setPath) {
				if (sb.length() > 0) {
					sb.append(Constant.PATH_SEP);
				}
				sb.append(path);
			}
			return sb.toString();
		}
    }

}
