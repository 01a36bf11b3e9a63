/*
 * Builds and runs a modal settings dialog. A tree on the left chooses one of several stacked pages
 * on the right. Each page edits part of the shared PREFERENCES object, the ShellexPreference
 * record, or values kept through PreferenceManager. The caller passes a parent shell and a project
 * list, then calls open. open runs createContents to build the widgets, then initValue to copy
 * stored values into them, then runs the event loop until the shell is disposed. Browse buttons
 * and listeners only change widgets, and stored settings change when OK runs eventSave; the
 * registry button and the system header save-as button act at once. open returns whether the user
 * agreed to a restart after changing a setting that needs one.
 */
package com.dalrinex.sparrow.whistle.manager.preference;

import static com.dalrinex.sparrow.whistle.manager.main.ManagerMain.PREFERENCES;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.shellex.preference.ShellexManager;
import com.dalrinex.sparrow.whistle.manager.shellex.preference.ShellexPreference;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The SWT Dialog superclass supplies only the parent shell and style; createContents builds its
 * own Shell. The logger used in registryContextMenu is not declared in this class, so it comes
 * through SparrowLogger.
 */
public class DialogPreferences extends Dialog implements SparrowLogger {

	/**
	 * Items of the read-only language combo. createContents preselects the entry that equals
	 * PREFERENCES.language, and eventSave stores the selected item's text back. A stored value
	 * that matches none of these strings exactly leaves the combo with no selection.
	 */
	private final String[] LANGUAGE = { "English", "Korean" };
	
	/*
	 * Tree의 Data 명
	 */
	public static final String GENERAL 					= "General";
	/**
	 * Each of these names is the data key of a tree item, which eventSelectOption compares to pick
	 * the page, and most are also page titles. The tree item for WINDOWS_FILE_EXPLORER shows
	 * localized text while its data stays this constant, so page selection has to compare item
	 * data, not item text.
	 */
	public static final String PROJECT 					= "Project";
	public static final String WINDOWS_FILE_EXPLORER	= "Windows File Explorer";
	public static final String MSVC 					= "Visual Studio";
	public static final String CW	 					= "Code Warrior";
	public static final String CODE_COMPOSER 			= "Code Composer Studio";
	public static final String WIND_RIVER				= "Wind River";
	public static final String PCW 						= "PCW";
	public static final String ANT						= "Ant";
	public static final String SYSTEM_HEADER			= "System Header";
	public static final String LOG 						= "Log";
	
	
	/**
	 * Created in createContents, not in the constructor, so any method that touches shell needs
	 * open to have run first. Disposing it ends the event loop in open.
	 */
	private Shell shell;
	
	/********** 표준 서비스 영역 **********/
	private Text textLogFile;
	
	/********** 메뉴 영역 **********/
	private Tree tree;
	
	/********** 컨텐츠 **********/
	private Composite compR;
	
	/********** General **********/
	private Composite compGeneral;

	/********** Log **********/
	private Composite compLog;
	
	/********** Microsoft Visual Studio **********/
	private Composite compMsvc;
	/**
	 * Radio group for which projects are listed. rdoC stands for showProject 1, rdoJ for 2 and
	 * rdoBoth for 0, the same encoding used by getProjectRadio, setProjectRadio and eventSave.
	 */
	private Button rdoC;
	private Button rdoJ;
	private Button rdoBoth;
	
	/**
	 * Executable paths for each MSVC version. initValue loads them from PREFERENCES.msvc6 through
	 * msvc15, and eventSave trims them and writes them back. Each text has its own eventBrowseMsvc
	 * method that fills it.
	 */
	private Text textMsvc6;
	private Text textMsvc8;
	private Text textMsvc9;
	private Text textMsvc10;
	private Text textMsvc11;
	private Text textMsvc12;
	private Text textMsvc14;
	private Text textMsvc15;
	
	/**
	 * Red notice in the button bar, hidden at first. showRestartMsg shows it when a setting that
	 * needs a restart differs. The OK handler reads its visibility to decide whether to ask about
	 * restarting.
	 */
	private Label lblRestart;

	private Combo cmbLanguage;

	/**
	 * Value that open returns. It stays false unless the OK handler saves successfully, the notice
	 * is visible, ManagerMain.running is false and the user confirms.
	 */
	private boolean restart;

	/**
	 * Parent shell position and size, taken in the constructor and used after pack to center this
	 * shell over the parent.
	 */
	private Point parentLocation;
	private Point parentSize;
	
	private Composite compProject;
	/**
	 * On/off pair for PREFERENCES.defaultAnnotation. rdoShare selected means true and
	 * rdoIndependent selected means false.
	 */
	private Button rdoShare;
	private Button rdoIndependent;

	private Composite compCW;
	private Text textCW;

	/********** System Header **********/
	private Composite compSystemHeader;
	/**
	 * Links each compiler-name Text to its browse button for the ten System Header rows. The
	 * button holds two values. Its unkeyed data is the header paths joined by Const.LINE_SEP, and
	 * its data under key "" mirrors the compiler name. LinkedHashMap keeps insertion order, so
	 * every loop over this map visits row 0 through row 9 in order.
	 */
	private Map<Text, Button> mapSystemHeaderControl = new LinkedHashMap<Text, Button>();
	/**
	 * Loaded through PreferenceManager in initValue and written back, trimmed, in eventSave. No
	 * widget in this dialog edits them, so between load and save they change only through the
	 * public accessors at the end of the class.
	 */
	private String ccscOpt;
	private String ccscSed;
	
	/********** PCW **********/
	private Composite compPcw;
	private Text textPcwPath;

	private Text textAntHome;
	
	private Composite compAnt;
	private Composite compMaven;
	
	/**
	 * On/off pair for PREFERENCES.update. rdoUpdateTrue starts selected, and initValue then sets
	 * both buttons from the stored value.
	 */
	private Button rdoUpdateTrue;
	private Button rdoUpdateFalse;
	
	/**
	 * Shared PreferenceManager instance. It loads and saves the values that PREFERENCES does not
	 * hold directly: CW path, ccsc values and system header files.
	 */
	private PreferenceManager preferenceManager = PreferenceManager.getInstance();
	
	/**
	 * The checkbox mirrors PREFERENCES.showOnlyMyProject and counts toward the restart notice.
	 * cmbProject holds the project name used for the context menu.
	 */
	private Button chkOnlyMyProject;
	private Combo cmbProject;
	
	/********** JAVA **********/
	private Button chkAbap;
	/**
	 * Extension checkboxes for the context menu. Each one is copied to the ShellexPreference field
	 * of the same name. eventSelectLanguage keeps at least one of them checked, and
	 * eventEnableContext enables them only while the context menu is switched on.
	 */
	private Button chkAsp;
	private Button chkCs;
	private Button chkPhp;
	private Button chkObjc;
	private Button chkHtml;
	private Button chkXml;
	private Button chkJsp;
	private Button chkJava;
	
	private Composite compWinFileExplorer;
	private Composite compCodeComposer;
	private Text textCcs3Path;
	private Composite compWindRiver;
	private Text textWindRiverPath;
	
	/**
	 * Projects given by the caller. It may be null, and every reader checks for that. Only each
	 * entry's name and its language code ("j" or "c") are read.
	 */
	private List<ProjectVo> projectList;

	/**
	 * On/off pair for the context menu. A selection event on either button calls
	 * eventEnableContext. rdoDiableContext is preselected, so the dependent controls start
	 * disabled unless initValue finds enable set.
	 */
	private Button rdoEnableContext;
	private Button rdoDiableContext;
	private Text textCcs5Path;
	
	/**
	 * Read-only list of the vxworks- subfolders. modifyWindRiverPath rebuilds it from scratch each
	 * time the path text changes.
	 */
	private Combo cmbVxworks;

	/**
	 * Its label switches between the registry and removeRegistry strings in eventEnableContext. A
	 * click runs registryContextMenu straight away, outside the OK/Cancel flow.
	 */
	private Button btnRegistry;
	
	
	/**
	 * Passes the modal style flags to Dialog; the shell built later has its own flags. The
	 * constructor only stores its inputs, and no widget exists until open is called.
	 */
	public DialogPreferences (Shell parent, List<ProjectVo> projectList) {
		super(parent, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
		this.parentLocation = parent.getLocation();
		this.parentSize = parent.getSize();
		this.restart = false;
		
		this.projectList = projectList;
	}

	/**
	 * The order matters. createContents must build the widgets before initValue writes into them,
	 * and the shell is shown only once the values are in place. The loop blocks the caller and
	 * dispatches events until OK, Cancel or the close box disposes the shell, and then returns the
	 * restart flag.
	 */
	public boolean open () {
		createContents();
		initValue();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		
		return restart;
	}
	
	/**
	 * @wbp.parser.entryPoint
	 */
	private void createContents() {
		// Layout: a three-column grid holds the tree, a vertical separator and the content area
		// compR. Under them, a horizontal separator and the button bar each span all three
		// columns. Every page is a child of compR under a StackLayout, so only the page set as
		// topControl is visible.
		shell = new Shell(getParent(), SWT.SHELL_TRIM | SWT.BORDER | SWT.APPLICATION_MODAL);
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("preferences"));
		GridLayout gl_shlPreferences = new GridLayout(1, false);
		gl_shlPreferences.marginWidth = 0;
		gl_shlPreferences.marginHeight = 0;
		shell.setLayout(gl_shlPreferences);
		
		Composite comp = new Composite(shell, SWT.NONE);
			GridLayout gl_comp = new GridLayout(3, false);
			gl_comp.horizontalSpacing = 0;
			gl_comp.verticalSpacing = 0;
			gl_comp.marginWidth = 0;
			gl_comp.marginHeight = 0;
			comp.setLayout(gl_comp);
			comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			
			Composite compL = new Composite(comp, SWT.NONE);
			GridData gd_compL = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
			gd_compL.widthHint = 180;
			compL.setLayoutData(gd_compL);
			compL.setSize(180, 300);
			
				FillLayout fl_compL = new FillLayout(SWT.HORIZONTAL);
				fl_compL.marginHeight = 5;
				compL.setLayout(fl_compL);
				compL.setBackground(Const.COLOR_WHITE);
				
				// Selecting an item swaps the visible page through eventSelectOption. Items appear
				// in the order they are added. The Windows-only items are added only when
				// OSValidator reports Windows, but their pages are built on every platform.
				tree = new Tree(compL, SWT.FULL_SELECTION | SWT.VIRTUAL);
				tree.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						eventSelectOption();
					}
				});
				
				TreeItem tiGeneral = new TreeItem(tree, SWT.NONE);
				tiGeneral.setText(GENERAL);
				tiGeneral.setData(GENERAL);
				
				TreeItem tiProject = new TreeItem(tree, SWT.NONE);
				tiProject.setText(PROJECT);
				tiProject.setData(PROJECT);
				// Two separate isWindows checks together add the file explorer item first,
				// followed by MSVC, CW, CODE_COMPOSER and PCW.
				if (OSValidator.isWindows()) {
					TreeItem tiWinFileExplorer = new TreeItem(tree, SWT.NONE);
					tiWinFileExplorer.setText(Language.getInstance().get("winFileExplorer"));
					tiWinFileExplorer.setData(WINDOWS_FILE_EXPLORER);
				}
				
				if (OSValidator.isWindows()) {
					TreeItem tiVisualStudio = new TreeItem(tree, SWT.NONE);
					tiVisualStudio.setText(MSVC);
					tiVisualStudio.setData(MSVC);
					
					TreeItem ti_codeWarrior = new TreeItem(tree, SWT.NONE);
					ti_codeWarrior.setText(CW);
					ti_codeWarrior.setData(CW);
					
					TreeItem ti_codeComposer = new TreeItem(tree, SWT.NONE);
					ti_codeComposer.setText(CODE_COMPOSER);
					ti_codeComposer.setData(CODE_COMPOSER);
					
					TreeItem ti_pcw = new TreeItem(tree, SWT.NONE);
					ti_pcw.setText(PCW);
					ti_pcw.setData(PCW);
				}
				
				// Added on every platform. Its browse method also tries a folder under /home for
				// systems without drive letters.
				TreeItem ti_windRiver = new TreeItem(tree, SWT.NONE);
				ti_windRiver.setText(WIND_RIVER);
				ti_windRiver.setData(WIND_RIVER);
				
				TreeItem tiAnt = new TreeItem(tree, SWT.NONE);
				tiAnt.setText(ANT);
				tiAnt.setData(ANT);
				
				TreeItem tiSystemHeader = new TreeItem(tree, SWT.NONE);
				tiSystemHeader.setText(SYSTEM_HEADER);
				tiSystemHeader.setData(SYSTEM_HEADER);
					
			Label separatorV = new Label(comp, SWT.SEPARATOR | SWT.VERTICAL);
			separatorV.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true, 1, 1));
			
			compR = new Composite(comp, SWT.NONE);
			compR.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
			// No topControl is set here, so the right side stays empty until the user first
			// selects a tree item.
			compR.setLayout(new StackLayout());
			
				/********** General **********/
				compGeneral = new Composite(compR, SWT.NONE);
				compGeneral.setSize(10, 10);
				
					GridLayout gl_compGeneral = new GridLayout(1, false);
					gl_compGeneral.marginWidth = 0;
					compGeneral.setLayout(gl_compGeneral);
					
					Composite compGeneralTitle = new Composite(compGeneral, SWT.NONE);
					FillLayout fl_compGeneralTitle = new FillLayout(SWT.HORIZONTAL);
					fl_compGeneralTitle.marginWidth = 10;
					fl_compGeneralTitle.marginHeight = 5;
					compGeneralTitle.setLayout(fl_compGeneralTitle);
					compGeneralTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
					
						Label lblGeneral = new Label(compGeneralTitle, SWT.NONE);
						lblGeneral.setText(GENERAL);
						lblGeneral.setFont(Const.FONT_BIG);
						
					Label separatorGeneral = new Label(compGeneral, SWT.HORIZONTAL | SWT.SEPARATOR);
					separatorGeneral.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					
					Composite compGeneralContent = new Composite(compGeneral, SWT.NONE);
					GridLayout gl_compGeneralContent = new GridLayout(2, false);
					gl_compGeneralContent.verticalSpacing = 15;
					gl_compGeneralContent.marginWidth = 15;
					compGeneralContent.setLayout(gl_compGeneralContent);
					compGeneralContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
					
						Group groupLanguage = new Group(compGeneralContent, SWT.NONE);
						groupLanguage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
						GridLayout gl_groupLanguage = new GridLayout(1, false);
						gl_groupLanguage.marginWidth = 10;
						gl_groupLanguage.marginBottom = 5;
						groupLanguage.setText("  " + Language.getInstance().get("language") + "  ");
						groupLanguage.setLayout(gl_groupLanguage);
						
							// The modify listener is attached after the initial select, so only
							// later changes call showRestartMsg.
							cmbLanguage = new Combo(groupLanguage, SWT.READ_ONLY);
							cmbLanguage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
							cmbLanguage.setItems(LANGUAGE);
							cmbLanguage.select(cmbLanguage.indexOf(PREFERENCES.language));
							cmbLanguage.setVisibleItemCount(10);
							cmbLanguage.addModifyListener(new ModifyListener() {
								@Override
								public void modifyText(ModifyEvent e) {
									showRestartMsg();
								}
							});
							
						Group groupProjectLanguage = new Group(compGeneralContent, SWT.NONE);
						groupProjectLanguage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
						GridLayout gl_groupProjectLanguage = new GridLayout(1, false);
						gl_groupProjectLanguage.marginWidth = 10;
						gl_groupProjectLanguage.marginBottom = 5;
						groupProjectLanguage.setLayout(gl_groupProjectLanguage);
						groupProjectLanguage.setText("  " + Language.getInstance().get("msg.selectLanguage") + "  ");
						
							// Each project-scope radio checks the restart notice again, because
							// showRestartMsg compares the chosen scope with
							// PREFERENCES.initShowProject.
							rdoC = new Button(groupProjectLanguage, SWT.RADIO);
							rdoC.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									showRestartMsg();
								}
							});
							rdoC.setText("C / C++");
							
							rdoJ = new Button(groupProjectLanguage, SWT.RADIO);
							rdoJ.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									showRestartMsg();
								}
							});
							rdoJ.setText("Java / Others");
							
							rdoBoth = new Button(groupProjectLanguage, SWT.RADIO);
							rdoBoth.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									showRestartMsg();
								}
							});
							rdoBoth.setText(Language.getInstance().get("both"));
							
						
						Group groupUpdate = new Group(compGeneralContent, SWT.NONE);
						groupUpdate.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
						GridLayout gl_groupUpdate = new GridLayout(1, false);
						gl_groupUpdate.marginWidth = 10;
						gl_groupUpdate.marginBottom = 5;
						groupUpdate.setLayout(gl_groupUpdate);
						groupUpdate.setText("  " + Language.getInstance().get("autoUpdate") + "  ");
						
							rdoUpdateTrue = new Button(groupUpdate, SWT.RADIO);
							rdoUpdateTrue.setSelection(true);
							rdoUpdateTrue.setText(Language.getInstance().get("on"));
							
							rdoUpdateFalse = new Button(groupUpdate, SWT.RADIO);
							rdoUpdateFalse.setText(Language.getInstance().get("off"));

					// Initial radio state from PREFERENCES.showProject: 1 selects rdoC, 2 selects
					// rdoJ and any other value selects rdoBoth. initValue repeats this through
					// setProjectRadio.
					if (PREFERENCES.showProject == 1) {
						rdoC.setSelection(true);
					} else if (PREFERENCES.showProject == 2) {
						rdoJ.setSelection(true);
					} else {
						rdoBoth.setSelection(true);
					}
					
				compProject = new Composite(compR, SWT.NONE);
				GridLayout gl_compProject = new GridLayout(1, false);
				gl_compProject.marginWidth = 0;
				compProject.setLayout(gl_compProject);
				
					Composite compProjectTitle = new Composite(compProject, SWT.NONE);
					compProjectTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
					FillLayout fl_compProjectTitle = new FillLayout(SWT.HORIZONTAL);
					fl_compProjectTitle.marginWidth = 10;
					fl_compProjectTitle.marginHeight = 5;
					compProjectTitle.setLayout(fl_compProjectTitle);
					
						Label lblProject = new Label(compProjectTitle, SWT.NONE);
						lblProject.setText(PROJECT);
						lblProject.setFont(Const.FONT_BIG);
						
					Label separatorProject = new Label(compProject, SWT.HORIZONTAL | SWT.SEPARATOR);
					separatorProject.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					
					Composite compProjectContent = new Composite(compProject, SWT.NONE);
					compProjectContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
					GridLayout gl_compProjectContent = new GridLayout(2, false);
					gl_compProjectContent.horizontalSpacing = 10;
					gl_compProjectContent.verticalSpacing = 10;
					gl_compProjectContent.marginWidth = 15;
					compProjectContent.setLayout(gl_compProjectContent);
					
						Group groupDefaultNewProject = new Group(compProjectContent, SWT.NONE);
						groupDefaultNewProject.setText("  " + Language.getInstance().get("msg.projectDefault") + "  ");
						groupDefaultNewProject.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
						GridLayout gl_groupDefaultNewProject = new GridLayout(2, false);
						gl_groupDefaultNewProject.marginWidth = 10;
						gl_groupDefaultNewProject.marginBottom = 5;
						groupDefaultNewProject.setLayout(gl_groupDefaultNewProject);

							Label lblAnnotation = new Label(groupDefaultNewProject, SWT.NONE);
							lblAnnotation.setText(Language.getInstance().get("projectIndependent") + " :");
							
							Composite compAnnotation = new Composite(groupDefaultNewProject, SWT.NONE);
							GridLayout gl_compAnnotation = new GridLayout(2, false);
							gl_compAnnotation.horizontalSpacing = 15;
							gl_compAnnotation.marginHeight = 0;
							compAnnotation.setLayout(gl_compAnnotation);
							
								rdoShare = new Button(compAnnotation, SWT.RADIO);
								rdoShare.setText(Language.getInstance().get("on"));
		
								rdoIndependent = new Button(compAnnotation, SWT.RADIO);
								rdoIndependent.setText(Language.getInstance().get("off"));
								
								// The two lines set opposite values, so exactly one of the pair is
								// selected whatever the stored boolean holds.
								rdoShare.setSelection(PREFERENCES.defaultAnnotation);
								rdoIndependent.setSelection(!PREFERENCES.defaultAnnotation);
									
						Group groupShowProject = new Group(compProjectContent, SWT.NONE);
						groupShowProject.setText("  " + Language.getInstance().get("projectList") + "  ");
						GridLayout gl_groupShowProject = new GridLayout(1, false);
						gl_groupShowProject.marginWidth = 10;
						gl_groupShowProject.marginBottom = 5;
						groupShowProject.setLayout(gl_groupShowProject);
						groupShowProject.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
						
						chkOnlyMyProject = new Button(groupShowProject, SWT.CHECK);
						chkOnlyMyProject.setText(Language.getInstance().get("msg.showOnlyMyProject"));
						// Only widgetSelected matters here; toggling the box checks the restart
						// notice again.
						chkOnlyMyProject.addSelectionListener(new SelectionListener() {
							
							@Override
							public void widgetSelected(SelectionEvent e) {
								showRestartMsg();
							}
							
							@Override
							public void widgetDefaultSelected(SelectionEvent e) {
							}
						});
						
						
					compWinFileExplorer = new Composite(compR, SWT.NONE);
					GridLayout gl_compWindows = new GridLayout(1, false);
					gl_compWindows.marginWidth = 0;
					compWinFileExplorer.setLayout(gl_compWindows);
					
						Composite compWinFileExplorerTitle = new Composite(compWinFileExplorer, SWT.NONE);
						compWinFileExplorerTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
						FillLayout fl_compWindowsTitle = new FillLayout(SWT.HORIZONTAL);
						fl_compWindowsTitle.marginWidth = 10;
						fl_compWindowsTitle.marginHeight = 5;
						compWinFileExplorerTitle.setLayout(fl_compWindowsTitle);
						
							Label lblWinFileExporer = new Label(compWinFileExplorerTitle, SWT.NONE);
							lblWinFileExporer.setText(Language.getInstance().get("winFileExplorer"));
							lblWinFileExporer.setFont(Const.FONT_BIG);
							
						Label separatorWinFileExplorer = new Label(compWinFileExplorer, SWT.HORIZONTAL | SWT.SEPARATOR);
						separatorWinFileExplorer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
						
						Composite compWinFileExplorerContent = new Composite(compWinFileExplorer, SWT.NONE);
						compWinFileExplorerContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
						GridLayout gl_compWindowsContent = new GridLayout(3, false);
						gl_compWindowsContent.verticalSpacing = 10;
						gl_compWindowsContent.marginWidth = 15;
						gl_compWindowsContent.horizontalSpacing = 10;
						compWinFileExplorerContent.setLayout(gl_compWindowsContent);
					
							// Both radios call eventEnableContext, which reads rdoEnableContext
							// alone. One handler is enough for the pair because selecting one
							// radio deselects the other.
							rdoEnableContext = new Button(compWinFileExplorerContent, SWT.RADIO);
							rdoEnableContext.addSelectionListener(new SelectionAdapter() {
								
								@Override
								public void widgetSelected(SelectionEvent e) {
									eventEnableContext();
								}
							});
							rdoEnableContext.setText(Language.getInstance().get("on"));
							
							rdoDiableContext = new Button(compWinFileExplorerContent, SWT.RADIO);
							rdoDiableContext.addSelectionListener(new SelectionAdapter() {
								
								@Override
								public void widgetSelected(SelectionEvent e) {
									eventEnableContext();
								}
							});
							rdoDiableContext.setText(Language.getInstance().get("off"));
							rdoDiableContext.setSelection(true);
							
							// The label is set to removeRegistry here and corrected by
							// eventEnableContext once initValue has loaded the real state.
							btnRegistry = new Button(compWinFileExplorerContent, SWT.NONE);
							btnRegistry.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									registryContextMenu();
								}
							});
							btnRegistry.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 1, 1));
							btnRegistry.setText(Language.getInstance().get("removeRegistry"));
							
							Group groupJavaOthers = new Group(compWinFileExplorerContent, SWT.NONE);
							groupJavaOthers.setText("  Java / Others  ");
							GridLayout gl_groupJavaOthers = new GridLayout(2, false);
							gl_groupJavaOthers.marginWidth = 10;
							gl_groupJavaOthers.horizontalSpacing = 15;
							groupJavaOthers.setLayout(gl_groupJavaOthers);
							groupJavaOthers.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
							
								Label lblWProject = new Label(groupJavaOthers, SWT.NONE);
								lblWProject.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
								lblWProject.setText(Language.getInstance().get("project"));
								
								// Editable combo, not READ_ONLY, so the user can type a name that
								// is not in the list. eventSave reads its text exactly as typed.
								cmbProject = new Combo(groupJavaOthers, SWT.NONE);
								cmbProject.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
								
								// Only projects with language code "j" become choices, sorted
								// alphabetically. The list is given to cmbProject near the end of
								// createContents. When projectList is null the combo starts empty,
								// and initValue may still insert one name.
								List<String> items = new ArrayList<String>();
								if (projectList != null) {
									for (ProjectVo vo : projectList) {
										if ("j".equals(vo.getLanguage())) {
											items.add(vo.getName());
										}
									}
									Collections.sort(items);
								}
								
								Label lblWLanguage = new Label(groupJavaOthers, SWT.NONE);
								lblWLanguage.setText(Language.getInstance().get("language"));

								new Label(groupJavaOthers, SWT.NONE);
								
								Composite compLanguage = new Composite(groupJavaOthers, SWT.NONE);
								compLanguage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
								GridLayout gl_compLanguage = new GridLayout(1, false);
								gl_compLanguage.marginWidth = 10;
								gl_compLanguage.marginHeight = 0;
								compLanguage.setLayout(gl_compLanguage);

									// Every extension checkbox passes itself to
									// eventSelectLanguage. If unchecking it would leave no box
									// checked, that method checks it again.
									chkJava = new Button(compLanguage, SWT.CHECK);
									chkJava.addSelectionListener(new SelectionAdapter() {
										
										@Override
										public void widgetSelected(SelectionEvent e) {
											eventSelectLanguage((Button) e.getSource());
										}
									});
									chkJava.setText("JAVA");
									
									chkJsp = new Button(compLanguage, SWT.CHECK);
									chkJsp.setText("JSP/JS");
									chkJsp.addSelectionListener(new SelectionAdapter() {
										@Override
										public void widgetSelected(SelectionEvent e) {
											eventSelectLanguage((Button) e.getSource());
										}
									});
									
									chkXml = new Button(compLanguage, SWT.CHECK);
									chkXml.setText("SQL/XML");
									chkXml.addSelectionListener(new SelectionAdapter() {
										@Override
										public void widgetSelected(SelectionEvent e) {
											eventSelectLanguage((Button) e.getSource());
										}
									});
									
									chkHtml = new Button(compLanguage, SWT.CHECK);
									chkHtml.setText("HTML");
									chkHtml.addSelectionListener(new SelectionAdapter() {
										@Override
										public void widgetSelected(SelectionEvent e) {
											eventSelectLanguage((Button) e.getSource());
										}
									});
									
									chkObjc = new Button(compLanguage, SWT.CHECK);
									chkObjc.setText("Objective-C");
									chkObjc.addSelectionListener(new SelectionAdapter() {
										@Override
										public void widgetSelected(SelectionEvent e) {
											eventSelectLanguage((Button) e.getSource());
										}
									});
									
									
									chkPhp = new Button(compLanguage, SWT.CHECK);
									chkPhp.setText("PHP");
									chkPhp.addSelectionListener(new SelectionAdapter() {
										@Override
										public void widgetSelected(SelectionEvent e) {
											eventSelectLanguage((Button) e.getSource());
										}
									});
									
									chkCs = new Button(compLanguage, SWT.CHECK);
									chkCs.setText("C#");
									chkCs.addSelectionListener(new SelectionAdapter() {
										@Override
										public void widgetSelected(SelectionEvent e) {
											eventSelectLanguage((Button) e.getSource());
										}
									});
									
									chkAsp = new Button(compLanguage, SWT.CHECK);
									chkAsp.setText("ASP(.NET)/VBS");
									chkAsp.addSelectionListener(new SelectionAdapter() {
										@Override
										public void widgetSelected(SelectionEvent e) {
											eventSelectLanguage((Button) e.getSource());
										}
									});

									chkAbap = new Button(compLanguage, SWT.CHECK);
									chkAbap.setText("ABAP");
									chkAbap.addSelectionListener(new SelectionAdapter() {
										@Override
										public void widgetSelected(SelectionEvent e) {
											eventSelectLanguage((Button) e.getSource());
										}
									});

					/********** MICROSOFT VISUAL STUDIO **********/
					compMsvc = new Composite(compR, SWT.NONE);
					GridLayout gl_compMsvc = new GridLayout(1, false);
					gl_compMsvc.marginWidth = 0;
					compMsvc.setLayout(gl_compMsvc);
					
						Composite compMsvcTitle = new Composite(compMsvc, SWT.NONE);
						FillLayout fl_compMsvcTitle = new FillLayout(SWT.HORIZONTAL);
						fl_compMsvcTitle.marginWidth = 10;
						fl_compMsvcTitle.marginHeight = 5;
						compMsvcTitle.setLayout(fl_compMsvcTitle);
						compMsvcTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
							Label lblMsvc = new Label(compMsvcTitle, SWT.NONE);
							lblMsvc.setText(MSVC);
							lblMsvc.setFont(Const.FONT_BIG);
							
						Label separatorMsvc = new Label(compMsvc, SWT.HORIZONTAL | SWT.SEPARATOR);
						separatorMsvc.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
						
						Composite compMsvcContent = new Composite(compMsvc, SWT.NONE);
						GridLayout gl_compMsvcContent = new GridLayout(2, false);
						gl_compMsvcContent.marginWidth = 15;
						compMsvcContent.setLayout(gl_compMsvcContent);
						compMsvcContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
						
							// The two-column grid is filled strictly in order: label, filler,
							// text, browse button. Each empty Label is a filler cell that moves
							// the next widget into the right column, so adding or removing one
							// shifts every later control by a cell.
							Label lblMsvcMsg = new Label(compMsvcContent, SWT.NONE);
							lblMsvcMsg.setText(Language.getInstance().get("msg.msvcPath"));
							
							new Label(compMsvcContent, SWT.NONE);
							
							new Label(compMsvcContent, SWT.NONE);
							
							new Label(compMsvcContent, SWT.NONE);
							
							Label lblMsvc6 = new Label(compMsvcContent, SWT.NONE);
							lblMsvc6.setText("6.0 (MSDEV.EXE)");
							
							new Label(compMsvcContent, SWT.NONE);
						
							textMsvc6 = new Text(compMsvcContent, SWT.BORDER);
							textMsvc6.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
							
							Button btnBrowseMsvc6 = new Button(compMsvcContent, SWT.NONE);
							btnBrowseMsvc6.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									eventBrowseMsvc6();
								}
							});
							btnBrowseMsvc6.setText(Language.getInstance().get("browse"));
							
							
							Label lblMsvc8 = new Label(compMsvcContent, SWT.NONE);
							lblMsvc8.setText("2005 (DEVENV.COM)");
							
							new Label(compMsvcContent, SWT.NONE);
							
							textMsvc8 = new Text(compMsvcContent, SWT.BORDER);
							textMsvc8.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
							
							Button btnBrowseMsvc8 = new Button(compMsvcContent, SWT.NONE);
							btnBrowseMsvc8.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									eventBrowseMsvc8();
								}
							});
							btnBrowseMsvc8.setText(Language.getInstance().get("browse"));
							
							
							Label lblMsvc9 = new Label(compMsvcContent, SWT.NONE);
							lblMsvc9.setText("2008 (DEVENV.COM)");
							
							new Label(compMsvcContent, SWT.NONE);
							
							textMsvc9 = new Text(compMsvcContent, SWT.BORDER);
							textMsvc9.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
							
							Button btnBrowseMsvc9 = new Button(compMsvcContent, SWT.NONE);
							btnBrowseMsvc9.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									eventBrowseMsvc9();
								}
							});
							btnBrowseMsvc9.setText(Language.getInstance().get("browse"));
							
							
							Label lblMsvc10 = new Label(compMsvcContent, SWT.NONE);
							lblMsvc10.setText("2010 (DEVENV.COM)");
							
							new Label(compMsvcContent, SWT.NONE);
							
							textMsvc10 = new Text(compMsvcContent, SWT.BORDER);
							textMsvc10.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
							
							Button btnBrowseMsvc10 = new Button(compMsvcContent, SWT.NONE);
							btnBrowseMsvc10.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									eventBrowseMsvc10();
								}
							});
							btnBrowseMsvc10.setText(Language.getInstance().get("browse"));
							
							
							Label lblMsvc11 = new Label(compMsvcContent, SWT.NONE);
							lblMsvc11.setText("2012 (DEVENV.COM)");
							
							new Label(compMsvcContent, SWT.NONE);
							
							textMsvc11 = new Text(compMsvcContent, SWT.BORDER);
							textMsvc11.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
							
							Button btnBrowseMsvc11 = new Button(compMsvcContent, SWT.NONE);
							btnBrowseMsvc11.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									eventBrowseMsvc11();
								}
							});
							btnBrowseMsvc11.setText(Language.getInstance().get("browse"));
							

							Label lblMsvc12 = new Label(compMsvcContent, SWT.NONE);
							lblMsvc12.setText("2013 (DEVENV.COM)");
							
							new Label(compMsvcContent, SWT.NONE);
							
							textMsvc12 = new Text(compMsvcContent, SWT.BORDER);
							textMsvc12.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
							
							Button btnBrowseMsvc12 = new Button(compMsvcContent, SWT.NONE);
							btnBrowseMsvc12.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									eventBrowseMsvc12();
								}
							});
							btnBrowseMsvc12.setText(Language.getInstance().get("browse"));
							

							Label lblMsvc14 = new Label(compMsvcContent, SWT.NONE);
							lblMsvc14.setText("2015 (DEVENV.COM)");

							new Label(compMsvcContent, SWT.NONE);

							textMsvc14 = new Text(compMsvcContent, SWT.BORDER);
							textMsvc14.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

							Button btnBrowseMsvc14 = new Button(compMsvcContent, SWT.NONE);
							btnBrowseMsvc14.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									eventBrowseMsvc14();
								}
							});
							btnBrowseMsvc14.setText(Language.getInstance().get("browse"));

							Label lblMsvc15 = new Label(compMsvcContent, SWT.NONE);
							lblMsvc15.setText("2017 (DEVENV.COM)");

							new Label(compMsvcContent, SWT.NONE);

							textMsvc15 = new Text(compMsvcContent, SWT.BORDER);
							textMsvc15.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

							Button btnBrowseMsvc15 = new Button(compMsvcContent, SWT.NONE);
							btnBrowseMsvc15.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									eventBrowseMsvc15();
								}
							});
							btnBrowseMsvc15.setText(Language.getInstance().get("browse"));
							
							
							
							
							
						compCW = new Composite(compR, SWT.NONE);
						GridLayout gl_compCW = new GridLayout(1, false);
						gl_compCW.marginWidth = 0;
						compCW.setLayout(gl_compCW);
						
							Composite compCWTitle = new Composite(compCW, SWT.NONE);
							FillLayout fl_compCWTitle = new FillLayout(SWT.HORIZONTAL);
							fl_compCWTitle.marginWidth = 10;
							fl_compCWTitle.marginHeight = 5;
							compCWTitle.setLayout(fl_compCWTitle);
							compCWTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
							
								Label lblCW = new Label(compCWTitle, SWT.NONE);
								lblCW.setFont(Const.FONT_BIG);
								lblCW.setText(CW);
								
							Label separatorCW = new Label(compCW, SWT.HORIZONTAL | SWT.SEPARATOR);
							separatorCW.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
							
							Composite compCWContent = new Composite(compCW, SWT.NONE);
							GridLayout gl_compCWContent = new GridLayout(2, false);
							gl_compCWContent.marginWidth = 15;
							compCWContent.setLayout(gl_compCWContent);
							compCWContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
							
								new Label(compCWContent, SWT.NONE);
								
								new Label(compCWContent, SWT.NONE);
								
								Label lblMsgCW = new Label(compCWContent, SWT.NONE);
								lblMsgCW.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
								lblMsgCW.setText(Language.getInstance().get("msg.cwPath"));
								
								new Label(compCWContent, SWT.NONE);
								
								textCW = new Text(compCWContent, SWT.BORDER);
								textCW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
								
								Button btnBrowseCW = new Button(compCWContent, SWT.NONE);
								btnBrowseCW.addSelectionListener(new SelectionAdapter() {
									@Override
									public void widgetSelected(SelectionEvent e) {
										// Opens the folder dialog at the current text, untrimmed.
										// An empty result, such as a cancel, leaves the text as it
										// was.
										String defaultPath = textCW.getText();
										String path = SWTUtil.openDirDialog(shell.getText(), Language.getInstance().get("msg.cwPath"), defaultPath, shell);
										if (!StringUtils.isEmpty(path)) {
											textCW.setText(path);
										}
									}
								});
								btnBrowseCW.setText(Language.getInstance().get("browse"));
								
						compCodeComposer = new Composite(compR, SWT.NONE);
						GridLayout gl_compCodeComposer = new GridLayout(1, false);
						gl_compCodeComposer.marginWidth = 0;
						compCodeComposer.setLayout(gl_compCodeComposer);
						
							Composite compCodeComposerTitle = new Composite(compCodeComposer, SWT.NONE);
							FillLayout fl_compCodeComposerTitle = new FillLayout(SWT.HORIZONTAL);
							fl_compCodeComposerTitle.marginWidth = 10;
							fl_compCodeComposerTitle.marginHeight = 5;
							compCodeComposerTitle.setLayout(fl_compCodeComposerTitle);
							compCodeComposerTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
							
								Label lblCodeComposer = new Label(compCodeComposerTitle, SWT.NONE);
								lblCodeComposer.setFont(Const.FONT_BIG);
								lblCodeComposer.setText(CODE_COMPOSER);
								
							Label separatorCodeComposer = new Label(compCodeComposer, SWT.HORIZONTAL | SWT.SEPARATOR);
							separatorCodeComposer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
							
							Composite compCodeComposerContent = new Composite(compCodeComposer, SWT.NONE);
							GridLayout gl_compCodeComposerContent = new GridLayout(2, false);
							gl_compCodeComposerContent.marginWidth = 15;
							compCodeComposerContent.setLayout(gl_compCodeComposerContent);
							compCodeComposerContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
							
								new Label(compCodeComposerContent, SWT.NONE);
								
								new Label(compCodeComposerContent, SWT.NONE);
								
								Label lblMsgCcs3 = new Label(compCodeComposerContent, SWT.NONE);
								lblMsgCcs3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
								lblMsgCcs3.setText(Language.getInstance().get("msg.ccs3Path"));
								
								new Label(compCodeComposerContent, SWT.NONE);
								
								textCcs3Path = new Text(compCodeComposerContent, SWT.BORDER);
								textCcs3Path.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
								
								Button btnBrowseCcs3 = new Button(compCodeComposerContent, SWT.NONE);
								btnBrowseCcs3.addSelectionListener(new SelectionAdapter() {
									@Override
									public void widgetSelected(SelectionEvent e) {
										eventBrowseCcs3();
									}
								});
								btnBrowseCcs3.setText(Language.getInstance().get("browse"));
								
								new Label(compCodeComposerContent, SWT.NONE);
								
								new Label(compCodeComposerContent, SWT.NONE);
								
								Label lblMsgCcs5 = new Label(compCodeComposerContent, SWT.NONE);
								lblMsgCcs5.setText(Language.getInstance().get("msg.ccs5Path"));
								
								new Label(compCodeComposerContent, SWT.NONE);
								
								textCcs5Path = new Text(compCodeComposerContent, SWT.BORDER);
								textCcs5Path.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
								
								Button btnBrowseCcs5 = new Button(compCodeComposerContent, SWT.NONE);
								btnBrowseCcs5.setText(Language.getInstance().get("browse"));
								btnBrowseCcs5.addSelectionListener(new SelectionAdapter() {
									@Override
									public void widgetSelected(SelectionEvent e) {
										eventBrowseCcs5();
									}
								});
							
						compWindRiver = new Composite(compR, SWT.NONE);
						GridLayout gl_compWindRiver = new GridLayout(1, false);
						gl_compWindRiver.marginWidth = 0;
						compWindRiver.setLayout(gl_compWindRiver);
						
							Composite compWindRiverTitle = new Composite(compWindRiver, SWT.NONE);
							FillLayout fl_compWindRiverTitle = new FillLayout(SWT.HORIZONTAL);
							fl_compWindRiverTitle.marginWidth = 10;
							fl_compWindRiverTitle.marginHeight = 5;
							compWindRiverTitle.setLayout(fl_compWindRiverTitle);
							compWindRiverTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
							
								Label lblWindRiver = new Label(compWindRiverTitle, SWT.NONE);
								lblWindRiver.setFont(Const.FONT_BIG);
								lblWindRiver.setText(WIND_RIVER);
								
							Label separatorWindRiver = new Label(compWindRiver, SWT.HORIZONTAL | SWT.SEPARATOR);
							separatorWindRiver.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
							
							Composite compWindRiverContent = new Composite(compWindRiver, SWT.NONE);
							GridLayout gl_compWindRiverContent = new GridLayout(2, false);
							gl_compWindRiverContent.marginWidth = 15;
							compWindRiverContent.setLayout(gl_compWindRiverContent);
							compWindRiverContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
							
								new Label(compWindRiverContent, SWT.NONE);
								
								new Label(compWindRiverContent, SWT.NONE);
								
								Label lblWindRiverPath = new Label(compWindRiverContent, SWT.NONE);
								lblWindRiverPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
								lblWindRiverPath.setText(Language.getInstance().get("msg.windRiverPath"));
								
								new Label(compWindRiverContent, SWT.NONE);
								
								textWindRiverPath = new Text(compWindRiverContent, SWT.BORDER);
								// Runs on every edit, including the setText call in initValue, so
								// the cmbVxworks list is filled again whenever the path changes.
								textWindRiverPath.addModifyListener(new ModifyListener() {
									
									@Override
									public void modifyText(ModifyEvent e) {
										modifyWindRiverPath();
									}
								});
								textWindRiverPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
								
								Button btnBrowseWindRiver = new Button(compWindRiverContent, SWT.NONE);
								btnBrowseWindRiver.addSelectionListener(new SelectionAdapter() {
									@Override
									public void widgetSelected(SelectionEvent e) {
										eventBrowseWindRiver();
									}
								});
								btnBrowseWindRiver.setText(Language.getInstance().get("browse"));
								
								new Label(compWindRiverContent, SWT.NONE);
								
								new Label(compWindRiverContent, SWT.NONE);
								
								Label lblVxworksVersion = new Label(compWindRiverContent, SWT.NONE);
								lblVxworksVersion.setText(Language.getInstance().get("msg.vxworksVersion"));
								
								new Label(compWindRiverContent, SWT.NONE);
								
								cmbVxworks = new Combo(compWindRiverContent, SWT.READ_ONLY);
								cmbVxworks.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
								
								new Label(compWindRiverContent, SWT.NONE);
						
						/********** PCW **********/
						compPcw = new Composite(compR, SWT.NONE);
						GridLayout gl_compPcw = new GridLayout(1, false);
						gl_compPcw.marginWidth = 0;
						compPcw.setLayout(gl_compPcw);
						
							Composite compPcwTitle = new Composite(compPcw, SWT.NONE);
							FillLayout fl_compPcwTitle = new FillLayout(SWT.HORIZONTAL);
							fl_compPcwTitle.marginWidth = 10;
							fl_compPcwTitle.marginHeight = 5;
							compPcwTitle.setLayout(fl_compPcwTitle);
							compPcwTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
							
								Label lblPcw = new Label(compPcwTitle, SWT.NONE);
								lblPcw.setText(PCW);
								lblPcw.setFont(Const.FONT_BIG);
								
							Label separatorPcw = new Label(compPcw, SWT.HORIZONTAL | SWT.SEPARATOR);
							separatorPcw.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
							
							Composite compPcwContent = new Composite(compPcw, SWT.NONE);
							GridLayout gl_compPcwContent = new GridLayout(2, false);
							gl_compPcwContent.marginWidth = 15;
							compPcwContent.setLayout(gl_compPcwContent);
							compPcwContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
							
								new Label(compPcwContent, SWT.NONE);
								
								new Label(compPcwContent, SWT.NONE);
								
								Label lblPcwPath = new Label(compPcwContent, SWT.NONE);
								// The prompt spans both columns, so the text and its browse button
								// start on the next row.
								lblPcwPath.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
								lblPcwPath.setText(Language.getInstance().get("msg.pcwPath"));
								
								textPcwPath = new Text(compPcwContent, SWT.BORDER);
								textPcwPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
								
								Button btnBrowsePcw = new Button(compPcwContent, SWT.NONE);
								btnBrowsePcw.addSelectionListener(new SelectionAdapter() {
									@Override
									public void widgetSelected(SelectionEvent e) {
										eventBrowsePcw();
									}
								});
								btnBrowsePcw.setText(Language.getInstance().get("browse"));
								
								new Label(compPcwContent, SWT.NONE);
								
								new Label(compPcwContent, SWT.NONE);
								
								Composite compPcwAdd = new Composite(compPcwContent, SWT.NONE);
								compPcwAdd.setLayout(new GridLayout(1, false));
								compPcwAdd.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false, 2, 1));
								
									Button btnPcwAddition = new Button(compPcwAdd, SWT.NONE);
									// Opens a child dialog for extra PCW objects. Nothing here
									// reads its result; the ccsc values reach eventSave through
									// the public accessors.
									btnPcwAddition.addSelectionListener(new SelectionAdapter() {
										@Override
										public void widgetSelected(SelectionEvent e) {
											eventPcwAddition();
										}
									});
									btnPcwAddition.setText(Language.getInstance().get("additional"));
				
				
				/********** ANT **********/
				compAnt  = new Composite(compR, SWT.NONE);
				GridLayout gl_compAnt = new GridLayout(1, false);
				gl_compAnt.marginWidth = 0;
				compAnt.setLayout(gl_compAnt);
				
					Composite compAntTitle = new Composite(compAnt, SWT.NONE);
					FillLayout fl_compAntTitle = new FillLayout(SWT.HORIZONTAL);
					fl_compAntTitle.marginWidth = 10;
					fl_compAntTitle.marginHeight = 5;
					compAntTitle.setLayout(fl_compAntTitle);
					compAntTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

						Label lblAnt = new Label(compAntTitle, SWT.NONE);
						lblAnt.setText(ANT);
						lblAnt.setFont(Const.FONT_BIG);
						
					Label separatorAnt = new Label(compAnt, SWT.HORIZONTAL | SWT.SEPARATOR);
					separatorAnt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
					
					Composite compAntContent = new Composite(compAnt, SWT.NONE);
					compAntContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
					GridLayout gl_compAntContent = new GridLayout(2, false);
					gl_compAntContent.marginWidth = 15;
					compAntContent.setLayout(gl_compAntContent);
					
						new Label(compAntContent, SWT.NONE);
						
						new Label(compAntContent, SWT.NONE);
						
						Label lblAntPath = new Label(compAntContent, SWT.NONE);
						lblAntPath.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
						lblAntPath.setText(Language.getInstance().get("msg.antHome"));
						
						textAntHome = new Text(compAntContent, SWT.BORDER);
						textAntHome.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
						
						Button btnBrowseAnt = new Button(compAntContent, SWT.NONE);
						btnBrowseAnt.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								eventBrowseAnt();
							}
						});
						btnBrowseAnt.setText(Language.getInstance().get("browse"));
				
				/********** MAVEN **********/
				compMaven  = new Composite(compR, SWT.NONE);
				GridLayout gl_compToolchain = new GridLayout(1, false);
				gl_compToolchain.marginWidth = 0;
				compMaven.setLayout(gl_compToolchain);
				
					
				/********** SYSTEM HEADER **********/
				compSystemHeader = new Composite(compR, SWT.NONE);
				GridLayout gl_compSystemHeader = new GridLayout(1, false);
				gl_compSystemHeader.marginWidth = 0;
				compSystemHeader.setLayout(gl_compSystemHeader);
				
					Composite compSystemHeaderTitle = new Composite(compSystemHeader, SWT.NONE);
					FillLayout fl_compSystemHeaderTitle = new FillLayout(SWT.HORIZONTAL);
					fl_compSystemHeaderTitle.marginWidth = 10;
					fl_compSystemHeaderTitle.marginHeight = 5;
					compSystemHeaderTitle.setLayout(fl_compSystemHeaderTitle);
					compSystemHeaderTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
					
						Label lblSystemHeader = new Label(compSystemHeaderTitle, SWT.NONE);
						lblSystemHeader.setText(SYSTEM_HEADER);
						lblSystemHeader.setFont(Const.FONT_BIG);
						
					Label separatorSystemHeader = new Label(compSystemHeader, SWT.HORIZONTAL | SWT.SEPARATOR);
					separatorSystemHeader.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

					Composite compSystemHeaderContent = new Composite(compSystemHeader, SWT.NONE);
					GridLayout gl_compSystemHeaderContent = new GridLayout(1, false);
					gl_compSystemHeaderContent.marginWidth = 15;
					gl_compSystemHeaderContent.marginBottom = 5;
					gl_compSystemHeaderContent.marginHeight = 0;
					compSystemHeaderContent.setLayout(gl_compSystemHeaderContent);
					compSystemHeaderContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
					
						// Its content and minimum size are set at the end of createContents, after
						// the ten compiler rows exist, so the scroll range covers every row.
						ScrolledComposite scrolledComposite = new ScrolledComposite(compSystemHeaderContent, SWT.BORDER | SWT.V_SCROLL);
						scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
						scrolledComposite.setExpandHorizontal(true);
						scrolledComposite.setExpandVertical(true);
						
						Composite compSystemHeaderSrl = new Composite(scrolledComposite, SWT.NONE);
						GridLayout gl_compSystemHeaderSrl = new GridLayout(2, false);
						gl_compSystemHeaderSrl.marginHeight = 10;
						gl_compSystemHeaderSrl.marginWidth = 12;
						gl_compSystemHeaderSrl.horizontalSpacing = 10;
						compSystemHeaderSrl.setLayout(gl_compSystemHeaderSrl);
						
							Composite compSystemHeaderT = new Composite(compSystemHeaderSrl, SWT.NONE);
							GridLayout gl_compSystemHeaderT = new GridLayout(2, false);
							gl_compSystemHeaderT.marginWidth = 0;
							gl_compSystemHeaderT.marginHeight = 0;
							compSystemHeaderT.setLayout(gl_compSystemHeaderT);
							compSystemHeaderT.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
							
								Label lblCompiler = new Label(compSystemHeaderT, SWT.NONE);
								lblCompiler.setText(Language.getInstance().get("compiler"));
								
								Label lblHeaderPath = new Label(compSystemHeaderT, SWT.NONE);
								lblHeaderPath.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
								lblHeaderPath.setText(Language.getInstance().get("path"));

							Label label = new Label(compSystemHeaderSrl, SWT.HORIZONTAL | SWT.SEPARATOR);
							label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
						
			
					// Saves the current rows to a file chosen by the user, separately from OK.
					Button btnSaveAsSystemHeader = new Button(compSystemHeaderContent, SWT.NONE);
					btnSaveAsSystemHeader.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							eventSaveAsSystemHeader();
						}
					});
					btnSaveAsSystemHeader.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
					btnSaveAsSystemHeader.setText(Language.getInstance().get("saveAs"));
			
			/********** LOG **********/
			compLog = new Composite(compR, SWT.NONE);
			GridLayout gl_compLog = new GridLayout(1, false);
			gl_compLog.marginWidth = 0;
			compLog.setLayout(gl_compLog);
			
				Composite compLogTitle = new Composite(compLog, SWT.NONE);
				compLogTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				FillLayout fl_compLogTitle = new FillLayout(SWT.HORIZONTAL);
				fl_compLogTitle.marginWidth = 10;
				fl_compLogTitle.marginHeight = 5;
				compLogTitle.setLayout(fl_compLogTitle);
				
					Label lblLog = new Label(compLogTitle, SWT.NONE);
					lblLog.setFont(Const.FONT_BIG);
					lblLog.setText(LOG);
					
				Label separatorLog = new Label(compLog, SWT.HORIZONTAL | SWT.SEPARATOR);
				separatorLog.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				
				Composite compLogContent = new Composite(compLog, SWT.NONE);
				compLogContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				GridLayout gl_compLogContent = new GridLayout(3, false);
				gl_compLogContent.marginWidth = 15;
				compLogContent.setLayout(gl_compLogContent);
				
					Label lblLogFileLocation = new Label(compLogContent, SWT.NONE);
					lblLogFileLocation.setText(Language.getInstance().get("logLocation") + " :");
					
					textLogFile = new Text(compLogContent, SWT.BORDER);
					textLogFile.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
					
					Button btnBrowseLog = new Button(compLogContent, SWT.NONE);
					btnBrowseLog.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							// A chosen path whose extension, compared case-insensitively, is not
							// log gets ".log" added. For example, "out.txt" becomes "out.txt.log"
							// and "run.LOG" stays as it is. An empty result leaves the text
							// unchanged.
							String path = SWTUtil.openFileDialog(shell.getText(), textLogFile.getText(), new String[] { ".log" }, shell);
							if (!StringUtils.isEmpty(path)) {
								if (!"log".equals(FilenameUtils.getExtension(path).toLowerCase())) {
									path += ".log";
								}
								textLogFile.setText(path);
							}
						}
					});
					btnBrowseLog.setText(Language.getInstance().get("browse"));			
			
		Label separatorH = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
		separatorH.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		
		Composite compB = new Composite(comp, SWT.NONE);
		GridLayout gl_compB = new GridLayout(3, false);
		gl_compB.marginHeight = 10;
		gl_compB.marginWidth = 10;
		compB.setLayout(gl_compB);
		compB.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 3, 1));
		
			// Added to the bar first, so it sits to the left of OK and Cancel and keeps its space
			// while hidden.
			lblRestart = new Label(compB, SWT.NONE);
			lblRestart.setText(Language.getInstance().get("msg.restart"));
			lblRestart.setForeground(Const.COLOR_RED);
			lblRestart.setVisible(false);
			
			Button btnOk = new Button(compB, SWT.NONE);
			// If eventSave rejects the input, the shell stays open so the user can correct it. The
			// restart prompt appears only when the notice is visible and ManagerMain.running is
			// false. Otherwise restart keeps its value and the shell closes.
			btnOk.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (eventSave()) {
						if (lblRestart.getVisible() && !ManagerMain.running) {
							restart = SWTUtil.confirm(Language.getInstance().get("restart"), Language.getInstance().get("confirm.restart"));
						}
						shell.dispose();
					}
				}
			});
			btnOk.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
			btnOk.setText("    " + Language.getInstance().get("ok") + "    ");
			
			Button btnCancel = new Button(compB, SWT.NONE);
			btnCancel.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Disposes without saving. Changes already made by the registry button or the
					// system header save-as stay in place.
					shell.dispose();
				}
			});
			btnCancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
			btnCancel.setText("    " + Language.getInstance().get("cancel") + "    ");
			
		shell.pack();
		// Must follow pack, because centering needs the final shell size.
		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));
		
		// 프로젝트 리스트
		cmbProject.setItems(items.toArray(new String[items.size()]));
		
		
		
		// One listener shared by all ten row buttons. It shows a caution and stops while the row's
		// compiler name, stored under key "", is empty. Otherwise it opens DialogSystemHeader with
		// the button itself.
		SelectionAdapter selectionAdapterCompilerHeader = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Button button = (Button) e.getSource();
				// The cast is valid because every row button gets a String under key "" when it is
				// created, and the modify listener only ever stores String text there.
				if (StringUtils.isEmpty((String) button.getData(""))) {
					SWTUtil.caution(Language.getInstance().get("msg.inputCompiler"), shell);
					return;
				}
				new DialogSystemHeader(shell, button).open();
				
			}
		};
		// Keeps the button's "" data equal to the row text on every edit. The lookup works because
		// each row Text is a key in mapSystemHeaderControl.
		ModifyListener modifyListenerCompilerHeader = new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				Text text = (Text) e.getSource();
				mapSystemHeaderControl.get(text).setData("", text.getText());
			}
		};		
		
		GridData gridDataText = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		GridData gridDataBtn = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		// Exactly ten rows. Each Text stores its row index as data, and initValue matches that
		// index to fill rows in order. Each button starts with an empty compiler name and no
		// unkeyed header data.
		for (int i = 0; i < 10; i++) {
			
			Text textCompiler = new Text(compSystemHeaderSrl, SWT.BORDER);
			textCompiler.setLayoutData(gridDataText);
			textCompiler.setData(i);
			textCompiler.addModifyListener(modifyListenerCompilerHeader);
			
			Button btnCompilerHeader = new Button(compSystemHeaderSrl, SWT.NONE);
			btnCompilerHeader.setLayoutData(gridDataBtn);
			btnCompilerHeader.setText(" ... ");
			btnCompilerHeader.setFont(Const.FONT_SMALL);
			btnCompilerHeader.addSelectionListener(selectionAdapterCompilerHeader);
			btnCompilerHeader.setData("", "");
			mapSystemHeaderControl.put(textCompiler, btnCompilerHeader);
		}		
		
		scrolledComposite.setContent(compSystemHeaderSrl);
		scrolledComposite.setMinSize(compSystemHeaderSrl.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * MSDEV.EXE 파일 선택
	 */
	private void eventBrowseMsvc6() {
		// Chooses the folder where the file dialog starts. It is the folder of the typed path when
		// that path names an existing file. Otherwise it is the first of four fixed locations that
		// exists, checked in the order listed, and empty if none exists. The result replaces the
		// text only when it is non-empty, so a cancel keeps the previous value.
		String defaultPath = "";
		
		File typedFile = new File(textMsvc6.getText().trim());
		
		File cX86File = new File("C:\\Program Files (x86)\\Microsoft Visual Studio\\COMMON\\MSDev98\\Bin\\MSDEV.EXE");
		File cFile = new File("C:\\Program Files\\Microsoft Visual Studio\\COMMON\\MSDev98\\Bin\\MSDEV.EXE");
		File dX86File = new File("D:\\Program Files (x86)\\Microsoft Visual Studio\\COMMON\\MSDev98\\Bin\\MSDEV.EXE");
		File dFile = new File("D:\\Program Files\\Microsoft Visual Studio\\COMMON\\MSDev98\\Bin\\MSDEV.EXE");
		
		if (typedFile.isFile()) {
			defaultPath = typedFile.getParent();
		} else if (cX86File.isFile()) {
			defaultPath = cX86File.getParent();
		} else if (cFile.isFile()) {
			defaultPath = cFile.getParent();
		} else if (dX86File.isFile()) {
			defaultPath = dX86File.getParent();
		} else if (dFile.isFile()) {
			defaultPath = dFile.getParent();
		}
		
		String path = SWTUtil.openFileDialog(shell.getText(), defaultPath, "MSDEV.EXE", shell);
		
		if (!StringUtils.isEmpty(path)) {
			textMsvc6.setText(path);
		}
	}
	
	/**
	 * DEVENV.COM 파일 선택
	 */
	private void eventBrowseMsvc8() {
		// Same lookup order and result handling as eventBrowseMsvc6, using this version's four
		// locations and a devenv.com filter.
		String defaultPath = "";
		
		File typedFile = new File(textMsvc8.getText().trim());
		
		File cX86File = new File("C:\\Program Files (x86)\\Microsoft Visual Studio 8\\Common7\\IDE\\devenv.com");
		File cFile = new File("C:\\Program Files\\Microsoft Visual Studio 8\\Common7\\IDE\\devenv.com");
		File dX86File = new File("D:\\Program Files (x86)\\Microsoft Visual Studio 8\\Common7\\IDE\\devenv.com");
		File dFile = new File("D:\\Program Files\\Microsoft Visual Studio 8\\Common7\\IDE\\devenv.com");
		
		if (typedFile.isFile()) {
			defaultPath = typedFile.getParent();
		} else if (cX86File.isFile()) {
			defaultPath = cX86File.getParent();
		} else if (cFile.isFile()) {
			defaultPath = cFile.getParent();
		} else if (dX86File.isFile()) {
			defaultPath = dX86File.getParent();
		} else if (dFile.isFile()) {
			defaultPath = dFile.getParent();
		}
		
		String path = SWTUtil.openFileDialog(shell.getText(), defaultPath, "devenv.com", shell);
		
		if (!StringUtils.isEmpty(path)) {
			textMsvc8.setText(path);
		}
	}
	
	/**
	 * DEVENV.COM 파일 선택
	 */
	private void eventBrowseMsvc9() {
		// Same steps as eventBrowseMsvc8, with the 9.0 folder in all four locations.
		String defaultPath = "";
		
		File typedFile = new File(textMsvc9.getText().trim());
		
		File cX86File = new File("C:\\Program Files (x86)\\Microsoft Visual Studio 9.0\\Common7\\IDE\\devenv.com");
		File cFile = new File("C:\\Program Files\\Microsoft Visual Studio 9.0\\Common7\\IDE\\devenv.com");
		File dX86File = new File("D:\\Program Files (x86)\\Microsoft Visual Studio 9.0\\Common7\\IDE\\devenv.com");
		File dFile = new File("D:\\Program Files\\Microsoft Visual Studio 9.0\\Common7\\IDE\\devenv.com");
		
		if (typedFile.isFile()) {
			defaultPath = typedFile.getParent();
		} else if (cX86File.isFile()) {
			defaultPath = cX86File.getParent();
		} else if (cFile.isFile()) {
			defaultPath = cFile.getParent();
		} else if (dX86File.isFile()) {
			defaultPath = dX86File.getParent();
		} else if (dFile.isFile()) {
			defaultPath = dFile.getParent();
		}
		
		String path = SWTUtil.openFileDialog(shell.getText(), defaultPath, "devenv.com", shell);
		
		if (!StringUtils.isEmpty(path)) {
			textMsvc9.setText(path);
		}
	}
	
	/**
	 * DEVENV.COM 파일 선택
	 */
	private void eventBrowseMsvc10() {
		// Same steps as eventBrowseMsvc8, with the 10.0 folder in all four locations.
		String defaultPath = "";
		
		File typedFile = new File(textMsvc10.getText().trim());
		
		File cX86File = new File("C:\\Program Files (x86)\\Microsoft Visual Studio 10.0\\Common7\\IDE\\devenv.com");
		File cFile = new File("C:\\Program Files\\Microsoft Visual Studio 10.0\\Common7\\IDE\\devenv.com");
		File dX86File = new File("D:\\Program Files (x86)\\Microsoft Visual Studio 10.0\\Common7\\IDE\\devenv.com");
		File dFile = new File("D:\\Program Files\\Microsoft Visual Studio 10.0\\Common7\\IDE\\devenv.com");
		
		if (typedFile.isFile()) {
			defaultPath = typedFile.getParent();
		} else if (cX86File.isFile()) {
			defaultPath = cX86File.getParent();
		} else if (cFile.isFile()) {
			defaultPath = cFile.getParent();
		} else if (dX86File.isFile()) {
			defaultPath = dX86File.getParent();
		} else if (dFile.isFile()) {
			defaultPath = dFile.getParent();
		}
		
		String path = SWTUtil.openFileDialog(shell.getText(), defaultPath, "devenv.com", shell);
		
		if (!StringUtils.isEmpty(path)) {
			textMsvc10.setText(path);
		}
	}
	
	/**
	 * DEVENV.COM 파일 선택
	 */
	private void eventBrowseMsvc11() {
		// Same steps as eventBrowseMsvc8, with the 11.0 folder in all four locations.
		String defaultPath = "";
		
		File typedFile = new File(textMsvc11.getText().trim());
		
		File cX86File = new File("C:\\Program Files (x86)\\Microsoft Visual Studio 11.0\\Common7\\IDE\\devenv.com");
		File cFile = new File("C:\\Program Files\\Microsoft Visual Studio 11.0\\Common7\\IDE\\devenv.com");
		File dX86File = new File("D:\\Program Files (x86)\\Microsoft Visual Studio 11.0\\Common7\\IDE\\devenv.com");
		File dFile = new File("D:\\Program Files\\Microsoft Visual Studio 11.0\\Common7\\IDE\\devenv.com");
		
		if (typedFile.isFile()) {
			defaultPath = typedFile.getParent();
		} else if (cX86File.isFile()) {
			defaultPath = cX86File.getParent();
		} else if (cFile.isFile()) {
			defaultPath = cFile.getParent();
		} else if (dX86File.isFile()) {
			defaultPath = dX86File.getParent();
		} else if (dFile.isFile()) {
			defaultPath = dFile.getParent();
		}
		
		String path = SWTUtil.openFileDialog(shell.getText(), defaultPath, "devenv.com", shell);
		
		if (!StringUtils.isEmpty(path)) {
			textMsvc11.setText(path);
		}
	}
	
	/**
	 * DEVENV.COM 파일 선택
	 */
	private void eventBrowseMsvc12() {
		// Same steps as eventBrowseMsvc8, with the 12.0 folder in all four locations.
		String defaultPath = "";
		
		File typedFile = new File(textMsvc12.getText().trim());
		
		File cX86File = new File("C:\\Program Files (x86)\\Microsoft Visual Studio 12.0\\Common7\\IDE\\devenv.com");
		File cFile = new File("C:\\Program Files\\Microsoft Visual Studio 12.0\\Common7\\IDE\\devenv.com");
		File dX86File = new File("D:\\Program Files (x86)\\Microsoft Visual Studio 12.0\\Common7\\IDE\\devenv.com");
		File dFile = new File("D:\\Program Files\\Microsoft Visual Studio 12.0\\Common7\\IDE\\devenv.com");
		
		if (typedFile.isFile()) {
			defaultPath = typedFile.getParent();
		} else if (cX86File.isFile()) {
			defaultPath = cX86File.getParent();
		} else if (cFile.isFile()) {
			defaultPath = cFile.getParent();
		} else if (dX86File.isFile()) {
			defaultPath = dX86File.getParent();
		} else if (dFile.isFile()) {
			defaultPath = dFile.getParent();
		}
		
		String path = SWTUtil.openFileDialog(shell.getText(), defaultPath, "devenv.com", shell);
		
		if (!StringUtils.isEmpty(path)) {
			textMsvc12.setText(path);
		}
	}
	
	/**
	 * DEVENV.COM 파일 선택
	 */
	private void eventBrowseMsvc14() {
		// Same steps as eventBrowseMsvc8, with the 14.0 folder in all four locations.
		String defaultPath = "";
		
		File typedFile = new File(textMsvc14.getText().trim());
		
		File cX86File = new File("C:\\Program Files (x86)\\Microsoft Visual Studio 14.0\\Common7\\IDE\\devenv.com");
		File cFile = new File("C:\\Program Files\\Microsoft Visual Studio 14.0\\Common7\\IDE\\devenv.com");
		File dX86File = new File("D:\\Program Files (x86)\\Microsoft Visual Studio 14.0\\Common7\\IDE\\devenv.com");
		File dFile = new File("D:\\Program Files\\Microsoft Visual Studio 14.0\\Common7\\IDE\\devenv.com");
		
		if (typedFile.isFile()) {
			defaultPath = typedFile.getParent();
		} else if (cX86File.isFile()) {
			defaultPath = cX86File.getParent();
		} else if (cFile.isFile()) {
			defaultPath = cFile.getParent();
		} else if (dX86File.isFile()) {
			defaultPath = dX86File.getParent();
		} else if (dFile.isFile()) {
			defaultPath = dFile.getParent();
		}
		
		String path = SWTUtil.openFileDialog(shell.getText(), defaultPath, "devenv.com", shell);
		
		if (!StringUtils.isEmpty(path)) {
			textMsvc14.setText(path);
		}
	}

	/**
	 * DEVENV.COM 파일 선택
	 */
	private void eventBrowseMsvc15() {
		// After the typed path it checks twelve fixed files in three groups of four: the 15.0
		// folder, then the 2017 Professional layout, then the 2017 folder with no edition. Within
		// each group the order is C x86, C, D x86, D, and the first file that exists decides the
		// start folder.
		String defaultPath = "";

		File typedFile = new File(textMsvc15.getText().trim());

		File cX86File = new File("C:\\Program Files (x86)\\Microsoft Visual Studio 15.0\\Common7\\IDE\\devenv.com");
		File cFile = new File("C:\\Program Files\\Microsoft Visual Studio 15.0\\Common7\\IDE\\devenv.com");
		File dX86File = new File("D:\\Program Files (x86)\\Microsoft Visual Studio 15.0\\Common7\\IDE\\devenv.com");
		File dFile = new File("D:\\Program Files\\Microsoft Visual Studio 15.0\\Common7\\IDE\\devenv.com");

		File cX86ProFile = new File("C:\\Program Files (x86)\\Microsoft Visual Studio\\2017\\Professional\\Common7\\IDE\\devenv.com");
		File cProFile = new File("C:\\Program Files\\Microsoft Visual Studio\\2017\\Professional\\Common7\\IDE\\devenv.com");
		File dX86ProFile = new File("D:\\Program Files (x86)\\Microsoft Visual Studio\\2017\\Professional\\Common7\\IDE\\devenv.com");
		File dProFile = new File("D:\\Program Files\\Microsoft Visual Studio\\2017\\Professional\\Common7\\IDE\\devenv.com");

		File cX86CommFile = new File("C:\\Program Files (x86)\\Microsoft Visual Studio\\2017\\Common7\\IDE\\devenv.com");
		File cCommFile = new File("C:\\Program Files\\Microsoft Visual Studio\\2017\\Common7\\IDE\\devenv.com");
		File dX86CommFile = new File("D:\\Program Files (x86)\\Microsoft Visual Studio\\2017\\Common7\\IDE\\devenv.com");
		File dCommFile = new File("D:\\Program Files\\Microsoft Visual Studio\\2017\\Common7\\IDE\\devenv.com");
		if (typedFile.isFile()) {
			defaultPath = typedFile.getParent();
		} else if (cX86File.isFile()) {
			defaultPath = cX86File.getParent();
		} else if (cFile.isFile()) {
			defaultPath = cFile.getParent();
		} else if (dX86File.isFile()) {
			defaultPath = dX86File.getParent();
		} else if (dFile.isFile()) {
			defaultPath = dFile.getParent();
		} else if (cX86ProFile.isFile()) {
			defaultPath = cX86ProFile.getParent();
		} else if (cProFile.isFile()) {
			defaultPath = cProFile.getParent();
		}else if (dX86ProFile.isFile()) {
			defaultPath = dX86ProFile.getParent();
		}else if (dProFile.isFile()) {
			defaultPath = dProFile.getParent();
		} else if (cX86CommFile.isFile()) {
			defaultPath = cX86CommFile.getParent();
		} else if (cCommFile.isFile()) {
			defaultPath = cCommFile.getParent();
		}else if (dX86CommFile.isFile()) {
			defaultPath = dX86CommFile.getParent();
		}else if (dCommFile.isFile()) {
			defaultPath = dCommFile.getParent();
		}

		String path = SWTUtil.openFileDialog(shell.getText(), defaultPath, "devenv.com", shell);

		if (!StringUtils.isEmpty(path)) {
			textMsvc15.setText(path);
		}
	}
	/**
	 * PCW 폴더 선택
	 */
	private void eventBrowsePcw() {
		// Unlike the MSVC browsers, this one checks folders rather than files and uses the folder
		// itself as the starting point. It opens a folder dialog, not a file dialog.
		File typedDir = new File(textPcwPath.getText().trim());

		File cX86Dir = new File("C:\\Program Files (x86)\\PICC");
		File cDir = new File("C:\\Program Files\\PICC");
		File dX86Dir = new File("D:\\Program Files (x86)\\PICC");
		File dDir = new File("D:\\Program Files\\PICC");
		
		String defaultPath = "";
		if (typedDir.isDirectory()) {
			defaultPath = typedDir.getPath();
		} else if (cX86Dir.isDirectory()) {
			defaultPath = cX86Dir.getPath();
		} else if (cDir.isDirectory()) {
			defaultPath = cDir.getPath();
		} else if (dX86Dir.isDirectory()) {
			defaultPath = dX86Dir.getPath();
		} else if (dDir.isDirectory()) {
			defaultPath = dDir.getPath();
		}
		
		String path = SWTUtil.openDirDialog(shell.getText(), Language.getInstance().get("msg.idePath"), defaultPath, shell);
		
		if (!StringUtils.isEmpty(path)) {
			textPcwPath.setText(path);
		}
	}

	/**
	 * Ccs3 폴더 선택
	 */
	private void eventBrowseCcs3() {
		// Keeps the raw text as the starting path when it exists as a file or folder. Otherwise it
		// scans the fixed list and takes the first entry that is an existing folder. If none
		// exists, the starting path stays the original text, which may be empty.
		String path = textCcs3Path.getText();
		if (StringUtils.isEmpty(path) || !new File(path).exists()) {
			for (String arg : new String[] { "C:/CCStudio_v3.3", "C:/Program Files/CCStudio_v3.3", "C:/Program Files (x86)/CCStudio_v3.3", "D:/CCStudio_v3.3", "D:/Program Files/CCStudio_v3.3", "D:/Program Files (x86)/CCStudio_v3.3" }) {
				if (new File(arg).isDirectory()) {
					path = arg;
					break;
				}
			}
		}
		
		path = SWTUtil.openDirDialog(shell.getText(), Language.getInstance().get("msg.idePath"), path, shell);
		
		if (!StringUtils.isEmpty(path)) {
			textCcs3Path.setText(path);
		}
	}
	
	/**
	 * Ccs5 폴더 선택
	 */
	private void eventBrowseCcs5() {
		// Same steps as eventBrowseCcs3 over twelve candidates. On drive D the ti subfolder is
		// checked before the plain folder, while on drive C the order is the other way round.
		String path = textCcs5Path.getText();
		if (StringUtils.isEmpty(path) || !new File(path).exists()) {
			for (String arg : new String[] { "C:/ccsv5", "C:/ti/ccsv5", "C:/Program Files/ccsv5", "C:/Program Files/ti/ccsv5", "C:/Program Files (x86)/ccsv5", "C:/Program Files (x86)/ti/ccsv5",
					"D:/ti/ccsv5", "D:/ccsv5", "D:/Program Files/ccsv5", "D:/Program Files/ti/ccsv5", "D:/Program Files (x86)/ccsv5", "D:/Program Files (x86)/ti/ccsv5" }) {
				if (new File(arg).isDirectory()) {
					path = arg;
					break;
				}
			}
		}
		
		path = SWTUtil.openDirDialog(shell.getText(), Language.getInstance().get("msg.idePath"), path, shell);
		
		if (!StringUtils.isEmpty(path)) {
			textCcs5Path.setText(path);
		}
	}
	
	/**
	 * Wind River 폴더 선택
	 */
	private void eventBrowseWindRiver() {
		// Same steps as eventBrowseCcs3. The last candidate is a WindRiver folder under /home for
		// the current OS user name.
		String path = textWindRiverPath.getText();
		if (StringUtils.isEmpty(path) || !new File(path).exists()) {
			for (String arg : new String[] { "C:/WindRiver", "C:/Program Files/WindRiver", "C:/Program Files (x86)/WindRiver", "D:/WindRiver", "D:/Program Files/WindRiver", "D:/Program Files (x86)/WindRiver", "/home/" + OSValidator.getOsUserName() + "/WindRiver" }) {
				if (new File(arg).isDirectory()) {
					path = arg;
					break;
				}
			}
		}
		
		path = SWTUtil.openDirDialog(shell.getText(), Language.getInstance().get("msg.idePath"), path, shell);
		
		if (!StringUtils.isEmpty(path)) {
			textWindRiverPath.setText(path);
		}
	}
	
	/**
	 * Wind River Path 변경
	 */
	private void modifyWindRiverPath() {
		// Clears the list first, so a blank or unusable path leaves it empty. listFiles returns
		// null when the path is not a readable folder, and the null check covers that. Each added
		// entry is selected in turn, so the last folder in listing order ends up selected, and
		// File.listFiles does not promise any order. The prefix test lowercases the name, so both
		// vxworks-6.9 and VxWorks-7 qualify.
		String windRiverPath = textWindRiverPath.getText().trim();
		cmbVxworks.removeAll();
		
		if (StringUtils.isEmpty(windRiverPath)) {
			return;
		}
		
		File[] files = new File(windRiverPath).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isDirectory() && file.getName().toLowerCase().startsWith("vxworks-");
			}
		});
		
		if (files != null) {
			for (File file : files) {
				cmbVxworks.add(file.getName());
				cmbVxworks.select(cmbVxworks.getItemCount() - 1);
			}
		}
	}
	
	/**
	 * Ant Home 선택
	 */
	private void eventBrowseAnt () {
		// Only the typed folder is tried as a starting point; if it is not an existing folder the
		// dialog starts with an empty path.
		File file = new File(textAntHome.getText().trim());
		String defaultPath = "";
		if (file.isDirectory()) {
			defaultPath = file.getPath();
		}
		String path = SWTUtil.openDirDialog(shell.getText(), Language.getInstance().get("msg.antHome"), defaultPath, shell);
		
		if (!StringUtils.isEmpty(path)) {
			textAntHome.setText(path);
		}
	}
	
	/**
	 * PCW 추가 object 선택 창으로 이동
	 */
	private void eventPcwAddition() {
		new DialogPcwAdditional(this, shell).open();
	}
	
	/**
	 * 컨텐츠 Composite 변경
	 */
	private void eventSelectOption() {
		// Acts only when exactly one item is selected, and the item's data string picks the page.
		// Data that matches nothing leaves the current page. compR.layout() is needed for
		// StackLayout to show the new topControl.
		TreeItem[] treeItems = tree.getSelection();
		TreeItem item = null;
		if (treeItems != null && treeItems.length == 1) {
			item = tree.getSelection()[0];
			
			if (GENERAL.equals(item.getData())) {
				((StackLayout) compR.getLayout()).topControl = compGeneral;
			} else if (PROJECT.equals(item.getData())) {
				((StackLayout) compR.getLayout()).topControl = compProject;
			} else if (WINDOWS_FILE_EXPLORER.equals(item.getData())) { // WINDOWS
				((StackLayout) compR.getLayout()).topControl = compWinFileExplorer;
			} else if (MSVC.equals(item.getData())) {
				((StackLayout) compR.getLayout()).topControl = compMsvc;
			} else if (CW.equals(item.getData())) {
				((StackLayout) compR.getLayout()).topControl = compCW;
			} else if (CODE_COMPOSER.equals(item.getData())) {
				((StackLayout) compR.getLayout()).topControl = compCodeComposer;
			} else if (WIND_RIVER.equals(item.getData())) {
				((StackLayout) compR.getLayout()).topControl = compWindRiver;
			} else if (PCW.equals(item.getData())) {
				((StackLayout) compR.getLayout()).topControl = compPcw;
			} else if (ANT.equals(item.getData())) {
				((StackLayout) compR.getLayout()).topControl = compAnt;
			} else if (SYSTEM_HEADER.equals(item.getData())) {
				((StackLayout) compR.getLayout()).topControl = compSystemHeader;
			} else if (LOG.equals(item.getData())) { 
				((StackLayout) compR.getLayout()).topControl = compLog;
			}
			compR.layout();
		}
	}

	/**
	 * preference 값을 UI에 설정
	 */
	private void initValue() {
		// Requires createContents to have run. Radios are set through setProjectRadio because
		// setSelection called from code does not deselect sibling radios in SWT.
		setProjectRadio(PREFERENCES.showProject);
		
		rdoUpdateTrue.setSelection(PREFERENCES.update);
		rdoUpdateFalse.setSelection(!PREFERENCES.update);
		chkOnlyMyProject.setSelection(PREFERENCES.showOnlyMyProject);

		if (OSValidator.isWindows()) { // WINDOWS
			// On Windows, the context-menu controls come from the stored ShellexPreference. When
			// it is null the defaults are a generated quick-analysis project name with only JAVA
			// and JSP/JS checked, and the context menu stays off.
			ShellexPreference shellexPreference = ShellexManager.getInstance().load();
			if (shellexPreference != null) {
				rdoDiableContext.setSelection(!shellexPreference.enable);
				rdoEnableContext.setSelection(shellexPreference.enable);

				// A stored project name that is not in the list is inserted at the top so it can
				// be selected. This covers names typed into the editable combo earlier.
				if (!StringUtils.isEmpty(shellexPreference.projectName)) {
					if (cmbProject.indexOf(shellexPreference.projectName) < 0) {
						cmbProject.add(shellexPreference.projectName, 0);
					}
					cmbProject.select(cmbProject.indexOf(shellexPreference.projectName));
				} else {
					// With no stored name, getProjectNameQuick provides one. It is inserted at
					// index 0 and selected when it is not already a list entry; otherwise the
					// existing entry is selected.
					String projectNameQuick = getProjectNameQuick();
					if (cmbProject.indexOf(projectNameQuick) < 0) {
						cmbProject.add(projectNameQuick, 0);
						cmbProject.select(0);
					} else {
						cmbProject.select(cmbProject.indexOf(projectNameQuick));
					}
				}
				
				chkJava.setSelection(shellexPreference.java);
				chkJsp.setSelection(shellexPreference.jsp);
				chkXml.setSelection(shellexPreference.xml);
				chkHtml.setSelection(shellexPreference.html);
				chkObjc.setSelection(shellexPreference.objc);
				chkPhp.setSelection(shellexPreference.php);
				chkCs.setSelection(shellexPreference.cs);
				chkAsp.setSelection(shellexPreference.asp);
				chkAbap.setSelection(shellexPreference.abap);
			} else {
				String projectNameQuick = getProjectNameQuick();
				if (cmbProject.indexOf(projectNameQuick) < 0) {
					cmbProject.add(projectNameQuick, 0);
					cmbProject.select(0);
				} else {
					cmbProject.select(cmbProject.indexOf(projectNameQuick));
				}
				
				chkJava.setSelection(true);
				chkJsp.setSelection(true);
			}
			
			// Called after the radios are set, so enablement and the registry button label match
			// the loaded state.
			eventEnableContext();		
		}
		
		textMsvc6.setText(PREFERENCES.msvc6);
		textMsvc8.setText(PREFERENCES.msvc8);
		textMsvc9.setText(PREFERENCES.msvc9);
		textMsvc10.setText(PREFERENCES.msvc10);
		textMsvc11.setText(PREFERENCES.msvc11);
		textMsvc12.setText(PREFERENCES.msvc12);
		textMsvc14.setText(PREFERENCES.msvc14);
		textMsvc15.setText(PREFERENCES.msvc15);

		// The CW path is stored through PreferenceManager instead of a PREFERENCES field, and
		// eventSave saves it the same way.
		textCW.setText(preferenceManager.loadCodeWarrior());
		
		textCcs3Path.setText(PREFERENCES.ccs3Path);
		textCcs5Path.setText(PREFERENCES.ccs5Path);
		// Setting this text fires modifyWindRiverPath and fills cmbVxworks, so it has to come
		// before the select on the next line. If the stored version is not among the folders
		// found, indexOf gives -1 and SWT ignores the select.
		textWindRiverPath.setText(PREFERENCES.windriverPath);
		cmbVxworks.select(cmbVxworks.indexOf(PREFERENCES.vxworksVersion));
		textPcwPath.setText(PREFERENCES.pcwPath);

		// pcw
		ccscOpt = preferenceManager.loadCcscOpt();
		ccscSed = preferenceManager.loadCcscSed();

		// ant
		textAntHome.setText(PREFERENCES.antHome);
		
		// Compilers are assigned to rows by position: the n-th key goes to the Text whose data
		// equals n. With twelve stored compilers, only the first ten get rows. Each row button
		// gets the header paths joined with a trailing Const.LINE_SEP as unkeyed data, the
		// compiler name under key "", and the list's toString form as its tooltip.
		Map<String, List<String>> mapSystemHeader = preferenceManager.loadSystemHeader(PathUtil.getSparrowHome() + File.separator + "/system_header_path.xml");
		if (mapSystemHeader != null && !mapSystemHeader.isEmpty()) {
			Set<String> setCompiler = mapSystemHeader.keySet();
			Integer i = 0;
			StringBuilder sb = null;
			List<String> headerList = null;
			for (final String compiler : setCompiler) {
				for (final Text text : mapSystemHeaderControl.keySet()) {
					if (i.equals(text.getData())) {
						text.setText(compiler);
						sb = new StringBuilder();
						headerList = mapSystemHeader.get(compiler);
						for (final String systemHeader : headerList) {
							sb.append(systemHeader).append(Const.LINE_SEP);
						}
						mapSystemHeaderControl.get(text).setData(sb.toString());
						mapSystemHeaderControl.get(text).setData("", compiler);
						mapSystemHeaderControl.get(text).setToolTipText(headerList.toString());
					}
				}
				i++;
			}
		}
		
		// The text is left empty when no location is stored.
		if (!StringUtils.isEmpty(PREFERENCES.logFileLocation)) {
			textLogFile.setText(PREFERENCES.logFileLocation);
		}
		
		// Evaluated last, once every widget that affects a restart holds its stored value, so the
		// notice starts hidden unless stored and initial values already differ.
		showRestartMsg();
	}
	
	/**
	 * 우클릭 context menu 설정
	 */
	private void eventEnableContext() {
		// Enables or disables the project combo and all nine extension boxes together. It also
		// relabels the registry button so that it offers the action that matches the selected
		// radio.
		boolean enabled = rdoEnableContext.getSelection();
		
		cmbProject.setEnabled(enabled);
		chkJava.setEnabled(enabled);
		chkJsp.setEnabled(enabled);
		chkXml.setEnabled(enabled);
		chkHtml.setEnabled(enabled);
		chkObjc.setEnabled(enabled);
		chkPhp.setEnabled(enabled);
		chkCs.setEnabled(enabled);
		chkAsp.setEnabled(enabled);
		chkAbap.setEnabled(enabled);
		
		if (enabled) {
			btnRegistry.setText(Language.getInstance().get("registry"));
		} else {
			btnRegistry.setText(Language.getInstance().get("removeRegistry"));
		}
	}
	
	private void registryContextMenu() {
		File fileDll = null;
		// Applies the context-menu choice at once. The x64 library is chosen when a C: Program
		// Files (x86) folder exists. Enabling writes a registration command to reg.bat in the
		// temp-delete path, writes conf.txt under the user profile's .sparrow folder with the
		// sparrow-easy-analyzer.exe path, and then runs the batch file. Disabling writes and runs
		// the /u form and removes that .sparrow folder through FileUtil.rm.
		if (new File("c:\\Program Files (x86)").exists()) {
    		fileDll = new File(PathUtil.getSparrowHome()+ "/util", "SimpleExt_x64.dll");
    	} else {
    		fileDll = new File(PathUtil.getSparrowHome()+ "/util", "SimpleExt.dll");
    	}
		
		File confFile = new File(System.getenv("USERPROFILE"),".sparrow/conf.txt");
		
		File tmpFile = new File(PathUtil.getDataTempDeletePath(), "reg.bat");

		String line;
		if (rdoEnableContext.getSelection()) {
			line = PathUtil.getSparrowHome() + "util" + File.separator + "registry_spw.exe regsvr32 " + fileDll.getAbsolutePath();
			
			// regsvr32 register
			FileUtil.write(tmpFile, line);
			
			// conf.txt create 
			confFile.getParentFile().mkdirs();
			line = PathUtil.getSparrowHome() + "util" + File.separator + "sparrow-easy-analyzer.exe ";
			FileUtil.write(confFile.getAbsolutePath(), line, "UTF-8");
			
			try {
				// Runtime.exec starts the batch file and returns without waiting for it to finish.
				// A failure to start is only logged, and nothing is shown to the user.
				Runtime.getRuntime().exec(tmpFile.getAbsolutePath());
			} catch (IOException e) {
				logger.error(e, e);
			}
		} else {
			line = PathUtil.getSparrowHome() + "util" + File.separator + "registry_spw.exe regsvr32 /u " + fileDll.getAbsolutePath();
			
			FileUtil.write(tmpFile, line);
			try {
				Runtime.getRuntime().exec(tmpFile.getAbsolutePath());
			} catch (IOException e) {
				logger.error(e, e);
			}
			
			FileUtil.rm(confFile.getParentFile(), true);
		}
		// Outside debug mode the batch file is marked for deletion when the JVM exits; in debug
		// mode it is left in place.
		if (!SparrowConfigurer.isDebug()) {
			tmpFile.deleteOnExit();
		}
	}
	
	/**
	 * save 버튼 클릭
	 * @return 
	 * 		<code>true</code>: 저장 성공
	 * 		<code>false</code>: 저장 실패
	 */
	private boolean eventSave() {
		
		// The duplicate-compiler check runs before any value is assigned. The radio choice is then
		// encoded as C 1, J 2, both 0, the same scheme getProjectRadio uses.
		if (!validSystemHeader()) {
			SWTUtil.caution(Language.getInstance().get("error.duplicateCompiler"), shell);
			return false;
		}
		
		if (rdoC.getSelection()) {
			PREFERENCES.showProject = 1;
		} else if (rdoJ.getSelection()) {
			PREFERENCES.showProject = 2;
		} else {
			PREFERENCES.showProject = 0;
		}
		PREFERENCES.language = cmbLanguage.getText();
		PREFERENCES.update = rdoUpdateTrue.getSelection();
		PREFERENCES.defaultAnnotation = rdoShare.getSelection();
		PREFERENCES.showOnlyMyProject = chkOnlyMyProject.getSelection();
		
		if (OSValidator.isWindows()) { // WINDOWS
			String shellexProjectName = cmbProject.getText();
			// Saving is refused when the context-menu project name matches a project whose
			// language is "c". Names typed into the editable combo are checked the same way.
			if (containProjectC(shellexProjectName)) {
				SWTUtil.caution(Language.getInstance().get("error.selectJavaProject"), shell);
				return false;
			}
			
			// A new ShellexPreference is built entirely from the widgets and passed to
			// ShellexManager.save; no field is kept from the loaded record.
			ShellexPreference shellexPreference = new ShellexPreference();
			shellexPreference.enable = rdoEnableContext.getSelection();
			shellexPreference.projectName = cmbProject.getText();
			shellexPreference.java = chkJava.getSelection();
			shellexPreference.jsp = chkJsp.getSelection();
			shellexPreference.xml = chkXml.getSelection();
			shellexPreference.html = chkHtml.getSelection();
			shellexPreference.objc = chkObjc.getSelection();
			shellexPreference.php = chkPhp.getSelection();
			shellexPreference.cs = chkCs.getSelection();
			shellexPreference.asp = chkAsp.getSelection();
			shellexPreference.abap = chkAbap.getSelection();
			ShellexManager.getInstance().save(shellexPreference);
		}
		PREFERENCES.msvc6 = textMsvc6.getText().trim();
		PREFERENCES.msvc8 = textMsvc8.getText().trim();
		PREFERENCES.msvc9 = textMsvc9.getText().trim();
		PREFERENCES.msvc10 = textMsvc10.getText().trim();
		PREFERENCES.msvc11 = textMsvc11.getText().trim();
		PREFERENCES.msvc12 = textMsvc12.getText().trim();
		PREFERENCES.msvc14 = textMsvc14.getText().trim();
		PREFERENCES.msvc15 = textMsvc15.getText().trim();
		
		// Saved through PreferenceManager, matching how initValue loads it.
		preferenceManager.saveCodeWarrior(textCW.getText().trim());
		
		PREFERENCES.ccs3Path = textCcs3Path.getText().trim();
		PREFERENCES.ccs5Path = textCcs5Path.getText().trim();
		PREFERENCES.windriverPath = textWindRiverPath.getText().trim();
		PREFERENCES.vxworksVersion = cmbVxworks.getText();
		PREFERENCES.pcwPath = textPcwPath.getText().trim();
		
		preferenceManager.saveCcscOpt(ccscOpt.trim());
		preferenceManager.saveCcscSed(ccscSed.trim());
		
		PREFERENCES.antHome = textAntHome.getText().trim();
		
		// The default system header file is written and then read back, so
		// PREFERENCES.mapSystemHeader holds what loadSystemHeader parses rather than the map built
		// in memory.
		String systemHeaderPath = PathUtil.getSparrowHome() + File.separator + "/system_header_path.xml";
		preferenceManager.saveSystemHeader(systemHeaderPath, getCurrentSystemHeader());
	    PREFERENCES.mapSystemHeader = preferenceManager.loadSystemHeader(systemHeaderPath);
	    
	    PREFERENCES.logFileLocation = textLogFile.getText();
	    
		// The same PREFERENCES object is passed to both save and saveProperties as the last step.
		// Reaching it returns true, which lets the OK handler close the shell.
		preferenceManager.save(PREFERENCES);
		preferenceManager.saveProperties(PREFERENCES);
		return true;
	}
	
	/**
	 * system header 설정 파일로 저장
	 */
	private void eventSaveAsSystemHeader() {
		
		// Writes the current rows to an xml file chosen by the user right away, without changing
		// PREFERENCES or the default header file. A cancel returns with nothing written.
		String systemHeaderPath = SWTUtil.openFileDialog(Language.getInstance().get("System Header"), PathUtil.getSparrowHome(), "*.xml", shell);
		
		if (StringUtils.isEmpty(systemHeaderPath)) {
			return;
		}
		
		// A name that does not end in .xml, compared case-insensitively, gets it added: "hdr"
		// becomes "hdr.xml" and "hdr.XML" stays as it is.
		if (!systemHeaderPath.toLowerCase().endsWith(".xml")) {
			systemHeaderPath += ".xml";
		}
		
		// pref 저장
		preferenceManager.saveSystemHeader(systemHeaderPath, getCurrentSystemHeader());
	}

	/**
	 * 현재 보여지는 System Header UI에 설정된 값을 Map 형태로 가져온다.
	 * @return map
	 * 		key - compiler
	 * 		value - path Array
	 */
	private Map<String, List<String>> getCurrentSystemHeader() {
		// Rows with an empty compiler name or no header data are skipped. Header text is split on
		// Const.LINE_SEP; String.split takes a regular expression and drops trailing empty
		// strings, so the trailing separator added in initValue leaves no empty entry. For
		// example, name "gcc" with data "a" LINE_SEP "b" LINE_SEP maps gcc to [a, b]. A repeated
		// name would overwrite the earlier row, which is why eventSave calls validSystemHeader
		// first.
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		List<String> headerList = null;
		for (final Map.Entry<Text, Button> e : mapSystemHeaderControl.entrySet()) {
			if (!StringUtils.isEmpty(e.getKey().getText())) {
				headerList = new LinkedList<String>();
				if (e.getValue().getData() == null || ((String) e.getValue().getData()).length() == 0) {
					continue;
				}
				for (String header : ((String) e.getValue().getData()).split(Const.LINE_SEP)) {
					headerList.add(header);
				}
				map.put(e.getKey().getText(), headerList);
			}
		}
		return map;
	}
	
	/**
	 * 컴파일러명이 중복되는 값이 있는지 유효성 체크
	 * @return <code>true</code> 유효함, <code>false</code> 유효하지 않음
	 */
	private boolean validSystemHeader() {
		// Compares non-empty names exactly, case included: "gcc" twice fails, while "gcc" and
		// "GCC" pass. Names are not trimmed, so "gcc " with a trailing space and "gcc" count as
		// different.
		List<String> compilerList = new ArrayList<String>();
		for (final Map.Entry<Text, Button> e : mapSystemHeaderControl.entrySet()) {
			if (!StringUtils.isEmpty(e.getKey().getText())) {
				if (compilerList.contains(e.getKey().getText())) {
					return false;
				}
				compilerList.add(e.getKey().getText());
			}
		}
		return true;
	}
	
	/**
	 * 프로젝트 라디오 버튼 값을 설정한다.
	 * @param showProject 0:Java/C/C++ 프로젝트 모두, 1:C/C++ 프로젝트만, 2:Java/Others 프로젝트만
	 */
	private void setProjectRadio(int showProject) {
		// Sets all three buttons explicitly because setSelection from code does not clear the
		// other radios. For example, 2 clears rdoBoth and rdoC and selects rdoJ; any value other
		// than 1 or 2 selects rdoBoth.
		if (showProject == 1) {
			rdoBoth.setSelection(false);
			rdoJ.setSelection(false);
			rdoC.setSelection(true);
		} else if (showProject == 2) {
			rdoBoth.setSelection(false);
			rdoC.setSelection(false);
			rdoJ.setSelection(true);
		} else {
			rdoC.setSelection(false);
			rdoJ.setSelection(false);
			rdoBoth.setSelection(true);
		}
	}
	
	/**
	 * 프로젝트 목록, 언어 변경시 재시작 메시지 출력 여부를 표시한다.
	 */
	private void showRestartMsg() {
		// Compares the project scope and the language with the initial values stored in
		// PREFERENCES, but compares the only-my-project box with the current showOnlyMyProject.
		// For example, with initLanguage English, switching the combo to Korean shows the notice
		// and switching back hides it, provided the other two conditions match.
		lblRestart.setVisible(
				getProjectRadio() != PREFERENCES.initShowProject ||
				!cmbLanguage.getText().equals(PREFERENCES.initLanguage) ||
				chkOnlyMyProject.getSelection() != PREFERENCES.showOnlyMyProject
				);
	}
	
	/**
	 * 선택된 프로젝트 목록을 Int 형태로 반환한다.
	 * @return 0:Java/C/C++ 프로젝트 모두, 1:C/C++ 프로젝트만, 2:Java/Others 프로젝트만 
	 */
	private int getProjectRadio() {
		// Reads the radios in the order C, then J. When neither is selected the result is 0, the
		// code used for both.
		if (rdoC.getSelection()) {
			return 1;
		} else if (rdoJ.getSelection()) {
			return 2;
		}
		return 0;
	}
	
	/**
	 * Quick Analysis<br/><Br/>
	 * 
	 * 퀵 분석 모드의 기본값<br/>
	 * 자동 생성되는 프로젝트 명이 존재하는 프로젝트명과 중복되지 않도록 처리한다.
	 * @return projectNameQuick 자동 생성할 만한 프로젝트 이름
	 */
	private String getProjectNameQuick() {
		// Starts from "Quick_Analysis_" plus PREFERENCES.userId and checks it only against names
		// of projects whose language is "c". When that name is taken, the user id is replaced by a
		// counter starting at 1. For example, with userId u1 and C projects named
		// Quick_Analysis_u1 and Quick_Analysis_1, the loop tries Quick_Analysis_1, which is taken,
		// and returns Quick_Analysis_2.
		List<String> listProjectC = new ArrayList<String>();
		
		String projectName;
		if (projectList != null) {
			for (ProjectVo vo : projectList) {
				if ("c".equals(vo.getLanguage())) {
					listProjectC.add(vo.getName());
				}
			}
		}
		projectName = "Quick_Analysis_" + PREFERENCES.userId;
		
		int i = 1;
		while (listProjectC.contains(projectName)) {
			projectName = "Quick_Analysis_" + (i++);
		}
		return projectName;
	}
	
	/**
	 * 윈도우 컨텍스트 메뉴 선택 확장자 중에 선택된 것이 없으면 자신을 선택한다.
	 * @param chk chk
	 */
	private void eventSelectLanguage(Button chk) {
		// ORs together all nine boxes after the click has been applied. For example, if only JAVA
		// was checked and the user unchecks it, select ends up false and JAVA is checked again, so
		// the context menu always keeps at least one extension.
		boolean select = false;
		
		select |= chkJava.getSelection();
		select |= chkJsp.getSelection();
		select |= chkXml.getSelection();
		select |= chkHtml.getSelection();
		select |= chkObjc.getSelection();
		select |= chkPhp.getSelection();
		select |= chkCs.getSelection();
		select |= chkAsp.getSelection();
		select |= chkAbap.getSelection();
		
		if (!select) {
			chk.setSelection(true);
		}
	}
	
	/**
	 * 선택된 프로젝트가 c/c++ 프로젝트인지 검증<br/><br/>
	 * 
	 * 컨텍스트 메뉴 선택시에는 c/c++프로젝트가 들어가면 안되기 때문에<br/>
	 * 컨텍스트 메뉴에 설정된 프로젝트가 c/c++프로젝트인지 검증하는 과정
	 * @param projectName projectName
	 * @return containProjectC <code>true</code>이면 c/c++프로젝트에 포함, <code>false</code>이면 c/c++프로젝트가 아님
	 */
	private boolean containProjectC(String projectName) {
		// Returns false when either the list or the name is null. Otherwise it returns true only
		// for an exact, case-sensitive match with the name of a project whose language is "c".
		if (projectList != null && projectName != null) {
			for (ProjectVo vo : projectList) {
				if ("c".equals(vo.getLanguage())) {
					if (projectName.equals(vo.getName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Accessors for ccscOpt and ccscSed. These values are loaded in initValue and saved in
	 * eventSave; no widget in this dialog edits them in between.
	 */
	public String getCcscOpt() {
		return ccscOpt;
	}

	public void setCcscOpt(String ccscOpt) {
		this.ccscOpt = ccscOpt;
	}

	public String getCcscSed() {
		return ccscSed;
	}

	public void setCcscSed(String ccscSed) {
		this.ccscSed = ccscSed;
	}
}
