/*
 * Sends the lines of an input file, together with a day count, to a server through NestRestClient,
 * and writes the list the client returns to an output file, one entry per line. main collects -ED,
 * -S, -IN, -OUT and -DUE and prints usage unless every option except -ED is present. run then
 * resolves the paths, checks them, connects, and writes the result.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.restclient.NestRestClient;
import com.dalrinex.sparrow.whistle.command.progress.Color;

import java.io.File;
import java.util.List;

public class SparrowNoAnalysisFile {

	/**
	 * Base for relative -IN and -OUT paths. It is null when -ED is absent, and then File(null,
	 * child) keeps the path as given, so getAbsolutePath resolves it against the working
	 * directory.
	 */
	private String executeDir;
	
	public SparrowNoAnalysisFile(String executeDir) {
		this.executeDir = executeDir;
	}
	
	public void run(String serverUrl, String inputFile, String outputFile, int due) {
		if(!new File(inputFile).isAbsolute()) {
			inputFile = new File(executeDir, inputFile).getAbsolutePath();
		}
		
		if(!new File(outputFile).isAbsolute()) {
			outputFile = new File(executeDir, outputFile).getAbsolutePath();
		}
		
		// The input must exist and must not be a directory; the output may be absent or an
		// existing non-directory.
		if(new File(inputFile).isDirectory() || !new File(inputFile).exists()) {
			Color.println("\u001b[31;1m", inputFile + " is not exists.");
			return;
		}
		
		if(new File(outputFile).exists() && new File(outputFile).isDirectory()) {
			Color.println("\u001b[31;1m", outputFile + " is exists directory.");
			return;
		}
		
		NestRestClient client = new NestRestClient(serverUrl);
		
		// The connection is checked before the input is read, so an unreachable server is reported
		// even when the input file is empty.
		if(!client.connect()) {
			Color.println("\u001b[31;1m", "Server conntect failed.");
			return;
		}
		
		List<String> listInput = FileUtil.read(inputFile);
		
		if(listInput == null || listInput.isEmpty()) {
			Color.println("\u001b[31;1m", inputFile + " is empty.");
			return;
		}
		
		// A null list is the client's failure signal, while an empty list still goes on to write
		// an empty string.
		List<String> listOutput = client.getFileNameDueDau(due, listInput);
		
		if(listOutput == null) {
			Color.println("\u001b[31;1m", "[ERROR] See the sparrow-util.log or NEST Server log.");
			return;
		}
		
		StringBuffer sb = new StringBuffer();
		for (String output : listOutput) {
			sb.append(output).append(Constant.LINE_SEP);
		}
		
		boolean writeResult = FileUtil.write(outputFile, sb.toString());
		
		if(!writeResult) {
			System.out.println("File write failed : " + outputFile);
		} else {
			System.out.println("Success.");
		}
	}
	
	public static void main(String[] args) {
		String executeDir = null;
		String serverUrl = null;
		String inputFile = null;
		String outputFile = null;
		Integer due = null;
		
		String arg = null;
		String nextArg = null;
		// Any argument starting with '-' consumes the next argument as its value, even for unknown
		// options, and an option in last place gets null.
		for (int i = 0; i < args.length; i++) {
			arg = args[i];
			
			if(arg.startsWith("-")) {
				if(i < args.length - 1) {
					nextArg = args[i+1];
					i++;
				} else {
					nextArg = null;
				}
				
				if("-ED".equals(arg)) {
					// Execute Dir
					executeDir = nextArg;
				} else if("-S".equals(arg)) {
					// serverUrl
					serverUrl = nextArg;
				} else if("-IN".equals(arg)) {
					// inputfile
					inputFile = nextArg;
				} else if("-OUT".equals(arg)) {
					// outputfile
					outputFile = nextArg;
				} else if("-DUE".equals(arg)) {
					// analysis due
					try {
						// A missing or non-numeric value leaves due null, so the usage check below
						// stops the run; parseInt(null) also throws NumberFormatException.
						due = Integer.parseInt(nextArg);
					} catch (NumberFormatException e) {
						Color.println("\u001b[31;1m", e.getMessage());
						Color.println("\u001b[33;1m", "Input -DUE [Days]");
					}
				}
			}
		}
		
		if(serverUrl == null || inputFile == null || outputFile == null || due == null) {
			String ext = "sh";
			
			if(OSValidator.isWindows()) {
				ext = "bat";
			}
			
			Color.println("\u001b[33;1m", "Usage : sparrow-noanalysis-file." + ext + " -S [ServerURL] -IN [InputFile] -OUT [OutputFile] -DUE [Days]");
			return;
		}
		
		new SparrowNoAnalysisFile(executeDir).run(serverUrl, inputFile, outputFile, due);
	}

}
