/*
 * Static helpers for engine launching: one lists preinclude files under a jar directory, the other
 * appends a path separator to a directory argument.
 */
package com.dalrinex.sparrow.engine.rmi.assist;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.PreincludeInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SedInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.exec.CommandLine;

public class EngineCommon implements SparrowLogger {
	/**
	 * Files named by the handler's preinclude info come first, in order, each cast to
	 * PreincludeInfo; then any other entry of exeJarPath/preinclude_files not already listed,
	 * compared by File.equals, is added. A missing directory gives a null listing and adds
	 * nothing.
	 */
	public static List<File> getPreincludeFileList(WhistleHandler optionHandler, String exeJarPath){
		List<File> preincludeFileList = new ArrayList<File>();
		
		PreincludeInfo preInfo = optionHandler.getPreincludeInfo();
		if(preInfo != null){ 
			for(SedInfo sedInfo : preInfo.getSedInfoList()){
				preincludeFileList.add(new File(exeJarPath + "/preinclude_files", ((PreincludeInfo)sedInfo).getPreincludeFilename()));
			}
		}
		
		File preIncludeDir = new File(exeJarPath + "/preinclude_files");
		File preIncludeFiles[] = preIncludeDir.listFiles();
		
		if(preIncludeFiles != null){
			for(File preIncludeFile : preIncludeFiles){
				if(!preincludeFileList.contains(preIncludeFile)){
					preincludeFileList.add(preIncludeFile);
				}
			}
		}
		
		return preincludeFileList;
	}
	
	/**
	 * Appends one separator, or on Windows two when isQuating finds the argument quoted: dir
	 * becomes dir\ and a quoted argument ends in \\. Null returns null.
	 */
	public static String getQuatingSlash(String arg){
		String result = arg;
		
		if(arg == null) return null;
		
		if(OSValidator.isWindows()){
			if(isQuating(arg)){
				result+=File.separator + File.separator;
			}else{
				result+=File.separator;
			}
		}else{
			result+=File.separator;
		}
		return result;
	}
	
	private static boolean isQuating(String arg){
		if(arg == null) return false;
		
		CommandLine cl = new CommandLine("SPARROW");
    	cl.addArgument(arg);
    	
    	// only the first argument is checked
    	for(String firstArgument : cl.getArguments()){	
    		// Only the first argument decides; with none the result is false.
    		return firstArgument.startsWith("\"") && firstArgument.endsWith("\"");
    	}
    	return false;
	}
}
