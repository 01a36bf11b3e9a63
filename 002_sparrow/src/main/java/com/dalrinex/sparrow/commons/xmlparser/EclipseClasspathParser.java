/*
 * Reads an Eclipse .classpath file with Apache Commons XMLConfiguration and turns its
 * classpathentry elements into one JavaProject of source, output and, optionally, library paths.
 * Relative paths are resolved against the directory holding the file, which parse stores in
 * rootPath before any normalizePath call. If a .project file sits beside it, EclipseProjectParser
 * supplies a map from linked-resource names to locations, so linked source folders resolve to
 * their real directories.
 */
package com.dalrinex.sparrow.commons.xmlparser;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;

/**
 * eclipse의 .classpath파일을 파싱하여 필요한 값만 추출한다. 
 *
 */
public class EclipseClasspathParser implements SparrowLogger
{
	/**
	 * When false, lib entries are skipped entirely and the library list is left untouched.
	 */
	private boolean prepJar = false;
	/**
	 * Set on each parse call and read by normalizePath, so parse calls on one instance share and
	 * overwrite it.
	 */
	private String rootPath;

	
	/**
	 * prepJar값이 false이며 생성
	 */
	public EclipseClasspathParser()
	{
		this(false);
	}
	
	/**
	 * prepJar값을 받아들은 후 생성할 때 사용
	 * @param prepjar
	 */
	public EclipseClasspathParser(boolean prepjar)
	{
		prepJar = prepjar;
	}
	
	/**
	 * classpath파일을 읽어서 값을 추출
	 * @param file
	 * @return
	 */
	public List<JavaProject> parse(String file)
	{
		if (file == null)
			return null;
		return parse(new File(file));
	}

	/**
	 * classpath파일을 읽어서 값을 추출
	 * @param file
	 * @return
	 */
    public List<JavaProject> parse(File file)
    {
    	XMLConfiguration xmlConf = null;
    	
		try
		{
			// An unreadable or malformed file is logged and gives null, not an empty list.
			xmlConf = new XMLConfiguration(file);
		}
		catch(ConfigurationException e)
		{
			logger.error(e, e);
			return null;
		}
    	
		ConfigurationNode nodeClasspath = xmlConf.getRootNode();
		ConfigurationNode classpathentry = null;
		
		// Parent 디렉토리에 .project 파일이 있으면 같이 파싱한다.
		// Link src에서 src로 mapping해야하기 때문
		File fileProject = new File(file.getParent(), ".project");
		
		
		if(nodeClasspath == null)
			return null;
		
		Map<String, String> mapLinkSrc = null;
		if(fileProject.exists()) {
			EclipseProjectParser projectParser = new EclipseProjectParser();
			// This parse may return null on error; findLinksrc treats a null map as having no
			// links.
			mapLinkSrc = projectParser.parse(fileProject);
		}
		this.rootPath = file.getParent();
		
		Set<String> setLib = null;
		JavaProject javaProject = null;
		
		try
		{
			for(Object child : nodeClasspath.getChildren())
			{
				List<?> listKind = null;
				List<?> listPath = null;
				List<?> listOutput = null;
				
				ConfigurationNode kind = null;
				ConfigurationNode path = null;
				ConfigurationNode output = null;
				
				String kindValue = null;
				String pathValue = null;
				String outputValue = null;
		
				if(child instanceof ConfigurationNode)
				{
					classpathentry = (ConfigurationNode) child;
					// Only classpathentry children count, and entries lacking a kind or path
					// attribute are skipped; only the first value of each attribute is read.
					if("classpathentry".equals(classpathentry.getName()) == false)
						continue;
					
					listKind = classpathentry.getAttributes("kind");
					if(!(listKind == null || listKind.size() <= 0)) {
						kind = (ConfigurationNode)listKind.get(0);
					}
					
					if(kind == null)
						continue;
					
					listPath = classpathentry.getAttributes("path");
					if(!(listPath == null || listPath.size() <= 0)) {
						path = (ConfigurationNode)listPath.get(0);
					}
					
					if(path == null)
						continue;
					
					kindValue = (String)kind.getValue();
					pathValue = (String)path.getValue();
					
					if("src".equals(kindValue))	// 프로젝트 src디렉토리일 경우
					{
						listOutput = classpathentry.getAttributes("output");
						// A src entry with its own output attribute adds that folder to the output
						// list as well, alongside any project-wide output entry.
						if(listOutput == null || listOutput.size() == 0)
						{
							if(javaProject == null)
								javaProject = new JavaProject();
							javaProject.getSrcDirList().add(findLinksrc(pathValue,mapLinkSrc));
						}
						else
						{
							output = (ConfigurationNode)listOutput.get(0);
							outputValue = (String)output.getValue();
							
							if(javaProject == null)
								javaProject = new JavaProject();
							javaProject.getOutDirList().add(normalizePath(outputValue));
							javaProject.getSrcDirList().add(findLinksrc(pathValue,mapLinkSrc));
						}
					}
					else if("output".equals(kindValue)) // 프로젝트 out 디렉토리일 경우
					{
						String normalizedPath = normalizePath(pathValue);
						if(javaProject == null)
							javaProject = new JavaProject();
						javaProject.getOutDirList().add(normalizedPath);
					}
					else if("lib".equals(kindValue) && prepJar == true )	// 프로젝트 라이브러리 경로
					{
						if(setLib == null) {
							// The HashSet drops duplicate library paths, so their order in the
							// final list need not follow the file.
							setLib = new HashSet<String>();
						}
						setLib.add(normalizePath(pathValue));
					}
				}				
			}
		}
		catch(Exception e)
		{
			// A failure mid-loop is logged, and the entries gathered so far are still returned.
			logger.error(e, e);
		}
		
		List<JavaProject> listRet = new ArrayList<JavaProject>();
		
		logger.debug("Eclipse Project extract JavaProject : " + rootPath);
		// Exactly one JavaProject is returned even when no entry matched, named after the last
		// element of rootPath; for example, "/ws/proj" gives "proj".
		if(javaProject == null)
			javaProject = new JavaProject();
		String projectName = new File(rootPath).getName();
		javaProject.setProjectName(projectName);
		listRet.add(javaProject);
		logger.debug("[Project Name : " + javaProject.getProjectName() + "]");
		logger.debug("src : " + javaProject.getSrcDirList());
		logger.debug("out : " + javaProject.getOutDirList());
		if(prepJar == true) {
			logger.debug("lib : " + setLib);
			if(setLib != null)
				javaProject.getLibFileList().addAll(setLib);
		}
		
		return listRet;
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
    		return FileUtil.path(new File(rootPath, path).getAbsolutePath());
    	}
	}
    
    /**
     * eclipse의 .project 파일을 파싱하여 추출된 link src값을 이용하여 실제 src 디렉토리 리턴
     * @param path
     * @param mapLinkSrc
     * @return
     */
    private String findLinksrc(String path, Map<String,String> mapLinkSrc)
    {
    	// The raw classpath path is the lookup key. With rootPath "/ws/proj" and a link "shared"
    	// mapped to "/ws/lib/src", a src path "shared" yields "/ws/lib/src"; an unmapped "src"
    	// yields "/ws/proj/src" before FileUtil.path formats it.
    	if(mapLinkSrc != null && mapLinkSrc.get(path) != null) {
    		return normalizePath(mapLinkSrc.get(path));
    	} else {
    		return normalizePath(path);
    	}
    }
}
