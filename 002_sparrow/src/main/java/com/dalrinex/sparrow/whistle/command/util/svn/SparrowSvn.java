/*
 * Command-line check that reads a list of file paths, looks each one up on a server through
 * NestRestClient, and opens SvnErrorGui when any file is missing, fails to register or lacks a
 * successful analysis result. main validates the argument file and exits with the code from run.
 * The exit codes are -2 for no argument, -3 for a missing file, -4 for a directory or a failed
 * server connection, 0 for an empty list or a clean run, and -1 when the error window was shown.
 * run builds a FileInfoDto per path in input order and sends the collected list in one
 * getFileInfos call. It then uses the returned certified codes to set each status.
 */
package com.dalrinex.sparrow.whistle.command.util.svn;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.restclient.NestRestClient;
import com.dalrinex.sparrow.whistle.command.util.svn.gui.SvnErrorGui;
import com.dalrinex.sparrow.whistle.manager.language.Language;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SparrowSvn implements SparrowLogger {
	/**
	 * 소스파일 실패시
	 * GUI Viewer Open
	 * @param argFile
	 * @return
	 */
	private int run(final File argFile) {
		final List<String> listFile = FileUtil.read(argFile);
		// key = file, value = FileInfoDto
		final Map<String, FileInfoDto> mapFileInfoDto = new LinkedHashMap<String, FileInfoDto>();

		// 파라미터 설정
		int hashAlgo = 1;
		// hashAlgo is 0 when the configured whistle file hash is SHA256 in any case, and 1 for any
		// other setting.
		if ("SHA256".equalsIgnoreCase(SparrowConfigurer.getWhistleFileHash())) {
			hashAlgo = 0;
		}
		
		final NestRestClient restClient = new NestRestClient(SvnConfiguration.getNestUrl(), PathUtil.getSparrowHome() + "/util/svn/exclude.txt", hashAlgo);
		if (!restClient.connect()) {
			System.out.println("Server connect failed.");
			return -4; // 서버접속 실패
		}
		
		final List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
		
		int resultCode = 0;
		boolean restrict = false;
		for (String sFile : listFile) {
			// Lines starting with # are skipped, but blank lines are not. A blank line becomes new
			// File(""), which does not exist, so it is reported as not existing.
			sFile = sFile.trim();
			if (sFile.startsWith("#"))
				continue;
			
			// Surrounding double quotes are removed only when something lies between them, so '"a
			// b"' becomes 'a b'.
			if (sFile.startsWith("\"") && sFile.endsWith("\"") && sFile.length() > 2) {
				sFile = sFile.substring(1, sFile.length() - 1);
			}
			
			File file = new File(sFile);
			FileInfoDto fileInfoDto = new FileInfoDto(sFile);
			if (!file.exists()) {
				fileInfoDto.setStatus(Language.getInstance().get("notExist"));
				restrict = true;
			} else if (file.isDirectory()) {
				fileInfoDto.setStatus(Language.getInstance().get("notFile"));
				restrict = true;
			} else {
				// A result of -3 marks an excluded file without blocking; any result other than 1
				// or -3 blocks.
				resultCode = restClient.addFileInfo(listMap, sFile, sFile);
				if (resultCode == -3) {
					fileInfoDto.setStatus(Language.getInstance().get("excludeFile"));
				} else if (resultCode != 1) {
					fileInfoDto.setStatus("ERROR : " + resultCode);
					logger.error("addFile Error : " + sFile + ", resultCode : " + resultCode);
					restrict = true;
				}
			}
			// The map is keyed by path, so a path listed twice keeps one entry, holding the later
			// DTO.
			mapFileInfoDto.put(sFile, fileInfoDto);
		} // end for
		
		// Request data = Map<String, List<Map<String, String>>>, key = list
		final Map<String, List<Map<String, String>>> map = new HashMap<String, List<Map<String, String>>>();
		map.put("list", listMap);
		
		Map<String, Map<String, String>> mapResult = null;
		try {
			mapResult = restClient.getFileInfos(map);
			Map<String, String> mapResultFileInfo = null;
			FileInfoDto fileInfoDto = null;
			for (String sFile : mapResult.keySet()) {
				mapResultFileInfo = mapResult.get(sFile);
				fileInfoDto = mapFileInfoDto.get(sFile);
				fileInfoDto.setCertifiedCode(mapResultFileInfo.get("certifiedCode"));
				fileInfoDto.setHash(mapResultFileInfo.get("hash"));
				fileInfoDto.setUrl(mapResultFileInfo.get("url"));
			}
		} catch (IOException e) {
			logger.error(e, e);
			restrict = true;
		}
		
		// Codes 1, 0 and -1 set the final status. Any other code, including none for a file absent
		// from the reply, keeps the status set in the first loop.
		for (FileInfoDto fileInfoDto : mapFileInfoDto.values()) {
			if ("1".equals(fileInfoDto.getCertifiedCode())) {
				fileInfoDto.setStatus(Language.getInstance().get("successAnalaysis"));
			} else if ("0".equals(fileInfoDto.getCertifiedCode())) {
				// 정상이 아닐때 처리방안..
				fileInfoDto.setStatus(Language.getInstance().get("shortfall"));
				logger.info("shortfall : " + fileInfoDto.getFile());
				restrict = true;
			} else if ("-1".equals(fileInfoDto.getCertifiedCode())) {
				fileInfoDto.setStatus(Language.getInstance().get("noData"));
				logger.info("No record analysis : " + fileInfoDto.getFile());
				restrict = true;
			}
		}
		
		if (restrict) {
			new SvnErrorGui(mapFileInfoDto.values()).open();
			return -1;
		}

		return 0;
	}

	/**
	 * @param args
	 */
	public static void main(final String[] args) {
		// The list file is the second argument, so at least two arguments are needed.
		if (args.length <= 1) {
			System.out.println("Input arguments.");
			System.exit(-2);
		}
		
		final File file = new File(args[1]);
		logger.debug("Input file : " + file.getAbsolutePath());
		if (!file.exists()) {
			System.out.println(file.getAbsolutePath() + " is not exist.");
			System.exit(-3);
		}
		if (file.isDirectory()) {
			System.out.println(file.getAbsolutePath() + " is directory.");
			System.exit(-4);
		}
		if (file.length() == 0) {
			System.out.println(file.getAbsolutePath() + " is zero size.");
			System.exit(0);
		}
		
		System.exit(new SparrowSvn().run(file));
	}

}
