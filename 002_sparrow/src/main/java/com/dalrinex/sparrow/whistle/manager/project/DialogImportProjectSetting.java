/*
 * A modal SWT dialog that shows the settings held in a synced project record as a table of
 * checkable rows, then copies the checked rows onto an existing project. open builds the widgets
 * through createContents, runs the event loop until the shell is disposed, and returns
 * applyProject. Only eventOk sets applyProject, and only after the user confirms, so Cancel or
 * closing the window returns null. createTableItems parses the stored command string with
 * WhistleHandler when isC is true and with WhistleJavaHandler otherwise. It tags each row with an
 * option key, and eventOk reads the rows back by those same keys. isC picks both the set of rows
 * and the project subtype that eventOk casts to, so the two must stay in step.
 */
package com.dalrinex.sparrow.whistle.manager.project;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DialogImportProjectSetting extends Dialog implements SparrowLogger{
	
	private Shell shell;
	/**
	 * Result of open. It stays null unless the import is confirmed and every checked row is copied
	 * without an exception.
	 */
	private Project applyProject;
	/**
	 * Target of the import. Its fields are overwritten in place, and its name is used in the
	 * title. It must be a ProjectC when isC is true and a ProjectJ otherwise, or the cast in
	 * eventOk throws.
	 */
	private Project existProject;
	
	/**
	 * Source of the language, build path and command string that fill the table.
	 */
	private ProjectVo syncProjectVo;
	
	/**
	 * Parent geometry is read once in the constructor, so the dialog is centred on where the
	 * parent was at construction, not at open.
	 */
	private Point parentLocation;
	private Point parentSize;
	
	private Table table;
	
	public DialogImportProjectSetting(Shell parent, Project existProject, ProjectVo syncProjectVo) {
		super(parent);
		
		this.parentLocation = parent.getLocation();
		this.parentSize = parent.getSize();
		this.existProject = existProject;
		this.syncProjectVo  = syncProjectVo;
	}
	
	/**
	 * Blocks in the SWT event loop until the shell is disposed by Cancel, by closing the window,
	 * or by eventOk, then returns whatever applyProject holds at that point.
	 */
	public Project open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return applyProject;
	}
	
	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// APPLICATION_MODAL blocks input to other windows while the dialog is up. RESIZE and MAX
		// let the table grow with the window.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.MIN | SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("importLately") + " - " + existProject.name);
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		TableColumn tbValue;
		/*1st tr*/{
			Composite compT = new Composite(comp, SWT.NONE);
			compT.setLayout(new GridLayout(1, false));
			compT.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
			/* table */ {
				// CHECK gives each row a checkbox, and eventOk copies only the checked rows.
				// HIDE_SELECTION keeps a clicked row from staying highlighted.
				this.table = new Table(compT, SWT.BORDER | SWT.HIDE_SELECTION | SWT.CHECK);
				table.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1));
				table.setHeaderVisible(true);
				table.setLinesVisible (true);
				TableColumn tbItem = new TableColumn(table, SWT.NONE);
				tbItem.setWidth(150);
				tbItem.setText(Language.getInstance().get("item"));
				tbValue = new TableColumn(table, SWT.NONE);
				tbValue.setWidth(300);
				tbValue.setText(Language.getInstance().get("value"));
				
				// Rows are added only after both columns exist, because each row's two-element
				// text array fills the item and value columns in order.
				createTableItems();
			}
		}
		/*2nd tr*/{
			Composite compB = new Composite(comp, SWT.NONE);
			compB.setLayout(new GridLayout(1, false));
			// The button strip sits on the right and takes only the height it needs, while the
			// table above takes all remaining space.
			compB.setLayoutData(new GridData(SWT.RIGHT, GridData.FILL, true, false, 1, 1));
			/* controller */ {
				Composite compContrl = new Composite(compB, 0);

				// Two equal-width columns with no margins, one for Import and one for Cancel.
				GridLayout gl_compContrl = new GridLayout(2, true);
				gl_compContrl.marginWidth = 0;
				gl_compContrl.marginHeight = 0;
				compContrl.setLayout(gl_compContrl);
				
				Button btnImport = new Button(compContrl, SWT.NONE);
				btnImport.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						eventOk();
					}
				});
				btnImport.setText("    " + Language.getInstance().get("import") + "    ");
				
				Button btnCancel = new Button(compContrl, SWT.NONE);
				btnCancel.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Disposing here ends the loop in open with applyProject still null.
						shell.dispose();
					}
				});
				btnCancel.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1));
				btnCancel.setText(Language.getInstance().get("cancel"));
			}
		}
		
		// pack sizes the shell to fit its contents before the value column is widened.
		shell.pack();
		// The value column is widened by 17 pixels after pack, so the shell's packed size does not
		// include this extra width.
		tbValue.setWidth(tbValue.getWidth() + 17);
		// Centring uses the packed shell size together with the parent geometry captured in the
		// constructor.
		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));
	}
	
	/**
	 * A null language counts as C. Otherwise the test is a case-insensitive search for the letter
	 * c, so "C#" gives true, "Java" gives false, and "JavaScript" gives true.
	 */
	private boolean isC(){
		String language = (syncProjectVo.getLanguage() == null) ? "c" : syncProjectVo.getLanguage();
		return (language.toLowerCase().contains("c"));
	}
	
	private void createTableItems(){
		// Null build path and command become empty strings, so the later isEmpty tests and string
		// concatenation never see null.
		String buildPath = (syncProjectVo.getBuildPath() == null) ? "" : syncProjectVo.getBuildPath();
		String whistleCommand = (syncProjectVo.getWhistleCommand() == null) ? "" : syncProjectVo.getWhistleCommand();
		
		// buildPath와 whistleCommand에 있는 buildPath의 값이 다를 수 있다.
		if(!StringUtils.isEmpty(buildPath)){
			// For example, command "-B make" with build path "/src" becomes "-B make -BP /src".
			// With an empty command it becomes " -BP /src", whose leading space yields an empty
			// first token when split.
			whistleCommand = whistleCommand + " -BP " + buildPath;
		}
		
		String buildCommand = null;
		
		String sqlPath = null;
		String objcPath = null;
		
		// These flags keep false, and the paths keep null, when the command is empty or the parse
		// fails.
		boolean incremental = false;
		boolean prepJar = false;
		boolean forceAnalyze = false; 
		boolean replace = false;
		
		if(isC()){
			String preset = null;
			String compiler = null;
			String compilerType = null;
			String version = null;
			
			boolean complex = false;
			
			// The command is split on single spaces, and tokens from one that starts with a quote
			// up to one that ends with a quote are joined back into one quoted argument. For
			// example, -B "make all" -CN gcc gives -B, "make all", -CN, gcc. If no closing quote
			// comes, the pending text is never added to the list.
			if(!StringUtils.isEmpty(whistleCommand)){
				List<String> list = new ArrayList<String>();
				boolean isQuat = false;
				StringBuilder sb = new StringBuilder();
				for(String s : whistleCommand.split(" ")){
					if(isQuat){
						if(!s.isEmpty() && s.charAt(s.length() -1) == '"'){
							isQuat = false;
							sb.append(s);
							list.add(sb.toString());
							sb = new StringBuilder();
						}else{
							sb.append(s).append(" ");
						}
					}else if(!s.isEmpty() && '"' == s.charAt(0) && s.charAt(s.length() -1) != '"'){
						isQuat = true;
						sb.append(s).append(" ");
					}else{
						list.add(s);
					}
				}
				
				WhistleHandler handler = null;
				
				try {
					handler = new WhistleHandler(list.toArray(new String[0]));
					
					buildCommand = handler.getBuild();
					
					// A preset takes precedence, and the compiler type is read only when no preset
					// is given.
					if(StringUtils.isEmpty(handler.getPreset())){
						compilerType = handler.getCompilerType();
					}else{
						preset = handler.getPreset();
					}
					
					if (!StringUtils.isEmpty(preset)) {
						// Converted to its display text for the table. eventOk converts it back
						// with convertPresetTextToPreset before storing it.
						preset = new ProjectManager().convertPresetToPresetText(preset);
					}
					
					// The compiler name and version are read only when the raw command text,
					// including the appended build path, contains the option as a substring.
					if(whistleCommand.contains("-CN")){
						compiler = handler.getCompilerName();
					}
					
					if(whistleCommand.contains("-CV")){
						version = handler.getCompilerVersion();
					}
					
					complex = handler.isComplex();
					incremental = handler.isIncremental();
					
					forceAnalyze = handler.isForce();
					replace = handler.isReplace();
					
					sqlPath = handler.getSqlPath();
					objcPath = handler.getObjectCPath();
				} catch (ParseException e) {
					// On a parse failure, any value assigned before the exception keeps it, and
					// everything after keeps its default.
					logger.error(e, e);
				}
			}
			
			
			if(buildPath == null){
				buildPath = "";
			}
			
			// Each null becomes an empty string, because the row text array and new File below
			// need non-null strings.
			if(preset == null){
				preset = "";
			}
			
			if(buildCommand == null){
				buildCommand = "";
			}
			
			if(compiler == null){
				compiler = "";
			}
			
			if(compilerType == null){
				compilerType = "";
			}
			
			if(version == null){
				version = "";
			}
			
			if(sqlPath == null){
				sqlPath = "";
			}
			
			if(objcPath == null){
				objcPath = "";
			}
			
			TableItem tb10 = new TableItem(table, SWT.NONE);
			// Path rows start checked only when the value names an existing directory, so a stale
			// path is not imported unless the user ticks it.
			tb10.setChecked(new File(buildPath).isDirectory());
			tb10.setText(new String[] {Language.getInstance().get("buildPath")		, buildPath});
			// The key is stored twice: as the row's plain data, which identifies the row in
			// eventOk, and as a keyed entry holding the value. eventOk needs both to find the row
			// and read its value.
			tb10.setData("-BP");
			tb10.setData("-BP", buildPath);
			
			TableItem tb20 = new TableItem(table, SWT.NONE);
			tb20.setChecked(new File(sqlPath).isDirectory());
			tb20.setText(new String[] {Language.getInstance().get("otherPath")		, sqlPath});
			tb20.setData("-SQL");
			tb20.setData("-SQL", sqlPath);
			
			TableItem tb25 = new TableItem(table, SWT.NONE);
			tb25.setChecked(new File(objcPath).isDirectory());
			tb25.setText(new String[] {Language.getInstance().get("objcPath")		, objcPath});
			tb25.setData("-OBJC");
			tb25.setData("-OBJC", objcPath);
			
			TableItem tb30 = new TableItem(table, SWT.NONE);
			// Non-path rows in the C table start checked regardless of their value, so an empty
			// value overwrites the project field unless the user unticks it.
			tb30.setChecked(true);
			tb30.setText(new String[] {Language.getInstance().get("preset")		, preset});
			tb30.setData("-PR");
			tb30.setData("-PR", preset);
			
			TableItem tb40 = new TableItem(table, SWT.NONE);
			tb40.setChecked(true);
			tb40.setText(new String[] {Language.getInstance().get("buildCommand")	, buildCommand});
			tb40.setData("-B");
			tb40.setData("-B", buildCommand);
			
			TableItem tb50 = new TableItem(table, SWT.NONE);
			tb50.setChecked(true);
			tb50.setText(new String[] {Language.getInstance().get("compiler")		, compiler});			
			tb50.setData("-CN");
			tb50.setData("-CN", compiler);

			TableItem tb60 = new TableItem(table, SWT.NONE);
			tb60.setChecked(true);
			tb60.setText(new String[] {Language.getInstance().get("version")		, version});			
			tb60.setData("-CV");
			tb60.setData("-CV", version);
			
			TableItem tb70 = new TableItem(table, SWT.NONE);
			tb70.setChecked(true);
			// The table shows TRUE or FALSE, but the keyed data keeps the Boolean object, which
			// eventOk casts back.
			tb70.setText(new String[] {Language.getInstance().get("incremental")	, String.valueOf(incremental).toUpperCase()});			
			tb70.setData("-I");
			tb70.setData("-I", incremental);
			
			TableItem tb80 = new TableItem(table, SWT.NONE);
			tb80.setChecked(true);
			tb80.setText(new String[] {Language.getInstance().get("complex")		, String.valueOf(complex).toUpperCase()});			
			tb80.setData("-COM");
			tb80.setData("-COM", complex);
			
			TableItem tb90 = new TableItem(table, SWT.NONE);
			tb90.setChecked(true);
			tb90.setText(new String[] {Language.getInstance().get("forceAnalyze")	, String.valueOf(forceAnalyze).toUpperCase()});			
			tb90.setData("-F");
			tb90.setData("-F", forceAnalyze);
			
			TableItem tb100 = new TableItem(table, SWT.NONE);
			tb100.setChecked(true);
			tb100.setText(new String[] {Language.getInstance().get("replace")		, String.valueOf(replace).toUpperCase()});			
			tb100.setData("-R");
			tb100.setData("-R", replace);
		}else{
			String buildType = null;
			String sourcePath = null;
			String classPath = null;
			String jspPath = null;
			String htmlPath = null;
			String phpPath = null;
			String csPath = null;
			String aspPath = null;
			String abapPath = null;
			
			String antFile = null;
			String antTarget = null;
			String cProjectName = null;
			
			if(!StringUtils.isEmpty(whistleCommand)){
				
				WhistleJavaHandler handler = null;
				try {
					// Unlike the C branch, this command is split on spaces with no rejoining of
					// quoted text, so a quoted value that contains spaces reaches the handler as
					// separate tokens.
					handler = new WhistleJavaHandler(whistleCommand.split(" "));
					
					buildCommand = handler.getBuild();
					buildType = handler.getBuildType();
					
					sourcePath = handler.getSourceDir();
					classPath = handler.getClassDir();
					jspPath = handler.getJspPath();
					
					sqlPath = handler.getSqlPath();
					htmlPath = handler.getHtmlPath();
					objcPath = handler.getObjectCPath();
					phpPath = handler.getPhp();
					csPath = handler.getCs();
					aspPath = handler.getAsp();
					abapPath = handler.getAbap();
					
					antFile = handler.getAntBuild();
					antTarget = handler.getAntTarget();
					
					incremental = handler.isIncremental();
					prepJar = handler.isPrepJars();
					forceAnalyze = handler.isForce();
					replace = handler.isReplace();
					
					cProjectName = handler.getCProject();
				} catch (ParseException e) {
					logger.error(e, e);
				} 
			}
			
			
			if(buildPath == null){
				buildPath = "";
			}
			
			if(buildCommand == null){
				buildCommand = "";
			}
			
			// Each null becomes an empty string for the same reason as in the C branch: the row
			// text and new File need non-null strings.
			if(buildType == null){
				buildType = "";
			}
			
			if(sourcePath == null){
				sourcePath = "";
			}
			
			if(classPath == null){
				classPath = "";
			}
			
			if(jspPath == null){
				jspPath = "";
			}
			
			if(sqlPath == null){
				sqlPath = "";
			}
			
			if(htmlPath == null){
				htmlPath = "";
			}
			
			if(objcPath == null){
				objcPath = "";
			}
			
			if(phpPath == null){
				phpPath = "";
			}
			
			if(csPath == null){
				csPath = "";
			}
			
			if(aspPath == null){
				aspPath = "";
			}
			
			if(antFile == null){
				antFile = "";
			}
			
			if(antTarget == null){
				antTarget = "";
			}
			
			if(cProjectName == null){
				cProjectName = "";
			}
			
			// In the Java table, only the build path row starts checked by a directory test. Every
			// other row starts checked.
			TableItem tb10 = new TableItem(table, SWT.NONE);
			tb10.setChecked(new File(buildPath).isDirectory());
			tb10.setText(new String[] {Language.getInstance().get("buildPath")		, buildPath});
			tb10.setData("-BP");
			tb10.setData("-BP", buildPath);
			
			TableItem tb20 = new TableItem(table, SWT.NONE);
			tb20.setChecked(true);
			tb20.setText(new String[] {Language.getInstance().get("buildCommand")	, buildCommand});
			tb20.setData("-B");
			tb20.setData("-B", buildCommand);
			
			TableItem tb30 = new TableItem(table, SWT.NONE);
			tb30.setChecked(true);
			tb30.setText(new String[] {Language.getInstance().get("buildType")		, buildType});			
			tb30.setData("-BT");
			tb30.setData("-BT", buildType);
			
			TableItem tb40 = new TableItem(table, SWT.NONE);
			tb40.setChecked(true);
			tb40.setText(new String[] {Language.getInstance().get("javaSourcePath")	, sourcePath});			
			tb40.setData("-SD");
			tb40.setData("-SD", sourcePath);
			
			TableItem tb50 = new TableItem(table, SWT.NONE);
			tb50.setChecked(true);
			tb50.setText(new String[] {Language.getInstance().get("classPath")		, classPath});			
			tb50.setData("-CD");
			tb50.setData("-CD", classPath);
			
			TableItem tb60 = new TableItem(table, SWT.NONE);
			tb60.setChecked(true);
			tb60.setText(new String[] {Language.getInstance().get("jspPath")		, jspPath});			
			tb60.setData("-JSP");
			tb60.setData("-JSP", jspPath);
			
			TableItem tb70 = new TableItem(table, SWT.NONE);
			tb70.setChecked(true);
			tb70.setText(new String[] {Language.getInstance().get("otherPath")		, sqlPath});			
			tb70.setData("-SQL");
			tb70.setData("-SQL", sqlPath);
			
			TableItem tb80 = new TableItem(table, SWT.NONE);
			tb80.setChecked(true);
			tb80.setText(new String[] {Language.getInstance().get("htmlPath")		, htmlPath});			
			tb80.setData("-HTML");
			tb80.setData("-HTML", htmlPath);
			
			TableItem tb90 = new TableItem(table, SWT.NONE);
			tb90.setChecked(true);
			tb90.setText(new String[] {Language.getInstance().get("objcPath")		, objcPath});			
			tb90.setData("-OBJC");
			tb90.setData("-OBJC", objcPath);
			
			TableItem tb100 = new TableItem(table, SWT.NONE);
			tb100.setChecked(true);
			tb100.setText(new String[] {Language.getInstance().get("phpPath")		, phpPath});			
			tb100.setData("-PHP");
			tb100.setData("-PHP", phpPath);
			
			TableItem tb105 = new TableItem(table, SWT.NONE);
			tb105.setChecked(true);
			tb105.setText(new String[] {Language.getInstance().get("csPath")		, csPath});			
			tb105.setData("-CS");
			tb105.setData("-CS", csPath);
			
			TableItem tb106 = new TableItem(table, SWT.NONE);
			tb106.setChecked(true);
			tb106.setText(new String[] {Language.getInstance().get("aspPath")		, aspPath});			
			tb106.setData("-ASP");
			tb106.setData("-ASP", aspPath);
			
			TableItem tb107 = new TableItem(table, SWT.NONE);
			tb107.setChecked(true);
			tb107.setText(new String[] {Language.getInstance().get("abapPath")		, abapPath});			
			tb107.setData("-ABAP");
			tb107.setData("-ABAP", abapPath);
			
			TableItem tb110 = new TableItem(table, SWT.NONE);
			tb110.setChecked(true);
			tb110.setText(new String[] {Language.getInstance().get("antBuildFile")	, antFile});			
			tb110.setData("-AB");
			tb110.setData("-AB", antFile);
			
			TableItem tb120 = new TableItem(table, SWT.NONE);
			tb120.setChecked(true);
			tb120.setText(new String[] {Language.getInstance().get("antTarget")		, antTarget});			
			tb120.setData("-AT");
			tb120.setData("-AT", antTarget);
			
			TableItem tb125 = new TableItem(table, SWT.NONE);
			tb125.setChecked(true);
			tb125.setText(new String[] {Language.getInstance().get("cproject.name")		, cProjectName});			
			tb125.setData("-CP");
			tb125.setData("-CP", cProjectName);
			
			TableItem tb130 = new TableItem(table, SWT.NONE);
			tb130.setChecked(true);
			// Boolean rows store the Boolean itself under the key, and the uppercased text is for
			// display only.
			tb130.setText(new String[] {Language.getInstance().get("incremental")	, String.valueOf(incremental).toUpperCase()});			
			tb130.setData("-I");
			tb130.setData("-I", incremental);
			
			TableItem tb140 = new TableItem(table, SWT.NONE);
			tb140.setChecked(true);
			tb140.setText(new String[] {Language.getInstance().get("prepJar")		, String.valueOf(prepJar).toUpperCase()});			
			tb140.setData("-PJ");
			tb140.setData("-PJ", prepJar);
			
			TableItem tb150 = new TableItem(table, SWT.NONE);
			tb150.setChecked(true);
			tb150.setText(new String[] {Language.getInstance().get("forceAnalyze")	, String.valueOf(forceAnalyze).toUpperCase()});			
			tb150.setData("-F");
			tb150.setData("-F", forceAnalyze);
			
			TableItem tb160 = new TableItem(table, SWT.NONE);
			tb160.setChecked(true);
			tb160.setText(new String[] {Language.getInstance().get("replace")		, String.valueOf(replace).toUpperCase()});			
			tb160.setData("-R");
			tb160.setData("-R", replace);
		}
	}
	
	/**
	 * Declining the confirmation returns early and leaves the dialog open with no change made.
	 */
	private void eventOk(){
		
		if(!SWTUtil.confirm(shell.getText(), Language.getInstance().get("msg.confirmImport"))){
			return;
		}
		
		try{
			if(isC()){
				// If existProject is not a ProjectC, this cast throws. The catch below then sets
				// applyProject to null, and the dialog closes.
				ProjectC projectC = (ProjectC) existProject;
				for(TableItem ti : table.getItems()){
					if(ti.getChecked()){
						// Every row was given non-null plain data in createTableItems, so calling
						// equals on it here cannot throw a NullPointerException. Unchecked rows
						// leave their project field untouched.
						if(ti.getData().equals("-BP")){
							projectC.buildPath = (String) ti.getData("-BP"); 
						}else if(ti.getData().equals("-PR")){
							String preset = (String) ti.getData("-PR");
							// An empty preset stays empty. A non-empty one is turned back from
							// display text into its stored form.
							if (StringUtils.isEmpty(preset)) {
								preset = "";
							} else {
								preset = new ProjectManager().convertPresetTextToPreset(preset);
							}
							projectC.preset = preset; 
						}else if(ti.getData().equals("-B")){
							projectC.buildCommand = (String) ti.getData("-B"); 
						}else if(ti.getData().equals("-CN")){
							projectC.compiler = (String) ti.getData("-CN"); 
						}else if(ti.getData().equals("-CV")){
							projectC.version = (String) ti.getData("-CV"); 
						}else if(ti.getData().equals("-I")){
							// This cast matches the Boolean that createTableItems stored under
							// this key. A String stored under a boolean key would throw here.
							projectC.incremental = (Boolean) ti.getData("-I"); 
						}else if(ti.getData().equals("-COM")){
							projectC.complex = (Boolean) ti.getData("-COM"); 
						}else if(ti.getData().equals("-F")){
							projectC.forceAnalyze = (Boolean) ti.getData("-F"); 
						}else if(ti.getData().equals("-R")){
							projectC.replace = (Boolean) ti.getData("-R"); 
						}else if(ti.getData().equals("-SQL")){
							projectC.sqlPath = (String) ti.getData("-SQL"); 
						}else if(ti.getData().equals("-OBJC")){
							projectC.objcPath = (String) ti.getData("-OBJC"); 
						}
					}
				}
				
				// The returned project is the same object as existProject, now updated in place.
				applyProject = projectC;
			}else{
				// As with the C cast, a project that is not a ProjectJ throws here, and the catch
				// below handles it.
				ProjectJ projectJ = (ProjectJ)existProject;
				
				for(TableItem ti : table.getItems()){
					if(ti.getChecked()){
						if(ti.getData().equals("-BP")){
							projectJ.buildPath = (String) ti.getData("-BP"); 
						}else if(ti.getData().equals("-B")){
							projectJ.buildCommand = (String) ti.getData("-B");
						}else if(ti.getData().equals("-BT")){
							projectJ.buildType = (String) ti.getData("-BT"); 
						}else if(ti.getData().equals("-SD")){
							projectJ.sourcePath = (String) ti.getData("-SD"); 
						}else if(ti.getData().equals("-CD")){
							projectJ.classPath = (String) ti.getData("-CD"); 
						}else if(ti.getData().equals("-JSP")){
							projectJ.jspPath = (String) ti.getData("-JSP"); 
						}else if(ti.getData().equals("-SQL")){
							projectJ.sqlPath = (String) ti.getData("-SQL"); 
						}else if(ti.getData().equals("-HTML")){
							projectJ.htmlPath = (String) ti.getData("-HTML"); 
						}else if(ti.getData().equals("-OBJC")){
							projectJ.objcPath = (String) ti.getData("-OBJC"); 
						}else if(ti.getData().equals("-PHP")){
							projectJ.phpPath = (String) ti.getData("-PHP"); 
						}else if(ti.getData().equals("-CS")){
							projectJ.csPath = (String) ti.getData("-CS"); 
						}else if(ti.getData().equals("-ASP")){
							projectJ.aspPath = (String) ti.getData("-ASP"); 
						}else if(ti.getData().equals("-ABAP")){
							projectJ.abapPath = (String) ti.getData("-ABAP"); 
						}else if(ti.getData().equals("-AB")){
							projectJ.antBuildFile = (String) ti.getData("-AB"); 
						}else if(ti.getData().equals("-AT")){
							projectJ.antTarget = (String) ti.getData("-AT"); 
						}else if(ti.getData().equals("-CP")){
							projectJ.cProjectName = (String) ti.getData("-CP"); 
						}else if(ti.getData().equals("-I")){
							projectJ.incremental = (Boolean) ti.getData("-I");
						}else if(ti.getData().equals("-PJ")){
							projectJ.prepJar = (Boolean) ti.getData("-PJ");
						}else if(ti.getData().equals("-F")){
							projectJ.forceAnalyze = (Boolean) ti.getData("-F"); 
						}else if(ti.getData().equals("-R")){
							projectJ.replace = (Boolean) ti.getData("-R"); 
						}
					}
				}
				
				applyProject = projectJ;
			}
		}catch(Exception e){
			// On any exception the result is null, but fields already assigned to existProject
			// before the failure stay changed.
			applyProject = null;
			logger.error(e, e);
		}
		
		// The shell is disposed on both success and failure, which ends the loop in open and
		// returns applyProject.
		shell.dispose();
	}
}
