/*
 * Builds the argument list for launching an engine JVM: an optional JVM prefix (heap, stack, then
 * a classpath with a main class, or -jar with a jar), followed by tokens read from an option file
 * or added later, with whole ${key} tokens replaced by getOptions.
 */
package com.dalrinex.sparrow.engine.rmi.assist;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EngineOpt {
	private List<String> arguments;
	private List<String> engineJarArgs;
	
	public EngineOpt(File optFile){
		if(optFile != null){
			arguments = initArguments(optFile);
		}
	}
	
	/**
	 * A configured heap value of 2g gives -Xmx2g; the classpath joins both jars with the platform
	 * path separator, and processName follows as the main class.
	 */
	public EngineOpt(String engineJarPath, String libJarPath, String processName, File optFile){
		this(optFile);
		engineJarArgs = new ArrayList<String>();
		engineJarArgs.add("-Xmx" + SparrowConfigurer.getEngineJavaXmx());
		engineJarArgs.add("-Xss"  + SparrowConfigurer.getEngineJavaXss());
		engineJarArgs.add("-cp");
		engineJarArgs.add(engineJarPath + File.pathSeparator + libJarPath);
		engineJarArgs.add(processName);
	}
	
	public EngineOpt(String engineJarPath, File optFile){
		this(optFile);
		engineJarArgs = new ArrayList<String>();
		engineJarArgs.add("-Xmx" + SparrowConfigurer.getEngineJavaXmx());
		engineJarArgs.add("-Xss"  + SparrowConfigurer.getEngineJavaXss());
		
		
		engineJarArgs.add("-jar");
		engineJarArgs.add(engineJarPath);
	}
	
	/**
	 * The prefix, if any, comes first. With a null map tokens are copied as they are; otherwise a
	 * token that is wholly ${key} takes the trimmed mapped value, so ${out} with out mapped to
	 * "/tmp " gives "/tmp", while a missing key or an empty map leaves it unchanged.
	 */
	public List<String> getOptions(Map<String, String> substitutionMap){
		List<String> list = new ArrayList<String>();
		if(engineJarArgs != null) list.addAll(engineJarArgs);
		if(substitutionMap == null) {
			list.addAll(arguments);
		}else{
			String mappingOpt = null;
			for(String opt : arguments){
				if(substitutionMap != null && !substitutionMap.isEmpty() && opt.startsWith("${") && opt.endsWith("}")){
					mappingOpt = substitutionMap.get(opt.substring(2, opt.lastIndexOf("}")));
					if(mappingOpt == null) {
						list.add(opt);
					}else{
						mappingOpt = mappingOpt.trim(); 
						list.add(mappingOpt);
					}
				}else{
					list.add(opt);
				}
			}
		}
		return list;
	}
	
	public void addArgument(String arg){
		if(arguments == null) arguments = new ArrayList<String>();
		arguments.add(arg);
	}
	
	/**
	 * Inserting at index 0 puts the newest entry first, ahead of -Xmx: adding -Da then -Db yields
	 * -Db, -Da, -Xmx...
	 */
	public void addJavaEnv(String env){
		if(engineJarArgs == null) engineJarArgs = new ArrayList<String>(); 
		engineJarArgs.add(0, env);
	}
	
	/**
	 * Splits each line on spaces outside double quotes, dropping the quote marks and blank tokens:
	 * -o "a b" c gives -o, a b, c.
	 */
	private List<String> initArguments(File optFile){
		List<String> list = new ArrayList<String>();
		List<String> lines = FileUtil.readExcludeSharp(optFile);
		if(lines != null){
			String line;
			for(int ii=0;ii<lines.size();ii++){
				line = lines.get(ii);
				char c = 0;
				boolean inQuat = false;
				StringBuffer sb = new StringBuffer();
				for(int i=0;i<line.length();i++){
					c = line.charAt(i);
					if(c == '\"'){
						inQuat = inQuat ? false : true;
					}else if(c == ' ' && inQuat == false){
						if(sb.toString().trim().length() > 0){
							list.add(sb.toString());
							sb = new StringBuffer(); 
						}
					}else{
						sb.append(c);
					}
				}
				if(sb.toString().trim().length() > 0) list.add(sb.toString());
			}
		}
		return list;
	}
	
	/**
	 * List.remove drops only the first equal token.
	 */
	public void remove(String arg){
		if(arguments != null){
			arguments.remove(arg);
		}
	}
}
