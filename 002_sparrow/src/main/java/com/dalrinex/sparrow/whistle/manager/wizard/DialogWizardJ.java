/*
 * Runs a modal, multi-page SWT dialog that collects build settings for a Java project and returns
 * them as a new ProjectJ. createContents builds every page up front inside one StackLayout
 * composite and tags each page with a step string through setData. getCurrentStep reads that tag
 * back from the top page, so eventBack, eventNext and enableButtons can branch on it. The pages
 * run from build type to build path, then to the general, Ant or build-command page, chosen by the
 * combo index; some types can finish straight from the build-path page. A shared modify listener
 * on the fields recomputes Back, Next and Finish on each edit. eventFinish copies the fields for
 * the chosen type into newProjectJ and disposes the shell, which ends the event loop in open.
 */
package com.dalrinex.sparrow.whistle.manager.wizard;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.manager.advance.DialogAdvancedJ;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.project.ProjectJ;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Works as its own dialog: open runs the event loop on the shell it creates. The logger used in
 * eventNext and eventFinish is not declared here and is reached through the SparrowLogger type.
 */
public class DialogWizardJ extends Dialog implements SparrowLogger {

	/**
	 * These are the tags stored on each page composite with setData and compared with
	 * getCurrentStep. A page whose tag matches none of these five strings gets no branch in
	 * eventBack, eventNext or enableButtons.
	 */
	private final String STEP_BUILD_PATH = "buildpath";
	private final String STEP_BUILD_TYPE = "buildtype";
	private final String STEP_GENERAL = "general";
	private final String STEP_ANT = "ant";
	private final String STEP_MAKEFILE = "makefile";

	/**
	 * Modal shell created in createContents; open keeps dispatching events until Cancel, Finish or
	 * the window close box disposes it.
	 */
	private Shell shell;

	/**
	 * Project passed to open; it seeds the initial field values and supplies the name copied into
	 * the result. The advanced button's handler can replace it.
	 */
	private ProjectJ projectJ;
	/**
	 * Result returned by open; only eventFinish assigns it, so a dialog closed any other way
	 * returns null on its first use.
	 */
	private ProjectJ newProjectJ;

	private Text textBuildPath;

	// Components.
	private Composite compStepBuildPath;
	/**
	 * Holds the StackLayout whose topControl is the visible page; the data of that topControl is
	 * what getCurrentStep returns.
	 */
	private Composite compContent;
	private Button btnBack;
	private Button btnNext;
	private Button btnFinish;
	private Button btnCancel;

	private Composite compStepBuildType;
	/**
	 * Read-only combo over Const.BUILD_TYPES_JAVA; its text is compared with array positions 0 to
	 * 3 to pick the next page, the Finish rule and the fields eventFinish copies.
	 */
	private Combo cmbBuildType;

	private Text textSourcePath;
	private Text textClassPath;

	private Composite compStepGeneral;
	private Composite compStepAnt;
	private Composite compStepMakefile;
	private Text textAntBuildFile;
	private Text textAntTarget;
	private Text textBuildCommandJ;

	/**
	 * Shown as the large title on every page; open sets it from project.name before createContents
	 * builds the labels.
	 */
	private String projectName;
	private Text textMakeSpw;
	private Button chkMakeSpw;

	private Text textSqlPath;
	private Text textHtmlPath;
	private Text textObjcPath;
	private Text textPhpPath;
	private Text textJspPath;
	private Text textCsPath;
	private Text textAspPath;
	private Text textAbapPath;

	/**
	 * Parent size and location, captured at construction and used to centre this dialog after
	 * packing.
	 */
	private Point parentSize;
	private Point parentLocation;
	/**
	 * Toolkit bound to the default display, used only to build and style the expandable class-path
	 * section.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Composite compClassPath;
	/**
	 * Root composite under the shell; it is passed to the text backup and restore helpers around
	 * each pack.
	 */
	private Composite comp;

	/**
	 * Create the dialog
	 */
	public DialogWizardJ(Shell parent) {
		// Bounds are read now, so a parent moved or resized before open still centres the dialog
		// on these earlier values.
		super(parent);
		parentSize = parent.getSize();
		parentLocation = parent.getLocation();
	}

	/**
	 * Open the dialog and returns new project.
	 */
	public ProjectJ open(ProjectJ project) {

		// projectName must be set before createContents, because every page title label reads it
		// while being built.
		projectName = project.name;
		projectJ = project;

		// enableButtons runs after createContents so that the button fields exist; calls made
		// during construction go through the null-button guard in the three-argument overload and
		// change nothing.
		createContents();
		enableButtons();

		// The first page shown is the build-type page, which createContents makes the topControl.
		shell.open();
		shell.layout();

		Display display = getParent().getDisplay();

		// Standard SWT modal loop: dispatch pending events and sleep when idle until the shell is
		// disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		// Null unless Finish was pressed.
		return newProjectJ;
	}

	/**
	 * Create contents of the dialog
	 */
	private void createContents() {

		// APPLICATION_MODAL blocks input to the application's other windows while the wizard is
		// open; FillLayout makes comp fill the shell.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.MIN | SWT.APPLICATION_MODAL);
		shell.setImage(Const.IMG_LOGO);
		shell.setText(Language.getInstance().get("wizard"));
		shell.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Update buttons.
		ModifyListener modifyListener = new ModifyListener() {
			// Shared listener attached to the combo and to the path and command fields; each
			// change re-evaluates which navigation buttons are enabled for the current page.
			public void modifyText(ModifyEvent e) {
				enableButtons();
			}
		};

		comp = new Composite(shell, SWT.NONE);
		// A single column with no spacing or margins stacks the page area, separator and button
		// bar flush from top to bottom.
		GridLayout gl_comp = new GridLayout(1, false);
		gl_comp.verticalSpacing = 0;
		gl_comp.marginWidth = 0;
		gl_comp.marginHeight = 0;
		comp.setLayout(gl_comp);

		// Contents.
		{

			compContent = new Composite(comp, SWT.NONE);
			// Every page is a child of this composite, and StackLayout shows only topControl.
			// Switching pages therefore means assigning topControl and then calling layout.
			compContent.setLayout(new StackLayout());
			compContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

			// Step: Build type.
			{

				compStepBuildType = new Composite(compContent, SWT.NONE);
				// This tag is the only link between the page and the step logic; getCurrentStep
				// returns it.
				compStepBuildType.setData(STEP_BUILD_TYPE);
				GridLayout gl_compStepBuildType = new GridLayout(1, false);
				gl_compStepBuildType.verticalSpacing = 0;
				gl_compStepBuildType.marginHeight = 0;
				gl_compStepBuildType.marginWidth = 0;
				compStepBuildType.setLayout(gl_compStepBuildType);

				// White header band with the project name and a per-page hint; the same header
				// pattern repeats on each page.
				Composite compTitle2 = new Composite(compStepBuildType, SWT.NONE);
				compTitle2.setBackground(Const.COLOR_WHITE);
				compTitle2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				GridLayout gl_compTitle2 = new GridLayout(1, false);
				gl_compTitle2.marginHeight = 10;
				gl_compTitle2.marginWidth = 10;
				compTitle2.setLayout(gl_compTitle2);

				Label lblTitle2 = new Label(compTitle2, SWT.NONE);
				lblTitle2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				lblTitle2.setFont(Const.FONT_BIG);
				lblTitle2.setBackground(lblTitle2.getParent().getBackground());
				lblTitle2.setText(projectName);

				Label lblSubTitle2 = new Label(compTitle2, SWT.NONE);
				GridData gd_lblSubTitle2 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
				gd_lblSubTitle2.verticalIndent = 5;
				gd_lblSubTitle2.horizontalIndent = 10;
				lblSubTitle2.setLayoutData(gd_lblSubTitle2);
				lblSubTitle2.setBackground(lblSubTitle2.getParent().getBackground());
				lblSubTitle2.setText(Language.getInstance().get("msg.selectBuildType"));

				Label separator2 = new Label(compStepBuildType, SWT.HORIZONTAL | SWT.SEPARATOR);
				separator2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

				Composite compContent2 = new Composite(compStepBuildType, SWT.NONE);
				GridLayout gl_compContent2 = new GridLayout(1, false);
				gl_compContent2.marginHeight = 15;
				gl_compContent2.marginWidth = 15;
				compContent2.setLayout(gl_compContent2);
				compContent2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

				Label lblBuildType = new Label(compContent2, SWT.NONE);
				lblBuildType.setText(Language.getInstance().get("buildType")+ " :");

				// READ_ONLY keeps the combo text equal to one of its items, which the string
				// comparisons against BUILD_TYPES_JAVA depend on.
				cmbBuildType = new Combo(compContent2, SWT.READ_ONLY);
				cmbBuildType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				// Item order matters: eventNext, eventFinish and enableButtons test positions 0,
				// 1, 2 and 3 of this array.
				cmbBuildType.setItems(Const.BUILD_TYPES_JAVA);
				cmbBuildType.setVisibleItemCount(10);
				// Index 0 is the default until the build-path block maps the project's stored type
				// to a label. Right after the listener, this page becomes the top page, so the
				// wizard opens on it.
				cmbBuildType.select(0);
				cmbBuildType.addModifyListener(modifyListener);

				((StackLayout) compContent.getLayout()).topControl = compStepBuildType;
			}

			// Step: Build path.
			{

				compStepBuildPath = new Composite(compContent, SWT.NONE);
				// The build-path page holds the root build directory and the makeSpw checkbox and
				// file.
				compStepBuildPath.setData(STEP_BUILD_PATH);
				GridLayout gl_compStepBuildPath = new GridLayout(1, false);
				gl_compStepBuildPath.verticalSpacing = 0;
				gl_compStepBuildPath.marginHeight = 0;
				gl_compStepBuildPath.marginWidth = 0;
				compStepBuildPath.setLayout(gl_compStepBuildPath);

				Composite compTitle1 = new Composite(compStepBuildPath, SWT.NONE);
				compTitle1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				compTitle1.setBackground(Const.COLOR_WHITE);
				GridLayout gl_compTitle1 = new GridLayout(1, false);
				gl_compTitle1.marginWidth = 10;
				gl_compTitle1.marginHeight = 10;
				compTitle1.setLayout(gl_compTitle1);

				Label lblTitle1 = new Label(compTitle1, SWT.NONE);
				lblTitle1.setFont(Const.FONT_BIG);
				lblTitle1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				lblTitle1.setText(projectName);
				lblTitle1.setBackground(lblTitle1.getParent().getBackground());

				Label lblSubTitle1 = new Label(compTitle1, SWT.NONE);
				GridData gd_lblSubTitle1 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
				gd_lblSubTitle1.verticalIndent = 5;
				gd_lblSubTitle1.horizontalIndent = 10;
				lblSubTitle1.setLayoutData(gd_lblSubTitle1);
				lblSubTitle1.setText(Language.getInstance().get("msg.inputBuildPath"));
				lblSubTitle1.setBackground(lblSubTitle1.getParent().getBackground());

				Label separator1 = new Label(compStepBuildPath, SWT.HORIZONTAL | SWT.SEPARATOR);
				separator1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

				Composite compContent1 = new Composite(compStepBuildPath, SWT.NONE);
				// Two columns: each label is followed by an empty filler label, so the next text
				// field lands in column one and its browse button in column two.
				GridLayout gl_compContent1 = new GridLayout(2, false);
				gl_compContent1.marginHeight = 15;
				gl_compContent1.marginWidth = 15;
				compContent1.setLayout(gl_compContent1);
				compContent1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

				Label lblBuildPath = new Label(compContent1, SWT.NONE);
				lblBuildPath.setText(Language.getInstance().get("buildPath") + " :");
				new Label(compContent1, SWT.NONE);

				// The initial text is set before any listener is attached, so loading the project
				// triggers neither the button update nor the colouring check.
				textBuildPath = new Text(compContent1, SWT.BORDER);
				if (projectJ != null) {
					textBuildPath.setText(projectJ.buildPath);
				}
				textBuildPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				textBuildPath.addModifyListener(modifyListener);
				// The second listener recolours the field. When
				// SparrowConfigurer.isWhistleJavaTolerancePath is false and
				// SWTUtil.containKoreanOrRelate accepts the text, the text turns red and gets the
				// msg.noKoreanSpCh tooltip; otherwise it is black with no tooltip. This only marks
				// the field: Next on this page depends on the directory existing and the combo
				// choice.
				textBuildPath.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						if (e.getSource() instanceof Text) {
							Text text = (Text) e.getSource();
							if (!text.getForeground().equals(Const.COLOR_BLACK)) {
								text.setForeground(Const.COLOR_BLACK);
							}
							if (!SparrowConfigurer.isWhistleJavaTolerancePath()
									&& SWTUtil.containKoreanOrRelate(text.getText())) {
								text.setForeground(Const.COLOR_RED);
								text.setToolTipText(Language.getInstance().get("msg.noKoreanSpCh"));
							} else {
								text.setToolTipText(null);
								text.setForeground(Const.COLOR_BLACK);
							}
						}
					}
				});

				Button btnBrowseBuildPath = new Button(compContent1, SWT.NONE);
				btnBrowseBuildPath.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// A click opens a directory chooser that starts at the current text; a
						// null or empty result leaves the field untouched. Setting the text fires
						// both listeners, and the same character check is also shown here as an
						// error dialog.
						String path = SWTUtil.openDirDialog(shell.getText(), 
								Language.getInstance().get("browse.buildPath"), textBuildPath.getText(), shell);
						if (!StringUtils.isEmpty(path)) {
							textBuildPath.setText(path);
							if (!SparrowConfigurer.isWhistleJavaTolerancePath()
									&& SWTUtil.containKoreanOrRelate(path)) {
								SWTUtil.error(shell.getText(), Language.getInstance().get("msg.noKoreanSpCh"), shell);
							}
						}
					}
				});
				btnBrowseBuildPath.setText(Language.getInstance().get("browse"));

				// Button.
				Button btnAdvance = new Button(compContent1, SWT.NONE);
				btnAdvance.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Replaces projectJ with what DialogAdvancedJ returns, and that object
						// later supplies the name in eventFinish; the button is created hidden.
						projectJ = new DialogAdvancedJ(shell, projectJ).open();
					}
				});
				btnAdvance.setText(Language.getInstance().get("advanced"));
				btnAdvance.setVisible(false);

				new Label(compContent1, SWT.NONE);

				// This checkbox and the text below have no shared listener, so they never affect
				// which buttons are enabled; eventFinish copies both for every build type.
				chkMakeSpw = new Button(compContent1, SWT.CHECK);
				chkMakeSpw.setText(Language.getInstance().get("makeSpw") + " :");

				new Label(compContent1, SWT.NONE);

				textMakeSpw = new Text(compContent1, SWT.BORDER);
				textMakeSpw.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				// The checkbox state and file path come from the project only when one was passed
				// in.
				if (projectJ != null) {
					textMakeSpw.setText(projectJ.makeSpw);
					chkMakeSpw.setSelection(projectJ.isMakeSpw);
				}

				Button btnBrowseMakeSpw = new Button(compContent1, SWT.NONE);
				btnBrowseMakeSpw.setText(Language.getInstance().get("browse"));
				btnBrowseMakeSpw.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {

						// The chooser is filtered to *.spw; a null result, as from a cancelled
						// chooser, changes nothing.
						String file = SWTUtil.openFileDialog(Language.getInstance().get("msg.selectSpw"), 
								textMakeSpw.getText(), "*.spw", shell);
						if (file != null) {
							// The check ignores case, so a chosen name such as out/Result gains
							// the extension and becomes out/Result.spw, while out/R.SPW is kept as
							// it is. Choosing a file also ticks the checkbox.
							if (!file.toLowerCase().endsWith(".spw")) {
								file += ".spw";
							}
							textMakeSpw.setText(file);
							chkMakeSpw.setSelection(true);
						}
					}
				});

				// This runs after the combo exists. When Const.MAP_BUILD_TYPE has an entry for the
				// stored type, the combo selects that label; otherwise index 0 stays selected.
				if (projectJ != null) {
					String buildType = Const.MAP_BUILD_TYPE.get(projectJ.buildType);
					if (buildType != null) {
						cmbBuildType.select(cmbBuildType.indexOf(Const.MAP_BUILD_TYPE.get(projectJ.buildType)));
					}
				}
			}

			// Step: General.
			{

				// The general page takes a source path, an optional class path and paths for other
				// languages; eventNext shows it when the combo is at index 0.
				compStepGeneral = new Composite(compContent, SWT.NONE);
				compStepGeneral.setData(STEP_GENERAL);
				GridLayout gl_compStepGeneral = new GridLayout(1, false);
				gl_compStepGeneral.verticalSpacing = 0;
				gl_compStepGeneral.marginWidth = 0;
				gl_compStepGeneral.marginHeight = 0;
				compStepGeneral.setLayout(gl_compStepGeneral);

				Composite compTitle3 = new Composite(compStepGeneral, SWT.NONE);
				compTitle3.setBackground(Const.COLOR_WHITE);
				GridLayout gl_compTitle3 = new GridLayout(1, false);
				gl_compTitle3.marginWidth = 10;
				gl_compTitle3.marginHeight = 10;
				compTitle3.setLayout(gl_compTitle3);

				compTitle3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				Label lblTitle3 = new Label(compTitle3, SWT.NONE);
				lblTitle3.setFont(Const.FONT_BIG);
				lblTitle3.setBackground(lblTitle3.getParent().getBackground());
				lblTitle3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				lblTitle3.setText(projectName);
				Label lblSubTitle3 = new Label(compTitle3, SWT.NONE);
				lblSubTitle3.setBackground(lblSubTitle3.getParent().getBackground());
				GridData gd_lblSubTitle3 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
				gd_lblSubTitle3.verticalIndent = 5;
				gd_lblSubTitle3.horizontalIndent = 10;
				lblSubTitle3.setLayoutData(gd_lblSubTitle3);
				lblSubTitle3.setText(Language.getInstance().get("msg.generalJ"));

				// Horizontal-separator.
				Label separator3 = new Label(compStepGeneral, SWT.HORIZONTAL | SWT.SEPARATOR);
				separator3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

				Composite compContent3 = new Composite(compStepGeneral, SWT.NONE);
				// Same two-column grid as the build-path page: a label plus a filler, then a field
				// plus its browse button.
				GridLayout gl_compContent3 = new GridLayout(2, false);
				gl_compContent3.verticalSpacing = 3;
				gl_compContent3.marginWidth = 15;
				gl_compContent3.marginHeight = 15;
				compContent3.setLayout(gl_compContent3);
				compContent3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

				// Label and modify-field and browse-button.
				Label lblSourcePath = new Label(compContent3, SWT.NONE);
				lblSourcePath.setText(Language.getInstance().get("javaSourcePath")+ " :");

				new Label(compContent3, SWT.NONE);

				// The source path's listener is added after its initial text, so loading does not
				// fire it; later edits do.
				textSourcePath = new Text(compContent3, SWT.BORDER);
				if (projectJ != null) {
					textSourcePath.setText(projectJ.sourcePath);
				}
				textSourcePath.addModifyListener(modifyListener);
				textSourcePath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

				Button btnBrowseSourcePath = new Button(compContent3, SWT.NONE);
				// Each browse button on this page has two behaviours. A normal click (selection)
				// opens a directory chooser, while releasing mouse button 3, the secondary button
				// in SWT numbering, opens a file chooser filtered by ExtManager's extensions for
				// that language. The field then holds either a directory or one file, and the
				// existence checks in enableButtons accept both.
				btnBrowseSourcePath.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						if (e.button == 3) {
							String path = SWTUtil.openFileDialog(Language.getInstance().get("javaSourcePath"), 
									textSourcePath.getText(), ExtManager.getSeparatedExt(ExtType.JAVA), shell);

							if (path != null) {
								textSourcePath.setText(path);
							}
						}
					}
				});
				btnBrowseSourcePath.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						String path = SWTUtil.openDirDialog(shell.getText(), 
								Language.getInstance().get("browse.javaSourcePath"), textSourcePath.getText(), shell);
						if (!StringUtils.isEmpty(path)) {
							textSourcePath.setText(path);
						}
					}
				});
				btnBrowseSourcePath.setText(Language.getInstance().get("browse"));

				// This twistie section holds the class-path row and spans both grid columns.
				final ExpandableComposite expandComp = formToolkit.createExpandableComposite(compContent3,
						ExpandableComposite.TWISTIE);

				expandComp.setBackground(expandComp.getParent().getBackground());
				// Both the changing and the changed callbacks repack the shell, so its size
				// follows the section as it opens or closes.
				expandComp.addExpansionListener(new IExpansionListener() {
					@Override
					public void expansionStateChanged(ExpansionEvent e) {
						eventExpand();
					}

					@Override
					public void expansionStateChanging(ExpansionEvent e) {
						eventExpand();
					}
				});
				expandComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
				formToolkit.paintBordersFor(expandComp);
				expandComp.setText(Language.getInstance().get("advancedUser"));
				expandComp.setFont(Const.FONT_SMALL_SMALL_NOBOLD);

				// Composite in expandable-composite.
				compClassPath = new Composite(expandComp, SWT.BORDER);
				formToolkit.adapt(compClassPath);
				formToolkit.paintBordersFor(compClassPath);
				compClassPath.setBackground(shell.getBackground());
				expandComp.setClient(compClassPath);
				compClassPath.setLayout(new GridLayout(2, false));

				Label lblClassPath = new Label(compClassPath, SWT.NONE);
				lblClassPath.setText(Language.getInstance().get("classPath")+ " :");

				new Label(compClassPath, SWT.NONE);

				textClassPath = new Text(compClassPath, SWT.BORDER);
				textClassPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

				Button btnBrowseClassPath = new Button(compClassPath, SWT.NONE);
				btnBrowseClassPath.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						String path = SWTUtil.openDirDialog(shell.getText(), 
								Language.getInstance().get("browse.classPath"), textClassPath.getText(), shell);
						if (!StringUtils.isEmpty(path)) {
							textClassPath.setText(path);
						}
					}
				});
				btnBrowseClassPath.setText(Language.getInstance().get("browse"));

				// Unlike the source path, this listener is added before the initial text, so
				// loading a class path already runs enableButtons. The buttons do not exist yet at
				// that point, so the guard returns.
				textClassPath.addModifyListener(modifyListener);

				if (projectJ != null) {
					textClassPath.setText(projectJ.classPath);
				}

				//=====

				Label lblJsp = new Label(compContent3, SWT.NONE);
				lblJsp.setText(Language.getInstance().get("jspPath")+ " :");

				new Label(compContent3, SWT.NONE);

				textJspPath = new Text(compContent3, SWT.BORDER);
				// The listener comes before the initial setText below, so that call fires it and
				// the null-button guard absorbs it.
				textJspPath.addModifyListener(modifyListener);
				textJspPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

				if (projectJ != null) {
					textJspPath.setText(projectJ.jspPath);
				}

				Button btnBrowseJsp = new Button(compContent3, SWT.NONE);
				btnBrowseJsp.setText(Language.getInstance().get("browse"));
				// Releasing the secondary button picks a single file with the JSP extensions; a
				// normal click picks a directory.
				btnBrowseJsp.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						if (e.button == 3) {
							String path = SWTUtil.openFileDialog(Language.getInstance().get("jspPath"), 
									textJspPath.getText(), ExtManager.getSeparatedExt(ExtType.JSP), shell);
							if (path != null) {
								textJspPath.setText(path);
							}
						}
					}
				});
				btnBrowseJsp.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						String path = SWTUtil.openDirDialog(shell.getText(), 
								Language.getInstance().get("browse.jspPath"), textJspPath.getText(), shell);
						if (!StringUtils.isEmpty(path)) {
							textJspPath.setText(path);
						}
					}
				});

				//=====

				Label lblSql = new Label(compContent3, SWT.NONE);
				// This field is stored as sqlPath although its label key is otherPath; its file
				// chooser filters on the SQL extension type.
				lblSql.setText(Language.getInstance().get("otherPath")+ " :");

				new Label(compContent3, SWT.NONE);

				textSqlPath = new Text(compContent3, SWT.BORDER);
				textSqlPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				textSqlPath.addModifyListener(modifyListener);

				if (projectJ != null) {
					textSqlPath.setText(projectJ.sqlPath);
				}

				Button btnBrowseSql = new Button(compContent3, SWT.NONE);
				btnBrowseSql.setText(Language.getInstance().get("browse"));
				// Secondary-button file chooser filtered on the SQL extension type; a null result
				// keeps the text.
				btnBrowseSql.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						if (e.button == 3) {
							String path = SWTUtil.openFileDialog(Language.getInstance().get("otherPath"), 
									textSqlPath.getText(), ExtManager.getSeparatedExt(ExtType.SQL), shell);
							if (path != null) {
								textSqlPath.setText(path);
							}
						}
					}
				});
				btnBrowseSql.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						String path = SWTUtil.openDirDialog(shell.getText(), 
								Language.getInstance().get("browse.otherPath"), textSqlPath.getText(), shell);
						if (!StringUtils.isEmpty(path)) {
							textSqlPath.setText(path);
						}
					}
				});

				//=====

				Label lblHtml = new Label(compContent3, SWT.NONE);
				lblHtml.setText(Language.getInstance().get("htmlPath")+ " :");

				new Label(compContent3, SWT.NONE);

				textHtmlPath = new Text(compContent3, SWT.BORDER);
				textHtmlPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				textHtmlPath.addModifyListener(modifyListener);

				if (projectJ != null) {
					textHtmlPath.setText(projectJ.htmlPath);
				}

				Button btnBrowseHtml = new Button(compContent3, SWT.NONE);
				btnBrowseHtml.setText(Language.getInstance().get("browse"));
				// Same secondary-button file chooser, filtered on the HTML extension type.
				btnBrowseHtml.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						if (e.button == 3) {
							String path = SWTUtil.openFileDialog(Language.getInstance().get("htmlPath"), 
									textHtmlPath.getText(), ExtManager.getSeparatedExt(ExtType.HTML), shell);
							if (path != null) {
								textHtmlPath.setText(path);
							}
						}
					}
				});
				btnBrowseHtml.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						String path = SWTUtil.openDirDialog(shell.getText(), 
								Language.getInstance().get("browse.htmlPath"), textHtmlPath.getText(), shell);
						if (!StringUtils.isEmpty(path)) {
							textHtmlPath.setText(path);
						}
					}
				});

				//=====

				Label lblObjectivec = new Label(compContent3, SWT.NONE);
				lblObjectivec.setText(Language.getInstance().get("objcPath")+ " :");

				new Label(compContent3, SWT.NONE);

				textObjcPath = new Text(compContent3, SWT.BORDER);
				textObjcPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				textObjcPath.addModifyListener(modifyListener);

				if (projectJ != null) {
					textObjcPath.setText(projectJ.objcPath);
				}

				Button btnBrowseObjc = new Button(compContent3, SWT.NONE);
				btnBrowseObjc.setText(Language.getInstance().get("browse"));
				// Same secondary-button file chooser, filtered on the OBJC extension type.
				btnBrowseObjc.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						if (e.button == 3) {
							String dir = SWTUtil.openFileDialog(Language.getInstance().get("objcPath"), 
									textObjcPath.getText(), ExtManager.getSeparatedExt(ExtType.OBJC), shell);
							if (dir != null) {
								textObjcPath.setText(dir);
							}
						}
					}
				});
				btnBrowseObjc.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						String path = SWTUtil.openDirDialog(shell.getText(), 
								Language.getInstance().get("browse.objcPath"), textObjcPath.getText(), shell);
						if (!StringUtils.isEmpty(path)) {
							textObjcPath.setText(path);
						}
					}
				});

				//=====

				Label lblPhp = new Label(compContent3, SWT.NONE);
				lblPhp.setText(Language.getInstance().get("phpPath")+ " :");

				new Label(compContent3, SWT.NONE);

				textPhpPath = new Text(compContent3, SWT.BORDER);
				textPhpPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				textPhpPath.addModifyListener(modifyListener);

				if (projectJ != null) {
					textPhpPath.setText(projectJ.phpPath);
				}

				Button btnBrowsePhp = new Button(compContent3, SWT.NONE);
				btnBrowsePhp.setText(Language.getInstance().get("browse"));
				// Same secondary-button file chooser, filtered on the PHP extension type.
				btnBrowsePhp.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						if (e.button == 3) {
							String dir = SWTUtil.openFileDialog(Language.getInstance().get("phpPath"), 
									textPhpPath.getText(), ExtManager.getSeparatedExt(ExtType.PHP), shell);
							if (dir != null) {
								textPhpPath.setText(dir);
							}
						}
					}
				});
				btnBrowsePhp.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						String path = SWTUtil.openDirDialog(shell.getText(), 
								Language.getInstance().get("browse.phpPath"), textPhpPath.getText(), shell);
						if (!StringUtils.isEmpty(path)) {
							textPhpPath.setText(path);
						}
					}
				});

				//=====

				Label lblCs = new Label(compContent3, SWT.NONE);
				lblCs.setText(Language.getInstance().get("csPath")+ " :");

				new Label(compContent3, SWT.NONE);

				textCsPath = new Text(compContent3, SWT.BORDER);
				textCsPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				textCsPath.addModifyListener(modifyListener);

				if (projectJ != null) {
					textCsPath.setText(projectJ.csPath);
				}

				Button btnBrowseCs = new Button(compContent3, SWT.NONE);
				btnBrowseCs.setText(Language.getInstance().get("browse"));
				// Same secondary-button file chooser, filtered on the CS extension type.
				btnBrowseCs.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						if (e.button == 3) {
							String dir = SWTUtil.openFileDialog(Language.getInstance().get("csPath"), 
									textCsPath.getText(), ExtManager.getSeparatedExt(ExtType.CS), shell);
							if (dir != null) {
								textCsPath.setText(dir);
							}
						}
					}
				});
				btnBrowseCs.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						String path = SWTUtil.openDirDialog(shell.getText(), 
								Language.getInstance().get("browse.csPath"), textCsPath.getText(), shell);
						if (!StringUtils.isEmpty(path)) {
							textCsPath.setText(path);
						}
					}
				});

				//=====

				Label lblAsp = new Label(compContent3, SWT.NONE);
				lblAsp.setText(Language.getInstance().get("aspPath")+ " :");

				new Label(compContent3, SWT.NONE);

				textAspPath = new Text(compContent3, SWT.BORDER);
				textAspPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				textAspPath.addModifyListener(modifyListener);

				if (projectJ != null) {
					textAspPath.setText(projectJ.aspPath);
				}

				Button btnBrowseAsp = new Button(compContent3, SWT.NONE);
				btnBrowseAsp.setText(Language.getInstance().get("browse"));
				// Same secondary-button file chooser, filtered on the ASP extension type.
				btnBrowseAsp.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						if (e.button == 3) {
							String dir = SWTUtil.openFileDialog(Language.getInstance().get("aspPath"), 
									textAspPath.getText(), ExtManager.getSeparatedExt(ExtType.ASP), shell);
							if (dir != null) {
								textAspPath.setText(dir);
							}
						}
					}
				});
				btnBrowseAsp.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						String path = SWTUtil.openDirDialog(shell.getText(), 
								Language.getInstance().get("browse.aspPath"), textAspPath.getText(), shell);
						if (!StringUtils.isEmpty(path)) {
							textAspPath.setText(path);
						}
					}
				});

				//=====

				Label lblAbap = new Label(compContent3, SWT.NONE);
				lblAbap.setText(Language.getInstance().get("abapPath")+ " :");

				new Label(compContent3, SWT.NONE);

				textAbapPath = new Text(compContent3, SWT.BORDER);
				textAbapPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				textAbapPath.addModifyListener(modifyListener);

				if (projectJ != null) {
					textAbapPath.setText(projectJ.abapPath);
				}

				Button btnBrowseAbap = new Button(compContent3, SWT.NONE);
				btnBrowseAbap.setText(Language.getInstance().get("browse"));
				// Same secondary-button file chooser, filtered on the ABAP extension type.
				btnBrowseAbap.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						if (e.button == 3) {
							String dir = SWTUtil.openFileDialog(Language.getInstance().get("abapPath"), 
									textAbapPath.getText(), ExtManager.getSeparatedExt(ExtType.ABAP), shell);
							if (dir != null) {
								textAbapPath.setText(dir);
							}
						}
					}
				});
				btnBrowseAbap.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						String path = SWTUtil.openDirDialog(shell.getText(), 
								Language.getInstance().get("browse.abapPath"), textAbapPath.getText(), shell);
						if (!StringUtils.isEmpty(path)) {
							textAbapPath.setText(path);
						}
					}
				});
			}

			// Step: Ant.
			{

				// The Ant page holds an optional build file and a target; eventNext shows it when
				// the combo is at index 1.
				compStepAnt = new Composite(compContent, SWT.NONE);
				compStepAnt.setData(STEP_ANT);
				GridLayout gl_compStepAnt = new GridLayout(1, false);
				gl_compStepAnt.marginWidth = 0;
				gl_compStepAnt.marginHeight = 0;
				gl_compStepAnt.verticalSpacing = 0;
				compStepAnt.setLayout(gl_compStepAnt);

				Composite compTitle4 = new Composite(compStepAnt, SWT.NONE);
				compTitle4.setBackground(Const.COLOR_WHITE);
				GridLayout gl_compTitle4 = new GridLayout(1, false);
				gl_compTitle4.marginWidth = 10;
				gl_compTitle4.marginHeight = 10;
				compTitle4.setLayout(gl_compTitle4);

				compTitle4.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

				Label lblTitle4 = new Label(compTitle4, SWT.NONE);
				lblTitle4.setFont(Const.FONT_BIG);
				lblTitle4.setBackground(lblTitle4.getParent().getBackground());
				lblTitle4.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				lblTitle4.setText(projectName);
				Label lblSubTitle4 = new Label(compTitle4, SWT.NONE);
				lblSubTitle4.setBackground(lblSubTitle4.getParent().getBackground());
				GridData gd_lblSubTitle4 = new GridData(SWT.LEFT, SWT.FILL, true, false, 1, 1);
				gd_lblSubTitle4.verticalIndent = 5;
				gd_lblSubTitle4.horizontalIndent = 10;
				lblSubTitle4.setLayoutData(gd_lblSubTitle4);
				lblSubTitle4.setText(Language.getInstance().get("msg.ant"));

				// Horizontal-separator.
				Label separator4 = new Label(compStepAnt, SWT.HORIZONTAL | SWT.SEPARATOR);
				separator4.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

				Composite compContent4 = new Composite(compStepAnt, SWT.NONE);
				GridLayout gl_compContent4 = new GridLayout(2, false);
				gl_compContent4.marginWidth = 15;
				gl_compContent4.marginHeight = 15;
				compContent4.setLayout(gl_compContent4);
				compContent4.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

				Label lblAntBuildFile = new Label(compContent4, SWT.NONE);
				lblAntBuildFile.setText(Language.getInstance().get("antBuildFile")+ " :");

				new Label(compContent4, SWT.NONE);

				textAntBuildFile = new Text(compContent4, SWT.BORDER);
				textAntBuildFile.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

				if (projectJ != null) {
					textAntBuildFile.setText(projectJ.antBuildFile);
				}
				// The listener is added after the initial text, so later edits to the build file
				// re-check the Finish rule for this page.
				textAntBuildFile.addModifyListener(modifyListener);

				Button btnBrowseAntBuildFile = new Button(compContent4, SWT.NONE);
				btnBrowseAntBuildFile.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// A click opens a file chooser; a null or empty result keeps the current
						// text.
						String file = SWTUtil.openFileDialog(shell.getText(), 
								textAntBuildFile.getText(), ExtManager.getSeparatedExt(ExtType.SQL), shell);
						if (!StringUtils.isEmpty(file)) {
							textAntBuildFile.setText(file);
						}
					}
				});
				btnBrowseAntBuildFile.setText(Language.getInstance().get("browse"));

				// Two fillers complete the row, so the target label starts a new row.
				new Label(compContent4, SWT.NONE);
				new Label(compContent4, SWT.NONE);

				Label lblAntTarget = new Label(compContent4, SWT.NONE);
				lblAntTarget.setText(Language.getInstance().get("antTarget")+ " :");

				new Label(compContent4, SWT.NONE);

				textAntTarget = new Text(compContent4, SWT.BORDER);
				// The target spans both columns. It has no listener, so it never changes the
				// Finish state.
				textAntTarget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

				if (projectJ != null) {
					textAntTarget.setText(projectJ.antTarget);
				}
			}

			// Step: Set build commands.
			{

				// The build-command page is a single column holding a label and the command field;
				// eventNext shows it when the combo is at index 3.
				compStepMakefile = new Composite(compContent, SWT.NONE);
				compStepMakefile.setData(STEP_MAKEFILE);
				GridLayout gl_compStepMakefile = new GridLayout(1, false);
				gl_compStepMakefile.marginHeight = 0;
				gl_compStepMakefile.verticalSpacing = 0;
				gl_compStepMakefile.marginWidth = 0;
				compStepMakefile.setLayout(gl_compStepMakefile);

				Composite compTitle5 = new Composite(compStepMakefile, SWT.NONE);
				compTitle5.setBackground(Const.COLOR_WHITE);
				GridLayout gl_compTitle5 = new GridLayout(1, false);
				gl_compTitle5.marginWidth = 10;
				gl_compTitle5.marginHeight = 10;
				compTitle5.setLayout(gl_compTitle5);

				compTitle5.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

				Label lblTitle5 = new Label(compTitle5, SWT.NONE);
				lblTitle5.setFont(Const.FONT_BIG);
				lblTitle5.setBackground(lblTitle5.getParent().getBackground());
				lblTitle5.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				lblTitle5.setText(projectName);
				Label lblSubTitle5 = new Label(compTitle5, SWT.NONE);
				lblSubTitle5.setBackground(lblTitle5.getParent().getBackground());
				GridData gd_lblSubTitle5 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
				gd_lblSubTitle5.verticalIndent = 5;
				gd_lblSubTitle5.horizontalIndent = 10;
				lblSubTitle5.setLayoutData(gd_lblSubTitle5);
				lblSubTitle5.setText(Language.getInstance().get("msg.makefile"));

				// Horizontal-separator.
				Label separator5 = new Label(compStepMakefile, SWT.HORIZONTAL | SWT.SEPARATOR);
				separator5.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

				Composite compContent5 = new Composite(compStepMakefile, SWT.NONE);
				GridLayout gl_compContent5 = new GridLayout(1, false);
				gl_compContent5.marginWidth = 15;
				gl_compContent5.marginHeight = 15;
				compContent5.setLayout(gl_compContent5);
				compContent5.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

				Label lblBuildCommandJ = new Label(compContent5, SWT.NONE);
				lblBuildCommandJ.setText(Language.getInstance().get("buildCommand")+ " :");

				textBuildCommandJ = new Text(compContent5, SWT.BORDER);
				textBuildCommandJ.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

				if (projectJ != null) {
					textBuildCommandJ.setText(projectJ.buildCommand);
				}
				// On this page Finish needs non-blank text, and each edit re-checks it through
				// this listener.
				textBuildCommandJ.addModifyListener(modifyListener);
			}
		}

		// Control.
		{
			Label separator = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
			separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

			Composite compControl = new Composite(comp, SWT.NONE);
			compControl.setLayout(new GridLayout(1, false));
			compControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

			Composite compBtns = new Composite(compControl, SWT.NONE);
			// Five equal columns: a leading empty label, then Back, Next, Finish and Cancel, with
			// the row aligned right.
			compBtns.setLayout(new GridLayout(5, true));
			compBtns.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1));

			new Label(compBtns, SWT.NONE);

			// Back-Button.
			{
				btnBack = new Button(compBtns, SWT.NONE);
				btnBack.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						eventBack();
					}
				});
				btnBack.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				btnBack.setText(Language.getInstance().get("back"));
			}

			// Next-Button.
			{
				btnNext = new Button(compBtns, SWT.NONE);
				btnNext.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						eventNext();
					}
				});
				btnNext.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				btnNext.setText(Language.getInstance().get("next"));
			}

			// Finish-Button.
			{
				btnFinish = new Button(compBtns, SWT.NONE);
				btnFinish.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						eventFinish();
					}
				});
				btnFinish.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				btnFinish.setText(Language.getInstance().get("finish"));
			}

			// Cancel-Button.
			{
				btnCancel = new Button(compBtns, SWT.NONE);
				btnCancel.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Disposing without touching newProjectJ makes open return null.
						shell.dispose();
					}
				});
				btnCancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
				btnCancel.setText(Language.getInstance().get("cancel"));
			}

		}

		// Set location of dialog.
		Map<Integer, String> mapData = SWTUtil.backupTextData(comp);
		// StackLayout sizes itself from all its pages, so the packed shell fits the largest page
		// and keeps that size when pages switch. backupTextData records text data under comp in a
		// map keyed by Integer before pack, and applyTextData writes it back afterwards.
		shell.pack();
		SWTUtil.applyTextData(comp, mapData);
		// Centres the dialog using the parent bounds captured in the constructor and the packed
		// size.
		shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));
	}

	/**
	 * Event for back-button.
	 */
	private void eventBack() {
		// Back moves between known pages. The build-path page returns to build type, and each of
		// the three detail pages returns to build path. On the build-type page nothing changes,
		// and Back is disabled there.
		StackLayout stackLayout = (StackLayout) compContent.getLayout();
		String step = getCurrentStep();
		//building path
		if (STEP_BUILD_PATH.equals(step)) stackLayout.topControl = compStepBuildType;
		//General, AntBuild, MaleFile
		else if (STEP_GENERAL.equals(step) || STEP_ANT.equals(step) || STEP_MAKEFILE.equals(step)) stackLayout.topControl = compStepBuildPath;
		// layout is needed for StackLayout to show the new topControl; enableButtons then applies
		// the new page's rules.
		compContent.layout();
		enableButtons();
	}

	/**
	 * Event for next-button.
	 */
	private void eventNext() {
		StackLayout stackLayout = (StackLayout) compContent.getLayout();
		// From build type, Next always goes to build path. From build path, the combo text picks
		// the page: index 0 goes to general, 1 to Ant and 3 to build command. Index 2 has no page,
		// and enableButtons keeps Next disabled for it; any other text leaves the page unchanged.
		String step = getCurrentStep();
		//building type
		if (STEP_BUILD_TYPE.equals(step)) stackLayout.topControl = compStepBuildPath;
		//building path
		else if (STEP_BUILD_PATH.equals(step)) {
			try {
				if (Const.BUILD_TYPES_JAVA[0].equals(cmbBuildType.getText())) {
					stackLayout.topControl = compStepGeneral;
				} else if (Const.BUILD_TYPES_JAVA[1].equals(cmbBuildType.getText())) {
					stackLayout.topControl = compStepAnt;
				} else if (Const.BUILD_TYPES_JAVA[3].equals(cmbBuildType.getText())) {
					stackLayout.topControl = compStepMakefile;
				}
			} catch (NullPointerException e) {
				// A NullPointerException is logged, and the current page stays on top.
				logger.error(e, e);
			}
		}
		compContent.layout();
		enableButtons();
	}

	/**
	 * Event for finish-button.
	 */
	private void eventFinish() {
		// Create new project data.
		newProjectJ = new ProjectJ();
		// These fields are copied for every type: the name from projectJ, the build path, the
		// combo text as buildType, and the makeSpw choice.
		newProjectJ.name = projectJ.name;
		newProjectJ.buildPath = textBuildPath.getText();
		// The type is stored in lower case, so a label such as Xyz is saved as xyz.
		newProjectJ.buildType = cmbBuildType.getText().toLowerCase();
		newProjectJ.makeSpw = textMakeSpw.getText();
		newProjectJ.isMakeSpw = chkMakeSpw.getSelection();

		// Only the selected type's fields are copied; the other pages' fields keep whatever new
		// ProjectJ() gives them, even if text was entered there. Index 2 copies nothing extra.
		try {
			if (Const.BUILD_TYPES_JAVA[0].equals(cmbBuildType.getText())) {
				newProjectJ.sourcePath = textSourcePath.getText();
				newProjectJ.classPath = textClassPath.getText();
				newProjectJ.jspPath = textJspPath.getText();
				newProjectJ.sqlPath = textSqlPath.getText();
				newProjectJ.htmlPath = textHtmlPath.getText();
				newProjectJ.objcPath = textObjcPath.getText();
				newProjectJ.phpPath = textPhpPath.getText();
				newProjectJ.csPath = textCsPath.getText();
				newProjectJ.aspPath = textAspPath.getText();
				newProjectJ.abapPath = textAbapPath.getText();
			} else if (Const.BUILD_TYPES_JAVA[1].equals(cmbBuildType.getText())) {
				newProjectJ.antBuildFile = textAntBuildFile.getText();
				newProjectJ.antTarget = textAntTarget.getText();
			} else if (Const.BUILD_TYPES_JAVA[2].equals(cmbBuildType.getText())) {
				//do nothing
			} else if (Const.BUILD_TYPES_JAVA[3].equals(cmbBuildType.getText())) {
				newProjectJ.buildCommand = textBuildCommandJ.getText();
			}
		} catch (NullPointerException e) {
			// If a NullPointerException interrupts the copy, it is logged and the shell is still
			// disposed, so open returns the partly filled project.
			logger.error(e, e);
		}

		shell.dispose();
	}

	/**
	 * Enable/disable buttons.
	 */
	private void enableButtons() {
		// Works out the Back, Next and Finish state for the visible page and passes it to the
		// three-argument overload.
		String step = getCurrentStep();
		boolean enable = false;

		//buildtype
		if (STEP_BUILD_TYPE.equals(step)) enableButtons(false, true, false);
		//buildpath
		else if (STEP_BUILD_PATH.equals(step)) {
			// Worked cases for an existing directory, given as (Back, Next, Finish): index 0 gives
			// (on, on, off); index 1 gives (on, on, on), so Ant can finish without visiting its
			// page; index 2 gives (on, off, on); index 3 gives (on, on, off). A path that is not a
			// directory gives (on, off, off) for every type.
			boolean correctBuildPath = new File(textBuildPath.getText()).isDirectory();
			boolean enableNext = correctBuildPath && !Const.BUILD_TYPES_JAVA[2].equals(cmbBuildType.getText());
			enable = correctBuildPath && (Const.BUILD_TYPES_JAVA[1].equals(cmbBuildType.getText()) || Const.BUILD_TYPES_JAVA[2].equals(cmbBuildType.getText()));
			enableButtons(true, enableNext, enable);
		}
		//java
		else if (STEP_GENERAL.equals(step)) {
			File buildPath = new File(textBuildPath.getText());
			// Counts how many language paths, source included, point at an existing file or
			// directory; the class path is left out of the count.
			int count = 0;
			count += isExist(textSourcePath);
			count += isExist(textJspPath);
			count += isExist(textSqlPath);
			count += isExist(textHtmlPath);
			count += isExist(textObjcPath);
			count += isExist(textPhpPath);
			count += isExist(textCsPath);
			count += isExist(textAspPath);
			count += isExist(textAbapPath);
			// Finish needs the build path to be a directory, at least one counted path, and every
			// non-blank path, class path included, to exist. Example: with the source path an
			// existing folder and all others blank, count is 1 and the blank fields pass, so
			// Finish is enabled. Typing a missing JSP path keeps count at 1 but fails
			// isEmptyOrExist, which disables Finish. Next is always off on this page.
			enable = buildPath.isDirectory() && count > 0 && isEmptyOrExist(textClassPath) && isEmptyOrExist(textSourcePath, textJspPath, textSqlPath, textHtmlPath, textObjcPath, textPhpPath, textCsPath, textAspPath, textAbapPath);
			enableButtons(true, false, enable);
		}
		//ant
		else if (STEP_ANT.equals(step)) {
			// A build file that is blank after trimming is allowed. Otherwise the untrimmed text
			// must name an existing regular file, so a directory path disables Finish.
			enable = StringUtils.isEmpty(textAntBuildFile.getText().trim()) || new File(textAntBuildFile.getText()).isFile();
			enableButtons(true, false, enable);
		}
		//Makefile
		else if (STEP_MAKEFILE.equals(step)) {
			// Any non-whitespace command enables Finish; a value of only spaces does not.
			enable = !StringUtils.isEmpty(textBuildCommandJ.getText().trim());
			enableButtons(true, false, enable);
		}
	}

	/**
	 * Returns 1 or 0 so the results can be summed into a count; the text is trimmed before the
	 * existence test.
	 */
	private int isExist(Text text) {
		if (new File(text.getText().trim()).exists()) {
			return 1;
		} else {
			return 0;
		}
	}

	private boolean isEmptyOrExist(Text...text) {
		for(Text t : text) {
			// Blank fields pass, and the loop returns false at the first non-blank trimmed path
			// that does not exist. With no arguments the result is true.
			if (t.getText().trim().length() != 0 && !(new File(t.getText().trim()).exists())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Internal method to enable/disable buttons.
	 */
	private void enableButtons(boolean back, boolean next, boolean finish) {
		// Returns early while the buttons are still null, which is the case whenever the shared
		// modify listener fires during createContents.
		if (btnBack == null || btnNext == null) return;
		btnBack.setEnabled(back);
		btnNext.setEnabled(next);
		// Finish is shown bold when enabled and in the normal font when disabled.
		if (finish) {
			btnFinish.setFont(Const.FONT_BOLD);
			btnFinish.setEnabled(true);
		} else {
			btnFinish.setFont(Const.FONT_NORMAL);
			btnFinish.setEnabled(false);
		}
	}

	private String getCurrentStep() {
		// Relies on topControl being set, which createContents ensures by showing the build-type
		// page; the cast expects every page's data to be one of the step strings.
		return (String) ((StackLayout) compContent.getLayout()).topControl.getData();
	}

	/**
	 * Event for expand and collapse.
	 */
	private void eventExpand() {
		// Same backup, pack and restore sequence as after construction, but without recentring, so
		// the shell keeps its position while it grows or shrinks.
		Map<Integer, String> mapData = SWTUtil.backupTextData(comp);
		shell.pack();
		SWTUtil.applyTextData(comp, mapData);
	}
}
