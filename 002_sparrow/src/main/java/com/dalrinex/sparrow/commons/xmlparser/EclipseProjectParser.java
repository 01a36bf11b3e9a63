/*
 * Reads an Eclipse .project file and maps each linked resource's name to its location, resolving
 * relative locations against the file's directory. rootPath is set at the start of each parse so
 * normalizePath can use it.
 */
package com.dalrinex.sparrow.commons.xmlparser;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;

public class EclipseProjectParser implements SparrowLogger
{
	private String rootPath;
	
	/**
	 * eclipse의 .project 파일 파싱
	 * @param file
	 * @return
	 */
	public Map<String, String> parse(String file)
	{
		if (file == null)
			return null;
		return parse(new File(file));
	}
	
	
	/**
	 * eclipse의 .project 파일 파싱
	 * @param file
	 * @return
	 */
	public Map<String, String> parse(File file) {
		
		this.rootPath = file.getParent();
		
		XMLConfiguration xmlConf = null;
		
		try
		{
			xmlConf = new XMLConfiguration(file);
		}
		catch(ConfigurationException e)
		{
			logger.error(e, e);
			// An unreadable file gives null, unlike the empty map returned when there are no
			// links.
			return null;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		
		try {
			// name and location are declared per link, so values never carry over from one link to
			// the next. A link missing either one adds nothing, and a later link with the same
			// name replaces the earlier one.
			for(Object node : xmlConf.configurationsAt("linkedResources.link")) {
				ConfigurationNode nodeLink = ((HierarchicalConfiguration) node).getRoot();
				String name = null;
				String location = null;
				for(Object obj : nodeLink.getChildren())
				{
					ConfigurationNode child = (ConfigurationNode) obj;
					if("name".equals(child.getName()))
					{
						name = (String)child.getValue();
					}
					else if("location".equals(child.getName()))
					{
						location = this.normalizePath((String)child.getValue());
					}
					
					// The put runs as soon as both values are known and repeats with the same pair
					// for any later child.
					if(name != null && location != null) 
					{
						map.put(name, location);
					}
					
				}
			}
		} catch(Exception e) {
			// A failure is logged, and the links mapped so far are still returned.
			logger.error(e, e);
		}

		return map;
	}
	
    /**
     * path를 정규화시켜서 리턴
     * @param path
     * @return
     */
	private String normalizePath(String path)
	{
		// 절대경로인 경우
    	if(new File(path).isAbsolute()) {
    		return FileUtil.path(path);
    	} else {
    		// 상대경로는 이 클래스에서 인식할 수 있는 rootPath 기준으로 절대경로 변환 후 정규화 작업
    		return FileUtil.path(new File(this.rootPath, path).getAbsolutePath());
    	}
	}
}
