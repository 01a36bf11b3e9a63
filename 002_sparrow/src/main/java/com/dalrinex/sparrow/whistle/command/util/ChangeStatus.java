/*
 * Command-line tool that gives a batch of defects, listed in a file, one status code. main checks
 * the arguments, resolves the file path and validates the code before creating an instance.
 * changeStatus reads each line as a defect id with an optional comment and uses the super admin as
 * author. It then updates each defect's definition in turn through DefectDefinitionLogic and
 * prints a success count and the ids that failed.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.nest.rmi.dao.DefectDao;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectDefinitionVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.SparrowUserVo;
import com.dalrinex.sparrow.nest.rmi.logic.DefectDefinitionLogic;
import com.dalrinex.sparrow.whistle.command.progress.Color;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChangeStatus {
	
	private DefectDefinitionLogic defectDefinitionLogic = new DefectDefinitionLogic();
	private DefectDao defectDao = new DefectDao();
	private SparrowUserDao sparrowUserDao = new SparrowUserDao();

	private static void printUsage() {
		String ext = OSValidator.isWindows() ? "bat" : "sh";
		Color.println("\u001b[31;1m", "Arguments error.");
		Color.println("\u001b[33;1m", "Usage : sparrow-change-status." + ext + " --file [File] --status [StatusCode]");
		Color.println("\u001b[33;1m", "=== StatusCode ===");
		Color.println("\u001b[33;1m", "  0 : Uninspected  미열람");
		Color.println("\u001b[33;1m", "  1 : To be fixed  수정필요");
		Color.println("\u001b[33;1m", "  2 : Exclusion    제외(숨김)");
		Color.println("\u001b[33;1m", "  4 : Pending      보류");
		Color.println("\u001b[33;1m", "  5 : Fixed        수정완료");
		Color.println("\u001b[33;1m", "  6 : In progress  진행");
		Color.println("\u001b[30m\u001b[47m", "Example : sparrow-change-status." + ext + " --file list.txt --status 1");
	}
	
	/**
	 * classificationCode is the validated text from main, stored on each definition as given
	 * rather than parsed.
	 */
	private void changeStatus(File file, String classificationCode) {
		int successCount = 0;
		List<String> listFailed = new ArrayList<>();
		// Insertion-ordered map keyed by defect id, so ids run in file order and a repeated id
		// runs once, with the comment from the last line naming it.
		Map<String, String> mapDefectIdComments = new LinkedHashMap<>();
		
		String[] arr = null;
		for (String line : FileUtil.readExcludeSharp(file)) {
			// Only the text before the first ';' and between the first and second ';' is used:
			// "D7;recheck later" gives id D7 and comment "recheck later", while "D7" alone gives a
			// null comment.
			arr = line.split(";");
			if (arr.length == 1) {
				mapDefectIdComments.put(arr[0], null);
			} else {
				mapDefectIdComments.put(arr[0], arr[1]);
			}
		}
		
		// Every update is authored as the super admin; without one nothing changes and no summary
		// is printed.
		SparrowUserVo sparrowUserVo = sparrowUserDao.getSuperAdmin();
		if (sparrowUserVo == null) {
			System.out.println("No super admin");
			return;
		}
		
		DefectVo defectVo = null;
		// One object serves every defect, which works because each field is set again on every
		// pass.
		DefectDefinitionVo defectDefinitionVo = new DefectDefinitionVo();
		
		for (String defectId : mapDefectIdComments.keySet()) {
			String comments = mapDefectIdComments.get(defectId);
			if (comments != null && comments.length() > 300) {
				comments = comments.substring(0, 300);
			}
			defectVo = defectDao.getDefect(defectId);
			if (defectVo != null) {
				defectDefinitionVo.setDeterminant(defectVo.getDeterminant());
				// Defects with annotation code "S" get annotation project id 0; all others keep
				// their own project id.
				defectDefinitionVo.setAnnotationProjectId("S".equals(defectVo.getDefectAnnotationCode()) ? 0 : defectVo.getProjectId());
				defectDefinitionVo.setClassificationCode(classificationCode);
				defectDefinitionVo.setAuthor(sparrowUserVo.getSparrowUserId());
				defectDefinitionVo.setAuthorName(sparrowUserVo.getName());
				defectDefinitionVo.setDefectId(defectId);
				defectDefinitionVo.setComments(comments);
				if (defectDefinitionLogic.updateDefectDefinition(defectDefinitionVo)) {
					successCount += 1;
				} else {
					listFailed.add(defectId);
				}
			} else {
				listFailed.add(defectId);
			}
		}
		
		Color.println("\u001b[32;1m", "ChangeStatus Success : " + successCount);
		if (listFailed.size() > 0) {
			Color.println("\u001b[31;1m", "Failed : " + listFailed.size());
			for (String defectId : listFailed) {
				System.out.println("  " + defectId);
			}
		}
	}
	
	public static void main(String[] args) {
		File file = null;
		String status = null;

		String executePath = null;
		
		String[] param = null;
		// On Windows all arguments are options and relative paths resolve against the working
		// directory; elsewhere the first argument is the base for relative paths and is removed
		// before parsing, so two or more arguments are required.
		if (OSValidator.isWindows()) {
			if (args.length == 0) {
				printUsage();
				return;
			}
			executePath = new File(System.getProperty("user.dir")).getAbsolutePath();
			param = args;
		} else {
			if (args.length <= 1) {
				printUsage();
				return;
			}
			executePath = new File(args[0]).getAbsolutePath();
			
			param = new String[args.length - 1];
			System.arraycopy(args, 1, param, 0, args.length - 1);
		}
		
		try {
			// Options may come in any order, unknown tokens are skipped and a repeated flag keeps
			// its last value; a flag with no value after it runs past the array and is caught as a
			// usage error.
			for (int i = 0; i < param.length; i++) {
				if ("--file".equals(param[i]) || "-F".equals(param[i])) {
					i++;
					if (new File(param[i]).isAbsolute()) {
						file = new File(param[i]);
					} else {
						file = new File(executePath, param[i]);
					}
					
				} else if ("--status".equals(param[i]) || "-ST".equals(param[i])) {
					i++;
					status = param[i];
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			printUsage();
			return;
		}
		
		if (file == null || status == null) {
			printUsage();
			return;
		}
		
		try {
			// Accepted codes are 0, 1, 2, 4, 5 and 6; "3", "7", "-1" or non-numeric text all land
			// in the catch and print the code table.
			int classificationCode = Integer.parseInt(status);
			if (classificationCode == 3 || classificationCode < 0 || classificationCode > 6) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException e) {
			Color.println("\u001b[31;1m", "Arguments error.");
			Color.println("\u001b[33;1m", "=== StatusCode ===");
			Color.println("\u001b[33;1m", "  0 : Uninspected");
			Color.println("\u001b[33;1m", "  1 : To be fixed");
			Color.println("\u001b[33;1m", "  2 : Exclusion");
			Color.println("\u001b[33;1m", "  4 : Pending");
			Color.println("\u001b[33;1m", "  5 : Fixed");
			Color.println("\u001b[33;1m", "  6 : In progress");
			return;
		}
		
		if (!file.exists() || !file.isFile()) {
			Color.println("\u001b[31;1m", "file is not exist : " + file.getAbsolutePath());
			return;
		}
		
		new ChangeStatus().changeStatus(file, status);
	}
}
