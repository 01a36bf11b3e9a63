/*
 * Scans a workspace directory for project folders that hold a non-empty .cproject file, and maps
 * each folder name to the configuration names read from that XML file. getProjectList filters the
 * children and then calls parseConfiguration once per project. The LinkedHashMap keeps the order
 * that listFiles returned. A project whose file fails to load maps to null rather than being
 * dropped.
 */
package com.dalrinex.sparrow.whistle.manager.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;

public class Ccs5ProjectFinder implements SparrowLogger {
	public Map<String, List<String>> getProjectList(File workspace) {
		// Returns null for a null workspace or a non-directory, and an empty map when no project
		// qualifies.
		if(workspace == null || !workspace.isDirectory()) {
			return null;
		}
		// CCS의 프로젝트 디렉토리 중, Project 디렉토리의 .cproject 파일을 읽어 들여서, 해당 프로젝트 설정을 파싱하여 리스트로 만듦.
		// 프로젝트 이름을 키로 가지는 MAP으로 처리함.
		File[] childen = workspace.listFiles(new FileFilter() {
			public boolean accept(File f) {
				// Skips .metadata in any letter case, and skips every plain file.
				return !".metadata".equals(f.getName().toLowerCase()) && f.isDirectory();
			}
		});
		
		Map<String, List<String>> mapProjectConfig = new LinkedHashMap<String, List<String>>();
		
		if(childen != null) {
			File fileCProject = null;
			
			for(File child : childen) {
				fileCProject = new File(child, ".cproject");
				// A missing or zero-length .cproject leaves the project out of the map entirely.
				if(fileCProject.isFile() && fileCProject.length() > 0) {
					mapProjectConfig.put(child.getName(), parseConfiguration(fileCProject));
				}
			}
		}
		
		return mapProjectConfig;
	}
	
	/**
	 * Collects the distinct name attributes of storageModule children under every
	 * storageModule.cconfiguration element, in first-seen order. It returns null when the file is
	 * missing or cannot be loaded.
	 */
	private List<String> parseConfiguration(File cproject) {
		if(cproject == null || !cproject.isFile()) {
			return null;
		}
		
		List<String> listConfig = new ArrayList<String>();
		
		XMLConfiguration xmlConf = null;
		try {
			xmlConf = new XMLConfiguration(cproject);
		} catch (ConfigurationException e) {
			logger.error(e, e);
			return null;
		}
		
		Object o = xmlConf.configurationsAt("storageModule.cconfiguration");
		
		if(o == null) {
			return null;
		}
		
		List<?> listCconfiguration = null;
		
		if(o instanceof List) {
			listCconfiguration = (List<?>)o;
		} else {
			return null;
		}
		
		HierarchicalConfiguration cconfiguration = null;
		ConfigurationNode nodeCconfiguration = null;
		List<?> listStorageModule = null;
		ConfigurationNode nodeStorageModule = null;
		List<?> listAttrName = null;
		String value = null;
		
		try {
			for(Iterator<?> iterator = listCconfiguration.iterator(); iterator.hasNext();) {
				cconfiguration = (HierarchicalConfiguration)iterator.next();
				
				nodeCconfiguration = cconfiguration.getRoot();
				
				listStorageModule = nodeCconfiguration.getChildren("storageModule");
				
				for(Iterator<?> iterator2 = listStorageModule.iterator(); iterator2.hasNext();) {
					nodeStorageModule = (ConfigurationNode)iterator2.next();
					
					listAttrName = nodeStorageModule.getAttributes("name");
					
					// A storageModule without a name ends the scan of the current cconfiguration
					// only; the outer loop moves on to the next one.
					if(listAttrName == null || listAttrName.isEmpty()) {
						break;
					}
					
					value = (String)((ConfigurationNode)listAttrName.get(0)).getValue();
					// A name is kept once even when several configurations repeat it, so two
					// configurations that both list the same module name contribute one entry.
					if(!listConfig.contains(value)) {
						listConfig.add(value);
					}
				}
			}
		} catch(Exception e) {
			logger.error(e, e);
			// 에러가 발생하더라도 null을 리턴하지 않고, 현재까지 파싱된 정보를 리턴하도록 한다.
			return listConfig;
		}
		
		return listConfig;
	}
}
