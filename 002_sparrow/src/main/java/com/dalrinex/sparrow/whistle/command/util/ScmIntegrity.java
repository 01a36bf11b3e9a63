/*
 * Checks a list of local files against a server. Each listed path is hashed with the configured
 * algorithm and sent with that path to the server, and the server's reply for it is printed. main
 * reads the -L list file and the -S server URL, resolving a relative list path against the
 * directory given as the first argument. It then builds an instance, whose constructor rejects
 * unsupported hash names, and calls run. A bad path skips only its line, while the first
 * connection, response or parsing failure ends the whole run.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.WebConnector;
import com.dalrinex.sparrow.commons.util.hash.HashGenerator;
import com.dalrinex.sparrow.commons.util.hash.MD5HashGenerator;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.commons.util.hash.SHA256HashGenerator;
import com.dalrinex.sparrow.whistle.command.progress.Color;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

public class ScmIntegrity implements SparrowLogger {
	
	/**
	 * Appended to the -S server URL to form the address that each file's path and hash are sent
	 * to.
	 */
	private static final String PAGE = "/fileInfo.json";

	private static final String FILE_INFO = "fileInfo";
	private static final String FILE_INFO_FILE = "file";
	private static final String FILE_INFO_CERTIFIED_CODE = "certifiedCode";
	private static final String FILE_INFO_HASH = "hash";
	private static final String FILE_INFO_URL = "url";
	
	/**
	 * Fails early unless the configured name is SHA1, SHA256 or MD5 in any case, because these are
	 * the only names getHash maps to a generator.
	 */
	public ScmIntegrity() throws NoSuchAlgorithmException {
		String algorithm = SparrowConfigurer.getWhistleFileHash();
		if(!"SHA1".equalsIgnoreCase(algorithm)
				&& !"SHA256".equalsIgnoreCase(algorithm)
				&& !"MD5".equalsIgnoreCase(algorithm)) {
			throw new NoSuchAlgorithmException(algorithm);
		}
	}
	
	/**
	 * Each line of listFile is one path, and each answered file produces one pipe-separated line
	 * on standard output.
	 */
	public void run(String serverUrl, File listFile) {
		
		List<String> files = FileUtil.read(listFile);
		
		for (String filePath : files) {
			File file = new File(filePath);
			
			// A path problem skips only the current line, unlike the request failures below, which
			// return and end the whole run.
			if(!file.isAbsolute()) {
				Color.println("\u001b[31;1m", filePath + " is not absolute path.");
				continue;
			}
			
			if(!file.isFile()) {
				Color.println("\u001b[31;1m", filePath + " is not exist.");
				continue;
			}
			
			// LinkedHashMap keeps the request parameters in insertion order, file first and then
			// hash.
			Map<String, String> parameters = new LinkedHashMap<String, String>();
			parameters.put(FILE_INFO_FILE, filePath);
			parameters.put(FILE_INFO_HASH, getHash(file));
			
			String request = null;
			try {
				// HTTPS or HTTP is chosen from configuration, not from the scheme written in
				// serverUrl.
				if(SparrowConfigurer.isSparrowSsl()){
					request = WebConnector.connectHttps(serverUrl + PAGE, parameters);
				}else{
					request = WebConnector.connectHttp(serverUrl + PAGE, parameters);
				}
			} catch (IOException e) {
				if(SparrowConfigurer.isSparrowSsl()){
					Color.println("\u001b[31;1m", "SSL Https IOException. See the log file.");
				}
				else{
					Color.println("\u001b[31;1m", "Http IOException. See the log file.");
				}
				logger.error(e, e);
				return;
			} catch (URISyntaxException e) {
				Color.println("\u001b[31;1m", "URI Syntax Exception. See the log file.");
				logger.error(e, e);
				return;
			}
			
			if(request == null) {
				Color.println("\u001b[31;1m", "Request is null.");
				return;
			}
			
			// The reply must be a JSON object that holds a fileInfo object, and the file,
			// certifiedCode, hash and url fields of that object are echoed.
			JSONObject jsonObject = JSONObject.fromObject(request);
			
			if(jsonObject == null) {
				Color.println("\u001b[31;1m", "JSON parsing error.");
				return;
			}
			
			jsonObject = (JSONObject) jsonObject.get(FILE_INFO);
			
			if (jsonObject == null) {
				Color.println("\u001b[31;1m", "RequestMap is null : " + jsonObject);
				return;
			}
			
			// Example: a fileInfo with file a.txt, certifiedCode Y, hash abc and url u prints
			// a.txt|Y|abc|u.
			System.out.println(jsonObject.get(FILE_INFO_FILE) + "|" + 
			   jsonObject.get(FILE_INFO_CERTIFIED_CODE)+ "|" + 
			   jsonObject.get(FILE_INFO_HASH)+ "|" + 
			   jsonObject.get(FILE_INFO_URL));
		}
		
		
		
	}
	
	private static void printUsage() {
		StringBuffer sb = new StringBuffer(120);
		sb.append("Usage: ")
				.append("sparrow-scm-integrity.");
		if (OSValidator.isWindows()) {
			sb.append("bat");
		} else {
			sb.append("sh");
		}
		sb.append(" -L [list file] -S [server url]");
		Color.print("\u001b[33;1m", sb.toString());
		System.out.println();
	}
	
	/**
	 * Reads the algorithm name again on each call and builds a new generator for each file.
	 */
	private String getHash(File file) {
		String algorithm = SparrowConfigurer.getWhistleFileHash();
		HashGenerator hg = null;
		if ("MD5".equalsIgnoreCase(algorithm)) {
			hg = new MD5HashGenerator();
		} else if ("SHA256".equalsIgnoreCase(algorithm)) {
			hg = new SHA256HashGenerator();
		} else if ("SHA1".equalsIgnoreCase(algorithm)) {
			hg = new SHA1HashGenerator();
		}

		return hg.getValue(file);
	}
	
	/**
	 * args[0] is a base directory, not an option, so at least three arguments are needed, and the
	 * option scan starts at index 1.
	 */
	public static void main(String[] args) throws NoSuchAlgorithmException {
		if (args.length < 3) {
			printUsage();
			return;
		}
		
		Map<String, String> mapArgs = new HashMap<String, String>();

		String arg = null;

		for (int i = 1; i < args.length; i++) {
			arg = args[i];
			// -NU takes no value, so it is skipped here.
			if ("-NU".equals(arg)) {
				continue;
			}

			if (arg.startsWith("-")) {
				try {
					// An option followed by another option, or by nothing at all (the caught index
					// error), prints usage instead of running.
					if (args[i + 1].startsWith("-")) {
						printUsage();
						return;
					}

					// Each option is stored once, with the following argument as its value, and i
					// moves past that value. A repeated option stops the program, and loose
					// arguments that are not consumed as values are ignored.
					if (!mapArgs.containsKey(arg)) {
						mapArgs.put(arg, args[i + 1]);
						i++;
					} else {
						System.out.println("Duplicate Options. : " + arg);
						return;
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					printUsage();
					return;
				}
			}
		}

		if (mapArgs.containsKey("-L") && mapArgs.containsKey("-S")) {
			String serverUrl = mapArgs.get("-S");
			// Example: the arguments /base -L files.txt -S url give the list file /base/files.txt,
			// because files.txt is relative.
			File listFile = new File(mapArgs.get("-L"));
			if (!listFile.isAbsolute()) {
                // relative to the directory given as the first argument
				listFile = new File(args[0], mapArgs.get("-L"));
			}
			if (!listFile.isFile()) {
				Color.println("\u001b[31;1m", "File not found : " + listFile.getAbsolutePath());
				return;
			}

			new ScmIntegrity().run(serverUrl, listFile);
		} else {
			printUsage();
			return;
		}
	}

}
