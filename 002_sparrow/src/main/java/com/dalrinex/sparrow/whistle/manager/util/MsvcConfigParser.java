/*
 * Extracts build configuration names from Visual Studio solution and project files, and derives
 * the Visual Studio release year from a .vcproj or .sln file. getConfigList dispatches on the file
 * extension: .sln goes to a line-based text parser, and .vcproj and .vcxproj go to XML parsers.
 * The two version helpers are static and do not depend on the instance methods.
 */
package com.dalrinex.sparrow.whistle.manager.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;
import org.apache.commons.io.FilenameUtils;

@SuppressWarnings("unchecked")
public class MsvcConfigParser implements SparrowLogger {
	/**
	 * Returns null for a missing file or for any other extension. The comparison is
	 * case-sensitive, so Project.SLN also yields null.
	 */
	public List<String> getConfigList(File file) {
		if(!file.exists()) {
			return null;
		}
		
		String ext = FilenameUtils.getExtension(file.getName());
		
		if("sln".equals(ext)) {
			return parseSln(file);
		} else if("vcproj".equals(ext)) {
			return parseVcproj(file);
		} else if("vcxproj".equals(ext)) {
			return parseVcxproj(file);
		}
		
		return null;  
	}
	
	/**
	 * Reads the Version attribute of the root element. It returns null if the file is missing or
	 * cannot be loaded as XML, and otherwise returns 2008, 2005 or unknown.
	 */
	public static String getVersionFromVcproj(File file) {
		if(!file.exists()) {
			return null;
		}
		String version = null;
		
		XMLConfiguration xmlConf = null;
		try {
			xmlConf = new XMLConfiguration(file);
		} catch (ConfigurationException e) {
			logger.error(e, e);
		
			return null;
		}
		
		ConfigurationNode nodeVisualStudioProject = null;
		ConfigurationNode attrVersion = null;
		List<ConfigurationNode> listAttrVersion = null;
		
		nodeVisualStudioProject = (ConfigurationNode)xmlConf.getRoot();

		listAttrVersion = (List<ConfigurationNode>)nodeVisualStudioProject.getAttributes("Version");
		if(listAttrVersion.size() != 0) 
		{
			attrVersion = (ConfigurationNode)listAttrVersion.get(0);
			version = (String)attrVersion.getValue();
		}
		
		if(version == null) {
			return "unknown";
		}
		
		// These are substring tests with 9 checked first: "9.00" gives 2008, "8.00" gives 2005,
		// and "10.0" gives unknown.
		if(version.contains("9")) {
			return "2008";
		} else if(version.contains("8")) {
			return "2005";
		}
		
		return "unknown";
	}
	
	/**
	 * Looks for a Visual Studio name in the first three lines of a solution file and returns its
	 * year. It returns null if no line matches or the file is missing, and a later matching line
	 * overrides an earlier one.
	 */
	public static String getMsvcVersionFromSln(File file) {
		if(file == null || !file.exists()) {
			return null;
		}
		String value = null;
		
		BufferedReader inFile = null;
		
		try {
			inFile = new BufferedReader(new FileReader(file));
			String line = null;
			int lineNum = 0;
			
			while ((line = inFile.readLine()) != null) {
				lineNum++;
				// The fourth line is read but ends the loop before it is tested, so only the first
				// three lines count.
				if(lineNum == 4) {
					break;
				}
			      
				if (line.contains("Visual Studio 2005")) {
					value = "2005";
					continue;
				} else if(line.contains("Visual Studio 2008")) {
					value = "2008";
					continue;
				} else if(line.contains("Visual Studio 2010")) {
					value = "2010";
					continue;
				} else if(line.contains("Visual Studio 2012")) {
					value = "2012";
					continue;
				} else if(line.contains("Visual Studio 2013")) {
					value = "2013";
					continue;
				} else if (line.contains("Visual Studio 2015") || line.contains("Visual Studio 14")) {
					value = "2015";
					continue;
				} else if (line.contains("Visual Studio 2017") || line.contains("Visual Studio 15")) {
					value = "2017";
					continue;
				}
			}
		} catch (IOException e) {
			logger.error(e, e);
		} finally {
			if(inFile != null) {
				try {
					inFile.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
		
		return value;
	}
	
	/**
	 * Collects the trimmed left-hand side of each line inside the preSolution
	 * SolutionConfigurationPlatforms section. For example, "Debug|Win32 = Debug|Win32" yields
	 * Debug|Win32. A read error is logged and the lines collected so far are returned.
	 */
	private List<String> parseSln(File file) {
		List<String> list = new LinkedList<String>();
		
		BufferedReader inFile = null;
		String line = null;
		boolean inGlobalSectionPre = false;
		String[] arrLine = null;
		String configuration = null;
		
		try {
			inFile = new BufferedReader(new FileReader(file));
			while ((line = inFile.readLine()) != null) {
				if(line.indexOf("GlobalSection(SolutionConfigurationPlatforms)") > -1 && 
				   line.indexOf("preSolution") > -1) {
					inGlobalSectionPre = true;
					continue;
				}
				
				// Clears the flag, so only lines up to the next EndGlobalSection are collected.
				if(line.indexOf("EndGlobalSection") > -1) {
					inGlobalSectionPre = false;
					continue;
				}
				
				if(inGlobalSectionPre) {
					arrLine = line.split("=");
					if(arrLine.length < 1) {
						continue;
					}
					configuration = line.split("=")[0].trim();
					list.add(configuration);
				}
			}
			
			if(inFile != null) {
				inFile.close();
			}
		} catch (IOException e) {
			logger.error(e, e);
			if(inFile != null) {
				try {
					inFile.close();
				} catch (IOException ee) {
					logger.error(ee, ee);
				}
			}
		}
		
		
		return list;
	}
	
	/**
	 * Collects the Name attribute of each Configurations.Configuration element in document order,
	 * and stops at the first element without a Name. It returns null if the XML cannot be loaded
	 * or any step throws.
	 */
	private List<String> parseVcproj(File file) {
		List<String> list = new LinkedList<String>();
		
		XMLConfiguration xmlConf = null;
		try {
			xmlConf = new XMLConfiguration(file);
		} catch (ConfigurationException e) {
			logger.error(e, e);
			return null;
		}
		
		ConfigurationNode nodeConfiguration = null;
		ConfigurationNode attrName = null;
		List<?> listAttrName = null;
		
		try {
			Object o = xmlConf.configurationsAt("Configurations.Configuration");
			
			for(Iterator<?> iterator = ((List<?>)o).iterator(); iterator.hasNext();) {
				nodeConfiguration = 
					((HierarchicalConfiguration)iterator.next()).getRoot();
				listAttrName = nodeConfiguration.getAttributes("Name");
				if(listAttrName.isEmpty()) {
					break;
				}
				attrName = (ConfigurationNode)listAttrName.get(0);
				list.add((String)attrName.getValue());
			}
		} catch (Exception e) {
			logger.error(e, e);
			return null;
		}
		
		return list;
	}
	
	/**
	 * Collects the Include attribute of each ItemGroup.ProjectConfiguration element, such as
	 * Debug|x64, and stops at the first element without one. Only a load failure returns null;
	 * other exceptions propagate to the caller.
	 */
	private List<String> parseVcxproj(File file) {
		List<String> list = new LinkedList<String>();

		XMLConfiguration xmlConf = null;
		try {
			xmlConf = new XMLConfiguration(file);
		} catch (ConfigurationException e) {
			logger.error(e, e);
			return null;
		}
		
		ConfigurationNode nodeProjectConfiguration = null;
		ConfigurationNode attrInclude = null;
		List<ConfigurationNode> listAttrInclude = null;
		for(Iterator<?> iterator = ((List<?>)xmlConf.configurationsAt("ItemGroup.ProjectConfiguration")).iterator(); iterator.hasNext();) {
			nodeProjectConfiguration = 
				((HierarchicalConfiguration)iterator.next()).getRoot();
			
			listAttrInclude = nodeProjectConfiguration.getAttributes("Include");
			if(listAttrInclude.isEmpty()) {
				break;
			}
			attrInclude = (ConfigurationNode)listAttrInclude.get(0);
			
			list.add((String)attrInclude.getValue());
		}
		
		return list;
	}

	/**
	 * Prints the configuration list and the vcproj version for a fixed local project file.
	 */
	public static void main(String[] args) throws IOException {
		String filename = "e:/project/2005portal/portal.vcproj";
		File file = new File(filename);
		
		List<String> list = new MsvcConfigParser().getConfigList(file);
		
		for(Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
			System.out.println(iterator.next());
		}
		
		String version = getVersionFromVcproj(file);
		
		System.out.println(version);
		
	}
}
