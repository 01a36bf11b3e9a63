/*
 * Runs the external sed binary over one file at a time with a given list of scripts and replaces
 * the file with sed's output. Processed file names are kept in memory so that a name is handled
 * only once. The constructor can preload names from a list file, each sed call adds to the list,
 * and sedFileListWrite saves it back, so later runs skip the same names.
 */
package com.dalrinex.sparrow.whistle.command;

import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.exec.CommandLine;

public class SedCommand implements SparrowLogger {

	private String sedFileListPath;
	/**
	 * Stays empty when debugSed is true or the list file is missing, so every file gets processed.
	 */
	private List<String> sedFileList = new ArrayList<>();

	public SedCommand(String sedFileListPath, boolean debugSed) {
		this.sedFileListPath = sedFileListPath;
		if (!debugSed && FileUtil.isFile(sedFileListPath)) {
			sedFileList = FileUtil.readExcludeSharp(sedFileListPath);
		}
	}

	/**
	 * 주어진 sedOptionList로 파일을 sed한 후 파일 이름을 sedFileList에 추가함 <br>
	 * 
	 * @return : 수행 여부 - <b>sed 성공 여부가 아니며</b>, sed를 수행 했는지 여부를 표시함
	 */
	public boolean sed(File file, List<String> sedOptionList) {

		if (file == null) {
			return false;
		}

		// Matching is by bare file name, so a file with the same name in another directory is also
		// skipped.
		if (sedFileList.contains(file.getName())) {
			return false;
		}

		if (!FileUtil.isFile(file) || (sedOptionList == null) || sedOptionList.isEmpty()) {
			return false;
		}

		// sed option file 생성 (1개 라인당 1개 option)
		File sedOptionFile = PathUtil.getDataTempEtcFile("sed");
		// Each option becomes one line of the script file passed to sed with -f.
		StringBuilder stringBuilder = new StringBuilder();
		for (String option : sedOptionList) {
			stringBuilder.append(option).append("\n");
		}
		FileUtil.fileWrite(sedOptionFile, stringBuilder.toString(), true);

		CommandLine commandLine = new CommandLine(PathUtil.getSed());

		commandLine.addArgument("-f").addArgument("${sedOptionFile}");
		commandLine.addArgument("${file}");
		
		Map<String, File> fileMap = new HashMap<String, File>();
		fileMap.put("sedOptionFile", sedOptionFile);
		fileMap.put("file", file);
		commandLine.setSubstitutionMap(fileMap);
		File sedFile = new File(PathUtil.getSed());
		// sed's stdout goes to name.out beside the file, and its stderr goes to name.error.
		File outFile  = new File(file.getParent(), file.getName() + ".out");
		File errorFile  = new File(file.getParent(), file.getName() + ".error");

		// sed 수행
		ResultHandler resultHandler = new Command().run(commandLine, FileUtil.isFile(sedFile) ? sedFile.getParent() : PathUtil.getSparrowHome(),
				RuntimeOutputStream.getDefaultRuntimeOutputStream(outFile, true),
				RuntimeOutputStream.getDefaultRuntimeOutputStream(errorFile, true));

		// sed를 했는데 error file 크기가 0이면 삭제
		if (FileUtil.isFile(errorFile) && errorFile.length() == 0) {
			FileUtil.rm(errorFile);
		}
		// The original is replaced whatever sed's result was; resultHandler only feeds the debug
		// log.
		FileUtil.rm(file);
		FileUtil.mv(outFile, file);
		logger.debug("sed process : " + file.getAbsolutePath() + " [" + (resultHandler != null && resultHandler.isSuccess()) + "]");
		FileUtil.rm(sedOptionFile);
		// Recording the name here makes later calls and saved lists skip this file.
		sedFileList.add(file.getName());

		return true;
	}

	/**
	 * sedFileList를 sedFileListPath에 기록한다.
	 */
	public void sedFileListWrite() {

		// A header line comes first, then one name per line.
		StringBuilder sedFileListBuffer = new StringBuilder("### sed file list.\n");

		for (String prepFilePath : sedFileList) {
			sedFileListBuffer.append(prepFilePath).append("\n");
		}

		FileUtil.fileWrite(sedFileListPath, sedFileListBuffer.toString());
	}
}
