/*
 * Writes the option files an analysis run reads from <buildPath>/sparrow/option_files, then
 * separately a hash over them. write clears that folder except target_ext.txt and
 * exclude_comment.txt. writeList then emits per-engine checker lists, library files, a risk table
 * and an engine order file. writeOption emits per-checker option files under checker_option plus a
 * combined taint.rule. writeHash reads back the checkers_ files and checker_option files in name
 * order and stores a hash from SHA1HashGenerator, so it reflects whatever is on disk when called.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class CheckerFileWriter implements SparrowLogger {

	public void write(ProjectInfo projectInfo, String buildPath) {
		// Nothing is cleared or written when the project has no language or the build path is not
		// a directory; the results of writeList and writeOption are ignored.
		if (StringUtils.isNotEmpty(projectInfo.getLanguage()) && FileUtil.isDirectory(buildPath)) {
			String optionPath = buildPath + "/sparrow" + "/option_files";
			new File(optionPath).mkdirs();

			List<File> children = new ArrayList<>();
			FileUtil.addChildFiles(children, new File(optionPath), null);
			for (File child : children) {
				// getName of "/target_ext.txt" is the bare name, so these two files survive the
				// clearing by name match.
				if (child.getName().equals(new File("/target_ext.txt").getName()) || child.getName().equals(new File("/exclude_comment.txt").getName())) {
					continue;
				}
				child.delete();
			}
			
			if (projectInfo.getCheckerList() != null) {
				writeList(projectInfo, optionPath, buildPath);
			}
			if (projectInfo.getCheckerOption() != null) {
				writeOption(projectInfo, optionPath, buildPath);
			}
		}
	}

	private boolean writeList(ProjectInfo projectInfo, String optionPath, String buildPath) {
		// A group id of -1 or an empty list returns false before anything is written, leaving the
		// cleared folder without checker lists.
		if (projectInfo.getCheckerGroupId() == -1) {
			logger.info("CheckerFileWriter: Missing checkerGroupId");
			return false;
		}

		if (projectInfo.getCheckerList().isEmpty()) {
			logger.info("DataCheckerUtil: Empty checkerList");
			return false;
		}
		Map<EngineType, StringBuilder> checkerMap = new HashMap<>();

		StringBuilder sbCheckerContent = null;
		for (CheckerVo checkerVo : projectInfo.getCheckerList()) {
			// Checkers without an engine type stay out of every per-engine list but still reach
			// the risk and engine order files below.
			if (checkerVo.getEngineType() == null) {
				continue;
			}

			if (checkerMap.containsKey(checkerVo.getEngineType())) {
				sbCheckerContent = checkerMap.get(checkerVo.getEngineType());
			} else {
				sbCheckerContent = new StringBuilder();
				checkerMap.put(checkerVo.getEngineType(), sbCheckerContent);
			}

			// Java/JSP Checker List 처리(XML)
			if (EngineType.PMD_JAVA.equalsEngineCode(checkerVo.getEngineCode())
					|| EngineType.PMD_JSP.equalsEngineCode(checkerVo.getEngineCode())) {

				// PMD engines get XML: a pmd.xml checker with contents adds that raw XML, any
				// other adds a one-line rule ref built from its XML file and class name.
				if ("pmd.xml".equals(checkerVo.getOpt())
						&& !StringUtils.isEmpty(checkerVo.getXmlOptionContents())) {
					sbCheckerContent.append(checkerVo.getXmlOptionContents());

				} else {
					sbCheckerContent.append("    <rule ref='").append(checkerVo.getXmlFile()).append("/").append(checkerVo.getClassName()).append("'/>").append(Constant.LINE_SEP);
				}
				
			} else {
				// Other engines get a plain list, with a banner written once while that engine's
				// builder is still empty, then one checker key per line.
				if (sbCheckerContent.length() == 0) {
					sbCheckerContent.append("#########################################################").append(Constant.LINE_SEP);
					sbCheckerContent.append("### ").append(checkerVo.getEngineType().name()).append(" checker list.").append(Constant.LINE_SEP);
					sbCheckerContent.append("#########################################################").append(Constant.LINE_SEP);
				}
				sbCheckerContent.append(checkerVo.getCheckerKey()).append(Constant.LINE_SEP);
			}
		}

		// xml(pmd) checker 처리
		for (EngineType et : checkerMap.keySet()) {
			// Only the two PMD types are wrapped in a ruleset document; put replaces the value of
			// an existing key without changing the map's structure, so the key iteration goes on
			// normally.
			if (et.equals(EngineType.PMD_JAVA)) {
				StringBuilder xmlContent = new StringBuilder();
				xmlContent.append("<ruleset name=\"All Java Rules\"\n").append(Constant.LINE_SEP);
				xmlContent.append("    xmlns=\"http://pmd.sourceforge.net/ruleset/2.0.0\"").append(Constant.LINE_SEP);
				xmlContent.append("    xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"").append(Constant.LINE_SEP);
				xmlContent.append("    xsi:schemaLocation=\"http://pmd.sourceforge.net/ruleset/2.0.0 http://pmd.sourceforge.net/ruleset_2_0_0.xsd\"").append(Constant.LINE_SEP);
				xmlContent.append("    xsi:noNamespaceSchemaLocation=\"http://pmd.sourceforge.net/ruleset_2_0_0.xsd\">").append(Constant.LINE_SEP);
				xmlContent.append("    <description>Every Java Rule in PMD</description>").append(Constant.LINE_SEP).append(Constant.LINE_SEP);
				xmlContent.append(checkerMap.get(et).toString());
				xmlContent.append("</ruleset>\n");

				checkerMap.put(et, xmlContent);

			} else if (et.equals(EngineType.PMD_JSP)) {
				StringBuilder xmlContent = new StringBuilder();
				xmlContent.append("<ruleset name=\"All Jsp Rules\"").append(Constant.LINE_SEP);
				xmlContent.append("    xmlns='http://pmd.sf.net/ruleset/1.0.0'").append(Constant.LINE_SEP);
				xmlContent.append("    xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'").append(Constant.LINE_SEP);
				xmlContent.append("    xsi:schemaLocation='http://pmd.sf.net/ruleset/1.0.0 http://pmd.sf.net/ruleset_xml_schema.xsd'").append(Constant.LINE_SEP);
				xmlContent.append("    xsi:noNamespaceSchemaLocation='http://pmd.sf.net/ruleset_xml_schema.xsd'>").append(Constant.LINE_SEP);
				xmlContent.append("    <description>Every Jsp Rule in PMD</description>").append(Constant.LINE_SEP).append(Constant.LINE_SEP);
				xmlContent.append(checkerMap.get(et).toString());
				xmlContent.append("</ruleset>\n");

				checkerMap.put(et, xmlContent);
			}

			// An engine type with no checkers file name has its list built but never written.
			if (StringUtils.isNotEmpty(et.getCheckersFile())) {
				FileUtil.fileWrite(optionPath + "/" + et.getCheckersFile(), checkerMap.get(et).toString(), "UTF-8");
			}
		}
		
		if (!StringUtils.isEmpty(projectInfo.getStdlib())) {
			FileUtil.write(optionPath + "/" + OptionFileType.STDLIB.getFilename(), projectInfo.getStdlib(), "UTF-8");
		}

		if (!StringUtils.isEmpty(projectInfo.getExtendedLibrary())) {
			// For C the extended library goes to the same stdlib file with the extra true
			// argument; for "j" or "java" it goes to the scaffold file; other languages drop it.
			if (projectInfo.getLanguage().equals("c")) {
				FileUtil.write(optionPath + "/" + OptionFileType.STDLIB.getFilename(), projectInfo.getExtendedLibrary(), true, "UTF-8");
			} else if (projectInfo.getLanguage().equals("j") || projectInfo.getLanguage().equals("java")) {
				FileUtil.fileWrite(optionPath + "/" + OptionFileType.SCAFFOLD.getFilename(), projectInfo.getExtendedLibrary());
			}
		}
		
		// 엔진분석 순서 파일
		Set<String> engineOrderSet = new HashSet<>();
		// 체커위험도
		Map<String,Integer> mapCheckerRisk = new HashMap<>();
		for (CheckerVo vo : projectInfo.getCheckerList()) {
			// Keyed by checker key, so a repeated key keeps the risk of its last occurrence;
			// HashMap and HashSet have no fixed order, so lines in the risk and engine order files
			// may come in any order.
			mapCheckerRisk.put(vo.getCheckerKey(), vo.getRisk());
			if (vo.getEngineOrder() != null) {
				engineOrderSet.add(vo.getEngineOrder());
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append("### checker group : ").append(projectInfo.getEnabledCheckerGroupNameAndCount()).append(Constant.LINE_SEP);
		for (String checkerKey : mapCheckerRisk.keySet()) {
			sb.append(checkerKey).append("\t").append(mapCheckerRisk.get(checkerKey)).append(Constant.LINE_SEP);
		}
		FileUtil.fileWrite(optionPath + "/" + OptionFileType.CHECKERS_RISK.getFilename(), sb.toString());
		
		// Written only when some checker has an engine order, with duplicates already collapsed by
		// the set.
		if (!engineOrderSet.isEmpty()) {
			StringBuffer sbEngineOrder = new StringBuffer();
			for (String engineOrder : engineOrderSet) {
				sbEngineOrder.append(engineOrder).append(Constant.LINE_SEP);
			}
			FileUtil.fileWrite(optionPath + "/" + OptionFileType.ENGINE_ORDER.getFilename(), sbEngineOrder.toString());
		}
		return true;
	}

	private boolean writeOption(ProjectInfo projectInfo, String optionPath, String buildPath) {
		// Returns false without an option list; otherwise false comes only from a failed file
		// write.
		if (projectInfo.getCheckerOption().getCheckerOptionList() == null) {
			return false;
		}
		
		StringBuilder sbTaint = new StringBuilder();
		// The alias, when present, goes ahead of every taint rule in the buffer.
		if (!StringUtils.isEmpty(projectInfo.getCheckerOption().getAlias())) {
			sbTaint.append(projectInfo.getCheckerOption().getAlias());
		}
		
		// checker_option 폴더생성
		String sparrowCheckerOptionPath = optionPath + "/checker_option";
		FileUtil.mkdirs(sparrowCheckerOptionPath);

		boolean existTaintRule = false;
		// Each option writes <checkerKey>.xml or .txt under checker_option, and the first failed
		// write returns false at once, leaving later options unwritten; taint text is only
		// collected here, and "xml_taint" does both.
		for (CheckerVo vo : projectInfo.getCheckerOption().getCheckerOptionList()) {
			// xml 옵션
			if ("xml".equals(vo.getOpt())) {
				if (vo.getXmlOptionContents() != null) {
					if (!FileUtil.write(sparrowCheckerOptionPath + "/" + vo.getCheckerKey() + "." + "xml", vo.getXmlOptionContents(), "UTF-8")) {
						return false;
					}
				}

			// txt 옵션
			} else if ("txt".equals(vo.getOpt())) {
				if (vo.getTextOptionContents() != null) {
					if (!FileUtil.write(sparrowCheckerOptionPath + "/" + vo.getCheckerKey() + "." + "txt", vo.getTextOptionContents(), "UTF-8")) {
						return false;
					}
				}

			// taint 옵션
			} else if ("taint".equals(vo.getOpt())) {
				if (vo.getTaintOptionContents() != null) {
					existTaintRule = true;
					sbTaint.append(vo.getTaintOptionContents()).append(Constant.LINE_SEP);
				}

			// xml + taint 옵션
			} else if ("xml_taint".equals(vo.getOpt())) {
				if (vo.getXmlOptionContents() != null) {
					if (!FileUtil.write(sparrowCheckerOptionPath + "/" + vo.getCheckerKey() + "." + "xml", vo.getXmlOptionContents(), "UTF-8")) {
						return false;
					}
				}
				if (vo.getTaintOptionContents() != null) {
					existTaintRule = true;
					sbTaint.append(vo.getTaintOptionContents()).append(Constant.LINE_SEP);
				}
			}
		}

		// taint 옵션이 하나라도 있는 경우
		if (existTaintRule && sbTaint.length() > 0) {
			return FileUtil.write(sparrowCheckerOptionPath + "/" + "taint.rule", sbTaint.toString(), "UTF-8");
		}

		return true;
	}
	
	public boolean writeHash(String buildPath) {
		String optionPath = buildPath + "/sparrow" + "/option_files";
		// listFiles gives null when the folder is missing, handled as an empty folder.
		File[] checkerFiles = new File(optionPath).listFiles();
		if (checkerFiles == null) {
			checkerFiles = new File[0];
		}

		StringBuffer sbContent = new StringBuffer();
		
		List<File> checkerFileList = Arrays.asList(checkerFiles);
		// Arrays.asList is backed by the array, so it sorts in place; name order keeps the hash
		// independent of how the file system lists entries.
		Collections.sort(checkerFileList, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				return f1.getName().compareTo(f2.getName());
			}
		});
		
		for (File checkerFile : checkerFileList) {
			// Only top-level files named checkers_*, minus the risk file, count, so risk values
			// alone do not change the hash.
			if (checkerFile.isDirectory() || !checkerFile.getName().startsWith("checkers_") || checkerFile.getName().equals(OptionFileType.CHECKERS_RISK.getFilename())) {
				continue;
			}
			sbContent.append(FileUtil.readStr(checkerFile, "UTF-8"));
		}

		File[] optionFiles = new File(optionPath + "/checker_option").listFiles();
		// checker_option is only created when checker options were written
		if (optionFiles == null) {
			optionFiles = new File[0];
		}
		List<File> optionFileList = Arrays.asList(optionFiles);
		Collections.sort(optionFileList, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				return f1.getName().compareTo(f2.getName());
			}
		});
		// Option file contents follow the checker lists in the hashed text, again in name order;
		// taint.rule lives here too and is included.
		for (File checkerOptionFile : optionFileList) {
			if (checkerOptionFile.isDirectory()) {
				continue;
			}
			sbContent.append(FileUtil.readStr(checkerOptionFile, "UTF-8"));
		}

		String hash = SHA1HashGenerator.getInstance().getValue(sbContent.toString());

		return FileUtil.write(optionPath + "/" + OptionFileType.CHECKERS_HASH.getFilename(), hash);
	}
}
