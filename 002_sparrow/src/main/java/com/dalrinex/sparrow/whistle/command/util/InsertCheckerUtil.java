/*
 * Loads checker definitions from every .xml file in a directory and writes them into the database.
 * Files are read oldest first, decrypted when they do not start with '<', parsed, and checked
 * against a SHA-256 certification over their checkers. Any invalid or unparsable file ends the run
 * before the database is touched. All checkers are merged into one map; each is then inserted, or
 * updated with its engine, reference and section rows replaced. The progress bar spends 0–20% on
 * parsing and 20–100% on database work.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.aria.AriaUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA256HashGenerator;
import com.dalrinex.sparrow.commons.xmlparser.CheckerXmlParser;
import com.dalrinex.sparrow.commons.xmlparser.checker.Checker;
import com.dalrinex.sparrow.commons.xmlparser.checker.Checkers;
import com.dalrinex.sparrow.nest.rmi.dao.CheckerDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;
import com.dalrinex.sparrow.whistle.command.progress.Color;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.SAXException;

public class InsertCheckerUtil implements SparrowLogger {

	public void run() {
		run(new File(PathUtil.getCheckerInfoPath()));
	}
	
	private void run(File checkerDir) {
		CheckerXmlParser parser = new CheckerXmlParser();
		Checkers allCheckers = new Checkers();
		Checkers checkers = null;
		
		// listFiles returns null when the path is not a readable directory, which is reported
		// below.
		File[] files = checkerDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.getName().toLowerCase().endsWith(".xml");
			}
		});
		
		if(files == null) {
			Color.println("\u001b[31;1m", "Checker info directory is not found.");
			return;
		}
		
		List<File> fileList = Arrays.asList(files);
		
		// Files are sorted by ascending modification time, so in the putAll below, entries from a
		// newer file replace those with the same map key from older files.
		Collections.sort(fileList, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				if(f1.lastModified() < f2.lastModified()) return -1;
				else if(f1.lastModified() == f2.lastModified()) return 0;
				else return 1;
			}
		});
		
		String fileContents = null;
		
		int totalFile = fileList.size();
		int currentFile = 1;
		for(File file : fileList) {
			checkers = null;
			fileContents = FileUtil.readStr(file, "UTF-8");
			
			// Content not starting with '<' is decrypted as EUC-KR and trimmed; empty content goes
			// to the parser unchanged.
			if(!StringUtils.isEmpty(fileContents) && fileContents.charAt(0) != '<') {
				fileContents = AriaUtil.decrypt(fileContents, "EUC-KR");
				fileContents = fileContents.trim();
			}
				
			try {
				logger.debug("[AddingChecker]loading xml file:"+file.getAbsolutePath());
				// File n of total maps to n*20/total percent, so the third of four files shows 15.
				printProgress((currentFile++ * 20) / totalFile, "XML parsing : " + file.getName());
				checkers = parser.parse(fileContents);
				// A file that fails certification stops the whole run, so no checker from any file
				// is written.
				if(!isValid(checkers)) {
					Color.println("\u001b[31;1m", "Invalid rulepack : " + file.getAbsolutePath());
					return;
				}
			}catch (SAXException e) {
				logger.error(e,e);
			}catch (IOException e) {
				logger.error(e,e);
			}
			
			// Parse exceptions are only logged; they leave checkers null, which also ends the run
			// here.
			if(checkers == null) {
				logger.error("parsing error : "+file.getAbsolutePath());
				return;
			}
			allCheckers.getCheckerMap().putAll(checkers.getCheckerMap());
		}
		
		CheckerDao checkerDao = new CheckerDao();
		
		if(!checkerDao.isConnect()) {
			Color.println("\u001b[31;1m", "Database connection failed.");
			return;
		}
		
		int totalChecker = allCheckers.getCheckerMap().values().size();
		int currentChecker = 1;
		CheckerVo checkerVo = null;
		for(Checker checker : allCheckers.getCheckerMap().values()) {
			// New checkers get all five inserts. Existing ones are updated in place, have their
			// engine, reference and section rows deleted by checker ID and reinserted, and keep
			// their group design rows.
			checkerVo = checkerDao.getChecker(checker);
			if(checkerVo == null) {
				// Database work maps to 20 + n*80/total, so checker 10 of 40 shows 40.
				printProgress(20 + (currentChecker++ * 80) / totalChecker, "Adding " + checker.getKey());
				
				checkerDao.insertChecker(checker);
				checkerDao.insertCheckerGroupDesign(checker);
				checkerDao.insertCheckerEngine(checker);
				checkerDao.insertCheckerReference(checker);
				checkerDao.insertCheckerSection(checker);
				
			} else {
				printProgress(20 + (currentChecker++ * 80) / totalChecker, "Updating " + checker.getKey());
				
				checkerDao.updateChecker(checker);
				checkerDao.deleteCheckerEngine(checkerVo.getCheckerId());
				checkerDao.deleteCheckerReference(checkerVo.getCheckerId());
				checkerDao.deleteCheckerSection(checkerVo.getCheckerId());
				checkerDao.insertCheckerEngine(checker);
				checkerDao.insertCheckerReference(checker);
				checkerDao.insertCheckerSection(checker);
			}
		}
		
		checkerDao.deleteEmptyEngineChecker();
		
		// With no checkers loaded, deleteCheckers is skipped and only a message is shown.
		if(allCheckers.getCheckerMap().isEmpty()) {
			Color.println("\u001b[31;1m", "Checker set file is not found.");
		} else {
			checkerDao.deleteCheckers(allCheckers);
			System.out.println();
		}
	}
	
	/**
	 * Same fixed 90-character, carriage-return progress line as in the project importer: 20 slots
	 * at 5% each, then a right-aligned percentage and the message.
	 */
	private void printProgress(int percent, String msg) {
		StringBuffer str = new StringBuffer();
		str.append("[");
		str.append("\u001b[32;1m");
		for(int j = 5; j <= percent; j += 5) {
			str.append("#");
		}
		for(int j = percent; j < 100; j += 5) {
			str.append(" ");
		}
		str.append("\u001b[0m");
		str.append("] ");
		for(int j = 0; j < (3 - (percent + "").length()); j++) {
			str.append(" ");
		}
		str.append(percent).append("% : ").append(msg);
		while(str.length() < 90) {
			str.append(" ");
		}
		if(str.length() > 90)
			str.delete(90, str.length());
		Color.print(str.toString() + "\r");
		System.out.flush();
	}
	
	/**
	 * Fails when the parsed set or its certification is missing; otherwise the stored value must
	 * equal the recomputed hash.
	 */
	private boolean isValid(Checkers checkers) {
		if(checkers != null && checkers.getCertification() != null) {
			return checkers.getCertification().equals(getCertification(checkers));
		}
		
		return false;
	}
	
	/**
	 * Each checker contributes key + language + product, for example "AcX" for key "A", language
	 * "c" and product "X". The strings are sorted so file order does not matter, joined without
	 * separators, and hashed with SHA-256.
	 */
	private String getCertification(Checkers checkers) {
		if(checkers == null) {
			return null;
		} else {
			List<String> listCert = new ArrayList<String>();
			for(Checker dto : checkers.getCheckerCollection()) {
				listCert.add(dto.getKey() + dto.getLanguage() + dto.getProduct());
			}
			Collections.sort(listCert);
			
			StringBuffer sb = new StringBuffer();
			for(String str : listCert) {
				sb.append(str);
			}
			
			return SHA256HashGenerator.getInstance().getValue(sb.toString());
		}
	}
	
	public static void main(String[] args) {
		File checkerDir = null;
		// Runs with zero arguments or one directory argument; exactly "help" or any other argument
		// count prints usage, while "HELP" is treated as a directory path.
		if((args.length == 0 || args.length == 1) && !(args.length == 1 && "help".toLowerCase().equals(args[0]))) {
			if(args.length == 1) {
				checkerDir = new File(args[0]);
				if(!checkerDir.isDirectory()) {
					Color.println("\u001b[31;1m", "[" + checkerDir + "] is not directory. (hint : input absolute path)");
					return;
				}
			} else {
				checkerDir = new File(PathUtil.getCheckerInfoPath());
			}
			new InsertCheckerUtil().run(checkerDir);
		} else {
			Color.println("\u001b[31;1m", "Usage : sparrow-insert-checker (Checker directory)");
		}
	}
}
