/*
 * Splits a ctags index file named tags into bucket files under a ctag subdirectory. Each line goes
 * to a bucket chosen from a hash of its first tab-separated field, so all entries for the same
 * symbol land in the same file. divide reads the file line by line and groups the lines in a map
 * keyed by bucket file path. It hands that map to fileWrite, which writes each buffer out and
 * empties the map. getHashKey is public and static, so a symbol name can be mapped to its bucket
 * number without an instance.
 */
package com.dalrinex.sparrow.whistle.ctag;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * CTag 파일을 분할한다.
 */
public class CtagDivider implements SparrowLogger {
	
	/**
	 * Modulus for getHashKey; bucket numbers are the remainder by this value, with negative
	 * remainders shifted above it.
	 */
	private static int TABLE_SIZE = 1024;
	
	/**
	 * Public entry without the console progress dots; the argument is the directory holding tags,
	 * not the tags file itself.
	 */
	public void divide(String tagsFilePath) {
		divide(tagsFilePath, false);
	}

	private void divide(String tagsFilePath, boolean progress) {
		String ctagFile = tagsFilePath + File.separator + "tags";
		if(!FileUtil.isExists(ctagFile)) {
			logger.info("Not found tags file : " + ctagFile);
			return;
		}
		
		// Any bucket directory from an earlier run is removed before writing; a failed delete is
		// only logged and the split carries on.
		String ctagDirPath = tagsFilePath + File.separator + "ctag" + File.separator;
		if(FileUtil.isExists(ctagDirPath)) {
			if(FileUtil.delete(ctagDirPath)) {
				logger.debug("Delete ctag directory successful : " + ctagDirPath);
			} else {
				logger.error("Delete ctag directory failed  : " + ctagDirPath);
			}
		}
		
		logger.info("Ctags divide start. file length : " + new File(ctagFile).length());
		
		FileUtil.mkdirs(ctagDirPath);
		
		FileReader fr = null;
		BufferedReader br = null;
		FileWriter fw = null;
		String line = null;
		String token = null;
		String bucket = null;
		int count = 0;
		try {
			fr = new FileReader(ctagFile);
			br = new BufferedReader(fr);
			Map<String, StringBuffer> map = new HashMap<String, StringBuffer>();
			StringBuffer sb = null;
			while ((line = br.readLine()) != null) {
				// The symbol is the text before the first tab; a line with no tab uses the whole
				// line.
				token = line.split("\t")[0];
				// Example: token ab hashes to 33, so its line goes to ctag/33_bucket_tagfile.
				bucket = ctagDirPath + getHashKey(token) + "_bucket_tagfile";

				if (map.containsKey(bucket)) {
					sb = map.get(bucket);
				} else {
					sb = new StringBuffer();
				}

				sb.append(line).append(Constant.LINE_SEP);
				
				map.put(bucket, sb);
				if(progress && count % 1000 == 0) {
					System.out.print(".");
				}
				
				// Buffered lines are flushed every 500000 lines to bound memory; the test runs
				// before count increments, so the first line read also triggers a flush.
				if(count % 500000 == 0) {
					fileWrite(map);
				}
				count++;
			}
			// Writes whatever remains after the last periodic flush.
			fileWrite(map);
		} catch(Exception e) {
			logger.error(e, e);
		} finally {
			if (fw != null)
				try {
					fw.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			if (fr != null)
				try {
					fr.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			if (br != null)
				try {
					br.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
		}
	}

	/**
	 * Writes each bucket's buffered text to the file named by its key, passing true to
	 * FileUtil.write, then clears the map so the same lines are not handed over again at the next
	 * flush.
	 */
	private void fileWrite(Map<String, StringBuffer> map) {

		if(logger.isDebugEnabled()) {
			logger.debug("Write ctags divide. (file : " + map.size() + ")");
		}
		for (String key : map.keySet()) {
			FileUtil.write(key, map.get(key).toString(), true);
		}
		map.clear();
		
	}
	
	/**
	 * Hashes the first tab-separated token with h = 31 * h + c in int arithmetic, which may
	 * overflow, then takes the remainder by TABLE_SIZE. Example: ab gives 31 * 97 + 98 = 3105, and
	 * 3105 % 1024 = 33. A negative remainder r becomes -r + 1024, so results lie in 0 to 1023 or
	 * 1025 to 2047. An empty or all-tab line has no token and yields 0.
	 */
	public static int getHashKey(String line) {
		int index = 0;
		String token = null;
		
		StringTokenizer tokenizer = new StringTokenizer(line, "\t");
		if (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();

			for (int i = 0; i < token.length(); i++) {
				index = 31 * index + (int) token.charAt(i);
			}

			index = index % TABLE_SIZE;

			if (index < 0) {
				index = index * (-1) + TABLE_SIZE;
			}
		}
		return index;
	}
	
	/**
	 * Expects exactly one argument, the directory holding tags, and prints progress dots while
	 * dividing.
	 */
	public static void main( String[] args ) {
		if (args.length != 1) {
			PrintLogger.printError("Argument missing");
			PrintLogger.printInfo("Usage: " + CtagDivider.class.getName() + " [tagsFilePath]");
		} else {
			long time = System.currentTimeMillis();
			System.out.print("Ctag divide.");
			CtagDivider divider = new CtagDivider();
			divider.divide(args[0], true);
			System.out.println("OK");
			System.out.println("result : " + (System.currentTimeMillis() - time) + "ms");
		}
	}
	
}
