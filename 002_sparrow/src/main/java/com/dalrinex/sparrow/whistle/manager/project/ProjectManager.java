/*
 * Manages analysis projects on disk, in the SWT forms and on the command line. Each project is a
 * directory under Const.DIR_DATA_PROJECT that holds one language marker file, a settings file
 * named project.spw with one key=value or bare-key line per setting, and an optional opt folder of
 * option files. A project's settings travel in a ProjectC or ProjectJ object between the form
 * widgets (convertProject*(Composite) reads them, loadProject* fills them), the project.spw file
 * (convertProject*(String) reads it, writeProject* writes it) and the whistle command line
 * (getWhistleArg, getShowCommand). Widgets are found by the string stored with setData, and mostly
 * the same strings serve as file keys and command flags. Server data comes through WhistleApi and
 * is skipped when ManagerMain.PREFERENCES.offline is set; applyInfo and setComp push a project and
 * its server record into an info panel.
 */
package com.dalrinex.sparrow.whistle.manager.project;

import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.whistle.command.WhistleApi;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.PresetInfo;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

/**
 * The logger used in the catch blocks comes through SparrowLogger. The class keeps no instance
 * fields, so each call works only from its arguments, the project files and
 * ManagerMain.PREFERENCES.
 */
public class ProjectManager implements SparrowLogger{
	
	/**
	 * Tags stored as data on StyledText link widgets; setComp compares each link's data with these
	 * to pick which report page URL it builds for that link.
	 */
	public static final String URL_SUMMARY               = "1";
	public static final String URL_DEFECT_LIST           = "2";
	public static final String URL_ANALYSIS_REPORT       = "3";

	/**
	 * Script under SPARROW_HOME that getShowCommand adds when project.preBuild is set; outside
	 * Windows the ".sh" form is used.
	 */
	private static final String PRE_BUILD_CMD            = !Const.IS_WINDOWS ? 
			                                                SWTUtil.toQuotes(Const.SPARROW_HOME+"sparrow-prebuilder.sh"):
			                                                SWTUtil.toQuotes(Const.SPARROW_HOME+"sparrow-prebuilder");
	
	/**
	 * Head of the C command line; WHISTLE_JAVA_CMD heads the Java one. Both take a ".sh" suffix
	 * outside Windows, while the builder scripts below have no such variant.
	 */
	private static final String WHISTLE_CMD              = SWTUtil.toQuotes(Const.SPARROW_HOME+"sparrow-whistle" + (Const.IS_WINDOWS ? "" : ".sh"));
	private static final String WHISTLE_JAVA_CMD         = SWTUtil.toQuotes(Const.SPARROW_HOME+"sparrow-java" + (Const.IS_WINDOWS ? "" : ".sh"));
	/**
	 * One builder script per MSVC preset; getShowCommand picks one by the year or number found in
	 * project.preset, and PCW_BUILDER_CMD is used for pcw projects.
	 */
	private static final String MSVC6_BUILDER_CMD        = SWTUtil.toQuotes(Const.SPARROW_HOME+"sparrow-msvc6-builder");
	private static final String MSVC8_BUILDER_CMD        = SWTUtil.toQuotes(Const.SPARROW_HOME+"sparrow-msvc8-builder");
	private static final String MSVC9_BUILDER_CMD        = SWTUtil.toQuotes(Const.SPARROW_HOME+"sparrow-msvc9-builder");
	private static final String MSVC10_BUILDER_CMD       = SWTUtil.toQuotes(Const.SPARROW_HOME+"sparrow-msvc10-builder");
	private static final String MSVC11_BUILDER_CMD       = SWTUtil.toQuotes(Const.SPARROW_HOME+"sparrow-msvc11-builder");
	private static final String MSVC12_BUILDER_CMD       = SWTUtil.toQuotes(Const.SPARROW_HOME+"sparrow-msvc12-builder");
	private static final String MSVC14_BUILDER_CMD       = SWTUtil.toQuotes(Const.SPARROW_HOME+"sparrow-msvc14-builder");
	private static final String MSVC15_BUILDER_CMD       = SWTUtil.toQuotes(Const.SPARROW_HOME+"sparrow-msvc15-builder");
	private static final String PCW_BUILDER_CMD          = SWTUtil.toQuotes(Const.SPARROW_HOME+"sparrow-pcw");

	/**
	 * project path<br>
	 * -  get a project data path<br>
	 * 
	 * @param projectName
	 * 
	 * @return project path
	 */
	public String getProjectRepository( String projectName ){
		// Every per-project path in this class starts here, e.g. project "demo" gives
		// DIR_DATA_PROJECT, a separator, then "demo". getOptionDir builds its own path instead.
		return Const.DIR_DATA_PROJECT + File.separator + projectName;
	} // getProjectRepository()
	
	/**
	 * delete project<br>
	 * -  delete a project<br>
	 * -  delete a project data<br>
	 * 
	 * @param projectName
	 * 
	 * @return delete or no delete
	 */
	public boolean deleteProject( String projectName ){
		// Only an existing directory is removed; a missing name or a plain file gives false,
		// otherwise the result of FileUtil.delete is returned.
		File file = new File(getProjectRepository(projectName));
		
		if( file.exists() && file.isDirectory() ){
			return FileUtil.delete(file);
		}
		
		return false;
	} // deleteProject()
	
	/**
	 * make directory to save project data<br>
	 * -  make a project directory<br>
	 * -  make a language marker file<br>
	 * 
	 * @param projectName
	 * 
	 * @return make or no make
	 */
	public boolean makeProject( String projectName, String language ){
		// The mkdirs result is not checked here; the isDirectory test below decides whether the
		// project directory really exists.
		File fileDir = new File(getProjectRepository(projectName));
		
		if( !fileDir.isDirectory() ){
			fileDir.mkdirs();
		}

		if( fileDir.isDirectory() ){
			// Keeps a single marker file: "c" removes j.language, and any other language removes
			// c.language. isProjectC returns null unless exactly one marker is found.
			if( "c".equals(language) ){
				File fileLangJ = new File(fileDir.getAbsoluteFile()+File.separator+"j.language");
				if( fileLangJ.exists() ){
					fileLangJ.delete();
				}
			}else{
				File fileLangC = new File(fileDir.getAbsoluteFile()+File.separator+"c.language");
				if( fileLangC.exists() ){
					fileLangC.delete();
				}
			}
			
		    File fileLang = new File(fileDir.getAbsoluteFile()+File.separator+language+".language");
		    try {
				// File.createNewFile returns false when the file already exists, so calling
				// makeProject twice with the same language returns true and then false, although
				// the directory is correct both times.
				return fileLang.createNewFile();
			} catch (IOException e) {
				return false;
			}
		}
		
		return false;
	} // makeProject()

	/**
	 * getting a widget info for C Project (spw)<br>
	 * 
	 * @param comp widget
	 */
	public ProjectC convertProjectC( Composite comp ){
		// Reads the C project form into a new ProjectC. Each widget is identified by the string in
		// its data; an empty composite yields a ProjectC with only its defaults.
		ProjectC project = new ProjectC();
		
		Control   [] children    = comp.getChildren();
		if( children == null || children.length == 0 ){
			return project;
		}
		
		String   data            = null;
		
		Text     text            = null;
		Combo    combo           = null;
		Button   button          = null;
		
		Composite comp3          = null;
		Control  []children2     = null;
		
		String   value           = null;
		
		// Direct children without data are labels or layout helpers and are skipped. A direct
		// child whose data is not a String ends the scan and returns what was gathered so far.
		for( Control child : children ){
			if( child.getData() == null )
				continue;
			
			try{
				data         = (String) child.getData();
			}catch (ClassCastException e) {
				logger.error(e, e);
				return project;
			}
			
			if( child instanceof Text ){
				
				text        = (Text) child;
				value       = text.getText().trim();
				
				if( "#PreCommand".equals(data) ){
					project.preCommand = value;
				} else if ( "-B".equals(data) ){
					// Double quotes are stripped from the build command, e.g. the text make "all"
					// becomes make all.
					project.buildCommand = value.replace("\"", "");
				} else if ( "-CN".equals(data) ){
					project.compiler = value;
				} else if ( "#ProjectFile".equals(data) ){
					// These gates test project.preset as it has been set so far in this loop, so
					// the "-PR" combo must come before the gated widgets among comp's children.
					if(isShowProjectFile(project)){
						project.projectFile = value;
					}
				} else if ( "#Option".equals(data) ){
					if(isShowOption(project)){
						project.option = value;
					}
				} else if ( "-CV".equals(data) ){
					project.version = value;
				} else if ( "-MS".equals(data) ){
					project.makeSpw = value;
				} else if ( "#Workspace".equals(data) ){
					if(isShowCcsWorkspace(project)){
						project.workspace = value;
					}
				}
				
			} else if( child instanceof Combo ){
				
				combo       = (Combo) child;
				value       = combo.getText();
				if( "#Configuration".equals(data) ){
					if(isShowConfiguration(project)){
						project.configuration = value;
					}
				} else if ( "-PR".equals(data) ){
					// The combo shows preset display text; convertPresetTextToPreset turns it back
					// into the preset name, and unknown text becomes "".
					project.preset = convertPresetTextToPreset( value );
				} else if ( "#CcsProject".equals(data) ){
					if(isShowCcsWorkspace(project)){
						project.ccsProject = value;
					}
				}
				
			} else if( child instanceof Button ){
				
				button      = (Button) child;
				// Only a checked check box sets the flag; an unchecked one leaves the default in
				// place.
				if( button.getSelection() && (button.getStyle() & SWT.CHECK) != 0) {
					if ("#MS".equals(data)) {
						project.isMakeSpw = true;
					}
				}
			} else if( child instanceof Composite ){
				
				// One level of nested composites holds the execute radios, the check boxes and the
				// path texts; deeper nesting is not searched.
				comp3       = (Composite) child;
				children2   = comp3.getChildren();
				if( children2 != null ){
					for( Control child2 : children2 ){
						if( child2.getData() == null )
							continue;
					
						data    = (String) child2.getData();
						
						if( child2 instanceof Button ){
							
							button  = (Button) child2;
							if( button.getSelection()) {
								// Radio data maps to the execute mode: "analysis" gives 1, "prep"
								// gives 2 and any other selected radio, such as "all", gives 0.
								// Only the selected radio writes a value.
								if( (button.getStyle() & SWT.RADIO) != 0) {
									if( "analysis".equals(data) ){
										project.execute = 1;
									} else if( "prep".equals(data) ){
										project.execute = 2;
									}else {
										project.execute = 0;
									}
								} else if( (button.getStyle() & SWT.CHECK) != 0) {
									if( "-F".equals(data) ){
										project.forceAnalyze = true;
									} else if( "-R".equals(data) ){
										project.replace = true;
									}
								}
							}
							
						} else if( child2 instanceof Text ){
							value = ((Text) child2).getText().trim();
							if( "-BP".equals(data) ) {
								project.buildPath = value;
							} else if( "-SQL".equals(data) ){
								project.sqlPath = value;
							} else if( "-OBJC".equals(data) ){
								project.objcPath = value;
							}
						}
						
					}
				}
			}
		}
		
		// Settings that have no widget here travel on comp's own keyed data; loadProjectC stores
		// most of them under these same keys.
		project.name            = (String) comp.getData("-P");
		project.preBuild        = (Boolean) comp.getData("#PreBuild");
		project.incremental     = (Boolean) comp.getData("-I");
		project.complex         = (Boolean) comp.getData("-COM");
		project.extract         = (Boolean) comp.getData("#Extract");
		project.noedg           = (Boolean) comp.getData("-NOEDG");
		project.depend          = (Boolean) comp.getData("#Depend");
		project.debugCT         = (String)  comp.getData("-DC");
		project.debugSed        = (Boolean)  comp.getData("-DS");
		project.debugEngineName = (Boolean)  comp.getData("-DE");
		project.debugRemoteLog  = (Boolean)  comp.getData("-DRL");
		project.nmake           = (Boolean) comp.getData("#Nmake");
		project.arch64          = (Boolean) comp.getData("-64BIT");
		project.excludePath     = (String)  comp.getData("-EI");
		
		// The server URL comes from the preferences, not from the form, and is only set when one
		// is configured.
		if( !StringUtils.isEmpty(ManagerMain.PREFERENCES.serverUrl) ){
			project.serverUrl = ManagerMain.PREFERENCES.serverUrl;
		}
		
		// existOpt is true when the opt folder holds a recognised option file; getWhistleArg then
		// adds "-OD" with that folder.
		if( existOptC(project.name) ){
			project.existOpt = true;
		}
		
		// A make-spw flag with no spw name never survives conversion, so later code can test
		// isMakeSpw together with makeSpw.
		if(StringUtils.isEmpty(project.makeSpw)) {
			project.isMakeSpw = false;
		}
		
		return project;
	} // convertProjectC()
	
	/**
	 * getting a widget info for Java project (jpw)<br>
	 * 
	 * @param comp widget
	 */
	public ProjectJ convertProjectJ( Composite comp ){
		// Java counterpart of the C form reader, filling a ProjectJ; the same data-key rules and
		// the early return on a non-String data value apply.
		ProjectJ project = new ProjectJ();
		
		Control   [] children     = comp.getChildren();
		if( children == null || children.length == 0 ){
			return project;
		}
		Control [] subChild =null;
		Composite expandCompotite = null;
		Text     text             = null;
		Combo    combo            = null;
		Composite comp3           = null;
		Control  []children2      = null;
		Button   button           = null;
		String   data             = null;
		String   value            = null;
		
		for( Control child : children ){
			if( child.getData() == null )
				continue;
			
			try{
				data         = (String) child.getData();
			}catch (ClassCastException e) {
				logger.error(e, e);
				return project;
			}
			
			if( child instanceof Text ){
				
				text        = (Text) child;
				value       = text.getText().trim();
				
				if ( "-AB".equals(data) ){
					project.antBuildFile = value;
				} else if ( "-AT".equals(data) ){
					project.antTarget = value;
				} else if ( "-CP".equals(data) ){
					project.cProjectName = value;
				} else if ( "-MS".equals(data) ){
					project.makeSpw = value;
				}
			
			} else if( child instanceof Button ){
				
				button      = (Button) child;
				if( button.getSelection() && (button.getStyle() & SWT.CHECK) != 0) {
					if ("#MS".equals(data)) {
						project.isMakeSpw = true;
					}
				}
				
			} else if( child instanceof ExpandableComposite) {
				subChild = ((ExpandableComposite) child).getChildren();
				for(Control subsub : subChild) {
					if(subsub instanceof Composite) { 
						expandCompotite   =(Composite) subsub;
						for(Control last: expandCompotite.getChildren()) {
							if( last.getData() != null && last.getData().equals("-CD") && last instanceof Text) {
								text = (Text) last;
								project.classPath = text.getText().trim();
							}
						}
					}
				}
				
			} else if( child instanceof Composite ){
				
				comp3       = (Composite) child;
				children2   = comp3.getChildren();
				if( children2 != null ){
					for( Control child2 : children2 ){
						if( child2.getData() == null )
							continue;
						
						data    = (String) child2.getData();
						
						if( child2 instanceof Button ){
							
							button  = (Button) child2;
							if( button.getSelection()) {
								if((button.getStyle() & SWT.RADIO) != 0) {
									if( "analysis".equals(data) ){
										project.execute = 1;
									} else if( "prep".equals(data) ){
										project.execute = 2;
									} else {
										project.execute = 0;
									}
								} else if ((button.getStyle() & SWT.CHECK) != 0) {
									// In the Java form "-I" is a nested check box, whereas the C
									// form keeps incremental on comp's data.
									if( "-I".equals(data) ) {
										project.incremental = true;
									} else if( "-F".equals(data) ){
										project.forceAnalyze = true;
									} else if( "-R".equals(data) ){
										project.replace = true;
									} 
								}
							}
						} 
						if( child2 instanceof Text ){
							value = ((Text) child2).getText().trim();
							if( "-BP".equals(data) ){
								project.buildPath = value;
							} else if( "-B".equals(data) ){
								project.buildCommand = value;
							} else if( "-SD".equals(data) ){
								project.sourcePath = value;
							} else if( "-CD".equals(data) ){
								project.classPath = value;
							} else if( "-JSP".equals(data) ){
								project.jspPath = value;
							} else if( "-SQL".equals(data) ){
								project.sqlPath = value;
							} else if( "-HTML".equals(data) ){
								project.htmlPath = value;
							} else if( "-OBJC".equals(data) ){
								project.objcPath = value;
							} else if( "-PHP".equals(data) ){
								project.phpPath = value;
							} else if( "-CS".equals(data) ){
								project.csPath = value;
							} else if( "-ASP".equals(data) ){
								project.aspPath = value;
							} else if( "-ABAP".equals(data) ){
								project.abapPath = value;
							}
						} else if( child2 instanceof Combo ){
							combo = (Combo) child2;
							value = combo.getText();
							// "General" leaves buildType unset; any other display name is
							// lowercased, e.g. "Ant" becomes "ant", which is the form
							// getWhistleArg compares against.
							if( "-BT".equals(data) ){
								if(!"General".equals(value))
									project.buildType = value.toLowerCase();
							}
							
						}
					}
				}
					
				
			}
		}
		
		// As in the C reader, these settings come from comp's keyed data that loadProjectJ stores.
		project.name            = (String) comp.getData("-P");
		project.extract         = (Boolean) comp.getData("#Extract");
		project.prepJar         = (Boolean) comp.getData("-PJ");
		project.jspExt          = (String)  comp.getData("-JE");
		project.withoutClass    = (Boolean) comp.getData("-WOC");
		project.autoPackage     = (Boolean) comp.getData("-AP");
		project.excludeAnalysisTarget     = (Boolean) comp.getData("#ExcludeAnalysisTarget");
		project.excludePath     = (String)  comp.getData("-EI");
		
		if( !StringUtils.isEmpty(ManagerMain.PREFERENCES.serverUrl) ){
			project.serverUrl = ManagerMain.PREFERENCES.serverUrl;
		}
		
		if( existOptJ(project.name) ){
			project.existOpt = true;
		}
		
		if(StringUtils.isEmpty(project.makeSpw)) {
			project.isMakeSpw = false;
		}
		
		return project;
	} // convertProjectJ()

	
	/**
	 * reading C project info (spw) from the project file<br>
	 * 
	 * @param projectName
	 */
	public ProjectC convertProjectC( String projectName ){
		// Reads project.spw for a C project. It returns null when the directory or the file is
		// missing. The name comes from the argument, not from the "-P" line.
		File fileDir = new File(getProjectRepository(projectName));
		
		if( !fileDir.isDirectory() ){
			return null;
		}
		
		File saveFile = new File(fileDir.getAbsolutePath()+File.separator+"project.spw");
		if( !saveFile.isFile() ){
			return null;
		}
		
		ProjectC project  = new ProjectC();
		project.name      = projectName;
		
		BufferedReader    inFile       = null;
		try{
			inFile              = new BufferedReader( new FileReader(saveFile) );

			String    line        = null;
			String    key         = null;
			String    value       = null;
			int       index       = -1;
			// Blank or whitespace-only lines are skipped.
			while( ( line = inFile.readLine()) != null ){
				if( StringUtils.isEmpty( line.trim() ) ){
					continue;
				}
				
				// The line is split at the first "=": "-B=make CFLAGS=-O2" gives key "-B" and
				// value "make CFLAGS=-O2", and "-I" gives key "-I" and value "". A bare key can
				// only switch a flag on; the file has no form for false.
				index = line.indexOf("=");
				if( index < 0 ){
					key = line;
					value = "";
				}else{
					key = line.substring( 0, index );
					value = line.substring( index+1, line.length() );
				}
				
				// Keys not listed below, such as "-P" and "-OD", are ignored; existOpt is computed
				// again after the loop.
				if( "-BP".equals(key) ){
					project.buildPath = value;
				}else if( "-SQL".equals(key) ){
					project.sqlPath = value;
				}else if( "-OBJC".equals(key) ){
					project.objcPath = value;
				}else if( "-B".equals(key) ){
					project.buildCommand = value;
				}else if( "-CN".equals(key) ){
					project.compiler = value;
				}else if( "-CV".equals(key) ){
					project.version = value;
					
				}else if( "-E".equals(key) ){
					// Any value other than "analysis" or "prep", including "extract", maps to 0.
					if( "analysis".equals(value) ){
						project.execute = 1;
					}else if( "prep".equals(value) ){
						project.execute = 2;
					}else{
						project.execute = 0;
					}
				}else if( "-I".equals(key) ){
					project.incremental = true;
				}else if( "-R".equals(key) ){
					project.replace = true;
				}else if( "-COM".equals(key) ){
					project.complex = true;
				}else if( "-F".equals(key) ){
					project.forceAnalyze = true;
					
				}else if( "#ProjectFile".equals(key) ){
					project.projectFile = value;
				}else if( "#Configuration".equals(key) ){
					project.configuration = value;
				}else if( "#Option".equals(key) ){
					project.option = value;
				}else if( "#PreCommand".equals(key) ){
					project.preCommand = value;
				}else if( "#PreBuild".equals(key) ){
					project.preBuild = true;
				}else if( "#Depend".equals(key) ){
					project.depend = true;
				}else if( "#Nmake".equals(key) ){
					project.nmake = true;
				}else if( "-64BIT".equals(key) ){
					project.arch64 = true;
				}else if( "-NOEDG".equals(key) ){
					project.noedg = true;
				}else if( "-DC".equals(key) ){
					project.debugCT = value;
				}else if( "-DS".equals(key) ){
					project.debugSed = true;
				}else if( "-DE".equals(key) ){
					project.debugEngineName = true;
				}else if( "-DRL".equals(key) ){
					project.debugRemoteLog = true;
				}else if( "-MS".equals(key) ) {
					project.makeSpw = value;
				} else if( "#MS".equals(key) ) {
					project.isMakeSpw = true;
				} else if( "-PR".equals(key) ){
					// The file holds the preset name, not the display text, so it is stored as
					// read.
					project.preset = value;
				} else if( "#Extract".equals(key) ){
					project.extract = true;
				} else if( "#Workspace".equals(key) ){
					project.workspace = value;
				} else if( "#CcsProject".equals(key) ){
					project.ccsProject = value;
				} else if( "-EI".equals(key) ){
					project.excludePath = value;
				}
				
			} // while (line)
		}catch( IOException e ){
			logger.error(e, e);
		}finally{
			if( inFile != null ){
				try {
					inFile.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
		
		if( existOptC(project.name) ){
			project.existOpt = true;
		}
		
		if( StringUtils.isEmpty(project.makeSpw)){
			project.isMakeSpw = false;
		}
		
		return project;
	} // convertProjectC()
	
	
	/**
	 * reading Java project info (jpw) from the project file<br>
	 * 
	 * @param projectName
	 */
	public ProjectJ convertProjectJ( String projectName ){
		// Reads the Java settings from the same project.spw file name as the C reader; which
		// reader applies is decided by the marker file, see isProjectC.
		File fileDir = new File(getProjectRepository(projectName));
		
		if( !fileDir.isDirectory() ){
			return null;
		}
		
		File saveFile = new File(fileDir.getAbsolutePath()+File.separator+"project.spw");
		if( !saveFile.isFile() ){
			return null;
		}
		
		ProjectJ project  = new ProjectJ();
		project.name      = projectName;
		
		BufferedReader    inFile       = null;
		try{
			inFile              = new BufferedReader( new FileReader(saveFile) );

			String    line        = null;
			String    key         = null;
			String    value       = null;
			int       index       = -1;
			while( ( line = inFile.readLine()) != null ){
				if( StringUtils.isEmpty( line.trim() ) ){
					continue;
				}
				
				index = line.indexOf("=");
				if( index < 0 ){
					key = line;
					value = "";
				}else{
					key = line.substring( 0, index );
					value = line.substring( index+1, line.length() );
				}
				
				if( "-BP".equals(key) ){
					project.buildPath = value;
				}else if( "-B".equals(key) ){
					project.buildCommand = value;
				}else if( "-BT".equals(key) ){
					project.buildType = value;
				}else if( "-SD".equals(key) ){
					project.sourcePath = value;
				}else if( "-CD".equals(key) ){
					project.classPath = value;
				}else if( "-JSP".equals(key) ){
					project.jspPath = value;
				}else if( "-SQL".equals(key) ){
					project.sqlPath = value;
				}else if( "-HTML".equals(key) ){
					project.htmlPath = value;
				}else if( "-OBJC".equals(key) ){
					project.objcPath = value;
				}else if( "-PHP".equals(key) ){
					project.phpPath = value;
				}else if( "-CS".equals(key) ){
					project.csPath = value;
				}else if( "-ASP".equals(key) ){
					project.aspPath = value;
				}else if( "-ABAP".equals(key) ){
					project.abapPath = value;
					
				}else if( "-E".equals(key) ){
					// The mapping matches the C reader; "extract", which writeProjectJ can write,
					// falls to 0 here.
					if( "prep".equals(value) ){
						project.execute = 2;
					}else if( "analysis".equals(value) ){
						project.execute = 1;
					}else{
						project.execute = 0;
					}
				}else if( "-I".equals(key) ){
					project.incremental = true;
				}else if( "-R".equals(key) ){
					project.replace = true;
				}else if( "-F".equals(key) ){
					project.forceAnalyze = true;
					
				}else if( "-AB".equals(key) ){
					project.antBuildFile = value;
				}else if( "-CP".equals(key) ){
					project.cProjectName = value;
				}else if( "-AT".equals(key) ){
					project.antTarget = value;
				}else if( "-PJ".equals(key) ){
					project.prepJar = true;
				}else if( "-JE".equals(key) ){
					project.jspExt = value;
				} else if( "-MS".equals(key) ) {
					project.makeSpw = value;
				} else if( "#MS".equals(key) ) {
					project.isMakeSpw = true;
				} else if( "#Extract".equals(key) ){
					project.extract = true;
				} else if( "-WOC".equals(key) ){
					project.withoutClass = true;
				} else if( "-AP".equals(key) ){
					project.autoPackage = true;
				} else if( "-EI".equals(key) ){
					// "-EI" sets only the path, while "-EX" sets the path and clears
					// excludeAnalysisTarget. writeProjectJ writes "#ExcludeAnalysisTarget" before
					// "-EI", so either form restores both fields.
					project.excludePath = value;
				} else if( "#ExcludeAnalysisTarget".equals(key) ){
					project.excludeAnalysisTarget = true;
				}else if( "-EX".equals(key) ){
					project.excludePath = value;
					project.excludeAnalysisTarget = false;
				}
				
			} // while (line)
		}catch( IOException e ){
			logger.error(e,e);
		}finally{
			if( inFile != null ){
				try {
					inFile.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
		
		if( existOptJ(project.name) ){
			project.existOpt = true;
		}
		if(StringUtils.isEmpty(project.makeSpw)) {
			project.isMakeSpw = false;
		}
		
		return project;
	} // convertProjectJ()
	
	/**
	 * write project info in file<br>
	 * 
	 * @param project
	 * 
	 * @return write or no write
	 */
	public boolean writeProjectC( ProjectC project, boolean force ){
		// Writes a ProjectC to project.spw. It returns false for a null project or a missing
		// directory, so makeProject must have created the directory first. With force false, an
		// existing file is overwritten only after the user confirms.
		if( project == null ){
			return false;
		}
		
		File fileDir  = new File(getProjectRepository(project.name));
		if( !fileDir.isDirectory() ){
			return false;
		}
		
		File saveFile = new File(fileDir.getAbsolutePath()+File.separator+"project.spw");
		if( !force ){
			if( saveFile.exists() ){
				if( !SWTUtil.confirm(Language.getInstance().get("overwrite"),Language.getInstance().get("msg.overwrite")) ){
					return false;
				}
			}
		}
		
		// The parent is the project directory already tested above, so this mkdirs normally has
		// nothing to do.
		if( saveFile.getParentFile() != null && 
			!saveFile.getParentFile().exists() ){
			saveFile.getParentFile().mkdirs();
		}
		
		// Values are written as key=value and flags as bare keys. Empty values and false flags are
		// left out, so the reader keeps its defaults for them.
		StringBuffer  sb  = new StringBuffer();
		
		if( !StringUtils.isEmpty(project.name) ){
			sb.append("-P").append("=").append(project.name).append(Const.LINE_SEP);
		}
		if( !StringUtils.isEmpty(project.buildPath) ){
			sb.append("-BP").append("=").append(project.buildPath).append(Const.LINE_SEP);
		}
		if( !StringUtils.isEmpty(project.sqlPath) ){
			sb.append("-SQL").append("=").append(project.sqlPath).append(Const.LINE_SEP);
		}
		if( !StringUtils.isEmpty(project.objcPath) ){
			sb.append("-OBJC").append("=").append(project.objcPath).append(Const.LINE_SEP);
		}
		if( !StringUtils.isEmpty(project.buildCommand) ){
			sb.append("-B").append("=").append(project.buildCommand).append(Const.LINE_SEP);
		}
		
		if( !StringUtils.isEmpty(project.preset) ){
			sb.append("-PR").append("=").append(project.preset).append(Const.LINE_SEP);
		}
		
		if( !StringUtils.isEmpty(project.compiler) ){
			sb.append("-CN").append("=").append(project.compiler).append(Const.LINE_SEP);
		}
		
		if( !StringUtils.isEmpty(project.version) ){
			sb.append("-CV").append("=").append(project.version).append(Const.LINE_SEP);
		}
		
		// Mode 0 writes no "-E" line; the reader then leaves execute at its default.
		if( project.execute == 1 ){
			sb.append("-E").append("=").append("analysis").append(Const.LINE_SEP);
		}
		if( project.execute == 2 ){
			sb.append("-E").append("=").append("prep").append(Const.LINE_SEP);
		}
		if( project.incremental ){
			sb.append("-I").append(Const.LINE_SEP);
		}
		if( project.replace ){
			sb.append("-R").append(Const.LINE_SEP);
		}
		if( project.complex ){
			sb.append("-COM").append(Const.LINE_SEP);
		}
		if( project.forceAnalyze ){
			sb.append("-F").append(Const.LINE_SEP);
		}
		if( project.preBuild ){
			sb.append("#PreBuild").append(Const.LINE_SEP);
		}
		if( project.depend ){
			sb.append("#Depend").append(Const.LINE_SEP);
		}
		if( project.nmake ){
			sb.append("#Nmake").append(Const.LINE_SEP);
		}
		if( project.arch64 ){
			sb.append("-64BIT").append(Const.LINE_SEP);
		}
		if( project.extract ){
			sb.append("#Extract").append(Const.LINE_SEP);
		}
		if( project.noedg ){
			sb.append("-NOEDG").append(Const.LINE_SEP);
		}
		if( !StringUtils.isEmpty(project.debugCT) ){
			sb.append("-DC").append("=").append(project.debugCT).append(Const.LINE_SEP);
		}
		if( project.debugSed ){
			sb.append("-DS").append(Const.LINE_SEP);
		}
		if( project.debugEngineName ){
			sb.append("-DE").append(Const.LINE_SEP);
		}
		if( project.debugRemoteLog ){
			sb.append("-DRL").append(Const.LINE_SEP);
		}
		if( !StringUtils.isEmpty(project.preCommand) ){
			sb.append("#PreCommand").append("=").append(project.preCommand).append(Const.LINE_SEP);
		}
		// The same preset gates as the form reader apply, so values that do not fit the current
		// preset are dropped from the file.
		if( !StringUtils.isEmpty(project.projectFile) && isShowProjectFile(project) ){
			sb.append("#ProjectFile").append("=").append(project.projectFile).append(Const.LINE_SEP);
		}
		if( !StringUtils.isEmpty(project.configuration) && isShowConfiguration(project)){
			sb.append("#Configuration").append("=").append(project.configuration).append(Const.LINE_SEP);
		}
		if( !StringUtils.isEmpty(project.option) && isShowOption(project)){
			sb.append("#Option").append("=").append(project.option).append(Const.LINE_SEP);
		}
		
		if( !StringUtils.isEmpty(project.workspace) && isShowCcsWorkspace(project)){
			sb.append("#Workspace").append("=").append(project.workspace).append(Const.LINE_SEP);
		}
		
		if( !StringUtils.isEmpty(project.ccsProject) && isShowCcsWorkspace(project)){
			sb.append("#CcsProject").append("=").append(project.ccsProject).append(Const.LINE_SEP);
		}
		
		// "-OD" records the option folder when option files exist; the readers ignore this key and
		// check the folder again.
		if( existOptC(project.name) ){
			sb.append("-OD").append("=").append(getOptionDir(project.name)).append(Const.LINE_SEP);
		}
		if( !StringUtils.isEmpty(project.makeSpw)) {
			sb.append("-MS").append("=").append(project.makeSpw).append(Const.LINE_SEP);
		}

		if( !StringUtils.isEmpty(project.excludePath) ){
			sb.append("-EI").append("=").append(project.excludePath).append(Const.LINE_SEP);
		}
		// "#MS" is written last without a line separator; readLine still returns a final line that
		// has no separator.
		if(project.isMakeSpw) {
			sb.append("#MS");
		}
		
		FileOutputStream fout             = null;
		
		try{
			fout        = new FileOutputStream( saveFile );
			// getBytes uses the platform default charset, the same one FileReader uses when the
			// file is read back.
			fout.write( sb.toString().getBytes() );
		}catch(IOException e ){
			logger.error(e, e);
			return false;
		}finally{
			if( fout != null ){
				try{
					fout.close();
				}catch(IOException e ){
					logger.error(e, e);
					// A failure while closing also returns false, even though the bytes were
					// already written.
					return false;
				}
			}
		}
		
		return true;
	} // writeProjectC()
	
	/**
	 * write project info in file<br>
	 * 
	 * @param project
	 * 
	 * @return write or no write
	 */
	public boolean writeProjectJ( ProjectJ project, boolean autoSave ){
		// Writes a ProjectJ to project.spw. autoSave true skips the overwrite confirmation, and a
		// null project or missing directory gives false.
		if( project == null ){
			return false;
		}
		

		File fileDir    = new File(getProjectRepository(project.name));
		if( !fileDir.isDirectory() ){
			return false;
		}
		
		File saveFile  = new File(fileDir.getAbsolutePath()+File.separator+"project.spw");
		if( !autoSave ){
			if( saveFile.exists() ){
				if( !SWTUtil.confirm(Language.getInstance().get("overwrite"), Language.getInstance().get("msg.overwrite")) ){
					return false;
				}
			}
		}
		
		if( saveFile.getParentFile() != null && 
			!saveFile.getParentFile().exists() ){
			saveFile.getParentFile().mkdirs();
		}
		
		StringBuffer  sb  = new StringBuffer();
		
		if( !StringUtils.isEmpty(project.name) ){
			sb.append("-P").append("=").append(project.name).append(Const.LINE_SEP);
		}

		if( !StringUtils.isEmpty(project.buildPath) ){
			sb.append("-BP").append("=").append(project.buildPath).append(Const.LINE_SEP);
		}

		if( !StringUtils.isEmpty(project.buildCommand) ){
			sb.append("-B").append("=").append(project.buildCommand).append(Const.LINE_SEP);
		}

		// The first Java build type is not written; on reading, buildType then stays unset, and
		// loadProjectJ and applyInfo treat an unmapped type as that first entry.
		if( !StringUtils.isEmpty(project.buildType) &&! project.buildType.equals(Const.BUILD_TYPES_JAVA[0]) ){
			sb.append("-BT").append("=").append(project.buildType).append(Const.LINE_SEP);
		}

		if( !StringUtils.isEmpty(project.sourcePath) ){
			sb.append("-SD").append("=").append(project.sourcePath).append(Const.LINE_SEP);
		}

		if( !StringUtils.isEmpty(project.classPath) ){
			sb.append("-CD").append("=").append(project.classPath).append(Const.LINE_SEP);
		}

		if( !StringUtils.isEmpty(project.jspPath) ){
			sb.append("-JSP").append("=").append(project.jspPath).append(Const.LINE_SEP);
		}

		if( !StringUtils.isEmpty(project.sqlPath) ){
			sb.append("-SQL").append("=").append(project.sqlPath).append(Const.LINE_SEP);
		}

		if( !StringUtils.isEmpty(project.htmlPath) ){
			sb.append("-HTML").append("=").append(project.htmlPath).append(Const.LINE_SEP);
		}
		
		if( !StringUtils.isEmpty(project.objcPath) ){
			sb.append("-OBJC").append("=").append(project.objcPath).append(Const.LINE_SEP);
		}
		
		if( !StringUtils.isEmpty(project.phpPath) ){
			sb.append("-PHP").append("=").append(project.phpPath).append(Const.LINE_SEP);
		}

		if( !StringUtils.isEmpty(project.csPath) ){
			sb.append("-CS").append("=").append(project.csPath).append(Const.LINE_SEP);
		}

		if( !StringUtils.isEmpty(project.aspPath) ){
			sb.append("-ASP").append("=").append(project.aspPath).append(Const.LINE_SEP);
		}

		if( !StringUtils.isEmpty(project.abapPath) ){
			sb.append("-ABAP").append("=").append(project.abapPath).append(Const.LINE_SEP);
		}
		
		if( project.extract ){
			sb.append("#Extract").append(Const.LINE_SEP);
		}
		
		// Mode 2 writes "prep", 3 writes "extract" and 1 writes "analysis"; mode 0 writes nothing.
		if( project.execute == 2 ){
			sb.append("-E").append("=").append("prep").append(Const.LINE_SEP);
		}
		if( project.execute == 3 ){
			sb.append("-E").append("=").append("extract").append(Const.LINE_SEP);
		}else if( project.execute == 1 ){
			sb.append("-E").append("=").append("analysis").append(Const.LINE_SEP);
		}
		if( project.incremental ){
			sb.append("-I").append(Const.LINE_SEP);
		}
		
		if( !StringUtils.isEmpty(project.excludePath) ){
			if( project.excludeAnalysisTarget ){
				sb.append("#ExcludeAnalysisTarget").append(Const.LINE_SEP);
				sb.append("-EI");				
			}else{
				sb.append("-EX");				
			}
			
			sb.append("=").append(project.excludePath).append(Const.LINE_SEP);
		}
		
		if(project.withoutClass) {
			sb.append("-WOC").append(Const.LINE_SEP);
		}
		
		if(project.autoPackage) {
			sb.append("-AP").append(Const.LINE_SEP);
		}
		
		if( project.replace ){
			sb.append("-R").append(Const.LINE_SEP);
		}
		
		if( project.prepJar ){
			sb.append("-PJ").append(Const.LINE_SEP);
		}
		
		if( project.forceAnalyze ){
			sb.append("-F").append(Const.LINE_SEP);
		}
		
		if( !StringUtils.isEmpty(project.antBuildFile) ){
			sb.append("-AB").append("=").append(project.antBuildFile).append(Const.LINE_SEP);
		}

		if( !StringUtils.isEmpty(project.antTarget) ){
			sb.append("-AT").append("=").append(project.antTarget).append(Const.LINE_SEP);
		}
		
		if( !StringUtils.isEmpty(project.cProjectName) ){
			sb.append("-CP").append("=").append(project.cProjectName).append(Const.LINE_SEP);
		}
		
		if( !StringUtils.isEmpty(project.jspExt) ){
			sb.append("-JE").append("=").append(project.jspExt).append(Const.LINE_SEP);
		}
		
		if( existOptJ(project.name) ){
			sb.append("-OD").append("=").append(getOptionDir(project.name)).append(Const.LINE_SEP);
		}
		
		if( !StringUtils.isEmpty(project.makeSpw)) {
			sb.append("-MS").append("=").append(project.makeSpw).append(Const.LINE_SEP);
		}
		if(project.isMakeSpw) {
			sb.append("#MS");
		}
		
		// saving
		FileOutputStream  fout             = null;
		try{
			fout                = new FileOutputStream( saveFile );
			fout.write( sb.toString().getBytes() );
		}catch(IOException e ){
			logger.error(e, e);
			return false;
		}finally{
			if( fout != null ){
				try{
					fout.close();
				}catch(IOException e ){
					logger.error(e, e);
					return false;
				}
			}
		}
		
		return true;
	} // writeProjectJ()
	
	/**
	 * Fills the C form from a ProjectC, the reverse of convertProjectC(Composite). A null project
	 * or an empty composite changes nothing.
	 */
	public void loadProjectC( ProjectC project, Composite comp ){
		if( project == null )
			return;
		
		Control   [] children    = comp.getChildren();
		if( children == null || children.length == 0 ){
			return ;
		}
		
		String   data            = null;
		
		Text     text            = null;
		Combo    combo           = null;
		Combo    cmbConfiguration= null;
		Button   button          = null;
		
		Composite comp3          = null;
		Control  []children2     = null;
		
		for( Control child : children ){
			if( child.getData() == null )
				continue;
			
			try{
				data         = (String) child.getData();
			}catch (ClassCastException e) {
				logger.error(e, e);
				return;
			}
			
			if( child instanceof Text ){
				
				text        = (Text) child;
				
				if( "#PreCommand".equals(data) ){
					text.setText(project.preCommand);
				} else if ( "-B".equals(data) ){
					text.setText(project.buildCommand);
				} else if ( "-CN".equals(data) ){
					text.setText(project.compiler);
				} else if ( "#ProjectFile".equals(data) ){
					text.setText(project.projectFile);
				} else if ( "#Option".equals(data) ){
					text.setText(project.option);
				} else if ( "-MS".equals(data) ){
					text.setText(project.makeSpw);
				} else if ( "-CV".equals(data) ){
					text.setText(project.version);
				} else if ( "#Workspace".equals(data) ){
					text.setText(project.workspace);
				}
			} else if( child instanceof Combo ){
				
				combo       = (Combo) child;
				if( "#Configuration".equals(data) ){
					// The configuration combo is only remembered here and is selected once the
					// loop has finished.
					cmbConfiguration = combo;
				} else if ( "-PR".equals(data) ){
					// The preset name is turned into display text and located in the combo.
					// Combo.indexOf gives -1 when it is absent, and SWT ignores select with an
					// index out of range.
					combo.select(combo.indexOf( convertPresetToPresetText(project.preset)));
				} else if ( "#CcsProject".equals(data) ){
					combo.select(combo.indexOf(project.ccsProject));
				}
				
			} else if( child instanceof Button ){
				
				button      = (Button) child;
				if( "#PreBuild".equals(data) ){
					button.setSelection(project.preBuild);
				} else if( "#Depend".equals(data) ){
					button.setSelection(project.depend);
				} else if( "#Nmake".equals(data) ){
					button.setSelection(project.nmake);
				} else if( "-64BIT".equals(data) ){
					button.setSelection(project.arch64);
				} else if( "-NOEDG".equals(data) ){
					button.setSelection(project.noedg);
				}else {
					// The make-spw check box is ticked only when the flag is set and an spw name
					// exists, matching the invariant the readers keep.
					if((button.getStyle() & SWT.CHECK) != 0) {
						if ("#MS".equals(data)) {
							button.setSelection(project.isMakeSpw && !StringUtils.isEmpty(project.makeSpw));
						}
					}
				}
			} else if( child instanceof Composite ){
				
				comp3       = (Composite) child;
				children2   = comp3.getChildren();
				if( children2 != null ){
					for( Control child2 : children2 ){
						if( child2.getData() == null )
							continue;
					
						try{
							data         = (String) child2.getData();
						}catch (ClassCastException e) {
							logger.error(e, e);
							return;
						}
						
						
						if( child2 instanceof Button ){
							
							button  = (Button) child2;
							if( ( button.getStyle() & SWT.RADIO ) != 0 ){
								// Offline, the "all" and "analysis" radios are disabled and
								// cleared and "prep" is selected whatever project.execute holds;
								// online, the radio matching execute 0, 1 or 2 is selected.
								if( "all".equals(data) ){
									if( ManagerMain.PREFERENCES.offline ){
										button.setEnabled(false);
										button.setSelection(false);
									}else if( project.execute == 0 ){
										button.setSelection(true);
									}else{
										button.setSelection(false);
									}
								}
								if( "analysis".equals(data) ){
									if( ManagerMain.PREFERENCES.offline ){
										button.setEnabled(false);
										button.setSelection(false);
									}else if( project.execute == 1 ){
										button.setSelection(true);
									}else{
										button.setSelection(false);
									}
								}
								if( "prep".equals(data) ){
									if( ManagerMain.PREFERENCES.offline ){
										button.setSelection(true);
									}else if( project.execute == 2 ){
										button.setSelection(true);
									}else{
										button.setSelection(false);
									}
								}
							}else if( ( button.getStyle() & SWT.CHECK ) != 0 ){
								if( "-I".equals(data) ){
									button.setSelection(project.incremental);
								} else if( "-F".equals(data) ){
									button.setSelection(project.forceAnalyze);
								} else if( "-R".equals(data) ){
									button.setSelection(project.replace);
								}
							}
							
						} else if( child2 instanceof Text ){
							text = (Text) child2;
							if( "-BP".equals(data) ) {
								text.setText(project.buildPath);
							} else if( "-SQL".equals(data) ){
								text.setText(project.sqlPath);
							} else if( "-OBJC".equals(data) ){
								text.setText(project.objcPath);
							}
						}
						
					}
				}
			}
		}
		
		cmbConfiguration.select(cmbConfiguration.indexOf( project.configuration));
		
		// Hidden settings are stored on comp's data under their keys so that convertProjectC can
		// read them back unchanged.
		comp.setData("#PreBuild",     project.preBuild );
		comp.setData("-I",            project.incremental     );
		comp.setData("-COM",          project.complex         );
		comp.setData("#Extract",      project.extract         );
		comp.setData("-NOEDG",        project.noedg           );
		comp.setData("#Depend",       project.depend          );
		comp.setData("-DC",           project.debugCT         );
		comp.setData("-DS",           project.debugSed        );
		comp.setData("-DE",           project.debugEngineName );
		comp.setData("-DRL",          project.debugRemoteLog  );
		comp.setData("#Nmake",        project.nmake           );
		comp.setData("-64BIT",        project.arch64          );
		comp.setData("-EI",           project.excludePath     );
	} // loadProjectC()
	
	/**
	 * Fills the Java form from a ProjectJ, the reverse of convertProjectJ(Composite), with the
	 * same offline radio rules as the C loader.
	 */
	public void loadProjectJ( ProjectJ project, Composite comp ){
		if( project == null )
			return;
		
		Control   [] children    = comp.getChildren();
		if( children == null || children.length == 0 ){
			return ;
		}
		
		String   data            = null;
		
		Text     text            = null;
		Combo    combo           = null;
		Button   button          = null;
		Control [] subChild =null;
		Composite expandCompotite = null;
		
		Composite comp3          = null;
		Control  []children2     = null;
		
		
		for( Control child : children ){
			if( child.getData() == null )
				continue;
			
			try{
				data         = (String) child.getData();
			}catch (ClassCastException e) {
				logger.error(e, e);
				return;
			}
			
			if( child instanceof Text ){
				
				text        = (Text) child;
				
				if ( "-AB".equals(data) ){
					text.setText(project.antBuildFile);
				} else if ( "-AT".equals(data) ){
					text.setText(project.antTarget);
				} else if ( "-CP".equals(data) ){
					text.setText(project.cProjectName);
				} else if ( "-MS".equals(data) ){
					text.setText(project.makeSpw);
				}
				
			} else if( child instanceof ExpandableComposite ) {
				// As in the reader, the expandable section must be tested before the generic
				// Composite branch; its "-CD" text receives the class path.
				subChild = ((ExpandableComposite) child).getChildren();
				for(Control subSub : subChild) {
					if(subSub instanceof Composite) { 
						expandCompotite   =(Composite) subSub;
						for(Control last: expandCompotite.getChildren()) {
							if( last.getData() != null && last.getData().equals("-CD") && last instanceof Text) {
								((Text) last).setText(project.classPath); 
							}
							
						}
					}
				}
			} else if( child instanceof Composite ){
				
				comp3       = (Composite) child;
				children2   = comp3.getChildren();
				if( children2 != null ){
					for( Control child2 : children2 ){
						if( child2.getData() == null )
							continue;
						
						try{
							data         = (String) child2.getData();
						}catch (ClassCastException e) {
							logger.error(e, e);
							return;
						}
						
						if( child2 instanceof Button ){
							
							button  = (Button) child2;
							if( ( button.getStyle() & SWT.RADIO ) != 0 ){
								if( "all".equals(data) ){
									if( ManagerMain.PREFERENCES.offline ){
										button.setEnabled(false);
										button.setSelection(false);
									}else if( project.execute == 0 ){
										button.setSelection(true);
									}else{
										button.setSelection(false);
									}
								}else if( "prep".equals(data) ){
									if( ManagerMain.PREFERENCES.offline ){
										button.setSelection(true);
									}else if( project.execute == 2 ){
										button.setSelection(true);
									}else{
										button.setSelection(false);
									}
								}else if( "analysis".equals(data) ){
									if( ManagerMain.PREFERENCES.offline ){
										button.setEnabled(false);
										button.setSelection(false);
									}else if( project.execute == 1 ){
										button.setSelection(true);
									}else{
										button.setSelection(false);
									}
								}
							}else if( ( button.getStyle() & SWT.CHECK ) != 0 ){
								if( "-F".equals(data) ){
									button.setSelection(project.forceAnalyze);
								} else if( "-I".equals(data) ){
									button.setSelection(project.incremental);
								} else if( "-R".equals(data) ){
									button.setSelection(project.replace);
								} else if( "#MS".equals(data) ){
									// Unlike the C form, the make-spw check box sits in a nested
									// composite here.
									button.setSelection(project.isMakeSpw && !StringUtils.isEmpty(project.makeSpw));
								} 
							}
							
						} if( child2 instanceof Text ){
							text = (Text) child2;
							if( "-BP".equals(data) ){
								text.setText(project.buildPath);
							}else if( "-B".equals(data) ){
								text.setText(project.buildCommand);
							} else if( "-SD".equals(data) ){
								text.setText(project.sourcePath);
							} else if( "-CD".equals(data) ){
								text.setText(project.classPath);
							} else if( "-JSP".equals(data) ){
								text.setText(project.jspPath);
							} else if( "-SQL".equals(data) ){
								text.setText(project.sqlPath);
							} else if( "-HTML".equals(data) ){
								text.setText(project.htmlPath);
							} else if( "-OBJC".equals(data) ){
								text.setText(project.objcPath);
							} else if( "-PHP".equals(data) ){
								text.setText(project.phpPath);
							} else if( "-CS".equals(data) ){
								text.setText(project.csPath);
							} else if( "-ASP".equals(data) ){
								text.setText(project.aspPath);
							} else if( "-ABAP".equals(data) ){
								text.setText(project.abapPath);
							}
						} else if( child2 instanceof Combo ){
							combo = (Combo) child2;
							if( "-BT".equals(data) ){
								// Const.MAP_BUILD_TYPE turns the stored lowercase build type into
								// combo text; a missing or unknown type selects the first entry.
								String value = Const.MAP_BUILD_TYPE.get(project.buildType);
								if( value != null ){
									combo.select( combo.indexOf(value) );
								}else{
									combo.select( 0 );
								}
							}
						}
					}
				}
			}
		}
		
		// Hidden Java settings are stored on comp's data for convertProjectJ to read back.
		comp.setData("#Extract",     project.extract);
		comp.setData("-JE",          project.jspExt);
		comp.setData("-PJ",          project.prepJar);
		comp.setData("-WOC",         project.withoutClass);
		comp.setData("-AP",          project.autoPackage);
		comp.setData("-EI",          project.excludePath);
		comp.setData("#ExcludeAnalysisTarget",  project.excludeAnalysisTarget);
	} // loadProjectJ()
	
	/**
	 * Builds the C command shown to the user, with steps joined by Const.CMD_SEP: pre-commands,
	 * the pre-build script, an MSVC or pcw builder, then whistle. For example, preset "vs2013"
	 * with execute 0 and no pre-steps gives the MSVC12 builder with the quoted project file, then
	 * the whistle command.
	 */
	public String getShowCommand( ProjectC project ){
		StringBuffer sb = new StringBuffer();
		
		if( project == null ){
			return "";
		}
		
		// A ccs3 preset keeps the whistle step in prep mode even when a project file is set.
		boolean isCcs3 = project.preset.startsWith("ccs3");
		
		// preCommand
		if( !StringUtils.isEmpty(project.preCommand) ){
			// Each pre-command is resolved by getPreCmdList, then passed to SWTUtil.toQuotes.
			for( String preCmd : getPreCmdList(project.buildPath, project.preCommand) ){
				if( sb.length() != 0 ){
					sb.append( Const.CMD_SEP );
				}
				sb.append( SWTUtil.toQuotes(preCmd) );
			}
		}
		
		// Prebuild
		if( project.preBuild ){
			if( sb.length() != 0 ){
				sb.append( Const.CMD_SEP );
			}
			
			sb.append( PRE_BUILD_CMD );
		}
		
		// Builder
		if( project.execute != 1 ){
			if( project.isMsvc() ){
				if( sb.length() != 0 ){
					sb.append( Const.CMD_SEP );
				}
				
				// The first matching substring wins; a preset that matches no year and has no "6"
				// uses the MSVC8 builder.
				if( project.preset.contains("2012") ){
					sb.append( MSVC11_BUILDER_CMD );
				}else if( project.preset.contains("2013") ){
					sb.append( MSVC12_BUILDER_CMD );
				} else if ( project.preset.contains("2015")) {
					sb.append( MSVC14_BUILDER_CMD );
				} else if ( project.preset.contains("2017")) {
					sb.append( MSVC15_BUILDER_CMD );
				} else if( project.preset.contains("2010") ){
					sb.append( MSVC10_BUILDER_CMD );
				}else if( project.preset.contains("2008") ){
					sb.append( MSVC9_BUILDER_CMD );
				}else if( project.preset.contains("6") ){
					sb.append( MSVC6_BUILDER_CMD );
				}else{
					sb.append( MSVC8_BUILDER_CMD );
				}
				
				sb.append( " " ).append( SWTUtil.toQuotes(project.projectFile) );
				if( !StringUtils.isEmpty(project.configuration) ){
					sb.append(" ").append( SWTUtil.toQuotes(project.configuration));
				}
				if( !StringUtils.isEmpty(project.option) ){
					sb.append(" ").append( SWTUtil.toQuotes(project.option) );
				}
				// The depend and nmake switches are added only for presets containing "6".
				if (project.preset.contains("6")) {
					if (project.depend) {
						sb.append(" ").append("--depend");
					}
					if (project.nmake) {
						sb.append(" ").append("--nmake");
					}
				}
				if (!StringUtils.isEmpty(project.compiler)) {
					sb.append(" ").append("-CN").append(" ").append(project.compiler);
				}
				if (!StringUtils.isEmpty(project.preset)) {
					sb.append(" ").append("-PR").append(" ").append(project.preset);
				}
				if (project.isMakeSpw && !StringUtils.isEmpty(project.makeSpw)) {
					sb.append(" ").append("-MS").append(" ").append(project.makeSpw);
				}
				
				if( !StringUtils.isEmpty(project.sqlPath) ){
					sb.append(" ").append("-SQL").append(" ").append( project.sqlPath );
				}

			}else if( project.isPcw() ){
				if( sb.length() != 0 ){
					sb.append( Const.CMD_SEP );
				}
			
				sb.append( PCW_BUILDER_CMD );
				sb.append( " " ).append( SWTUtil.toQuotes(project.projectFile) );
				
				if (project.isMakeSpw && !StringUtils.isEmpty(project.makeSpw)) {
					sb.append(" ").append("-MS").append(" ").append(project.makeSpw);
				}
			}
		}
		
		// Whistle
		if( (!project.isMsvc() && !project.isPcw()) || project.execute != 2 ){
			if( project.execute != 2 || StringUtils.isEmpty(project.projectFile) || isCcs3 ){
				if( sb.length() != 0 ){
					sb.append( Const.CMD_SEP );
				}
				
				sb.append( WHISTLE_CMD );
						
				// containBP false leaves "-BP" out of the shown command unless the project is an
				// spw analysis.
				String[] args = getWhistleArg( project, false );
				
				if( args != null ){
					for( String arg : args ){
						sb.append(" ").append(SWTUtil.toQuotes(arg));
					}
				}
			}
		}
		
		return sb.toString();
	} // getShowCommand()
	
	/**
	 * The Java command is the whistle-java script followed by each quoted argument; no pre-steps
	 * apply.
	 */
	public String getShowCommand( ProjectJ project ){
		StringBuffer sb = new StringBuffer();
		
		if( project == null ){
			return "";
		}
		
		sb.append( WHISTLE_JAVA_CMD );
		
		String[] args = getWhistleArg( project, false );
		
		if( args != null ){
			for( String arg : args ){
				sb.append(" ").append(SWTUtil.toQuotes(arg));
			}
		}
		
		return sb.toString();
	} // getShowCommand()
		
	/**
	 * Returns the full argument list, including "-BP", for either project type, and null for any
	 * other Project subclass.
	 */
	public String[] getWhistleArg( Project project ){
		String[] arArg = null;

		if( project instanceof ProjectC ){
			arArg = getWhistleArg( 
				(ProjectC) project, true
			);
		}else if( project instanceof ProjectJ ){
			arArg = getWhistleArg( 
				(ProjectJ) project, true
			);
		}
		
		return arArg;
	} // getWhistleArg()
	
	/**
	 * Builds the whistle arguments for a C project. A non-empty analyzeSpw switches to spw mode,
	 * which drops most build settings. isMsvcPcw covers presets starting "vs" and "ccsc".
	 */
	public String[] getWhistleArg( ProjectC project, boolean containBP ){
		if( project == null ){
			return null;
		}
		
		boolean isSpw = !StringUtils.isEmpty(project.analyzeSpw);
		boolean isMsvcPcw = project.preset.startsWith("vs") || project.preset.equals("ccsc");
		boolean isCcs5 = project.preset.equals("ccs5");
		
		List<String> list = new ArrayList<String>();
		
		// && binds tighter than ||, so spw mode adds "-U" even without a user id; otherwise a user
		// id, a mode other than prep and no extract are all required. "-EI" travels only with "-U"
		// and is wrapped in literal double quotes.
		if( isSpw || !StringUtils.isEmpty(ManagerMain.PREFERENCES.userId) && 
			project.execute != 2 && !project.extract ){
			list.add( "-U" );
			list.add( ManagerMain.PREFERENCES.userId );
			if( !StringUtils.isEmpty(project.excludePath)) {
				list.add("-EI");
				list.add("\""+project.excludePath+"\"");
			}
		}
		// The same precedence applies: spw mode always adds "-P", otherwise only outside prep and
		// extract.
		if( isSpw || project.execute != 2 && !project.extract ){
			list.add( "-P" );
			list.add( project.name );			
		}
		// spw mode creates the temp folder before passing it, whatever containBP says.
		if( isSpw ){
			// for spw analysis a temporary directory is passed as the build path
			list.add( "-BP" );
			new File(PathUtil.getDataTempEtcPath()).mkdirs();
			list.add( PathUtil.getDataTempEtcPath() );
		}else if( !StringUtils.isEmpty(project.buildPath) && containBP ){
			list.add( "-BP" );
			list.add( project.buildPath );
		}
		if( !isSpw && !StringUtils.isEmpty(project.buildCommand) ){
			list.add( "-B" );
			list.add( project.buildCommand );
		}
		// "-- NONE --", the display text for an empty preset, is never passed on as a preset.
		if( !isSpw && !StringUtils.isEmpty(project.preset) && !"-- NONE --".equals(project.preset) ){
			list.add( "-PR" );
			list.add( project.preset );
		}
		
		if( !isSpw && !StringUtils.isEmpty(project.sqlPath) ){
			list.add( "-SQL" );
			list.add( project.sqlPath );
		}
		if( !isSpw && !StringUtils.isEmpty(project.objcPath) ){
			list.add( "-OBJC" );
			list.add( project.objcPath );
		}
		if( !isSpw && !StringUtils.isEmpty(project.compiler) ){
			list.add( "-CN" );
			list.add( project.compiler );
		}
		if( !isSpw && !StringUtils.isEmpty(project.version) ){
			list.add( "-CV" );
			list.add( project.version );
		}
		// For MSVC and ccsc presets the project file and configuration are left out here;
		// getShowCommand passes the project file to the builder instead.
		if( !isSpw && !isMsvcPcw ){
			if( !StringUtils.isEmpty(project.projectFile) ){
				list.add( "-PF" );
				list.add( project.projectFile );
			}
			if( !StringUtils.isEmpty(project.configuration) ){
				list.add( "-BC" );
				list.add( project.configuration );
			}
		}
		// For ccs5 the workspace and project are joined, e.g. "/ws" and "app" give "/ws" plus the
		// separator plus "app".
		if( !isSpw && isCcs5 && !StringUtils.isEmpty(project.workspace) && !StringUtils.isEmpty(project.ccsProject)){
			list.add( "-PP" );
			list.add( project.workspace+File.separator+project.ccsProject );
		}
		// Mode precedence is spw, then extract, then analysis (execute 1 or any MSVC or ccsc
		// preset), then prep. A non-MSVC project with execute 0 gets no "-E", while an MSVC
		// project with execute 0 gets "-E analysis".
		if( isSpw ){
			list.add( "-E" );
			list.add( "analysis" );
			
			list.add( "-AS" );
			list.add( project.analyzeSpw );
		}else if( project.extract ){
			list.add( "-E" );
			list.add( "extract" );
		}else if( project.execute == 1 || isMsvcPcw ){
			list.add( "-E" );
			list.add( "analysis" );
		}else if( project.execute == 2 ){
			list.add( "-E" );
			list.add( "prep" );
		}
		// These four flags are dropped in prep and extract modes.
		if( project.incremental && project.execute != 2 && !project.extract ){
			list.add( "-I" );
		}
		if( project.replace && project.execute != 2 && !project.extract ){
			list.add( "-R" );
		}
		if( project.complex && project.execute != 2 && !project.extract ){
			list.add( "-COM" );
		}
		if( project.forceAnalyze && project.execute != 2 && !project.extract ){
			list.add( "-F" );
		}
		// Architecture and debug flags pass through in every mode, except "-DE" and "-DRL", which
		// are left out for extract.
		if( project.arch64){
			list.add("-64BIT");
		}
		if( project.noedg){
			list.add("-NOEDG");
		}
		if( !StringUtils.isEmpty(project.debugCT) ){
			list.add( "-DC" );
			list.add( project.debugCT );
		}
		if( project.debugSed ){
			list.add( "-DS" );
		}
		if( project.debugEngineName && !project.extract ){
			list.add( "-DE" );
		}
		if( project.debugRemoteLog && !project.extract ){
			list.add( "-DRL" );
		}
		if( !StringUtils.isEmpty(ManagerMain.PREFERENCES.serverUrl ) ){
			list.add( "-S" );
			list.add( ManagerMain.PREFERENCES.serverUrl );
		}
		// existOpt was computed when the project was read, so option files added later are seen
		// only after a reload.
		if( project.existOpt ){
			list.add( "-OD" );
			list.add( getOptionDir(project.name) );
		}
		if( !isSpw && project.isMakeSpw && !StringUtils.isEmpty(project.makeSpw) ){
			list.add( "-MS" );
			list.add( project.makeSpw );
		}
		if( !StringUtils.isEmpty(project.uuid)) {
			list.add("-UUID");
			list.add(project.uuid);
		}
		
		
		return list.toArray( new String[0] );
	} // getWhistleArg()
	
	/**
	 * Builds the whistle arguments for a Java project; spw mode again drops the build and path
	 * settings.
	 */
	public String[] getWhistleArg( ProjectJ project, boolean containBP ){
		if( project == null ){
			return null;
		}
		
		boolean isSpw = !StringUtils.isEmpty(project.analyzeSpw);
		
		List<String> list = new ArrayList<String>();
		
		// Unlike the C version, spw mode does not force "-U".
		if( !StringUtils.isEmpty(ManagerMain.PREFERENCES.userId) && 
			project.execute != 2 && !project.extract ){
			list.add( "-U" );
			list.add( ManagerMain.PREFERENCES.userId );
		}
		if( isSpw || project.execute != 2 && !project.extract ){
			list.add( "-P" );
			list.add( project.name );			
		}
		// With containBP true, a set build path is passed. Otherwise spw mode falls back to the
		// temp folder only when buildPath is empty, so spw with buildPath "/src" and containBP
		// false passes no "-BP".
		if( !StringUtils.isEmpty(project.buildPath) && containBP ){
			list.add( "-BP" );
			list.add( project.buildPath );
		} else if( StringUtils.isEmpty(project.buildPath) && isSpw) {
			new File(PathUtil.getDataTempEtcPath()).mkdirs();
			list.add( "-BP" );
			list.add( PathUtil.getDataTempEtcPath() );	
		}
		
		if( !isSpw && !StringUtils.isEmpty(project.buildCommand) ){
			list.add( "-B" );
			list.add( project.buildCommand );
		}
		if( !isSpw && !StringUtils.isEmpty(project.buildType ) && !project.buildType.equals(Const.BUILD_TYPES_JAVA[0]) ){
			list.add( "-BT" );
			list.add( project.buildType );
		}
		if( !isSpw && !StringUtils.isEmpty(project.sourcePath) ){
			list.add( "-SD" );
			list.add( project.sourcePath );
		}
		if( !isSpw && !StringUtils.isEmpty(project.classPath) ){
			list.add( "-CD" );
			list.add( project.classPath );
		}
		if( !isSpw && !StringUtils.isEmpty(project.jspPath) ){
			list.add( "-JSP" );
			list.add( project.jspPath );
		}
		if( !isSpw && !StringUtils.isEmpty(project.sqlPath) ){
			list.add( "-SQL" );
			list.add( project.sqlPath );
		}
		if( !isSpw && !StringUtils.isEmpty(project.htmlPath) ){
			list.add( "-HTML" );
			list.add( project.htmlPath );
		}
		if( !isSpw && !StringUtils.isEmpty(project.objcPath) ){
			list.add( "-OBJC" );
			list.add( project.objcPath );
		}
		if( !isSpw && !StringUtils.isEmpty(project.phpPath) ){
			list.add( "-PHP" );
			list.add( project.phpPath );
		}
		if( !isSpw && !StringUtils.isEmpty(project.csPath) ){
			list.add( "-CS" );
			list.add( project.csPath );
		}
		if( !isSpw && !StringUtils.isEmpty(project.aspPath) ){
			list.add( "-ASP" );
			list.add( project.aspPath );
		}
		if( !isSpw && !StringUtils.isEmpty(project.abapPath) ){
			list.add( "-ABAP" );
			list.add( project.abapPath );
		}
		if( !isSpw && !StringUtils.isEmpty(project.cProjectName) ){
			list.add( "-CP" );
			list.add( project.cProjectName );
		}
		if( isSpw ){
			list.add( "-E" );
			list.add( "analysis" );
			
			list.add( "-AS" );
			list.add( project.analyzeSpw );
		}else if( project.extract ){
			list.add( "-E" );
			list.add( "extract" );
		}else if( project.execute == 1 ){
			list.add( "-E" );
			list.add( "analysis" );
		}else if( project.execute == 2 ){
			list.add( "-E" );
			list.add( "prep" );
		}
		if( project.incremental && !project.extract ){
			list.add( "-I" );
		}
		// The exclude list is independent of "-U" here; "-EI" or "-EX" follows
		// excludeAnalysisTarget, and the path is wrapped in literal double quotes.
		if( !StringUtils.isEmpty(project.excludePath) ){
			if( project.excludeAnalysisTarget ){
				list.add( "-EI" );
			}else{
				list.add( "-EX" );
			}
			
			list.add( "\""+project.excludePath+"\"" );
		}
		if( project.replace && !project.extract ){
			list.add( "-R" );
		}
		if( !isSpw && project.prepJar ){
			list.add( "-PJ" );
		}
		if( project.forceAnalyze && !project.extract ){
			list.add( "-F" );
		}
		// For an ant build without an explicit build file, buildPath "/work/app" gives "/work/app"
		// plus the separator plus "build.xml".
		if( !isSpw && "ant".equals(project.buildType) ){
			if( !StringUtils.isEmpty(project.antBuildFile) ){
				list.add( "-AB" );
				list.add( project.antBuildFile );
			}else{
				list.add( "-AB" );
				list.add( project.buildPath + File.separator + "build.xml" );
			}
		}
		if( !isSpw && !StringUtils.isEmpty(project.antTarget) ){
			list.add( "-AT" );
			list.add( project.antTarget );
		}
		if( !isSpw && !StringUtils.isEmpty(project.jspExt) ){
			list.add( "-JE" );
			list.add( project.jspExt );
		}
		if( !isSpw && project.withoutClass ){
			list.add( "-WOC" );
		}
		if( !isSpw && project.autoPackage ){
			list.add( "-AP" );
		}
		
		if( project.existOpt ){
			list.add( "-OD" );
			list.add( getOptionDir(project.name) );
		}
		if( !StringUtils.isEmpty(ManagerMain.PREFERENCES.serverUrl ) ){
			list.add( "-S" );
			list.add( ManagerMain.PREFERENCES.serverUrl );
		}
		if( !isSpw && project.isMakeSpw && !StringUtils.isEmpty(project.makeSpw) ){
			list.add( "-MS" );
			list.add( project.makeSpw );
		}
		if( !StringUtils.isEmpty(project.uuid)) {
			list.add("-UUID");
			list.add(project.uuid);
		}
		

		return list.toArray( new String[0] );
	} // getWhistleArg()
	
	/**
	 * Splits preCommand on Const.CMD_SEP, which String.split treats as a regular expression. On
	 * Windows a relative command is placed under buildPath, e.g. "clean.bat" with buildPath
	 * "C:\src" becomes "C:\src\clean.bat", while absolute paths stay as given. Empty input gives
	 * an empty list.
	 */
	public List<String> getPreCmdList(String buildPath, String preCommand){
		List<String> cmdList = new ArrayList<String>();
		
		if( StringUtils.isEmpty(preCommand) ){
			return cmdList;
		}
				
		for( String cmd : preCommand.split( Const.CMD_SEP ) ){
			if( !new File(cmd).isAbsolute() && Const.IS_WINDOWS){
				cmdList.add(buildPath + File.separator + cmd);
			}else{
				cmdList.add(cmd);
			}
		}
		return cmdList;
	}
	
	/**
	 * Returns null offline or when no user id is set, so callers must treat null as "no list"
	 * rather than as empty.
	 */
	public List<ProjectVo> getProjectList(){
		if( ManagerMain.PREFERENCES.offline ){
			return null;
		}
		
		String user = ManagerMain.PREFERENCES.userId;
		
		if( StringUtils.isEmpty(user) ){
			return null;
		}
		
		WhistleApi    whistleApi = new WhistleApi();
		return whistleApi.getProjectList(user, "", ManagerMain.PREFERENCES.serverUrl, ManagerMain.PREFERENCES.showOnlyMyProject);
	} // getProjectList()
	
	/**
	 * Keeps the null from getProjectList, otherwise returns the names in server order.
	 */
	public List<String> getProjectNameList(){
		List<ProjectVo> list = getProjectList();
		if( list == null )
			return null;
		
		List<String> nameList = new ArrayList<String>();
		for( ProjectVo vo : list ){
			nameList.add(vo.getName());
		}
		
		return nameList;
	} // getProjectNameList()
	
	/**
	 * Unlike getProjectRepository, no separator is inserted between DIR_DATA_PROJECT and the name.
	 * existOptC, existOptJ, the "-OD" values and copySystemHeader all use this path.
	 */
	public String getOptionDir( String projectName ) {
		return Const.DIR_DATA_PROJECT+projectName+File.separator+"opt";
	} // getOptionDir()
	
	/**
	 * Shows a C project in the info panel. It queues caption and value pairs in display order, and
	 * setComp hands one queued item to each tagged Label in child order, so the queue order must
	 * match the label layout. comp is hidden here, and setComp makes visible again only the
	 * execute composite.
	 */
	public void applyInfo( 
		ProjectC project, ProjectVo vo, List<ProjectVo> checkerGroupList, 
		List<ProjectVo> projectGroupList, Composite comp
	){
		if( project == null || comp == null ){
			return ;
		}
		
		comp.setVisible( false );
		
		Queue<String> q = new LinkedList<String>();
		
		String preset = 
			convertPresetToPresetText(project.preset);
		String buildPath = 
			project.buildPath;
		String buildCommand =
			!StringUtils.isEmpty(project.buildCommand) ? 
			project.buildCommand : null;
		// Compiler and version are shown only when no preset is chosen.
		String compiler =
			StringUtils.isEmpty(project.preset) ? 
			project.compiler : null;
		String version =
			StringUtils.isEmpty(project.preset) ? 
			project.version : null;
		String projectFile = null;
		String makeSpw = project.isMakeSpw && !StringUtils.isEmpty(project.makeSpw) ? project.makeSpw : null;
		String workspace = project.isCcs5() ? 
				project.workspace : null;
		String ccsProject = project.isCcs5() ?
				project.ccsProject : null;
		
		// A project file is shown only for MSVC, pcw and ccs3 projects.
		if( project.isMsvc() || project.isPcw() || project.isCcs3() ){
			projectFile =
				project.projectFile;
		}
		
		// Configuration applies to presets containing "vs2" and to ccs3 and ccs5.
		String configuration = 
			project.preset.contains("vs2") || project.isCcs3() || project.isCcs5() ? 
			project.configuration : null;
		
		// -------------------------------------------------------------------------------------------
		
		q.add( Language.getInstance().get("preset") );
		// Preset and build path are always queued, even when empty, so their labels always take
		// the first positions.
		q.add( preset );
		
		q.add( Language.getInstance().get("buildPath") );
		q.add( buildPath );
		
		if( buildCommand != null ){
			q.add( Language.getInstance().get("buildCommand") );
			q.add( buildCommand );
		}
		
		if( compiler != null ){
			q.add( Language.getInstance().get("compiler") );
			q.add( compiler );
		}
		
		if( !StringUtils.isEmpty(version) ){
			q.add( Language.getInstance().get("version") );
			q.add( version );
		}
		
		if( projectFile != null ){
			q.add( Language.getInstance().get("projectFile") );
			q.add( projectFile );
		}

		// For ccs5 the configuration is queued after workspace and CCS project; for other presets
		// it comes before them.
		if(!project.isCcs5()) {
			if( configuration != null ){			
				q.add( Language.getInstance().get("configuration") );
				q.add( configuration );
			}
		}
		if( workspace !=null) {
			q.add( Language.getInstance().get("workspace") );
			q.add( workspace );
		}
		if( ccsProject != null) {
			q.add( Language.getInstance().get("ccsProject") );
			q.add( ccsProject );
		}
		if(project.isCcs5()) {			
			if( configuration != null ){
				q.add( Language.getInstance().get("configuration") );
				q.add( configuration );
			}
		}
		

		
		if( makeSpw != null ) {
			q.add( Language.getInstance().get("spwFile") );
			q.add( makeSpw );
		}
		
		setComp(q, project, vo, checkerGroupList, projectGroupList, comp);
	} // applyInfo()
	
	/**
	 * Java version of applyInfo; unlike the C version it does not hide comp first.
	 */
	public void applyInfo( 
		ProjectJ project, ProjectVo vo, List<ProjectVo> checkerGroupList, 
		List<ProjectVo> projectGroupList, Composite comp
	){
		if( project == null || comp == null ){
			return ;
		}
		
		Queue<String> q = new LinkedList<String>();
		
		// An unmapped or empty build type shows as the first Java build type, and the same case
		// queues the source and class paths below.
		String buildType =
			StringUtils.isEmpty(Const.MAP_BUILD_TYPE.get(project.buildType)) ?
			Const.BUILD_TYPES_JAVA[0] : Const.MAP_BUILD_TYPE.get(project.buildType);
			
		String makeSpw = project.isMakeSpw && !StringUtils.isEmpty(project.makeSpw) ? project.makeSpw : null;
		
		// -------------------------------------------------------------------------------------------
		q.add( Language.getInstance().get("buildType") );
		q.add( buildType );
		
		q.add( Language.getInstance().get("buildPath") );
		q.add( project.buildPath );
		
		if( StringUtils.isEmpty(Const.MAP_BUILD_TYPE.get(project.buildType)) ){
			if( !StringUtils.isEmpty(project.sourcePath) ){
				q.add( Language.getInstance().get("javaSourcePath") );
				q.add( project.sourcePath );
			}
			if( !StringUtils.isEmpty(project.classPath) ){
				q.add( Language.getInstance().get("classPath") );
				q.add( project.classPath );
			}
		}else if( Const.BUILD_TYPES_JAVA[1].equals(buildType) ){
			if( !StringUtils.isEmpty(project.antBuildFile) ){
				q.add( Language.getInstance().get("antBuildFile") );
				q.add( project.antBuildFile );
			}
			if( !StringUtils.isEmpty(project.antTarget) ){
				q.add( Language.getInstance().get("antTarget") );
				q.add( project.antTarget );
			}
		}else if( Const.BUILD_TYPES_JAVA[2].equals(buildType) ){
			// nothing extra to show for this build type
		}else if( Const.BUILD_TYPES_JAVA[3].equals(buildType) ){
			q.add( Language.getInstance().get("buildCommand") );
			q.add( project.buildCommand );
		}
		if( !StringUtils.isEmpty(project.jspPath) ){
			q.add( Language.getInstance().get("jspPath") );
			q.add( project.jspPath );
		}

		if( !StringUtils.isEmpty(project.sqlPath) ){
			// The SQL path is shown under the "otherPath" caption.
			q.add( Language.getInstance().get("otherPath") );
			q.add( project.sqlPath );
		}
		if( !StringUtils.isEmpty(project.htmlPath) ){
			q.add( Language.getInstance().get("htmlPath") );
			q.add( project.htmlPath );
		}

		if( !StringUtils.isEmpty(project.objcPath) ){
			q.add( Language.getInstance().get("objcPath") );
			q.add( project.objcPath );
		}

		if( !StringUtils.isEmpty(project.phpPath) ){
			q.add( Language.getInstance().get("phpPath") );
			q.add( project.phpPath );
		}

		if( !StringUtils.isEmpty(project.csPath) ){
			q.add( Language.getInstance().get("csPath") );
			q.add( project.csPath );
		}

		if( !StringUtils.isEmpty(project.aspPath) ){
			q.add( Language.getInstance().get("aspPath") );
			q.add( project.aspPath );
		}

		if( !StringUtils.isEmpty(project.abapPath) ){
			q.add( Language.getInstance().get("abapPath") );
			q.add( project.abapPath );
		}

		if( !StringUtils.isEmpty(project.cProjectName) ){
			q.add( Language.getInstance().get("cproject.name") );
			q.add( project.cProjectName );
		}
		if( makeSpw != null ) {
			q.add( Language.getInstance().get("spwFile") );
			q.add( makeSpw );
		}
		
		setComp(q, project, vo, checkerGroupList, projectGroupList, comp);
	} // applyInfo()
	
	/**
	 * Walks the info panel's direct children. Tagged Labels take successive queue items, the "-E"
	 * composite gets the execute widgets and the DATA_INFO composite gets the server record. The
	 * execute composite stays hidden until the walk ends.
	 */
	private void setComp( 
		Queue<String> q, Project project, ProjectVo vo, List<ProjectVo> checkerGroupList, 
		List<ProjectVo> projectGroupList, Composite compInfo
	){
		if( q == null || compInfo == null ){
			return;
		}
		
		Control   [] children    = compInfo.getChildren();
		if( children == null || children.length == 0 ){
			return ;
		}
		
		Label      label  = null;
		Button     btn  = null;
		Composite  compExecute = null;
		Composite  compAnalysisInfo = null;
		
		String     checkerGroup = null;
		String     projectGroup = null;
		int        checkerCount = 0;
		
		for( Control child : children ){
			if( child.getData() == null )
				continue;
			
			if( child instanceof Label ){
				label = (Label) child;
				// Once the queue is empty, poll returns null, so any extra labels get a null
				// value. The value is kept under the "value" data key and the text is cleared.
				label.setData("value", q.poll());
				label.setText("");
			}else if( child instanceof Composite ){
				if( "-E".equals(child.getData()) ){
					compExecute = (Composite) child;
					compExecute.setVisible( false );
					
					Control[] childBtn = compExecute.getChildren();
					if( childBtn !=null&& childBtn.length > 0 ){
						for( Control cChild : childBtn ){
							if( cChild instanceof Button ){
								btn = (Button) cChild;
								
								// Same offline rules as loadProjectC and loadProjectJ; offline,
								// the -I, -F and -R boxes are disabled but still show the
								// project's values.
								if( "all".equals(btn.getData()) ){
									if( ManagerMain.PREFERENCES.offline ){
										btn.setEnabled(false);
										btn.setSelection(false);
									}else{
										btn.setSelection( project.execute == 0 );
									}
								}else if( "analysis".equals(btn.getData()) ){
									if( ManagerMain.PREFERENCES.offline ){
										btn.setEnabled(false);
										btn.setSelection(false);
									}else{
										btn.setSelection( project.execute == 1 );
									}
								} else if( "prep".equals(btn.getData()) ){
									if( ManagerMain.PREFERENCES.offline ){
										btn.setSelection(true);
									}else{
										btn.setSelection( project.execute == 2 );
									}
								} else if( "-I".equals(btn.getData()) ){
									if( ManagerMain.PREFERENCES.offline ){
										btn.setEnabled(false);
									}
									btn.setSelection( project.incremental );
								} else if( "-F".equals(btn.getData()) ){
									if( ManagerMain.PREFERENCES.offline ){
										btn.setEnabled(false);
									}
									btn.setSelection( project.forceAnalyze );
								} else if( "-R".equals(btn.getData()) ){
									if( ManagerMain.PREFERENCES.offline ){
										btn.setEnabled(false);
									}
									btn.setSelection( project.replace );
								} else if( "#MS".equals(btn.getData())) {
									btn.setSelection( project.isMakeSpw && !StringUtils.isEmpty(project.makeSpw));
								}
							}
						}
					}
				} else if( Const.DATA_INFO.equals( child.getData() ) ){
					compAnalysisInfo = (Composite) child;
					Control[] childLbl = compAnalysisInfo.getChildren();
					
					if( childLbl !=null&& childLbl.length > 0 ){
						for( Control cChild : childLbl ){
							if( cChild instanceof StyledText ) {
								StyledText text= (StyledText) cChild;
								String url = null;
								// Links are built only when the record has a scan id above 0. For
								// scan id 42 the defect link is the server base followed by
								// "/defectList.spw?scanId=42"; otherwise setUrlText shows "N/A".
								// vo must not be null in this branch.
								if( vo.getScanId() >0 ) {
									if(ProjectManager.URL_SUMMARY.equals( text.getData())) {
										url = new UrlUtil(ManagerMain.PREFERENCES.getUrl()).getProtoctolUrl() + "/analysisSummaryReport.spw?scanId="+vo.getScanId();
										
									} else if(ProjectManager.URL_DEFECT_LIST.equals( text.getData())) {
										url= new UrlUtil(ManagerMain.PREFERENCES.getUrl()).getProtoctolUrl()+"/defectList.spw?scanId="+vo.getScanId();
										
									} else if(ProjectManager.URL_ANALYSIS_REPORT.equals( text.getData())) {
										url= new UrlUtil(ManagerMain.PREFERENCES.getUrl()).getProtoctolUrl()+"/downAnalysisReport.spw?scanId="+vo.getScanId();
										
									}
								}
									setUrlText(text , url);
								
								
							}else if( cChild instanceof Label ){
								label = (Label) cChild;
								
								if( Const.DATA_SCANNED_DATE.equals(label.getData()) ){
									// A missing scanned date shows "N/A".
									if( vo.getScannedDate() == null ){
										label.setText("N/A");
									}else{
										label.setText(vo.getScannedDate()+"");
									}
								}else if( Const.DATA_ANALYSIS_TIME.equals(label.getData()) ){
									label.setText(vo.viewAnalysisTime());
								}
							}else if( cChild instanceof Composite ){
								Control[] ctl = ((Composite) cChild).getChildren();
								
								if( ctl != null ){
									for( Control ccChild : ctl ){
										if( ccChild instanceof Label ){
											label = (Label) ccChild;
											
											if( Const.DATA_CHECKER_GROUP.equals(label.getData()) ){
												
												checkerGroup = null;
												if( checkerGroupList != null && vo != null ){
													for( ProjectVo checker : checkerGroupList ){
														if( checker == null ){
															continue;
														}
														
														try{
															// A checker group must have the same language as the
															// project. A project without a group id, or with id
															// 0 or less, takes the checker with a null or 0 id;
															// otherwise the ids must be equal. The first match
															// wins.
															if( vo.getLanguage().equals(checker.getLanguage() ) ){
																
																if( vo.getCheckerGroupId() == null || vo.getCheckerGroupId() <= 0 ){
																	
																	if( checker.getCheckerGroupId() == null || checker.getCheckerGroupId().equals(0) ){
																		
																		checkerGroup = checker.getCheckerGroupNameAndCount();
																		checkerCount = checker.getCheckerCount();
																		
																		break;
																	}
																	
																}else{
																	if( vo.getCheckerGroupId().equals(checker.getCheckerGroupId()) ){
																		checkerGroup = checker.getCheckerGroupNameAndCount();
																		checkerCount = checker.getCheckerCount();
																		break;
																	}
																}		
															}
														}catch (Exception e) {
															// Any exception ends setComp here, before the last
															// step, so the execute composite stays hidden.
															logger.error(e, e);
															return;
														}
													}
												}
												
												if( checkerGroup != null ){
													label.setText(checkerGroup);
												}else{
													label.setText("N/A");
												}
												
												label.pack();
												((Composite) cChild).pack();
											}else if( Const.DATA_PROJECT_GROUP.equals(label.getData()) ){
												
												projectGroup     = null;
												String projectGroupPath  = null;
												
												if( projectGroupList != null && vo != null ){
													for( ProjectVo projectGroupVo : projectGroupList ){
														if( projectGroupVo == null ){
															continue;
														}
														
														// There is no break here, so when several project
														// groups match, the last one wins; its path becomes
														// the tooltip.
														if( projectGroupVo.getProjectGroupId() != null && 
															projectGroupVo.getProjectGroupId().equals(vo.getProjectGroupId()) ){
															
															projectGroup    = projectGroupVo.getProjectGroupName();
															projectGroupPath = projectGroupVo.getProjectGroupPath(); 
														}
													}
												}
												
												if( projectGroup != null ){
													label.setText(projectGroup);
													label.setToolTipText(projectGroupPath);
												}else{
													label.setText("N/A");
													label.setToolTipText(null);
												}
												
												label.pack();
												((Composite) cChild).pack();
											}
											
										}else if( ccChild instanceof Button ){
											// These data slots take checkerCount and checkerGroup
											// as set earlier in this walk, so the button or
											// toolbar must come after the checker-group label;
											// otherwise they keep 0 and null or a previous
											// composite's values.
											Button button = (Button) ccChild;
											button.setData("100", vo.getCheckerGroupId() );
											button.setData("101", checkerCount );
											button.setData("102", vo.getLanguage() );
											button.setData("103", checkerGroup );
											button.setData("104", vo.getProjectGroupId() );
										}else if( ccChild instanceof ToolBar ){
											ToolBar toolbar = (ToolBar) ccChild;
											
											// Only the first toolbar item receives the data.
											if( toolbar.getItemCount() > 0 ){
												toolbar.getItem(0).setData("100", vo.getCheckerGroupId() );
												toolbar.getItem(0).setData("101", checkerCount );
												toolbar.getItem(0).setData("102", vo.getLanguage() );
												toolbar.getItem(0).setData("103", checkerGroup );
												toolbar.getItem(0).setData("104", vo.getProjectGroupId() );
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		if( compExecute != null ){
			compExecute.setVisible( true );
		}
	} // setComp()
	
	/**
	 * Returns true for a C project, false for another language and null when the directory is
	 * missing or FileFilterProject does not accept exactly one file. A "c.language" marker gives
	 * true and "j.language" gives false, judged by the first letter of the name.
	 */
	public Boolean isProjectC( String projectName ){
		File fileDir = new File(getProjectRepository(projectName));
		
		if( !fileDir.isDirectory() ){
			return null;
		}
		
		File[] fileLanguages = fileDir.listFiles( new FileFilterProject() );
		
		if( fileLanguages == null || fileLanguages.length != 1 ){
			return null;
		}
		
		if( "c".equals(fileLanguages[0].getName().substring(0, 1)) ){
			return true;
		}else{
			return false;
		}
	} // isProjectC()
	
	/**
	 * Checks whether C project has option or not.
	 * @param projectName 
	 * 
	 * @return true or false
	 */
	private boolean existOptC( String projectName ){
		// True as soon as the opt folder holds any of the listed C option files. It is false for
		// an empty name or a missing folder, and when listFiles returns null, as it does for a
		// non-directory.
		if( StringUtils.isEmpty(projectName) ){
			return false;
		}
		
		// check a directory or not
		File optDir = new File(getOptionDir(projectName));
		if( !optDir.exists() ){
			return false;
		}
		
		// check files or not
		File[] files = optDir.listFiles();
		if( files == null ){
			return false;
		}
		
		// check specified files
		for( File file : files ){
			if( OptionFileType.MACROS.getFilename().equals( file.getName() ) ){
				return true;
			}
			if( OptionFileType.SED.getFilename().equals( file.getName() ) ){
				return true;
			}
			
			if( OptionFileType.BUILTIN_DIR.getFilename().equals( file.getName() ) ) {
				return true;
			}
			
			if( OptionFileType.ADD_INCLUDE_DIR.getFilename().equals( file.getName() ) ) {
				return true;
			}
			
			if( OptionFileType.PREINCLUDE.getFilename().equals( file.getName() ) ) {
				return true;
			}
			
			if( OptionFileType.OPUSOPT.getFilename().equals( file.getName() )) {
				return true;
			}
			if( OptionFileType.OPUS1PFOPT.getFilename().equals( file.getName() ) ) {
				return true;
			}
			
			if( OptionFileType.CRULECHKOPT.getFilename().equals( file.getName() ) ) {
				return true;
			}

			if( OptionFileType.COMCHK_OPT.getFilename().equals( file.getName() ) ) {
				return true;
			}
			
			if( OptionFileType.HORUSOPT.getFilename().equals( file.getName() ) ){
				return true;
			}

		}
		
		return false;
	} // existOptC()
	
	/**
	 * Checks whether Java project has option or not.
	 * @param projectName 
	 * 
	 * @return true or false
	 */
	private boolean existOptJ( String projectName ){
		// Same check as existOptC, but only the three Java option file names count.
		if( StringUtils.isEmpty(projectName) ){
			return false;
		}
		
		// check a directory or not
		File optDir = new File(getOptionDir(projectName));
		if( !optDir.exists() ){
			return false;
		}
		
		// check files or not
		File[] files = optDir.listFiles();
		if( files == null ){
			return false;
		}

		// check specified files
		for( File file : files ){
			if( OptionFileType.FINCHOPT_SEM.getFilename().equals( file.getName() ) ){
				return true;
			}
			if( OptionFileType.FINCHOPT_SYN.getFilename().equals( file.getName() ) ){
				return true;
			}
			if( OptionFileType.COMCHK_OPT.getFilename().equals( file.getName() ) ){
				return true;
			}
		}
		return false;
	} // existOptJ()
	
	/**
	 * Linear search of Const.PRESET_INFO_LIST by display text; the first match gives the preset
	 * name, and no match or an error gives "".
	 */
	public String convertPresetTextToPreset( String presetText ){
		try{
			for( PresetInfo pi : Const.PRESET_INFO_LIST ){
				if( StringUtils.isEmpty(pi.text) )
					continue;
				
				if( pi.text.equals(presetText) ){
					return pi.presetName;
				}
			}
		}catch(Exception e ){
			logger.error(e, e);
		}
		
		return "";
	} // convertPresetTextToPreset()
	
	/**
	 * An empty name gives "-- NONE --", which getWhistleArg skips; an unknown name or an error
	 * gives "".
	 */
	public String convertPresetToPresetText( String presetName ){
		if( StringUtils.isEmpty(presetName) ){
			return "-- NONE --";
		}
		
		try{
			for( PresetInfo pi : Const.PRESET_INFO_LIST ){
				if( StringUtils.isEmpty( pi.presetName ) )
					continue;
				
				if( pi.presetName.equals(presetName) ){
					return pi.text;
				}
			}
		}catch(Exception e ){
			logger.error(e, e);
		}
		
		return "";
	} // convertPresetToPresetText()
	
	/**
	 * getting checker group list<br>
	 * 
	 * @return checker group list
	 */
	public List<ProjectVo> getCheckerGroupList(){
		// A user id is required here even though only the server URL is sent.
		if( ManagerMain.PREFERENCES.offline ){
			return null;
		}
		
		String user = ManagerMain.PREFERENCES.userId;
		
		if( StringUtils.isEmpty(user) ){
			return null;
		}
		
		WhistleApi    whistleApi = new WhistleApi();
		return whistleApi.getCheckerGroupList( ManagerMain.PREFERENCES.serverUrl );
	} // getCheckerGroupList()
	
	/**
	 * getting project group list<br>
	 * 
	 * @return project group list
	 */
	public List<ProjectVo> getProjectGroupList(){
		// Unlike getCheckerGroupList, no user id is required.
		if( ManagerMain.PREFERENCES.offline ){
			return null;
		}
		
		WhistleApi    whistleApi = new WhistleApi();
		return whistleApi.getProjectGroupList( ManagerMain.PREFERENCES.serverUrl );
	} // getProjectGroupList()
	
	/**
	 * getting checker list<br>
	 * 
	 * @return enable checker list
	 */
	public List<String> getEnableCheckerList(Integer checkerGroupId, String language){
		if( ManagerMain.PREFERENCES.offline ){
			return null;
		}
		
		WhistleApi    whistleApi = new WhistleApi();
		return whistleApi.getEnableCheckerList( ManagerMain.PREFERENCES.serverUrl, checkerGroupId, language );
	} // getEnableCheckerList()
	
	public Map<Integer, List<Integer>> getCheckerGroupDesign(String language){
		if( ManagerMain.PREFERENCES.offline ){
			return null;
		}
		
		WhistleApi    whistleApi = new WhistleApi();
		return whistleApi.getCheckerGroupDesign( ManagerMain.PREFERENCES.serverUrl, language );
	}
	
	public Map<Integer, String> getCheckers(String language){
		if( ManagerMain.PREFERENCES.offline ){
			return null;
		}
		
		WhistleApi    whistleApi = new WhistleApi();
		return whistleApi.getCheckers( ManagerMain.PREFERENCES.serverUrl, language );
	}
	
	/**
	 * Offline, this reports success without calling the server. Online, it updates the group, then
	 * always logs the change, with a null server URL in local mode. Only the update result is
	 * returned.
	 */
	public boolean modifyProjectCheckerGroup( String projectName, Integer checkerGroupId ){
		if( ManagerMain.PREFERENCES.offline ){
			return true;
		}
		
		WhistleApi whistleApi = new WhistleApi();
		boolean result = whistleApi.updateProjectCheckerGroup( 
			ManagerMain.PREFERENCES.serverUrl, projectName, checkerGroupId 
		);
		
		String  serverUrl = null;
		if( !ManagerMain.PREFERENCES.local )
			serverUrl = ManagerMain.PREFERENCES.serverUrl;
		
		whistleApi.logModifyProject( 
			serverUrl, ManagerMain.PREFERENCES.userId, projectName, 
			"Update checker group." 
		);
		
		return result;
	} // modifyProjectCheckerGroup()
	
	/**
	 * The opt folder is created even when the system header file is missing; the header is copied
	 * in under its own name.
	 */
	public void copySystemHeader( String projectName ) {
		File fileOpt = new File( getOptionDir(projectName) );
		if(!fileOpt.exists()){
			fileOpt.mkdirs();
		}
		
		File systemHeader = new File( Const.FILE_SYSTEM_HEADER );
		if( systemHeader.exists() ){
			FileUtil.copy( systemHeader, new File(fileOpt, systemHeader.getName()) );
		}
	} // copySystemHeader()
	
	/**
	 * Without a URL the link is disabled and shows "N/A". With one, the whole text is underlined:
	 * a 50-character URL gets a style range from 0 covering 50 characters.
	 */
	private void setUrlText(StyledText text , String url) {
		if(url == null) {
			text.setEnabled(false);
			
			text.setText("N/A");
			text.setForeground(SWTUtil.getColor("000000"));
			text.pack();
		}else {
			text.setEnabled(true);
			
			text.setText(url);
			
			
			StyleRange styleRange = new StyleRange();
			styleRange.start = 0;
			styleRange.length = url.length();
			styleRange.underline = true;
			text.setStyleRange(styleRange);
			
			text.setForeground(SWTUtil.getColor("0000FF"));
			text.pack();
		}
			
	}
	/**
	 * A null group id resets the project's group instead of setting one; offline returns true with
	 * no server call, and the change is logged as in modifyProjectCheckerGroup.
	 */
	public boolean modifyProjectGroup(
		String projectName, Integer projectGroupId, String language
	){
		if( ManagerMain.PREFERENCES.offline ){
			return true;
		}
		boolean result = false;
		WhistleApi whistleApi = new WhistleApi();
		if( projectGroupId == null ){
			result = whistleApi.updateProjectGroupReset( 
				ManagerMain.PREFERENCES.serverUrl, projectName 
			);
		}else{
			result = whistleApi.updateProjectGroup( 
				ManagerMain.PREFERENCES.serverUrl, projectName, projectGroupId, language
			);
		}
		
		String  serverUrl = null;
		
		if( !ManagerMain.PREFERENCES.local ){
			serverUrl = ManagerMain.PREFERENCES.serverUrl;
		}
		
		whistleApi.logModifyProject( 
			serverUrl, ManagerMain.PREFERENCES.userId, projectName, 
			"Update project group." 
		);
		
		return result;
	} // modifyProjectGroup()
	
	/**
	 * Decides whether the project file field applies to the preset. It gates both reading from the
	 * form and writing to project.spw; the file reader itself applies no gate.
	 */
	public boolean isShowProjectFile(ProjectC project) {
		return (project.preset.startsWith("vs") ||
				project.preset.equals("ccsc") ||
				project.preset.equals("pcw") ||
				project.preset.equals("ccs3") ||
				project.preset.equals("xcode"));
		
	};
	
	/**
	 * The option field applies only to presets starting with "vs2".
	 */
	public boolean isShowOption(ProjectC project) {
		return project.preset.startsWith("vs2");
	};
	
	/**
	 * Configuration applies to "vs2" presets and to ccs3 and ccs5, the same set applyInfo uses.
	 */
	public boolean isShowConfiguration(ProjectC project) {
		return (
				project.preset.startsWith("vs2") ||
				project.preset.equals("ccs3") ||
				project.preset.equals("ccs5"));
	};
	
	/**
	 * Workspace and CCS project apply only to the ccs5 preset.
	 */
	public boolean isShowCcsWorkspace(ProjectC project) {
		return (project.preset.equals("ccs5"));
	};
} // class ProjectManager
