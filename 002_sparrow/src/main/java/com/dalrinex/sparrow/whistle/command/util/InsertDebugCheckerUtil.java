/*
 * Reads a tab-separated checker list and inserts or deletes debug checker rows. Each data line is
 * a name, an engine and an optional option. A fixed set of C engines gives language "c" and any
 * other engine gives "j", while "comchk" and "comment" also add a "j" entry. A '#' line containing
 * "del" anywhere in the file switches every row to delete mode.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.nest.rmi.dao.CheckerDao;
import com.dalrinex.sparrow.whistle.command.progress.Color;
import com.dalrinex.sparrow.whistle.command.util.dto.DebugChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InsertDebugCheckerUtil {

	public boolean run(File fileChecker) {
		List<DebugChecker> listDebugChecker = new ArrayList<DebugChecker>();
		List<String> listChecker = FileUtil.read(fileChecker);
		String[] line = null;
		boolean delete = false;
		String language = null;
		String engine = null;
		String opt = null;
		for(String checker : listChecker) {
			checker = checker.trim();
			if(checker.startsWith("#")) {
				if(checker.contains("del"))
					delete = true;
				continue;
			}
			
			// A space anywhere in a trimmed line rejects the whole file before any database call.
			if(checker.contains(" ")) {
				Color.println("\u001b[31;1m", "Invalid Checker File syntax.");
				Color.println("\u001b[35;1m", checker);
				return false;
			}
			
			line = checker.split("\t");
			opt = null;
			// Empty lines and lines with only a name split into one field and are skipped.
			if(line.length > 1) {
				engine = line[1].toLowerCase();
				if(engine.startsWith("opus") 
						|| engine.equals("edg") 
						|| engine.equals("crulechk") 
						|| engine.equals("comchk") 
						|| engine.equals("comment")
						|| engine.equals("objsem")) {
					language = "c";
				} else {
					language = "j";
				}
				
				if(line.length > 2)
					opt = line[2];
				
				// For example, "X\tcomment" produces two entries: one with language "j" and one
				// with language "c".
				if(engine.equals("comchk") || engine.equals("comment")) {
					listDebugChecker.add(new DebugChecker(line[0], line[1], opt, "j"));
				}
				
				listDebugChecker.add(new DebugChecker(line[0], line[1], opt, language));
			}
		}
		
		CheckerDao checkerDao = new CheckerDao();
		
		// With no usable lines the method returns false; the DAO has already been constructed at
		// this point.
		if(listDebugChecker.size() == 0) {
			Color.println("\u001b[31;1m", "No checker..");
			return false;
		}
		
		for(DebugChecker debugChecker : listDebugChecker) {
			if(delete) {
				checkerDao.deleteDebugChecker(debugChecker);
				System.out.println("DELETE(" + debugChecker.getLanguage() + ") : " + debugChecker.getName());
			} else {
				// A failed insert is reported but does not stop later rows, and run still returns
				// true.
				if(checkerDao.insertDebugChecker(debugChecker)) {
					System.out.println("INSERT(" + debugChecker.getLanguage() + ") : " + debugChecker.getName());
				} else {
					Color.println("\u001b[31;1m", "INSERT ERROR. See the log file.. : " + debugChecker.getName());
				}
			}
		}
		Color.println("\u001b[32;1m", "End.");
		
		return true;
	}
	
	/**
	 * Requires one argument naming an existing file.
	 */
	public static void main(String[] ar) {
		if(ar.length == 0) {
			Color.println("\u001b[31;1m", "Usage : debug-insert-checker [Checker File]");
			return;
		}
		
		File fileChecker = new File(ar[0]);
		if(!fileChecker.isFile()) {
			Color.println("\u001b[31;1m", "[" + fileChecker + "] is not file. (hint : input absolute path)");
			return;
		}
		new InsertDebugCheckerUtil().run(fileChecker);
	}
}
